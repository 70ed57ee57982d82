package MITI.bridges.qliksense.Import.WebSocketClient;

import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/** Accepts the host names of the list, and checks the others as usual. */
public class WhitelistHostnameVerifier implements HostnameVerifier {
	private final List<String> hostNames;

	public WhitelistHostnameVerifier(List<String> hostNames) {
		this.hostNames = hostNames;
	}

	@Override
	public boolean verify(String hostname, SSLSession session) {
		return hostNames.contains(hostname) || HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
