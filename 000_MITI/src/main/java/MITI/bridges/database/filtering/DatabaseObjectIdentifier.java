package MITI.bridges.database.filtering;

/** One pattern of a database filter: the part that names the database. */
public class DatabaseObjectIdentifier {
	private final String databasePattern;

	public DatabaseObjectIdentifier(String databasePattern) {
		this.databasePattern = databasePattern;
	}

	public String getDatabasePattern() {
		return databasePattern;
	}
}
