/*
 * Supplies the one stored user and password for every authentication request that Java networking
 * makes while this authenticator is installed.
 */
package MITI.bridges.TibcoSpotfire.Server.Import;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/** Answers the server's authentication challenges with the download user. */
public class SpotfireAuthenticator extends Authenticator {
	private final String user;
	private final String password;

	public SpotfireAuthenticator(String user, String password) {
		this.user = user;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		// A null password becomes an empty char array.
		return new PasswordAuthentication(user, password == null ? new char[0] : password.toCharArray());
	}
}
