/*
 * Builds lineage objects in a store model for one Power Query source call. The constructor fixes
 * the first handler and the steps namespace. Setters and addNavigationParameter then collect the
 * server, database, query, URL, encoding and row selections read from the parsed expression.
 * resolveDataSet creates a step data set, picks a branch from the class of initialHandler and
 * links the data set to a store connection, package, table, dimension or file. File-content
 * branches pass on to resolveFileDatasource, which picks a second branch from extraHandler.
 * Analysis Services sources are queued in a static set and finished later by
 * postProcessIncompleteDataSources, so that call must follow resolution.
 */
package MITI.powerquery.parser;

import MITI.MIRException;
import MITI.OleDb.OleDbProviderType;
import MITI.bridges.MicrosoftSqlServerAs.Import.ConnectionStringParser;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema;
import MITI.bridges.MicrosoftSqlServerAs.Import.Parser;
import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelUtil;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.messages.MIRMicrosoftSqlServerAs.MBC_SSASDX;
import MITI.powerquery.PowerQueryOptions;
import MITI.powerquery.PowerQueryPartitionSources;
import MITI.powerquery.functions.Access_Database;
import MITI.powerquery.functions.ActiveDirectory_Domains;
import MITI.powerquery.functions.AmazonRedshift_Database;
import MITI.powerquery.functions.AnalysisServices_Database;
import MITI.powerquery.functions.AnalysisServices_Databases;
import MITI.powerquery.functions.AzureSpark_Tables;
import MITI.powerquery.functions.AzureStorage_BlobContents;
import MITI.powerquery.functions.AzureStorage_Blobs;
import MITI.powerquery.functions.AzureStorage_DataLake;
import MITI.powerquery.functions.CommonDataService_Database;
import MITI.powerquery.functions.Csv_Document;
import MITI.powerquery.functions.DataLake_Contents;
import MITI.powerquery.functions.DataWorld_Dataset;
import MITI.powerquery.functions.Databricks_Catalogs;
import MITI.powerquery.functions.DocumentDB_Contents;
import MITI.powerquery.functions.Excel_CurrentWorkbook;
import MITI.powerquery.functions.Excel_Workbook;
import MITI.powerquery.functions.File_Contents;
import MITI.powerquery.functions.Folder_Files;
import MITI.powerquery.functions.GoogleAnalytics_Accounts;
import MITI.powerquery.functions.GoogleBigQuery_Database;
import MITI.powerquery.functions.Html_Table;
import MITI.powerquery.functions.Json_Document;
import MITI.powerquery.functions.Kusto_Contents;
import MITI.powerquery.functions.Lines_FromBinary;
import MITI.powerquery.functions.MailChimp_TablesV2;
import MITI.powerquery.functions.MySQL_Database;
import MITI.powerquery.functions.OData_Feed;
import MITI.powerquery.functions.Odbc_DataSource;
import MITI.powerquery.functions.Odbc_Query;
import MITI.powerquery.functions.OleDb_DataSource;
import MITI.powerquery.functions.Oracle_Database;
import MITI.powerquery.functions.Pdf_Tables;
import MITI.powerquery.functions.PostgreSQL_Database;
import MITI.powerquery.functions.PowerBI_Dataflows;
import MITI.powerquery.functions.PowerPlatform_Dataflows;
import MITI.powerquery.functions.Salesforce_Data;
import MITI.powerquery.functions.Salesforce_Reports;
import MITI.powerquery.functions.SapHana_Database;
import MITI.powerquery.functions.SharePoint_Contents;
import MITI.powerquery.functions.SharePoint_Files;
import MITI.powerquery.functions.SharePoint_Tables;
import MITI.powerquery.functions.Snowflake_Databases;
import MITI.powerquery.functions.Sql_Database;
import MITI.powerquery.functions.Sql_Databases;
import MITI.powerquery.functions.Sybase_Database;
import MITI.powerquery.functions.VSTS_AnalyticsViews;
import MITI.powerquery.functions.Web_BrowserContents;
import MITI.powerquery.functions.Web_Contents;
import MITI.powerquery.functions.Web_Page;
import MITI.powerquery.functions.Xml_Tables;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDatabaseTable;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRDimensionHierarchy;
import MITI.sdk.MIRDimensionHierarchyLevel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRLevelAttribute;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PowerQueryDataSource extends MIRObject {

	/**
	 * Store model that owns every connection made here. Both constructors cast their model
	 * argument to MIRStoreModel, so any other model type fails at construction.
	 */
	private MIRStoreModel model;
	/**
	 * Handler for the outermost source function. Its class chooses the branch in resolveDataSet,
	 * and it receives navigation selections until an extraHandler is set.
	 */
	private PowerQueryHandlerBase initialHandler;
	/**
	 * Optional second handler that parses the fetched contents. Once set, it receives all later
	 * navigation selections, and resolveFileDatasource dispatches on its class.
	 */
	private PowerQueryHandlerBase extraHandler;
	/**
	 * Name given to the step data set. setVariableStepName also records it as a NamedSelection,
	 * which the Json_Document branch turns into a data set rename.
	 */
	private String variableStepName;
	/**
	 * Namespace in which step classifiers are created. It comes from the handler in the first
	 * constructor and from the table's step folder in the second.
	 */
	private MIRNamespace stepsNamespace;
	private String server;
	private String database;
	/**
	 * Query text after Util.removeEscapedCharacters. Being non-null selects the SQL-parsing path
	 * in the branches that have one.
	 */
	private String query;
	/**
	 * Default collection name for DocumentDB_Contents, used when no navigation selection supplies
	 * an id.
	 */
	private String container;
	private String azureAccount;
	private String url;
	/**
	 * Code page applied to the flat file descriptor of files created for Csv_Document,
	 * Json_Document and OData_Feed.
	 */
	private String encoding;
	/**
	 * Delimiter applied only when the created file's descriptor is a MIRDelimitedFileDescriptor.
	 */
	private String delimiter;
	/**
	 * Column names gathered through addColumn. Only the Csv_Document and Html_Table branches
	 * create them, on the previous step.
	 */
	private List<String> columns = new ArrayList<>();
	private MIRLogger logger = MIRLogger.getLogger();
	/**
	 * Connection package for the cube, set only by the two Analysis Services branches.
	 * postProcessFeature creates its dimensions under it, so it must be set before
	 * post-processing.
	 */
	private MIRConnectionPackage cubeSchema = null;
	/**
	 * The data set being resolved, kept in a field so that postProcess can walk its features after
	 * resolveDataSet has returned.
	 */
	private MIRDataSet dataset = null;
	/**
	 * Selections per handler, in the order they arrived. Branches read row selections by their
	 * position, so arrival order decides which level of the navigation each one stands for.
	 */
	private Map<PowerQueryHandlerBase, List<Selection>> navigationParameters = new HashMap<>();
	/**
	 * Connection handed in by the second constructor. Odbc_DataSource and Sql_Database reuse it
	 * instead of building one, Odbc_Query always replaces it, and its presence switches step
	 * creation to TabularModelUtil.
	 */
	private MIRStoreConnection storeConnection;
	/**
	 * Shared by all instances and emptied only by postProcessIncompleteDataSources. Being a
	 * LinkedHashSet, it post-processes sources in the order they were resolved and holds each
	 * instance at most once.
	 */
	private static Set<PowerQueryDataSource> incompleteDataSources = new LinkedHashSet<>();
	/**
	 * Connection strings already reported as unknown ODBC sources. It is static and never cleared
	 * in this class, so each string is warned about at most once across all instances.
	 */
	private static Set<String> unknownDSNs = new HashSet<>();
	/**
	 * SIMPLE_NAME matches any run without square brackets. BRACKETED_NAME matches one name inside
	 * a single pair of brackets. GENERAL_NAME matches either a run without brackets or dots, or a
	 * bracketed name.
	 */
	private static final String SIMPLE_NAME = "[^\\[\\]]+";
	private static final String BRACKETED_NAME = "\\[[^\\[\\]]+\\]";
	private static final String GENERAL_NAME = "[^\\[\\]\\.]+|\\[[^\\[\\]]+\\]";
	/**
	 * The one capture group of getNameParts. Dots outside brackets match neither alternative and
	 * are skipped. Dots inside brackets are kept, so "[a.b].[c]" splits into "[a.b]" and "[c]".
	 */
	private static final String LIST_OF_NAMES = "([^\\[\\]\\.]+|\\[[^\\[\\]]+\\])";

	/**
	 * Used when the data set is created from the handler alone. The step data set is later made by
	 * Util.createStepClassifier in the handler's own steps namespace.
	 */
	public PowerQueryDataSource(PowerQueryHandlerBase initialHandler, MIRModel model) {
		super();
		this.initialHandler = initialHandler;
		stepsNamespace = initialHandler.getStepsNamespace();
		this.model = (MIRStoreModel)model;
	}

	/**
	 * Used when an existing table and connection are known. The steps namespace becomes
	 * TabularModelUtil.getStepFolder of the table's namespace, and the model is taken from the
	 * connection.
	 */
	public PowerQueryDataSource(MIRStoreConnection storeConnection, MIRClassifier table, PowerQueryHandlerBase initialHandler) {
        super();
        this.initialHandler = initialHandler;
        this.storeConnection = storeConnection;
        stepsNamespace = TabularModelUtil.getStepFolder(table.getNamespace());
        model = (MIRStoreModel)storeConnection.getModel();
    }

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getDatabase() {
		return database;
	}

	public void setDatabase(String database) {
		this.database = database;
	}

	public String getQuery() {
		return query;
	}

	/**
	 * Stores the query only after Util.removeEscapedCharacters has run on it, so getQuery returns
	 * the processed text and not the raw argument.
	 */
	public void setSqlQuery(String query) {
		this.query = Util.removeEscapedCharacters(query);
	}

	public String getAzureAccount() {
		return azureAccount;
	}

	public void setAzureAccount(String azureAccount) {
		this.azureAccount = azureAccount;
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Routes the selection to extraHandler if one is set, otherwise to initialHandler, and drops
	 * it when both are null. Selections added before setExtraHandler therefore stay with the first
	 * handler.
	 */
	public void addNavigationParameter(Selection value) {
		if(extraHandler != null) {
			addNavigationParameter(extraHandler,value);
		} else if(initialHandler != null) {
			addNavigationParameter(initialHandler,value);
		}
	}
	
	/**
	 * Creates and stores an empty list on first use, so callers can always append. HashMap accepts
	 * a null key, so a null handler gets an empty list instead of failing.
	 */
	private List<Selection> getNavigationParameters(PowerQueryHandlerBase handler){
		List<Selection> parameters = navigationParameters.get(handler);
		if(parameters == null) {
			parameters = new ArrayList<>();
			navigationParameters.put(handler, parameters);			
		}
		return parameters;
	}
	
	private List<RowSelection> getRowSelectionParameters(PowerQueryHandlerBase handler){
		return getRowSelectionParameters(getNavigationParameters(handler));
	}
	
	/**
	 * Keeps only RowSelection entries, in their original order. Named and column selections
	 * therefore do not shift the indexes that the branches use.
	 */
	private List<RowSelection> getRowSelectionParameters(List<Selection> selections){
		List<RowSelection> rowSelections = new ArrayList<>();
		for(Selection selection : selections) {
			if(selection  instanceof RowSelection) {
				rowSelections.add((RowSelection)selection);
			}
		}
		return rowSelections;
	}
	
	private void addNavigationParameter(PowerQueryHandlerBase handler, Selection value) {
		List<Selection> parameters = getNavigationParameters(handler);
		parameters.add(value);
	}

	/**
	 * The NamedSelection goes to whichever handler is current at call time, the same rule
	 * addNavigationParameter follows.
	 */
	public void setVariableStepName(String variableStepName) {
		this.variableStepName = variableStepName;
		addNavigationParameter(new NamedSelection(variableStepName));
	}

	/**
	 * Adds a slash only when neither side has one: "data/in" and "x.csv" give "data/in/x.csv", and
	 * "data/in/" and "x.csv" also give "data/in/x.csv". Both arguments must be non-null.
	 */
	private String concatenateFolderFilePath(String folderPath, String fileName) {
		String fullPath = folderPath;
		if(!(folderPath.endsWith("/") || fileName.startsWith("/"))) {
			fullPath += "/" + fileName;
		} else {
			fullPath += fileName;
		}	
		return fullPath;
	}
	
	/**
	 * Creates the step data set, then branches on the class of initialHandler. Most branches get a
	 * connection through Util.getConnection, set its store and system type, and then link a table
	 * via connectSourceTable or parse the query via resolveSQLQueryDataSource. File branches may
	 * replace the data set with the one resolveFileDatasource returns. An unmatched handler class
	 * leaves the data set unlinked. With neither a connection nor a handler, the dataset field is
	 * returned unchanged.
	 */
	public MIRDataSet resolveDataSet() throws MIRException {

		if(storeConnection != null) {
			// With a known connection, the step is named by variableStepName directly. The handler
			// path below names it afterwards, and only when a name was set.
			dataset = TabularModelUtil.createStepClassifier(variableStepName, stepsNamespace);
		} else if(initialHandler != null) {

			dataset = Util.createStepClassifier(initialHandler, initialHandler.getStepsNamespace());
			if (variableStepName != null) {
				// The underscore is passed to setUniqueName along with the step name.
				dataset.setUniqueName(variableStepName, '_');
			}
		}

		// Only the first handler's row selections are read here. The extra handler's selections
		// are read in resolveFileDatasource.
		if(initialHandler != null) {
			List<RowSelection> selections = getRowSelectionParameters(initialHandler);
			MIRConnectionManager manager = MIRConnectionManager.getInstance();

			// The first selection's Domain and the second's Category are read by position.
			// Category names the table, which sits under a package with an empty name. server
			// becomes the catalog name.
			if(initialHandler instanceof ActiveDirectory_Domains) {
				String connectionName = Util.getConnectionName(server, database);

				String domain = null;
				String category = null;
				for (int i = 0; i < selections.size(); i++) {
					RowSelection selection = selections.get(i);
					if(i == 0) {
						domain = selection.getColumnCriteria("Domain");
					} else if(i == 1) {
						category  = selection.getColumnCriteria("Category");
					}
				}
			
				MIRStoreConnection connection = Util.getConnection(model, connectionName);
				connection.setStoreType((byte)0); // Database
				connection.setSystemType("ODBC");
				MIRConnectionManager.setCatalogName(connection,server);
				MIRConnectionPackage connectionPackage = Util.createConnectionPackage(connection, "" , false, CollationMode.CaseSensitive);
				MIRDatabaseTable cuboid = Util.createDatabaseTable(connectionPackage, category, false, CollationMode.CaseSensitive);
				connectSourceTable(cuboid, dataset);
			} else if(initialHandler instanceof AmazonRedshift_Database) {
				String connectionName = Util.getConnectionName(server, database);
				MIRStoreConnection connection = Util.getConnection(model, connectionName);
				connection.setStoreType((byte)0); // Database
				connection.setSystemType("REDSHIFT");
				manager.setServerName(connection, server);
				MIRConnectionManager.setCatalogName(connection,database);
				String schema = null;
				String item = null;
				for (int i = 0; i < selections.size(); i++) {
					RowSelection selection = selections.get(i);
					if(i == 0) {
						schema = selection.getColumnCriteria("Name");
					} else if(i == 1) {
						item = selection.getColumnCriteria("Name");
					}
				}
				if(schema != null && item != null) {
					MIRConnectionPackage connectionPackage = Util.createConnectionPackage(connection, schema, false, CollationMode.CaseSensitive);
					MIRDatabaseTable cuboid = Util.createDatabaseTable(connectionPackage, item, false, CollationMode.CaseSensitive);
					connectSourceTable(cuboid, dataset);
				} else if(query != null) {
					Parser parser  =  new Parser(logger, 0, 21, model, connection,null);
					resolveSQLQueryDataSource(dataset, parser);
				}
			} else if(initialHandler instanceof AnalysisServices_Database) {
				String connectionName = Util.getConnectionName(server, database);
				MIRStoreConnection connection = Util.getConnection(model, connectionName);
				connection.setStoreType((byte)1); // OLAP
				connection.setSystemType("MICROSOFT SSAS API");
				manager.setServerName(connection, server);
				MIRConnectionManager.setCatalogName(connection,database);

				if(query != null) {
					Parser parser =null;
					if(query.contains("EVALUATE SUMMARIZECOLUMNS")) {
						parser  =  new Parser(logger, 22, 9, model, connection,null);
					} else {
						parser  =  new Parser(logger, 0, 6, model, connection,null);
					}
					resolveSQLQueryDataSource(dataset, parser);
				} else {
					String cube = null;
					for (int i = 0; i < selections.size(); i++) {
						RowSelection selection = selections.get(i);
						if(i == 0) {
							cube = selection.getColumnCriteria("Id");
						} else if(i == 1) {
							selection.getColumnCriteria("Id");
						}
					}
					cubeSchema = Util.createConnectionPackage(connection, cube, false, CollationMode.CaseSensitive);
					// The star step column exists before any dimension link, so
					// connectSourceDimension can map onto it.
					Util.getStepColumn(dataset, "*", true);

					MIRClassifier table = initialHandler.getTable();
						
						// Only an entity partition source adds a direct dimension link. Its entity
						// name names the dimension, and the data set is registered as the table's
						// source through PowerQueryPartitionSources.registerSource.
						DataModelSchema.PartitionSource partiionSource = PowerQueryPartitionSources.get(table);
						if(partiionSource instanceof DataModelSchema.EntityPartitionSource) {
							String item = ((DataModelSchema.EntityPartitionSource)partiionSource).getEntityName();
							MIRDimension dimension = TabularModelUtil.createConnectionDimension(cubeSchema, item);
							PowerQueryPartitionSources.registerSource(table, dataset);
							connectSourceDimension(dimension, dataset);
						}
					

					// Queued for postProcess, which maps bracketed column names to dimensions
					// under cubeSchema.
					incompleteDataSources.add(this);

				}
			} else if(initialHandler instanceof AnalysisServices_Databases) {
				String db = null;
				String cube = null;
				for (int i = 0; i < selections.size(); i++) {
					RowSelection selection = selections.get(i);
					if (i == 0) {
						db = selection.getColumnCriteria("Name");
					} else if (i == 1) {
						cube = selection.getColumnCriteria("Id");
					} else if (i == 2) {
						selection.getColumnCriteria("Id");
					}
				}
				String connectionName = Util.getConnectionName(server, db);
				MIRStoreConnection connection = Util.getConnection(model, connectionName);
				connection.setStoreType((byte)1); // OLAP
				connection.setSystemType("MICROSOFT SSAS API");
				manager.setServerName(connection, server);
				MIRConnectionManager.setCatalogName(connection, db);
				cubeSchema = Util.createConnectionPackage(connection, cube, false, CollationMode.CaseSensitive);
				incompleteDataSources .add(this);			
			}	else if(initialHandler instanceof AzureSpark_Tables) {

				MIRStoreConnection connection = Util.getConnection(model, server);
				connection.setStoreType((byte)0); // Database
				connection.setSystemType("HIVE");
				manager.setServerName(connection, server);
				String schema = null;
				String item = null;

				for(RowSelection selection : selections) {
					schema  = selection.getColumnCriteria("Schema");
					item = selection.getColumnCriteria("Item");
				}

				if(schema != null && item != null) {
					MIRConnectionPackage connectionPackage = Util.createConnectionPackage(connection, schema, false, CollationMode.CaseSensitive);
					MIRDatabaseTable cuboid = Util.createDatabaseTable(connectionPackage, item, false, CollationMode.CaseSensitive);
					connectSourceTable(cuboid, dataset);
				}
			} else if(initialHandler instanceof AzureStorage_BlobContents) {
				dataset = resolveFileDatasource(url, dataset);
			} else if(initialHandler instanceof AzureStorage_Blobs) {
				String container = null;
				String folderPath = null;
				String name = null;
				for (int i = 0; i < selections.size(); i++) {
					RowSelection selection = selections.get(i);
					if (i == 0) {
						container = selection.getColumnCriteria("Name");
					} else if (i == 1) {
						folderPath = selection.getColumnCriteria("Folder Path");
						name = selection.getColumnCriteria("Name");
					}
				}
				if (folderPath != null && name!= null) {
					String fileUrl = concatenateFolderFilePath(folderPath, name);
					dataset = resolveFileDatasource(fileUrl, dataset);
				} else {
					String defaultLocation = String.format("(Account='%s' Container='%s')", azureAccount,container);
					MBC_SSASDX.WRN_CANNOT_RETRIEVE_FILE_PATH.log(new Object[] { "AzureStorage.Blobs", defaultLocation });
				}
			} else if(initialHandler instanceof AzureStorage_DataLake) {
				String folderPath = null;
				String name = null;
				for (int i = 0; i < selections.size(); i++) {
					RowSelection selection = selections.get(i);
					if (i == 0) {
						folderPath = selection.getColumnCriteria("Folder Path");
						name = selection.getColumnCriteria("Name");
					}
				}
				if (folderPath != null && name!= null) {
					String fileUrl = concatenateFolderFilePath(folderPath, name);
					dataset = resolveFileDatasource(fileUrl, dataset);
				} else {
					MBC_SSASDX.WRN_CANNOT_RETRIEVE_FILE_PATH.log(new Object[] { "AzureStorage.DataLake" });
				}
			} else if(initialHandler instanceof CommonDataService_Database) {
				String schema = null;
				String item = null;
				for (int i = 0; i < selections.size(); i++) {
					RowSelection selection = selections.get(i);
					schema = selection.getColumnCriteria("Schema");
					item = selection.getColumnCriteria("Item");
				}
				String connectionName = Util.getConnectionName(server, database);
				MIRStoreConnection connection = Util.getConnection(model, connectionName);
				connection.setStoreType((byte)0); // Database
				connection.setSystemType("MICROSOFT SQL SERVER");
				manager.setServerName(connection, server);
				if(schema != null && item != null) {
					MIRConnectionPackage connectionPackage = Util.createConnectionPackage(connection, schema, false, CollationMode.CaseSensitive);
					MIRDatabaseTable cuboid = Util.createDatabaseTable(connectionPackage, item, false, CollationMode.CaseSensitive);
					connectSourceTable(cuboid, dataset);
				}			
			} else if(initialHandler instanceof Databricks_Catalogs) {
				String kind = null;
				String schema = null;
				String catalog = null;
				String item = null;
				for (int i = 0; i < selections.size(); i++) {
					RowSelection selection = selections.get(i);
					String temp = selection.getColumnCriteria("Name");
					kind = selection.getColumnCriteria("Kind");
					if(i == 0) {
						String tempItem = selection.getColumnCriteria("Item");
						String temptschema = selection.getColumnCriteria("Schema");
						String tempCatalog = selection.getColumnCriteria("Catalog");
						
						if(tempItem != null) item = tempItem;
						if(temptschema != null) schema = temptschema;
						if(tempCatalog != null) catalog = tempCatalog;
						if(temp != null) catalog = temp;
					} else if(i == 1) {
						schema = temp;
					} else if(i == 2) {
						item = temp;
					}
				}

				// The catalog, not the database field, is combined with the server to name the
				// connection.
				String connectionName = Util.getConnectionName(server, catalog);
				MIRStoreConnection connection = Util.getConnection(model, connectionName);
				connection.setStoreType((byte)0);
				connection.setSystemType("HIVE");
				manager.setServerName(connection, server);
				MIRConnectionManager.setCatalogName(connection, catalog);

				if (query != null) {
					Parser parser = new Parser(logger, 0, 11, model, connection, null);
					resolveSQLQueryDataSource(dataset, parser);
				} else if (schema != null && item!= null) {
					MIRConnectionPackage connectionPackage = Util.createConnectionPackage(connection, schema, false, CollationMode.CaseSensitive);
					MIRDatabaseTable databaseTable = Util.createDatabaseTable(connectionPackage, item, false, CollationMode.CaseSensitive);
					connectSourceTable(databaseTable, dataset);
				}
			} else if(initialHandler instanceof DataLake_Contents) {
				dataset = resolveFileDatasource(url, dataset);
			} else if(initialHandler instanceof DataWorld_Dataset) {
				String connectionName = Util.getConnectionName(server, database);
				String tableId = null;
				
				for(RowSelection selection : selections) {
					tableId = selection.getColumnCriteria("tableId");
				}

				MIRStoreConnection connection = Util.getConnection(model, connectionName);
				connection.setStoreType((byte)0);
				MIRConnectionPackage connectionPackage = Util.createConnectionPackage(connection, "" , false, CollationMode.CaseSensitive);
				if(tableId != null) {
					MIRDatabaseTable cuboid = Util.createDatabaseTable(connectionPackage, tableId, false, CollationMode.CaseSensitive);
					connectSourceTable(cuboid, dataset);
				} else {
					String [] columnNames = DataWorld_Dataset.getOutputColumns();
					createColumns(dataset, columnNames);
				}
			} else if(initialHandler instanceof DocumentDB_Contents) {
				String db = database;
				String coll = container;
				for (int i = 0; i < selections.size(); i++) {
					RowSelection selection = selections.get(i);
					if(i == 0) {
						String id = selection.getColumnCriteria("id");
						if(id != null) {
							db = id;
						}
					} else if(i == 1) {
						String dbId = selection.getColumnCriteria("db_id");
						if(dbId != null) {
							db = dbId;
						}
						String id = selection.getColumnCriteria("id");
						if(id != null) {
							coll = id;
						}
					}
				}
				// The connection is named from the URL and the chosen database, and the URL also
				// serves as the server name.
				String connectionName = Util.getConnectionName(url, db);
				MIRStoreConnection connection = Util.getConnection(model, connectionName);
				connection.setStoreType((byte) 2);
				connection.setSystemType("MICROSOFT AZURE COSMOSDB");
				manager.setServerName(connection, url);
				MIRConnectionManager.setCatalogName(connection, db);
				if(query == null && coll != null) {
					MIRConnectionNamespace nameSpace = MIRBridgeLib.createFakeRootNamespace(connection);
					MIRFlatTextFile file = Util.createFile(nameSpace,coll);
					connectSourceTable(file, dataset);
				}
			} else if(initialHandler instanceof Excel_CurrentWorkbook) {
				String table = null;
				for (int i = 0; i < selections.size(); i++) {
					RowSelection selection = selections.get(i);
					String temp  = selection.getColumnCriteria("Name");
					if(temp != null) {
						table = temp; 
					}
				}
				if(table != null) {
					MIRDataPackage dataPackage = (MIRDataPackage) model.getDataPackages().first();
					if(dataPackage.getNamespaceElementCount() > 0) {
						dataPackage = (MIRDataPackage) dataPackage.getNamespaceElement("Tables");
						if(dataPackage == null) {
							dataPackage = (MIRDataPackage) ((MIRDataPackage) model.getDataPackages().first()).getNamespaceElements().first();
						}
					}
					MIRClassifier fileClassifier 
					= (MIRClassifier) dataPackage.getImportedNamespaceElement(table);
					if(fileClassifier != null) {
						connectSourceTable(fileClassifier, dataset);
					}
				}
			} else if(initialHandler instanceof Folder_Files) {
				// The fixed folder-listing columns are always created. The URL only prepares a
				// file connection, and no source is linked to the data set.
				String [] columnNames = Folder_Files.getOutputColumns();
				createColumns(dataset, columnNames);
				if(url!= null) {
					StringBuilder fileName = new StringBuilder();
					// fileName is filled through the StringBuilder argument. When that leaves a
					// non-empty path, the namespace descends into it before the connection is
					// fetched.
					MIRConnectionNamespace connectionNameSpace = MIRBridgeLib.getConnectionNamespace(model, url, fileName);
					String path = fileName.toString();
					if (!path.isEmpty()) {
						connectionNameSpace = Util.getConnectionNamespace(connectionNameSpace, path);
					}
					MIRStoreConnection connection = MIRBridgeLib.getStoreConnection(connectionNameSpace);
					connection.setStoreType((byte) 2);
				}
			} else if(initialHandler instanceof File_Contents) {
				dataset = resolveFileDatasource(url, dataset);
			} else if(initialHandler instanceof GoogleAnalytics_Accounts) {
				if(selections.size() == 3) {
					String accountName = "";
					String webProperty = "";
					String view = "";
					for (int i = 0; i < selections.size(); i++) {
						RowSelection selection = selections.get(i);
						String id = selection.getColumnCriteria("Id");
						String temp = selection.getColumnCriteria("Name");
						if(i == 0) {
							accountName = id != null ? id : temp ; 
						} else if(i == 1) {
							webProperty = id != null ? id : temp ;
						} else {
							view = id != null ? id : temp ;
						}
					}
					if(accountName != null && webProperty != null && view != null) {
						MIRStoreConnection connection = Util.getConnection(model, accountName);
						connection.setStoreType((byte)0);
						MIRConnectionPackage connectionPackage = Util.createConnectionPackage(connection, webProperty , false, CollationMode.CaseSensitive);
						MIRDatabaseTable cuboid = Util.createDatabaseTable(connectionPackage, view, false, CollationMode.CaseSensitive);
						connectSourceTable(cuboid, dataset);
					}
				}
			} else if(initialHandler instanceof GoogleBigQuery_Database) {
				String project = "";
				String datasetName = "";
				String table = "";
				for (int i = 0; i < selections.size(); i++) {
					RowSelection selection = selections.get(i);
					String temp = selection.getColumnCriteria("Name");
					if(i == 0) {
						project = temp; 
					} else if(i == 1) {
						datasetName = temp;
					} else if(i == 2) {
						table = temp;
					}
				}
				if(project != null) {
					MIRStoreConnection connection = Util.getConnection(model, project);
					connection.setStoreType((byte)0);
					connection.setSystemType("GOOGLE BIGQUERY");
					MIRConnectionManager.setCatalogName(connection, project);
					if(table != null && !table.isEmpty()) {
						MIRConnectionPackage connectionPackage = Util.createConnectionPackage(connection, datasetName , false, CollationMode.CaseSensitive);
						MIRDatabaseTable cuboid = Util.createDatabaseTable(connectionPackage, table, false, CollationMode.CaseSensitive);
						connectSourceTable(cuboid, dataset);
					} else if(query != null) {
						Parser parser  =  new Parser(logger, 0, 24, model, connection,null);
						resolveSQLQueryDataSource(dataset,parser);
					}
				}
			} else if(initialHandler instanceof Kusto_Contents) {
				String connectionName = Util.getConnectionName(server, database);
				MIRStoreConnection connection = Util.getConnection(model, connectionName);
				connection.setStoreType((byte)0); // Database
				connection.setSystemType("ODBC");
				manager.setServerName(connection, server);
				MIRConnectionManager.setCatalogName(connection,database);
				if(query != null) {
					MIRClassifierMap classifier = MIRBridgeLib.getDestinationOfClassifierMap(dataset, true);
					classifier.setOperation(query);
				}
			} else if(initialHandler instanceof MailChimp_TablesV2) {
				String key = "";
				String item = "";
				for (int i = 0; i < selections.size(); i++) {
					RowSelection selection = selections.get(i);
					String table = selection.getColumnCriteria("Key");
					if(i == 0) {
						key = table; 
					} else if(i == 1) {
						item = table;
					}
				}
				MIRStoreConnection connection = Util.getConnection(model, "MailChimp");
				connection.setStoreType((byte)0);
				MIRConnectionPackage connectionPackage = Util.createConnectionPackage(connection, key , false, CollationMode.CaseSensitive);
				MIRDatabaseTable cuboid = Util.createDatabaseTable(connectionPackage, item, false, CollationMode.CaseSensitive);
				connectSourceTable(cuboid, dataset);
			} else if(initialHandler instanceof MySQL_Database) {
				String connectionName = Util.getConnectionName(server, database);
				MIRStoreConnection connection = Util.getConnection(model, connectionName);
				connection.setStoreType((byte)0); // Database
				connection.setSystemType("MYSQL");
				manager.setServerName(connection, server);
				MIRConnectionManager.setCatalogName(connection,database);
				String schema = null;
				String item = null;
				for (RowSelection selection : selections) {
					schema = selection.getColumnCriteria("Schema");
					item = selection.getColumnCriteria("Item");
				}
				if(schema != null && item != null) {
					MIRConnectionPackage connectionPackage  = Util.createConnectionPackage(connection, schema, false, CollationMode.CaseSensitive);
					MIRDatabaseTable cuboid = Util.createDatabaseTable(connectionPackage, item, false, CollationMode.CaseSensitive);
					connectSourceTable(cuboid, dataset);
				} else if(query != null) {
					Parser parser  =  new Parser(logger, 0, 10, model, connection,null);
					resolveSQLQueryDataSource(dataset, parser);
				}
			} else if(initialHandler instanceof OData_Feed) {
				PowerQueryOptions powerQueryOptions = PowerQueryOptions.getInstance();
				boolean allowFile= powerQueryOptions.isAllowMergeFileConnections();
				MIRBridgeLib.FileConnectionOptions options = new MIRBridgeLib.FileConnectionOptions();
				options.setAllowMergeByHostname(allowFile);	
				String name  = null;
				String signature = null;
				for(RowSelection selection : selections) {
					name  = selection.getColumnCriteria("Name");
					signature = selection.getColumnCriteria("Signature");
				}

				if(signature != null && name != null) {
					String fileUrl = concatenateFolderFilePath(url, name);
					StringBuilder fileName = new StringBuilder();
					MIRConnectionNamespace nameSpace = MIRBridgeLib.getConnectionNamespace(model, fileUrl, options, fileName);
					MIRStoreConnection conn = MIRBridgeLib.getStoreConnection(nameSpace);
					conn.setStoreType((byte)2);
					setConnectionProperty(conn, "URL", fileUrl);

					MIRFlatTextFile file = Util.createFile(nameSpace,getFileName(fileName));
					MIRFlatFileDescriptor descriptor = file.getFlatFileDescriptor();
					if (encoding != null) {
						descriptor.setCodePage(encoding);
					}

					if(delimiter != null && descriptor instanceof MIRDelimitedFileDescriptor) {
						((MIRDelimitedFileDescriptor)descriptor).setDelimiter(delimiter);
					}

					connectSourceTable(file, dataset);
				}
			}	else if(initialHandler instanceof Odbc_DataSource) {
				String db = database;
				String catalog = "";
				String item = "";
				for(RowSelection selection : selections) {
					String table = selection.getColumnCriteria("Name");
					String kind  = selection.getColumnCriteria("Kind");
					if("Database".equals(kind)) {
						db = table;
					} else if("Schema".equals(kind)) {
						catalog  = table;
					} else if("Table".equals(kind) || "View".equals(kind)) {
						item = table;
					}
				}

				if(storeConnection == null) {
					String connectionName = Util.getConnectionName(server, db);
					String connectionString = server;
					// The server text is the connection string. The type lookup is given "ODBC" as
					// the second argument, and only when the result equals that string is the
					// unknown-DSN warning issued.
					String systemType = manager.getType(connectionString,"ODBC");
					if(systemType.equals("ODBC")) {
						complainUnknownDSN(connectionName, connectionString);
					}
					storeConnection = Util.getConnection(model, connectionName);
					storeConnection.setStoreType((byte)0); // Database
					storeConnection.setSystemType(systemType);
					MIRConnectionManager.setConnectionName(storeConnection, connectionString);
					MIRConnectionManager.setCatalogName(storeConnection,db);
				}
								
				if(catalog != null && item != null) {
					MIRConnectionPackage connectionPackage = Util.createConnectionPackage(storeConnection, catalog, false, CollationMode.CaseSensitive);
					MIRDatabaseTable cuboid = Util.createDatabaseTable(connectionPackage, item, false, CollationMode.CaseSensitive);
					connectSourceTable(cuboid, dataset);
				}
			} else if(initialHandler instanceof Odbc_Query) {
				String connectionName = Util.getConnectionName(server, database);
				String connectionString = server;
				String systemType = manager.getType(connectionString,"ODBC");
				if(systemType.equals("ODBC")) {
					complainUnknownDSN(connectionName, connectionString);
				}
				storeConnection = Util.getConnection(model, connectionName);
				storeConnection.setStoreType((byte)0); // Database
				storeConnection.setSystemType(systemType);
				MIRConnectionManager.setConnectionName(storeConnection, connectionString);
				if(query != null) {
					Parser parser =  new Parser(logger, 0, 0, model, storeConnection,null);
					resolveSQLQueryDataSource(dataset, parser);
				}
			} else if(initialHandler instanceof OleDb_DataSource) {
				String systemType = "ODBC";

				String connectionString = server;
				String item = null;
				String catalog = null;
				String initialCatalog = null;
				String db= null;
				if(connectionString != null) {
				  ConnectionStringParser parser = new ConnectionStringParser(connectionString); 

				  String provider = parser.get("provider");
				  if(provider != null) {
					  OleDbProviderType type = OleDbProviderType.get(provider);
					  if(type != null) {
						  systemType = type.getDataStoreType();
						  if(type.isProvider("SQLOLEDB")){
							  catalog = parser.get("data source");
							  initialCatalog = parser.get("initial catalog");
						  } else if(type.isProvider("OraOLEDB.Oracle")){
							  catalog = parser.get("data source");
						  }
					  }
				  }

				  if(catalog != null) {
					String schema = null;
					// A Database kind overrides the initial catalog and a Schema kind sets the
					// package. Any other kind, including none, sets the item.
					for (int i = 0; i < selections.size(); i++) {
						RowSelection selection = selections.get(i);
						String table = selection.getColumnCriteria("Name");
						String kind  = selection.getColumnCriteria("Kind");
						if("Database".equals(kind)) {
							db = table;
						} else if("Schema".equals(kind)) {
							schema  = table;
						} else {
							item = table;
						}
					}
					MIRStoreConnection connection = Util.getConnection(model, catalog);
					connection.setStoreType((byte)0); // Database
					connection.setSystemType(systemType);
					manager.setServerName(connection, catalog);
					MIRConnectionManager.setCatalogName(connection,db != null ? db : initialCatalog);
					if(schema != null && item != null) {
						MIRConnectionPackage connectionPackage =  Util.createConnectionPackage(connection, schema, false, CollationMode.CaseSensitive);
						MIRDatabaseTable cuboid = Util.createDatabaseTable(connectionPackage, item, false, CollationMode.CaseSensitive);
						connectSourceTable(cuboid, dataset);
					} else if(query != null) {
						// The analyzer type for the parser is derived from the provider's system
						// type, not fixed as in the other branches.
						int analyzerType = MIRExpressionAnalyzer.getExpressionDatabaseType(systemType);
						Parser sqlParser  =  new Parser(MIRLogger.getLogger(), 0, analyzerType, model, connection,null);
						resolveSQLQueryDataSource(dataset, sqlParser);
					}
				  }
				}
			} else if(initialHandler instanceof Oracle_Database) {
				String connectionName = server;
				MIRStoreConnection connection = Util.getConnection(model, connectionName);
				connection.setStoreType((byte)0); // Database
				connection.setSystemType("ORACLE");
				manager.setServerName(connection, server);				
				
				String schema = null;
				String item = null;
				for (int i = 0; i < selections.size(); i++) {
					RowSelection selection = selections.get(i);
					String temp = selection.getColumnCriteria("Schema");
					if(temp != null) {
						schema = temp;
					}
					temp  = selection.getColumnCriteria("Name");
					if(temp != null) {
						item = temp;
					}
				}
								
				if(schema != null && item != null) {
					MIRConnectionPackage connectionPackage = Util.createConnectionPackage(connection, schema, false, CollationMode.CaseSensitive);
					MIRDatabaseTable cuboid = Util.createDatabaseTable(connectionPackage, item, false, CollationMode.CaseSensitive);
					connectSourceTable(cuboid, dataset);
				} else if(query != null) {
					Parser parser  =  new Parser(logger, 0, 1, model, connection,null);
					resolveSQLQueryDataSource(dataset,parser);
				}								
			} else if(initialHandler instanceof PostgreSQL_Database) {
				String connectionName = Util.getConnectionName(server, database);
                MIRStoreConnection connection = Util.getConnection(model, connectionName);
                connection.setStoreType((byte)0); // Database
                connection.setSystemType("POSTGRESQL");
                manager.setServerName(connection, server);
                MIRConnectionManager.setCatalogName(connection, database);
                String schema = null;
                String item = null;
                for (RowSelection selection : selections) {
                	schema = selection.getColumnCriteria("Schema");
                	item = selection.getColumnCriteria("Item");
                }
                if(schema != null && item != null) {
                    MIRConnectionPackage connectionPackage = Util.createConnectionPackage(connection, schema, false, CollationMode.CaseSensitive);
                    MIRDatabaseTable cuboid = Util.createDatabaseTable(connectionPackage, item, false, CollationMode.CaseSensitive);
                    connectSourceTable(cuboid, dataset);
                } else if(query != null) {
                    Parser parser  =  new Parser(logger, 0, 5, model, connection,null);
                    resolveSQLQueryDataSource(dataset, parser);
                }
			} else if(initialHandler instanceof PowerBI_Dataflows) {
				String workspaceId = null;
				String dataflowId = null;
				String entity = null;
				
				for (int i = 0; i < selections.size(); i++) {
					RowSelection selection = selections.get(i);
					if(i == 0) {
						workspaceId = selection.getColumnCriteria("workspaceId");
					} else if(i == 1) {
						dataflowId = selection.getColumnCriteria("dataflowId");
					} else if(i == 2) {
						entity = selection.getColumnCriteria("entity");
					}
				}
				String connectionName = workspaceId + "/" + dataflowId;
				MIRStoreConnection connection = Util.getConnection(model, connectionName);
				connection.setStoreType((byte)1); // OLAP
				connection.setSystemType("MICROSOFT POWERBI DATAFLOW");
				connection.setConnection(connectionName);
				if(entity != null && !entity.isEmpty()) {
					MIRConnectionPackage connectionPackage = Util.createConnectionPackage(connection, "", false, CollationMode.CaseSensitive);
					MIRDimension cube = TabularModelUtil.createConnectionDimension(connectionPackage, entity);
					connectSourceDimension(cube, dataset);
				}
			} else if(initialHandler instanceof PowerPlatform_Dataflows) {
				String workspaceId = null;
				String dataflowId = null;
				String entity = null;
				
				for (int i = 0; i < selections.size(); i++) {
					RowSelection selection = selections.get(i);
					if(i == 0) {
						selection.getColumnCriteria("Id");
					} else if(i == 1) {
						workspaceId = selection.getColumnCriteria("workspaceId");
					} else if(i == 2) {
						dataflowId = selection.getColumnCriteria("dataflowId");
					} else if(i == 3) {
						entity = selection.getColumnCriteria("entity");
					}
				}
				String connectionName = workspaceId + "/" + dataflowId;
				MIRStoreConnection connection = Util.getConnection(model, connectionName);
				connection.setStoreType((byte)1); // OLAP
				connection.setSystemType("MICROSOFT POWERBI DATAFLOW");
				connection.setConnection(connectionName);
				if(entity != null && !entity.isEmpty()) {
					MIRConnectionPackage connectionPackage = Util.createConnectionPackage(connection, "", false, CollationMode.CaseSensitive);
					MIRDimension cube = TabularModelUtil.createConnectionDimension(connectionPackage, entity);
					connectSourceDimension(cube, dataset);
				}
			} else if(initialHandler instanceof Salesforce_Data) {
				String connectionName = url;
				MIRStoreConnection connection = Util.getConnection(model, connectionName);
				connection.setStoreType((byte)0); // Database
				connection.setSystemType("SALESFORCE");
				String dataItem = "";
				for (RowSelection selection : selections) {
					dataItem = selection.getColumnCriteria("Name");
				}
				MIRConnectionPackage connectionPackage = Util.createConnectionPackage(connection, "", false, CollationMode.CaseSensitive);
					MIRDatabaseTable cuboid = Util.createDatabaseTable(connectionPackage, dataItem, false, CollationMode.CaseSensitive);
					connectSourceTable(cuboid, dataset);				
			} else if (initialHandler instanceof Salesforce_Reports) {
				String connectionName = url;
				MIRStoreConnection connection = Util.getConnection(model, connectionName);
				connection.setStoreType((byte)0); // Database
				connection.setSystemType("SALESFORCE");
				String dataItem = "";
				for (RowSelection selection : selections) {
					dataItem = selection.getColumnCriteria("Name");
				}
				MIRConnectionPackage connectionPackage = Util.createConnectionPackage(connection, "", false, CollationMode.CaseSensitive);
				MIRDatabaseTable cuboid = Util.createDatabaseTable(connectionPackage, dataItem, false, CollationMode.CaseSensitive);
				// The first three Name values fill the three slots in order, and later ones
				// overwrite the third. Only when the first is "Contents" is a table made. For
				// example, [{Name=Contents},{Name=pkg},{Name=CV}] gives table "pkg/CV" in package
				// _SYS_BIC.
				connectSourceTable(cuboid, dataset);	
			} else if(initialHandler instanceof SapHana_Database) {
				String connectionName = server ;
				MIRStoreConnection connection = Util.getConnection(model, connectionName);
				connection.setStoreType((byte)0); // Database
				connection.setSystemType("SAP HANA");
				manager.setServerName(connection, server);				
				MIRDatabaseTable cuboid = null;
				List<RowSelection> selctionList = selections;
				String catalogOrSchema = null;
				String table = null;
				String stateMent = null;
				for(RowSelection selection : selctionList) {
					String temp = selection.getColumnCriteria("Name");
					if(catalogOrSchema == null) {
						catalogOrSchema = temp;
					} else if(table == null) {
						table = temp;
					} else {
						stateMent = temp;
					}
				}

				if("Contents".equals(catalogOrSchema) && table != null && stateMent != null) {
					MIRConnectionPackage connectionPackage = Util.createConnectionPackage(connection, "_SYS_BIC", false, CollationMode.CaseSensitive);
					cuboid = Util.createDatabaseTable(connectionPackage, table+"/"+stateMent, false, CollationMode.CaseSensitive);
					connectSourceTable(cuboid, dataset);
				}
			} else if(initialHandler instanceof SharePoint_Contents) {
				String name = null;
				for (RowSelection selection : selections) {
					name = selection.getColumnCriteria("Name");
				}
				if(name != null ) {
					String fileUrl = concatenateFolderFilePath(url, name);
					dataset = resolveFileDatasource(fileUrl, dataset);
				}
			}  else if(initialHandler instanceof SharePoint_Files) {
				String folderPath = null;
				String name = null;
				for (RowSelection selection : selections) {
					folderPath = selection.getColumnCriteria("Folder Path");
					name = selection.getColumnCriteria("Name");
				}
				if(folderPath != null && name != null) {
					String filePath = concatenateFolderFilePath(folderPath, name);
					dataset = resolveFileDatasource(filePath, dataset);
				} else {
					String [] columnNames = SharePoint_Files.getOutputColumns();
					createColumns(dataset, columnNames);
					MBC_SSASDX.WRN_CANNOT_RETRIEVE_FILE_PATH.log(new Object[] { "SharePoint.Files" });
				}
			} else if (initialHandler instanceof SharePoint_Tables) {
				MIRStoreConnection connection = Util.getConnection(model, server);
				connection.setStoreType((byte)0);
				connection.setSystemType("MICROSOFT SQL SERVER");
				String Id = null;
				String name = null;
				for (RowSelection selection : selections) {
					Id = selection.getColumnCriteria("Id");
					name = selection.getColumnCriteria("Name");
				}
				if(Id != null) {
					MIRConnectionPackage connectionPackage = Util.createConnectionPackage(connection, "",  false, CollationMode.CaseSensitive);
					MIRDatabaseTable cuboid = Util.createDatabaseTable(connectionPackage, Id, false, CollationMode.CaseSensitive);
					connectSourceTable(cuboid, dataset);
				} else if(name != null) {
					MIRConnectionPackage connectionPackage = Util.createConnectionPackage(connection, "",  false, CollationMode.CaseSensitive);
					MIRDatabaseTable cuboid = Util.createDatabaseTable(connectionPackage, name, false, CollationMode.CaseSensitive);
					connectSourceTable(cuboid, dataset);
				}				
			} else if(initialHandler instanceof Snowflake_Databases) {
				String catalog = null;
				String schema = null;
				String item = null;
				for(int i = 0 ; i < selections.size() ; i++) {
					RowSelection selection = selections.get(i);
					String temp  = selection.getColumnCriteria("Name");
					String kind = selection.getColumnCriteria("Kind");
					if(kind == null) {
						if( i == 0) {
							catalog = temp;
						}
					}else if(kind.equals("Database")) {
						catalog = temp;
					} else if(kind.equals("Schema")) {
						schema = temp;
					} else if(kind.equals("Table") || kind.equals("View")) {
						item = temp;
					}
				}
				String connectionName = Util.getConnectionName(server, database);
				if(catalog != null) {
					connectionName += ";" + catalog;
				}				
				MIRStoreConnection connection = Util.getConnection(model, connectionName);
				connection.setStoreType((byte)0);
				connection.setSystemType("SNOWFLAKE");
				manager.setServerName(connection, server + "/" + database);
				MIRConnectionManager.setCatalogName(connection,catalog);
				if(schema != null && item != null) {
					MIRConnectionPackage connectionPackage = Util.createConnectionPackage(connection, schema, false, CollationMode.CaseSensitive);
					MIRDatabaseTable cuboid = Util.createDatabaseTable(connectionPackage, item, false, CollationMode.CaseSensitive);
					connectSourceTable(cuboid, dataset);
				} else if(query != null) {
					Parser parser  =  new Parser(logger, 0, 20, model, connection, null);
					resolveSQLQueryDataSource(dataset, parser);
				}
			} else if(initialHandler instanceof Sql_Database) {
				String schema = null;
				String item = null;
				for (RowSelection selection : selections) {
					if(schema == null){
					    schema = selection.getColumnCriteria("Schema");
					}
					if(item == null) {
					    item = selection.getColumnCriteria("Item");
					}
					if(item == null) {
						item = selection.getColumnCriteria("Name");
					}
				}
				// A given storeConnection keeps its own settings. Otherwise one is built from the
				// server and database fields.
				if(storeConnection == null) {
					String connectionName = Util.getConnectionName(server, database);
					storeConnection = Util.getConnection(model, connectionName);
					storeConnection.setStoreType((byte)0); // Database
					storeConnection.setSystemType("MICROSOFT SQL SERVER");
					manager.setServerName(storeConnection, server);
					MIRConnectionManager.setCatalogName(storeConnection,database);
				}				
				if(schema != null && item != null) {
					MIRConnectionPackage connectionPackage = Util.createConnectionPackage(storeConnection, schema, false, CollationMode.CaseSensitive);
					MIRDatabaseTable cuboid = Util.createDatabaseTable(connectionPackage, item, false, CollationMode.CaseSensitive);
					connectSourceTable(cuboid, dataset);
				} else if (query != null){
					Parser parser  =  new Parser(logger, 0, 2, model, storeConnection,null);
					resolveSQLQueryDataSource(dataset, parser);
				}
			} else if(initialHandler instanceof Sql_Databases) {
				String db = null;
				String schema = null;
				String item = null;

				for(int i = 0 ; i < selections.size() ; i++) {
					RowSelection selection = selections.get(i);
					if(i == 0) {
						db = selection.getColumnCriteria("Name");
					} else if(i == 1) {
						schema = selection.getColumnCriteria("Schema");
						item = selection.getColumnCriteria("Item");
					}
				}
				String connectionName = Util.getConnectionName(server, db);
				MIRStoreConnection connection = Util.getConnection(model, connectionName);
				connection.setStoreType((byte)0); // Database
				connection.setSystemType("MICROSOFT SQL SERVER");
				manager.setServerName(connection, server);
				MIRConnectionManager.setCatalogName(connection,db);
				if(schema != null && item != null) {
					MIRConnectionPackage connectionPackage = Util.createConnectionPackage(connection, schema, false, CollationMode.CaseSensitive);
					MIRDatabaseTable cuboid = Util.createDatabaseTable(connectionPackage, item, false, CollationMode.CaseSensitive);
					connectSourceTable(cuboid, dataset);
				}
			} else if(initialHandler instanceof Sybase_Database) {
				String connectionName = Util.getConnectionName(server, database);
				MIRStoreConnection connection = Util.getConnection(model, connectionName);
				connection.setStoreType((byte)0); // Database
				connection.setSystemType("SYBASE AS ENTERPRISE");
				manager.setServerName(connection, server);
				MIRConnectionManager.setCatalogName(connection,database);
				if(query != null) {
					Parser parser  =  new Parser(logger, 0, 26, model, connection,null);
					resolveSQLQueryDataSource(dataset, parser);
				}
			} else if(initialHandler instanceof VSTS_AnalyticsViews) {
				String connectionName = Util.getConnectionName(url, database);
				MIRStoreConnection connection = Util.getConnection(model, connectionName);
				connection.setStoreType((byte)0); // Database
				connection.setSystemType("MICROSOFT SQL SERVER");
				
				String account = null;
				String view = null;
				for (int i = 0; i < selections.size(); i++) {
					RowSelection selection = selections.get(i);
					if(i == 0) {
						account = selection.getColumnCriteria("Id");
					} else if(i == 1) {
						view = selection.getColumnCriteria("Id");
						selection.getColumnCriteria("Kind");
					}
				}
								
				if(account != null && view != null) {
					MIRConnectionPackage connectionPackage = Util.createConnectionPackage(connection, account, false, CollationMode.CaseSensitive);
					MIRDatabaseTable cuboid = Util.createDatabaseTable(connectionPackage, view, false, CollationMode.CaseSensitive);
					connectSourceTable(cuboid, dataset);
				}
			} else if(initialHandler instanceof Web_Contents) {
				dataset = resolveFileDatasource(url, dataset);
			} else if(initialHandler instanceof Web_BrowserContents) {
				dataset = resolveFileDatasource(url, dataset);
			}
		}

		// May differ from the step created at the top, since file branches replace the data set
		// with whatever resolveFileDatasource returns.
		return dataset;
	}

	/**
	 * Each name gets a step column through Util.getStepColumn with the flag set to true.
	 */
	private void createColumns(MIRDataSet dataset, String [] columnNames) {
		for (String columnName : columnNames) {
			Util.getStepColumn(dataset, columnName, true);
		}
	}	
	
	/**
	 * The query becomes the operation of the data set's classifier map. It is parsed only when
	 * that text is non-empty and no expression exists yet, so a map that already holds an
	 * expression is not parsed again.
	 */
	private void resolveSQLQueryDataSource(MIRDataSet dataset, Parser parser) throws MIRException {
		MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(dataset, true);
		classifierMap.setOperation(query);
		if(!classifierMap.getOperation().isEmpty() && classifierMap.getExpression() == null) {												
			parser.parse(classifierMap);
		}
	}

	/**
	 * A second dispatch on extraHandler, using the extra handler's row selections. A null URL
	 * returns the data set unchanged. The merge-by-hostname option is applied only where the
	 * options overload is called: Csv_Document, Excel_Workbook, Lines_FromBinary and Web_Page.
	 */
	private MIRDataSet resolveFileDatasource(String contentUrl, MIRDataSet dataset) {
		
		PowerQueryOptions powerQueryOptions = PowerQueryOptions.getInstance();
		boolean allowFile= powerQueryOptions.isAllowMergeFileConnections();
		MIRBridgeLib.FileConnectionOptions options = new MIRBridgeLib.FileConnectionOptions();
		options.setAllowMergeByHostname(allowFile);
		
		List<RowSelection> selections = getRowSelectionParameters(extraHandler);
		if(contentUrl != null) {
			// The content URL itself names the connection. The last selection's Schema and Item
			// decide the table.
			if(extraHandler instanceof Access_Database) {
				MIRStoreConnection connection = Util.getConnection(model, contentUrl);
				connection.setSystemType("ACCESS");
				connection.setStoreType((byte)0);
				String schema = null;
				String item = null;
				for(RowSelection selection : selections) {
					schema = selection.getColumnCriteria("Schema");
					item = selection.getColumnCriteria("Item");
				}
				if(schema != null && item != null) {
					MIRConnectionPackage connectionPackage = Util.createConnectionPackage(connection, schema, false, CollationMode.CaseSensitive);
					MIRDatabaseTable cuboid = Util.createDatabaseTable(connectionPackage, item, false, CollationMode.CaseSensitive);
					connectSourceTable(cuboid, dataset);
				}
			} else if(extraHandler instanceof Csv_Document) {
				StringBuilder fileName = new StringBuilder();
				MIRConnectionNamespace nameSpace = MIRBridgeLib.getConnectionNamespace(model, contentUrl,options, fileName);
				MIRStoreConnection conn = MIRBridgeLib.getStoreConnection(nameSpace);
				conn.setStoreType((byte)2);
				setConnectionProperty(conn, "URL", contentUrl);
				MIRFlatTextFile file = Util.createFile(nameSpace,getFileName(fileName));
				
				MIRFlatFileDescriptor descriptor = file.getFlatFileDescriptor();
				if (encoding != null) {
					descriptor.setCodePage(encoding);
				}

				if(delimiter != null && descriptor instanceof MIRDelimitedFileDescriptor) {
					((MIRDelimitedFileDescriptor)descriptor).setDelimiter(delimiter);
				}

				connectSourceTable(file, dataset);

				// Create the collected columns on the previous step
				for(String column : columns){
					Util.getPreviousStepColumn(dataset, column, true);
				}
			} else if(extraHandler instanceof Excel_Workbook) {
				String item = null;
				String name = null;
				for (RowSelection selection : selections) {
					item = selection.getColumnCriteria("Item");
					name  = selection.getColumnCriteria("Name");
					selection.getColumnCriteria("Kind");
				}
				String table = item != null ? item : name;
				StringBuilder fileName = new StringBuilder();
				MIRConnectionNamespace nameSpace = MIRBridgeLib.getConnectionNamespace(model, contentUrl,options, fileName);

				MIRStoreConnection conn = MIRBridgeLib.getStoreConnection(nameSpace);
				conn.setStoreType((byte)2);

				nameSpace = Util.getConnectionNamespace(nameSpace, getFileName(fileName));
				MIRFlatFileDescriptor descriptor = null;

				if(table != null && !table.isEmpty()) {
					MIRFlatTextFile file =  Util.createFile(nameSpace,table);
					file.setLineageOption(8192);
					connectSourceTable(file, dataset);
				}
			} else if(extraHandler instanceof Html_Table) {
				StringBuilder fileName = new StringBuilder();
				MIRConnectionNamespace nameSpace = MIRBridgeLib.getConnectionNamespace(model, contentUrl,  fileName);
				MIRStoreConnection conn = MIRBridgeLib.getStoreConnection(nameSpace);
				conn.setStoreType((byte)2);
				MIRFlatTextFile file = Util.createFile(nameSpace,getFileName(fileName));
				connectSourceTable(file, dataset);

				// Create the collected columns on the previous step
				for(String column : columns){
					Util.getPreviousStepColumn(dataset, column, true);
				}
			} else if(extraHandler instanceof Json_Document) {
				StringBuilder fileName = new StringBuilder();
				MIRConnectionNamespace nameSpace = MIRBridgeLib.getConnectionNamespace(model, contentUrl, fileName);
				MIRStoreConnection conn = MIRBridgeLib.getStoreConnection(nameSpace);
				conn.setStoreType((byte)2);
				setConnectionProperty(conn, "URL", contentUrl);
				MIRFlatTextFile file = Util.createFile(nameSpace,getFileName(fileName));
				connectSourceTable(file, dataset);

				// Unlike the Csv branch, an empty encoding is also skipped here.
				if(encoding != null && !encoding.isEmpty()) {
					file.getFlatFileDescriptor().setCodePage(encoding);
				}

				List<Selection> navigationSelections = getNavigationParameters(extraHandler);
				if(navigationSelections.size() > 0){
					for(Selection selection : navigationSelections) {
						if(selection  instanceof NamedSelection) {
							NamedSelection namedSelection = (NamedSelection) selection;
							dataset.setUniqueName(namedSelection.getName(), '_');
						} else if(selection  instanceof ColumnSelection) {
							ColumnSelection columnSelection = (ColumnSelection) selection;
							MIRDataAttribute col = (MIRDataAttribute) Util.getPreviousStepColumn(dataset, columnSelection.getName(), true);
							dataset = Util.createStepClassifier(col, extraHandler.getStepsNamespace());
						}
					}
				}
			} else if(extraHandler instanceof Lines_FromBinary) {
				StringBuilder fileName = new StringBuilder();
				MIRConnectionNamespace nameSpace = MIRBridgeLib.getConnectionNamespace(model, contentUrl,options,fileName);
				MIRStoreConnection conn = MIRBridgeLib.getStoreConnection(nameSpace);
				conn.setStoreType((byte)2);
				setConnectionProperty(conn, "URL", contentUrl);
				connectSourceTable(Util.createFile(nameSpace,getFileName(fileName)), dataset);
			} else if(extraHandler instanceof Pdf_Tables) {
				String table = null;
				for (RowSelection selection : selections) {
					table = selection.getColumnCriteria("Id");
				}
				StringBuilder fileName = new StringBuilder();
				MIRConnectionNamespace nameSpace = MIRBridgeLib.getConnectionNamespace(model, contentUrl,fileName);
				MIRStoreConnection conn = MIRBridgeLib.getStoreConnection(nameSpace);
				conn.setStoreType((byte)2);
				nameSpace = Util.getConnectionNamespace(nameSpace, getFileName(fileName));
				MIRFlatTextFile file =  Util.createFile(nameSpace,table);
				connectSourceTable(file, dataset);
			} else if(extraHandler instanceof Web_Page) {
				StringBuilder fileName = new StringBuilder();
				MIRConnectionNamespace nameSpace = MIRBridgeLib.getConnectionNamespace(model, contentUrl, options,fileName);
				MIRStoreConnection conn = MIRBridgeLib.getStoreConnection(nameSpace);
				conn.setStoreType((byte)2);
				MIRFlatTextFile file = Util.createFile(nameSpace,getFileName(fileName));
				connectSourceTable(file, dataset);
			} else if(extraHandler instanceof Xml_Tables) {
				StringBuilder fileName = new StringBuilder();
				MIRConnectionNamespace nameSpace = MIRBridgeLib.getConnectionNamespace(model, contentUrl,fileName);
				MIRStoreConnection connection = MIRBridgeLib.getStoreConnection(nameSpace);
				connection.setStoreType((byte)2);
				connection.setSystemType("XML ODBC");
				MIRFlatTextFile file =  Util.createFile(nameSpace,getFileName(fileName));
				connectSourceTable(file, dataset);
			}
		}
		return dataset;
	}

	/**
	 * Falls back to "index.html" when the URL yields no file name, for example an address ending
	 * in a slash.
	 */
	private String getFileName(StringBuilder fileName) {
		String ret = fileName.toString();
		if(ret.isEmpty()) {
			ret = "index.html";
		}
		return ret;
	}


	/**
	 * Runs postProcess on every queued source in resolution order, then empties the set, so a
	 * second call does nothing until new sources are queued. If a postProcess call throws, the set
	 * is not cleared.
	 */
	public static void postProcessIncompleteDataSources() {
		for(PowerQueryDataSource dataSource : incompleteDataSources) {
			dataSource.postProcess();
		}
		incompleteDataSources.clear();
	}

	/**
	 * Both Analysis Services kinds get the same treatment: every data attribute of the data set,
	 * in position order, goes to postProcessFeature. The raw List cast relies on
	 * getFeatureByPosition holding only features.
	 */
	private void postProcess() {
		if(initialHandler instanceof AnalysisServices_Database) {
			List<MIRFeature> features = (List<MIRFeature>) (List) dataset.getFeatureByPosition();
			for(MIRFeature feature : features) {
				if(feature instanceof MIRDataAttribute) {
					MIRDataAttribute attribute = (MIRDataAttribute) feature;
					postProcessFeature(attribute);
				}
			}
		} else if(initialHandler instanceof AnalysisServices_Databases) {

			List<MIRFeature> features = (List<MIRFeature>) (List) dataset.getFeatureByPosition();
			for(MIRFeature feature : features) {
				if(feature instanceof MIRDataAttribute) {
					MIRDataAttribute attribute = (MIRDataAttribute) feature;
					postProcessFeature(attribute);
				}
			}
		}
	}

	/**
	 * Returns the dot-separated parts in order, each with its brackets still attached. For
	 * example, "[Date].[Calendar].[Month]" gives three parts.
	 */
	private List<String> getNameParts(String name) {
		List<String> ret = new ArrayList<>();
		Matcher matcher = Pattern.compile(LIST_OF_NAMES).matcher(name);
		while(matcher.find()) {
			ret.add(matcher.group(1));
		}
		return ret;
	}

	/**
	 * Delegates to MIRBridgeLib.removeQuotes. It is applied to each part from getNameParts before
	 * the part is used as a model name.
	 */
	private static String removeSquareBrackets(String name) {
	    return MIRBridgeLib.removeQuotes(name);
	}

	/**
	 * Only a non-star attribute whose physical name is wrapped in brackets is mapped. Three parts
	 * give dimension, hierarchy and attribute. When the hierarchy equals the attribute, as in
	 * [Product].[Color].[Color], a plain dimension attribute is used. Two parts give dimension and
	 * attribute. Any other count is left unmapped. cubeSchema must already be set.
	 */
	private void postProcessFeature(MIRDataAttribute attribute) {
		String logicalLocation = MIRBridgeLib.getPhysicalName(attribute);
		if(!Util.isStar(attribute) && logicalLocation.startsWith("[") && logicalLocation.endsWith("]")) {
			List<String> nameParts = getNameParts(logicalLocation);
			if(nameParts.size() == 3) {
				String dimensionName = removeSquareBrackets(nameParts.get(0));
				String hierarchyName = removeSquareBrackets(nameParts.get(1));
				String attributeName = removeSquareBrackets(nameParts.get(2));
				MIRDimension dimension = TabularModelUtil.createConnectionDimension(cubeSchema, dimensionName);
				MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(dataset, true);
				// The dimension is added as a source of the data set for every mapped column, not
				// once per data set.
				MIRBridgeLib.addSourceClassifier(classifierMap, dimension);
				MIRFeature feature = null;
				if(hierarchyName.equals(attributeName)) {
					feature = TabularModelUtil.createDimensionAttribute(dimension, attributeName, false);
				} else {
					MIRDimensionHierarchy hierarchy =  TabularModelUtil.createDimensionHierarchy(dimension,hierarchyName);
					MIRDimensionHierarchyLevel level = TabularModelUtil.createDimensionHierarchyLevel(dimension, hierarchy, attributeName);
					MIRLevelAttribute before = TabularModelUtil.createDimensionHierarchyLevelAttribute(level, attributeName);
					feature = TabularModelUtil.createDimensionAttribute(dimension,attributeName, false);
					// The level attribute is tied to the dimension attribute only if it has none
					// yet, so a repeated column does not add a second tie.
					if(before.getDimensionAttribute() == null && feature instanceof MIRDimensionAttribute) {
						before.addDimensionAttribute((MIRDimensionAttribute)feature);
					}
				}
				MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(attribute, true);
				MIRBridgeLib.addSourceFeature(featureMap, feature);
			} else if(nameParts.size() == 2) {
				String dimensionName = removeSquareBrackets(nameParts.get(0));
				String attributeName = removeSquareBrackets(nameParts.get(1));
				MIRDimension dimension = TabularModelUtil.createConnectionDimension(cubeSchema, dimensionName);
				MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(dataset, true);
				MIRBridgeLib.addSourceClassifier(classifierMap, dimension);
				MIRFeature dimensionAttribute = TabularModelUtil.createDimensionAttribute(dimension,attributeName, false);
				MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(attribute, true);
				MIRBridgeLib.addSourceFeature(featureMap, dimensionAttribute);
			}
		}
	}

	/**
	 * Adds the source to the data set's classifier map and maps a "*" column of the source, with
	 * lineage option 256, onto the data set's "*" step column. A null destination does nothing.
	 */
	private void connectSourceTable(MIRClassifier source, MIRDataSet destination) {
		if(destination != null) {
			MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(destination, true);
			MIRBridgeLib.addSourceClassifier(classifierMap, source);
			MIRFeature starColumn = Util.createDatabaseColumn(source, "*", false, CollationMode.CaseSensitive, true);
			starColumn.setLineageOption(256);
			MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(Util.getStepColumn(destination, "*", true),true);
			MIRBridgeLib.addSourceFeature(featureMap, starColumn);

		}
	}

	/**
	 * The dimension counterpart of connectSourceTable: the "*" is a dimension attribute instead of
	 * a database column. A null destination does nothing.
	 */
	private void connectSourceDimension(MIRDimension source, MIRDataSet destination) {
		if(destination != null) {
			MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(destination, true);
			MIRBridgeLib.addSourceClassifier(classifierMap, source);
			MIRFeature starColumn = TabularModelUtil.createDimensionAttribute(source, "*",false);
			starColumn.setLineageOption(256);
			MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(Util.getStepColumn(destination, "*", true),true);
			MIRBridgeLib.addSourceFeature(featureMap, starColumn);

		}
	}


	public PowerQueryHandlerBase getExtraHandler() {
		return extraHandler;
	}

	/**
	 * Must be called before the contents' navigation selections are added, because
	 * addNavigationParameter routes by the handler set at that moment.
	 */
	public void setExtraHandler(PowerQueryHandlerBase extraHandler) {
		this.extraHandler = extraHandler;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	/**
	 * Collected names are used only when extraHandler is Csv_Document or Html_Table.
	 */
	public void addColumn(String pipeColumn) {
		this.columns.add(pipeColumn);
	}
	
	/**
	 * Null unless an Analysis Services branch ran in resolveDataSet.
	 */
	public MIRConnectionPackage getCubeSchema() {
		return cubeSchema;
	}
	
	/**
	 * Looks up, through MIRUdpLib.fetchPropertyType, the property type named by property for the
	 * element's type. The call passes the group "Connection" and the type "SQL_VARCHAR".
	 */
	private static  MIRPropertyType getConnectionProperty(MIRModel model,MIRElement element, String property) {
		return  MIRUdpLib.fetchPropertyType(model,element.getElementType(),property, (byte)0, "Connection","","SQL_VARCHAR",true,"");
	}
	
	/**
	 * Used by the file branches to record the content URL on the connection under the key "URL".
	 */
	private static void setConnectionProperty(MIRStoreConnection connection,String key, String value) {
		MIRPropertyType propertyType = getConnectionProperty(connection.getModel(),connection,key);
		MIRUdpLib.setPropertyValue(propertyType, value , connection);
	}
	
	/**
	 * Deduplicates by connection string, not by connection name. Two names sharing one string
	 * therefore produce a single warning.
	 */
	private static void complainUnknownDSN(String connectionName,String connectionString) {
		if(!unknownDSNs.contains(connectionString)) {
			unknownDSNs.add(connectionString);
			MBC_SSASDX.WRN_ODBC_CONNECTION.log(new Object[]{connectionName,connectionString});
		}
	}

	public void setContainer(String container) {
		this.container = container;
	}

	/** A data source is no model class. */
	@Override
	public short getElementType() {
		return -1;
	}
}
