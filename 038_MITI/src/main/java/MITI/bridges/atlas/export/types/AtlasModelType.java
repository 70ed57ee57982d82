package MITI.bridges.atlas.export.types;

/**
 * The technologies whose models get types of their own: the prefix of their type names and
 * qualified names, the prefix that their profiles' entity names carry, and the prefix of the type
 * names of their directory (folder) objects.
 */
public enum AtlasModelType {
	AZURE_SQL("azure_sql", null, null),
	MSSQL("mssql", null, null),
	MONGO("mongodb", null, "mongodb_directory"),
	QLIKSENSE("qlik_sense", "Qlik Sense ", null),
	SAPBW("sap_bw", "BW ", null),
	SAPHANA("sap_hana", "SAP HANA ", null),
	SNOWFLAKE("snowflake", null, null),
	SNOWFLAKE_ACCESS_HISTORY("snowflake", null, null);

	private final String prefix;
	private final String profilePrefixToRemove;
	private final String directoryStructurePrefix;

	AtlasModelType(String prefix, String profilePrefixToRemove, String directoryStructurePrefix) {
		this.prefix = prefix;
		this.profilePrefixToRemove = profilePrefixToRemove;
		this.directoryStructurePrefix = directoryStructurePrefix;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getProfilePrefixToRemove() {
		return profilePrefixToRemove;
	}

	public String getDirectoryStructurePrefix() {
		return directoryStructurePrefix;
	}
}
