package MITI.OleDb;

/** The OLE DB providers known by name, with the data store type of the databases they reach. */
public enum OleDbProviderType {
	SQLOLEDB("SQLOLEDB", "Microsoft SQL Server"),
	MSOLEDBSQL("MSOLEDBSQL", "Microsoft SQL Server"),
	ORACLE("OraOLEDB.Oracle", "Oracle"),
	MSDAORA("MSDAORA", "Oracle");

	private final String provider;
	private final String dataStoreType;

	OleDbProviderType(String provider, String dataStoreType) {
		this.provider = provider;
		this.dataStoreType = dataStoreType;
	}

	/** The type of the provider name (its version suffix such as ".1" ignored), or null. */
	public static OleDbProviderType get(String provider) {
		for (OleDbProviderType type : values()) {
			if (type.isProvider(provider)) {
				return type;
			}
		}
		return null;
	}

	public boolean isProvider(String name) {
		return name != null && (name.equalsIgnoreCase(provider) || name.toLowerCase().startsWith(provider.toLowerCase() + "."));
	}

	public String getDataStoreType() {
		return dataStoreType;
	}
}
