package MITI.bridges.MicrosoftSqlServerRs.Common;

import MITI.bridges.datatypelib.MIRDataStoreVersion;

/** The kind of store a data source's data provider (extension) reaches, and its store type. */
public class DataSourceType extends MIRDataStoreVersion
{
	private final byte storeType;

	private DataSourceType(String name, byte storeType)
	{
		super(name, 1, 0, 0);
		this.storeType = storeType;
	}

	public byte getStoreType()
	{
		return storeType;
	}

	/** SQL (the default), OLEDB-MD (Analysis Services), ORACLE, ODBC, OLEDB and XML providers. */
	public static DataSourceType get(String extension, String connectString)
	{
		switch (extension.toUpperCase())
		{
		case "OLEDB-MD":
			return new DataSourceType("MICROSOFT SSAS API", (byte)1);
		case "ORACLE":
			return new DataSourceType("ORACLE", (byte)0);
		case "ODBC":
			return new DataSourceType("ODBC", (byte)0);
		case "OLEDB":
			return new DataSourceType("OLEDB", (byte)0);
		case "XML":
			return new DataSourceType("XML", (byte)3);
		default:
			return getDefault();
		}
	}

	public static DataSourceType getDefault()
	{
		return new DataSourceType("MICROSOFT SQL SERVER", (byte)0);
	}
}
