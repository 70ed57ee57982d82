package MITI.bridges.jdbc4.Import.database.mimb;

/**
 * The options of an import through a JDBC driver: the driver class and URL, and the SQL that the
 * user gives to read what the driver's metadata lacks (synonyms, view SQL, procedure code).
 */
public class JdbcImportOptions extends ImportOptions {
	private String extractSynonym;
	private String extractSql;
	private String extractStoredProceduresText;
	private byte caseSensitive;
	private boolean isCatalogEmpty;
	private boolean schemaless;

	public JdbcImportOptions(String className, String connectionString) {
		super(className, connectionString);
	}

	/** The SQL that lists the synonyms of a schema, or null. */
	public String getExtractSynonym() {
		return extractSynonym;
	}

	public void setExtractSynonym(String extractSynonym) {
		this.extractSynonym = extractSynonym;
	}

	/** The SQL that reads the SQL of a view, or null. */
	public String getExtractSql() {
		return extractSql;
	}

	public void setExtractSql(String extractSql) {
		this.extractSql = extractSql;
	}

	/** The SQL that reads the code of a stored procedure, or null. */
	public String getExtractStoredProceduresText() {
		return extractStoredProceduresText;
	}

	public void setExtractStoredProceduresText(String extractStoredProceduresText) {
		this.extractStoredProceduresText = extractStoredProceduresText;
	}

	/** Whether names are case sensitive: 0 as the driver says, 1 sensitive, 2 insensitive. */
	public byte getCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(byte caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	/** Whether the driver's catalog names are empty, so that catalogs are not filtered by name. */
	public boolean isCatalogEmpty() {
		return isCatalogEmpty;
	}

	public void setIsCatalogEmpty() {
		this.isCatalogEmpty = true;
	}

	/** The query templates of data samples, which the options of this program never set. */
	public String getDataSamplesQueryTableTemplate() {
		return null;
	}

	public String getDataSamplesQueryColumnTemplate() {
		return null;
	}

	/** Whether the driver lists catalogs but no schemas, as the importer finds out. */
	public boolean isSchemaless() {
		return schemaless;
	}

	public void setSchemaless() {
		this.schemaless = true;
	}

	/** The table types to list instead of the driver's, or null for the driver's: the options of this program give none. */
	public String[] getCustomTablesTypes() {
		return null;
	}

	public String getDataSamplesQueryTemplate() {
		return null;
	}
}
