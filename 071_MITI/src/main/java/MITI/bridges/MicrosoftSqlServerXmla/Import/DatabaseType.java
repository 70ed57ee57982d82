package MITI.bridges.MicrosoftSqlServerXmla.Import;

import MITI.bridges.datatypelib.MIRDataStoreVersion;

/** The kind of database that a data source's OLE DB provider reaches. */
public class DatabaseType {
	/** SQLNCLI/SQLOLEDB/MSOLEDBSQL: SQL Server; OraOLEDB/MSDAORA: Oracle; MSOLAP: Analysis Services; others by their name. */
	public static MIRDataStoreVersion convert(String provider) {
		String name = provider == null ? "" : provider.toUpperCase();
		if (name.startsWith("SQLNCLI") || name.startsWith("SQLOLEDB") || name.startsWith("MSOLEDBSQL") || name.isEmpty()) {
			return new MIRDataStoreVersion("MICROSOFT SQL SERVER", 1, 0, 0);
		}
		if (name.startsWith("ORAOLEDB") || name.startsWith("MSDAORA")) {
			return new MIRDataStoreVersion("ORACLE", 1, 0, 0);
		}
		if (name.startsWith("MSOLAP")) {
			return new MIRDataStoreVersion("MICROSOFT SSAS API", 1, 0, 0);
		}
		return new MIRDataStoreVersion(provider, 1, 0, 0);
	}
}
