/*
 * Imports one Qlik Sense app through the engine API into a store model. The load script and its
 * execution logs become table datasets with lineage to database, QVD, file and binary-app
 * connections. Sheets, stories, master dimensions and master measures become report pages, report
 * items and expression datasets. run decodes options, importQlikSenseApp builds the model,
 * importQVF drives a fixed order of steps (metadata tables and script, then dimensions, measures,
 * sheets and stories, then expression parsing), and summarizeConnection splits store connections
 * into separate connection models. Later steps read state that earlier steps leave in fields: the
 * current tables package, renamed and dropped table names, the sheet-id map and per-object side
 * data, so the order must be kept. Failures inside the import steps are collected, and the first
 * one is rethrown after stories are imported.
 */
package MITI.bridges.qliksense.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRConnectionSummarizer;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.bridgelib.Point2D;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.qliksense.Import.QlikSenseObject.Connection;
import MITI.bridges.qliksense.Import.QlikSenseObject.Dimension;
import MITI.bridges.qliksense.Import.QlikSenseObject.Field;
import MITI.bridges.qliksense.Import.QlikSenseObject.Measure;
import MITI.bridges.qliksense.Import.QlikSenseObject.Sheet;
import MITI.bridges.qliksense.Import.QlikSenseObject.SheetObject;
import MITI.bridges.qliksense.Import.QlikSenseObject.Slide;
import MITI.bridges.qliksense.Import.QlikSenseObject.Story;
import MITI.bridges.qliksense.Import.QlikSenseObject.Table;
import MITI.bridges.qliksense.Import.ScriptParser.FieldsFound;
import MITI.bridges.qliksense.Import.ScriptParser.LogLine;
import MITI.bridges.qliksense.Import.ScriptParser.QlikSenseBinaryStatement;
import MITI.bridges.qliksense.Import.ScriptParser.QlikSenseLoadStatement;
import MITI.bridges.qliksense.Import.ScriptParser.QlikSenseRenameStatement;
import MITI.bridges.qliksense.Import.ScriptParser.QlikSenseSqlStatement;
import MITI.bridges.qliksense.Import.ScriptParser.QlikSenseStatement;
import MITI.bridges.qliksense.Import.ScriptParser.ScriptParser;
import MITI.bridges.qliksense.Import.ScriptParser.StatementParser;
import MITI.bridges.qliksense.Import.WebSocketClient.IController;
import MITI.bridges.qliksense.Import.Wrappers.QlikEngineAPIWrapper;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRQlikSense.MBI_QS;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRConnectionUsageType;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRExpression;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFilter;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportAttribute;
import MITI.sdk.MIRReportAxis;
import MITI.sdk.MIRReportChart;
import MITI.sdk.MIRReportDataSet;
import MITI.sdk.MIRReportField;
import MITI.sdk.MIRReportItem;
import MITI.sdk.MIRReportList;
import MITI.sdk.MIRReportMatrix;
import MITI.sdk.MIRReportPage;
import MITI.sdk.MIRReportRectangle;
import MITI.sdk.MIRReportTable;
import MITI.sdk.MIRReportText;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;
import MITI.util.StringDigest;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * Implements import, test and browse. browse returns null, and test only decodes the options.
 */
public class MIRQlikSenseAppImport extends JavaBridge implements ModelImport, ModelTest, Browse {

	public IController qlikSenseControler;
	/**
	 * Appended after every statement whenever script text is accumulated on a dataset's classifier
	 * map, so each statement stays on its own line.
	 */
	private static final String EOL = "\r\n";
	public static final String PROPERTY_USAGE_BI = "BI";
	public static final String TABLE_NAME_PLACE_HOLDER = "$TableName$";

	/**
	 * Security mode handed to the engine API wrapper; the server branch of
	 * createWebsocketController always passes CERTIFICATE.
	 */
	public enum WEBSOCKET_SECURITY_TYPE {
		TOKEN,
		CERTIFICATE;
	}

	/**
	 * Visual types already reported as unknown, so each unknown type is logged once per importer
	 * instance.
	 */
	private Set<String> unknownVisualTypes = new HashSet<String>();

	// Maps Qlik Sense visualization types to report item types
	private static Map<String, Short> visualTypes = new TreeMap<String, Short>(String.CASE_INSENSITIVE_ORDER);
	static {
		// Keys are compared case-insensitively, so 'BarChart' and 'barchart' give the same code.
		// The short code chooses the importer in importSheetObject: 121 goes to importGraph, 126
		// to importPivotTable, 132 to importTable, 125 to importFilterPane and 133 to a text
		// object or chart.
		visualTypes.put("barchart", (short) 121);
		visualTypes.put("combochart", (short) 121);
		visualTypes.put("gauge", (short) 121);
		visualTypes.put("linechart", (short) 121);
		visualTypes.put("piechart", (short) 121);
		visualTypes.put("scatterplot", (short) 121);
		visualTypes.put("kpi", (short) 121);
		visualTypes.put("auto-chart", (short) 121);
		visualTypes.put("waterfallchart", (short) 121);
		visualTypes.put("map", (short) 121);
		visualTypes.put("treemap", (short) 121);
		visualTypes.put("distributionplot", (short) 121);

		visualTypes.put("pivot-table", (short) 126);
		visualTypes.put("table", (short) 132);
		visualTypes.put("filterpane", (short) 125);
		visualTypes.put("text-image", (short) 133);
	}

	/**
	 * Side data per model object (semantic flag, source statement, sheet-grid coordinates),
	 * created lazily by getObjectUserData. As a TreeMap it depends on the ordering of MIRObject
	 * keys.
	 */
	private TreeMap<MIRObject, ObjectUserData> ouds = new TreeMap<MIRObject, ObjectUserData>();

	boolean foundQlikViewFile = false;

	/**
	 * Replaced during dimension and measure import and again in importQVF just before report
	 * expressions are parsed.
	 */
	private ExpressionParser expressionParser = null;

	public MIRLogger log = MIRLogger.getLogger();

	/**
	 * Engine API session created by createWebsocketController and closed at the end of importQVF.
	 * Every fetch of tables, script, sheets and stories must happen between those two calls.
	 */
	protected QlikEngineAPIWrapper qlikSenseApi;
	MIRMixManager xmiManager = null;
	/**
	 * Replaced with a new model at every importQlikSenseApp call; nearly every method here adds to
	 * it.
	 */
	public MIRStoreModel theModel;

	/**
	 * Package that script datasets currently go into; importQVF replaces it for each execution
	 * log. getLogicalTable and the store, rename and binary handlers read this field, not the
	 * package argument they are passed.
	 */
	public MIRDesignPackage tablePackage;
	/**
	 * Maps a script table name to the name of the dataset actually created for it, when a
	 * unique-name rule or a field-count split gave it another name; STORE statements translate
	 * table names through it.
	 */
	public Map<String, String> changedNames = new HashMap<String, String>();

	/**
	 * Receives the script variables found by the script parser.
	 */
	private MIRReportDataSet variableFields;
	/**
	 * Report dataset with one attribute per app field, each mapped from the matching column of the
	 * metadata datasets.
	 */
	private MIRReportDataSet userFields;

	/**
	 * From -file.path: a path to its replacement. It is handed to the script parser and to
	 * ScriptParser.replaceFilepathes, and LinkedHashMap keeps the option order.
	 */
	public Map<String, String> filePathMap = new LinkedHashMap<String, String>();
	/**
	 * From -directory: a directory path with a trailing backslash, mapped to its replacement
	 * directory; read by getDirectoryPath.
	 */
	public Map<String, String> directoryPathMap = new HashMap<String, String>();
	/**
	 * False only when the misc options contain -log.notavailable. While true, a missing sole log
	 * folder or a missing log file makes script import fail.
	 */
	protected boolean requireLog = true;

	protected boolean isInformatica = false;
	/**
	 * From -backup: when set, the log file that was found is copied into its 'logfiles' subfolder.
	 */
	protected String backup = null;
	/**
	 * Extra log folders from -cluster.log.folder, searched after the main configured log folder.
	 */
	public Set<String> clusterLogFolders = new HashSet<String>();
	/**
	 * From -restore: when set, logs are read only from its 'logfiles' subfolder, and the folder is
	 * not walked for subfolders.
	 */
	protected String restore = null;

	// Data type converter variables
	protected MIRDataTypeConverter fieldDataTypeConverter;
	/**
	 * Data store version that the field type converter is built for and that is set on the model.
	 */
	protected MIRDataStoreVersion fieldDataStoreVersion = new MIRDataStoreVersion("QLIKVIEW", 11, 0, 0);

	/**
	 * Database type from a -database.type entry without a DSN; used for any DSN that has no entry
	 * of its own.
	 */
	private String defaultConnectionType = "";
	/**
	 * DSN name to database type, from '-database.type' entries of the form DSN=type.
	 */
	private Map<String, String> connectionDBTypes = new HashMap<String, String>();

	//Report variables
	private Map<String, MIRReportPage> sheets = new HashMap<String, MIRReportPage>();
	/**
	 * DSNs that got no configured type and fell back to ODBC.
	 */
	private Set<String> unknownParameters = new HashSet<String>();

	/**
	 * Separate parsers for SQL and LOAD text. parseClassifierExpression sets their context fields
	 * before each parse and resets some of them afterwards, so their state carries from one call
	 * to the next.
	 */
	private StatementParser sqlStatementParser = new StatementParser(this, 17, 0);
	private StatementParser loadStatementParser = new StatementParser(this, 17, 9);
	/**
	 * Set by a -directory entry whose key has at most two characters.
	 */
	private String defaultSourceDirectory = "";

	public MIRReport theReport;
	/**
	 * Report dataset with one attribute per distinct expression text; importExpression reuses an
	 * attribute when the normalized text matches exactly, so equal expressions share it.
	 */
	private MIRReportDataSet expressionFields;
	private Map<String, Connection> connections;
	private Map<String, Dimension> dimensions;
	private Map<String, Measure> measures;
	/**
	 * Assigned at each import even when the app has no master dimensions; added to the model only
	 * when it has some. Report lookups search it by native id.
	 */
	public MIRDesignPackage dimPackage;
	/**
	 * Assigned at each import even when the app has no master measures; it joins the model only
	 * when there are some.
	 */
	public MIRDesignPackage measurePackage;
	public String applicationVersion = "";

	protected List<String> whiteList = new ArrayList<>();
	/**
	 * Failures from the import steps, kept so that one failing step does not stop the others;
	 * importQVF rethrows the first one before expressions are parsed.
	 */
	private List<MIRException> appImportExceptions = new ArrayList<>();
	/**
	 * Last numeric suffix given per table name to datasets split off because their field count
	 * differed.
	 */
	private Map<String, Integer> sameNameDatastes = new HashMap<>();
	/**
	 * Latest field list seen per table name; createUniqueDataset compares against its count when
	 * the existing dataset has no features yet.
	 */
	private Map<String, FieldsFound> fieldsFounds = new HashMap<>();
	/**
	 * Tables named in DROP statements; the next getLogicalTable call for that name renames the old
	 * dataset and removes the entry.
	 */
	private Map<String, String> droppedTables = new HashMap<>();
	/**
	 * Names of datasets built from table metadata; createUniqueDataset never splits these by field
	 * count.
	 */
	private Map<String, String> tableCreatedFromMetadata = new HashMap<>();
	/**
	 * MD5 of the app id, set in importQVF and used in the names given to dropped datasets.
	 */
	private String modelDigest;

	protected WEBSOCKET_SECURITY_TYPE security_type = WEBSOCKET_SECURITY_TYPE.CERTIFICATE;

	/**
	 * Connection and package for the script's BINARY statement, created during script import and
	 * filled by importBinaryStatement at its end.
	 */
	public MIRStoreConnection binaryConnection = null;
	public MIRConnectionPackage binaryConnPackege = null;
	/**
	 * When false, QVD class names are upper-cased, so file paths that differ only in case share
	 * one class.
	 */
	public boolean isCaseSensetive = false;
	/**
	 * Set by -qvd.as.file; STORE targets then become flat text files in a data package instead of
	 * QVD classes.
	 */
	public Boolean qvdAsFile = false;
	/**
	 * Set by -force.no.data; isNoData then answers true without looking for logs.
	 */
	public Boolean forceNoData = false;
	/**
	 * Set by -no.data; isNoData then answers true only when a readable log exists for the app.
	 */
	public Boolean noData = false;
	public Boolean mergeLogs = false;
	public ImportOptions importOptions;
	/**
	 * Request timeout handed to the engine wrapper; -websocket.timeout overrides it, and a value
	 * that isn't an integer is logged and ignored.
	 */
	public int websocketTimeout = 30;
	/**
	 * Static, so the counter keeps rising across imports in the same JVM; together with
	 * modelDigest it keeps the names of dropped datasets distinct.
	 */
	private static int uniqueRemovedTable;

	/**
	 * The cast raises ClassCastException if importOptions holds another ImportOptions subtype.
	 */
	public QlikSenseServerImportOptions getImportOptions() {
		return (QlikSenseServerImportOptions) importOptions;
	}

	public MIRDirectoryStructureModel browse(String path, BridgeOptions options) throws MIRException {
		return null;
	}

	/**
	 * Creates an origin for this bridge class, attaches it to the given model and names it after
	 * the model.
	 */
	public static MIRMetadataOrigin createMetadataOriginGeneric(MIRModel theModel) {
		MIRMetadataOrigin metadataOrigin1 = generateMetadataOrigin(MIRQlikSenseAppImport.class);
		theModel.addMetadataOrigin(metadataOrigin1);
		metadataOrigin1.setName(theModel.getName());
		return metadataOrigin1;
	}

	/**
	 * Decodes the options, applies the misc settings and imports the app through
	 * importQlikSenseApp.
	 */
	public MIRStoreModel run(BridgeOptions options) throws MIRException {
		decodeOptions(options);
		processCustomizationOption();
		// The app-id option is passed as appName and the app-name option as qlikViewName; a fresh
		// store content and folder receive the result, and the last argument is the request
		// attempt count.
		return importQlikSenseApp(importOptions, options.getValue(MBI_QS.BP_APP_ID), options.getValue(MBI_QS.BP_APP_NAME), options.getValue(MBI_QS.BP_MODIFIED_DATE),
				options.getValue(MBI_QS.BP_STREAM_NAME), websocketTimeout, new MIRStoreContent(), new MIRDirectoryStructureModel(), 10194315);
	}

	/**
	 * Builds a new model for one app: it sets the origin and the field type converter, imports the
	 * app only when appName is non-empty, then splits off connection models. Any exception is
	 * logged and wrapped in MIRException.
	 */
	public MIRStoreModel importQlikSenseApp(ImportOptions options, String appName, String qlikViewName,
			String dateModified, String streamName, int requestTimeout, MIRStoreContent supplierStoreContent,
			MIRDirectoryStructureModel folder, int requestAttemtsCount) throws MIRException {

		theModel = new MIRStoreModel();
		theModel.setNativeId(supplierStoreContent.getNativeId());

		MBI_QS.IMPORTING_FILE.log(qlikViewName);
		// The cast fails for option objects that are not server options.
		importOptions = (QlikSenseServerImportOptions) options;
		// Applies the misc options again, because this public entry point can be reached without
		// going through run.
		this.processCustomizationOption();

		try {

			MIRMetadataOrigin metadataOrigin = generateMetadataOrigin();
			theModel.addMetadataOrigin(metadataOrigin);
			metadataOrigin.setToolVersion(applicationVersion);
			metadataOrigin.setFormatVersion(applicationVersion);

			// Set the data type converter
			fieldDataTypeConverter = new MIRDataTypeConverter(fieldDataStoreVersion, "QLIKVIEW");

			// Without an app id nothing is fetched, and the model only carries its origin when
			// connections are summarized.
			if (appName != null && !appName.isEmpty()) {
				metadataOrigin.setFormatName("qvf");
				importQVF(null, appName, qlikViewName, dateModified, this.whiteList,
						streamName, options.misc, requestTimeout, requestAttemtsCount);
				metadataOrigin.setProfileId(ProfileIds.QLIKSENSE__APP);
			}
			// Runs even for an empty model, so the supplier content always receives the model.
			summarizeConnection(folder, supplierStoreContent);

		} catch (Exception v) {
			BLIB.DBG_DEBUG.log(v, v.getMessage());
			throw new MIRException(v);
		}

		return theModel;
	}

	protected void summarizeConnection(MIRDirectoryStructureModel folder,
			MIRStoreContent supplierStoreContent) throws MIRException {
		// Serializes threads that pass the same folder, since connection store contents are looked
		// up in it and added to it.
		synchronized (folder) {

			// The order matters: the manager processes connections first, empty connections are
			// removed, types are factorized, and only then is the model added to the supplier
			// content.
			MIRConnectionManager.getInstance().processConnections(theModel);

			cleanupStoreConnection();
			MIRTypeLib.factorizeTypes(this.theModel);
			supplierStoreContent.addModel(this.theModel);

			for (MIRStoreConnection sconn : this.theModel.getStoreConnections()) {
				// Usage is read for every connection, but only store types 0 and 2 get their own
				// connection model and a MIRConnection linking this model's content to it.
				byte usage = MIRQlikMultiModelCommon.getConnectionUsage(sconn, theModel);
				if (sconn.getStoreType() == 0 || sconn.getStoreType() == 2) {
					MIRStoreContent dbStoreContent = createConnectionModel(sconn, folder, theModel, isInformatica);
					MIRConnection conn = new MIRConnection();
					conn.setName(sconn.getName());
					conn.setUsage(usage);
					conn.addClientContent(theModel.getContent());
					conn.addSupplierStoreContent(dbStoreContent);

				}
			}

			MIRConnectionSummarizer.summarizeConnections(this.theModel, false);
		}
	}

	/**
	 * Removes store connections that ended with no packages and no namespaces. They are collected
	 * first and deleted afterwards, because deleting while walking getStoreConnections would
	 * change the collection being walked.
	 */
	protected void cleanupStoreConnection() {
		ArrayList<MIRStoreConnection> deletionQueue = new ArrayList<MIRStoreConnection>();
		for (MIRStoreConnection storeConnection : theModel.getStoreConnections()) {
			if ((storeConnection.getConnectionPackageCount() == 0) && (storeConnection.getConnectionNamespaceCount() == 0)) {
				deletionQueue.add(storeConnection);
			}
		}

		for (MIRStoreConnection storeConnection : deletionQueue) {
			storeConnection.delete();
		}
	}

	/**
	 * Drives the app import. It opens the engine session, creates the document package, report and
	 * three report datasets, imports metadata tables and script per log, then dimensions,
	 * measures, sheets and stories, rethrows the first collected failure, parses report
	 * expressions and closes the session.
	 */
	protected void importQVF(File f, String appName, String qlikViewName, String dateModified,
			List<String> whiteList, String streamName, String additionalParameters, int requestTimeout, int requestAttemtsCount)
			throws IOException, MIRException, URISyntaxException {

		// The digest of the app id later makes the names of dropped datasets unique to this app.
		StringDigest emd = StringDigest.getMd5();
		emd.update(appName);
		modelDigest = emd.toString();
		// Whether to work without data is decided before the wrapper exists and passed to its
		// constructor.
		createWebsocketController(f, appName, qlikViewName, dateModified, whiteList,
				qlikSenseControler, requestTimeout, requestAttemtsCount, this.isNoData(f, appName, this.noData));
		theModel.setName(qlikViewName);
		theModel.setStoreType((byte) 4);
		theModel.setNativeType("QVF");
		// Stores the stream name as a BI string property on the model.
		MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(theModel, (short) 2, "StreamName", (byte) 0, PROPERTY_USAGE_BI, "", "SQL_VARCHAR", true), streamName, theModel);

		// The engine version is read once the session exists.
		applicationVersion = qlikSenseApi.GetVersion();

		MIRDataTypeLib.setDataStore(theModel, fieldDataStoreVersion);

		// A fixed 'Document' package holds the report; its three datasets collect app fields,
		// expressions and script variables.
		MIRDesignPackage docPkg = new MIRDesignPackage();
		docPkg.setName("Document");
		docPkg.setUserDefined(false);
		theModel.addDesignPackage(docPkg);

		theReport = new MIRReport();
		theReport.setName(qlikViewName);
		docPkg.addNamespaceElement(theReport);

		userFields = new MIRReportDataSet();
		userFields.setName("Fields");
		theReport.addClassifier(userFields);

		expressionFields = new MIRReportDataSet();
		expressionFields.setName("Expressions");
		theReport.addClassifier(expressionFields);

		variableFields = new MIRReportDataSet();
		variableFields.setName("Variables");
		theReport.addClassifier(variableFields);

		List<File> logs = new ArrayList<>();
		// A positive logsCount imports several execution logs, each into its own tables package.
		// Otherwise one 'Tables' package is used and proccessLogs picks the newest log. Errors
		// while listing logs are only logged and leave the list empty, which selects the
		// single-package path.
		int logsCount = this.importOptions.logsCount;
		if (logsCount > 0) {
			try {
				logs = this.getLogFiles(null, appName, importOptions.restore, this.clusterLogFolders, logsCount, this.importOptions);
			} catch (MIRException e) {
				BLIB.DBG_DEBUG.log(e.getMessage());
			} catch (IOException e) {
				BLIB.DBG_DEBUG.log(e.getMessage());
			}
		}
		// Metadata tables go in before the script with replaceExisting true, so script loads find
		// datasets already recorded in tableCreatedFromMetadata.
		if (logs.size() == 0) {
			tablePackage = new MIRDesignPackage();
			tablePackage.setName("Tables");
			tablePackage.setUserDefined(false);
			theModel.addDesignPackage(tablePackage);

			this.importTables(true);
			if (f != null) {
				importScript(f, null, null, dateModified, null);
			} else {
				importScript(null, appName, qlikViewName, dateModified, null);
			}
		} else {
			// Each log gets a fresh tables package. importTables(false) keeps the app field
			// attributes made for earlier logs and maps the new package's columns as further
			// sources of them.
			for (File log : logs) {
				tablePackage = new MIRDesignPackage();
				tablePackage.setName("Script Execution Log_" + log.getName());
				tablePackage.setNativeType("Script Execution Log");
				tablePackage.setUserDefined(false);
				theModel.addDesignPackage(tablePackage);
				this.importTables(false);
				if (f != null) {
					importScript(f, null, null, dateModified, log);
				} else {
					importScript(null, appName, qlikViewName, dateModified, log);
				}
			}
		}

		// Dimensions and measures must precede sheets, because sheet objects resolve them by
		// native id in dimPackage and measurePackage.
		this.importDimension();
		this.importMeasures();
		//Import sheets and stories
		int sheetPosition = importSheets();
		// Stories need the sheet pages registered by importSheets, and their positions continue
		// after the last sheet.
		importStories(sheetPosition);

		// Rethrows the first exception collected by any step, so report expressions are parsed
		// only after every step succeeded.
		for (MIRException ex : appImportExceptions) {
			if (ex instanceof MIRException) {
				throw (MIRException) ex;
			} else {
				break;
			}
		}

		// A fresh parser for report expressions; the parsers made for dimensions and measures had
		// dimMeasureParser set while they ran.
		this.expressionParser = new ExpressionParser(this);
		this.parseFeatureExpressions(expressionFields);
		// Conditions made by importCondition sit in report classifiers of element type 89, and
		// their expressions are parsed as well.
		for (MIRClassifier classifier : theReport.getClassifiers()) {
			if (classifier.getElementType() != 89) {
				continue;
			}
			this.parseFeatureExpressions(classifier);
		}
		qlikSenseApi.closeWebsocketSession();
	}

	/**
	 * Adds the readable .log files under logFolder to the shared logFiles list, sorts the whole
	 * list newest-created first, and trims files named after the app that sit beyond position
	 * logsCount. With logsCount 0 the list shrinks to the newest matching file.
	 */
	private static void getLogFile(File qvfFile, String appName, File logFolder, List<File> logFiles, String restore, int logsCount)
			throws IOException {
		File log = null;
		FileTime logFt = null;
		String qvfName = appName;
		// Without an app id the name comes from the .qvf file name, so 'Sales.qvf' gives 'Sales'.
		if (qvfName == null || qvfName.isEmpty()) {
			qvfName = qvfFile.getName().substring(0, qvfFile.getName().lastIndexOf(".qvf"));
		}
		List<File> folasList = new ArrayList<>();
		// A restore folder is read directly, without walking into subfolders.
		if (restore != null && !restore.isEmpty()) {
			folasList.add(logFolder);
		} else {
			// Folders named 'Script' anywhere under logFolder are preferred.
			folasList = Files.walk(logFolder.toPath())
					.filter(p -> p.toFile().getName().equals("Script")
							&& java.nio.file.Files.isDirectory(p))
					.map(p -> p.toFile()).collect(Collectors.toList());

			//Some times .log is not under Script folder
			if (folasList.size() == 0) {
				// Files.walk includes logFolder itself, so in this fallback the files of the top
				// folder are listed too.
				folasList = Files.walk(logFolder.toPath())
						.filter(p -> java.nio.file.Files.isDirectory(p)).map(p -> p.toFile()).collect(Collectors.toList());
			}
		}

		for (File folder : folasList) {
			File[] logg = folder.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					String name = pathname.getName().toLowerCase();
					return name.endsWith(".log") && !pathname.isDirectory() && pathname.canRead();
				}
			});
			if (logg != null) {
				logFiles.addAll(Arrays.asList(logg));

			}
		}

		//Sort log files by creation time, newest first
		logFiles.sort((left, right) -> {
			int result = 0;
			try {
				// Comparing right with left gives newest first; when the attributes of either file
				// can't be read, the pair counts as equal.
				result = Files.readAttributes(Paths.get(right.toURI()), BasicFileAttributes.class).creationTime()
						.compareTo(Files.readAttributes(Paths.get(left.toURI()), BasicFileAttributes.class)
								.creationTime());
			} catch (IOException e) {

			}
			return result;
		});

		// index counts every file in the sorted list, not only those named after the app. With
		// logsCount 2, a matching file at position 3 is removed while one at position 2 stays.
		int index = 1;

		for (ListIterator<File> iterator = logFiles.listIterator(); iterator.hasNext();) {
			File file = (File) iterator.next();
			String name = file.getName();
			// Only the part before the first dot is compared, so 'abc.host.log' matches the app
			// name 'abc'.
			int firstDotIndex = file.getName().indexOf(".");
			if (firstDotIndex != -1) {
				name = name.substring(0, firstDotIndex);
			}
			if (name.equals(qvfName)) {
				FileTime ft = Files.readAttributes(file.toPath(), BasicFileAttributes.class).creationTime();
				// Tracks the newest matching file by creation time, which becomes the only entry
				// when logsCount is 0.
				if (logFt == null || logFt.toMillis() < ft.toMillis()) {
					logFt = ft;
					log = file;
				}
				if (index > logsCount) {
					iterator.remove();
				}
			}
			index++;
		}
		// An empty list also leaves log null, so the list stays empty in that case.
		if (logsCount == 0 || logFiles.isEmpty()) {
			logFiles.clear();
			if (log != null) {
				logFiles.add(log);
			}
		}
	}

	/**
	 * The main configured folder comes first and cluster folders follow; this order decides whose
	 * log wins in proccessLogs and isNoData.
	 */
	public void getLogFolders(List<File> folders, ImportOptions importOptions, Set<String> logFolders) {
		folders.add(new File(((QlikSenseServerImportOptions) importOptions).qlikSenseLogFolder));
		for (String folder : logFolders) {
			folders.add(new File(folder));
		}
	}

	/**
	 * A restore folder replaces all configured folders. The same list goes to getLogFile for each
	 * existing folder, so files from later folders are sorted and trimmed together with earlier
	 * ones.
	 */
	public List<File> getLogFiles(File qvfFile, String appName, String restore, Set<String> logFolders, int logsCount,
			ImportOptions importOptions) throws MIRException, IOException {
		List<File> logFolders_ = new ArrayList<>();
		if (restore != null && !restore.isEmpty()) {
			logFolders_.add(new File(restore, "logfiles"));
		} else {
			this.getLogFolders(logFolders_, importOptions, logFolders);
		}
		List<File> logFiles = new ArrayList<>();
		for (File logFolder : logFolders_) {
			if (logFolder.exists()) {
				getLogFile(qvfFile, appName, logFolder, logFiles, restore, logsCount);
			}
		}
		return logFiles;
	}

	/**
	 * forceNoData gives true outright; otherwise noData makes the answer depend on finding a
	 * readable log for the app.
	 */
	private boolean isNoData(File f, String appName, boolean noData) throws IOException {
		boolean result = false;
		int logsCount = 0;
		if (forceNoData) {
			result = true;
		} else if (noData) {
			result = isNoData(f, appName);
		}
		return result;
	}

	/**
	 * Searches the folders in getLogFolders order and stops at the first that holds a log for the
	 * app; only then does the answer become true.
	 */
	protected boolean isNoData(File qvfFile, String appName) throws IOException {
		boolean isNoData = false;
		List<File> folders = new ArrayList<>();
		this.getLogFolders(folders, importOptions, this.clusterLogFolders);
		File log = null;
		for (File folder : folders) {
			if (folder.exists()) {
				log = getLogFile(qvfFile, appName, folder);
				if (log != null) {
					break;
				}
			}
		}
		if (log != null && log.exists() && !log.isDirectory() && log.canRead()) {
			isNoData = true;
		}
		return isNoData;
	}

	/**
	 * A local .qvf file takes its creation and modification times from the file; a server app
	 * takes its modification date from the caller and the certificate, user and whitelist settings
	 * from the server options.
	 */
	protected void createWebsocketController(File qvfFile, String appName, String qlikViewName,
			String dateModified, List<String> whiteList, IController qlikSenseControler, int requestTimeout,
			int requestAttemtsCount, boolean isNoData) throws IOException, URISyntaxException, MIRException {
		if (qvfFile != null) {
			String fileName = qvfFile.getName();
			BasicFileAttributes atr = Files.readAttributes(qvfFile.toPath(), BasicFileAttributes.class);
			theModel.setCreationTime(new MIRDate(atr.creationTime().toString()));
			theModel.setModificationTime(new MIRDate(qvfFile.lastModified()));
			qlikSenseApi = new QlikEngineAPIWrapper(qvfFile,
					this.importOptions.qlikSenseEngineAPIUrl);
		} else {
			theModel.setModificationTime(new MIRDate(dateModified));
			qlikSenseApi = new QlikEngineAPIWrapper(appName,
					this.getImportOptions().qlikSenseEngineAPIUrl,
					this.getImportOptions().certificate,
					this.getImportOptions().certificate_string,
					this.getImportOptions().certificatePassword,
					this.getImportOptions().userDirectory,
					this.getImportOptions().user,
					this.backup,
					this.restore,
					whiteList,
					null,
					WEBSOCKET_SECURITY_TYPE.CERTIFICATE,
					requestTimeout,
					requestAttemtsCount,
					isNoData);
		}
	}

	/**
	 * Imports the stories in engine order, giving each the next page position after the sheets.
	 */
	private void importStories(int sheetPosition) throws IOException {
		List<Story> stories = qlikSenseApi.getStories();
		// The first failing story stops the rest, and its exception is kept for importQVF to
		// rethrow.
		try {
			for (Story story : stories) {
				this.importStory(story, sheetPosition);
				sheetPosition++;
			}
		} catch (Exception e) {
			this.appImportExceptions.add(new MIRException(e));
		}
	}

	/**
	 * Each slide becomes a rectangle positioned by its rank that references the sheet pages it
	 * shows; sheet ids missing from the sheets map are skipped.
	 */
	private void importStory(Story story, int sheetPosition) {
		String title = story.getName();
		MIRReportPage storyPage = new MIRReportPage();
		storyPage.setName(title);
		storyPage.setDescription(story.getDescription());
		storyPage.setNativeType("Story");
		storyPage.setNativeId(story.getqId());
		storyPage.setPosition((short) sheetPosition);

		theReport.addReportItem(storyPage);
		for (Slide slide : story.slides) {
			MIRReportRectangle rectangle = new MIRReportRectangle();
			rectangle.setNativeId(slide.getqId());
			rectangle.setPosition((short) slide.getRank());
			storyPage.addChildReportItem(rectangle);
			for (String sheetId : slide.sheetIds) {
				MIRReportPage sheet = this.sheets.get(sheetId);
				if (sheet != null) {
					rectangle.addReferencedReportItem(sheet);
				}
			}

		}
	}

	/**
	 * Returns the number of sheets imported before any failure, which is also the first free
	 * position for stories.
	 */
	private int importSheets() throws IOException {
		List<Sheet> sheetsList = qlikSenseApi.getSheets();
		int sheetPosition = 0;
		try {
			for (Sheet sheet : sheetsList) {
				importSheet(sheet, sheetPosition);
				sheetPosition++;
			}
		} catch (Exception e) {
			this.appImportExceptions.add(new MIRException(e));
		}
		return sheetPosition;
	}

	/**
	 * Builds a report page for the sheet, imports every sheet object onto it, then reorders the
	 * objects by their grid position.
	 */
	private void importSheet(Sheet sheet, int sheetPosition) {
		String title = sheet.getName();
		MBI_QS.IMPORTING_SHEET.log(title);
		MIRReportPage reportPage = new MIRReportPage();
		reportPage.setName(title);
		reportPage.setDescription(sheet.getDescription());
		reportPage.setNativeId(sheet.getqId());
		reportPage.setPosition((short) sheetPosition);

		theReport.addReportItem(reportPage);
		// Registered by native id so that story slides can reference the page.
		this.sheets.put(reportPage.getNativeId(), reportPage);
		for (SheetObject sheetObject : sheet.sheetObjects) {
			importSheetObject(sheetObject, reportPage);
		}
		// Positions are recomputed from the layout once every object of the sheet has been added.
		setPositionByCoordinates(reportPage);
	}

	/**
	 * Orders a page's children top to bottom, then left to right. Point2D holds (col, row), so
	 * rows are compared first: items at col 12 row 0 and col 0 row 6 get positions 0 and 1. Each
	 * child needs coordinates set by importRect.
	 */
	private void setPositionByCoordinates(MIRReportPage page) {
		Comparator<MIRReportItem> positionComparator = new Comparator<MIRReportItem>() {
			@Override
			public int compare(MIRReportItem o1, MIRReportItem o2) {
				Point2D p1 = getObjectUserData(o1).coordinates;
				Point2D p2 = getObjectUserData(o2).coordinates;
				int ret = p1.getY() - p2.getY();
				if (ret != 0) {
					return ret;
				}
				ret = p1.getX() - p2.getX();
				if (ret != 0) {
					return ret;
				}
				return 0;
			}
		};
		List<MIRReportItem> reportItems = page.getChildReportItemByPosition();
		Collections.sort(reportItems, positionComparator);
		short pos = 0;
		for (MIRReportItem reportItem : reportItems) {
			reportItem.setPosition(pos++);
		}
	}

	private void importSheetObject(SheetObject sheetObject, MIRReportPage page) {
		Short visualType = null;
		if (sheetObject.type != null) {
			// Null or unmapped types are logged once and then imported as charts with code 121.
			visualType = visualTypes.get(sheetObject.type);
		}
		if (visualType == null) {
			this.complainUnknownVisualType(sheetObject.type);
			visualType = (short) 121;
		}

		MIRReportItem mirReportItem = null;
		if (visualType == 121) {
			mirReportItem = importGraph(sheetObject, page, sheetObject.type.toString());
		} else if (visualType == 126) {//Pivot Table
			mirReportItem = importPivotTable(sheetObject, page);
		} else if (visualType == 132) {//Table
			mirReportItem = importTable(sheetObject, page);
		} else if (visualType == 125) {//Filterbox
			mirReportItem = importFilterPane(sheetObject, page);
		} else if (visualType == 133) {//Text Object
			// A text-image object with measures is imported as a chart whose native type is the
			// object type plus '_chart'; without measures it becomes a text or expression item.
			if (sheetObject.measureIds.size() > 0) {
				mirReportItem = importGraph(sheetObject, page, sheetObject.type.toString() + "_chart");
			} else {
				mirReportItem = importTextObject(sheetObject, page);
			}
		}
		if (mirReportItem != null) {
			// A calculation condition becomes a shared condition attached to the created item.
			if (!sheetObject.calcCondition.isEmpty()) {
				MIRCondition condition = importCondition(sheetObject.calcCondition);
				if (condition != null) {
					mirReportItem.addCondition(condition);
				}
			}
		}

	}

	private void complainUnknownVisualType(String type) {
		if (!this.unknownVisualTypes.contains(type)) {
			this.unknownVisualTypes.add(type);
			BLIB.DBG_DEBUG.log("Unknown sheet object: " + type);
		}
	}

	/**
	 * Falls back to the object type as the name when the created item has none, and records the
	 * object's grid coordinates.
	 */
	private MIRReportItem importTextObject(SheetObject sheetObject, MIRReportPage page) {
		String nativeId = sheetObject.getqId();
		MIRReportItem mirReportItem = importTextObjectProperties(sheetObject, sheetObject.getName(), page);
		if (mirReportItem != null) {
			if (mirReportItem.getName().isEmpty()) {
				mirReportItem.setName(sheetObject.type.toString());
			}
			mirReportItem.setNativeId(nativeId);
			mirReportItem.setNativeType(sheetObject.type.toString());
			this.importRect(sheetObject, mirReportItem);
		}
		return mirReportItem;
	}

	/**
	 * Joins master measure names and inline measure expressions with '+' after a leading '=';
	 * measures Sum(Sales) and Count(Id) give '=Sum(Sales)+Count(Id)'. Names already starting with
	 * '=' get no extra prefix. With nothing to join, the object's text becomes a plain text item.
	 */
	private MIRReportItem importTextObjectProperties(SheetObject sheetObject, String string, MIRReportPage page) {
		MIRReportItem mirReportItem = null;
		Map<String, String> measures = sheetObject.measureIds;
		String value = "";
		for (Map.Entry<String, String> entry : measures.entrySet()) {
			// Unknown measure ids are skipped and add nothing to the joined text.
			MIRFeature feature = this.importMeasureReference(entry.getKey());
			if (feature != null) {
				if (value.length() == 0) {
					if (!feature.getName().startsWith("=")) {
						value = "=";
					}
				} else {
					value += "+";
				}
				value += feature.getName();
			}
		}

		for (SheetObject.MeasureFieldExpression measureFieldExpression : sheetObject.measureFieldExpressions) {
			for (String expression : measureFieldExpression.measureFieldExpressions) {
				if (value.length() == 0) {
					if (!expression.startsWith("=")) {
						value = "=";
					}
					value += expression;
				} else {
					value += "+" + expression;
				}
			}
		}
		// A length above 1 leaves out a bare '='.
		if (value.length() > 1) {
			mirReportItem = this.importExpression(value, value, string, page);
		} else {
			mirReportItem = createReportText(sheetObject.text, "", page);
		}
		return mirReportItem;
	}

	/**
	 * Uses the value as the name when no name is given, and appends the text at the end of the
	 * page.
	 */
	private MIRReportText createReportText(String value, String name, MIRReportPage page) {
		MIRReportText mirReportText = new MIRReportText();
		mirReportText.setName(name.isEmpty() ? value : name);
		mirReportText.setValue(value);
		this.addChildReportItem(mirReportText, page);
		return mirReportText;
	}

	/**
	 * Filter panes become lists whose 'Dimensions' axis carries the listed fields; an untitled
	 * pane is named 'filterpane'.
	 */
	private MIRReportItem importFilterPane(SheetObject sheetObject, MIRReportPage page) {
		String nativeId = sheetObject.getqId();
		String title = sheetObject.getName();
		if (title.isEmpty()) {
			title = "filterpane";
		}
		MIRReportList mirReportList = new MIRReportList();
		mirReportList.setName(title);
		mirReportList.setNativeType(sheetObject.type.toString());
		mirReportList.setNativeId(nativeId);
		this.addChildReportItem(mirReportList, page);
		this.importTableProperties(sheetObject, mirReportList, "Dimensions");
		this.importRect(sheetObject, mirReportList);
		return mirReportList;
	}

	/**
	 * Stores the grid cell as (col, row) for the later ordering in setPositionByCoordinates.
	 */
	private void importRect(SheetObject sheetObject, MIRReportItem mirReportItem) {
		ObjectUserData oud = this.getObjectUserData(mirReportItem);
		oud.coordinates = new Point2D(sheetObject.col, sheetObject.row);
	}

	/**
	 * Tables put dimensions and measures together on a single 'Columns' axis; an untitled table is
	 * named 'table'.
	 */
	private MIRReportItem importTable(SheetObject sheetObject, MIRReportPage page) {
		String nativeId = sheetObject.getqId();
		String title = sheetObject.getName();
		if (title.isEmpty()) {
			title = "table";
		}
		MIRReportTable mirReportTable = new MIRReportTable();
		mirReportTable.setName(title);
		mirReportTable.setNativeType(sheetObject.type.toString());
		mirReportTable.setNativeId(nativeId);
		this.addChildReportItem(mirReportTable, page);
		this.importTableProperties(sheetObject, mirReportTable, "Columns");
		this.importRect(sheetObject, mirReportTable);
		return mirReportTable;
	}

	/**
	 * Pivot tables use the chart layout, with separate 'Dimensions' and 'Measures' axes.
	 */
	private MIRReportItem importPivotTable(SheetObject sheetObject, MIRReportPage page) {
		String nativeId = sheetObject.getqId();
		String title = sheetObject.getName();
		if (title.isEmpty()) {
			title = "pivot table";
		}

		MIRReportMatrix mirReportMatrix = new MIRReportMatrix();
		mirReportMatrix.setName(title);
		mirReportMatrix.setNativeId(nativeId);
		mirReportMatrix.setNativeType(sheetObject.type.toString());
		this.addChildReportItem(mirReportMatrix, page);
		this.importGraphProperties(sheetObject, mirReportMatrix);
		this.importRect(sheetObject, mirReportMatrix);
		return mirReportMatrix;
	}

	/**
	 * An untitled chart takes the object type as its name, and a title expression becomes a
	 * 'Title' field backed by an expression attribute.
	 */
	private MIRReportItem importGraph(SheetObject sheetObject, MIRReportPage page, String nativeType) {
		String nativeId = sheetObject.getqId();
		String title = sheetObject.getName();
		if (title.isEmpty()) {
			title = sheetObject.type.toString();
		}
		MIRReportChart mirReportChart = new MIRReportChart();
		mirReportChart.setName(title);
		mirReportChart.setNativeId(nativeId);
		mirReportChart.setNativeType(nativeType);
		this.addChildReportItem(mirReportChart, page);

		if (!sheetObject.getNameExpression().isEmpty()) {
			MIRReportField reportField = new MIRReportField();
			reportField.setName("Title");
			mirReportChart.addChildReportItem(reportField);
			MIRReportAttribute reportAttribute = this.importExpression(sheetObject.getNameExpression(), sheetObject.getNameExpression());
			reportField.addFeature(reportAttribute);
		}
		this.importGraphProperties(sheetObject, mirReportChart);
		this.importRect(sheetObject, mirReportChart);
		return mirReportChart;
	}

	/**
	 * Puts master dimensions, inline dimensions, master measures and inline measures on one axis
	 * named axisName, creating the axis the first time it is needed.
	 */
	private void importTableProperties(SheetObject sheetObject, MIRReportItem reportItem, String axisName) {
		Map<String, String> dimentions = sheetObject.dimensionIds;
		if (dimentions.size() > 0) {
			MIRReportAxis mirReportAxis = new MIRReportAxis();
			mirReportAxis.setName(axisName);
			this.addChildReportItem(mirReportAxis, reportItem);
			for (Map.Entry<String, String> entry : dimentions.entrySet()) {
				this.importDimension(entry, mirReportAxis);
			}
		}

		List<SheetObject.DimensionFieldExpression> dimensionFieldExpressions = sheetObject.dimensionFieldExpresions;
		if (dimensionFieldExpressions.size() > 0) {
			MIRReportAxis mirReportAxis = (MIRReportAxis) reportItem.getChildReportItem(axisName);
			if (mirReportAxis == null) {
				mirReportAxis = new MIRReportAxis();
				mirReportAxis.setName(axisName);
				this.addChildReportItem(mirReportAxis, reportItem);
			}
			int index = 0;
			for (SheetObject.DimensionFieldExpression fieldExpression : dimensionFieldExpressions) {
				String title = fieldExpression.name;
				// A single label applies to every inline dimension. Otherwise labels are taken by
				// index, and an expression past the end keeps its field name: labels Region and
				// Year over three expressions leave the third named by its field.
				if (sheetObject.dimensionFieldLables.size() == 1) {
					title = sheetObject.dimensionFieldLables.get(0);
				} else {
					try {
						title = sheetObject.dimensionFieldLables.get(index);
						index++;
					} catch (Exception e) {

					}
				}
				this.importExpression(fieldExpression.name, fieldExpression.expression, title, mirReportAxis);
			}
		}
		Map<String, String> measures = sheetObject.measureIds;
		if (measures.size() > 0) {
			MIRReportAxis mirReportAxis = (MIRReportAxis) reportItem.getChildReportItem(axisName);
			if (mirReportAxis == null) {
				mirReportAxis = new MIRReportAxis();
				mirReportAxis.setName(axisName);
				this.addChildReportItem(mirReportAxis, reportItem);
			}
			for (Map.Entry<String, String> entry : measures.entrySet()) {
				this.importMeasure(entry, mirReportAxis);
			}
		}

		List<SheetObject.MeasureFieldExpression> measureFieldExpressions = sheetObject.measureFieldExpressions;
		if (measureFieldExpressions.size() > 0) {
			MIRReportAxis mirReportAxis = (MIRReportAxis) reportItem.getChildReportItem("Columns");
			if (mirReportAxis == null) {
				mirReportAxis = new MIRReportAxis();
				mirReportAxis.setName(axisName);
				this.addChildReportItem(mirReportAxis, reportItem);
			}
			for (SheetObject.MeasureFieldExpression measureFieldExpression : measureFieldExpressions) {
				// An empty label takes the first expression's text, and that name then stays for
				// the rest of the group.
				String name = measureFieldExpression.label;
				for (String expression : measureFieldExpression.measureFieldExpressions) {
					if (name.isEmpty()) {
						name = expression;
					}
					MIRReportField export = this.importExpression(expression, expression, name, mirReportAxis);
				}
			}
		}
	}

	/**
	 * Same steps as importTableProperties, except that dimensions go on a 'Dimensions' axis and
	 * measures on a 'Measures' axis.
	 */
	private void importGraphProperties(SheetObject sheetObject, MIRReportItem mirReportItem) {
		Map<String, String> dimentions = sheetObject.dimensionIds;
		if (dimentions.size() > 0) {
			MIRReportAxis mirReportAxis = new MIRReportAxis();
			mirReportAxis.setName("Dimensions");
			this.addChildReportItem(mirReportAxis, mirReportItem);
			for (Map.Entry<String, String> entry : dimentions.entrySet()) {
				this.importDimension(entry, mirReportAxis);
			}
		}

		List<SheetObject.DimensionFieldExpression> dimensionFieldExpressions = sheetObject.dimensionFieldExpresions;
		if (dimensionFieldExpressions.size() > 0) {
			MIRReportAxis mirReportAxis = (MIRReportAxis) mirReportItem.getChildReportItem("Dimensions");
			if (mirReportAxis == null) {
				mirReportAxis = new MIRReportAxis();
				mirReportAxis.setName("Dimensions");
				this.addChildReportItem(mirReportAxis, mirReportItem);
			}
			int index = 0;
			for (SheetObject.DimensionFieldExpression fieldExpression : dimensionFieldExpressions) {
				String title = fieldExpression.name;
				if (sheetObject.dimensionFieldLables.size() == 1) {
					title = sheetObject.dimensionFieldLables.get(0);
				} else {
					try {
						title = sheetObject.dimensionFieldLables.get(index);
						index++;
					} catch (Exception e) {

					}
				}
				this.importExpression(fieldExpression.name, fieldExpression.expression, title, mirReportAxis);
			}
		}
		Map<String, String> measures = sheetObject.measureIds;
		if (measures.size() > 0) {
			MIRReportAxis mirReportAxis = new MIRReportAxis();
			mirReportAxis.setName("Measures");
			this.addChildReportItem(mirReportAxis, mirReportItem);
			for (Map.Entry<String, String> entry : measures.entrySet()) {
				this.importMeasure(entry, mirReportAxis);
			}
		}

		List<SheetObject.MeasureFieldExpression> measureFieldExpressions = sheetObject.measureFieldExpressions;
		if (measureFieldExpressions.size() > 0) {
			MIRReportAxis mirReportAxis = (MIRReportAxis) mirReportItem.getChildReportItem("Measures");
			if (mirReportAxis == null) {
				mirReportAxis = new MIRReportAxis();
				mirReportAxis.setName("Measures");
				this.addChildReportItem(mirReportAxis, mirReportItem);
			}
			for (SheetObject.MeasureFieldExpression measureFieldExpression : measureFieldExpressions) {
				String name = measureFieldExpression.label;
				for (String expression : measureFieldExpression.measureFieldExpressions) {
					if (name.isEmpty()) {
						name = expression;
					}
					MIRReportField export = this.importExpression(expression, expression, name, mirReportAxis);
				}
			}
		}
	}

	/**
	 * Wraps an expression attribute in a report field named name under parent; returns null when
	 * no attribute could be found or created.
	 */
	private MIRReportField importExpression(String field, String expression, String name, MIRReportItem parent) {
		MIRReportField reportField = null;
		MIRReportAttribute attribute = importExpression(field, expression);
		// When the visible name differs from the field, the attribute keeps its current name as
		// its physical name and takes the label as its unique name; an attribute reused under
		// another label is renamed again.
		if (attribute != null && !name.isEmpty() && !field.equals(name)) {
			attribute.setPhysicalName(attribute.getName());
			attribute.setUniqueName(name, '/');
		}
		if (attribute != null) {
			reportField = createReportField(attribute, name, parent);
		}
		return reportField;
	}

	private MIRReportAttribute importExpression(String field, String expression) {
		MIRReportAttribute reportAttribute = null;
		expression = expression.trim();
		field = field.trim();
		if (!expression.startsWith("=") && !expression.startsWith("/*")) {
			expression = "=" + expression;
		}
		for (MIRFeature feature : expressionFields.getFeatures()) {
			MIRFeatureMap destination = MIRBridgeLib.getDestinationOfFeatureMap(feature, true);
			if (destination.getOperation().equals(expression)) {
				reportAttribute = (MIRReportAttribute) feature;
				break;
			}
		}
		if (reportAttribute == null) {
			if (!field.isEmpty()) {
				//We have new expression
				reportAttribute = new MIRReportAttribute();
				// The stored name drops a leading '='; the operation keeps it.
				if (field.startsWith("=")) {
					field = field.substring(1);
				}
				reportAttribute.setName(field);
				this.expressionFields.addFeatureUniqueName(reportAttribute);
				MIRFeatureMap destination = MIRBridgeLib.getDestinationOfFeatureMap(reportAttribute, true);
				destination.setOperation(expression);
			}
		}
		return reportAttribute;
	}

	/**
	 * Unknown measure ids are skipped; a non-empty entry value becomes a condition on the created
	 * field.
	 */
	private void importMeasure(Map.Entry<String, String> measure, MIRReportItem mirReportAxis) {
		MIRFeature feature = this.importMeasureReference(measure.getKey());
		if (feature != null) {
			MIRReportField reportField = this.createReportField(feature, feature.getName(), mirReportAxis);
			if (!measure.getValue().isEmpty()) {
				MIRCondition condition = importCondition(measure.getValue());
				if (condition != null) {
					reportField.addCondition(condition);
				}
			}
		}
	}

	/**
	 * Unknown dimension ids are skipped; a non-empty entry value becomes a condition on the
	 * created field.
	 */
	private void importDimension(Map.Entry<String, String> dimention, MIRReportItem mirReportAxis) {
		MIRFeature feature = this.importDimensionReference(dimention.getKey());
		if (feature != null) {
			MIRReportField reportField = this.createReportField(feature, feature.getName(), mirReportAxis);
			if (!dimention.getValue().isEmpty()) {
				MIRCondition condition = importCondition(dimention.getValue());
				if (condition != null) {
					reportField.addCondition(condition);
				}
			}
		}
	}

	/**
	 * Returns the condition whose operation equals the expression exactly, creating a filter named
	 * after the expression that holds one such condition when none exists, so equal conditions are
	 * shared across objects.
	 */
	private MIRCondition importCondition(String expression) {
		MIRCondition condition = null;

		for (MIRClassifier classifier : theReport.getClassifiers()) {
			if (classifier.getElementType() != 89) {
				continue;
			} else {
				MIRCondition con = (MIRCondition) classifier.getFeatures().first();
				if (MIRBridgeLib.getDestinationOfFeatureMap(con, true).getOperation().equals(expression)) {
					condition = con;
					break;
				}
			}
		}
		if (condition == null) {
			MIRFilter filter = new MIRFilter();
			filter.setName(expression);
			theReport.addClassifier(filter);
			condition = new MIRCondition();
			condition.setName(expression);
			filter.addFeature(condition);
			MIRFeatureMap destination = MIRBridgeLib.getDestinationOfFeatureMap(condition, true);
			destination.setOperation(expression);
		}
		return condition;
	}

	/**
	 * Looks through master measure datasets of element type 87 for a first feature with the given
	 * native id; returns null when there is none.
	 */
	private MIRFeature importMeasureReference(String measureId) {
		MIRFeature feature = null;
		for (MIRNamespaceElement ne : measurePackage.getNamespaceElements()) {
			if (ne.getElementType() != 87) {
				continue;
			}
			MIRFeature measureFeature = (MIRFeature) ((MIRClassifier) ne).getFeatures().first();
			if (measureFeature.getNativeId().equals(measureId)) {
				feature = measureFeature;
				break;
			}
		}
		return feature;
	}

	/**
	 * Same search over the master dimension datasets.
	 */
	private MIRFeature importDimensionReference(String dimensionId) {
		MIRFeature feature = null;
		for (MIRNamespaceElement ne : dimPackage.getNamespaceElements()) {
			if (ne.getElementType() != 87) {
				continue;
			} else {
				MIRFeature dimentionFeature = (MIRFeature) ((MIRClassifier) ne).getFeatures().first();
				if (dimentionFeature.getNativeId().equals(dimensionId)) {
					feature = dimentionFeature;
					break;
				}
			}
		}
		return feature;
	}

	/**
	 * Returns null for a null feature. Otherwise it appends a field named name, or the feature's
	 * name when name is empty, at the end of the axis.
	 */
	private MIRReportField createReportField(MIRFeature feature, String name, MIRReportItem axis) {
		MIRReportField reportField = null;
		if (feature == null) { return reportField; }
		reportField = new MIRReportField();
		reportField.setName(name.isEmpty() ? feature.getName() : name);
		reportField.setPosition((short) axis.getChildReportItemCount());
		reportField.addFeature(feature);
		addChildReportItem(reportField, axis);
		return reportField;
	}

	/**
	 * Appends at the end: the position is the child count before adding, so the first child gets
	 * 0.
	 */
	private void addChildReportItem(MIRReportItem reportItem, MIRReportItem axis) {
		reportItem.setPosition((short) axis.getChildReportItemCount());
		axis.addChildReportItem(reportItem);
	}

	/**
	 * Per-object side data kept in ouds.
	 */
	private class ObjectUserData {
		public ObjectUserData() {
		}

		/**
		 * Copied from the statement that last defined the dataset.
		 */
		public boolean semantic = false;
		/**
		 * Statement behind a classifier map, read by createDeletedFeatures.
		 */
		public QlikSenseStatement statement;
		/**
		 * Grid cell of a sheet object, set by importRect.
		 */
		Point2D coordinates;
	}

	/**
	 * Returns the newest readable .log whose name before its first dot equals the app name, or
	 * null. Unlike the static variant it neither sorts nor trims, and it reads the restore field
	 * to decide whether to walk subfolders.
	 */
	private File getLogFile(File qvfFile, String appName, File logFolder) throws IOException {
		File log = null;
		FileTime logFt = null;
		String qvfName = appName;
		if (qvfName == null || qvfName.isEmpty()) {
			qvfName = qvfFile.getName().substring(0, qvfFile.getName().lastIndexOf(".qvf"));
		}
		List<File> folasList = new ArrayList<>();
		if (restore != null && !restore.isEmpty()) {
			folasList.add(logFolder);
		} else {
			folasList = Files.walk(logFolder.toPath())
					.filter(p -> p.toFile().getName().equals("Script")
							&& java.nio.file.Files.isDirectory(p))
					.map(p -> p.toFile()).collect(Collectors.toList());

			//Some times .log is not under Script folder
			if (folasList.size() == 0) {
				folasList = Files.walk(logFolder.toPath())
						.filter(p -> java.nio.file.Files.isDirectory(p)).map(p -> p.toFile()).collect(Collectors.toList());
			}
		}
		List<File> logFiles = new ArrayList<>();
		for (File folder : folasList) {
			File[] logg = folder.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					String name = pathname.getName().toLowerCase();
					return name.endsWith(".log") && !pathname.isDirectory() && pathname.canRead();
				}
			});
			if (logg != null) {
				logFiles.addAll(Arrays.asList(logg));

			}
		}

		for (File file : logFiles) {
			String name = file.getName();
			int firstDotIndex = file.getName().indexOf(".");
			if (firstDotIndex != -1) {
				name = name.substring(0, firstDotIndex);
			}
			if (name.equals(qvfName)) {
				FileTime ft = Files.readAttributes(file.toPath(), BasicFileAttributes.class).creationTime();
				if (logFt == null || logFt.toMillis() < ft.toMillis()) {
					logFt = ft;
					log = file;
				}
			}
		}
		return log;
	}

	/**
	 * Fetches the app's connections from the engine; importScript calls it once per script import.
	 */
	protected Map<String, Connection> getConnections() throws IOException {
		return qlikSenseApi.GetConnections();
	}

	/**
	 * Reads the script, parses it against the chosen execution log, then turns its statements in
	 * order into datasets, renames, stores, drops and a binary link. Any failure is collected, not
	 * thrown.
	 */
	private void importScript(File f, String appName, String qlikViewName, String dateModified, File customLog) throws IOException, MIRException {
		String script;
		script = qlikSenseApi.getScript();

		// Saves the full script text as a BI property on the model before parsing.
		MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(theModel, (short) 2, "Script", (byte) 0, PROPERTY_USAGE_BI, "", "SQL_VARCHAR", true), script, theModel);

		MBI_QS.IMPORTING_SCRIPT.log();

		MBI_QS.PARSING_SCRIPT_STATEMENTS.log();

		connections = this.getConnections();
		try {
			ScriptParser scriptParser = new ScriptParser(f, connections);

			List<LogLine> logLines = this.proccessLogs(f, appName, qlikViewName, scriptParser, this.importOptions, customLog);
			// Only the first log line with a timestamp is checked: if the app's modification date
			// is later, a warning is logged. A date that fails to parse is logged and the check is
			// skipped.
			for (LogLine logLine : logLines) {
				if (logLine.timeStamp == null) {
					continue;
				}
				String logTimestamp = logLine.timeStamp.trim();
				try {
					Date logDate = new SimpleDateFormat("yyyyMMdd'T'HHmmss.SSSZ").parse(logTimestamp);
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
					Date dateModifiedDate = formatter.parse(dateModified);
					if (dateModifiedDate.after(logDate)) {
						MBI_QS.LOG_DATE_BEFORE_MODIFICATION_DATE.log(logTimestamp, dateModified);
					}
				} catch (ParseException e) {
					String message = "Cannot parse  date " + e
							+ ". Modification date is " + dateModified + ", log date is " + logTimestamp;
					BLIB.DBG_DEBUG.log(message);
				}
				break;
			}

			// Parsing fills qvStatements and binaryStatement, using the log lines and the file
			// path map passed in.
			scriptParser.parse(script, this.log, this.variableFields, logLines, filePathMap);
			QlikSenseBinaryStatement binaryStatement = scriptParser.binaryStatement;
			if (binaryStatement != null) {
				String LibName = "";
				// For a lib path, the source app id is the last part of the resolved connection's
				// path.
				if (binaryStatement.fileName.toLowerCase().startsWith("lib")) {
					LibName = this.getApplicationId(binaryStatement, LibName);
				}
				// The BINARY source becomes a store connection with usage 0 and store type 1 that
				// carries the statement text.
				this.binaryConnection = this.createStoreConnection(this.getFilePath(binaryStatement.fileName));
				this.setConnectionUsage(this.binaryConnection, (byte) 0);
				this.setSourceAppId(this.binaryConnection, LibName);
				this.binaryConnection.setStoreType((byte) 1);
				this.binaryConnection.setSystemType("QLIKVIEW");
				this.binaryConnection.setConnection(binaryStatement.statement);
				this.binaryConnPackege = this.createConnectionPackage(this.binaryConnection, "");
			}
			int statementsCount = scriptParser.qvStatements.size();
			// Statements are handled in script order; the workaround below advances i itself to
			// skip the statements it consumes.
			for (int i = 0; i < statementsCount; i++) {
				QlikSenseStatement qvStatement = scriptParser.qvStatements.get(i);
				if (qvStatement.type == QlikSenseStatement.STATEMENT_TYPE.LOAD) {
					QlikSenseLoadStatement loadStatement = (QlikSenseLoadStatement) qvStatement;
					boolean newTable = true;
					// A concatenating prefix means the load adds to an existing dataset instead of
					// starting a new one.
					if (ScriptParser.isConcatenedTables(loadStatement.loadPrefix)) {
						newTable = false;
					}
					// A sourceless load is grouped with the following statements up to the first
					// load with a source or the first SQL statement. For 'LOAD a;' followed by
					// 'SQL SELECT a FROM t;', both form one group whose raw text is appended to
					// the dataset's script.
					if (!loadStatement.hasSource) {
						//A workaround for loads without FROM in the statement and after it exist new SQL statement
						String rawScript = loadStatement.statement + ";" + EOL;
						List<QlikSenseStatement> sqlStatements = new ArrayList<>();
						sqlStatements.add(loadStatement);
						boolean found = false;
						int j = i + 1;
						for (; j < statementsCount; j++) {
							QlikSenseStatement nextQvStatement = scriptParser.qvStatements.get(j);
							// i moves with j, so the outer loop continues after the last statement
							// looked at.
							i++;
							if (nextQvStatement.type == QlikSenseStatement.STATEMENT_TYPE.LOAD
									|| nextQvStatement.type == QlikSenseStatement.STATEMENT_TYPE.SQL) {
								rawScript = rawScript + nextQvStatement.statement + ";" + EOL;
							}
							if (nextQvStatement.type == QlikSenseStatement.STATEMENT_TYPE.LOAD) {
								if (!((QlikSenseLoadStatement) nextQvStatement).hasSource) {
									sqlStatements.add(nextQvStatement);
									continue;
								}
							}
							if (nextQvStatement.type == QlikSenseStatement.STATEMENT_TYPE.LOAD
									|| nextQvStatement.type == QlikSenseStatement.STATEMENT_TYPE.SQL) {
								sqlStatements.add(nextQvStatement);
								// A group without its own dataset name takes the name of the
								// statement that supplies the data.
								if (loadStatement.datasetName.isEmpty()) {
									if (nextQvStatement.type == QlikSenseStatement.STATEMENT_TYPE.LOAD) {
										loadStatement.datasetName = ((QlikSenseLoadStatement) nextQvStatement).datasetName;
									}
									if (nextQvStatement.type == QlikSenseStatement.STATEMENT_TYPE.SQL) {
										loadStatement.datasetName = ((QlikSenseSqlStatement) nextQvStatement).datasetName;
									}
								}
								found = true;
							}

							break;
						}
						if (found) {
							MIRClassifierMap destination = null;
							MIRDimension dimension = null;
							String operation = "";
							// The existing operation is saved before the group is imported,
							// because each import overwrites the classifier map's operation.
							if (!loadStatement.datasetName.isEmpty()) {
								dimension = this.getLogicalTable(loadStatement.datasetName, tablePackage, loadStatement.getFieldsFound(), newTable);
								destination = MIRBridgeLib.getDestinationOfClassifierMap(dimension, false);
								if (destination != null) {
									operation = destination.getOperation();
								}
							}
							// Imported in reverse so that the source is built before the loads
							// stacked on it; none of them starts a new dataset.
							for (int l = sqlStatements.size() - 1; l >= 0; l--) {
								QlikSenseStatement nextQvStatement = sqlStatements.get(l);
								if (nextQvStatement.type == QlikSenseStatement.STATEMENT_TYPE.LOAD) {
									this.importLoadStatement((QlikSenseLoadStatement) nextQvStatement, tablePackage, false);
								} else if (nextQvStatement.type == QlikSenseStatement.STATEMENT_TYPE.SQL) {
									this.importSQLStatement((QlikSenseSqlStatement) nextQvStatement, tablePackage, false);
								}
							}
							if (destination == null && dimension != null) {
								destination = MIRBridgeLib.getDestinationOfClassifierMap(dimension, false);
							}
							if (destination != null) {
								// The dataset's script becomes the saved operation followed by the
								// group's raw text.
								destination.setOperation(operation + rawScript);
							}
						}
					} else {
						this.importLoadStatement(loadStatement, tablePackage, newTable);
					}
				} else if (qvStatement.type == QlikSenseStatement.STATEMENT_TYPE.SQL) {
					boolean newTable = true;
					if (ScriptParser.isConcatenedTables(((QlikSenseSqlStatement) qvStatement).loadPrefix)) {
						newTable = false;
					}
					// SQL statements flagged as mapping produce no dataset.
					if (!((QlikSenseSqlStatement) qvStatement).mapping) {
						this.importSQLStatement((QlikSenseSqlStatement) qvStatement, tablePackage, newTable);
					}
				} else if (qvStatement.type == QlikSenseStatement.STATEMENT_TYPE.RENAME_TABLE) {
					this.importRenameStatement((QlikSenseRenameStatement) qvStatement, tablePackage);
				} else if (qvStatement.type == QlikSenseStatement.STATEMENT_TYPE.RENAME_FIELD) {
					// Field rename: the app field with the new name is re-pointed from the source
					// column with the new name to the column with the old name in the same
					// dataset.
					QlikSenseRenameStatement statement = (QlikSenseRenameStatement) qvStatement;
					MIRFeature feature = userFields.getFeature(statement.newName);
					if (feature != null) {
						MIRFeature sourceFeature = feature.getDestinationOfFeatureMap().getSourceFeature(statement.newName);
						if (sourceFeature != null) {
							MIRFeature newSourceFeature = (MIRFeature) sourceFeature.getClassifier().getFeature(statement.oldName);
							if (newSourceFeature != null) {
								feature.getDestinationOfFeatureMap().removeSourceFeature(sourceFeature);
								feature.getDestinationOfFeatureMap().addSourceFeature(newSourceFeature);
							}
						}
					}
				} else if (qvStatement.type == QlikSenseStatement.STATEMENT_TYPE.STORE) {
					this.importStoreStatement(qvStatement.statement, this.tablePackage);
				} else if (qvStatement.type == QlikSenseStatement.STATEMENT_TYPE.DROP) {
					this.importDropStatement(qvStatement);
				}
			}
			// Binary handling runs last, so it only fills datasets that no script statement gave
			// an operation.
			if (binaryStatement != null) {
				this.importBinaryStatement(binaryStatement, tablePackage);
				binaryStatement = null;
			}

		} catch (Exception e) {
			this.appImportExceptions.add(new MIRException(e));
		}
	}

	/**
	 * Chooses the log to use, optionally backs it up, and splits it into log lines. A missing log
	 * either fails or only warns, depending on requireLog.
	 */
	protected List<LogLine> proccessLogs(File f, String appName, String qlikViewName, ScriptParser scriptParser, ImportOptions importOptions,
			File customLog)
			throws MIRException, IOException {
		List<LogLine> logLines = new ArrayList<>();
		List<File> folders = new ArrayList<>();
		if (restore != null && !restore.isEmpty()) {
			folders.add(new File(restore, "logfiles"));
		} else {
			this.getLogFolders(folders, importOptions, this.clusterLogFolders);
		}
		// With requireLog set, a missing folder fails the import only when it is the sole folder;
		// otherwise it is just logged.
		if (requireLog) {
			for (File folder : folders) {
				if (!folder.exists()) {
					if (folders.size() == 1) {
						String message = MBI_QS.LOG_FOLDER_IS_UNAVAILABLE_REQUIRE_YES.getMessage();
						throw new MIRException(message);
					} else {
						String message = "Log folder was not found " + folder.getAbsolutePath();
						BLIB.DBG_DEBUG.log(message);
					}
				}
			}
		}
		File log = null;
		// A given log wins; otherwise the first folder holding a matching log supplies it.
		if (customLog == null) {
			for (File folder : folders) {
				if (folder.exists()) {
					log = getLogFile(f, appName, folder);
					if (log != null) {
						break;
					}
				}
			}
		} else {
			log = customLog;
		}
		// logPath only names the searched folders in messages: the main folder, then cluster
		// folders joined by ', ', or 'log' when none is configured.
		String logPath = "";
		if (!this.getImportOptions().qlikSenseLogFolder.trim().isEmpty()) {
			logPath = this.getImportOptions().qlikSenseLogFolder;
		}
		for (String clusterLogPath : this.clusterLogFolders) {
			if (logPath.isEmpty()) {
				logPath = clusterLogPath;
			} else {
				logPath += ", " + clusterLogPath;
			}
		}

		if (logPath.isEmpty()) {
			logPath = "log";
		}

		if ((log != null) && log.exists() && !log.isDirectory() && log.canRead()) {
			BLIB.DBG_DEBUG.log("Found log file." + log.getAbsolutePath());

			// Files.copy without options refuses an existing target, so backing up the same log
			// again is logged and skipped.
			if ((backup != null) && !backup.isEmpty()) {
				// backup log file
				File destFolder = new File(backup, "logfiles");
				File dest = new File(destFolder, log.getName());
				destFolder.mkdirs();
				try {
					Files.copy(log.toPath(), dest.toPath());
				} catch (Exception e) {
					String message = "Cannot save log file to backup." + e.getMessage();
					BLIB.DBG_DEBUG.log(message);
				}
			}

			scriptParser.splitByLines(log, logLines);
		} else {
			// With requireLog set, a missing or unreadable log aborts; the message names the log
			// path when one was found, or else the app name.
			if (requireLog) {
				if (log != null) {
					throw new MIRException(MBI_QS.LOG_FILE_IS_UNAVAILABLE_REQUIRE_YES.getMessage(log.getPath(), logPath));
				} else {
					throw new MIRException(MBI_QS.LOG_FILE_IS_UNAVAILABLE_REQUIRE_YES.getMessage(qlikViewName, logPath));
				}
			} else {
				if (log != null) {
					MBI_QS.LOG_FILE_IS_UNAVAILABLE_REQUIRE_NO.log(log.getPath(), logPath);
				} else {
					MBI_QS.LOG_FILE_IS_UNAVAILABLE_REQUIRE_NO.log(qlikViewName, logPath);
				}
				String message = "No log file. RequireLog is " + requireLog;
				BLIB.DBG_DEBUG.log(message);
			}
		}
		return logLines;
	}

	/**
	 * Records the tables of a DROP TABLE or DROP TABLES statement. 'DROP TABLES [A,B], C' drops
	 * the prefix and keeps '[A,B], C', which splits into '[A,B]' and ' C' before the brackets are
	 * removed.
	 */
	private void importDropStatement(QlikSenseStatement qvStatement) {
		String statement = qvStatement.statement;
		String tables = statement.trim().substring(4).trim();
		// 'table' has five letters and 'tables' six, so the cut lands just after the keyword in
		// either form.
		int startIndex = 5;
		if (tables.toLowerCase().startsWith("tables")) {
			startIndex = 6;
		}
		tables = tables.substring(startIndex).trim();
		// split on commas that are not inside square brackets
		List<String> tablesList = Arrays.asList(tables.split("(?!\\B\\[[^\\]]*),(?![^\\[]*\\]\\B)"));
		if (tablesList.size() == 0) {
			return;
		}
		for (String table : tablesList) {
			table = ScriptParser.removeSquareBrackets(table);
			this.droppedTables.put(table, table);
		}
	}

	/**
	 * Links each dataset with element type 87 and no script operation to a same-named class in the
	 * binary connection package, creating the class and 'undefined'-typed attributes as needed.
	 */
	private void importBinaryStatement(QlikSenseBinaryStatement binaryStatement, MIRDesignPackage tablePackage) {

		MIRClass clazz = null;
		for (MIRNamespaceElement ne : this.tablePackage.getNamespaceElements()) {
			if (ne.getElementType() == 87) {
				MIRDimension mirDimension = (MIRDimension) ne;
				clazz = (MIRClass) binaryConnPackege.getNamespaceElement(ne.getName());
				MIRClassifierMap destination = MIRBridgeLib.getDestinationOfClassifierMap(mirDimension, true);
				if (!destination.getOperation().isEmpty()) {
					continue;
				}
				if (clazz == null) {
					clazz = new MIRClass();
					clazz.setName(ne.getName());
					binaryConnPackege.addNamespaceElement(clazz);
				}
				MIRBridgeLib.addSourceClassifier(destination, clazz);
				MIRAttribute attribute = null;
				for (MIRFeature feature : mirDimension.getFeatures()) {
					attribute = (MIRAttribute) clazz.getFeature(feature.getName());
					if (attribute == null) {
						attribute = new MIRAttribute();
						attribute.setName(feature.getName());
						attribute.addType(MIRQlikMultiModelCommon.getBaseType("undefined", theModel));
						attribute.setPosition((short) clazz.getFeatureCount());
						clazz.addFeature(attribute);
					}
					MIRFeatureMap sourceMap = MIRBridgeLib.getDestinationOfFeatureMap(feature, true);
					MIRBridgeLib.addSourceFeature(sourceMap, attribute);
				}
			}
		}

	}

	/**
	 * Resolves a lib path and looks it up as a connection name; a connection string
	 * 'C:\Apps\Sales' gives 'Sales'. The resolved path is written back into the statement, and
	 * LibName comes back unchanged when nothing matches.
	 */
	private String getApplicationId(QlikSenseBinaryStatement binaryStatement, String LibName) {
		binaryStatement.fileName = this.resolveFileConnection(binaryStatement.fileName);
		Connection connection = this.connections.get(binaryStatement.fileName.toUpperCase());
		if (connection != null) {
			int indx = connection.getqConnectionString().lastIndexOf("\\");
			if (indx == -1) {
				indx = connection.getqConnectionString().lastIndexOf("/");
			}
			if (indx != -1) {
				LibName = connection.getqConnectionString().substring(indx + 1);
			}
		}

		return LibName;
	}

	/**
	 * Turns a STORE statement into lineage from the stored dataset to its target: a QVD class for
	 * each dataset when the placeholder is used, a flat text file with -qvd.as.file, and otherwise
	 * a QVD class on a store connection.
	 */
	private void importStoreStatement(String statement, MIRDesignPackage tablePackage2) {
		int startIndex = ScriptParser.indexOfIgnoreCase(statement, "store") + 5;
		int fromIndex;
		int intoIndex = 0;
		fromIndex = startIndex;
		// Scans the words after STORE until INTO; a FROM moves the table-name start past itself,
		// so 'STORE a, b FROM Sales INTO x.qvd' names Sales.
		while (fromIndex < statement.length()) {
			String word = ScriptParser.getFirstKeywordCandidate(statement, fromIndex).toLowerCase();
			if (word.equals("into")) {
				intoIndex = ScriptParser.indexOfIgnoreCase(statement, "into", fromIndex);
				break;
			}
			if (word.equals("from")) {
				startIndex = ScriptParser.indexOfIgnoreCase(statement, "from", fromIndex) + 4;
				fromIndex = ScriptParser.indexOfIgnoreCase(statement, "from", fromIndex) + word.length();
				continue;
			}
			fromIndex = ScriptParser.indexOfIgnoreCase(statement, word, fromIndex) + word.length();
		}

		// The table name may be bracketed, single-quoted or double-quoted, and the matching
		// quoting is removed.
		String LOAD = statement.substring(startIndex, intoIndex).trim();
		if (LOAD.startsWith("[")) {
			LOAD = ScriptParser.removeSquareBrackets(LOAD);
		} else if (LOAD.startsWith("'")) {
			LOAD = ScriptParser.removeSingleQuotes(LOAD);
		} else if (LOAD.startsWith("\"")) {
			LOAD = ScriptParser.removeQuotes(LOAD);
		}
		// A table renamed when it was created is stored under its actual dataset name.
		if (this.changedNames.containsKey(LOAD)) {
			LOAD = this.changedNames.get(LOAD);
		}
		// The path ends before a '(qvd' or '(txt' format spec; failing that, just after a .qvd,
		// .txt or .csv extension; otherwise at the end of the statement.
		int endIndex = statement.toLowerCase().lastIndexOf("(qvd");
		if (endIndex == -1) {
			endIndex = statement.toLowerCase().lastIndexOf("(txt");
		}
		if (endIndex == -1) {
			endIndex = ScriptParser.indexOfIgnoreCase(statement, ".qvd");
			if (endIndex == -1) {
				endIndex = ScriptParser.indexOfIgnoreCase(statement, ".txt");
			}
			if (endIndex == -1) {
				endIndex = ScriptParser.indexOfIgnoreCase(statement, ".csv");
			}
			if (endIndex != -1) {
				endIndex += 4;
			}
		}
		if (endIndex == -1 || endIndex > statement.length()) {
			endIndex = statement.length();
		}
		// Adding 5 skips 'into' and the one character after it.
		startIndex = intoIndex + 5; // start to extract file path after 'into'
		String qvdStatement = statement.substring(startIndex, endIndex).trim(); // keeping file path with '[, "
		if (qvdStatement.startsWith("\"") && qvdStatement.endsWith("\"")) {
			qvdStatement = qvdStatement.substring(1, qvdStatement.length() - 1);
		}

		qvdStatement = ScriptParser.removeSingleQuotes(qvdStatement.replaceAll("\\[", "").replaceAll("\\]", ""));
		if (qvdStatement.startsWith("'")) {
			qvdStatement = qvdStatement.substring(1, qvdStatement.length());
		}
		String comment = "";
		// The lib connection name is kept as the connection comment before the path is resolved.
		if (qvdStatement.toLowerCase().startsWith("lib")) {
			comment = this.getConnectionName(qvdStatement);
			qvdStatement = this.resolveFileConnection(qvdStatement);
		}

		String filePath = ScriptParser.replaceFilepathes(this.filePathMap, qvdStatement);
		MIRStoreConnection storeConnection = null;

		// The placeholder stores every dataset of element type 87, each into its own file path.
		if (LOAD.equals(TABLE_NAME_PLACE_HOLDER)) {
			for (MIRNamespaceElement ne : this.tablePackage.getNamespaceElements()) {
				if (ne.getElementType() == 87) {
					MIRDimension mirDimension = (MIRDimension) ne;
					String tableFilePath = this.getFilePath(filePath.replace(TABLE_NAME_PLACE_HOLDER, mirDimension.getName()));
					storeConnection = this.createStoreConnection(tableFilePath);
					storeConnection.setStoreType((byte) 1);
					storeConnection.setSystemType("QLIKVIEW");
					this.setConnectionUsage(storeConnection, (byte) 1);
					MIRConnectionPackage conPackage = createConnectionPackage(storeConnection, "");
					createQVDConnectionClassFromDataset(conPackage, tableFilePath, mirDimension);
				}
			}
		} else if (qvdAsFile) {
			// In this mode the target is a flat text file in the data package found for the
			// upper-cased path; a missing dataset ends the handling.
			MIRFlatTextFile flatTextFile = null;
			MIRConnectionDataPackage conPackage = null;
			String fileName = "";
			StringBuilder cName = new StringBuilder();
			filePath = filePath.toUpperCase();
			conPackage = (MIRConnectionDataPackage) MIRBridgeLib.getConnectionNamespace(theModel, filePath, cName);
			storeConnection = MIRBridgeLib.getStoreConnection(conPackage);
			if (conPackage == null) {
				conPackage = createConnectionPackage(storeConnection, "");
			}
			this.setConnectionUsage(storeConnection, (byte) 1);
			MIRDimension mirDimension = this.getLogicalTable(LOAD, this.tablePackage, null, false);
			if (mirDimension == null) {
				return;
			}
			fileName = getFileName(filePath);
			flatTextFile = (MIRFlatTextFile) conPackage.getNamespaceElement(fileName);
			if (flatTextFile == null) {
				flatTextFile = new MIRFlatTextFile();
				flatTextFile.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());
				flatTextFile.setName(fileName);
				conPackage.addNamespaceElement(flatTextFile);
			}
			MIRClassifierMap sourceFlatTextFile = MIRBridgeLib.getDestinationOfClassifierMap(flatTextFile, true);
			MIRBridgeLib.addSourceClassifier(sourceFlatTextFile, mirDimension);
			int counter = mirDimension.getFeatureCount();
			for (int ind = 0; ind < counter; ind++) {
				for (MIRFeature currentFeature : mirDimension.getFeatures()) {
					if (currentFeature.getElementType() == 84) {
						continue;
					}
					MIRAttribute sourceAttributetFile = (MIRAttribute) flatTextFile.getFeature(currentFeature.getName());
					if (sourceAttributetFile == null) {
						sourceAttributetFile = new MIRAttribute();
						sourceAttributetFile.setName(currentFeature.getName());
						sourceAttributetFile.addType(currentFeature.getType());
						sourceAttributetFile.setPosition((short) (flatTextFile.getFeatureCount() + 1));
						flatTextFile.addFeature(sourceAttributetFile);
					}
					MIRFeatureMap destinationAttribute = MIRBridgeLib.getDestinationOfFeatureMap(sourceAttributetFile, true);
					MIRBridgeLib.addSourceFeature(destinationAttribute, currentFeature);
				}
			}
		} else {
			// Default case: the target file gets a store connection of store type 1 with usage 1,
			// and a class named after the file receives the dataset's columns.
			filePath = this.getFilePath(filePath);
			storeConnection = this.createStoreConnection(filePath);
			storeConnection.setStoreType((byte) 1);
			storeConnection.setSystemType("QLIKVIEW");
			storeConnection.setComment(comment);
			this.setConnectionUsage(storeConnection, (byte) 1);
			MIRConnectionPackage conPackage = createConnectionPackage(storeConnection, "");
			MIRDimension mirDimension = this.getLogicalTable(LOAD, this.tablePackage, null, false);
			if (mirDimension != null) {
				createQVDConnectionClassFromDataset(conPackage, filePath, mirDimension);
			}
		}
	}

	public String getConnectionName(String fileName) {
		String connecrionName = "";
		int libIndex = ScriptParser.indexOfIgnoreCase(fileName, "lib://");
		if (libIndex != -1) {
			int slashIndex = fileName.indexOf("\\", libIndex + 6);
			int slashIndex1 = fileName.indexOf("/", libIndex + 6);

			if (slashIndex == -1) {
				slashIndex = slashIndex1;
			}
			if ((slashIndex != -1) && (slashIndex1 != -1)) {
				if (slashIndex1 < slashIndex) {
					slashIndex = slashIndex1;
				}
			}
			if (slashIndex != -1) {
				connecrionName = fileName.substring(libIndex + 6, slashIndex);
			}
		}
		return connecrionName;
	}

	public String resolveFileConnection(String fileName) {
		int libIndex = ScriptParser.indexOfIgnoreCase(fileName, "lib://");
		if (libIndex != -1) {
			int slashIndex = fileName.indexOf("\\", libIndex + 6);
			int slashIndex1 = fileName.indexOf("/", libIndex + 6);

			if (slashIndex == -1) {
				slashIndex = slashIndex1;
			}
			if ((slashIndex != -1) && (slashIndex1 != -1)) {
				if (slashIndex1 < slashIndex) {
					slashIndex = slashIndex1;
				}
			}
			if (slashIndex != -1) {
				String connecrionName = ScriptParser.removeSingleQuotes(fileName.substring(libIndex + 6,
						slashIndex));

				// Connection names are matched upper-cased, after single quotes are removed.
				Connection con = this.connections.get(connecrionName.toUpperCase());
				if (con != null && (con.getConnectionType() == Connection.CONNECTION_TYPE.FOLDER)) {
					if ((con.getqConnectionString().endsWith("\\") || con.getqConnectionString().endsWith("/"))
							&& (fileName.substring(slashIndex).startsWith("\\") || fileName.substring(slashIndex).startsWith("/"))) {
						slashIndex += 1;
					}
					fileName = con.getqConnectionString() + fileName.substring(slashIndex);
				} else if (con != null && (con.getConnectionType() == Connection.CONNECTION_TYPE.AMAZON_S3)) {
					// S3 connections prefix the rest of the path with the path that
					// ScriptParser.getAmazonS3FilePath builds from the connection string.
					fileName = ScriptParser.getAmazonS3FilePath(con.getqConnectionString(), 0) + fileName.substring(slashIndex);
				} else {
					fileName = fileName.substring(libIndex + 6);
				}
			} else {
				fileName = fileName.substring(libIndex + 6);
			}
		}
		return fileName;
	}

	/**
	 * Finds or creates the class named after the file in the connection package, maps the dataset
	 * into it, then copies the columns.
	 */
	private void createQVDConnectionClassFromDataset(MIRConnectionPackage conPackage, String filePath, MIRDimension dimention) {
		String fileName = getFileName(filePath);
		if (!this.isCaseSensetive) {
			fileName = fileName.toUpperCase();
		}
		MIRClass clazz = (MIRClass) conPackage.getNamespaceElement(fileName);
		if (clazz == null) {
			clazz = new MIRClass();
			clazz.setName(fileName);
			conPackage.addNamespaceElement(clazz);
		}
		MIRClassifierMap destinationClassfierMap = MIRBridgeLib.getDestinationOfClassifierMap(clazz, true);
		MIRBridgeLib.addSourceClassifier(destinationClassfierMap, dimention);

		this.createQVDConnectionAttributeFroDatasetFeature(dimention, clazz);
	}

	/**
	 * Features of element type 84 are skipped; every other feature gets a same-named attribute of
	 * the same type, appended at the end of the class and mapped from the dataset feature.
	 */
	private void createQVDConnectionAttributeFroDatasetFeature(MIRDimension dimention, MIRClass clazz) {
		MIRFeature attribute;
		MIRFeatureMap sourceFeature;
		for (MIRFeature feature : dimention.getFeatures()) {

			if (feature.getElementType() == 84) {
				continue;
			} else {
				attribute = clazz.getFeature(feature.getName());
				if (attribute == null) {
					attribute = new MIRAttribute();
					attribute.setName(feature.getName());
					attribute.addType(feature.getType());
					attribute.setPosition((short) (clazz.getFeatureCount()));
					clazz.addFeature(attribute);
				}
				sourceFeature = MIRBridgeLib.getDestinationOfFeatureMap(attribute, true);
				MIRBridgeLib.addSourceFeature(sourceFeature, feature);
			}

		}
	}

	/**
	 * Handles RENAME TABLE: a new dataset named after the new name is fed by the old one through
	 * the rename statement and receives copies of its columns. Nothing happens when the old table
	 * is unknown.
	 */
	private void importRenameStatement(QlikSenseRenameStatement statement, MIRDesignPackage tablePackage) {
		MIRDimension classifierOld = (MIRDimension) this.tablePackage.getNamespaceElement(statement.oldName);
		if (classifierOld == null) {
			return;
		}
		MIRDimension classifierNew = null;
		if (classifierNew == null) {
			classifierNew = new MIRDimension();
			classifierNew.setName(statement.newName);
			this.tablePackage.addNamespaceElementUniqueName(classifierNew);
		}
		MIRClassifierMap destinationMap = MIRBridgeLib.getDestinationOfClassifierMap(classifierNew, true);
		// The new dataset's operation is only the rename statement.
		String clazzScriptRename = statement.statement + ";" + EOL;
		destinationMap.setOperation(clazzScriptRename);
		MIRBridgeLib.addSourceClassifier(destinationMap, classifierOld);
		copyDimensionAttribute(classifierOld, classifierNew);

		// The dataset now holding the new name may be an earlier dataset with that name, since the
		// new one was added under a unique name.
		MIRDimension classifier = (MIRDimension) this.tablePackage.getNamespaceElement(statement.newName);

		if (classifier != null && classifier.getElementType() == 87) {
			rewireDimensionAttribute(classifier, classifierNew);

			String classRename = classifierNew.getName();
			// A temporary name from the current date keeps the two names apart while they are
			// swapped.
			classifier.setName(MIRDate.getCurrentDate().toString());
			classifierNew.setName(statement.newName);
			classifier.setName(classRename);
		}
	}

	/**
	 * For each feature except element type 84, maps into classifiers of element type 122 are moved
	 * to the same-named feature of the new dataset and re-parented under a classifier map sourced
	 * from it. The maps are copied to a list first because the loop removes them from the feature.
	 */
	private void rewireDimensionAttribute(MIRDimension classifier, MIRDimension classifierNew) {
		for (MIRFeature feature : classifier.getFeatures()) {
			if (feature.getElementType() == 84) {
				continue;
			}
			List<MIRFeatureMap> sourcOfFeatureMaps = new ArrayList<>(feature.getSourceOfFeatureMaps());
			for (MIRFeatureMap featureMap : sourcOfFeatureMaps) {
				MIRClassifier featureMapClassifier = featureMap.getClassifierMap().getDestinationClassifier();
				if (featureMapClassifier.getElementType() == 122) {
					featureMap.removeSourceFeature(feature);
					MIRBridgeLib.addSourceFeature(featureMap, classifierNew.getFeature(feature.getName()));
					featureMap.removeClassifierMap();
					MIRClassifierMap classifierMapNew = MIRBridgeLib.getDestinationOfClassifierMap(featureMapClassifier, true);
					MIRBridgeLib.addSourceClassifier(classifierMapNew, classifierNew);
					classifierMapNew.addFeatureMap(featureMap);
				}
			}
		}
	}

	/**
	 * Copies every feature except element type 84 into the new dataset as a dimension attribute,
	 * with an 'undefined' type when the source has none, and maps the copy from the original.
	 */
	private void copyDimensionAttribute(MIRDimension classifierOld, MIRDimension classifierNew) {
		MIRFeatureMap featureMap;

		for (MIRFeature feature : classifierOld.getFeatures()) {
			if (feature.getElementType() == 84) {
				continue;
			}
			MIRDimensionAttribute instance = null;
			if (instance == null) {

				instance = new MIRDimensionAttribute();
				instance.setName(feature.getName());
				instance.setPosition((short) classifierNew.getFeatureCount());
				MIRType type = feature.getType();
				if (type == null) {
					type = MIRQlikMultiModelCommon.getBaseType("undefined", theModel);
				}
				instance.addType(type);
				classifierNew.addFeatureUniqueName(instance, '_');
			}

			featureMap = MIRBridgeLib.getDestinationOfFeatureMap(instance, true);
			MIRBridgeLib.addSourceFeature(featureMap, feature);
		}
	}

	/**
	 * Turns a named SQL statement into a dataset: it parses only the query part, sets up the store
	 * connection from the statement's CONNECT, then restores the accumulated script text as the
	 * operation. Statements without a dataset name are ignored.
	 */
	private void importSQLStatement(QlikSenseSqlStatement sqlStatement, MIRDesignPackage tablePackage, boolean newTable) throws MIRException {

		if (!sqlStatement.datasetName.isEmpty()) {
			MIRDimension classifier = getLogicalTable(sqlStatement.datasetName, this.tablePackage, sqlStatement.getFieldsFound(), newTable);
			MIRClassifierMap destinationMap = MIRBridgeLib.getDestinationOfClassifierMap(classifier, true);

			String clazzScriptSQL = destinationMap.getOperation() + sqlStatement.statement + ";" + EOL;

			String operation = sqlStatement.statement;
			// Only the text from 'select' onward is parsed, so 'SQL SELECT a FROM t' becomes
			// 'SELECT a FROM t;'.
			int selectIndex = ScriptParser.indexOfIgnoreCase(sqlStatement.statement, "select");
			if (selectIndex > 0) {
				operation = sqlStatement.statement.substring(selectIndex);
			}
			destinationMap.setOperation(operation  + ";");

			// Recorded before parsing, because createDeletedFeatures reads the statement from the
			// classifier map's side data.
			ObjectUserData oud = getObjectUserData(classifier);
			oud.semantic = sqlStatement.semantic;
			oud = getObjectUserData(destinationMap);
			oud.statement = sqlStatement;

			MIRStoreConnection storeConnection = null;
			String dns = sqlStatement.connect.dataSourceName;
			// Without a CONNECT the dataset is still parsed, but with no store connection, which
			// sends it to the load parser.
			if (!dns.isEmpty()) {
				storeConnection = this.createStoreConnection(dns);
				this.setConnectionUsage(storeConnection, (byte) 0);
				storeConnection.setStoreType((byte) 0);
				storeConnection.setConnection(sqlStatement.connect.statement);
				storeConnection.setComment(sqlStatement.connect.connectionString);
				MIRConnectionManager.setConnectionName(storeConnection, dns);
				MIRConnectionManager.getInstance().setServerName(storeConnection, sqlStatement.connect.connectonName);
				// ODBC sources take their type from -database.type and the connection manager;
				// other providers go through the provider table.
				if (sqlStatement.connect.dbType.equals("ODBC")) {
					storeConnection.setSystemType(getDBType(sqlStatement.connect.connectonName));
				} else {
					DatabaseMap dt = this.convertQlikViewDatabaseToMIR(sqlStatement.connect.dbType);
					storeConnection.setSystemTypeOld(dt.mirDatabase);

					MIRDataTypeLib.setDataStore(storeConnection, dt);
				}
			} else {
				BLIB.DBG_DEBUG.log("Cannot find connection statement for SQL query for " + sqlStatement.datasetName + " table");
			}
			int databaseType = 0;
			// REST sources override the parser's database type with the value 9.
			if (sqlStatement.connect.dbType.equals("REST") || getDBType(sqlStatement.connect.connectonName).equals("REST")) {
				databaseType = 9;
			}
			parseClassifierExpression(classifier, storeConnection, null, null, sqlStatement.unQualifyFields, sqlStatement.qualifyFields, databaseType, false);
			// The parse leaves an expression tree, which is dropped; the operation becomes the
			// earlier script plus this statement.
			this.removeExpressionTree(destinationMap);
			destinationMap.setOperation(clazzScriptSQL);
			return;

		}

		return;

	}

	/**
	 * Detaches the expression from the map before deleting it.
	 */
	private void removeExpressionTree(MIRClassifierMap destinationMap) {
		MIRExpression expresion = destinationMap.getExpression();
		destinationMap.removeExpression();
		if (expresion != null) {
			expresion.delete();
		}

	}

	/**
	 * Parses a dataset's operation into column lineage, using the SQL parser when a store
	 * connection is given and the load parser otherwise, and then applies the hierarchy
	 * post-processing.
	 */
	private void parseClassifierExpression(MIRClassifier classifier, MIRStoreConnection storeConnection, MIRDimension contextDimension, String contextDirectory,
			List<String> unQualifyFields, List<String> qualifyFields, int databaseType, boolean isNoTablesLoad) throws MIRException {
		String operation;

		MIRClassifierMap destination = MIRBridgeLib.getDestinationOfClassifierMap(classifier, true);
		operation = destination.getOperation();
		// Operations carrying this marker comment are not parsed.
		if (operation.contains("// For Audit Security Log only! If additional logs are added, move this back to the \"defineFields\" SUB")) {
			return;
		}
		// An empty dataset first gets columns from its statement's field list, so the parser has
		// features to map to.
		if (classifier.getFeatureCount() == 0) {
			this.createDeletedFeatures(destination, classifier);
		}

		StatementParser parser;
		if (storeConnection != null) {
			// Parser fields act as per-call arguments: they are set here, and the connection is
			// cleared after the parse.
			sqlStatementParser.contextConnection = storeConnection;
			sqlStatementParser.unQualifyFields = unQualifyFields;
			sqlStatementParser.qualifyFields = qualifyFields;
			int dbType = MIRExpressionAnalyzer.getExpressionDatabaseType(storeConnection.getSystemType());
			if (databaseType != 0) {
				dbType = databaseType;
			}
			sqlStatementParser.setDatabaseType(dbType);
			sqlStatementParser.parse(destination);
			sqlStatementParser.contextConnection = null;
			if (loadStatementParser.loadPrefix == LOAD_PREFIX_TYPE.HIERARCHY) {
				this.postPorocessHierarchy(destination, sqlStatementParser.hierarchyNodeName);
			} else if (loadStatementParser.loadPrefix == LOAD_PREFIX_TYPE.HIERARCHYBELONGSTO) {
				this.postProcessHierarchyBelongTo(destination, sqlStatementParser.ancestorNameColumnName, sqlStatementParser.ancestorNameSource);
			}

		} else {
			// An empty context directory leaves the parser's previous directory in place.
			if (contextDirectory != null && !contextDirectory.isEmpty()) {
				loadStatementParser.contextDirectoryPath = contextDirectory;
			}
			loadStatementParser.unQualifyFields = unQualifyFields;
			loadStatementParser.qualifyFields = qualifyFields;
			loadStatementParser.contextDataSet = contextDimension;
			loadStatementParser.loadWithoutFrom = isNoTablesLoad;
			loadStatementParser.parse(destination);
			MIRFeatureMap propagatedFeatureMap;
			// Each source feature created by the load parser is added as a further source of the
			// features that feed its expected feature.
			for (Map.Entry<MIRFeature, MIRFeature> createdPair : loadStatementParser.createdSourceFeatures.entrySet()) {
				MIRFeature createdSourceFeature = createdPair.getKey();
				MIRFeature expectedFeature = createdPair.getValue();
				if (expectedFeature != null) {
					propagatedFeatureMap = MIRBridgeLib.getDestinationOfFeatureMap(expectedFeature, true);
					for (MIRFeature propagatedFeature : propagatedFeatureMap.getSourceFeatures()) {
						MIRFeatureMap createdFeatureMap = MIRBridgeLib.getDestinationOfFeatureMap(propagatedFeature, true);
						MIRBridgeLib.addSourceFeature(createdFeatureMap, createdSourceFeature);
					}
				}
			}
			// The context dataset and directory are reset so that the next load doesn't inherit
			// them; the qualify lists are overwritten on every call.
			loadStatementParser.contextDataSet = null;
			loadStatementParser.contextDirectoryPath = "";
			parser = loadStatementParser;
			if (parser.loadPrefix == LOAD_PREFIX_TYPE.HIERARCHY) {
				this.postPorocessHierarchy(destination, loadStatementParser.hierarchyNodeName);
			} else if (parser.loadPrefix == LOAD_PREFIX_TYPE.HIERARCHYBELONGSTO) {
				this.postProcessHierarchyBelongTo(destination, loadStatementParser.ancestorNameColumnName, loadStatementParser.ancestorNameSource);
			}
		}
	}

	/**
	 * For each map whose destination is named ancestorColumn, adds a map with the same sources to
	 * the sibling feature named ancestorNameSource in the same classifier, when that feature
	 * exists.
	 */
	private void postProcessHierarchyBelongTo(MIRClassifierMap classifierMap, String ancestorColumn, String ancestorNameSource) {
		MIRClassifier classifierDestination;
		for (MIRFeatureMap featureMap : classifierMap.getFeatureMaps()) {
			MIRFeature feature = featureMap.getDestinationFeature();
			if (feature == null || !feature.getName().equals(ancestorColumn)) {
				continue;
			}
			classifierDestination = feature.getClassifier();
			feature = (MIRFeature) classifierDestination.getFeature(ancestorNameSource);
			if (feature == null) {
				continue;
			}
			MIRFeatureMap newFeatureMap = new MIRFeatureMap();
			newFeatureMap.addDestinationFeature(feature);
			for (MIRFeature sourceFeature : featureMap.getSourceFeatures()) {
				newFeatureMap.addSourceFeature(sourceFeature);
			}
			classifierMap.addFeatureMap(newFeatureMap);
		}

	}

	/**
	 * For a map whose destination is named after the node column, copies its sources to the
	 * following numbered columns. For 'Node2' the trailing digit gives level 2 and base 'Node', so
	 * maps go to Node3, Node4 and so on until a name is missing; a name without a trailing digit
	 * starts at Node1.
	 */
	private void postPorocessHierarchy(MIRClassifierMap classifierMap, String operation) {
		List<MIRFeatureMap> featureMaps = new ArrayList<>();
		for (MIRFeatureMap featureMap : classifierMap.getFeatureMaps()) {
			MIRFeature feature = featureMap.getDestinationFeature();
			if (feature == null || !feature.getName().equals(operation)) {
				continue;
			}
			String name = feature.getName();
			String lastCharacter = Character.toString(name.charAt(name.length() - 1));
			int level = 0;
			try {
				level = Integer.parseInt(lastCharacter);
			} catch (NumberFormatException e) {

			}
			if (level > 0) {
				name = name.substring(0, name.length() - 1);
			}
			MIRClassifier classifier = feature.getClassifier();
			feature = null;
			// Only a single trailing digit is read; 'Node12' gives base 'Node1' and starts at
			// 'Node13'.
			int i = level + 1;
			do {
				feature = classifier.getFeature(name + i);
				if (feature != null) {
					MIRFeatureMap newFeatureMap = new MIRFeatureMap();
					newFeatureMap.addDestinationFeature(feature);
					for (MIRFeature sourceFeature : featureMap.getSourceFeatures()) {
						newFeatureMap.addSourceFeature(sourceFeature);
					}
					featureMaps.add(newFeatureMap);
				}
				i++;
			} while (feature != null);
		}
		// New maps are added after the scan, so the collection being iterated isn't changed.
		for (MIRFeatureMap featureMap : featureMaps) {
			classifierMap.addFeatureMap(featureMap);
		}
	}

	/**
	 * Relies on importLoadStatement or importSQLStatement having stored the statement in the map's
	 * side data; its field list becomes the dataset's columns.
	 */
	private void createDeletedFeatures(MIRClassifierMap destination, MIRClassifier classifier) {
		QlikSenseStatement statement;
		QlikSenseLoadStatement loadStatement;
		QlikSenseSqlStatement sqlStatement;
		FieldsFound fieldsFound = null;
		ObjectUserData oud = this.getObjectUserData(destination);
		statement = oud.statement;
		if (statement.type == QlikSenseStatement.STATEMENT_TYPE.LOAD) {
			loadStatement = (QlikSenseLoadStatement) statement;
			if (loadStatement.getFieldsFound() != null) {
				fieldsFound = loadStatement.getFieldsFound();
			}
		} else if (statement.type == QlikSenseStatement.STATEMENT_TYPE.SQL) {
			sqlStatement = (QlikSenseSqlStatement) statement;
			if (sqlStatement.getFieldsFound() != null) {
				fieldsFound = sqlStatement.getFieldsFound();
			}
		}
		if (fieldsFound != null) {
			this.createFeaturesFromFieldsFound(classifier, fieldsFound);
		}
	}

	/**
	 * Creates 'undefined'-typed columns only for an empty classifier, and only when the reported
	 * field count equals the size of the field list.
	 */
	private void createFeaturesFromFieldsFound(MIRClassifier classifier, FieldsFound fieldsFound) {
		if (classifier.getFeatureCount() == 0) {
			List<String> list = fieldsFound.fields;
			int fieldsCount = fieldsFound.fieldsCount;
			if (fieldsCount != list.size()) {
				return;
			}
			int counter = 0;
			for (String field : list) {
				if (counter == fieldsCount) {
					return;
				}
				MIRDimensionAttribute instance = new MIRDimensionAttribute();
				instance.setName(field.trim());
				instance.setPosition((short) classifier.getFeatureCount());
				instance.addType(MIRQlikMultiModelCommon.getBaseType("undefined", theModel));
				classifier.addFeatureUniqueName(instance);
				counter++;
			}

		}
	}

	/**
	 * A per-DSN type beats the default type; when neither is set the DSN is recorded in
	 * unknownParameters and 'ODBC' is returned.
	 */
	private String getOdbcDsnType(String dns) {
		String type = "";
		if (!this.defaultConnectionType.isEmpty()) {
			type = this.defaultConnectionType;
		}
		if (this.connectionDBTypes.containsKey(dns)) {
			type = this.connectionDBTypes.get(dns);
		}
		if (type.equals("")) {
			if (!unknownParameters.contains(dns)) {
				unknownParameters.add(dns);
			}
			type = "ODBC";
		}
		return type;
	}

	/**
	 * Scans the provider table until the entry with a null key and returns the first match for the
	 * lower-cased type; an unknown type falls back to the first entry.
	 */
	private DatabaseMap convertQlikViewDatabaseToMIR(String dbType) {
		int index = 0;
		while (QlikSenseDatabaseToMIRArray[index].obiDatabase != null) {
			if (QlikSenseDatabaseToMIRArray[index].obiDatabase.equals(dbType.toLowerCase())) {
				return QlikSenseDatabaseToMIRArray[index];
			}
			index++;
		}

		return QlikSenseDatabaseToMIRArray[0];
	}

	/**
	 * Rows are searched in order, so the first row with a matching provider key wins; the last
	 * row's null key ends the search.
	 */
	static DatabaseMap[] QlikSenseDatabaseToMIRArray = {
			new DatabaseMap("ODBC", 2, 0, 0, "odbc", (byte) 0, "ODBC 2.0"),
			new DatabaseMap("ACCESS", 8, 0, 0, "microsoft.jet.oledb.4.0", (byte) 0, "Access 97"),
			new DatabaseMap("ACCESS", 8, 0, 0, "microsoft.jet.oledb", (byte) 0, "Access 97"),
			new DatabaseMap("ACCESS", 8, 0, 0, "microsoft.ace.oledb.12.0", (byte) 0, "Access 97"),
			new DatabaseMap("DB2/UDB", 9, 5, 0, "db2oledb", (byte) 0, "DB2/UDB 9"),
			new DatabaseMap("DB2/UDB", 9, 5, 0, "ibmdadb2", (byte) 0, "DB2/UDB 9"),
			new DatabaseMap("MYSQL", 3, 2, 2, "mysqlprov", (byte) 0, "MySQL 5"),
			new DatabaseMap("NETEZZA", 3, 0, 0, "nzoledb", (byte) 0, "PostgreSQL 7"),
			new DatabaseMap("ORACLE", 11, 0, 0, "oraoledb.oracle.1", (byte) 0, "ORACLE 11.x"),
			new DatabaseMap("ORACLE", 11, 0, 0, "oraoledb.oracle", (byte) 0, "ORACLE 11.x"),
			new DatabaseMap("MICROSOFT SQL SERVER", 10, 0, 0, "sqloledb.1", (byte) 0, "SQL Server 2008"),
			new DatabaseMap("MICROSOFT SQL SERVER", 10, 0, 0, "sqloledb", (byte) 0, "SQL Server 2008"),
			new DatabaseMap("MICROSOFT SQL SERVER", 10, 0, 0, "sqlncli11", (byte) 0, "SQL Server 2008"),
			new DatabaseMap("MICROSOFT SQL SERVER", 10, 0, 0, "mssql", (byte) 0, "SQL Server 2008"),
			new DatabaseMap("TERADATA", 13, 0, 0, "tdoledb", (byte) 0, "Teradata 13"),
			new DatabaseMap("GOOGLE BIGQUERY", 0, 0, 0, "gbq", (byte) 0, "Google BigQuery"),
			new DatabaseMap("", 0, 0, 0, null, (byte) 2, "") };

	/**
	 * Creates side data on first use, so callers never get null back.
	 */
	private ObjectUserData getObjectUserData(MIRObject reportItem) {
		ObjectUserData objectUserData = this.ouds.get(reportItem);
		if (objectUserData == null) {
			objectUserData = new ObjectUserData();
			this.ouds.put(reportItem, objectUserData);
		}
		return objectUserData;
	}

	/**
	 * Stores the usage the first time. Afterwards an opposite usage (0 after 1, or 1 after 0)
	 * raises it to 2, while repeats, and anything once it is 2, leave it as it is.
	 */
	public void setConnectionUsage(MIRStoreConnection conn, byte usage) {
		MIRPropertyType mirPt = MIRUdpLib.fetchPropertyType(theModel, (short) 216, "Usage",
				(byte) 0, PROPERTY_USAGE_BI, "", "SQL_VARCHAR", true, "");
		MIRPropertyValue mirprpV = MIRUdpLib.getPropertyValue(mirPt, conn);
		if (mirprpV == null) {
			MIRUdpLib.setPropertyValue(mirPt, MIRConnectionUsageType.toString(usage), conn);
		} else {
			byte currentUsage = MIRConnectionUsageType.parseString(mirprpV.getValue());
			// a connection used both ways gets usage 2
			if (currentUsage == 0 && usage == 1) {
				MIRUdpLib.setPropertyValue(mirPt, MIRConnectionUsageType.toString((byte) 2), conn);
			} else if (currentUsage == 1 && usage == 0) {
				MIRUdpLib.setPropertyValue(mirPt, MIRConnectionUsageType.toString((byte) 2), conn);
			}
		}
	}

	/**
	 * Sets the app id only the first time; later calls keep the first value.
	 */
	public void setSourceAppId(MIRStoreConnection conn, String appId) {
		MIRPropertyType mirPt = MIRUdpLib.fetchPropertyType(theModel, (short) 216, "AppId",
				(byte) 0, PROPERTY_USAGE_BI, "", "SQL_VARCHAR", true, "");
		MIRPropertyValue mirprpV = MIRUdpLib.getPropertyValue(mirPt, conn);
		if (mirprpV == null) {
			MIRUdpLib.setPropertyValue(mirPt, appId, conn);
		}
	}

	/**
	 * Reuses a connection whose physical name matches the path ignoring case; otherwise it adds a
	 * new one named by the connection manager's formatting of the path.
	 */
	public MIRStoreConnection createStoreConnection(String connectionPath) {
		MIRStoreConnection storeConnection = null;
		for (MIRStoreConnection existingConnection : theModel.getStoreConnections()) {
			if (connectionPath.equalsIgnoreCase(MIRBridgeLib.getPhysicalName(existingConnection))) {
				storeConnection = existingConnection;
				break;
			}
		}
		if (storeConnection == null) {
			storeConnection = new MIRStoreConnection();
			storeConnection.setName(MIRConnectionManager.getInstance().getFormattedConnectionName(connectionPath, null));
			theModel.addStoreConnection(storeConnection);
		}
		return storeConnection;
	}

	/**
	 * Turns a named LOAD into a dataset: the classifier map holds just this statement while it is
	 * parsed, then the accumulated script is restored. Statements without a dataset name are
	 * ignored.
	 */
	private void importLoadStatement(QlikSenseLoadStatement loadStatement, MIRDesignPackage tablePackage, boolean newTable)
			throws MIRException {
		if (!loadStatement.datasetName.isEmpty()) {
			MIRDimension classifier = getLogicalTable(loadStatement.datasetName, this.tablePackage, loadStatement.getFieldsFound(), newTable);
			MIRClassifierMap destinationMap = MIRBridgeLib.getDestinationOfClassifierMap(classifier, true);
			boolean hadOperation = false;
			if (!destinationMap.getOperation().isEmpty()) {
				hadOperation = true;
			}
			String clazzScriptLoad = destinationMap.getOperation() + loadStatement.statement + ";" + EOL;
			destinationMap.setOperation(loadStatement.statement + ";");

			ObjectUserData oud = getObjectUserData(classifier);
			oud.semantic = loadStatement.semantic;
			oud = getObjectUserData(destinationMap);
			oud.statement = loadStatement;

			// The context directory comes from the -directory mapping for the statement's path,
			// else the default directory, else the raw path.
			String contextDirectory = "";
			if (!loadStatement.directoryStatement.path.isEmpty()) {
				if (!defaultSourceDirectory.isEmpty()) {
					contextDirectory = defaultSourceDirectory;
				}
				String directoryPath = getDirectoryPath(loadStatement.directoryStatement.path);
				if (directoryPath != null && !directoryPath.isEmpty()) {
					contextDirectory = directoryPath;
				}
				if (contextDirectory.isEmpty()) {
					contextDirectory = loadStatement.directoryStatement.path;
				}
			}
			// A load without a source parses against its own dataset as context.
			if (!loadStatement.hasSource) {
				parseClassifierExpression(classifier, null, classifier, contextDirectory, loadStatement.unQualifyFields,
						loadStatement.qualifyFields, 0, true);
			} else {
				parseClassifierExpression(classifier, null, null, contextDirectory, loadStatement.unQualifyFields,
						loadStatement.qualifyFields, 0, false);
			}
			this.removeExpressionTree(destinationMap);
			destinationMap.setOperation(clazzScriptLoad);
			// When the dataset already had script, the column operations from this parse are
			// blanked, except on a destination named 'condition'.
			if (hadOperation) {
				for (MIRFeatureMap featureMap : destinationMap.getFeatureMaps()) {
					MIRFeature destinationFeature = featureMap.getDestinationFeature();
					if (destinationFeature != null && destinationFeature.getName().equals("condition")) {
						continue;
					}
					featureMap.setOperation("");
				}
			}
		}
	}

	/**
	 * Returns the -directory replacement for the exact path, or null when the path has none.
	 */
	private String getDirectoryPath(String path) {
		String directoryPath = "";
		if (!this.defaultSourceDirectory.isEmpty()) {
			directoryPath = this.defaultSourceDirectory;
		}
		return directoryPathMap.get(path);
	}

	/**
	 * Returns the dataset for a table name, creating it when missing. A dropped table is first
	 * renamed with the app digest and a counter, so the lookup that follows misses and a new
	 * dataset with the plain name is created.
	 */
	private MIRDimension getLogicalTable(String tableName, MIRDesignPackage designPackage, FieldsFound fieldsFound, boolean newTable) {
		MIRDimension existingTable = (MIRDimension) tablePackage.getNamespaceElement(tableName);
		if (droppedTables.containsKey(tableName) && existingTable != null) {
			// a dropped table is renamed so that a later load creates a new one
			uniqueRemovedTable++;
			existingTable.setName(existingTable.getName() + "_" + modelDigest + "_" + uniqueRemovedTable);
			droppedTables.remove(tableName);
		}
		// The field-count split may return a different dataset with a suffixed name.
		MIRDimension logicalTable = createUniqueDataset(tableName, fieldsFound, newTable, (MIRDimension) tablePackage.getNamespaceElement(tableName));
		// A missing dataset, or a name taken by another element type, leads to a new dataset whose
		// possibly uniquified name is recorded in changedNames.
		if (logicalTable == null || logicalTable.getElementType() != 87) {
			logicalTable = new MIRDimension();
			logicalTable.setName(tableName);
			tablePackage.addNamespaceElementUniqueName(logicalTable);
			changedNames.put(tableName, logicalTable.getName());
		}
		return logicalTable;
	}

	/**
	 * Splits a dataset when a load with the same table name brings a different field count. With
	 * 'Orders' holding 3 columns and a new load finding 5, a new table gets 'Orders-1'; the next
	 * differing new table gets 'Orders-2', while a concatenating load reuses the current suffix.
	 */
	private MIRDimension createUniqueDataset(String tableName, FieldsFound fieldsFound, boolean newTable, MIRDimension dimension) {
		if (fieldsFound != null && dimension != null) {
			int fieldsCount = fieldsFound.fieldsCount;
			int previousCount = 0;
			if (dimension.getFeatureCount() != 0) {
				previousCount = dimension.getFeatureCount();
			} else {
				FieldsFound previousFieldsFound = fieldsFounds.get(tableName);
				if (previousFieldsFound != null) {
					previousCount = previousFieldsFound.fieldsCount;
				}
			}
			fieldsFounds.put(tableName, fieldsFound);
			// a table with the same name but a different field count becomes a separate dataset
			if (previousCount != 0 && previousCount != fieldsCount && dimension.getName().equals(tableName) && !tableCreatedFromMetadata.containsKey(tableName)) {
				// The suffix counter starts at 1 per table name and grows only for statements that
				// start a new table.
				int suffix = 1;
				if (sameNameDatastes.containsKey(tableName)) {
					suffix = sameNameDatastes.get(tableName).intValue();
					if (newTable) {
						suffix++;
					}
				}
				sameNameDatastes.put(tableName, suffix);
				MIRDimension existingDataset = (MIRDimension) tablePackage.getNamespaceElement(tableName + "-" + suffix);
				if (existingDataset != null) {
					dimension = existingDataset;
				} else if (newTable) {
					dimension = new MIRDimension();
					dimension.setName(tableName + "-" + suffix);
					tablePackage.addNamespaceElementUniqueName(dimension);
					changedNames.put(tableName, dimension.getName());
				}
			}
		}
		return dimension;
	}

	/**
	 * Returns the named column, adding it with an 'undefined' type as a measure or a dimension
	 * attribute when missing.
	 */
	public MIRFeature getLogicalColumn(MIRDimension dimension, String columnName, boolean isMeasure) {
		MIRFeature feature = dimension.getFeature(columnName);
		if (feature == null) {
			if (isMeasure) {
				feature = new MIRMeasure();
			} else {
				feature = new MIRDimensionAttribute();
			}
			feature.setName(columnName);
			feature.setPosition((short) dimension.getFeatureCount());
			feature.addType(MIRQlikMultiModelCommon.getBaseType("undefined", theModel));
			dimension.addFeatureUniqueName(feature, '_');
		}
		return feature;
	}

	/**
	 * Takes the last path element using the platform's File separator rules.
	 */
	public String getFileName(String filePath) {
		return new File(filePath).getName();
	}

	/**
	 * Reuses the package whose physical name matches ignoring case. Packages of store type 1
	 * connections are marked 'Olap Schema' each time.
	 */
	public MIRConnectionPackage createConnectionPackage(MIRStoreConnection storeConnection, String packageName) {
		MIRConnectionPackage conPackage = null;
		for (MIRConnectionPackage existingPackage : storeConnection.getConnectionPackages()) {
			if (packageName.equalsIgnoreCase(MIRBridgeLib.getPhysicalName(existingPackage))) {
				conPackage = existingPackage;
				break;
			}
		}
		if (conPackage == null) {
			conPackage = new MIRConnectionPackage();
			conPackage.setName(packageName);
			storeConnection.addConnectionPackage(conPackage);
		}
		if (storeConnection.getStoreType() == 1) {
			conPackage.setNativeType("Olap Schema");
		}
		return conPackage;
	}

	/**
	 * Turns each master measure into a dataset of its own with one measure feature that carries
	 * the native id and expression, then parses those expressions. Failures are collected.
	 */
	private void importMeasures() throws IOException, MIRException {
		measures = qlikSenseApi.GetMeasures();
		measurePackage = new MIRDesignPackage();
		measurePackage.setName("Measures");
		try {
			if (measures.size() > 0) {
				theModel.addDesignPackage(measurePackage);
				for (Measure measure : measures.values()) {
					MIRDimension measureDimension = new MIRDimension();
					measureDimension.setName(measure.getName());
					measureDimension.setDescription(measure.description);
					measureDimension.setNativeType("Measure");
					MIRMeasure measureAttribute = new MIRMeasure();
					measureAttribute.setNativeId(measure.getqId());
					measureAttribute.setName(measure.getName());
					measureAttribute.setDescription(measure.description);
					measureAttribute.setNativeType("Measure Attribute");
					measureAttribute.addType(MIRQlikMultiModelCommon.getBaseType(MIRBaseTypeList.getLogicalName("undefined"),
							theModel));
					measureDimension.addFeatureUniqueName(measureAttribute, '_');
					// Only the first expression of a measure becomes its operation.
					MIRBridgeLib.getDestinationOfFeatureMap(measureAttribute, true)
							.setOperation((String) measure.getExpression().get(0));
					measurePackage.addNamespaceElementUniqueName(measureDimension);
				}
			}
			// dimMeasureParser is set only while the master items are parsed.
			expressionParser = new ExpressionParser(this);
			expressionParser.dimMeasureParser = true;
			parseDimensionExpression(theModel.getDesignPackage("Measures"));
			expressionParser.dimMeasureParser = false;
		} catch (Exception e) {
			this.appImportExceptions.add(new MIRException(e));
		}
	}

	/**
	 * A null package, meaning nothing was added under that name, has nothing to parse.
	 */
	private void parseDimensionExpression(MIRDesignPackage designPackage) throws MIRException {
		if (designPackage != null) {
			for (MIRNamespaceElement ne : designPackage.getNamespaceElements()) {
				if (ne instanceof MIRDimension) {
					parseFeatureExpressions((MIRClassifier) ne);
				}
			}
		}
	}

	/**
	 * Turns each master dimension into a dataset of its own with one dimension attribute, whose
	 * operation joins the dimension's expressions, then parses them. Failures are collected.
	 */
	private void importDimension() throws IOException, MIRException {
		dimensions = qlikSenseApi.GetDimensions();
		dimPackage = new MIRDesignPackage();
		dimPackage.setName("Dimensions");
		try {
			if (dimensions.size() > 0) {
				theModel.addDesignPackage(dimPackage);
				for (Dimension dimension : dimensions.values()) {
					MIRDimension mirDimension = new MIRDimension();
					mirDimension.setName(dimension.getName());
					mirDimension.setDescription(dimension.getDescription());
					mirDimension.setNativeType("Dimension");
					MIRDimensionAttribute attribute = new MIRDimensionAttribute();
					attribute.setNativeId(dimension.getqId());
					attribute.setName(dimension.getName());
					attribute.setNativeType("Dimension Attribute");
					attribute.setDescription(dimension.getDescription());
					attribute.addType(MIRQlikMultiModelCommon.getBaseType(MIRBaseTypeList.getLogicalName("undefined"),
							theModel));
					mirDimension.addFeatureUniqueName(attribute, '_');
					MIRFeatureMap destination = MIRBridgeLib.getDestinationOfFeatureMap(attribute, true);
					String operation = "";
					// Plain field names are bracketed and formulas kept as they are, joined with '
					// + ': 'Country' and '=Upper(City)' give '[Country] + =Upper(City)'.
					for (String expression : dimension.getExpression()) {
						if (!expression.startsWith("=")) {
							expression = "[" + expression + "]";
						}
						if (!operation.isEmpty()) {
							operation = operation + " + ";
						}
						operation = operation + expression;
					}
					destination.setOperation(operation);
					dimPackage.addNamespaceElementUniqueName(mirDimension);
				}
			}
			expressionParser = new ExpressionParser(this);
			expressionParser.dimMeasureParser = true;
			parseDimensionExpression(theModel.getDesignPackage("Dimensions"));
			expressionParser.dimMeasureParser = false;
		} catch (Exception e) {
			this.appImportExceptions.add(new MIRException(e));
		}
	}

	/**
	 * Returns the folder's connection content whose name equals the connection's physical name, or
	 * creates it with a connection model that copies the connection's store and system types,
	 * comment and the folder's origin.
	 */
	public static MIRStoreContent createConnectionModel(MIRStoreConnection storeConnection, MIRDirectoryStructureModel folder,
			MIRStoreModel storeModel, boolean isInformatica) {
		MIRStoreContent storeContent = null;
		for (MIRStoreContent existingContent : folder.getConnectionStoreContents()) {
			if (existingContent.getName().equals(MIRBridgeLib.getPhysicalName(storeConnection))) {
				storeContent = existingContent;
				break;
			}
		}
		if (storeContent == null) {
			storeContent = new MIRStoreContent();
			storeContent.setName(MIRBridgeLib.getPhysicalName(storeConnection));
			storeContent.setNativeType("Connection");
			storeContent.setLastModificationTime(MIRDate.NONE);
			folder.addConnectionStoreContent(storeContent);
			MIRStoreModel connectionModel = new MIRStoreModel();
			connectionModel.setName(storeContent.getName());
			connectionModel.setNativeType("Connection");
			connectionModel.setStoreType(storeConnection.getStoreType());
			connectionModel.setSystemType(storeConnection.getSystemType());
			connectionModel.setComment(storeConnection.getComment());
			// Store type 2 connections get system case 2.
			if (storeConnection.getStoreType() == 2) {
				connectionModel.setSystemCase((byte) 2);
			}
			connectionModel.setDesignLevel((byte) 2);
			storeContent.addModel(connectionModel);
			MIRMetadataOrigin folderOrigin = folder.getMetadataOrigin();
			if (folderOrigin != null) {
				MIRMetadataOrigin metadataOrigin = new MIRMetadataOrigin();
				metadataOrigin.setFrom(folderOrigin);
				if (isInformatica) {
					metadataOrigin.setProfileId(ProfileIds.QLIKSENSE__CONNECTION);
				} else {
					metadataOrigin.setProfileId(ProfileIds.META_INTEGRATION_ETL_SUMMARY__DATA_STORE);
				}
				connectionModel.addMetadataOrigin(metadataOrigin);
			}
		}
		return storeContent;
	}

	/**
	 * Parses each feature's operation with comments removed and a leading '=' stripped, then puts
	 * the original text back, so parsing never changes the stored expression.
	 */
	private void parseFeatureExpressions(MIRClassifier classifier) throws MIRException {
		for (MIRFeature feature : classifier.getFeatures()) {
			MIRFeatureMap destination = MIRBridgeLib.getDestinationOfFeatureMap(feature, true);
			String operation = destination.getOperation();
			String expression = ScriptParser.removeComments(destination.getOperation());
			if (expression.trim().startsWith("=")) {
				destination.setOperation(expression.trim().substring(1));
			}
			// Empty operations are skipped.
			if (destination.getOperation().trim().length() > 0) {
				expressionParser.parse(destination);
			}
			// restore the original operation text
			destination.setOperation(operation);
		}
	}

	/**
	 * Only checks that the options decode.
	 */
	public boolean test(BridgeOptions options) throws MIRException {
		decodeOptions(options);

		return true;
	}

	/**
	 * Builds server import options from the bridge options; this also replaces importOptions.
	 */
	private void decodeOptions(BridgeOptions options) throws MIRException {
		importOptions = new QlikSenseServerImportOptions(null, null, false, false, whiteList, options.getValue(MBI_QS.BP_CUSTOMIZATION),
				options.getValue(MBI_QS.BP_QLIKSENSE_ENGINE_API_URL), options.getValue(MBI_QS.BP_QLIKSENSE_CERTIFICATE_LOCATION), "",
				options.getValue(MBI_QS.BP_CERTIFICATE_PASSWORD), options.getValue(MBI_QS.BP_USER_DIRECTORY), options.getValue(MBI_QS.BP_USER),
				options.getValue(MBI_QS.BP_QLIKSENSE_LOG_LOCATION), false, 0);
	}

	/**
	 * Load prefixes reported by the statement parsers; HIERARCHY and HIERARCHYBELONGSTO trigger
	 * post-processing after parsing.
	 */
	public enum LOAD_PREFIX_TYPE {
		NONE,
		CROSSTABLE,
		HIERARCHY,
		HIERARCHYBELONGSTO,
		INFO;
	}

	/**
	 * Builds a dataset per metadata table with typed columns and maps each column into the app
	 * field attribute of the same name. Tables already present as datasets in the current package
	 * are skipped, and failures are collected.
	 */
	private void importTables(boolean replaceExisting) throws IOException {
		Collection<Table> tables = qlikSenseApi.GetTables();

		try {
			for (Table table : tables) {

				MIRNamespaceElement ne = this.tablePackage.getNamespaceElement(table.getName());
				if (ne != null && ne instanceof MIRDimension) {
					continue;
				}
				MIRDimension logicalTableDerivedFromMetadata = null;
				MIRDimension logicalTable = null;

				logicalTableDerivedFromMetadata = new MIRDimension();
				logicalTableDerivedFromMetadata.setName(table.getName());
				tableCreatedFromMetadata.put(logicalTableDerivedFromMetadata.getName(), logicalTableDerivedFromMetadata.getName());
				logicalTable = logicalTableDerivedFromMetadata;
				tablePackage.addNamespaceElementUniqueName(logicalTableDerivedFromMetadata);

				for (Field field : table.getFields()) {
					byte usage = 0;
					MIRType type = null;
					// The first matching tag wins: $timestamp, then $date, $integer, $text,
					// $numeric, else an 'undefined' base type.
					if (field.tags.contains("$timestamp")) {
						type = this.fieldDataTypeConverter.getImportType("timestamp", 0, 0, "");
					} else if (field.tags.contains("$date")) {
						type = this.fieldDataTypeConverter.getImportType("date", 0, 0, "");
					} else if (field.tags.contains("$integer")) {
						type = this.fieldDataTypeConverter.getImportType("integer", 0, 0, "");
					} else if (field.tags.contains("$text")) {
						type = this.fieldDataTypeConverter.getImportType("text", 0, 0, "");
					} else if (field.tags.contains("$numeric")) {
						type = this.fieldDataTypeConverter.getImportType("numeric", 0, 0, "");
					} else {
						type = MIRQlikMultiModelCommon.getBaseType("undefined", theModel);
					}
					// Element type 5 types are handled as derived types: they get their concrete
					// base type and are added to the model.
					if (type.getElementType() == 5) {
						MIRBaseType derivedType = MIRQlikMultiModelCommon.getBaseType(MIRBaseTypeList.getLogicalName(type.getDataType()), theModel);
						((MIRDerivedType) type).addDerivedFromConcreteType(derivedType);
						theModel.addType(type);
					}
					// $key gives usage 2 and $measure usage 1; a field with both tags gets 2.
					if (field.tags.contains("$key")) {
						usage = 2;
					} else if (field.tags.contains("$measure")) {
						usage = 1;
					}
					MIRReportAttribute attribute = (MIRReportAttribute) this.userFields.getFeature(field.getName());
					// With replaceExisting false an existing app field attribute is reused, so
					// columns from every log package map into the same attribute.
					if (attribute == null || (attribute != null && replaceExisting)) {
						attribute = new MIRReportAttribute();
						attribute.setName(field.getName());
						attribute.addType(type);
						attribute.setUsage(usage);
						userFields.addFeatureUniqueName(attribute);
					}
					MIRFeatureMap destination = MIRBridgeLib.getDestinationOfFeatureMap(attribute, true);
					// A column is created and mapped only once per dataset.
					if (logicalTable.getFeature(field.getName()) == null) {
						MIRFeature attribute1 = new MIRDimensionAttribute();
						attribute1.setName(field.getName());
						attribute1.setPosition((short) logicalTable.getFeatureCount());
						attribute1.addType(type);
						logicalTable.addFeatureUniqueName(attribute1, '_');
						//Map source to destination
						MIRBridgeLib.addSourceFeature(destination, attribute1);
					}

				}
			}
		} catch (Exception e) {
			this.appImportExceptions.add(new MIRException(e));
		}
	}

	/**
	 * Resets requireLog and then applies the misc options: log, directory, file path and database
	 * type mappings, cluster log folders, backup and restore folders, the host whitelist, data
	 * flags and the websocket timeout.
	 */
	protected void processCustomizationOption() {
		this.requireLog = true;
		String option = "";
		//если не пустое то
		if (!this.importOptions.misc.isEmpty()) {
			MiscParams params = MiscParams.parse(importOptions.misc);

			// -log.notavailable is the only way to turn requireLog off.
			this.requireLog = !params.contains("-log.notavailable");
			this.processDirectoryOption(params);
			this.processFilepathOption(params);
			this.processDatatypeOption(params);

			// process cluster log folders ();
			Map<String, String> logFolders = params.getMappedValues("-cluster.log.folder");
			if (logFolders != null && logFolders.size() > 0) {
				// The folder set replaces any earlier one.
				this.clusterLogFolders = logFolders.keySet();
			}
			option = getMiscellaneous(params, "-backup", "");
			if (option != null) {
				backup = option.trim();
			}
			option = getMiscellaneous(params, "-restore", "");
			if (option != null) {
				restore = option.trim();
			}
			option = getMiscellaneous(params, "-hostname.whitelist", "");
			if (!option.isEmpty()) {
				this.whiteList.add(option);
			}
			// These flags are only switched on here, so a later call without the option leaves
			// them set.
			if (params.contains("-qvd.as.file")) {
				this.qvdAsFile = true;
			}
			if (params.contains("-no.data")) {
				this.noData = true;
			}
			if (params.contains("-force.no.data")) {
				this.forceNoData = true;
			}

			// A value that is not an integer keeps the previous timeout.
			String timeOut = params.getValue("-websocket.timeout");
			if (timeOut != null) {
				try {
					this.websocketTimeout = Integer.valueOf(timeOut);
				} catch (NumberFormatException e) {
					String message = "Wrong '-websocket.timeout' value " + timeOut;
					BLIB.DBG_DEBUG.log(message);
				}
			}
		}
	}

	/**
	 * Returns defaultValue when the key is absent.
	 */
	private String getMiscellaneous(MiscParams params, String key, String defaultValue) {
		String ret = params.getValue(key);
		if (ret != null) {
			return ret;
		} else {
			return defaultValue;
		}
	}

	/**
	 * Fills the DSN type map from -database.type. An entry with a value maps its key to it. One
	 * without a value is split at '=', so 'MyDsn=ORACLE' maps MyDsn to ORACLE, while a bare
	 * 'ORACLE' becomes the default type.
	 */
	private void processDatatypeOption(MiscParams params) {
		Map<String, String> param = params.getMappedValues("-database.type");
		if (param == null) { return; }
		for (Map.Entry<String, String> entry : param.entrySet()) {
			String dns = "";
			String type = "";
			if (entry.getValue() == null || entry.getValue().isEmpty()) {
				Map<String, String> p = this.splitParam(entry.getKey());
				for (Map.Entry<String, String> table : p.entrySet()) {
					if (table.getKey().isEmpty()) {
						this.defaultConnectionType = table.getValue().trim();
					} else {
						dns = table.getKey();
						type = table.getValue();
					}
				}
			} else {
				dns = entry.getKey();
				type = entry.getValue();
			}
			// Only entries with both a DSN and a type are stored, trimmed.
			if (dns.length() > 0 && type.length() > 0) {
				this.connectionDBTypes.put(dns.trim(), type.trim());
			}
		}
	}

	/**
	 * Gives the connection manager the DSN and its configured type, falling back to ODBC, and
	 * returns the type it resolves.
	 */
	public String getDBType(String dnsName) {
		String dnsValue = getOdbcDsnType(dnsName);
		MIRConnectionManager manager = MIRConnectionManager.getInstance();
		String dbType = manager.getType(dnsName, dnsValue);
		return dbType;
	}

	/**
	 * Returns the connection text unchanged.
	 */
	public String getConnectionName(String connection, String unknownText) {
		return connection;
	}
	/**
	 * Maps a path through the connection manager.
	 */
	public String getFilePath(String qvdStatement) {
		String filePath = MIRConnectionManager.getInstance().mapPath(qvdStatement, false);
		return filePath;
	}

	/**
	 * Splits at the first '=' with both sides trimmed, so 'A = B' gives A to B; text without '='
	 * goes under an empty key, and blank or null text gives an empty map.
	 */
	private Map<String, String> splitParam(String statement) {
		Map<String, String> param = new LinkedHashMap<String, String>();
		if (statement == null || statement.isEmpty() || statement.trim().isEmpty()) {
			return param;
		}
		int index = statement.indexOf("=");
		if (index != -1) {
			param.put(statement.substring(0, index).trim(), statement.substring(index + 1).trim());
		} else {
			param.put("", statement);
		}
		return param;

	}

	/**
	 * Fills filePathMap from -file.path. An entry without a value is split at '='; an empty side
	 * logs a message instead of being stored.
	 */
	private void processFilepathOption(MiscParams params) {
		Map<String, String> param = params.getMappedValues("-file.path");
		if (param == null) { return; }
		for (Map.Entry<String, String> entry : param.entrySet()) {
			String path = "";
			String filepath = "";
			if (entry.getValue() == null) {
				Map<String, String> p = this.splitParam(entry.getKey());
				for (Map.Entry<String, String> table : p.entrySet()) {
					path = table.getKey();
					filepath = table.getValue();
				}
			} else {
				path = entry.getKey();
				filepath = entry.getValue();
			}
			if (path.length() > 0 && filepath.length() > 0) {
				this.filePathMap.put(path, filepath);
			} else {
				MBI_QS.FILEPATH_NOT_EMPTY.log();
			}
		}
	}

	/**
	 * Fills the directory mappings from -directory, with a trailing backslash added to both sides.
	 * 'Data=D:\Data' maps 'Data\' to 'D:\Data\'.
	 */
	private void processDirectoryOption(MiscParams params) {
		Map<String, String> param = params.getMappedValues("-directory");
		if (param == null) { return; }
		for (Map.Entry<String, String> entry : param.entrySet()) {
			String path = "";
			String filepath = "";
			if (entry.getValue() == null) {
				Map<String, String> p = this.splitParam(entry.getKey());
				for (Map.Entry<String, String> table : p.entrySet()) {
					path = table.getKey();
					filepath = table.getValue();
				}
			} else {
				path = entry.getKey();
				filepath = entry.getValue();
			}
			// The backslash is added before the emptiness check below, so the target side is never
			// empty there.
			if (!filepath.endsWith("\\")) {
				filepath += "\\";
			}
			if (path.length() > 0 && filepath.length() > 0) {
				if (path.length() <= 2) {
					// if path is two letters long, it is interpreted as the drive letter;
					// we record it as the default directory
					this.defaultSourceDirectory = filepath;
				} else {
					if (!path.endsWith("\\")) {
						path += "\\";
					}
					if (path.length() > 0 && filepath.length() > 0) {
						this.directoryPathMap.put(path, filepath);
					}
				}

			}
		}
	}

}
