package MITI.bridges.profiles;

/** Ids of the profiles that tell which kind of source a model's metadata origin is. */
public class ProfileIds {
	public static final String FILE_SYSTEM__WSDL = "FileSystem.Wsdl";
	public static final String GRAPHQL__SCHEMA = "GraphQL.Schema";
	public static final int FILE_SYSTEM__FILE = 1;
	public static final int FILE_SYSTEM__DIRECTORY = 2;
	public static final int FILE_SYSTEM__JSON_FILE = 3;
	public static final String DATAQUALITY__RULES = "DataQuality.Rules";

	/** The Databricks workspace (server) import of Spark notebooks; a numbered profile. */
	public static final int APACHESPARK__SERVER = 1001;

	public static final int INFORMATICA_POWERCENTER__REPOSITORY = 2100;
	public static final int INFORMATICA_POWERCENTER__DATA_STORE = 2101;
	public static final int INFORMATICA_POWERCENTER__MAPPING = 2102;
	public static final int INFORMATICA_POWERCENTER__EXPANDED_MAPPING = 2103;
	public static final int INFORMATICA_POWERCENTER__MAPPLET = 2104;
	public static final int INFORMATICA_POWERCENTER__WORKFLOW = 2105;
	public static final int INFORMATICA_POWERCENTER__GENERATED_WORKFLOW = 2106;
	public static final int INFORMATICA_POWERCENTER__REUSABLE_WORKLET = 2107;
	public static final int INFORMATICA_POWERCENTER__REUSABLE_SESSION = 2108;
	public static final int INFORMATICA_POWERCENTER__REUSABLE_TRANSFORMATION = 2109;


	/** The dbt imports: the folder of projects and jobs, each model's data integration model, and the browse lists of the dbt Cloud import. */
	public static final String DATA_BUILD_TOOL__REPOSITORY = "DataBuildTool.Repository";
	public static final String DATA_BUILD_TOOL__MODEL = "DataBuildTool.Model";
	public static final String DATA_BUILD_TOOL__BROWSE = "DataBuildTool.Browse";
	public static final int FILE_SYSTEM__JSON_DATABASE = 4;

	/** The profiles of the Looker server import: the server's directory, its LookML models, looks, dashboards and database connections. */
	public static final int LOOKER__SERVER = 1101;
	public static final int LOOKER__MODEL = 1102;
	public static final int LOOKER__LOOK = 1103;
	public static final int LOOKER__DASHBOARD = 1104;
	public static final int LOOKER__CONNECTION = 1105;
	/** A data store that an ETL or BI import only names (its summary, not its own import). */
	public static final int META_INTEGRATION_ETL_SUMMARY__DATA_STORE = 1106;
	public static final int SAP_ERP_CENTRAL_COMPONENT__SAP_ERP_CENTRAL_COMPONENT = 1201;
	public static final String QLIKVIEW__APPLICATION = "QlikView.Application";
	public static final String QLIKVIEW__CONNECTION = "QlikView.Connection";

	public static final int RDBMS_RELATIONAL_DATABASE__DATABASE = 10;

	public static final int RDBMS_RELATIONAL_DATABASE__SERVER = 11;

	public static final int RDBMS_RELATIONAL_DATABASE__BROWSING = 12;

	public static final int RDBMS_RELATIONAL_DATABASE__OPERATION = 13;

	public static final int TABLEAU__TABLEAUDIRECTORY = 1401;
	public static final int TABLEAU__TABLEAU_BROWSE = 1402;
	public static final int TABLEAU__DATASOURCE = 1403;


	/** The SQL Server Integration Services import's directory of packages. */
	public static final int MICROSOFT_SQL_SERVER_IS__PACKAGE = 1301;

	/** Models that the program itself makes, such as the lineage models of the Unity Catalog lineage import. */
	public static final int META_INTEGRATION = 1301;

	/** The JSON NoSQL database imports: a CouchDB server, and the browse lists of MongoDB and Cosmos DB. */
	public static final int COUCHDB__SERVER = 1301;
	public static final int MONGODB__BROWSING = 1303;
	public static final int COSMOSDB__BROWSING = 1304;

	/** The Reporting Services report import: a report, a shared data set imported as a report, a shared data set model. */
	public static final int MICROSOFT_SQL_SERVER_ASRS__REPORTING_SERVICES = 1511;
	public static final int MICROSOFT_SQL_SERVER_ASRS__SHARED_DATASET = 1512;
	public static final int MICROSOFT_SQL_SERVER_ASRS__DATASET = 1513;
	public static final int MICROSOFT_SQL_SERVER_ASRS__ANALYSIS_SERVICES = 1514;
	/** The Qlik Sense app import: the app's model and the models of the connections that its script names. */
	public static final int QLIKSENSE__APP = 1501;
	public static final int QLIKSENSE__CONNECTION = 1502;

	public static final int TIBCO_SPOTFIRE__SERVER = 1391;
	public static final int TIBCO_SPOTFIRE__CONNECTION = 1392;
	public static final int APACHEKAFKA__CLUSTER = 1591;
}
