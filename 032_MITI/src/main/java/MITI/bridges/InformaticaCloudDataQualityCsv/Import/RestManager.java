/*
 * Reads data-quality projects, folders, profiles, rules, connections and per-run profiling results
 * from a cloud REST service and records them in a ModelManager. It can also replay the same
 * responses from files saved on an earlier run. After init logs in and builds the endpoint
 * templates, loadContent walks projects, folders, profile documents, each profile's rule
 * references, each rule's top rule set, and finally each profile's column statistics, data
 * previews and rule measures. All traffic goes through doGet and doPost: with a restore directory
 * they read a named file instead, and with a backup directory they also save each response under
 * that name. Sets and maps shared between these stages carry ids forward, so the order of calls in
 * loadContent matters. Most failures are logged as warnings and drop the affected profile or rule
 * rather than stopping the load.
 */
package MITI.bridges.InformaticaCloudDataQualityCsv.Import;

import static MITI.messages.MIRInformaticaCloudDataQualityCsv.MBC_ICDQC.*;
import static MITI.messages.MIRModelBridge.BLIB.DBG_DEBUG;

import MITI.MIRException;
import MITI.bridges.InformaticaCloudDataQualityCsv.Common.ModelManager;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.dataquality.ProfiledColumn.KeyProfilingIndicator;
import MITI.dataquality.TabularDataSampler;
import MITI.expression.MIRExpressionLangType;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.util.net.HttpMessage;
import MITI.util.net.HttpUtil;
import MITI.util.net.UrlUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Call init before anything else, since it sets the directories and session and builds the URL
 * templates. Then call loadContent or browseProjects. One instance collects state across a whole
 * load and keeps it afterwards.
 */
public class RestManager {

	/**
	 * Singleton settings object, cached by init and read again by prepareUrls, loadContent and
	 * loadProjects to tell restore mode from live mode.
	 */
	private Environment environment;
	/**
	 * Non-null only when a restore path is configured and init was called with needLog false.
	 * While set, every request that has a backup file name is answered from a file under this
	 * directory.
	 */
	private String restoreDirectory;
	/**
	 * Non-null only when no restore directory is active, a backup path is configured and needLog
	 * is false. Each named response is then also written under this directory.
	 */
	private String backupDirectory;
	private ModelManager modelManager;

	/**
	 * Profile repository ids whose outbound rule references loaded successfully. loadContent
	 * passes each one to loadProfile.
	 */
	private Set<String> profileIdsToProcess = new HashSet<>();
	/**
	 * Maps a profile's FRS document id to its repository handle. An entry is added only when the
	 * model manager accepts the profile container, and a repeated document id overwrites the
	 * earlier entry.
	 */
	private Map<String, String> profileIdByProfileDocumentId = new HashMap<>();
	/**
	 * Filled only when processConnection actually fetches a connection. If the model manager
	 * already knows the connection, no entry is added, and loadDataPreview then finds no
	 * connection id and skips the preview.
	 */
	private Map<String, String> connectionIdByConnectionDocumentId = new HashMap<>();
	/**
	 * Rule ids accepted by addRule while reading profile outbound references. ruleIdsToProcess
	 * keeps only those whose top rule set also loaded, and processProfileableFields builds rule
	 * applications only for that second set.
	 */
	private Set<String> ruleIds = new HashSet<>();
	private Set<String> ruleIdsToProcess = new HashSet<>();
	/**
	 * Each key is the connection id concatenated with the source name. A failed preview is
	 * recorded here so that other fields of the same source on the same connection skip the
	 * request.
	 */
	private Set<String> unsuccessfulDataPreviews = new HashSet<>();

	/**
	 * URL builders set by prepareUrls; they stay null until it runs. The Function and BiFunction
	 * fields only substitute ids into precomputed format strings, without encoding them.
	 */
	private String PROJECTS_URL;
	private String BASE_ENTITIES_URL;
	private Function<String, String> PROJECTS_BASE_ENTITIES_URL;
	private Function<String, String> DOCUMENT_URL;
	private Function<String, String> PROFILE_URL;
	private Function<String, String> CONNECTION_URL;
	private Function<String, String> RULE_OCCURRENCES_URL;
	private BiFunction<String, String, String> COLUMN_RESULT_INFO_URL;
	private BiFunction<String, String, String> COLUMN_DATA_TYPES;
	private BiFunction<String, String, String> COLUMN_PATTERNS;
	private BiFunction<String, String, String> COLUMN_VALUE_FREQUENCIES_URL;
	private Function<String, String> PROFILE_RUNS_URL;
	private Function<String, String> DATA_PREVIEW_URL;
	private Function<String, String> PROFILE_UI_URL;
	private Function<String, String> RULE_UI_URL;

	/**
	 * Compared against upper-cased JSON values in isRuleField and loadProfileOutboundReferences,
	 * so the service's casing of these values does not matter.
	 */
	private final String RULE_SPECIFICATION_TYPE = "RULE_SPECIFICATION";
	private final String PROFILE_TYPE = "PROFILE";

	private String baseServiceUrl;
	private String baseProfileServiceUrl;
	/**
	 * Session id returned by login. It stays null in restore mode and while the login request
	 * itself is sent. While it is null, doRequest sends no session headers and neither the request
	 * body nor the exchange is written to the log.
	 */
	private String sessuinId;
	/**
	 * Raw text of the most recent live or restored response. It goes into parse-failure messages
	 * so the unexpected JSON can be seen.
	 */
	private String lastJsonResponse;

	/**
	 * Percent-encoded space and single quote, which getEqualsFilter uses to build filter
	 * expressions that can go into a query string as they are.
	 */
	private final String SPACE = "%20";
	private final String QUOTE = "%27";
	/**
	 * doRequest sends the same session id under both header names on every authenticated request.
	 */
	private final String SESSION_ID_HEADER_NAME_V1 = "IDS-SESSION-ID";
	private final String SESSION_ID_HEADER_NAME_V2 = "icSessionId";
	private final String FILTER_REQUEST_PARAM_NAME = "$filter";
	private final String EXPAND_REQUEST_PARAM_NAME = "$expand";
	private final String EXPAND_INBOUND_REFS = "inboundRefs";
	private final String EXPAND_OUTBOUND_REFS = "outboundRefs";
	private final String EXPAND_NATIVE_DATA = "nativeData";
	private final String RECURSE_REQUEST_PARAM_NAME = "recurseContainer";
	private final String PROJECT_TYPE = "Project";
	private final String FOLDER_TYPE = "Folder";

	public static final String NAME_DELIMITER = ".";

	/* Backup/restore file name formats */
	private static final String BACKUP_REQUESTS_LOG = "Log.txt";
	/**
	 * Backup and restore file names. Names containing %s get an object id from
	 * getFileRelativePath, and the others are used as they are. Restore looks for exactly these
	 * names, so renaming any of them makes older backups unreadable.
	 */
	private static final String BACKUP_RESPONSE_PROJECTS = "Projects.json";
	private static final String BACKUP_RESPONSE_FOLDERS = "Folders.json";
	private static final String BACKUP_RESPONSE_PROFILE_DOCUMENTS = "ProfileDocs.json";
	private static final String BACKUP_RESPONSE_RULE_DOCUMENT = "RuleDoc_%s.json";
	private static final String BACKUP_RESPONSE_PROFILES_REFS = "ProfilesRefs_%s.json";
	private static final String BACKUP_RESPONSE_PROFILE = "ProfileObj_%s.json";
	private static final String BACKUP_RESPONSE_CONNECTION_DOCUMENT = "ConnDoc_%s.json";
	private static final String BACKUP_RESPONSE_CONNECTION = "Conn_%s.json";
	private static final String BACKUP_RESPONSE_PROFILE_RUNS = "ProfileRunPage_%s.json";
	private static final String BACKUP_RESPONSE_PROFILE_RULES_OCCUR = "ProfileOccurr_%s.json";
	private static final String BACKUP_RESPONSE_PROFILE_RUN_RULE_COLUMN_VALUE_FREQUENCIES = "Measure_%s.json";
	private static final String BACKUP_RESPONSE_PROFILE_RUN_RULE_COLUMN_RESULT_INFO = "TotalRows_%s.json";
	private static final String BACKUP_RESPONSE_PROFILE_RUN_COLUMN_VALUE_FREQUENCIES = "ValueFrequencies_%s.json";
	private static final String BACKUP_RESPONSE_PROFILE_RUN_COLUMN_RESULT_INFO = "ColumnResultInfo%s.json";
	private static final String BACKUP_RESPONSE_PROFILE_RUN_COLUMN_PATTERNS = "ColumnPatterns%s.json";
	private static final String BACKUP_RESPONSE_PROFILE_RUN_COLUMN_DATA_TYPES = "ColumnDataTypes%s.json";
	private static final String BACKUP_RESPONSE_DATA_PREVIEW = "DataPreview%s.json";

	/**
	 * Request/response log. init opens it only in backup mode and only when the log file did not
	 * exist yet. Otherwise it stays null and log() writes nothing. loadContent closes it.
	 */
	private PrintWriter writer = null;

	/**
	 * Must run after doLogin, because every template is built from baseServiceUrl or
	 * baseProfileServiceUrl. For example, with base B, PROFILE_URL.apply("p1") gives B followed by
	 * "profiling-service/api/v1/profile/p1".
	 */
	private void prepareUrls() {
		PROJECTS_URL = UrlUtil.append(baseServiceUrl, "frs/api/v1/Projects");
		BASE_ENTITIES_URL = UrlUtil.append(baseServiceUrl, "frs/api/v1/BaseEntities");
		// Keys use the quoted form Projects('id'), so a project id "abc" yields
		// ".../Projects('abc')/BaseEntities".
		String projectsBaseEntitiesFormat = UrlUtil.append(baseServiceUrl, "frs/api/v1/Projects('%s')/BaseEntities");
		PROJECTS_BASE_ENTITIES_URL = (projectId) -> String.format(projectsBaseEntitiesFormat, projectId);

		String documentFormat = UrlUtil.append(baseServiceUrl, "frs/v1/Documents('%s')");
		DOCUMENT_URL = (documentId) -> String.format(documentFormat, documentId);
		// Profiling-service and metric-store endpoints use the profile host derived in doLogin.
		// The document, connection and data-preview endpoints use the base host.
		String profileFormat = UrlUtil.append(baseProfileServiceUrl, "profiling-service/api/v1/profile/%s");
		PROFILE_URL = (profileId) -> String.format(profileFormat, profileId);
		String connectionFormat = UrlUtil.append(baseServiceUrl, "saas/api/v2/connection/%s");
		CONNECTION_URL = (connectionId) -> String.format(connectionFormat, connectionId);
		String ruleOccurrencesFormat = UrlUtil.append(baseProfileServiceUrl,
				"profiling-service/api/v1/ruleOccurrence/getAllRuleOccurrencesForProfile_V2_Token/%s");
		RULE_OCCURRENCES_URL = (profileId) -> String.format(ruleOccurrencesFormat, profileId);
		String profileRunsFormat = UrlUtil.append(baseProfileServiceUrl, "profiling-service/api/v1/runDetail/%s/filter");
		PROFILE_RUNS_URL = (profileId) -> String.format(profileRunsFormat, profileId);
		String columnResultInfoFormat = UrlUtil.append(baseProfileServiceUrl,
				"metric-store/api/v1/odata/Profiles('%s')/Columns('%s')");
		COLUMN_RESULT_INFO_URL = (profileId, profiledField) -> String.format(columnResultInfoFormat, profileId,
				profiledField);

		String columnPatternsFormat = UrlUtil.append(baseProfileServiceUrl,
				"metric-store/api/v1/odata/Profiles('%s')/Columns('%s')/Patterns");
		COLUMN_PATTERNS = (profileId, profiledField) -> String.format(columnPatternsFormat, profileId, profiledField);

		String columnDataTypesFormat = UrlUtil.append(baseProfileServiceUrl,
				"metric-store/api/v1/odata/Profiles('%s')/Columns('%s')/DataTypes");
		COLUMN_DATA_TYPES = (profileId, profiledField) -> String.format(columnDataTypesFormat, profileId,
				profiledField);

		String columnValueFrequenciesFormat = UrlUtil.append(baseProfileServiceUrl,
				"metric-store/api/v1/odata/Profiles('%s')/Columns('%s')/ValueFrequencies");
		COLUMN_VALUE_FREQUENCIES_URL = (profileId, profiledField) -> String.format(columnValueFrequenciesFormat,
				profileId, profiledField);
		String dataPreviewFormat = UrlUtil.append(baseServiceUrl, "saas/api/v2/connection/source/%s/datapreview");
		DATA_PREVIEW_URL = (connectionId) -> String.format(dataPreviewFormat, connectionId);

		String profileUiFormat;
		String ruleUiFormat;
		// In restore mode doLogin leaves the base URL empty, so the UI links stored with profiles
		// and rules are built on a fixed host instead of one derived from the base URL.
		if (environment.getRestore().isEmpty()) {
			String dataQualityServerUrl = getDataQualityServerUrl(baseServiceUrl);
			profileUiFormat = UrlUtil.append(dataQualityServerUrl, "dq-product/cloud/main/profile/%s");
			ruleUiFormat = UrlUtil.append(dataQualityServerUrl, "dq-product/cloud/main/rulebuilder/%s/read");
		} else {
			profileUiFormat = UrlUtil.append("https://usw5-dqcloud.dm-us.informaticacloud.com",
					"dq-product/cloud/main/profile/%s");
			ruleUiFormat = UrlUtil.append("https://usw5-dqcloud.dm-us.informaticacloud.com/",
					"dq-product/cloud/main/rulebuilder/%s/read");
		}
		PROFILE_UI_URL = (profileId) -> String.format(profileUiFormat, profileId);
		RULE_UI_URL = (ruleId) -> String.format(ruleUiFormat, ruleId);
	}

	/**
	 * Builds the name for a backup or restore file. For example, directory "Sales", format
	 * "ProfileObj_%s.json" and id "42" give "Sales/ProfileObj_42.json", using the platform
	 * separator. A null objectId uses the format as a literal name, and a null or empty directory
	 * leaves the name at the top level.
	 */
	public String getFileRelativePath(String directory, String fileNameFormat, String objectId) {
		String fileName = "";
		if (objectId != null)
			fileName = String.format(fileNameFormat, objectId);
		else
			fileName = fileNameFormat;
		if (directory != null && !directory.isEmpty())
			fileName = Paths.get(directory, fileName).toString();
		return fileName;
	}

	/**
	 * Opens a session and prepares the endpoints. With needLog true, both directories stay null,
	 * so every request goes to the server and no backup files are written.
	 */
	public void init(boolean needLog) throws MIRException {
		environment = Environment.getInstance();
		restoreDirectory = (!environment.getRestore().isEmpty() && !needLog ? environment.getRestore() : null);
		backupDirectory = (restoreDirectory == null && !environment.getBackup().isEmpty() && !needLog
				? environment.getBackup()
				: null);

		try {
			if (backupDirectory != null) {
				// The log sits in a "$RequestResponseLog" subfolder of the backup directory, away
				// from the response files.
				Path log = Paths.get(backupDirectory, "$RequestResponseLog", BACKUP_REQUESTS_LOG);
				// An existing log file is left alone and writer stays null, so a backup run into a
				// directory that already has a log records no request log.
				if (!Files.exists(log)) {
					Files.createDirectories(log.getParent());
					Files.createFile(log);
					writer = new PrintWriter(log.toString(), "UTF-8");
				}
			}

			// Login comes first because prepareUrls reads the base URLs that doLogin sets.
			doLogin();
			prepareUrls();
		} catch (IOException ex) {
			DBG_DEBUG.log("Try to create metadata log file but cause: " + ex);
			if (writer != null) {
				writer.flush();
				writer.close();
			}
		}
	}

	/**
	 * Sets the session id and both base URLs. In restore mode it sets only empty base URLs and
	 * makes no network call, which leaves sessuinId null.
	 */
	public void doLogin() throws MIRException {
		if (restoreDirectory != null) {
			this.baseServiceUrl = "";
			this.baseProfileServiceUrl = "";
		} else {
			Environment environment = Environment.getInstance();
			String url = environment.getUrl();
			String username = environment.getUsername();
			String password = environment.getPassword();

			MSG_LOGIN.log(url, username);

			// The login payload is a JSON object of the form
			// {"@type":"login","username":...,"password":...}, built with Gson so values are
			// escaped.
			final String LOGIN_URL = UrlUtil.append(url, "ma/api/v2/user/login");
			JsonObject credentialsObject = new JsonObject();
			credentialsObject.addProperty("@type", "login");
			credentialsObject.addProperty("username", username);
			credentialsObject.addProperty("password", password);
			String credentials = credentialsObject.toString();
			// Sent with no backup file name, so login is never replayed or saved. Because
			// sessuinId is still null, doRequest logs a placeholder instead of this body.
			String jsonResponse = this.doPost(LOGIN_URL, credentials, null, null);
			String serverUrlWithSuffix;
			// A missing "icSessionId" or "serverUrl" member, or a response that is not an object,
			// becomes a MIRException carrying the raw response text.
			try {
				JsonObject jobject = JsonParser.parseString(jsonResponse).getAsJsonObject();
				this.sessuinId = jobject.get(SESSION_ID_HEADER_NAME_V2).getAsString();
				serverUrlWithSuffix = jobject.get("serverUrl").getAsString();
			} catch (Exception ex) {
				throw new MIRException(
						"The Json schema does not match the expected schema. Actual schema: " + this.lastJsonResponse,
						ex);
			}
			// The server URL from the login response is passed through
			// MIRBridgeLib.getFileConnectionName, and the result becomes the base for document,
			// connection and data-preview endpoints.
			this.baseServiceUrl = MIRBridgeLib.getFileConnectionName(serverUrlWithSuffix, new StringBuilder(),
					new StringBuilder(), new MIRBridgeLib.FileConnectionOptions());
			// Throws if the base URL has no ".dm-" segment, which makes login fail as a whole.
			this.baseProfileServiceUrl = getProfileServerUrl(baseServiceUrl);
		}
	}

	/**
	 * Entry point for the load. The finally block flushes and closes the request log even when
	 * loading throws, so a partial log still reaches disk. init must have been called first.
	 */
	public void loadContent(ModelManager modelManager) throws MIRException {
		this.modelManager = modelManager;
		try {
			loadContent();
		} finally {
			if (writer != null) {
				writer.flush();
				writer.close();
			}
		}
	}

	/**
	 * Order matters here. Projects and folders become containers first. Profile documents then
	 * fill profileIdByProfileDocumentId, outbound references fill ruleIds, rule documents fill
	 * ruleIdsToProcess, and only then does loadProfile read results that depend on all of these.
	 */
	private void loadContent() throws MIRException {

		// Backslashes become "/", so a filter written as "Proj\Folder\Profile" is handled like
		// "Proj/Folder/Profile".
		String projects = Environment.getInstance().getProjects().replaceAll("\\\\", "/");
		Set<String> projectFilters = new HashSet<>();
		// Path form: only the project segment becomes a project filter, and loadProfileDocuments
		// later applies the folder and profile segments.
		if (projects.contains("/")) {// Project/Folder/Profile
			while (projects.startsWith("/"))
				projects = projects.substring(1, projects.length());
			// For example, "//Sales/Q1/Orders" loses its leading slashes and yields the filter
			// {"SALES"}, while projects keeps "Sales/Q1/Orders" for loadProfileDocuments.
			projectFilters.add(projects.substring(0, projects.indexOf("/")).trim().toUpperCase());
		} else {// Project1;Project2;Project3
			// List form: "Sales; hr" gives {"SALES","HR"}, and empty items from ";;" are skipped.
			// A "*" item anywhere clears the set and stops reading, so "a;*;b" means no project
			// filter.
			for (String project : projects.split(";")) {
				if (!project.isEmpty()) {
					project = project.trim().toUpperCase();
					if (project.equals("*")) {
						projectFilters = new HashSet<>();
						break;
					} else {
						projectFilters.add(project);
					}
				}
			}
		}
		// A copy is passed because loadProjects removes matched names from its argument, while
		// projectFilters must keep its emptiness for the restore check below.
		List<String> projectIds = loadProjects(new HashSet<>(projectFilters));
		// A null result means an unfiltered live load. An empty list means no requested project
		// matched or the project request failed. Folders are skipped only in that empty case.
		if (projectIds == null || !projectIds.isEmpty()) {
			loadFolders();
		}

		// In restore mode with no filter, both the repository-level profile file and each
		// project's own file are read, because the saved files do not say which one holds the
		// profiles.
		if (!environment.getRestore().isEmpty() && projectFilters.isEmpty()) {// Don't know project folder. A project
																				// id is unknown
			this.loadProfileDocuments(null, projects);
			for (String projectId : projectIds)
				this.loadProfileDocuments(projectId, projects);
		} else if (projectIds == null) {
			this.loadProfileDocuments(null, projects);
		} else if (!projectIds.isEmpty()) {
			for (String projectId : projectIds)
				this.loadProfileDocuments(projectId, projects);
		}
		/* else do nothing */

		for (String profileDocumentId : profileIdByProfileDocumentId.keySet())
			if (this.loadProfileOutboundReferences(profileDocumentId))
				this.profileIdsToProcess.add(profileIdByProfileDocumentId.get(profileDocumentId));

		// Runs after every profile's outbound references have been read, because those reads fill
		// ruleIds. Only rules whose top rule set loads are kept for processing.
		for (String ruleId : ruleIds)
			if (this.loadTopRuleSet(ruleId))
				this.ruleIdsToProcess.add(ruleId);

		// Profiles are processed last, because processProfileableFields needs ruleIdsToProcess to
		// be complete.
		for (String id : profileIdsToProcess) {
			loadProfile(id);
		}
	}

	/**
	 * Returns the connector type name for a connection document, or null on any failure or when
	 * the model manager rejects the connection. A type the model manager already knows is returned
	 * without any request, and the connection is then not registered in
	 * connectionIdByConnectionDocumentId.
	 */
	private String processConnection(String connectionDocumentId) {
		String connectionName;
		String connectorType;
		String connectionType;
		String server;
		String catalog;
		String database;
		String schema;
		String path;
		connectorType = modelManager.getConnectorTypeByConnectionId(connectionDocumentId);
		try {
			if (connectorType == null) {
				// The first request reads the connection's FRS document to get its display name
				// and its repository handle. The second request uses that handle to read the
				// connection's parameters.
				String url = DOCUMENT_URL.apply(connectionDocumentId);
				String jsonResponse;
				try {
					jsonResponse = doGet(url, null, null,
							getFileRelativePath(null, BACKUP_RESPONSE_CONNECTION_DOCUMENT, connectionDocumentId));
				} catch (MIRException ex) {
					WARNING_FAILED_LOAD.log("Connection document '" + connectionDocumentId + "'", ex);
					return null;
				}

				JsonObject jobject = JsonParser.parseString(jsonResponse).getAsJsonObject();

				// The repository handle is the id the connection and data-preview endpoints
				// expect, so it is recorded for loadDataPreview.
				String connectionId = jobject.get("repoInfo").getAsJsonObject().get("repoHandle").getAsString();
				connectionIdByConnectionDocumentId.put(connectionDocumentId, connectionId);
				connectionName = jobject.get("name").getAsString();
				MSG_LOAD_CONNECTION.log(connectionName);

				String connectionUrl = CONNECTION_URL.apply(connectionId);
				try {
					jsonResponse = doGet(connectionUrl, null, null,
							getFileRelativePath(null, BACKUP_RESPONSE_CONNECTION, connectionId));
				} catch (MIRException ex) {
					WARNING_FAILED_LOAD.log("Connection '" + connectionId + "'", ex);
					return null;
				}
				jobject = JsonParser.parseString(jsonResponse).getAsJsonObject();

				// connParams is used only when it is a JSON object. When it is absent, null or
				// another type, the cases below that need it leave server, database and schema
				// empty.
				JsonObject connectionParametrs = null;
				if (jobject.get("connParams") != null && !jobject.get("connParams").isJsonNull()
						&& jobject.get("connParams").isJsonObject())
					connectionParametrs = jobject.get("connParams").getAsJsonObject();

				// "instanceName" is preferred. When it is missing or JSON null,
				// "instanceDisplayName" is used and must be present.
				connectorType = getNullableStringAttribute(jobject, "instanceName");
				if (connectorType == null)
					connectorType = jobject.get("instanceDisplayName").getAsString();
				connectionType = "";
				server = "";
				catalog = "";
				database = "";
				schema = "";
				path = "";
				String hostName;
				String[] names;

				switch (connectorType) {
				// connection parameters
				case "PostgreSQL":
					connectionType = "JDBC";
					// Builds server as "host:port" from connParams, for example "db1" and "5432"
					// give "db1:5432". Database and schema are copied from connParams as they are.
					if (connectionParametrs != null) {
						hostName = connectionParametrs.get("hostName").getAsString();
						server = hostName + ":" + connectionParametrs.get("port").getAsString();
						database = connectionParametrs.get("database").getAsString();
						schema = connectionParametrs.get("schema").getAsString();
					}
					break;
				// parametrs in Top- props
				case "CSVFile":
					// File connections keep the directory in schema. Top-level "database" has its
					// backslashes turned into "/" and one trailing "/" dropped, so "C:\data\"
					// becomes "C:/data".
					connectionType = "File";
					schema = jobject.get("database").getAsString().replaceAll("\\\\", "/");
					if (schema.endsWith("/"))
						schema = schema.substring(0, schema.length() - 1);
					break;
				case "Snowflake Cloud Data Warehouse":
					connectionType = "Snowflake";
					// The account gets a fixed domain suffix to form the server. "Database/Schema"
					// holding "SALES/PUBLIC" gives database "SALES" and schema "PUBLIC", and a
					// value without "/" leaves schema empty.
					if (connectionParametrs != null) {
						server = connectionParametrs.get("Account").getAsString() + ".snowflakecomputing.com";
						catalog = connectionParametrs.get("Warehouse").getAsString();

						names = connectionParametrs.get("Database/Schema").getAsString().split("/");
						database = names[0];
						if (names.length > 1)
							schema = names[1];
					}
					break;
				case "Snowflake Cloud Data Warehouse V2":
					connectionType = "Snowflake";
					if (connectionParametrs != null) {
						server = connectionParametrs.get("account").getAsString() + ".snowflakecomputing.com";
						catalog = connectionParametrs.get("warehouse").getAsString();
						// Reads key=value pairs separated by "&". Keys match case-insensitively,
						// so "db=SALES&Schema=PUBLIC" sets database "SALES" and schema "PUBLIC".
						// Pairs without exactly one "=" are ignored.
						String additionalparam = connectionParametrs.get("additionalparam").getAsString();
						if (!additionalparam.isEmpty()) {
							for (String item : additionalparam.split("&")) {
								if (!item.isEmpty()) {
									names = item.split("=");
									if (names.length == 2) {
										if (names[0].toUpperCase().equals("DB"))
											database = names[1].trim();
										else if (names[0].toUpperCase().equals("SCHEMA"))
											schema = names[1].trim();
									}
								}
							}
						}
					}
					break;
				case "SqlServer":
					// In this case host, port, database and schema are top-level members of the
					// connection response, not of connParams.
					connectionType = "JDBC";
					hostName = jobject.get("host").getAsString();
					server = hostName + ":" + jobject.get("port").getAsString();
					database = jobject.get("database").getAsString();
					schema = jobject.get("schema").getAsString();
					break;
				case "Oracle":
					connectionType = "Oracle";
					hostName = jobject.get("host").getAsString();
					// Server takes the form "host:port/database", for example "h:1521/ORCL". When
					// schema is missing or empty, the connection's username is used as the schema.
					server = hostName + ":" + jobject.get("port").getAsString() + "/"
							+ jobject.get("database").getAsString();
					schema = getNullableStringAttribute(jobject, "schema", "");
					if (schema.isEmpty())
						schema = getNullableStringAttribute(jobject, "username", "");
					break;
				default: {
					// Any other connector type is still registered, with connectionType left
					// empty. Its location is guessed from common attribute names through the
					// tryGet...ByDefault helpers.
					WARNING_CONNECTION_NOT_SUPPORTED.log(connectorType, connectionName);

					// The connector name is mapped to an expression database type. An empty result
					// or "GENERIC" adds a second warning but does not change what is stored.
					String connectorDataBaseType = MIRExpressionLangType
							.getName(MIRExpressionAnalyzer.getExpressionDatabaseType(connectorType));
					if (connectorDataBaseType.isEmpty() || "GENERIC".equals(connectorDataBaseType.toUpperCase())) {
						WARNING_CONNECTOR_NOT_SUPPORTED.log(connectorType, connectionName);
						String defaultConnectionType = "JDBC";
					}

					server = tryGetServerByDefault(jobject, connectionParametrs);
					database = tryGetCatalogByDefault(jobject, connectionParametrs);
					schema = tryGetSchemaByDefault(jobject, connectionParametrs);
				}
				}

				// A rejected connection returns null, and processFeatures then drops the whole
				// profile.
				if (!modelManager.addConnection(connectionDocumentId, connectionName, connectorType, connectionType,
						server, catalog, database, schema, path))
					return null;
			}
			return connectorType;
		} catch (Exception ex) {
			failedParseJsonLog("Connection", ex);
			return null;
		}
	}

	/**
	 * Returns "host:port", just the host when no port is found, or "" when neither "host" nor
	 * "hostName" is found. For example "db1" with port "5432" gives "db1:5432".
	 */
	private String tryGetServerByDefault(JsonObject jobject, JsonObject connectionParametrs) {
		String server = getAttributeValue(Arrays.asList("host", "hostName"), jobject, connectionParametrs);
		String port = tryGetDefaultPort(jobject, connectionParametrs);
		if (server == null || server.isEmpty())
			return "";
		if (port != null && !port.isEmpty())
			server += ":" + port;
		return server;
	}

	private String tryGetDefaultPort(JsonObject jobject, JsonObject connectionParametrs) {
		String port = getAttributeValue(Arrays.asList("port"), jobject, connectionParametrs);
		if (port == null)
			return "";
		return port;
	}

	/**
	 * Returns the part before the first "/". So "SALES/PUBLIC" found under "Database/Schema" gives
	 * "SALES", and nothing found gives "".
	 */
	private String tryGetCatalogByDefault(JsonObject jobject, JsonObject connectionParametrs) {
		String database = getAttributeValue(Arrays.asList("database", "Database", "Database/Schema"), jobject,
				connectionParametrs);
		if (database != null) {
			int idx = database.indexOf("/");
			if (idx > -1)
				database = database.substring(0, idx);
		}
		if (database == null)
			return "";
		return database;
	}

	/**
	 * Returns the part after the first "/". So "SALES/PUBLIC" gives "PUBLIC", a value without "/"
	 * is returned whole, and nothing found gives "".
	 */
	private String tryGetSchemaByDefault(JsonObject jobject, JsonObject connectionParametrs) {
		String schema = getAttributeValue(Arrays.asList("schema", "Schema", "Database/Schema"), jobject,
				connectionParametrs);
		if (schema != null) {
			int idx = schema.indexOf("/");
			if (idx > -1)
				schema = schema.substring(idx + 1, schema.length());
		}
		if (schema == null)
			return "";
		return schema;
	}

	/**
	 * Tries the candidate names in order, for each checking the top-level object first and then
	 * the connection parameters. The first non-empty value wins. Empty strings count as missing,
	 * and a null jobject always yields null.
	 */
	private String getAttributeValue(List<String> candidateAttributesNames, JsonObject jobject,
			JsonObject connectionParametrs) {
		String ret = null;
		if (jobject != null) {
			for (String attributeName : candidateAttributesNames) {
				ret = getNullableStringAttribute(jobject, attributeName);
				if ((ret == null || ret.isEmpty()) && connectionParametrs != null)
					ret = getNullableStringAttribute(connectionParametrs, attributeName);
				if (ret != null && !ret.isEmpty())
					break;
			}
		}
		if (ret == null || ret.isEmpty())
			return null;
		return ret;
	}

	/**
	 * Registers the connection and one feature per column of the profiled source. It returns a map
	 * from column name to the feature id the model manager assigns, or null when the connection or
	 * any JSON access fails.
	 */
	private Map<String, String> processFeatures(String connectionDocumentId, JsonObject jobject, String profileFrsId) {
		Map<String, String> fieldIdByFeatureName;
		try {
			String connectorType = processConnection(connectionDocumentId);
			if (connectorType == null)
				return null;

			String tableName = "";
			String catalog = "";
			String database = "";
			String schema = "";
			// Only the "V2" warehouse connector reads a location from the source. For all other
			// connector types catalog, database and schema go to addFeature as empty strings.
			if ("Snowflake Cloud Data Warehouse V2".equals(connectorType)) {
				// For example, a sourcePath of "SALES/PUBLIC" gives database "SALES" and schema
				// "PUBLIC". A path without "/" leaves schema empty.
				String path = jobject.get("properties").getAsJsonObject().get("sourcePath").getAsString();
				String[] names = path.split("/");
				database = names[0];
				if (names.length > 1)
					schema = names[1];

				tableName = jobject.get("name").getAsString();
				// Non-empty entries in advancedOptions override the values from the path and name,
				// so "Table Name" there replaces the source name.
				JsonElement advancedOptions = jobject.get("advancedOptions");
				if (advancedOptions != null && advancedOptions.isJsonObject()) {
					JsonObject advancedOptionsObj = advancedOptions.getAsJsonObject();
					if (advancedOptionsObj.get("Warehouse") != null && !advancedOptionsObj.get("Warehouse").isJsonNull()
							&& !advancedOptionsObj.get("Warehouse").getAsString().isEmpty())
						catalog = advancedOptionsObj.get("Warehouse").getAsString();
					if (advancedOptionsObj.get("Database") != null && !advancedOptionsObj.get("Database").isJsonNull()
							&& !advancedOptionsObj.get("Database").getAsString().isEmpty())
						database = advancedOptionsObj.get("Database").getAsString();
					if (advancedOptionsObj.get("Schema") != null && !advancedOptionsObj.get("Schema").isJsonNull()
							&& !advancedOptionsObj.get("Schema").getAsString().isEmpty())
						schema = advancedOptionsObj.get("Schema").getAsString();
					if (advancedOptionsObj.get("Table Name") != null
							&& !advancedOptionsObj.get("Table Name").isJsonNull()
							&& !advancedOptionsObj.get("Table Name").getAsString().isEmpty())
						tableName = advancedOptionsObj.get("Table Name").getAsString();
				}

			} else
				tableName = jobject.get("name").getAsString();

			MSG_PROFILEABLE_TABLE.log(tableName);

			fieldIdByFeatureName = new HashMap<>();
			// If "fields" is not an array, the map stays empty. processProfileableFields then
			// finds no columns to match.
			if (jobject.get("fields").isJsonArray()) {
				for (JsonElement element : jobject.get("fields").getAsJsonArray()) {
					JsonObject jobjectField = element.getAsJsonObject();
					String column = jobjectField.get("name").getAsString();
					// A repeated column name keeps the last feature id. The profile's UI link is
					// stored on each feature.
					fieldIdByFeatureName.put(column, modelManager.addFeature(connectionDocumentId, catalog, database,
							schema, tableName, column, PROFILE_UI_URL.apply(profileFrsId)));
				}
			}
		} catch (Exception ex) {
			failedParseJsonLog("Profile", ex);
			return null;
		}
		return fieldIdByFeatureName;
	}

	/**
	 * Loads one profile's column results and rule measures. Failures to fetch or parse delete the
	 * profile from the model. A profile with nothing to analyse is only warned about and kept.
	 */
	private void loadProfile(String profileId) {
		String profilePath = modelManager.getProfilePath(profileId);
		MSG_PROCESS_PROFILE.log(profilePath);

		String url = PROFILE_URL.apply(profileId);

		String jsonResponse;
		try {
			// Backups for a profile go under its parent container's path, so restore must find
			// them in the same folder layout.
			jsonResponse = doGet(url, null, null,
					getFileRelativePath(modelManager.getParentContainerPath(profileId), BACKUP_RESPONSE_PROFILE, profileId));
		} catch (MIRException ex) {
			WARNING_FAILED_LOAD.log("Profile '" + profilePath + "'", ex);
			modelManager.deleteProfile(profileId);
			return;
		}

		TreeMap<Integer, Long> runKeyMap;
		try {
			JsonObject jobject = JsonParser.parseString(jsonResponse).getAsJsonObject();

			// A profile without "lastRunKey" has no run to read, so it is kept without results.
			String lastRun = getNullableStringAttribute(jobject, "lastRunKey");
			if (lastRun == null) {
				WARNING_PROFILE_NOTHING_TO_ANALIZE.log(profilePath);
				return;
			}

			// null means a failure while registering connections, features or rules. An empty map
			// means no field was accepted.
			Map<String, Long> columnDataProfilingLastMillis = processProfileableFields(jobject);
			if (columnDataProfilingLastMillis == null) {
				modelManager.deleteProfile(profileId);
				return;
			}
			if (columnDataProfilingLastMillis.isEmpty()) {
				WARNING_PROFILE_NOTHING_TO_ANALIZE.log(profilePath);
				return;
			}

			// loadProfileRuns also removes fields that are absent from the latest run, so the map
			// is checked for emptiness a second time below.
			runKeyMap = loadProfileRuns(profileId, columnDataProfilingLastMillis);
			if (runKeyMap == null) {
				modelManager.deleteProfile(profileId);
				return;
			}
			if (columnDataProfilingLastMillis.isEmpty() || runKeyMap.isEmpty()) {
				WARNING_PROFILE_NOTHING_TO_ANALIZE.log(profilePath);
				return;
			}

			// First pass: plain data source fields, read only for the latest run. runKeyMap sorts
			// keys in descending order, so firstKey is the highest run key.
			boolean first = true;
			StringBuilder unprofiledFeatures = new StringBuilder();
			for (Entry<String, Long> entry : columnDataProfilingLastMillis.entrySet()) {
				String profiledField = entry.getKey();
				if (!modelManager.isRuleOutputField(profileId, profiledField)) {
					// The preview is stamped with the latest run's end time.
					loadDataPreview(profileId, profiledField, runKeyMap.get(runKeyMap.firstKey()));
					if (first) {
						MSG_START_ANALYZE_PROFILEABLE_TABLE.log(
								modelManager.getProfileableFieldTablePath(profileId, entry.getKey()),
								runKeyMap.firstKey(), new Date(runKeyMap.get(runKeyMap.firstKey())));
						first = false;
					}
					// One field failing to load removes the whole profile, including fields
					// already stored.
					if (!loadProfileableFieldResults(profileId, profiledField, entry.getValue(), runKeyMap.firstKey(),
							runKeyMap.get(runKeyMap.firstKey()), unprofiledFeatures)) {
						modelManager.deleteProfile(profileId);
						return;
					}
				}
			}

			if (unprofiledFeatures.length() != 0)
				WARNING_PROFILEABLE_FIELD_DATA_EMPTY.log(runKeyMap.firstKey(),
						new Date(runKeyMap.get(runKeyMap.firstKey())), unprofiledFeatures.toString());

			// Second pass: rule output fields, which are measured across runs back to the last one
			// already stored.
			MSG_START_ANALYZE_RULES.log();
			for (Entry<String, Long> entry : columnDataProfilingLastMillis.entrySet()) {
				String profiledField = entry.getKey();
				if (modelManager.isRuleOutputField(profileId, profiledField)) {
					if (!loadRuleApplicationResults(profileId, profiledField, entry.getValue(), runKeyMap)) {
						modelManager.deleteProfile(profileId);
						return;
					}
				}
			}
		} catch (Exception ex) {
			failedParseJsonLog("Profile", ex);
			modelManager.deleteProfile(profileId);
			return;
		}
	}

	/**
	 * Loads a sample of source rows for a field. The model manager returns the source name and
	 * fills the connection document id and, for some sources, a POST body. A null name is logged,
	 * an empty name means no preview, and failures are remembered and do not affect the profile.
	 */
	private void loadDataPreview(String profileId, String profiledField, long dateMillis) {
		StringBuilder connectionDocumentId = new StringBuilder();
		StringBuilder requestBody = new StringBuilder();
		String sourceName = modelManager.getDataPreviewObject(profileId, profiledField, connectionDocumentId,
				requestBody);
		if (sourceName == null) {
			DEBUG_MSG.log("Data preview object is null. Profile: " + profileId + ", profiledField: " + profiledField);
		} else if (!sourceName.isEmpty()) {
			String connectionId = connectionIdByConnectionDocumentId.get(connectionDocumentId.toString());
			// Needs a connection id recorded by processConnection in this load and no earlier
			// failure for the same connection and source.
			if (connectionId != null && !unsuccessfulDataPreviews.contains(connectionId + sourceName)) {
				MSG_LOAD_DATA_PREVIEW.log(sourceName);

				String url = DATA_PREVIEW_URL.apply(connectionId);
				try {
					String jsonResponse;
					// With no request body, GET is used with objectName as a query parameter,
					// where "/" becomes "%2F". Otherwise the trimmed name, with spaces as %20, is
					// appended to the URL path and the body is POSTed.
					if (requestBody.toString().isEmpty()) {
						Map<String, String> queryParams = new HashMap<>();
						queryParams.put("objectName", sourceName.replaceAll("/", "%2F"));
						// The file name uses a number derived from the source name's hash instead
						// of the name itself, so characters in the name never reach the file path.
						// Example: "DataPreviewc1_2147483652.json" for connection "c1" and hash 5.
						jsonResponse = doGet(url, null, queryParams, getFileRelativePath(null,
								BACKUP_RESPONSE_DATA_PREVIEW, connectionId + "_" + getPositiveHash(sourceName)));
					} else {
						url = UrlUtil.append(url, sourceName.trim().replaceAll(" ", SPACE));
						jsonResponse = doPost(url, requestBody.toString(), null, getFileRelativePath(null,
								BACKUP_RESPONSE_DATA_PREVIEW, connectionId + "_" + getPositiveHash(sourceName)));
					}

					JsonObject jobject = JsonParser.parseString(jsonResponse).getAsJsonObject();
					JsonArray header = jobject.get("header").getAsJsonArray();
					String[] headerFields = new String[header.size()];
					for (int j = 0; j < header.size(); j++) {
						headerFields[j] = header.get(j).getAsString();
					}

					// Columns come from the response's "header" array in order, and each row's
					// "values" array is read by position.
					TabularDataSampler sampler = new TabularDataSampler(10, new Date(dateMillis), headerFields);
					for (JsonElement element : jobject.get("rows").getAsJsonArray()) {
						JsonObject row = element.getAsJsonObject();
						// Rows are sized to the header, so a row with fewer values keeps nulls in
						// its remaining columns. JSON null values also become null.
						String[] record = new String[header.size()];
						JsonArray values = row.get("values").getAsJsonArray();
						for (int j = 0; j < values.size(); j++) {
							String value = null;
							if (values.get(j) != null && !values.get(j).isJsonNull())
								value = values.get(j).getAsString();
							record[j] = value;
						}
						sampler.addRecord(record);
					}
					modelManager.setDataPreview(profileId, profiledField, sampler);
				} catch (Exception ex) {
					// The key matches the check above, so this source on this connection is not
					// requested again in this load.
					unsuccessfulDataPreviews.add(connectionId + sourceName);
					WARNING_FAILED_LOAD.log("Data preview", ex);
				}
			}
		}
	}

	/**
	 * Stores column statistics for one run and returns false on any fetch or model failure.
	 * Columns with no data are named in unprofiledFeatures for one shared warning in the caller.
	 */
	private boolean loadProfileableFieldResults(String profileId, String profiledField, long lastProfilingMillis,
			int runKey, long runDateMillis, StringBuilder unprofiledFeatures) {
		// Skips all requests when this run ends within a second of the last stored profiling. For
		// example, 12000 and 12500 count as the same run.
		if (isSameDate(runDateMillis, lastProfilingMillis)) {
			DEBUG_MSG.log("Column '" + profileId + "_" + profiledField + "' Profiling data find in cache for run "
					+ runKey);
			return true;
		}

		String countUrl = COLUMN_RESULT_INFO_URL.apply(profileId, profiledField);
		String patternsUrl = COLUMN_PATTERNS.apply(profileId, profiledField);
		String dataTypesUrl = COLUMN_DATA_TYPES.apply(profileId, profiledField);
		String frequenciesUrl = COLUMN_VALUE_FREQUENCIES_URL.apply(profileId, profiledField);

		Map<String, String> params = new HashMap<>();
		// Every metric-store request below is filtered to the same run through the runKey query
		// parameter.
		params.put("runKey", String.valueOf(runKey));

		String jsonResponse;
		try {
			jsonResponse = doGet(countUrl, null, params, getFileRelativePath(
					modelManager.getParentContainerPath(profileId), BACKUP_RESPONSE_PROFILE_RUN_COLUMN_RESULT_INFO,
					profileId + "_" + profiledField + "_" + runKey));
		} catch (MIRException ex) {
			WARNING_FAILED_LOAD.log("Column result info", ex);
			return false;
		}
		JsonObject jobject = JsonParser.parseString(jsonResponse).getAsJsonObject();

		Map<KeyProfilingIndicator, Object> indicatorsData = new HashMap<>();
		// A JSON-null or missing "totalRows" marks a column without profiling data for this run,
		// which takes the else branch.
		if (jobject.get("totalRows") != null && !jobject.get("totalRows").isJsonNull()) {
			indicatorsData.put(KeyProfilingIndicator.Count, jobject.get("totalRows").getAsLong());
			indicatorsData.put(KeyProfilingIndicator.Distinct, jobject.get("distinctCount").getAsLong());
			indicatorsData.put(KeyProfilingIndicator.Duplicate, jobject.get("duplicateCount").getAsLong());
			indicatorsData.put(KeyProfilingIndicator.Min, jobject.get("minimumValue").getAsString());
			indicatorsData.put(KeyProfilingIndicator.Max, jobject.get("maximumValue").getAsString());
			indicatorsData.put(KeyProfilingIndicator.Mean, jobject.get("averageValue").getAsString());
			indicatorsData.put(KeyProfilingIndicator.MinLength, jobject.get("minimumLength").getAsLong());
			indicatorsData.put(KeyProfilingIndicator.MaxLength, jobject.get("maximumLength").getAsLong());
			indicatorsData.put(KeyProfilingIndicator.Zero, jobject.get("zeroCount").getAsLong());
			indicatorsData.put(KeyProfilingIndicator.Null, jobject.get("nulCount").getAsLong());
			indicatorsData.put(KeyProfilingIndicator.Blank, jobject.get("blankCount").getAsLong());
			// The basic indicators are stored first. Data types, patterns and value frequencies
			// follow, each from its own request, and the first rejected item ends the method with
			// false.
			if (!modelManager.addProfileableFieldProfilingData(profileId, profiledField, runKey, runDateMillis,
					indicatorsData))
				return false;

			try {
				jsonResponse = doGet(dataTypesUrl, null, params, getFileRelativePath(
						modelManager.getParentContainerPath(profileId),
						BACKUP_RESPONSE_PROFILE_RUN_COLUMN_DATA_TYPES, profileId + "_" + profiledField + "_" + runKey));
			} catch (MIRException ex) {
				WARNING_FAILED_LOAD.log("Column data types", ex);
				return false;
			}
			jobject = JsonParser.parseString(jsonResponse).getAsJsonObject();
			// Each entry gives an inferred data type with its count and percentage of rows.
			for (JsonElement element : jobject.get("value").getAsJsonArray()) {
				JsonObject value = element.getAsJsonObject();
				String datatype = value.get("inferredDatatype").getAsString();
				long frequency = value.get("frequency").getAsLong();
				float frequencyPercent = value.get("frequencyPercent").getAsFloat();

				if (!modelManager.addProfileableFieldDataType(profileId, profiledField, runKey, runDateMillis, datatype,
						frequency, frequencyPercent))
					return false;
			}

			try {
				jsonResponse = doGet(patternsUrl, null, params, getFileRelativePath(
						modelManager.getParentContainerPath(profileId),
						BACKUP_RESPONSE_PROFILE_RUN_COLUMN_PATTERNS, profileId + "_" + profiledField + "_" + runKey));
			} catch (MIRException ex) {
				WARNING_FAILED_LOAD.log("Column patterns", ex);
				return false;
			}
			jobject = JsonParser.parseString(jsonResponse).getAsJsonObject();
			// Each entry gives a pattern value with the count and percentage of rows that match
			// it.
			for (JsonElement element : jobject.get("value").getAsJsonArray()) {
				JsonObject value = element.getAsJsonObject();
				String patternDomainValue = value.get("domainValue").getAsString();
				long satisfiedCount = value.get("satisfiedCount").getAsLong();
				float satisfiedCountPercent = value.get("satisfiedCountPercent").getAsFloat();

				if (!modelManager.addProfileableFieldPattern(profileId, profiledField, runKey, runDateMillis,
						patternDomainValue, satisfiedCount, satisfiedCountPercent))
					return false;
			}

			try {
				jsonResponse = doGet(frequenciesUrl, null, params, getFileRelativePath(
						modelManager.getParentContainerPath(profileId),
						BACKUP_RESPONSE_PROFILE_RUN_COLUMN_VALUE_FREQUENCIES,
						profileId + "_" + profiledField + "_" + runKey));
			} catch (MIRException ex) {
				WARNING_FAILED_LOAD.log("Column value frequencies", ex);
				return false;
			}
			jobject = JsonParser.parseString(jsonResponse).getAsJsonObject();
			for (JsonElement element : jobject.get("value").getAsJsonArray()) {
				JsonObject value = element.getAsJsonObject();
				String columnValue = "";
				// When both "columnValue" and "length" are JSON null, the entry is the frequency
				// of null values and is stored with a null value. An entry with only "columnValue"
				// null is skipped and logged.
				if (value.get("columnValue").isJsonNull() && value.get("length").isJsonNull())
					columnValue = null;
				else {
					columnValue = getNullableStringAttribute(value, "columnValue", null);
					if (columnValue == null) {
						DEBUG_MSG.log("Value Frequency has no value: " + value.toString());
						continue;
					}
				}
				long frequency = value.get("frequency").getAsLong();
				float percent = value.get("percent").getAsFloat();

				if (!modelManager.addProfileableFieldValueFrequency(profileId, profiledField, runKey, runDateMillis,
						columnValue, frequency, percent))
					return false;
			}
		} else {
			// No data for this run: the field is still stored, with Count 0 and one data type at
			// 100% frequency. The type is the documented type, or "ANY" when that is missing or
			// empty.
			String fieldName = modelManager.getProfileableFieldFeatureName(profileId, profiledField);
			if (unprofiledFeatures.length() != 0)
				unprofiledFeatures.append(", ");
			unprofiledFeatures.append(fieldName);

			String dataType = getNullableStringAttribute(jobject, "documentedDataType");
			if (dataType == null || dataType.isEmpty())
				dataType = "ANY";
			indicatorsData.put(KeyProfilingIndicator.Count, Long.valueOf(0));
			if (!modelManager.addProfileableFieldProfilingData(profileId, profiledField, runKey, runDateMillis,
					indicatorsData)
					|| !modelManager.addProfileableFieldDataType(profileId, profiledField, runKey, runDateMillis,
							dataType, 0L, 100.0F))
				return false;
		}

		return true;
	}

	/**
	 * Walks runs from newest to oldest and stores valid/invalid counts per run for one rule output
	 * field. It stops at the run already stored, at the first run whose fallback row count cannot
	 * be fetched, or after the oldest run returned.
	 */
	private boolean loadRuleApplicationResults(String profileId, String profiledField, long ruleApplyDatetimeMillis,
			TreeMap<Integer, Long> runKeyMap) {
		String countUrl = COLUMN_RESULT_INFO_URL.apply(profileId, profiledField);
		String dataFrequenciesUrl = COLUMN_VALUE_FREQUENCIES_URL.apply(profileId, profiledField);

		int reportRunKey = 0;
		long reportRunDateMillis = 0;
		boolean byCach = false;

		String ruleName = modelManager.getRulePath(profileId, profiledField);
		DEBUG_MSG.log("Start analyzing profileable rule '" + ruleName + "' from run '" + runKeyMap.firstKey()
				+ "' for the '" + new Date(runKeyMap.get(runKeyMap.firstKey()))
				+ "' applied to table columns group {" + modelManager.getFeatureNames(profileId, profiledField) + "}");

		for (Entry<Integer, Long> entry : runKeyMap.entrySet()) {
			reportRunKey = entry.getKey();
			reportRunDateMillis = entry.getValue();

			// Runs up to this one were analyzed earlier
			if (isSameDate(reportRunDateMillis, ruleApplyDatetimeMillis)) {
				byCach = true;
				break;
			}

			Map<String, String> params = new HashMap<>();
			params.put("runKey", String.valueOf(reportRunKey));

			String jsonResponse;
			try {
				jsonResponse = doGet(dataFrequenciesUrl, null, params,
						getFileRelativePath(modelManager.getParentContainerPath(profileId),
								BACKUP_RESPONSE_PROFILE_RUN_RULE_COLUMN_VALUE_FREQUENCIES,
								profileId + "_" + profiledField + "_" + reportRunKey));
			} catch (MIRException ex) {
				WARNING_FAILED_LOAD.log("Profileable rule results", ex);
				return false;
			}

			long totalCount = -1;
			long invalidCount = -1;
			JsonArray values = JsonParser.parseString(jsonResponse).getAsJsonObject().get("value").getAsJsonArray();
			// A rule output usually has at most two frequency values, VALID and INVALID. Otherwise
			// the counts come from the fallback below. For example, VALID 90 and INVALID 10 give a
			// total of 100 with 10 invalid. VALID alone at 100% gives 90 valid and 0 invalid, so
			// the total is 90.
			if (values.size() <= 2) {
				long validCount = -1;
				for (JsonElement element : values) {
					JsonObject value = element.getAsJsonObject();
					String columnValue = value.get("columnValue").getAsString();
					if (columnValue.toUpperCase().equals("VALID")) {
						validCount = value.get("frequency").getAsLong();
						if (value.get("percent").getAsFloat() == 100)
							invalidCount = 0;
					} else if (columnValue.toUpperCase().equals("INVALID")) {
						invalidCount = value.get("frequency").getAsLong();
						if (value.get("percent").getAsFloat() == 100)
							validCount = 0;
					}
				}
				if (validCount != -1 || invalidCount != -1)
					totalCount = validCount + invalidCount;
			}

			// The fallback applies when there are more than two values, or when neither VALID nor
			// INVALID is present (including an empty list). It takes "totalRows", or 0 when that
			// is missing, and counts every row as invalid.
			if (totalCount == -1) {
				try {
					jsonResponse = doGet(countUrl, null, params,
							getFileRelativePath(modelManager.getParentContainerPath(profileId),
									BACKUP_RESPONSE_PROFILE_RUN_RULE_COLUMN_RESULT_INFO,
									profileId + "_" + profiledField + "_" + reportRunKey));
				} catch (Exception ex) {
					DEBUG_MSG.log("Failed to load profileable rule results of run '" + reportRunKey + "' for the '"
							+ new Date(reportRunDateMillis) + "'.");
					// Unlike other failures, this one ends the walk without failing the profile.
					// Runs already stored are kept.
					break;
				}
				JsonObject jobject = JsonParser.parseString(jsonResponse).getAsJsonObject();

				totalCount = getNullableLongAttribute(jobject, "totalRows", 0L);
				invalidCount = totalCount;
			}

			// The argument order here is field, then profile, unlike most other model calls in
			// this class.
			if (!this.modelManager.addRuleMeasure(profiledField, profileId, reportRunKey, totalCount, invalidCount,
					reportRunDateMillis))
				return false;
		}

		// After a cache stop, reportRunKey and reportRunDateMillis describe the cached run, not
		// the last run that was loaded.
		if (byCach)
			DEBUG_MSG.log("Finish analyzing profileable rule before run '" + reportRunKey + "' for the '"
					+ new Date(reportRunDateMillis) + "'. Earlier analyze found in cache.");
		else
			DEBUG_MSG.log("Finish analyzing profileable rule on run '" + reportRunKey + "' for the '"
					+ new Date(reportRunDateMillis) + "'.");

		return true;
	}

	/**
	 * Pages through a profile's runs, newest first, and returns run key to end time in
	 * milliseconds, truncated to whole seconds. It also removes from the caller's map any field
	 * missing from the latest run and warns about it. It returns null on any failure.
	 */
	private TreeMap<Integer, Long> loadProfileRuns(String profileId, Map<String, Long> columnDataProfilingLastMillis) {
		String profilePath = modelManager.getProfilePath(profileId);
		MSG_LOAD_PROFILE_RUNS.log();

		try {
			String profileRunsUrl = PROFILE_RUNS_URL.apply(profileId);
			Map<String, String> params = new HashMap<>();
			// Each page asks for 10 runs sorted by runKey in descending order. pageNo is set on
			// each pass of the loop.
			params.put("size", "10");
			params.put("sortBy", "runKey");
			params.put("sortOrder", "DESC");

			// The same POST body is sent unchanged for every page.
			String body = "{\"purgeQueryType\":\"EXCEPT_LAST_N_RUNS\",\"exceptLastNRun\":-1}";
			int size = 0;
			int pageNumber = 0;
			long runDateMillis = 0;
			// A reverse comparator makes firstKey the highest run key, which is the latest run
			// that both loadProfile and the warnings below rely on.
			TreeMap<Integer, Long> runKeyMap = new TreeMap<>(Comparator.reverseOrder());

			// Paging goes back to the oldest last-stored date among all fields, so every field's
			// new runs are covered.
			long lastRunDatetimeMillis = getMinimumLastRuleApplicationRunDate(columnDataProfilingLastMillis.values());
			StringBuilder unprofiledFeatures = new StringBuilder();
			Map<String, StringBuilder> unprofiledRules = new HashMap<>();
			int totalRuns;
			do {
				params.put("pageNo", String.valueOf(pageNumber));
				String jsonResponse;
				try {
					jsonResponse = doPost(profileRunsUrl, body, params, getFileRelativePath(
							modelManager.getParentContainerPath(profileId), BACKUP_RESPONSE_PROFILE_RUNS,
							profileId + "P" + pageNumber));
				} catch (MIRException ex) {
					WARNING_FAILED_LOAD.log("Profile '" + profilePath + "' runs", ex);
					return null;
				}
				JsonObject jobject = JsonParser.parseString(jsonResponse).getAsJsonObject();

				totalRuns = jobject.get("count").getAsInt();
				JsonArray items = jobject.get("items").getAsJsonArray();
				for (JsonElement element : items) {
					JsonObject item = element.getAsJsonObject();

					// Only the first run listed, the latest one, is checked for fields that were
					// removed from the profile's run.
					if (size == 0) {// only the latest run
						// A copy of the key set is iterated because matching fields are removed
						// from the map inside the loop.
						for (String targetId : new HashSet<>(columnDataProfilingLastMillis.keySet())) {
							boolean found = false;
							// Rule fields match by the id of one of their output mappings, and
							// data source fields match by their own id.
							for (JsonElement element1 : item.get("profiledFields").getAsJsonArray()) {
								JsonObject element1Object = element1.getAsJsonObject();
								if (isRuleField(element1Object)) {
									for (JsonElement element2 : element1Object.get("outputFieldMappings")
											.getAsJsonArray()) {
										if (element2.getAsJsonObject().get("id").getAsString().equals(targetId))
											found = true;
									}
								} else if (element1Object.get("fieldType").getAsString().toUpperCase()
										.equals("DATASOURCEFIELD")
										&& element1Object.get("id").getAsString().equals(targetId))
									found = true;
							}
							if (!found) {
								if (modelManager.isRuleOutputField(profileId, targetId)) {
									String rulePath = modelManager.getRulePath(profileId, targetId);
									String ruleViewName = modelManager.getFeatureNames(profileId, targetId);
									ruleViewName = "{" + ruleViewName + "}";

									if (!unprofiledRules.containsKey(rulePath))
										unprofiledRules.put(rulePath, new StringBuilder(ruleViewName));
									else
										unprofiledRules.get(rulePath).append(", ").append(ruleViewName);
								} else {
									String featureName = modelManager.getProfileableFieldFeatureName(profileId,
											targetId);
									if (unprofiledFeatures.length() != 0)
										unprofiledFeatures.append(", ");
									unprofiledFeatures.append(featureName);
								}
								// Removing the field here changes the caller's map, which is why
								// loadProfile checks it for emptiness again.
								columnDataProfilingLastMillis.remove(targetId);
							}
						}
					}

					// Integer division drops the milliseconds, so 12345 becomes 12000, matching
					// the whole-second dates compared by isSameDate.
					runDateMillis = (item.get("endTime").getAsLong() / 1000) * 1000;
					runKeyMap.put(item.get("runKey").getAsInt(), runDateMillis);
					// Stops at the run that is already stored. It is still added to the map, so
					// rule loading can recognise it as the cache point.
					if (isSameDate(runDateMillis, lastRunDatetimeMillis)) {
						break;
					}

					size++;
				}

				// The loop stops when every run counted by the server has been seen, when the
				// stored run was reached, or when the server reports no runs. An empty page does
				// not change size, so the count must eventually be met.
				pageNumber++;
			} while (totalRuns > 0 && totalRuns > size && !isSameDate(runDateMillis, lastRunDatetimeMillis));

			// The warnings report the latest run key, or 0 when no run was returned.
			int runKey = 0;
			if (!runKeyMap.isEmpty())
				runKey = runKeyMap.firstKey();

			for (Entry<String, StringBuilder> entry : unprofiledRules.entrySet())
				WARNING_PROFILED_RULE_IS_NEVER_RUN.log(entry.getKey(), entry.getValue().toString(), runKey);

			if (unprofiledFeatures.length() != 0)
				WARNING_PROFILED_FIELD_IS_NEVER_RUN.log(unprofiledFeatures.toString(), runKey);
			return runKeyMap;
		} catch (Exception ex) {
			failedParseJsonLog("Profile Runs", ex);
			return null;
		}
	}

	/**
	 * Returns Long.MAX_VALUE for an empty collection. loadProfile returns early before that can
	 * reach loadProfileRuns.
	 */
	private long getMinimumLastRuleApplicationRunDate(Collection<Long> values) {
		long min = Long.MAX_VALUE;
		for (long value : values) {
			if (min > value)
				min = value;
		}
		return min;
	}

	/**
	 * Returns rule occurrence objects keyed by their "mappletColumnId", or null on fetch or parse
	 * failure. A repeated id keeps the last occurrence.
	 */
	private Map<String, JsonObject> loadRuleOccurrences(String profileId) {
		try {
			String occurrencesUrl = RULE_OCCURRENCES_URL.apply(profileId);
			String jsonResponse;
			try {
				jsonResponse = doGet(occurrencesUrl, null, null, getFileRelativePath(
						modelManager.getParentContainerPath(profileId), BACKUP_RESPONSE_PROFILE_RULES_OCCUR, profileId));
			} catch (MIRException ex) {
				WARNING_FAILED_LOAD.log("Rule occurrences", ex);
				return null;
			}
			JsonArray jarray = JsonParser.parseString(jsonResponse).getAsJsonArray();
			Map<String, JsonObject> ruleOccurrences = new HashMap<>();
			for (JsonElement element : jarray) {
				JsonObject jobject = element.getAsJsonObject().get("ruleOccurrenceRM").getAsJsonObject();
				String mappletId = jobject.get("mappletColumnId").getAsString();
				ruleOccurrences.put(mappletId, jobject);
			}
			return ruleOccurrences;
		} catch (Exception ex) {
			failedParseJsonLog("Rule Occurences", ex);
			return null;
		}
	}

	/**
	 * Registers the profile's data source fields and rule applications. It returns each accepted
	 * id mapped to the time of its last stored result. It returns null when connection, feature or
	 * occurrence loading fails, or on any JSON error.
	 */
	private Map<String, Long> processProfileableFields(JsonObject jobject) {
		Map<String, Long> columnDataProfilingLastMillis;
		try {
			String profileId = jobject.get("id").getAsString();
			int lastRunKey = jobject.get("lastRunKey").getAsInt();
			JsonObject source = jobject.get("source").getAsJsonObject();

			String connectionDocumentId = jobject.get("connectionId").getAsString();
			String profileFrsId = jobject.get("frsId").getAsString();

			// The connection and features must be registered before fields, because fields are
			// matched to features by column name.
			Map<String, String> fieldIdByFeatureName = processFeatures(connectionDocumentId, source, profileFrsId);
			if (fieldIdByFeatureName == null)
				return null;

			Map<String, JsonObject> ruleOccurrences = loadRuleOccurrences(profileId);
			if (ruleOccurrences == null)
				return null;

			// Any sampling type other than "ALL_ROWS" is recorded as sampled.
			boolean allRowsSampling = jobject.get("samplingOptions").getAsJsonObject().get("samplingType")
					.getAsString().equals("ALL_ROWS");
			String options = getDelimitedOptions(source);

			columnDataProfilingLastMillis = new HashMap<>();
			// A profile without a field array gives an empty map, and loadProfile reports it as
			// having nothing to analyse.
			if (jobject.get("profileableFields") == null || !jobject.get("profileableFields").isJsonArray())
				return columnDataProfilingLastMillis;

			StringBuilder profileFields = new StringBuilder();

			for (JsonElement element : jobject.get("profileableFields").getAsJsonArray()) {
				JsonObject jobjectPrField = element.getAsJsonObject();
				// First pass: fields that are not deleted and are plain data source columns. A
				// field is kept only if its column exists in the source and the model manager
				// accepts it.
				if (!jobjectPrField.get("isDeleted").getAsBoolean() && !isRuleField(jobjectPrField)
						&& jobjectPrField.get("fieldType").getAsString().toUpperCase().equals("DATASOURCEFIELD")) {
					String fieldId = jobjectPrField.get("id").getAsString();
					String fieldName = jobjectPrField.get("fieldName").getAsString();
					if (fieldIdByFeatureName.containsKey(fieldName)
							&& this.modelManager.addProfileableField(profileId, fieldId, lastRunKey,
									fieldIdByFeatureName.get(fieldName), allRowsSampling, options)) {
						columnDataProfilingLastMillis.put(fieldId,
								modelManager.getColumnDataProfilingLastMillis(profileId, fieldId));
						if (profileFields.length() != 0)
							profileFields.append(", ");
						profileFields.append(fieldName);
					}
				}
			}

			if (profileFields.length() != 0)
				MSG_PROFILEABLE_FIELDS.log(profileFields.toString());

			Map<String, StringBuilder> ruleGroups = new HashMap<>();
			// Second pass: rule fields that are not deleted. The label lets one accepted output
			// mapping move straight on to the next field.
			temp: for (JsonElement element : jobject.get("profileableFields").getAsJsonArray()) {
				JsonObject jobjectPrField = element.getAsJsonObject();
				if (!jobjectPrField.get("isDeleted").getAsBoolean() && isRuleField(jobjectPrField)) {
					String ruleId = jobjectPrField.get("frsId").getAsString();
					// Rules whose top rule set failed to load, or that never came through a
					// profile's outbound references, are skipped here.
					if (this.ruleIdsToProcess.contains(ruleId)) { // Previously loaded rule of type process RULE_SPECIFICATION
						String ruleName = modelManager.getRulePath(ruleId);
						List<String> inputFields = new ArrayList<>();
						StringBuilder featureNames = new StringBuilder();
						// Input columns that are not in the source are dropped from both the
						// feature id list and the display group.
						for (JsonElement element2 : jobjectPrField.get("inputFieldMappings").getAsJsonArray()) {
							String inputFieldName = element2.getAsJsonObject().get("dataSourceFieldName").getAsString();
							if (fieldIdByFeatureName.containsKey(inputFieldName)) {
								inputFields.add(fieldIdByFeatureName.get(inputFieldName));
								if (featureNames.length() == 0)
									featureNames.append("{").append(inputFieldName);
								else
									featureNames.append(", ").append(inputFieldName);
							}
						}
						if (featureNames.length() != 0) {
							featureNames.append("}");
							// Groups are collected per rule path for the log message. For example,
							// a rule applied to A,B and then to C is shown as "{A, B}, {C}".
							if (!ruleGroups.containsKey(ruleName))
								ruleGroups.put(ruleName, featureNames);
							else
								ruleGroups.get(ruleName).append(", ").append(featureNames);
						}

						// Threshold and target come from the rule occurrence whose id equals the
						// output mapping id.
						for (JsonElement element2 : jobjectPrField.get("outputFieldMappings").getAsJsonArray()) {
							JsonObject elementObject2 = element2.getAsJsonObject();
							String fieldViewName = elementObject2.get("outFieldName").getAsString();
							String mappletId = elementObject2.get("id").getAsString();

							JsonObject ruleParams = ruleOccurrences.get(mappletId);

							String ruleViewName = "";
							// Without a matching occurrence, both thresholds stay 0 and the view
							// name stays "". When description is missing, the view name becomes
							// null.
							float[] thresholds = new float[2];
							if (ruleParams != null) {
								ruleViewName = getNullableStringAttribute(ruleParams, "description");
								thresholds[0] = ruleParams.get("threshold").getAsFloat();
								thresholds[1] = ruleParams.get("target").getAsFloat();
							}

							if (this.modelManager.addRuleApplication(mappletId, fieldViewName, profileId, ruleViewName,
									thresholds, ruleId, inputFields)) {
								columnDataProfilingLastMillis.put(mappletId,
										modelManager.getRuleApplicationLastMillis(profileId, mappletId));
								// Only the first output mapping the model manager accepts is
								// tracked for each rule field.
								continue temp;
							}
						}
					}
				}
			}
			for (Entry<String, StringBuilder> entry : ruleGroups.entrySet()) {
				MSG_PROFILEABLE_RULE.log(entry.getKey(), entry.getValue().toString());
			}
		} catch (Exception ex) {
			failedParseJsonLog("Rule Occurences", ex);
			return null;
		}

		return columnDataProfilingLastMillis;
	}

	/**
	 * Builds a flat-file options JSON for delimited sources. It returns "" for other source types,
	 * when properties are missing, or when any of the five options is missing.
	 */
	private String getDelimitedOptions(JsonObject source) {
		String delimitedOptions = "";
		if ("DELIMITED".equals(source.get("dataSourceType").getAsString()) && source.get("properties") != null
				&& !source.get("properties").isJsonNull()) {
			JsonObject sourcePropertiesJoObj = source.get("properties").getAsJsonObject();
			JsonObject delimitedOptionsJoObj = new JsonObject();
			delimitedOptionsJoObj.add("@type", new JsonPrimitive("flatFileAttrs"));

			String delimiter = getNullableStringAttribute(sourcePropertiesJoObj, "delimiter");
			if (delimiter != null)
				delimitedOptionsJoObj.add("delimiter", new JsonPrimitive(delimiter));

			String textQualifier = getNullableStringAttribute(sourcePropertiesJoObj, "textQualifier");
			if (textQualifier != null)
				delimitedOptionsJoObj.add("textQualifier", new JsonPrimitive(textQualifier));

			String escapeCharacter = getNullableStringAttribute(sourcePropertiesJoObj, "escapeCharacter");
			if (escapeCharacter != null)
				delimitedOptionsJoObj.add("escapeChar", new JsonPrimitive(escapeCharacter));

			String firstDataRow = getNullableStringAttribute(sourcePropertiesJoObj, "firstDataRow");
			if (firstDataRow != null)
				delimitedOptionsJoObj.add("firstDataRow", new JsonPrimitive(firstDataRow));

			String headerLineNo = getNullableStringAttribute(sourcePropertiesJoObj, "headerLineNo");
			if (headerLineNo != null)
				delimitedOptionsJoObj.add("headerLineNo", new JsonPrimitive(headerLineNo));

			// Six members means "@type" plus all five options were present. A source lacking, say,
			// the escape character gives "" instead of a partial object.
			if (delimitedOptionsJoObj.size() == 6)
				delimitedOptions = delimitedOptionsJoObj.toString();
		}
		return delimitedOptions;
	}

	/**
	 * A rule field needs both checks. Any field lacking a "fieldType" or "ruleType" member makes
	 * this call throw, and the callers' catch blocks handle that.
	 */
	private boolean isRuleField(JsonObject jobjectPrField) {
		return jobjectPrField.get("fieldType").getAsString().toUpperCase().equals("MAPPLETFIELD")
				&& jobjectPrField.get("ruleType").getAsString().toUpperCase().equals(RULE_SPECIFICATION_TYPE);
	}

	/**
	 * Treats times less than one second apart as equal. For example, 5000 and 5999 match, while
	 * 5000 and 6000 do not.
	 */
	private boolean isSameDate(long dateMillis, long referenceDateMillis) {
		return (Math.abs(dateMillis - referenceDateMillis) < 1000);
	}

	/**
	 * Stores the name of a rule's top rule set. If the document cannot be fetched, the rule is
	 * deleted from the model. If the JSON is malformed, the method returns false without deleting
	 * the rule.
	 */
	private boolean loadTopRuleSet(String ruleId) {
		String rulePath = modelManager.getRulePath(ruleId);
		MSG_LOAD_DOCUMENTS.log("Rule '" + rulePath + "' top rule set");

		String url = DOCUMENT_URL.apply(ruleId);
		Map<String, String> params = new HashMap<String, String>();
		// $expand asks the server to embed inbound references and native data in the one document
		// response.
		params.put(EXPAND_REQUEST_PARAM_NAME, EXPAND_INBOUND_REFS + "," + EXPAND_NATIVE_DATA);

		String jsonResponse;
		try {
			jsonResponse = doGet(url, null, params, getFileRelativePath(
					modelManager.getParentContainerPath(ruleId), BACKUP_RESPONSE_RULE_DOCUMENT, ruleId));
		} catch (MIRException ex) {
			WARNING_FAILED_LOAD.log("Rule '" + rulePath + "' top rule set documents", ex);
			modelManager.deleteRule(ruleId);
			return false;
		}

		try {
			JsonObject jobject = JsonParser.parseString(jsonResponse).getAsJsonObject();
			// The name sits two JSON strings deep. "documentBlob" holds JSON whose "ruleModel" is
			// itself a JSON string containing "topRuleFamily".
			String documentBlob = jobject.get("nativeData").getAsJsonObject().get("documentBlob").getAsString();
			documentBlob = JsonParser.parseString(documentBlob).getAsJsonObject().get("ruleModel").getAsString();
			String topRuleSetName = JsonParser.parseString(documentBlob).getAsJsonObject().get("topRuleFamily")
					.getAsJsonObject().get("name").getAsString();
			this.modelManager.addTopRuleSet(ruleId, topRuleSetName);
		} catch (Exception ex) {
			failedParseJsonLog("Rule", ex);
			return false;
		}

		return true;
	}

	/**
	 * Registers the rule documents a profile references and returns whether the references could
	 * be read. A profile with no rule references still returns true and is processed.
	 */
	private boolean loadProfileOutboundReferences(String profileDocumentId) {
		String profilePath = modelManager.getProfilePath(this.profileIdByProfileDocumentId.get(profileDocumentId));
		MSG_LOAD_DOCUMENTS.log("Profile '" + profilePath + "' profileable rule");

		String url = DOCUMENT_URL.apply(profileDocumentId);
		Map<String, String> params = new HashMap<String, String>();
		params.put(EXPAND_REQUEST_PARAM_NAME, EXPAND_OUTBOUND_REFS);

		String jsonResponse;
		try {
			jsonResponse = doGet(url, null, params, getFileRelativePath(
					modelManager.getParentContainerPath(this.profileIdByProfileDocumentId.get(profileDocumentId)),
					BACKUP_RESPONSE_PROFILES_REFS, this.profileIdByProfileDocumentId.get(profileDocumentId)));
		} catch (MIRException ex) {
			WARNING_FAILED_LOAD.log("Profile '" + profilePath + "' profileable rule documents", ex);
			return false;
		}

		try {
			JsonObject jobject = JsonParser.parseString(jsonResponse).getAsJsonObject();
			JsonArray documents = jobject.get("outboundRefs").getAsJsonArray();
			if (documents.size() == 0)
				WARNING_NO_PROFILEABLE_RULE.log(profilePath);
			for (JsonElement element : documents) {
				JsonObject document = element.getAsJsonObject();
				String documentType = getNullableStringAttribute(document, "documentType");
				if (documentType != null && documentType.toUpperCase().equals(this.RULE_SPECIFICATION_TYPE)) {
					String ruleId = document.get("id").getAsString();
					String name = document.get("name").getAsString();
					String description = getNullableStringAttribute(document, "description");

					String projectId = null;
					String folderId = null;
					// When a rule has both parents, the folder id is preferred below as the rule's
					// container.
					for (JsonElement parent : document.get("parentInfo").getAsJsonArray()) {
						JsonObject parentObject = parent.getAsJsonObject();
						String parentType = parentObject.get("parentType").getAsString();
						if (parentType.equals(this.PROJECT_TYPE)) {
							projectId = parentObject.get("parentId").getAsString();
						} else if (parentType.equals(this.FOLDER_TYPE)) {
							folderId = parentObject.get("parentId").getAsString();
						}
					}

					// The category is the value of the "DIMENSION" string attribute, or "NONE"
					// when there is none. If several are present, the last one wins.
					String category = "NONE";
					for (JsonElement customAttribute : document.get("customAttributes").getAsJsonObject()
							.get("stringAttrs").getAsJsonArray()) {
						JsonObject object = customAttribute.getAsJsonObject();
						if (object.get("name").getAsString().equals("DIMENSION"))
							category = object.get("value").getAsString();
					}

					if (this.modelManager.addRule(ruleId, name, description, category, "",
							folderId != null ? folderId : projectId, RULE_UI_URL.apply(ruleId))) {
						this.ruleIds.add(ruleId);
					}
				}
			}
		} catch (Exception ex) {
			failedParseJsonLog("Profileable rule documents", ex);
			return false;
		}
		return true;
	}

	/**
	 * Registers every non-system project as a container. Its result drives loadContent: a list of
	 * ids to load profiles from, an empty list when nothing matched or the request failed, or null
	 * for no filtering in live mode.
	 */
	private List<String> loadProjects(Set<String> projectNamesFilter) {
		MSG_LOAD_DOCUMENTS.log(PROJECT_TYPE);

		// In restore mode with no filter, every project counts as selected, because profiles are
		// then read per project from saved files.
		boolean allProjects = !environment.getRestore().isEmpty() && projectNamesFilter.isEmpty();
		boolean filteredProjects = !projectNamesFilter.isEmpty();
		List<String> projectIdFilter = new ArrayList<>();

		String jsonResponse;
		try {
			jsonResponse = doGet(PROJECTS_URL, null, null, BACKUP_RESPONSE_PROJECTS);
		} catch (MIRException ex) {
			WARNING_FAILED_LOAD.log("Project documents", ex);
			return projectIdFilter;
		}

		try {
			JsonObject jobject = JsonParser.parseString(jsonResponse).getAsJsonObject();
			JsonArray projects = jobject.get("value").getAsJsonArray();
			for (JsonElement element : projects) {
				JsonObject project = element.getAsJsonObject();
				// Entries whose "aclRule" is "system" are skipped here and in the other listings.
				if (!"system".equals(project.get("aclRule").getAsString())) {
					String projectId = project.get("id").getAsString();
					String name = project.get("name").getAsString();
					String description = getNullableStringAttribute(project, "description");

					// Filter names are upper-cased, so matching ignores case. A matched name is
					// removed so that only names never found are left to report. Every non-system
					// project becomes a container whether it matches or not.
					if (allProjects) {
						projectIdFilter.add(projectId);
					} else if (filteredProjects && projectNamesFilter.contains(name.toUpperCase())) {
						projectIdFilter.add(projectId);
						projectNamesFilter.remove(name.toUpperCase());
					}

					// add Project
					this.modelManager.addContainer(projectId, PROJECT_TYPE, name, description, null);
				}
			}
			if (!allProjects) { // Report requested projects that were not found
				for (String projectName : projectNamesFilter) {
					WARNING_PROJECT_NOT_EXIST.log(projectName);
				}
			}
		} catch (Exception ex) {
			failedParseJsonLog("Project documents", ex);
			return projectIdFilter;
		}

		// null tells loadContent to query profiles across the whole repository instead of project
		// by project.
		if (!filteredProjects && !allProjects)
			projectIdFilter = null;
		return projectIdFilter;
	}

	/**
	 * Reads a saved response as UTF-8. A missing or empty file throws, and the caller handles that
	 * like a failed request. The text becomes lastJsonResponse so later parse errors show it.
	 */
	private String tryRestore(String fileName) throws MIRException {
		try {
			Path recoverFile = Paths.get(restoreDirectory, fileName);
			if (!Files.exists(recoverFile))
				throw new MIRException("Try restore but expected file is missed: " + fileName);

			byte[] data = Files.readAllBytes(recoverFile);
			String ret = new String(data, StandardCharsets.UTF_8);
			if (ret == null || ret.isEmpty())
				throw new MIRException("Restore file '" + recoverFile.toString() + "' is empty");

			this.lastJsonResponse = ret;

			return ret;
		} catch (IOException ex) {
			throw new MIRException("Try restore but cause: " + ex);
		}
	}

	/**
	 * Saves a response only if no file with that name exists yet, so the first response saved
	 * under a name is kept. A null response is written as an empty file. IO errors are logged and
	 * otherwise ignored.
	 */
	private void tryBackup(String jsonResponse, String fileName) {
		if (jsonResponse == null)
			jsonResponse = "";
		FileWriter fw = null;
		try {
			Path backupFile = Paths.get(backupDirectory, fileName);
			if (!Files.exists(backupFile)) {
				Files.createDirectories(backupFile.getParent());
				Files.createFile(backupFile);
				fw = new FileWriter(backupFile.toFile(), false);
				fw.write(jsonResponse);
			}
		} catch (IOException ex) {
			DBG_DEBUG.log("Try backup but cause: " + ex);
		} finally {
			if (fw != null)
				try {
					fw.close();
				} catch (IOException e) {
				}
		}
	}

	/**
	 * Registers every non-system folder as a container under its parent project. Fetch or parse
	 * failures only log a warning.
	 */
	private void loadFolders() throws MIRException {
		MSG_LOAD_DOCUMENTS.log(FOLDER_TYPE);

		Map<String, String> params = new HashMap<>();
		// The filter comes out as "(documentType%20eq%20%27Folder%27)". recurseContainer asks for
		// folders at every depth, not just at the top level.
		params.put(FILTER_REQUEST_PARAM_NAME, getEqualsFilter("documentType", Arrays.asList(FOLDER_TYPE)));
		params.put(RECURSE_REQUEST_PARAM_NAME, "true");

		String jsonResponse;
		try {
			jsonResponse = doGet(BASE_ENTITIES_URL, null, params, BACKUP_RESPONSE_FOLDERS);
		} catch (MIRException ex) {
			WARNING_FAILED_LOAD.log("Folder documents", ex);
			return;
		}

		try {
			JsonObject jobject = JsonParser.parseString(jsonResponse).getAsJsonObject();
			JsonArray folders = jobject.get("value").getAsJsonArray();
			for (JsonElement element : folders) {
				JsonObject folder = element.getAsJsonObject();
				if (!"system".equals(folder.get("aclRule").getAsString())) {
					String id = folder.get("id").getAsString();
					String name = folder.get("name").getAsString();
					String description = getNullableStringAttribute(folder, "description");

					String projectId = null;
					for (JsonElement parent : folder.get("parentInfo").getAsJsonArray()) {
						JsonObject parentObject = parent.getAsJsonObject();
						String parentType = parentObject.get("parentType").getAsString();
						if (parentType.equals(this.PROJECT_TYPE)) {
							projectId = parentObject.get("parentId").getAsString();
						}
					}
					this.modelManager.addContainer(id, FOLDER_TYPE, name, description, projectId);
				}
			}
		} catch (Exception ex) {
			failedParseJsonLog("Folder documents", ex);
		}
	}

	// projects == "Project/Folder/Profile" - only the profile in that folder
	// projects == "Project/Profile" - only the profile outside of folders
	// other values don't filter profiles
	private void loadProfileDocuments(String projectId, String projects) {
		// A three-part filter "Project/Folder/Profile" selects that profile in that folder. A
		// two-part filter "Project/Profile" sets the folder filter to "", which matches only
		// profiles with no folder parent. Any other shape, including a plain project list, applies
		// no filter here. Names compare exactly and are case-sensitive.
		String projectNameFilter = null;
		String folderNameFilter = null;
		String profileNameFilter = null;
		if (projects != null && !projects.isEmpty()) {
			String[] proj = projects.split("/");
			if (proj.length == 3) {
				projectNameFilter = proj[0];
				folderNameFilter = proj[1];
				profileNameFilter = proj[2];
			} else if (proj.length == 2) {
				projectNameFilter = proj[0];
				folderNameFilter = "";
				profileNameFilter = proj[1];
			}
		}

		Map<String, String> params = new HashMap<>();
		params.put(FILTER_REQUEST_PARAM_NAME, getEqualsFilter("documentType", Arrays.asList(PROFILE_TYPE)));
		params.put(RECURSE_REQUEST_PARAM_NAME, "true");

		String sourceType;
		String sourceName;
		String url;
		// A project id queries that project's entities. null queries the whole repository, and the
		// log names it by URL and user.
		if (projectId != null) {
			sourceType = PROJECT_TYPE;
			sourceName = modelManager.getProjectName(projectId);
			url = PROJECTS_BASE_ENTITIES_URL.apply(projectId);
		} else {
			sourceType = "Repository";
			Environment environment = Environment.getInstance();
			sourceName = environment.getUrl() + ":" + environment.getUsername();
			url = BASE_ENTITIES_URL;
		}
		MSG_LOAD_DOCUMENTS.log(sourceType + " '" + sourceName + "' profile");

		String jsonResponse;
		try {
			// Per-project files sit in a folder named after the project, and the repository-level
			// file sits at the top. Restore reads the same locations.
			jsonResponse = doGet(url, null, params, getFileRelativePath(
					projectId == null ? null : modelManager.getProjectName(projectId), BACKUP_RESPONSE_PROFILE_DOCUMENTS, null));
		} catch (MIRException ex) {
			WARNING_FAILED_LOAD.log(sourceType + " '" + sourceName + "' profile documents", ex);
			return;
		}

		try {
			JsonObject jobject = JsonParser.parseString(jsonResponse).getAsJsonObject();
			JsonArray profiles = jobject.get("value").getAsJsonArray();
			if (profiles.size() == 0)
				WARNING_NO_PROFILE.log(sourceType, sourceName);

			for (JsonElement element : profiles) {
				JsonObject profile = element.getAsJsonObject();
				if (!"system".equals(profile.get("aclRule").getAsString())) {
					String profileDocumentId = profile.get("id").getAsString();
					String profileId = profile.get("repoInfo").getAsJsonObject().get("repoHandle").getAsString();

					String profileName = profile.get("name").getAsString();
					if (profileNameFilter != null && !profileNameFilter.equals(profileName))
						continue;
					String description = getNullableStringAttribute(profile, "description");

					// The method parameter is reused here to hold each profile's own parent
					// project.
					projectId = null;
					String projectNameParent = "";
					String folderId = null;
					String folderNameParent = "";
					for (JsonElement parent : profile.get("parentInfo").getAsJsonArray()) {
						JsonObject parentObject = parent.getAsJsonObject();
						String parentType = parentObject.get("parentType").getAsString();
						if (parentType.equals(PROJECT_TYPE)) {
							projectId = parentObject.get("parentId").getAsString();
							projectNameParent = parentObject.get("parentName").getAsString();
						} else if (parentType.equals(FOLDER_TYPE)) {
							folderId = parentObject.get("parentId").getAsString();
							folderNameParent = parentObject.get("parentName").getAsString();
						}
					}
					// A profile is skipped when its parent project or folder name differs from the
					// filter. A profile with no folder has folder name "", which is what the
					// two-part filter expects.
					if ((projectNameFilter != null && !projectNameFilter.equals(projectNameParent))
							|| (folderNameFilter != null && !folderNameFilter.equals(folderNameParent)))
						continue;

					// The profile is placed under its folder when it has one, otherwise under its
					// project. Only profiles the model manager accepts go on to reference loading.
					if (this.modelManager.addContainer(profileId, PROFILE_TYPE, profileName, description,
							folderId != null ? folderId : projectId))
						profileIdByProfileDocumentId.put(profileDocumentId, profileId);
				}
			}
		} catch (Exception ex) {
			failedParseJsonLog("Profile documents", ex);
		}
	}

	private String getNullableStringAttribute(JsonObject jobject, String attributeName) {
		return getNullableStringAttribute(jobject, attributeName, null);
	}

	/**
	 * Returns nullValue when the member is missing or JSON null.
	 */
	private String getNullableStringAttribute(JsonObject jobject, String attributeName, String nullValue) {
		String stringAttribute = nullValue;
		JsonElement jattribute = jobject.get(attributeName);
		if (jattribute != null && !jattribute.isJsonNull())
			stringAttribute = jattribute.getAsString();
		return stringAttribute;
	}

	/**
	 * Same contract as the string version, reading the member as a long.
	 */
	private Long getNullableLongAttribute(JsonObject jobject, String attributeName, Long nullValue) {
		Long stringAttribute = nullValue;
		JsonElement jattribute = jobject.get(attributeName);
		if (jattribute != null && !jattribute.isJsonNull())
			stringAttribute = jattribute.getAsLong();
		return stringAttribute;
	}

	/**
	 * Inserts "-dqprofile" before the first ".dm-", so "a.dm-b" becomes "a-dqprofile.dm-b". A URL
	 * without ".dm-" throws.
	 */
	private String getProfileServerUrl(String baseServiceUrl) throws MIRException {
		String profileServerUrl = "";
		int finish = baseServiceUrl.indexOf(".dm-");
		if (finish <= -1)
			throw new MIRException("Can't transform base server url '" + baseServiceUrl + "' to profile access url");

		profileServerUrl = baseServiceUrl.substring(0, finish) + "-dqprofile"
				+ baseServiceUrl.substring(finish, baseServiceUrl.length());
		return profileServerUrl;
	}

	/**
	 * Inserts "-dqcloud" before the first ".dm-". Unlike the profile host, it returns the URL
	 * unchanged when there is no ".dm-".
	 */
	private String getDataQualityServerUrl(String baseServiceUrl) {
		String dataQualityServerUrl = baseServiceUrl;
		int finish = baseServiceUrl.indexOf(".dm-");
		if (finish > -1)
			dataQualityServerUrl = baseServiceUrl.substring(0, finish) + "-dqcloud"
					+ baseServiceUrl.substring(finish, baseServiceUrl.length());
		return dataQualityServerUrl;
	}

	/**
	 * Returns the names of non-system projects. It passes no backup file name, so it always makes
	 * a live request, even when a restore directory is set. A JSON mismatch throws with the raw
	 * response.
	 */
	public List<String> browseProjects() throws MIRException {
		Map<String, String> params = new HashMap<>();
		params.put(FILTER_REQUEST_PARAM_NAME, getEqualsFilter("documentType", Arrays.asList(PROJECT_TYPE)));

		String jsonResponse = doGet(BASE_ENTITIES_URL, null, params, null);
		try {
			JsonObject jobject = JsonParser.parseString(jsonResponse).getAsJsonObject();
			JsonArray projects = jobject.get("value").getAsJsonArray();
			List<String> projectNames = new ArrayList<>();
			for (JsonElement element : projects) {
				JsonObject project = element.getAsJsonObject();
				if (!"system".equals(project.get("aclRule").getAsString()))
					projectNames.add(project.get("name").getAsString());
			}
			return projectNames;
		} catch (Exception ex) {
			throw new MIRException(
					"The Json schema does not match the expected schema. Actual schema: " + this.lastJsonResponse, ex);
		}
	}

	private String doPost(String url, String body, Map<String, String> params, String backupFileName)
			throws MIRException {
		String jsonResponse = null;
		// Restore needs both a restore directory and a backup file name. Requests without a name,
		// such as login, still go to the server.
		if (backupFileName != null && restoreDirectory != null) {
			jsonResponse = tryRestore(backupFileName);
		} else {
			try {
				jsonResponse = doRequest(url, HttpUtil.Method.POST, body, params, null);
			} finally {
				// This runs in finally, so a failed request still leaves a backup file, written
				// empty by tryBackup. That failure is also what a later restore run finds under
				// this name.
				if (backupFileName != null && backupDirectory != null) {
					tryBackup(jsonResponse, backupFileName);
				}
			}
		}
		return jsonResponse;
	}

	/**
	 * Same flow as doPost but with GET. A non-null body is still passed to HttpUtil.
	 */
	private String doGet(String url, String body, Map<String, String> params, String backupFileName)
			throws MIRException {
		String jsonResponse = null;
		if (backupFileName != null && restoreDirectory != null) {
			jsonResponse = tryRestore(backupFileName);
		} else {
			try {
				jsonResponse = doRequest(url, HttpUtil.Method.GET, body, params, null);
			} finally {
				if (backupFileName != null && backupDirectory != null) {
					tryBackup(jsonResponse, backupFileName);
				}
			}
		}
		return jsonResponse;
	}

	// POST url + POST Body + Requst params
	private String doRequest(String url, HttpUtil.Method method, String body, Map<String, String> params,
			Map<String, String> headers) throws MIRException {
		HttpURLConnection connection = null;

		// Parameters are appended as "?k1=v1&k2=v2" without encoding, in HashMap order. That is
		// why callers pre-encode values such as the %20 filter strings.
		if (params != null) {
			StringBuilder paramsStr = new StringBuilder();
			for (Entry<String, String> param : params.entrySet()) {
				if (paramsStr.length() == 0)
					paramsStr.append("?");
				else
					paramsStr.append("&");
				paramsStr.append(String.format("%s=%s", param.getKey(), param.getValue()));
			}
			url += paramsStr;
		}

		String requestBodyAndHeaders;
		String responseBodyAndHeaders;
		// Before login, the body holds credentials, so the log text uses a placeholder instead.
		if (this.sessuinId != null)
			requestBodyAndHeaders = prepareRequestString(url, method, body);
		else
			requestBodyAndHeaders = prepareRequestString(url, method, "Authorization info");

		try {

			URL requestUrl = new URL(url);
			connection = (HttpURLConnection) requestUrl.openConnection();

			// Every caller here passes null headers, so requests always get an Accept JSON header
			// plus both session headers once a session exists.
			if (headers != null) {
				for (Entry<String, String> param : headers.entrySet()) {
					connection.addRequestProperty(param.getKey(), param.getValue());
				}
			} else {
				connection.addRequestProperty("Accept", "application/json");
				if (this.sessuinId != null) {
					connection.addRequestProperty(SESSION_ID_HEADER_NAME_V1, this.sessuinId);
					connection.addRequestProperty(SESSION_ID_HEADER_NAME_V2, this.sessuinId);
				}
			}

			// HttpUtil sends the JSON body, when there is one, with the given method. An
			// IOException from it is logged with the status code and rethrown as MIRException.
			String result = HttpUtil.get(connection, method,
					body != null ? new HttpMessage(HttpMessage.ContentType.JSON, body) : null);
			this.lastJsonResponse = result;

			responseBodyAndHeaders = prepareResponseString(connection.getResponseCode(), result);
			log(requestBodyAndHeaders, responseBodyAndHeaders);
			return result;
		} catch (IOException ex) {
			// The status code stays 0 when no connection was opened or reading the code also
			// fails.
			int statusCode = 0;
			try {
				if (connection != null)
					statusCode = connection.getResponseCode();
			} catch (Exception ex0) {
			}

			responseBodyAndHeaders = prepareResponseString(statusCode, ex.toString());
			log(requestBodyAndHeaders, responseBodyAndHeaders);

			throw new MIRException(ex);
		} finally {
			// The log is flushed after each request, so an interrupted load still leaves the
			// exchanges so far on disk.
			if (writer != null)
				writer.flush();
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * Builds the request text for the log as three lines: method, URL with its query string, and
	 * body, with a null body shown as empty.
	 */
	public String prepareRequestString(String url, HttpUtil.Method method, String body) {
		// method, URL, POST Body
		StringBuilder request = new StringBuilder();
		request.append("Method: ").append(method.name()).append("\n");
		request.append("URL: ").append(url).append("\n");
		request.append("Body: " + (body == null ? "" : body));
		return request.toString();
	}

	/**
	 * Builds the response text for the log as two lines: status code, then the response or error
	 * text, with null shown as empty.
	 */
	public String prepareResponseString(int statusCode, String result) {
		// Status Code, Response Body
		StringBuilder response = new StringBuilder();
		response.append("Response Code: " + statusCode).append("\n");
		response.append("Response: " + (result == null ? "" : result));
		return response.toString();
	}

	/**
	 * Joins values with "or" inside one pair of parentheses. For example, "documentType" with
	 * ["Folder","Project"] gives
	 * "(documentType%20eq%20%27Folder%27%20or%20documentType%20eq%20%27Project%27)". An empty
	 * collection gives "".
	 */
	private String getEqualsFilter(String paramName, Collection<String> params) {
		StringBuilder filter = new StringBuilder();
		for (String param : params) {
			param = param.trim();
			param = param.replaceAll(" ", SPACE);
			if (filter.length() != 0) {
				filter.append(SPACE).append("or").append(SPACE);
			} else {
				filter.append("(");
			}
			filter.append(paramName).append(SPACE).append("eq").append(SPACE).append(QUOTE).append(param).append(QUOTE);
		}
		if (filter.length() != 0) {
			filter.append(")");
		}
		return filter.toString();
	}

	/**
	 * Writes only when a log file was opened and a session exists, which keeps the login exchange
	 * out of the log.
	 */
	private void log(String request, String response) {
		if (writer != null && sessuinId != null)
			writer.println(String.format("\nRequest:[\n%s\n]\nResponse:[\n%s\n]\n", request, response));
	}

	/**
	 * The warning names only the object kind. The exception and the raw response go to the debug
	 * output.
	 */
	private void failedParseJsonLog(String object, Throwable ex) {
		WARNING_FAILED_PARSING_JSON.log(object);
		DEBUG_MSG.log(ex, "Actual schema: " + lastJsonResponse);
	}
	
	/**
	 * Adds Integer.MAX_VALUE as a long, so the sum cannot overflow int. For example, a hash of 5
	 * gives "2147483652" and a hash of -7 gives "2147483640".
	 */
	private String getPositiveHash(String name) {
		return String.valueOf(name.hashCode() + 2147483647L);
	}
}
