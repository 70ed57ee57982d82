package MITI.bridges.DatabricksUnityCatalogMetastore.common;

/** Helpers of the Unity Catalog imports. */
public class Util {
	/**
	 * A file name for a request or a table: the last part of its path, without the query, with
	 * characters that a file name cannot hold replaced by '_'. For example
	 * "api/2.1/unity-catalog/tables?catalog_name=main" gives "tables", and "main.sales.orders"
	 * stays as it is.
	 */
	public static String getFileName(String requestURL) {
		String name = requestURL;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		return name.replaceAll("[\\\\/:*?\"<>|]", "_");
	}
}
