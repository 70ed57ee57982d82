/*
 * Imports dbt Cloud administrative metadata over its REST API: it resolves an account ID from a
 * name, lists environments, projects and jobs, and downloads the manifest.json of the latest
 * successful run of each qualifying job into the temp directory. List reads go through
 * getDbtObjectsByUrlOrOfflineDirectory, which reuses a same-named file already in the temp
 * directory, then a matching cache entry, and only then pages through the API with
 * getDbtObjectsByUrl into a flat JSON array on disk. createConnection adds paging parameters and
 * the token header, retries environment lookups on API v3 after a 400, and turns other failures
 * into MIRException. The constructor only stores raw inputs; initialize rewrites startUrl and
 * resolves accountId, and initializeCache reads both, so it belongs after initialize.
 * getModelsByDiscoveryApi instead hands matching environment IDs to a DiscoveryApiManager.
 */
package MITI.bridges.DbtCloudApi.Import;

import MITI.MIRException;
import MITI.bridges.DbtFile.Import.DbtCloudManager;
import MITI.bridges.cache.MIMBCache;
import MITI.messages.DbtCloudApi.MBC_DBT;
import MITI.util.Pair;
import MITI.util.file.FileUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Manifest Creator based on the RestAPI
 *
 */
public class ManifestRestApiCreator {

	/**
	 * Base REST URL; initialize and testConnection replace it with its administrative form, and
	 * request URLs are built by appending the account ID and a path directly to it.
	 */
	private String startUrl;
	/**
	 * Sent on every request as the header value "Token " followed by this string.
	 */
	private String token;
	/**
	 * Never null after construction; compared by exact name against environment entries, so an
	 * empty value only matches environments whose name is empty.
	 */
	private String environment;
	/**
	 * Semicolon-separated entries; an entry containing ".*" is a regex that must match the whole
	 * project name, any other entry must equal it exactly. Empty means no project filter.
	 */
	private String projects;
	/**
	 * Stays 0 until initialize runs, and stays 0 when no account name was given.
	 */
	private long accountId;
	private String accountName;
	/**
	 * Shared source of the temp directory, the JSON parser and the misc parameters read below.
	 */
	private Environment env = Environment.getInstance();
	/**
	 * Value of the -job.name parameter; when non-null, only jobs with exactly this name are
	 * imported.
	 */
	private String filterJobName;
	private boolean isCacheClear;
	/**
	 * Null unless initializeCache ran; every cache lookup and store below is skipped while it is
	 * null.
	 */
	private CacheManager cacheManager;

	/**
	 * Page size used for list requests; getDbtObjectsByUrl advances the offset by this amount.
	 */
	private final static int DEFAULT_LIMIT = 100;

	/**
	 * Constructor for ManifestRestApiCreator.
	 *
	 * @param token 	 Token for authentication with the DBT Cloud API. This token is used for authorization of REST API requests.
	 * @param startUrl Start URL of the DBT Cloud REST API. This is the root URL for accessing DBT Cloud services.
	 */
	public ManifestRestApiCreator(String token, String startUrl) throws MIRException {
		this(token, startUrl, null, null, null);
	}

	/**
	 * Constructor for ManifestRestApiCreator.
	 *
	 * @param token 	 Token for authentication with the DBT Cloud API. This token is used for authorization of REST API requests.
	 * @param startUrl 	 Start URL of the DBT Cloud REST API. This is the root URL for accessing DBT Cloud services.
	 * @param accountName The name of the account from which manifests are to be obtained. This parameter is needed to identify the account in the DBT Cloud.
	 * @param environmentName Name of the environment for which manifests are to be received.
	 * @param projects Semicolon-separated project names or patterns.
	 */
	public ManifestRestApiCreator(String token, String startUrl, String accountName, String environmentName, String projects) throws MIRException {
		this.token = token;
		this.startUrl = startUrl;
		this.accountName = accountName;
		// Defaulting to an empty string keeps the environment.equals(...) checks below free of
		// null handling.
		this.environment = environmentName != null ? environmentName : "";
		this.projects = projects;
	}

	/**
	 * Initializes dependency values for the object.
	 *
	 * @throws MIRException if an error occurs
	 */
	public void initialize() throws MIRException {
		// Must run before the account lookup, because getAccounts requests startUrl itself.
		startUrl = Util.convertToAdministrativeURL(startUrl, 2);
		accountId = this.initializeAccountId(this.accountName);
		filterJobName = env.miscParams.getValue("-job.name");
		// Null becomes empty, which the project predicates read as accept every project.
		if (projects == null) {
			projects = "";
		}
	}

	/**
	 * Initializes the cache manager and related settings.
	 *
	 * @throws MIRException if an error occurs
	 */
	public void initializeCache() throws MIRException {
		isCacheClear = env.miscParams.contains("-cache.clear");
		// Sets a process-wide flag on MIMBCache from the mere presence of -cache.clear.
		MIMBCache.setResetNativeCache(isCacheClear);
		// The cache is keyed by the current URL and account ID, so calling this before initialize
		// would key it by the unconverted URL and account 0.
		cacheManager = new CacheManager(startUrl, String.valueOf(accountId), env.miscParams.getValue("-cache.browse.timeout"));
	}

	/**
	 * Tests connection to the DBT Cloud REST API by sending a HttpURLConnection request to the startUrl.
	 *
	 * @return true if connection is successful, false otherwise.
	 * @throws MIRException If there is an error during the connection test.
	 */
	public boolean testConnection() throws MIRException {
		// Converts the URL itself, so a connection test does not depend on initialize having run.
		startUrl = Util.convertToAdministrativeURL(startUrl,2);
		// createConnection throws for any status other than 200, 201, 202 or 204, so this method
		// returns true on 200, false on the other three, and throws otherwise.
		HttpURLConnection connection = createConnection(startUrl, DEFAULT_LIMIT,0);
		try {
			if (connection.getResponseCode() == 200) return true;
		} catch (IOException e) {
			throw new MIRException(e);
		}
		return false;
	}

	/**
	 * Names are gathered into a sorted set, so environments sharing a name appear once.
	 */
	public TreeSet<String> getEnvironments() throws MIRException {
		return new TreeSet<>(getHashMapObjectsByUrl(startUrl + accountId + "/environments/", DEFAULT_LIMIT, "environments").values());
	}

	/**
	 * Selects projects that have an environment named like the configured environment. Example:
	 * projects "sales;mkt_.*" gives exactNames {sales} and patterns {mkt_.*}; in that environment
	 * "sales" is kept by the exact check, "mkt_eu" by the pattern, while "old_mkt_eu" fails
	 * Pattern.matches because the whole name must match.
	 */
	public HashMap<Long, String> getProjects() throws MIRException {
		HashMap<Long, String> listProject = getHashMapObjectsByUrl(startUrl + accountId + "/projects/", DEFAULT_LIMIT, "projects");
		JsonElement jsonElement = getDbtObjectsByUrlOrOfflineDirectory(startUrl + accountId + "/environments/", DEFAULT_LIMIT, "environments");
		HashMap<Long, String> toReturn = new HashMap<>();
		TreeSet<String> exactNames = new TreeSet<>();
		TreeSet<String> patterns = new TreeSet<>();
		// Empty entries, as in "a;;b" or a trailing ";", are skipped.
		for (String name: projects.split(";")) {
			if (name.isEmpty()) {
				continue;
			}
			if (name.contains(".*")) {
				patterns.add(name);
			} else {
				exactNames.add(name);
			}
		}
		if (jsonElement instanceof JsonArray) {
			for (JsonElement object : (JsonArray) jsonElement) {
				if (object != null && object.isJsonObject() && object.getAsJsonObject().get("name") != null &&
					!object.getAsJsonObject().get("name").isJsonNull() && environment.equals(object.getAsJsonObject().get("name").getAsString())) {
					long projectId = object.getAsJsonObject().get("project_id").getAsLong();
					// Environments pointing at a project absent from the project list are dropped.
					String projectName = listProject.get(projectId);
					if (projectName == null) {
						continue;
					}
					if (exactNames.stream().anyMatch(x -> projectName.equals(x))) {
						toReturn.put(projectId ,projectName) ;
						continue;
					}
					if (!patterns.isEmpty() && !patterns.stream().anyMatch(x -> Pattern.matches(x, projectName))) {
						continue;
					}
					toReturn.put(projectId, projectName);
				}
			}
		}
		return toReturn;
	}

	/**
	 * Returns account id of the account by the name.
	 *
	 * @param accountName The account name from which manifests are to be obtained.
	 * @return long Account id.
	 */
	public long initializeAccountId(String accountName) throws MIRException {
		// A null name short-circuits to account 0 without any request.
		if (accountName == null) {
			return 0;
		}
		long accountId = 0;
		// A "#" may mark a name disambiguated by getAccounts. Example: "Acme#123" gives base
		// "Acme"; if more than one listed name has that base before its last "#", 123 is parsed
		// from the text after that "#" and returned.
		if(accountName.contains("#")){
			MBC_DBT.DEBUG_MSG.log("Finding duplicates for "+ accountName);
			String accountName_ = accountName.substring(0,accountName.lastIndexOf("#"));
			// This listing checks success runs, which costs one extra request per unlocked
			// account.
			if(getAccounts(true,true).values().stream().filter(x -> x.contains("#") && x.substring(0,x.lastIndexOf("#")).equals(accountName_)).count() > 1) {
				accountId = Long.parseLong(accountName.substring(accountName.lastIndexOf("#")+1));
				MBC_DBT.DEBUG_MSG.log("Duplicate was find, fetch id=" + accountId + ", name=" + accountName);
				return accountId;
			}
		}
		// Otherwise the plain, unrenamed listing is searched for an exact name; the first hit in
		// HashMap order wins.
		for (Map.Entry<Long, String> entry : getAccounts(false, false).entrySet()) {
			if (entry.getValue().equals(accountName)) {
				accountId = entry.getKey();
				MBC_DBT.INFO_MSG.log("Fetched account: " + accountName + " " + accountId);
				return accountId;
			}
		}
		// Reached only when no name matched, so accountId is still 0 here.
		if (accountId == 0) {
			MBC_DBT.DEBUG_MSG.log("Account wasn't find, account name "+ accountName);
			throw new MIRException("A name of account you entered are invalid or account doesn't exist. Note the account must have one or more successful ");
		}
		return accountId;
	}
	
	/**
	 * Returns a HashMap object that represents a mapping the 
	 * IDs of accounts to their names.
	 *
	 * <p>
	 * List of accounts is formed based on the following values:
	 * </p>
	 * <p>
	 * The "id" property contains the ID number of the account, 
	 * uniquely identifying it in the system.<br>
	 * The "locked" property indicates whether the account is 
	 * locked or unlocked. A "locked" value of "false" means that the 
	 * account is unlocked and available for use, whereas 
	 * a "locked" value of "true" means that the account is locked and 
	 * unavailable for use.
	 * </p>
	 *
	 * @param checkSuccessRuns a boolean value that indicates 
	 * whether success runs should be checked or not. If true, 
	 * the function checks whether each account has at least one 
	 * successful run. Otherwise, it includes all accounts in 
	 * the list, regardless of their run status. 
	 *
	 * @param checkDuplicate a boolean value that indicates 
	 * whether duplicates should be checked or not. If true, the 
	 * function checks for duplicate account names and adds a 
	 * suffix with the account id to the names of the 
	 * duplicated accounts.
	 *
	 * @return a HashMap object with account ids as keys and 
	 * account names as values.
	 *
	 * @throws MIRException instance of the MIRException class 
	 * that represents the error that occurred during processing.
	 */
	public HashMap<Long, String> getAccounts(boolean checkSuccessRuns, boolean checkDuplicate) throws MIRException {
			// Builds the map from the accounts list read from startUrl itself; a non-array
			// response yields an empty map.
			HashMap<Long, String> mapIdAccountName = new HashMap<>();
			MBC_DBT.MSG_FETCHING.log("Accounts");
			JsonElement jsonElement = getDbtObjectsByUrlOrOfflineDirectory(startUrl, DEFAULT_LIMIT, "accounts");
			if (jsonElement instanceof JsonArray) {
				// An empty array is treated as an error rather than an empty result.
				if (((JsonArray) jsonElement).getAsJsonArray().size() < 1) {
					throw new MIRException("Any accounts doesn't exist");
				}
				boolean isDuplicateRenamed = false;
				for (JsonElement jsonObject : (JsonArray) jsonElement) {
					if (jsonObject == null || !jsonObject.isJsonObject()) {
						continue;
					}
					JsonElement idElement = jsonObject.getAsJsonObject().get("id");
					// Entries without a numeric id are ignored.
					if (!(idElement != null && idElement.isJsonPrimitive() && idElement.getAsJsonPrimitive().isNumber())) {
						continue;
					}
					long id = idElement.getAsLong();
					JsonElement lockedElement = jsonObject.getAsJsonObject().get("locked");
					// Only an explicit boolean true skips an account; a missing or non-boolean
					// locked field counts as unlocked.
					if (lockedElement != null && lockedElement.isJsonPrimitive() && lockedElement.getAsJsonPrimitive().isBoolean() && lockedElement.getAsBoolean()) {
						continue;
					}
					if (checkSuccessRuns) {
						// Accounts without a successful run, or whose API answers 401, are left
						// out.
						if (!checkingAccountForSuccessRuns(id)) {
							continue;
						}
					}
					JsonElement nameElement = jsonObject.getAsJsonObject().get("name");
					if (nameElement != null && nameElement.isJsonPrimitive()) {
						String accountName = nameElement.getAsString();
						if (checkDuplicate) {
							// Example with three accounts named "Acme" with ids 1, 2 and 3: 1 is
							// stored as "Acme"; at 2 a stored name starts with "Acme", so 1 is
							// renamed "Acme#1", the flag is set and 2 is stored as "Acme#2"; 3 is
							// then stored as "Acme#3". These suffixed names are what
							// initializeAccountId parses.
							if(mapIdAccountName.values().stream().anyMatch(n -> n.startsWith(accountName))) {
								if(!isDuplicateRenamed){
									long id_ = mapIdAccountName.entrySet().stream().filter(e -> e.getValue().equals(accountName)).findFirst().get().getKey();
									mapIdAccountName.replace(id_, accountName+"#"+id_);
									isDuplicateRenamed = true;
								}
							mapIdAccountName.put(id, accountName + "#" + id);
							} else {
								mapIdAccountName.put(id, accountName);
							}
						} else {
							mapIdAccountName.put(id, accountName);
						}
					}
				}
			}
			return mapIdAccountName;
	}

	/**
	 * Opens its own connection instead of using createConnection so that a 401 can be answered
	 * with false instead of an exception.
	 */
	private boolean checkingAccountForSuccessRuns(long id) throws MIRException {
		HttpURLConnection connection = null;
		try {
			// Asks for at most one run with status=10 under the given account.
			String runUrl = startUrl + id + "/runs/?status=10&limit=1";
			URL urlAccount = new URL(runUrl);
			connection = (HttpURLConnection) urlAccount.openConnection();
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("Authorization", "Token " + token);
			int status = connection.getResponseCode();
			// A 401 is logged as an unpaid account and only excludes this account instead of
			// aborting the whole listing.
			if (status == 401) {
				MBC_DBT.INFO_MSG.log("Account " + id + ": The API is not accessible to unpaid accounts.");
				return false;
			}
			if (status == 200 || status == 201 || status == 202 || status == 204) {
				// Reading the response body is delegated to DbtCloudManager.
				return DbtCloudManager.checkingAccountForSuccessRuns(connection.getInputStream());
			}
			// Any other status aborts with the URL and response message.
			throw new MIRException(urlAccount.toString() + " has errors and couldn't retrieve the data about Runs for Account:" + id + "; Conection responce text:" + connection.getResponseMessage());
		} catch (IOException e) {
			throw new MIRException(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Creates manifest.json files for all jobs in a Dbt Cloud account based on information about projects and environments.
	 *
	 * @return An instance of a File object that represents a temporal directory with manifest.json files for all jobs in the account.
	 * @throws MIRException If an error occurs processing data or writing to a file.
	 */
	public File getManifests() throws MIRException {
		// Fails early when the configured environment name is not among the account's
		// environments.
		MBC_DBT.MSG_FETCHING.log("Environments");
		HashMap<Long, String> listEnvironments = getHashMapObjectsByUrl(startUrl + accountId + "/environments/", DEFAULT_LIMIT, "environments");
		if (!listEnvironments.containsValue(environment)) {
			throw new MIRException("Account " + accountId + " doesn't have environment " + environment);
		}

		MBC_DBT.MSG_FETCHING.log("Projects");
		// getProjects already limits the list to projects of the configured environment.
		HashMap<Long, String> listProjects = getProjects();
		if (listProjects.isEmpty()) {
			throw new MIRException("Nothing to import. Any project wasn't find for environment '"+environment+"'");
		}
		// Same matching rule as getProjects: an entry containing ".*" is a full regex, any other
		// entry must be equal; an empty projects string accepts every name.
		Predicate<String> filterProject = false == projects.isEmpty()? x-> Arrays.stream(projects.split(";")).anyMatch(y-> (y.contains(".*"))? Pattern.matches(y, x) : y.equals(x)) : x-> true;
		if (!listProjects.values().stream().anyMatch(filterProject)) {
			throw new MIRException("Account " + accountId + " doesn't have project(s) " + projects);
		}

		String fullUrl = startUrl + accountId + "/jobs/";
		String projectId, jobId, runId, environmentId;
		// Manifests are written under the temp directory as projectId/jobId/manifest.json.
		String parentDirectoryPath = env.getTempDirectory().getPath();
		MBC_DBT.MSG_FETCHING.log("Jobs");
		// Each job passes, in order, checks on environment, project, name, id and steps, all
		// before the run lookup, which is the only per-job request before the download.
		JsonElement jsonElement = getDbtObjectsByUrlOrOfflineDirectory(fullUrl, DEFAULT_LIMIT, "jobs");
		if (jsonElement instanceof JsonArray) {
			long cout = 0;
			for (JsonElement object : (JsonArray) jsonElement) {
				JsonElement environmentElement = object.getAsJsonObject().get("environment_id");
				// Jobs whose environment_id is missing or not numeric are skipped.
				if (!(environmentElement != null && environmentElement.isJsonPrimitive() && environmentElement.getAsJsonPrimitive().isNumber())) {
					continue;
				}
				long environmentId_ = environmentElement.getAsLong();
				// An environment ID absent from the account's list is only logged, not treated as
				// an error.
				String environment_ = listEnvironments.get(environmentId_);
				if (environment_ == null) {
					MBC_DBT.DEBUG_MSG.log("Environment '" + environmentId_ + "' doesn't exist anymore. Or it belongs to another project.");
					continue;
				}
				if (!environment_.equals(environment)) {
					continue;
				}
				JsonElement projectElement = object.getAsJsonObject().get("project_id");
				if (!(projectElement != null && projectElement.isJsonPrimitive() && projectElement.getAsJsonPrimitive().isNumber())) {
					continue;
				}
				long projectId_ = projectElement.getAsLong();
				String project = listProjects.get(projectId_);
				if (project == null) {
					MBC_DBT.DEBUG_MSG.log("Project '" + projectId_ + "' has other environment or doesn't exist anymore.");
					continue;
				}
				// Needed in addition to listProjects because getProjects may also keep projects
				// that the predicate rejects.
				if (!filterProject.test(project)) {
					continue;
				}
				JsonElement nameJobElement = object.getAsJsonObject().get("name");
				if (!(nameJobElement != null && nameJobElement.isJsonPrimitive() && nameJobElement.getAsJsonPrimitive().isString())) {
					continue;
				}
				String nameJob = nameJobElement.getAsString();
				if(filterJobName != null && !nameJob.equals(filterJobName)) {
					MBC_DBT.DEBUG_MSG.log("The Job " + nameJob + " was skipped.");
					continue;
				}
				JsonElement idJobElement = object.getAsJsonObject().get("id");
				if (!(idJobElement != null && idJobElement.isJsonPrimitive() && idJobElement.getAsJsonPrimitive().isNumber())) {
					continue;
				}
				long idJob = idJobElement.getAsLong();
				JsonElement executeStepsJobElement = object.getAsJsonObject().get("execute_steps");
				// A job without an execute_steps array is kept; only an array with no run or build
				// step excludes it.
				if (executeStepsJobElement != null && executeStepsJobElement.isJsonArray() && !isRunnableJob(executeStepsJobElement.getAsJsonArray())) {
					MBC_DBT.DEBUG_MSG.log("The Job " + nameJob + ' ' + idJob + " doesn't contain 'dbt run' or 'dbt build' step. Job was skipped.");
					continue;
				}
				// One request per surviving job; -1 means the job has no run matching the query.
				long runIdAsNumber = getSuccessfulRunId(idJob);
				if (runIdAsNumber < 0) {
					MBC_DBT.DEBUG_MSG.log("The Job '" + nameJob + ' ' + idJob + "' doesn't contain successful runs");
					continue;
				}
				MBC_DBT.MSG_FETCHED.log(" Job '" + nameJob + "'");
				projectId = Long.toString(projectId_);
				environmentId = Long.toString(environmentId_);
				jobId = Long.toString(idJob);
				runId = Long.toString(runIdAsNumber);
				if (createManifestJson(parentDirectoryPath, projectId, environmentId, jobId, runId) != null) {
					cout++;
				} else {
					MBC_DBT.DEBUG_MSG.log("manifest.json for job '" + nameJob + "' wasn't created.");
				}
			}
			MBC_DBT.DEBUG_MSG.log("Summary count of the fetched jobs: " + cout);
			// Throws only when the jobs list was an array and no manifest was produced; a
			// non-array response falls through to the return.
			if (cout == 0) {
				throw new MIRException("Nothing to import. Any job don't have a success run");
			}
		}	
		// Returns the whole temp directory, which also holds the list files such as jobs.json and
		// environments.json written along the way.
		return env.getTempDirectory();
	}

	private long getSuccessfulRunId(long jobId) throws MIRException {
		// Sentinel returned when no run with a numeric id is found.
		long identifier = -1;
		// Runs are filtered by status=10 and this job and ordered by finished_at descending, and
		// the page size is 1, so at most the latest finished run comes back.
		HttpURLConnection connection = createConnection(Util.addQueryParams(startUrl + accountId + "/runs/", "status=10", "order_by=-finished_at", "job_definition_id=" + jobId), 1,0);
		try {
			JsonElement object = env.jsonParser.fromJson(new BufferedReader(new InputStreamReader(connection.getInputStream())), JsonElement.class);

			if (object instanceof JsonObject) {
				JsonElement dataElement = object.getAsJsonObject().get("data");
				if (dataElement instanceof JsonArray) {
					for (JsonElement objectRun : (JsonArray) dataElement) {
						if (objectRun != null && objectRun.isJsonObject()) {
							JsonElement element = objectRun.getAsJsonObject().get("id");
							if (element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
								// The first run with a numeric id is returned, which with this
								// ordering is the most recently finished one.
								return element.getAsLong();
							}
						}
					}
				}
			}

		} catch (IOException e) {
			throw new MIRException(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return identifier;
	}

	/**
	 * Substring test: a step such as "dbt run --select x" qualifies, "dbt test" alone does not;
	 * non-primitive steps are ignored and a null or empty array gives false.
	 */
	private boolean isRunnableJob(JsonArray jsonArray) {
		if (jsonArray != null) {
			for (JsonElement jsonStep : jsonArray) {
				if (jsonStep != null && jsonStep.isJsonPrimitive()){
					String step = jsonStep.getAsString();
					if (step.contains("dbt run") || step.contains("dbt build")) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	private HttpURLConnection createConnection(String fullUrl, int limit, int offset) throws MIRException {
		try {
			// limit and offset are appended to every request, including single-object endpoints
			// such as a manifest download.
			fullUrl = Util.addQueryParams(fullUrl, "limit=" + limit, "offset=" + offset);
			URL urlObj = new URL(fullUrl);
			HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("Authorization", "Token " + token);
			// getResponseCode sends the request; a 400 on a v2 environments URL is retried once
			// against v3 with the same query parameters.
			if (connection.getResponseCode() == 400 &&
					fullUrl.contains("/environments/") &&
					fullUrl.contains("/api/v2/")) {
				MBC_DBT.DEBUG_MSG.log("Message: API V2 gave an error, trying to get data through API V3. URL: " + fullUrl);
				connection.disconnect();
				fullUrl = Util.changeApiVersion(fullUrl, 3);
				urlObj = new URL(fullUrl);
				connection = (HttpURLConnection) urlObj.openConnection();
				connection.setRequestMethod("GET");
				connection.setRequestProperty("Content-Type", "application/json");
				connection.setRequestProperty("Authorization", "Token " + token);
			}
			// On success the connection is returned still open; callers read its stream and
			// disconnect it.
			int status = connection.getResponseCode();
			if (status == 200 || status == 201 || status == 202 || status == 204) {
				return connection;
			}
			String contentType = connection.getContentType();
			InputStream stream = connection.getErrorStream();
			// Only an error body whose content type is exactly "application/json" is parsed;
			// anything else falls through to the generic message.
			if (stream != null && contentType != null && contentType.equals("application/json")) {
				// The body goes through a fixed file name in the temp directory, overwritten on
				// each such error.
				File outFile = new File(Paths.get(env.getTempDirectory().toString(), "connection_error.json").toString());
				Files.copy(stream, outFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
				JsonElement object = env.jsonParser.fromJson(FileUtil.readContent(outFile, Charset.forName("UTF-8")), JsonElement.class);
				if (object instanceof JsonObject) {
					JsonElement statusObject = object.getAsJsonObject().get("status");
					if (statusObject != null && statusObject.isJsonObject()) {
						// Builds the message from the status object's code and user_message plus
						// the requested URL.
						String message =
								"Code: " + statusObject.getAsJsonObject().get("code").getAsString()
										+ " Message: " + statusObject.getAsJsonObject().get("user_message").getAsString()
										+ " URL: " + urlObj.toString();
						throw new MIRException(message);
					}
				}
			}
			throw new MIRException(urlObj.toString() + " an error occurred while trying to send a request.  Message: " + connection.getResponseMessage() + " Code: " + status);
		} catch (IOException e) {
			throw new MIRException(e);
		}
	}

	private Path createManifestJson(String parentDirectoryPath, String projectId, String environmentId, String jobId, String runId) throws MIRException {
		try {
			// Cache key is the decimal hashCode of the four IDs concatenated as one string.
			String cacheUniqueName = String.valueOf((projectId+environmentId+jobId+runId).hashCode());
			// Directory layout uses only project and job, so environment and run IDs are not part
			// of the path.
			Path path = Files.createDirectories(Paths.get(parentDirectoryPath, projectId, jobId));
			Path manifestPath = Paths.get(path.toString(), "manifest.json");
			if (cacheManager != null) {
				File cacheFile = cacheManager.getCachedFile(cacheUniqueName, "json");
				if (cacheFile != null) {
					// A cached manifest is copied into place, which makes the existence check
					// below skip the download.
					Files.copy(cacheFile.toPath(), manifestPath, StandardCopyOption.REPLACE_EXISTING);
				}
			}
			// Also true when a manifest from an earlier call is already at this path in the same
			// temp directory, in which case nothing is fetched.
			if (!manifestPath.toFile().exists()) {
				// Downloads the run's manifest.json artifact straight from the response stream
				// into the file.
				Files.copy(createConnection(startUrl + accountId + "/runs/" + runId + "/artifacts/manifest.json", DEFAULT_LIMIT,0).getInputStream(), manifestPath, StandardCopyOption.REPLACE_EXISTING);
				if (cacheManager != null) {
					// Only freshly downloaded manifests are stored in the cache.
					cacheManager.cacheFile(cacheUniqueName, "json", manifestPath.toFile());
				}
			}
			return manifestPath;
		} catch (IOException e) {
			throw new MIRException(e);
		}
	}

	private final String jsonExtension = "json";

	/**
	 * The file name is dbtObjectName plus ".json" in the temp directory, so any later call with
	 * the same name reads that file without network, even with a different URL.
	 */
	private JsonElement getDbtObjectsByUrlOrOfflineDirectory(String fullUrl, int limit, String dbtObjectName) throws MIRException {
		try {
			File fileToLoading = Paths.get(env.getTempDirectory().toString(), dbtObjectName + "." + jsonExtension).toFile();
			if (!fileToLoading.exists()) {
				File cacheFile = null;
				if (cacheManager != null) {
					// Only the four administrative lists use the cache; other names such as "job-"
					// plus an ID are always fetched when no temp file exists.
					if (dbtObjectName.equals("jobs") || dbtObjectName.equals("environments") || dbtObjectName.equals("projects") || dbtObjectName.equals("accounts")) {
						// getLastUpdatedObject costs one request; the cached list is reused only
						// if it contains that newest entry unchanged.
						cacheFile = getCachedAdministrativeMetadataFile(dbtObjectName, jsonExtension, getLastUpdatedObject(fullUrl, dbtObjectName));
					}
				}
				if (cacheFile != null) {
					Files.copy(cacheFile.toPath(), fileToLoading.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} else {
					fileToLoading = getDbtObjectsByUrl(fileToLoading, fullUrl, limit);
					if (cacheManager != null) {
						if (cacheFile == null) {
							if (dbtObjectName.equals("jobs") || dbtObjectName.equals("environments") || dbtObjectName.equals("projects") || dbtObjectName.equals("accounts")) {
								cacheManager.cacheFile(dbtObjectName, jsonExtension, fileToLoading);
							}
						}
					}
				}
			}
			// The file, whichever way it was produced, is parsed as UTF-8.
			return env.jsonParser.fromJson(FileUtil.readContent(fileToLoading, Charset.forName("UTF-8")), JsonElement.class);
		} catch (IOException e) {
			throw new MIRException(e);
		}
	}

	/**
	 * Returns a cached file containing JSON metadata for the given name and
	 * extension, based on the ID and update date information of the input JSON
	 * object.
	 *
	 * @param name the name of the metadata to return the file for
	 * @param extension the extension of the file to return
	 * @param objectJson a JSON object representing the metadata to match against
	 *     the cached metadata
	 * @return the cached file containing the metadata, or null if the metadata
	 *     is not found in the cache
	 * @throws MIRException if an error occurs reading the cached file
	 */
	public File getCachedAdministrativeMetadataFile(String name, String extension, JsonObject objectJson) throws MIRException {
		// Relies on the callers having checked that cacheManager is set.
		File cacheFile = cacheManager.getCachedFile(name, extension);
		if (cacheFile != null) {
			// createdAt receives the object's id, not a timestamp; both id and updated_at must be
			// present for the cache to be considered.
			String createdAt = null;
			JsonElement objectGiven = objectJson.get("id");
			if (objectGiven != null && objectGiven.isJsonPrimitive()) {
				createdAt = objectGiven.getAsString();
			}
			String updatedAt = null;
			objectGiven = objectJson.get("updated_at");
			if (objectGiven != null && objectGiven.isJsonPrimitive()) {
				updatedAt = objectGiven.getAsString();
			}

			if (createdAt != null && updatedAt != null) {
				objectGiven = env.jsonParser.fromJson(FileUtil.readContent(cacheFile, Charset.forName("UTF-8")), JsonElement.class);
				if (objectGiven instanceof JsonArray) {
					String createdAtCache, updatedAtCache;
					createdAtCache = updatedAtCache = null;
					for (JsonElement objectNext : (JsonArray) objectGiven) {
						if (objectNext instanceof JsonObject) {

							if (objectNext.getAsJsonObject().get("id") != null && objectNext.getAsJsonObject().get("id").isJsonPrimitive()) {
								createdAtCache = objectNext.getAsJsonObject().get("id").getAsString();
							}
							if (objectNext.getAsJsonObject().get("updated_at") != null && objectNext.getAsJsonObject().get("updated_at").isJsonPrimitive()) {
								updatedAtCache = objectNext.getAsJsonObject().get("updated_at").getAsString();
							}
						}
						// Example: the newest entry is id 42 with updated_at "U2"; a cached entry
						// with id 42 and "U2" makes the cached file reusable, while "U1" leaves it
						// unmatched and the method returns null, causing a refetch.
						if (updatedAtCache != null && createdAtCache != null && updatedAt.equals(updatedAtCache) && createdAt.equals(createdAtCache)) {
							return cacheFile;
						}
					}
				}
			}
		}
		return null;
	}

	private File getDbtObjectsByUrl(File fileDestination, String fullUrl, int limit) throws MIRException {
		File toReturn = fileDestination;
		PrintWriter writer = null;
		try {
			// PrintWriter truncates the destination, so a partial earlier file is replaced.
			writer = new PrintWriter(toReturn);
			// Holds total_count from the first page; if that page carries no pagination data it
			// stays 0 and only one page is fetched.
			long countTmp = 0;
			int offset = 0;
			writer.write("[");
			do {
				// Separates the previous page's objects from this page's.
				if (countTmp > 0) {
					writer.append(',');
				}
				HttpURLConnection connection = null;
				try {
					// Pages are always requested with DEFAULT_LIMIT.
					connection = createConnection(fullUrl, DEFAULT_LIMIT, offset);
					JsonElement objectPage = env.jsonParser.fromJson(new BufferedReader(new InputStreamReader(connection.getInputStream())).lines().collect(Collectors.joining()), JsonElement.class);
					if (objectPage instanceof JsonObject) {
						JsonElement dataJson = objectPage.getAsJsonObject().get("data");
						if (dataJson instanceof JsonArray) {
							for (int i = 0; i < ((JsonArray) dataJson).size(); i++) {
								JsonElement objectGiven = ((JsonArray) dataJson).get(i);
								if (objectGiven instanceof JsonObject) {
									writer.append(((JsonObject) objectGiven).toString());
									// Commas go between objects within a page; the closing bracket
									// is written after the loop.
									if (i != ((JsonArray) dataJson).size() - 1) {
										writer.append(',');
									}
								}
							}
						}
						// Only the first page's total_count is read; later pages are assumed to
						// share it.
						if (countTmp == 0) {
							JsonElement extraJson = objectPage.getAsJsonObject().get("extra");
							if (extraJson instanceof JsonObject) {
								JsonElement paginationElement = extraJson.getAsJsonObject().get("pagination");
								if (paginationElement instanceof JsonObject) {
									countTmp = paginationElement.getAsJsonObject().get("total_count").getAsLong();
								}
							}
						}
					}
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
				// Example: total_count 250 fetches offsets 0, 100 and 200; the offset then becomes
				// 300, which is not below 250, so the loop ends.
				offset = offset + DEFAULT_LIMIT;
			} while (countTmp > offset);
			writer.write("]");
		} catch (IOException e) {
			throw new MIRException(e);
		} finally {
			if (writer != null) {
				writer.flush();
				writer.close();
			}
		}
		return toReturn;
	}

	/**
	 * Maps id to name; entries need a positive numeric id and a primitive name, and a repeated id
	 * keeps the last name.
	 */
	private HashMap<Long, String> getHashMapObjectsByUrl(String fullUrl, int limit, String dbtObjectName) throws MIRException {
		JsonElement jsonElement = getDbtObjectsByUrlOrOfflineDirectory(fullUrl, limit, dbtObjectName);
		HashMap<Long, String> hashMapObjects = new HashMap<>();
		if (jsonElement instanceof JsonArray) {
			for (JsonElement objectJob : (JsonArray) jsonElement) {
				if (objectJob instanceof JsonObject) {
					String objectName = null;
					if (objectJob.getAsJsonObject().get("name") != null && objectJob.getAsJsonObject().get("name").isJsonPrimitive()) {
						objectName = objectJob.getAsJsonObject().get("name").getAsString();
					}
					long objectId = -1;
					if (objectJob.getAsJsonObject().get("id") != null && objectJob.getAsJsonObject().get("id").isJsonPrimitive() && objectJob.getAsJsonObject().get("id").getAsJsonPrimitive().isNumber()) {
						objectId = objectJob.getAsJsonObject().get("id").getAsLong();
					}
					if (objectId > 0 && objectName != null) {
						hashMapObjects.put(objectId, objectName);
					}
				}
			}
		}
		return hashMapObjects;
	}

	private JsonObject getLastUpdatedObject(String url, String attribute) throws MIRException {
		// Sorting by updated_at descending makes the first object of the first page the most
		// recently updated one.
		HttpURLConnection connection = createConnection(Util.addQueryParams(url, "order_by=-updated_at"), DEFAULT_LIMIT, 0);
		try {
			JsonElement object = env.jsonParser.fromJson(new BufferedReader(new InputStreamReader(connection.getInputStream())), JsonElement.class);
			if (object instanceof JsonObject) {
				JsonElement dataElement = object.getAsJsonObject().get("data");
				if (dataElement instanceof JsonArray) {
					for (JsonElement objectRun : (JsonArray) dataElement) {
						if (objectRun instanceof JsonObject) {
							return objectRun.getAsJsonObject();
						}
					}
				}
			}

		} catch (IOException e) {
			throw new MIRException(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		// Null when the response has no data objects.
		return null;
	}

	/**
	 * Collects the requested attributes of the job whose id equals jobId, then of its runs. Values
	 * come from JsonElement.toString, so a string attribute keeps its JSON quotes, for example
	 * name Nightly becomes "\"Nightly\"".
	 */
	public List<Pair<String, String>> getJobDbtOperationalData(List<String> attributes, String jobId) throws MIRException {
		List<Pair<String, String>> toReturn = new ArrayList<>();
		// Reads jobs.json from the temp directory when an earlier call already wrote it.
		JsonElement jsonElement = getDbtObjectsByUrlOrOfflineDirectory(startUrl + accountId + "/jobs/", DEFAULT_LIMIT, "jobs");
		if (!(jsonElement instanceof JsonArray)) {
			return toReturn;
		}
		for (JsonElement object : (JsonArray) jsonElement) {
			if (object == null || !object.isJsonObject()) {
				continue;
			}
			String id = object.getAsJsonObject().get("id") != null ? object.getAsJsonObject().get("id").getAsString() : null;
			// Ids are compared as strings, so jobId must be written the way the API renders the
			// number.
			if (!jobId.equals(id)) {
				continue;
			}
			for (String attribute : attributes) {
				JsonElement value = object.getAsJsonObject().get(attribute);
				if (value != null) {
					toReturn.add(new Pair<>(attribute, value.toString()));
				}
			}
			// Runs are stored as "job-" plus the ID in the temp directory and are never taken from
			// the cache manager.
			JsonElement runsElement = getDbtObjectsByUrlOrOfflineDirectory(Util.addQueryParams(startUrl + accountId + "/runs/", "order_by=-finished_at", "&job_definition_id=" + jobId), 1, "job-" + jobId);
			if (!(runsElement instanceof JsonArray)) {
				continue;
			}
			for (JsonElement run : (JsonArray) runsElement) {
				if (run == null || !run.isJsonObject()) {
					continue;
				}
				for (String attribute : attributes) {
					JsonElement value = run.getAsJsonObject().get(attribute);
					if (value != null) {
						toReturn.add(new Pair<>(attribute, value.toString()));
					}
				}
			}
		}
		return toReturn;
	}

	public void getModelsByDiscoveryApi() throws MIRException {
		MBC_DBT.MSG_FETCHING.log("Projects");
		// Project names are needed to apply the project filter to each environment's project_id.
		HashMap<Long, String> listProjects = getHashMapObjectsByUrl(startUrl + accountId + "/projects/", DEFAULT_LIMIT, "projects");

		MBC_DBT.MSG_FETCHING.log("Environments");
		JsonElement jsonElement = getDbtObjectsByUrlOrOfflineDirectory(startUrl + accountId + "/environments/", DEFAULT_LIMIT, "environments");

		MBC_DBT.MSG_FETCHING.log("Jobs");
		// The result is not used here; the call only writes jobs.json to the temp directory and,
		// when the cache is set, stores it.
		getDbtObjectsByUrlOrOfflineDirectory(startUrl + accountId + "/jobs/", DEFAULT_LIMIT, "jobs");

		// Same rule as in getManifests: ".*" entries are full regexes, others exact names, and an
		// empty string accepts all.
		Predicate<String> filterProject = false == projects.isEmpty()? x-> Arrays.stream(projects.split(";")).anyMatch(y-> (y.contains(".*"))? Pattern.matches(y, x) : y.equals(x)) : x-> true;

		DiscoveryApiManager manager = new DiscoveryApiManager(startUrl, token);
		// The manager is set up before the environment list is checked, so it is initialized even
		// when there are no environments.
		manager.init();

		if (!(jsonElement instanceof JsonArray)) {
			return;
		}

		int count = 0;

		for (JsonElement object : (JsonArray) jsonElement) {
			if (object == null || !object.isJsonObject()) {
				continue;
			}
			try {
				String environmentName = null;
				if (object.getAsJsonObject().get("name") != null && object.getAsJsonObject().get("name").isJsonPrimitive()) {
					environmentName = object.getAsJsonObject().get("name").getAsString();
				}
				// Only environments whose name equals the configured one are queried.
				if (!environment.equals(environmentName)) {
					continue;
				}

				JsonElement projectElement = object.getAsJsonObject().get("project_id");
				if (!(projectElement != null && projectElement.isJsonPrimitive() && projectElement.getAsJsonPrimitive().isNumber())) {
					continue;
				}
				long proectId_ = projectElement.getAsLong();

				String proectName = listProjects.get(proectId_);
				if (proectName == null || !filterProject.test(proectName)) {
					continue;
				}

				// Each project gets its own directory under the temp directory, shared by all its
				// matching environments.
				Path path = Paths.get(env.getTempDirectory().toString(), Long.toString(proectId_));
				Files.createDirectories(path);

				JsonElement idElement = object.getAsJsonObject().get("id");
				if (idElement != null && idElement.isJsonPrimitive() && idElement.getAsJsonPrimitive().isNumber()) {
					// Only environments with a numeric id are queried and counted.
					manager.queryEnvironmentAppliedModels(idElement.getAsLong(), path.toFile());
					count++;
				}
			} catch (IOException e) {
				throw new MIRException(e);
			}
		}

		// No queried environment means the configured environment, or one passing the project
		// filter, was not found in the account.
		if (count == 0) {
			throw new MIRException("Environment '" + environment + "' wasn't found for account: '" + accountName + "'");
		}
	}
}
