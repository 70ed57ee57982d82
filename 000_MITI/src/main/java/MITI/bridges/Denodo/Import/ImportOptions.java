package MITI.bridges.Denodo.Import;

/** The connection options of a Denodo import: the JDBC URL, the user and the password. */
public class ImportOptions {
	private final String url;
	private final String user;
	private final String password;

	public ImportOptions(String url, String user, String password) {
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}
}
