package MITI.bridges.jdbc4.Import.database.accessHistory;

/** Access history of one catalog and schema: what a popularity query of the server returns. */
public abstract class PopularityEntry {
	private final String catalog;
	private final String schema;

	protected PopularityEntry(String catalog, String schema) {
		this.catalog = catalog;
		this.schema = schema;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}
}
