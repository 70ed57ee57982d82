package MITI.util.ssl;

import java.io.IOException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/** SSL contexts for the connections of the bridges. */
public class SSLUtil {
	/**
	 * The default context when the server's certificate is validated; otherwise one that trusts any
	 * certificate the server at the URL shows.
	 */
	public static SSLContext getSslContext(URL url, boolean validate, boolean check) throws IOException, GeneralSecurityException {
		if (validate) {
			return SSLContext.getDefault();
		}
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} }, new SecureRandom());
		return context;
	}
}
