package MITI.bridges.MetaIntegrationDataQuality;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum containing all supported data store types.
 */
public enum DataStoreType
{
	FILE("FILE"),
	AMAZONATHENA("AMAZONATHENA"),
	DB2_UDB("DB2/UDB"),
	DENODO("DENODO"),
	GOOGLE_BIGQUERY("GOOGLE BIGQUERY"),
	HIVE("HIVE"),
	MICROSOFT_SQL_SERVER("MICROSOFT SQL SERVER"),
	MONGODB("MONGODB"),
	MYSQL("MYSQL"),
	ORACLE("ORACLE"),
	POSTGRESQL("POSTGRESQL"),
	REDSHIFT("REDSHIFT"),
	SNOWFLAKE("SNOWFLAKE"),
	TERADATA("TERADATA"),
	JDBC("JDBC");

	/**
	 * Filled lazily on the first lookup, keyed by the lower-cased display name.
	 */
	private static Map<String, DataStoreType> typeByName;
	private String name;

	DataStoreType(String name) {
		this.name = name;
	}

	/**
	 * @return name of enum's instance.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @return true in the case that enum's instance is FILE.
	 */
	public boolean isFile() {
		return this == DataStoreType.FILE;
	}

	/**
	 * @return true in the case that enum's instance is catalog based.
	 */
	public boolean isCatalogBased() {
		// Table accepts a catalog only for these types.
		return JDBC == this || SNOWFLAKE == this || MICROSOFT_SQL_SERVER == this || POSTGRESQL == this
				|| REDSHIFT == this || AMAZONATHENA == this;
	}

	/**
	 * @param  name
	 * @return enum's instance matching given name.
	 */
	public static DataStoreType getByName(String name)
	{
		// Null, empty and unknown names all give null.
		if (name == null || name.isEmpty()) {
			return null;
		}
		// Matching ignores case and uses the display name, so "google bigquery" matches but the
		// constant name "GOOGLE_BIGQUERY" does not.
		name = name.toLowerCase();
		if (typeByName == null)
		{
			typeByName= new HashMap<>();
			for (DataStoreType dataStoreType : DataStoreType.values()) {
				typeByName.put(dataStoreType.name.toLowerCase(), dataStoreType);
			}
		}
		return typeByName.get(name);
	}
}
