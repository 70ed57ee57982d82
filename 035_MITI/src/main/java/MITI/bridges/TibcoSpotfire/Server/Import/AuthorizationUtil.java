/*
 * Builds an HTTP Basic authorization header value from a user name and password.
 */
package MITI.bridges.TibcoSpotfire.Server.Import;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Authorization utility.
 *
 */
public class AuthorizationUtil {
	/**
	 * Create a basic authentication header.
	 */
	public static String createBasicAuthHeader(String user,String password) {
		String credentials = user+":"+password;
		// The credentials are encoded as UTF-8 before Base64, so "ab:cd" becomes "YWI6Y2Q=".
		String encoded = Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
		return "Basic " + encoded;
	}
}
