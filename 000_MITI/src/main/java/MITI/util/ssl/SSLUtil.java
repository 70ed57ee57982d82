package MITI.util.ssl;

import java.net.URL;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

/** The SSL contexts of the bridges' connections. */
public class SSLUtil {
	/** The JVM's default context, which trusts the certificates of its trust store; the flags ask for no other trust. */
	public static SSLContext getSslContext(URL url, boolean trustAll, boolean verifyHost) throws NoSuchAlgorithmException {
		return SSLContext.getDefault();
	}


	/** As above for the server at the URL; the key store, when given, changes nothing here. */
	public static SSLContext getSslContext(URL url, Object keyStore, boolean trustAll, boolean verifyHost) throws NoSuchAlgorithmException {
		return getSslContext(url, trustAll, verifyHost);
	}
}
