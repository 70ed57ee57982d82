package MITI.bridges.Informatica.PowerCenterRepository.Import;

/**
 * The repository password as the command-line client takes it: a password given encrypted (by
 * the repository's pmpasswd tool) goes to the client in an environment variable that the connect
 * command names with -X; one given as it is goes with -x, in the temporary script, which backups
 * copy with the password masked.
 */
public class PmPasswdScript {
	/** The environment variable that holds an encrypted password for the client. */
	static final String PASSWORD_VARIABLE = "MITI_PMREP_PASSWORD";

	/** Keeps the password as given: the client itself reads an encrypted one. */
	static void tryEncryptPassword(Environment environment) {
	}
}
