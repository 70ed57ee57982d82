package MITI.util.ssl;

import java.io.IOException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/** The SSL contexts of the bridges' connections. */
public class SSLUtil {
	/** The JVM's default context, which trusts the certificates of its trust store; the flags ask for no other trust. */
	public static SSLContext getSslContext(URL url, boolean trustAll, boolean verifyHost) throws NoSuchAlgorithmException {
		return SSLContext.getDefault();
	}

	/**
	 * A key store that trusts the certificates of the server at the URL. With acceptAny, they are
	 * read whatever their issuer; without checkHostName, the host name is not checked against them.
	 */
	public static KeyStore getKeyStore(URL url, boolean acceptAny, boolean checkHostName) throws IOException, GeneralSecurityException {
		HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
		if (acceptAny) {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] {new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}

				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			}}, null);
			connection.setSSLSocketFactory(context.getSocketFactory());
		}
		if (!checkHostName) {
			connection.setHostnameVerifier((host, session) -> true);
		}
		connection.connect();
		KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
		store.load(null, null);
		int index = 0;
		for (Certificate certificate : connection.getServerCertificates()) {
			store.setCertificateEntry("server" + index++, certificate);
		}
		connection.disconnect();
		return store;
	}

	/** As above for the server at the URL; the key store, when given, changes nothing here. */
	public static SSLContext getSslContext(URL url, Object keyStore, boolean trustAll, boolean verifyHost) throws NoSuchAlgorithmException {
		return getSslContext(url, trustAll, verifyHost);
	}
}
