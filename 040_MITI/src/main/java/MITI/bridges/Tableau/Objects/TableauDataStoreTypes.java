package MITI.bridges.Tableau.Objects;

import MITI.bridges.datatypelib.MIRDataStoreVersion;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores a Tableau specific data store mappings.
 * Tableau internal identifier (ex. "teradata") - stored in {@link #_tableauId}.
 * MIR Tableau Bridge identifier (ex. "MIRGENERIC") - stored in {@link #_mirDataStoreId}.
 * MIR Tableau Bridge Parser ID (ex. "SqlServer") - stored in {@link #_parserLangId}.  If null, then uses value from {@link #_dataStoreVersion} data store type property to return Tableau Parser ID.
 * MIR DataStore Version object.
 *
 */
public enum TableauDataStoreTypes {
	/**
	 * Fallback for unmatched ids. Constants with a null Tableau id are never found by
	 * getValueFromTableauId.
	 */
	UNKNOWN(null, "MIRGENERIC", new TableauDataStoreVersion("FILE",1, 0, 0)),
	AzureSQLDataWarehouse("azure_sql_dw", "MIRGENERIC", new TableauDataStoreVersion("MICROSOFT SQL AZURE", 1, 0, 0), "SqlServer", -1),
	AzureSQLDatabase("azure_sqldb", "MIRGENERIC", new TableauDataStoreVersion("MICROSOFT SQL AZURE", 1, 0, 0), "SqlServer", -1),
	TableauDataExtract("dataengine", "MIRGENERIC", new TableauDataStoreVersion("TABLEAU", 1, 0, 0, "TDE")),
	TableauWorkbook(null, null, null),
	TableauServer("sqlproxy", "MIRGENERIC", new TableauDataStoreVersion("TABLEAU", 1, 0, 0)),
	TableauServerExternal("sqlproxy.external", "TABLEAU", new TableauDataStoreVersion("TABLEAU", 1, 0, 0)),
	MicrosoftAccess("msaccess", "MIRGENERIC", new TableauDataStoreVersion("ACCESS", 14, 0, 0)),
	MicrosoftExcel("excel", "MICROSOFT EXCEL", new TableauDataStoreVersion("MICROSOFT EXCEL.HYPERSONIC_SQL", 2, 0, 0, "MICROSOFT EXCEL")),
	CloudfileExcel("cloudfile:googledrive-excel-direct", "MICROSOFT EXCEL", new TableauDataStoreVersion("MICROSOFT EXCEL.HYPERSONIC_SQL", 2, 0, 0, "MICROSOFT EXCEL")),
	MicrosoftExcelDirect("excel-direct", "MICROSOFT EXCEL", new TableauDataStoreVersion("MICROSOFT EXCEL.HYPERSONIC_SQL", 2, 0, 0, "MICROSOFT EXCEL")),
	OneDrivetExcelDirect("cloudfile:onedrive-excel-direct", "MICROSOFT EXCEL", new TableauDataStoreVersion("MICROSOFT EXCEL.HYPERSONIC_SQL", 2, 0, 0, "MICROSOFT EXCEL")),
	TextFile("textscan", "MIRGENERIC", new TableauDataStoreVersion("FILE", 1, 0, 0)),
	OneDriveTextFile("cloudfile:onedrive-textscan", "MIRGENERIC", new TableauDataStoreVersion("FILE", 1, 0, 0)),
	AmazonS3("s3", "MIRGENERIC", new TableauDataStoreVersion("FILE", 1, 0, 0)),
	JSONFile("semistructpassivestore-direct", "MIRGENERIC", new TableauDataStoreVersion("FILE", 1, 0, 0)),
	CsvFile("csv", "MIRGENERIC", new TableauDataStoreVersion("CSV", 1, 0, 0)),
	ActianVectorwise(null, null, null),
	AsterDataNCluster(null, null, null),
	ClauderaHadoop(null, null, null),
	DataStaxEnterprise(null, null, null),
	EMCGreenplum("greenplum", "MIRGENERIC", new TableauDataStoreVersion("POSTGRESQL", 9, 2, 0), null, 5432),
	Firebird(null, null, null),
	GoogleAanalytics(null, null, null),
	GoogleBigQuery("bigquery", "MIRGENERIC", new TableauDataStoreVersion("GOOGLE BIGQUERY", 1, 0, 0)),
	HortonworksHadoopHive("hortonworkshadoophive", "MIRGENERIC", new TableauDataStoreVersion("HIVE", 1, 0, 0)),
	HadoopHive("hadoophive", "MIRGENERIC", new TableauDataStoreVersion("HIVE", 1, 0, 0)),
	HPVertica("vertica", "MIRGENERIC", new TableauDataStoreVersion("HP VERTICA", 1, 0, 0)),
	IbmDb2("db2", "MIRGENERIC", new TableauDataStoreVersion("DB2/390", 10, 0, 0)),
	IbmNetezza("netezza", "MIRGENERIC", new TableauDataStoreVersion("NETEZZA", 6, 0, 0)),
	MapRHadoopHive("maprhadoophive", "MIRGENERIC", new TableauDataStoreVersion("HIVE", 1, 0, 0)),
	MicrosoftAnalysisServices(null, null, null),
	MicrosoftPowerPivot(null, null, null),
	MicrosoftSqlServer("sqlserver", "MIRGENERIC", new TableauDataStoreVersion("MICROSOFT SQL SERVER", 10, 0, 0), null, 1433),
	MySql("mysql", "MIRGENERIC", new TableauDataStoreVersion("MYSQL", 5, 0, 0), null, 3306),
	OData(null, null, null),
	Oracle("oracle", "MIRGENERIC", new TableauDataStoreVersion("ORACLE", 10, 0, 0), null, 1521),
	OracleEssbase(null, null, null),
	ParAccel(null, null, null),
	PostgreSql("postgres", "MIRGENERIC", new TableauDataStoreVersion("POSTGRESQL", 9, 2, 0), null, 5432),
	ProgressOpenEdge(null, null, null),
	Salesforce("salesforce", "MIRGENERIC", new TableauDataStoreVersion("TABLEAU", 1, 0, 0)),
	SapBw("sapbw", "SAP_BW", new TableauDataStoreVersion("SAP_BW", 1, 0, 0)),
	SapHana("saphana", "MIRGENERIC", new TableauDataStoreVersion("SAP HANA", 1, 0, 0)),
	/**
	 * Shares the SAP_BW version with SapBw and is declared later, so it is the one the MIR lookup
	 * returns for that type.
	 */
	SapNetWeaverBW(null, "SAP_BW", new TableauDataStoreVersion("SAP_BW", 1, 0, 0)),
	SapSybaseIq(null, null, null),
	Teradata("teradata", "MIRGENERIC", new TableauDataStoreVersion("TERADATA", 1, 0, 0), null, 1025),
	Trino("trino_jdbc", "MIRGENERIC", new TableauDataStoreVersion("TABLEAU", 1, 0, 0)),
	WindowsAzureMarketplaceDataMarket(null, null, null),
	Odbc("genericodbc", "MIRGENERIC", new TableauDataStoreVersion("ODBC", 2,0,0)),
	Jdbc("genericjdbc", "MIRGENERIC", new TableauDataStoreVersion("JDBC", 1,0,0)),
	Vectorwise("vectorwise", "TABLEAU", new TableauDataStoreVersion("TABLEAU", 1, 0, 0), "vectorwise", -1),
	Essbase("essbase", "TABLEAU", new TableauDataStoreVersion("TABLEAU", 1, 0, 0)),
	DataStax("DataStax", "TABLEAU", new TableauDataStoreVersion("TABLEAU", 1, 0, 0)),
	Tableau("tableau", "TABLEAU", new TableauDataStoreVersion("TABLEAU", 1, 0, 0)),
	Federated("federated", "TABLEAU", new TableauDataStoreVersion("TABLEAU", 1, 0, 0)),
	Redshift("redshift", "MIRGENERIC", new TableauDataStoreVersion("POSTGRESQL", 1, 0, 0)),
	Presto("presto", "MIRGENERIC", new TableauDataStoreVersion("TABLEAU", 1, 0, 0), "presto", -1),
	Snowflake("snowflake", "MIRGENERIC", new TableauDataStoreVersion("TABLEAU", 1, 0, 0), "snowflake", -1),
	Hyper("hyper", "TABLEAU", new TableauDataStoreVersion("TABLEAU", 1, 0, 0)),
	Exasol("exasolution", "MIRGENERIC", new TableauDataStoreVersion("ODBC", 1, 0, 0), "exasol", -1),
	Denodo("denodo", "MIRGENERIC", new TableauDataStoreVersion("DENODO", 1, 0, 0)),
	DenodoJdbc("denodo_jdbc", "MIRGENERIC", new TableauDataStoreVersion("DENODO", 1, 0, 0)),
	AmazonAurora("aurora", "MIRGENERIC", new TableauDataStoreVersion("AMAZONAURORA", 1, 0, 0)),
	Databricks("databricks", "MIRGENERIC", new TableauDataStoreVersion("TABLEAU", 1, 0, 0)),
	Athena("athena", "MIRGENERIC", new TableauDataStoreVersion("AMAZONATHENA", 1, 0, 0)),
	WebdataDirect("webdata-direct", "MIRGENERIC",  new TableauDataStoreVersion("TABLEAU", 1, 0, 0));
	

	private final String _tableauId;
	private final String _mirDataStoreId;
	private final String _parserLangId;
	private final int _defaultPort;
	private final MIRDataStoreVersion _dataStoreVersion;

	/**
	 * These maps must be declared before the static block, because static initializers run in
	 * textual order.
	 */
	private static Map<String, TableauDataStoreTypes> _tableauIdToValue = new HashMap<>();
	private static Map<String, TableauDataStoreTypes> _mirIdToValue = new HashMap<>();

	static {
		// Constants whose versions report the same data store type overwrite each other, and the
		// last one declared wins. Reordering constants therefore changes what getValueFromMirId
		// returns.
		for(TableauDataStoreTypes dsType: TableauDataStoreTypes.class.getEnumConstants()) {
			MIRDataStoreVersion dsVersion = dsType.getMirDataStoreVersion();
			if(dsVersion != null)
				_mirIdToValue.put(dsVersion.getDataStoreType(), dsType);
			String tableauId = dsType.getTableauId();
			if(tableauId != null)
				_tableauIdToValue.put(tableauId, dsType);
		}
	}

	/**
	 * No parser id and no default port (-1).
	 */
	private TableauDataStoreTypes(String tableauId, String mirDataStoreId, TableauDataStoreVersion dsType) {
		this(tableauId, mirDataStoreId, dsType, null, -1);
	}
	
	private TableauDataStoreTypes(String tableauId, String mirDataStoreId, TableauDataStoreVersion dsType, String parserLangId, int port) {
		_tableauId = tableauId;
		_mirDataStoreId = mirDataStoreId;
		_dataStoreVersion = dsType;
		_parserLangId = parserLangId;
		_defaultPort = port;
	}

	/**
	 * @return the tableauId
	 */
	public String getTableauId() {
		return _tableauId;
	}

	/**
	 * @return the mirDataStoreId
	 */
	public String getMirDataStoreId() {
		return _mirDataStoreId;
	}
	
	/**
	 * @return the parserLangId
	 */
	public String getParserLangId() {
		// Throws for constants that have neither a parser id nor a version, such as
		// TableauWorkbook.
		return (_parserLangId == null) ? _dataStoreVersion.getDataStoreType() : _parserLangId;
	}	

	/**
	 * @return the dataStoreVersion
	 */
	public MIRDataStoreVersion getMirDataStoreVersion() {
		return _dataStoreVersion;
	}
	
	/**
	 * Returns the default port for the current data store type.
	 * @return The default port, or -1 if no default port is available for this particular data store type.
	 */
	public int getDefaultPort(){
		return _defaultPort;
	}

	//Static methods for getting mapping 
	public static boolean isSupportedTableauId(String tableauId){
		// A null id is not a key in the map, so it returns false.
		if(_tableauIdToValue.get(tableauId) != null)
			return true;
		else
			return false;
	}
	
	/**
	 * Returns the Tableau data store type that corresponds to the given Tableau Id. Returns {@link UNKNOWN} if there is no data store type corresponding to the given Tableau ID.
	 * @param tableauId The Tableau ID.
	 * @return The Tableau data store type.
	 */
	public static TableauDataStoreTypes getValueFromTableauId(String tableauId){
		// Never returns null. Unmatched and null ids give UNKNOWN.
		TableauDataStoreTypes rtnVal =  _tableauIdToValue.get(tableauId);
		if(rtnVal == null)
			rtnVal = TableauDataStoreTypes.UNKNOWN;
		return rtnVal;
	}
	
	/**
	 * Returns the Tableau data store type that corresponds to the given MIR ID. Returns {@link UNKNOWN} if there is no data store type corresponding to the given MIR ID.
	 * @param mirId The MIR ID.
	 * @return The Tableau data store type.
	 */
	public static TableauDataStoreTypes getValueFromMirId(String mirId){
		TableauDataStoreTypes rtnVal = _mirIdToValue.get(mirId);
		if(rtnVal == null)
			rtnVal = TableauDataStoreTypes.UNKNOWN;
		return rtnVal;

	}
}
