package MITI.bridges.cloudidentity;

import java.util.EnumMap;
import java.util.Map;

/**
 * The credentials that a cloud identity hands to a bridge, as text: one line a credential,
 * NAME=value, where NAME is a {@link Credential} name.
 */
public class CloudIdentityToken {
	public enum Credential {
		ACCESS_KEY_ID, SECRET_ACCESS_KEY, SESSION_TOKEN, ACCESS_TOKEN, EXPIRE, PROJECT_ID
	}

	private final Map<Credential, String> credentials = new EnumMap<>(Credential.class);

	/** Lines that name no credential are skipped. */
	public CloudIdentityToken(String token) {
		for (String line : token.split("\r?\n")) {
			int eq = line.indexOf('=');
			if (eq > 0) {
				try {
					credentials.put(Credential.valueOf(line.substring(0, eq).trim()), line.substring(eq + 1).trim());
				} catch (IllegalArgumentException e) {
					// not a credential
				}
			}
		}
	}

	/** The value, or null when the token holds none. */
	public String getCredentials(Credential credential) {
		return credentials.get(credential);
	}
}
