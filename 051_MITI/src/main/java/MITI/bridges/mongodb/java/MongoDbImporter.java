/*
 * Connects to a MongoDB server, finds the databases and collections the user may read, and writes
 * sample documents of each collection as JSON arrays for the parent loader to analyse. The
 * constructor builds the client unless restoring. In backup mode every command sent through
 * runCommand is logged to a request file, and backupMetadata saves each collection's view flag and
 * pipeline to a text file that getValidatedCollections reads back on restore. Collection details
 * and the privilege map are built once, then cached in fields. switchDatabase, called directly or
 * through getDbCollectionsNames, must run before any method that reads db, such as
 * saveJsonDocumentsToFile and loadValidatorToFile.
 */
package MITI.bridges.mongodb.java;

import MITI.MIRException;
import MITI.bridges.json.database.common.FileNameUtil;
import MITI.bridges.json.database.common.nosql.JsonNoSqlDbDocumentsLoader;
import MITI.bridges.json.database.common.nosql.JsonNoSqlDbOptionsCommon;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRMongoDB.MBI_MONGODB;
import MITI.util.file.FileUtil;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.mongodb.DBObjectCodecProvider;
import com.mongodb.DBRefCodecProvider;
import com.mongodb.MongoClientSettings;
import com.mongodb.MongoTimeoutException;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.gridfs.codecs.GridFSFileCodecProvider;
import com.mongodb.client.model.geojson.codecs.GeoJsonCodecProvider;
import com.mongodb.connection.ServerDescription;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bson.BsonBoolean;
import org.bson.BsonDocument;
import org.bson.BsonDouble;
import org.bson.BsonInt32;
import org.bson.BsonString;
import org.bson.Document;
import org.bson.codecs.BsonTypeClassMap;
import org.bson.codecs.BsonValueCodecProvider;
import org.bson.codecs.DocumentCodec;
import org.bson.codecs.DocumentCodecProvider;
import org.bson.codecs.ValueCodecProvider;
import org.bson.codecs.configuration.CodecProvider;
import org.bson.codecs.configuration.CodecRegistries;
import org.bson.codecs.configuration.CodecRegistry;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;

/**
 * Class to import the NoSQL JSON collections
 */
public class MongoDbImporter extends JsonNoSqlDbDocumentsLoader {

	/**
	 * The parent's options object cast to the MongoDB-specific type by the constructor.
	 */
	private MongoDbImportOptions	options;
	/**
	 * Set by buildConnection; stays null in restore mode, which makes getAllDatabasesNames and
	 * getValidatedCollections return empty results.
	 */
	private MongoClient				client;
	/**
	 * Current database chosen by switchDatabase; null until it is called.
	 */
	private MongoDatabase			db;

	/**
	 * Lazy cache of database name to collection details, filled on the first
	 * getValidatedCollections call from the server or the restore file and reused after that.
	 */
	private Map<String, Set<CollectionDetails>>	validatedCollection	= null;
	/**
	 * Lazy cache built by getAuthorizationMap from the user's privileges; once set,
	 * getAllDatabasesNames takes its keys instead of listing databases.
	 */
	private Map<String, Set<String>>			authorizationMap	= null;

	/**
	 * Request log writer; opened only in backup mode when the log file did not exist yet, and
	 * closed by backupMetadata.
	 */
	private PrintWriter writer = null;

	private static final String VALIDATORKEY                = "validator";
	private static final String COLLECTIONDETAILSNAMEFILE   = "CollectionDetails.txt";
	private static final String REQUESTSLOG	                = "Log.txt";
	/**
	 * Matches a whole line written by backupMetadata; for example
	 * "db:<shop>collection:<orders>def:<null>view:<false>" gives groups shop, orders, null and
	 * false.
	 */
	private static final String COLLECTIONDETAILSREGULAR    = "\\Qdb:\\E<(.*?)>\\Qcollection:\\E<(.*?)>\\Qdef:\\E<(.*?)>\\Qview:\\E<(.*?)>";
	/**
	 * Substring looked for in exception messages to detect missing privileges, which switches
	 * discovery to the privilege map.
	 */
	private static final String UNAUTHORIZEDEXCEPTION       = "\"code\": 13, \"codeName\": \"Unauthorized\"";
	// remove values from textual fields but mask them with the "." value
	private static String textualValues                     = "(\"[^$\":]*\"\\s:\\s\")[^\"]*(\")";
	// remove values from array of string field but make them masked by "." pattern
	private static String arrayTextualValues                = "\\[\"[^\\[]*\\]";
	// Replace the date values with "."
	private static String dateValues                        = "(\\{\\s\"\\$date\"\\s:\\s)\\d{13}(\\s\\})";

	private static Pattern collectionDetailsPattern 	    = Pattern.compile(COLLECTIONDETAILSREGULAR);
	/**
	 * For example "name" : "Bob" becomes "name" : "."; keys containing "$" or ":" are not matched,
	 * so operator fields keep their values.
	 */
	private static Pattern textualValuesPattern 	        = Pattern.compile(textualValues);
	/**
	 * For example ["red", "blue"] becomes ["."], whatever the number of elements.
	 */
	private static Pattern arrayTextualValuesPattern 	    = Pattern.compile(arrayTextualValues);
	/**
	 * For example { "$date" : 1234567890123 } becomes { "$date" : "." }; only 13-digit millisecond
	 * values match.
	 */
	private static Pattern dateValuesPattern 	    		= Pattern.compile(dateValues);

	/**
	 * Masks values in JSON string
	 * 
	 * @param jsonData - JSON string
	 * @return Masked JSON string
	 */
	private static String maskJsonValues(final String jsonData) {
		// Escaped quotes are turned into "~" first so the textual pattern, which stops at the
		// first quote, does not end a value at an escaped quote; the output therefore keeps "~" in
		// their place.
		String jsonDataMasked = jsonData.replace("\\\"", "~");
		jsonDataMasked = textualValuesPattern.matcher(jsonDataMasked).replaceAll("$1.$2");
		// Arrays run after plain strings, so their elements have already been reduced to "."
		// before the whole array is collapsed.
		jsonDataMasked = arrayTextualValuesPattern.matcher(jsonDataMasked).replaceAll("[\".\"]");

		return dateValuesPattern.matcher(jsonDataMasked).replaceAll("$1\".\"$2");
	}

	/**
	 * Requires the parent's options to be a MongoDbImportOptions; any other type fails the cast
	 * with a ClassCastException.
	 */
	public MongoDbImporter(final JsonNoSqlDbOptionsCommon jsonNoSqlDbOptions) throws MIRException {
		super(jsonNoSqlDbOptions);
		options = (MongoDbImportOptions) super.options;
		// The limit is set both in the misc parameter map and in the misc text so that either
		// reader sees it.
		options.getMiscParams().addValue("-json.processing.limit.kb", "0");
		// Disable the JSON document processing limit
		options.setMiscellaneous(options.getMisc() + " -json.processing.limit.kb 0");
		// In restore mode no client is created; collection details then come from the backup
		// metadata file.
		if (!jsonNoSqlDbOptions.isRestore())
			buildConnection();
	}

	/**
	 * Creates the client either from a full connection string or from host, user and password
	 * parts, then runs buildInfo to check it, retrying on timeouts. Any exception is logged with
	 * the host and rethrown.
	 */
	protected void buildConnection() {

		String connectionUrl = options.getConnectionString();
		final String auth_db = options.getAuthenticationDatabaseName().trim();

		try {

			if (options.isBackup()) {

				try {
					// Log path is the samples path, then the backup metadata folder, then Log.txt.
					Path log = Paths.get(options.getDatabaseJsonSamplesPath(), options.getBackupMetadataFolder(), REQUESTSLOG);

					// The writer is opened only for a new file, so when the log already exists the
					// writer stays null and log() writes nothing during that run.
					if (!Files.exists(log)) {
						Files.createDirectories(log.getParent());
						Files.createFile(log);
						writer = new PrintWriter(log.toString(), "UTF-8");
					}
				} catch (IOException e) {
					// Failing to create the log is not fatal; the writer stays null.
					BLIB.DBG_DEBUG.log( "Failed to create metadata log file" );
				}

			}

			if (connectionUrl == null || connectionUrl.isEmpty()) {
				StringBuilder stringBuilder = null;

				// The scheme is kept and stripped from the host so it is not written twice.
				if (options.getHost().startsWith("mongodb+srv://")) {
					stringBuilder = new StringBuilder("mongodb+srv://");
					options.setHost(options.getHost().replaceFirst(Pattern.quote("mongodb+srv://"), ""));
				}
				else {
					stringBuilder = new StringBuilder("mongodb://");
					options.setHost(options.getHost().replaceFirst("mongodb://", ""));
				}

				// Credentials are inserted as user:password@ ahead of the host.
				if (!options.getUser().isEmpty())
					stringBuilder.append(options.getUser() + ":" + options.getPassword() + "@");

				// The URL is built and the client created only when the host is not empty.
				if (!options.getHost().isEmpty()) {
					stringBuilder.append(options.getHost());
					stringBuilder.append("/");

					// Tracks whether "?" has been written so later parameters use "&"; for example
					// authSource and then replicaSet give "/?authSource=admin&replicaSet=rs0".
					boolean parameters = false;

					if (!options.getAuthDbName().isEmpty()) {
						// The auth source falls back to admin when the trimmed authentication
						// database name is empty.
						stringBuilder.append(addParameterInURL("authSource=" + (auth_db.isEmpty() ? "admin" : auth_db), parameters));
						parameters = true;
					}

					final String replicaSet = options.getReplicaName();

					if (null != replicaSet && !replicaSet.isEmpty()) {
						stringBuilder.append(addParameterInURL("replicaSet=" + options.getReplicaName(), parameters));
						parameters = true;
					}

					// The timeout is added only when positive and is passed on unchanged as
					// milliseconds.
					if (options.getConnectionTimeout() > 0) {
						stringBuilder.append(addParameterInURL("serverSelectionTimeoutMS=" + options.getConnectionTimeout(), parameters));
						parameters = true;
					}

					client = MongoClients.create(stringBuilder.toString());
				}
			}
			else {
				final int timeout = options.getConnectionTimeout();

				if (timeout > 0)
					connectionUrl += (connectionUrl.contains("?") ? ("&serverSelectionTimeoutMS=" + timeout) : ("?serverSelectionTimeoutMS=" + timeout));

				// The first run of five asterisks is replaced by the password, so the connection
				// string may carry a masked password.
				client = MongoClients.create(connectionUrl.replaceFirst("(\\*\\*\\*\\*\\*)", options.getPassword()));

				// The host option is overwritten with the first known server's address so that the
				// failure message at the end names it.
				if (null != client.getClusterDescription()) {
					if (null != client.getClusterDescription().getServerDescriptions()) {
						if (client.getClusterDescription().getServerDescriptions().size() > 0) {
							ServerDescription serverDescription = client.getClusterDescription().getServerDescriptions().get(0);

							if (null != serverDescription) 
								options.setHost(serverDescription.getAddress().toString());
						}
					}
				}
			}

			if (null != client.getClusterDescription())
				BLIB.DBG_DEBUG.log(String.format("Cluster description: %s", client.getClusterDescription().toString()));

			// buildInfo is run on the authentication database, or admin, to check the connection
			// and report the server version.
			final BsonDocument command = new BsonDocument().append("buildInfo", new BsonInt32(1));
			final String databaseName = auth_db.isEmpty() ? "admin" : auth_db;
			// A value of 3 gives three attempts: the first two timeouts log 2 and then 1 retries
			// left, and the third rethrows. A value of 0 or less stops after one timed-out attempt
			// without throwing.
			int attemptsCount = options.getConnectionRetries();

			while (true) {
				try {
					String version = String.valueOf(runCommand(client.getDatabase(databaseName), command).get("version"));
					MBI_MONGODB.DBG_CONNECTED.log("version: " + version);
					break;
				} 
				catch (final MongoTimeoutException te) {
					if (attemptsCount == 1)
						throw te;

					BLIB.DBG_DEBUG.log( String.format("Connection timeout. %s retries left", (attemptsCount - 1)));
					if (--attemptsCount <= 0)
						break;
				}
			}

		} catch (final Exception e) {
			// Errors are logged with the host and rethrown unchanged.
			MBI_MONGODB.MSG_CONNECTION_FAILED.log(e, options.getHost());
			throw e;
		}
	}

	/**
	 * Returns "?param" for the first query parameter and "&param" for each later one.
	 */
	private String addParameterInURL(final String param, final boolean flag) {
		return (flag ? ("&" + param) : ("?" + param));
	}

	/**
	 * Sets the database used by getAllCollectionsNames, loadValidatorToFile,
	 * saveJsonDocumentsToFile and testConnection; requires a client.
	 */
	public void switchDatabase(final String name) {
		db = client.getDatabase(name);
		BLIB.DBG_DEBUG.log( String.format("Use database '%s'", name));
	}

	/**
	 * Without a client, as in restore mode, returns an empty set. Otherwise it uses the cached
	 * privilege map when present, or lists databases; an Unauthorized error falls back to the
	 * privilege map, and other errors are logged and wrapped.
	 */
	public Set<String> getAllDatabasesNames() throws MIRException {

		if (null == client)
			return Collections.emptySet();

		Stream<String> stream = null;

		if (null != authorizationMap)
			stream = authorizationMap.entrySet().stream().map(e -> e.getKey());
		else {
			Set<String> dbNames = new HashSet<String>();

			try {

				MongoCursor<String> iterator = client.listDatabaseNames().iterator();

				while (iterator.hasNext())
					dbNames.add(iterator.next());

			} catch (Exception e) {
				if (e.getMessage().contains(UNAUTHORIZEDEXCEPTION))
					dbNames = getAuthorizationMap().keySet();
				else {
					MBI_MONGODB.WRN_DOWNLOAD_DB_FAILED.log(e);
					throw new MIRException(e);
				}
			}

			stream = dbNames.stream();
		}

		return stream.filter(dbName -> {
			// This is a substring test, so a name such as "mylocaldb" is dropped as well unless
			// system collections are wanted.
			return (options.isUseSystemCollections() ? true : !(dbName.contains("local") || dbName.contains("config")));
		}).collect(Collectors.toSet());
	}

	/**
	 * Builds the map of database names to collection names from the privileges
	 * of the authenticated user returned by the connectionStatus command.
	 */
	private Map<String, Set<String>> getAuthorizationMap() {
		// Logged even when the cached map is returned.
		BLIB.DBG_DEBUG.log( "Fetching connection statuses." );

		if (null != authorizationMap)
			return authorizationMap;

		authorizationMap = new HashMap<String, Set<String>>();
		final BsonDocument command = new BsonDocument()
				.append("connectionStatus", new BsonInt32(1))
				.append("showPrivileges", new BsonBoolean(true));

		// Runs connectionStatus with showPrivileges on the trimmed authentication database name,
		// which here has no admin fallback.
		MongoDatabase mongoDatabase = client.getDatabase(options.getAuthenticationDatabaseName().trim());
		List<Document> connectionStatus = runCommand(mongoDatabase, command) .get("authInfo", Document.class)
				.getList("authenticatedUserPrivileges", Document.class);

		// Entries whose resource lacks a non-empty db or collection are skipped, as are system
		// collections unless allowed; repeated privileges for one collection collapse in the set.
		for (final Document connection : connectionStatus) {
			final Document resource = connection.get("resource", Document.class);

			String dbName = null;
			String collectionName = null;

			if (null != resource) {
				dbName = resource.getString("db");
				collectionName = resource.getString("collection");
			}

			if (null == dbName || dbName.isEmpty() || null == collectionName || collectionName.isEmpty() || checkSystemCollection(collectionName))
				continue;

			if (authorizationMap.containsKey(dbName) == false)
				authorizationMap.put(dbName, new HashSet<>());
			authorizationMap.get(dbName).add(collectionName);
		}

		return authorizationMap;
	}

	/**
	 * Returns names from the cached details of the current database; it is empty when db is unset
	 * or absent from the map. The first call may trigger discovery across every validated
	 * database.
	 */
	public Set<String> getAllCollectionsNames() throws MIRException {

		Map<String, Set<CollectionDetails>> collectionsInfo = getValidatedCollections();

		if (null != db && null != collectionsInfo && !collectionsInfo.isEmpty() && null != collectionsInfo.get(db.getName()))
			return collectionsInfo.get(db.getName()).stream().map(c -> c.name).collect(Collectors.toSet());
		else
			if (null == db)
				BLIB.DBG_DEBUG.log( "Database was not set.");

		return Collections.emptySet();
	}

	/**
	 * True only when system collections are excluded and the name starts with "system.".
	 */
	private boolean checkSystemCollection(final String name) {
		return (!options.isUseSystemCollections()) && name.startsWith("system.");
	}

	/*
	 * Reads the options of the collection with the listCollections command
	 * and marks it as a view with its pipeline definition when it is one.
	 */
	private CollectionDetails getOptionCollection(MongoDatabase mongoDatabase, final String collectionName) {
		// Defaults to a plain collection with no definition, which is also what the caller gets if
		// the command fails.
		CollectionDetails collectionDetails = new CollectionDetails(collectionName, false, null);

		try {
			// listCollections filtered to this one name with nameOnly false, so the type and
			// options come back in the first batch.
			List<Document> collectionOptions = runCommand(
					mongoDatabase,
					new BsonDocument().append("listCollections", new BsonDouble(1.0))
					.append("filter", new BsonDocument().append("name", new BsonString(collectionName)))
					.append("authorizedCollections", new BsonBoolean(true)).append("nameOnly", new BsonBoolean(false)))
					.get("cursor", Document.class)
					.getList("firstBatch", Document.class);

			for (Document cursorData : collectionOptions) {
				Document options = (Document) cursorData.get("options");

				// A view's pipeline is stored as the toString text of the pipeline value.
				if (null != options && "view".equals(cursorData.get("type"))) {
					collectionDetails.setView(true);
					collectionDetails.setDef(options.get("pipeline").toString());
				}

			}

		} catch (Exception e) {
			// Errors are only logged, so the collection is then treated as not a view.
			BLIB.DBG_DEBUG.log( e );
		}

		return collectionDetails;
	}

	/*
	 * Load validator from the database into json file
	 * 
	 * The validator is taken from the options of the collection returned
	 * by the listCollections command.
	 */
	public void loadValidatorToFile(final String collectionName, final Path path) {

		// Requires db to be set; for database shop and collection orders the name is
		// "shop$orders.json" before escaping.
		final File validatorFile = path.resolve(FileNameUtil.escapeFileName(String.format("%s%s%s.json", db.getName(), "$", collectionName)))
				.toFile();

		try {
			// Same single-collection listCollections request as getOptionCollection, run on the
			// current database.
			final BsonDocument command = new BsonDocument()
					.append("listCollections", new BsonDouble(1.0))
					.append("filter", new BsonDocument().append("name", new BsonString(collectionName)))
					.append("authorizedCollections", new BsonBoolean(true)).append("nameOnly", new BsonBoolean(false));

			List<Document> listCollections = runCommand(db, command).get("cursor", Document.class).getList("firstBatch", Document.class);

			for (Document columnData : listCollections) {
				Object opts =  columnData.get("options");

				if (null != opts) {
					Object validator = ((Document) opts).get(VALIDATORKEY);

					if (null != validator) {
						// Written in extended JSON mode so BSON types keep their type wrappers;
						// collections without a validator produce no file.
						FileUtil.writeContent(validatorFile, ((Document) validator).toJson(JsonWriterSettings.builder().outputMode(JsonMode.EXTENDED).build()), FileUtil.UTF8);
						BLIB.DBG_DEBUG.log("Loaded validator " + validatorFile.toString());
					}
				}
			}

		} 
		catch (final Exception e) {
			// Failures only produce a warning and do not stop the import.
			MBI_MONGODB.WRN_VALIDATOR_FILE_CREATION_FAILED.log(e, validatorFile);
		}
	}

	/**
	 * After the parent's backup, writes one line per selected collection in the form read back by
	 * collectionDetailsPattern; a null definition is printed as "null", which restore turns into
	 * an empty string. The request log is closed at the end, so commands to be logged must run
	 * before this.
	 */
	@Override
	public void backupMetadata(Map<String, Set<String>> databaseSelection) {
		super.backupMetadata(databaseSelection);

		if (null != validatedCollection) {
			Path log = Paths.get(options.getDatabaseJsonSamplesPath(), options.getBackupMetadataFolder(), COLLECTIONDETAILSNAMEFILE);

			// Keeps only selected databases, and within each only selected collections; the get
			// call is safe because the key was just filtered on.
			String data = validatedCollection.entrySet().stream().filter(c -> databaseSelection.keySet().contains(c.getKey()))
					.flatMap(c -> c.getValue().stream().filter(x -> databaseSelection.get(c.getKey()).contains(x.name))
							.map(x -> String.format("db:<%s>collection:<%s>def:<%s>view:<%s>", c.getKey(), x.name, x.def, x.view))
							).collect(Collectors.joining("\n"));

			if (!data.isEmpty()) {
				try {

					if (!Files.exists(log))
						Files.createFile(log);

					FileUtil.writeContent(log.toFile(), data, FileUtil.UTF8);
				} catch (IOException e) {
					BLIB.DBG_DEBUG.log(e, "Backup metadata failed" );
				}

			}
		}

		if (null != writer)
			writer.close();
	}

	/**
	 * Does nothing unless the backup request log is open.
	 */
	private void log(final String dbName, final String logRequest, final String logResponse) {
		if (null != writer)
			writer.println(String.format("\nDatabase:[%s]\nRequest:[\n%s\n]\nResponse:[\n%s\n]\n", dbName, logRequest, logResponse));
	}

	/**
	 * Logs in finally, so a failing command is logged with an empty response while its exception
	 * still propagates.
	 */
	private Document runCommand(MongoDatabase mongoDatabase, BsonDocument command) {
		Document result = null;

		try {
			result = mongoDatabase.runCommand(command);
		}
		finally {
			log(mongoDatabase.getName(), command.toJson(), (null == result ? "" : result.toJson()));
		}

		return result;
	}

	/**
	 * For each validated database lists the collections the user is privileged on, skipping system
	 * and capped ones unless allowed, then runs one more command per collection to read its view
	 * details.
	 */
	private Map<String, Set<CollectionDetails>> getCollectionsInfos() throws MIRException {
		BLIB.DBG_DEBUG.log( "Getting collections information" );
		Map<String, Set<CollectionDetails>> infos = new HashMap<String, Set<CollectionDetails>>();
		StringBuffer buff = new StringBuffer();
		int count = 0;

		for (final String name : validatedDatabases) {
			BLIB.DBG_DEBUG.log( String.format("Getting collections information from the %s database", name));
			Set<CollectionDetails> collections = new HashSet<CollectionDetails>();
			MongoDatabase mongoDatabase = client.getDatabase(name);

			final List<Document> databaseCollections = runCommand(
					mongoDatabase,
					new BsonDocument().append("listCollections", new BsonDouble(1.0)).append("authorizedCollections", new BsonBoolean(true))
					.append("nameOnly", new BsonBoolean(true)))
					.get("cursor", Document.class)
					.getList("firstBatch", Document.class);

			for (Document collection : databaseCollections) {
				final String collectionName = (String) collection.get("name");
				// count and the "$db$collection$" list include every listed collection, skipped
				// ones too; for example db shop with orders gives "$shop$orders$".
				++count;
				buff.append(String.format("$%s$%s$", name, collectionName));

				if (this.checkSystemCollection(collectionName))
					continue;

				final Document option = (Document)collection.get("options");

				// Capped collections are detected by text search in the options JSON.
				if (!this.options.isUseSystemCollections() && null != option && option.toJson().contains("\"capped\": true"))
					continue;

				collections.add(getOptionCollection(mongoDatabase, collectionName));
			}

			infos.put(name, collections);
		}

		// getAllDatabasesNames here may list the databases again just for this message.
		BLIB.DBG_DEBUG.log( String.format("Collections count: %s\nDatabase list: %s\nCollection list: %s", count, String.join("$", getAllDatabasesNames()), buff));
		return infos;
	}

	/**
	 * Returns the collection details for all databases
	 *
	 * @throws MIRException
	 * 
	 * @return map of the database names to the collections details
	 */
	public Map<String, Set<CollectionDetails>> getValidatedCollections() throws MIRException {

		// Computed once; later calls return the cache. The restore branch reads
		// CollectionDetails.txt, and the live branch asks the server.
		if (null == validatedCollection) {

			if (options.isRestore()) {
				validatedCollection = new HashMap<>();
				Path log = Paths.get(options.getDatabaseJsonSamplesPath(), options.getBackupMetadataFolder(), COLLECTIONDETAILSNAMEFILE);

				try (BufferedReader brList = new BufferedReader(new FileReader(log.toString()))) {
					// Lines that do not match the pattern are skipped; "null" for view becomes
					// false and "null" for the definition becomes empty.
					while (brList.ready()) {
						String line = brList.readLine();
						Matcher m = collectionDetailsPattern.matcher(line);

						if (m.matches()) {
							final String collectionName = m.group(2);
							final boolean view = m.group(4).equals("null") ? false : Boolean.valueOf(m.group(4));
							final String definition = m.group(3).equals("null") ? "" : m.group(3);
							final CollectionDetails collectionDetails = new CollectionDetails(collectionName, view, definition);

							if (validatedCollection.containsKey(m.group(1)) == false)
								validatedCollection.put(m.group(1), new HashSet<>());
							validatedCollection.get(m.group(1)).add(collectionDetails);
						}
					}
				} catch (IOException e) {
					// A read failure is only logged, leaving an empty or partial map cached.
					BLIB.DBG_DEBUG.log(e, "getValidatedCollections" );
				}

			} else if (null == client)
				return Collections.emptyMap();
			else {

				try {
					validatedCollection = getCollectionsInfos();
				} catch (Exception e) {
					BLIB.DBG_DEBUG.log(e );

					// Any error other than Unauthorized is rethrown as an IllegalArgumentException
					// carrying its message.
					if (!e.getMessage().contains(UNAUTHORIZEDEXCEPTION)) {
						BLIB.DBG_DEBUG.log(e, "Failed to get listCollections: ");
						throw new IllegalArgumentException(e.getMessage());
					}

					// Fallback: every collection from the privilege map is recorded as a non-view
					// with no definition.
					Map<String, Set<String>> authorizationMap = getAuthorizationMap();

					if (null == authorizationMap)
						return Collections.emptyMap();

					if (null == validatedCollection)
						validatedCollection = new HashMap<>();

					validatedCollection.putAll(authorizationMap
							.entrySet()
							.stream()
							.collect(
									Collectors.toMap(
											entry -> entry.getKey(),
											entry -> entry.getValue()
											.stream()
											.map(
													col -> new CollectionDetails(col, false, null))
											.collect(Collectors.toSet()))));
				}
			}
		}

		return validatedCollection;
	}

	/**
	 * Switches the current database as a side effect that stays in place for later calls such as
	 * saveJsonDocumentsToFile.
	 */
	public Set<String> getDbCollectionsNames(String databaseName) throws MIRException {
		switchDatabase(databaseName);

		return getAllCollectionsNames();
	}

	/**
	 * Writes one JSON array of sampled documents using the order, even or top mode; a null or
	 * unknown mode uses top, with a warning for an unknown one. The finally block writes "{}" when
	 * nothing was written, otherwise "]", even when a MIRException is thrown.
	 */
	public void saveJsonDocumentsToFile(final String collectionName, final PrintWriter writer) throws MIRException {
		boolean isLoaded = false;

		MBI_MONGODB.MSG_LOADING.log(db.getName(), collectionName);

		try {
			final MongoCollection<Document> coll = db.getCollection(collectionName);
			// fromProviders picks the first provider that supplies a codec, so the default
			// registry is only a fallback at the end.
			final CodecRegistry codecRegistry = CodecRegistries.fromProviders(
					new CodecProvider[] { new ValueCodecProvider(), new BsonValueCodecProvider(),
							new DocumentCodecProvider(), new DBRefCodecProvider(), new DBObjectCodecProvider(),
							new GeoJsonCodecProvider(), new GridFSFileCodecProvider(),
							MongoClientSettings.getDefaultCodecRegistry() });
			int numberOfSamples = options.getSampleDocumentsNumber();
			final String algorithmName = options.getImportMode();

			if (algorithmName != null && algorithmName.equalsIgnoreCase("order")) {
				BLIB.DBG_DEBUG.log( "Analyzing " + numberOfSamples + " documents using 'order' mode...");
				isLoaded = processOrder(coll, codecRegistry, writer);
			}
			else if (algorithmName != null && algorithmName.equalsIgnoreCase("even")) {
				BLIB.DBG_DEBUG.log( "Counting documents in collection...");
				final long totalDocumentCount = coll.countDocuments();

				if (totalDocumentCount > 0L)
					BLIB.DBG_DEBUG.log( "Analysing " + ((numberOfSamples < totalDocumentCount) ? numberOfSamples : "all") + " documents out of " + totalDocumentCount + " documents using 'even' mode...");
				else
					BLIB.DBG_DEBUG.log( "Documents count is 0, nothing to analyze" );

				// Random indexes come from the inherited getSampleRandomNumbers, based on the
				// document count.
				isLoaded = processEven(coll, codecRegistry, writer, getSampleRandomNumbers(totalDocumentCount));
			}
			else {

				if (algorithmName != null && !algorithmName.equalsIgnoreCase("top"))
					MBI_MONGODB.WRN_UNKNOWN_ALGORITHM.log(algorithmName, "top");

				BLIB.DBG_DEBUG.log( "Analyzing first " + numberOfSamples + " documents using 'top' mode...");
				isLoaded = processTop(coll, codecRegistry, writer);
			}

			BLIB.DBG_DEBUG.log( "Completed");
			writer.println();
		} catch (Exception e) {
			MBI_MONGODB.WRN_DOWNLOAD_COLLECTION_FAILED.log(collectionName);
			throw new MIRException(e);
		} finally {

			if (!isLoaded) {
				MBI_MONGODB.WRN_EMPTY_DATASCHEMA.log(db.getName() + '.' + collectionName);
				writer.print(String.format("{}"));
			}
			else
				writer.println(String.format("]"));

		}

	}


	/**
	 * Samples the first document, then documents at offsets 10, 100, 1000 and so on; an offset
	 * past the end halves the multiplier and resets the exponent to 1. With 250 documents and 5
	 * samples the offsets are 0, 10, 100, 5 and 50. Sampling stops when the sample count is
	 * reached or when an offset of 1 is out of bounds.
	 */
	private boolean processOrder(final MongoCollection<Document> coll, final CodecRegistry codecRegistry, final PrintWriter writer) {
		int precision = 0;
		final int base = 10;
		Document document_p = null;
		final long samples = options.getSampleDocumentsNumber();
		long i = 0L;
		int exponent = 0;
		double add = 1.0;
		boolean isLoaded = true;

		document_p =  coll.withCodecRegistry(codecRegistry).find().limit(1).first();

		// An empty collection returns false and writes nothing.
		if (document_p == null)
			return !isLoaded;
		else
			writer.println(String.format("["));

		// A separator follows only a document that passed validation and is not the last planned
		// sample.
		if (saveToJson(writer, document_p) && i != samples - 1L)
			writer.println(", ");

		isLoaded = true;

		i++;
		exponent++;

		while (i < samples) {
			int step;
			Document document;

			if (!isLoaded) {
				writer.println(String.format("["));
				isLoaded = true;
			}

			// The cast truncates, so a multiplier of 0.5 gives 5, then 50.
			step = (int)(add * Math.pow(base, exponent));
			document =  coll.withCodecRegistry(codecRegistry).find().limit(1).skip(step).first();

			if (document != null) {
				if (saveToJson(writer, document) && i != samples - 1L)
					writer.println(", ");

				i++;
				exponent++;
			} else {
				BLIB.DBG_DEBUG.log( "Step " + step + " is out of collection bounds");
				add /= 2;
				exponent = 1;
				if (step == 1) {
					break;
				}
			}
		}

		return isLoaded;
	}


	/**
	 * Fetches one document per random index by skipping to it, and indexes past the end are
	 * skipped. Every saved document is followed by ", ", and the final "{}" closes the list, as in
	 * [doc1, doc2, {}].
	 */
	private boolean processEven(final MongoCollection<Document> coll, final CodecRegistry codecRegistry,
			final PrintWriter writer, final Set<Integer> rndNumbers) {
		boolean isLoaded = false;

		for (Integer number : rndNumbers) {
			Document item = coll.withCodecRegistry(codecRegistry).find().limit(1).skip(number).first();

			if (item == null) {
				BLIB.DBG_DEBUG.log( "Loaded document is null for index " + number + ". Skipping element");
				continue;
			}

			if (!isLoaded) {
				writer.println(String.format("["));
				isLoaded = true;
			}

			if (saveToJson(writer, item))
				writer.println(", ");
		}

		writer.println("{}");

		return isLoaded;
	}


	/**
	 * Reads the first documents in natural order; in the MongoDB driver a limit of 0 means no
	 * limit. A separator is written only when the cursor has more documents.
	 */
	private boolean processTop(final MongoCollection<Document> coll, final CodecRegistry codecRegistry, final PrintWriter writer) {
		boolean isLoaded = false;
		final int samples = options.getSampleDocumentsNumber();
		MongoCursor<Document> resultList = coll.withCodecRegistry(codecRegistry).find().limit(samples).iterator();

		while (resultList.hasNext()) {
			Document document = resultList.next();

			if (!isLoaded) {
				writer.println(String.format("["));
				isLoaded = true;
			}

			if (saveToJson(writer, document) && resultList.hasNext())
				writer.println(", ");
		}

		return isLoaded;
	}

	private JsonFactory jsonFactory = new JsonFactory();

	/**
	 * Builds a codec registry on each call, converts the document to JSON, masks it if asked, and
	 * validates it with Jackson if asked. An invalid document is replaced by "{}" and false is
	 * returned, so the caller writes no separator after it.
	 */
	private boolean saveToJson(final PrintWriter writer, final Document element) {
		boolean result = true;
		final CodecRegistry codecRegistry = CodecRegistries.fromProviders(
				new CodecProvider[] { new ValueCodecProvider(), new BsonValueCodecProvider(),
						new DocumentCodecProvider(), new DBRefCodecProvider(), new DBObjectCodecProvider(),
						new GeoJsonCodecProvider(), new GridFSFileCodecProvider(),
						MongoClientSettings.getDefaultCodecRegistry() });
		String json = (element.toJson(new DocumentCodec(codecRegistry, new BsonTypeClassMap())));

		if (options.isMaskJsonValues())
			json = maskJsonValues(json);

		// The progress line is logged only when at most 10 samples are taken.
		if (options.getSampleDocumentsNumber() <= 10)
			BLIB.DBG_DEBUG.log( "Saving imported document to file..." );

		if (options.isJsonDocValidate()) {
			if (validateJson(json))
				writer.print(json);
			else {
				// Only the first 50 characters are logged.
				BLIB.DBG_DEBUG.log( String.format("Failed to parse a JSON object started with '%s' ...", json.substring(0, Math.min(50, json.length()))));
				writer.print("{}");
				result = false;
			}
		}
		else
			writer.print(json);

		return result;
	}

	/**
	 * Deletes the parent of the validator root folder, not the folder itself, and only when a path
	 * is set and this is not a restore.
	 */
	public void finish() {
		if (!options.getValidatorRootFolderPath().isEmpty() && !options.isRestore())
			FileUtil.delete(Paths.get(options.getValidatorRootFolderPath()).getParent().toFile());
	}

	/**
	 * Reads every token; Jackson parse errors are IOExceptions, so any malformed input returns
	 * false.
	 */
	private boolean validateJson(final String json) {

		try {
			JsonParser parser = jsonFactory.createParser(json);

			while (parser.nextToken() != null) {}

			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Requires db to be set; it checks only the database name and makes no call to the server.
	 */
	public boolean testConnection() {
		return (null != db.getName() && !db.getName().isEmpty());
	}

	/**
	 * Holds a collection's name, view flag and pipeline text. It does not override equals or
	 * hashCode, so sets of these compare by identity.
	 */
	class CollectionDetails {

		private String name;
		/**
		 * The constructor always overwrites this default, so the definition may be null.
		 */
		private String def = "";
		private boolean view = false;

		public CollectionDetails(final String name, final boolean view, final String def) {
			this.name = name;
			this.view = view;
			this.def = def;
		}

		public String getName() {
			return name;
		}

		public void setName(final String name) {
			this.name = name;
		}

		public String getDef() {
			return def;
		}

		public void setDef(final String def) {
			this.def = def;
		}

		public boolean isView() {
			return view;
		}

		public void setView(final boolean view) {
			this.view = view;
		}

	}
}
