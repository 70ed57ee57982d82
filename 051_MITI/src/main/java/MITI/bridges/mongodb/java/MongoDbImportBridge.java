/*
 * Turns the MongoDB bridge parameters into MongoDbImportOptions, with Miscellaneous values
 * overriding the dedicated ones, and then prepares temporary folders for JSON samples and
 * validators. browse lists either every database name, or the filtered databases as folders
 * holding their collections and views. createDocumentsLoader builds a MongoDbImporter and refills
 * the shared collections map, which browse and getNativeType read to tell views from collections.
 * Validator output is written per schema in saveSchemaToFile, copied into the backup folder and
 * deleted by removeValidatorOutputTempDirectory.
 */
package MITI.bridges.mongodb.java;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.json.Import.JsonMetadataLoader;
import MITI.bridges.json.Import.JsonModeller;
import MITI.bridges.json.database.common.JsonDatabaseFilterPrinter;
import MITI.bridges.json.database.common.nosql.JsonNoSqlDbBridgeCommon;
import MITI.bridges.json.database.common.nosql.JsonNoSqlDbDocumentsLoader;
import MITI.bridges.json.database.common.nosql.JsonNoSqlDbOptionsCommon;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sql.JdbcSqlFilterPrinter;
import MITI.bridges.sql.SqlFilterParser;
import MITI.bridges.sql.SqlFilterPrinter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRMongoDB.MBI_MONGODB;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreContent;
import MITI.util.MiscParams;
import MITI.util.file.FileUtil;

import com.mongodb.ConnectionString;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class MongoDbImportBridge extends JsonNoSqlDbBridgeCommon {

	/**
	 * Native type of each entry that browse creates when all database names are listed.
	 */
	private static final String BROWSE_DATABASE_NATIVE_TYPE = "Database";

	/**
	 * Null until createOptions runs; nearly every other method dereferences it, so createOptions
	 * must have run first.
	 */
	MongoDbImportOptions options = null;

	/**
	 * Database name to its collections and views, refilled by each createDocumentsLoader call; a
	 * ConcurrentHashMap holds no null keys or values.
	 */
	private final Map<String, Set<MongoDbImporter.CollectionDetails>> collections = new ConcurrentHashMap<>();

	@Override
	protected void init(BridgeOptions bridgeOptions) throws MIRException {
		// The parent runs first; only then is the driver's logger set to OFF, which also silences
		// child loggers that inherit their level.
		super.init(bridgeOptions);
		// disable mongodb driver logging
		Logger.getLogger("org.mongodb.driver").setLevel(Level.OFF);
	}

	/**
	 * The local String collections declared below shadows the map field for the rest of this
	 * method.
	 */
	protected void createOptions(BridgeOptions bridgeOptions) throws MIRException {

		/*
		 * Definition of the options
		 */
		String overrideUrl = bridgeOptions.getValue(MBI_MONGODB.BP_MONGODB_OVERRIDE_URL, false);
		String url = bridgeOptions.getValue(MBI_MONGODB.BP_MONGODB_URL, false);
		String user = bridgeOptions.getValue(MBI_MONGODB.BP_MONGODB_USER, false);
		String password = bridgeOptions.getValue(MBI_MONGODB.BP_PASSWORD, false);
		String authDatabase = bridgeOptions.getValue(MBI_MONGODB.BP_MONGODB_AUTHDATABASE, false);
		String replica = bridgeOptions.getValue(MBI_MONGODB.BP_MONGODB_REPLICA, false);
		String database = bridgeOptions.getValue(MBI_MONGODB.BP_MONGODB_DATABASE, false);
		String collections = bridgeOptions.getValue(MBI_MONGODB.BP_MONGODB_COLLECTIONS, false);
		String miscellaneous = bridgeOptions.getValue(MBI_MONGODB.BP_MONGODB_MISCELLANEOUS, false);

		options = new MongoDbImportOptions();
		options.setConnectionString(overrideUrl);
		options.setHost(url);
		options.setUser(user);
		options.setPassword(password);
		options.setAuthenticationDatabaseName(authDatabase);
		options.setDatabasesFilter(database);
		options.setReplicaName(replica);
		options.setMiscellaneous(miscellaneous);

		/*
		 * Values coming from Miscellaneous are overriding values coming from the specific parameters
		 */
		MiscParams misc = MiscParams.parse(options.getMisc());

		// A non-integer value makes Integer.parseInt throw NumberFormatException out of this
		// method; zero or a negative count, e.g. "0", is reset to 1.
		if (misc.contains("-connection.retries")) {
			options.setConnectionRetries(Integer.parseInt(misc.getValue("-connection.retries")));
			if (options.getConnectionRetries() <= 0) {
				BLIB.DBG_DEBUG.log("Invalid connection retries value specified, reseting to 1");
				options.setConnectionRetries(1);
			}
		}
		// parse options filters
		String filter = options.getCollectionsFilter();
		// A non-empty collections filter already held by the options replaces the value of the
		// Collections parameter.
		if (filter != null && !filter.isEmpty()) {
			collections = filter;
		}

		if (overrideUrl != null && !overrideUrl.isEmpty()) {
			ConnectionString connection = new ConnectionString(overrideUrl);
			options.setHost(connection.getHosts().stream().collect(Collectors.joining(", ")));
		}

		// Values coming from Miscellaneous are overriding values coming from the specific parameters
		String sampleMode = options.getMiscParams().getValue("-samples.mode");
		// Blank or missing -samples.mode leaves the mode at its default of "top".
		if (sampleMode != null && !sampleMode.trim().isEmpty()) {
			options.setImportMode(sampleMode);
		}

		// The number may carry a mode after a colon that overrides -samples.mode, e.g.
		// "100:random" sets mode "random" and 100 documents; "abc" only logs a warning and keeps
		// the current number.
		if (options.getMisc().contains("-samples.number")) {
			String samplesNumber = options.getMiscParams().getValue("-samples.number");
			String numberText = samplesNumber;
			int indexOf = samplesNumber.indexOf(":");
			if (indexOf > -1) {
				String modeText = samplesNumber.substring(indexOf + 1, samplesNumber.length());
				if (modeText != null && !modeText.trim().isEmpty()) {
					options.setImportMode(modeText);
				}
				numberText = samplesNumber.substring(0, indexOf);
			}
			try {
				int parseInt = Integer.parseInt(numberText);
				options.setSampleDocumentsNumber(parseInt);
			} catch (NumberFormatException e) {
				MBI_MONGODB.WRN_WRONG_SAMPLES_NUMBER.log(numberText, options.getSampleDocumentsNumber());
			}
		} else {
			// Without -samples.number, the deprecated Sample documents parameter gives the number.
			int intValue = bridgeOptions.getIntValue(MBI_MONGODB.BP_MONGODB_SAMPLE_DOCUMENTS);
			options.setSampleDocumentsNumber(intValue);
		}

		// Doubled single quotes collapse, e.g. "'o''k'" becomes "'o'k'", but the printer below is
		// built from the uncollapsed text.
		options.setCollections(collections.replaceAll("''", "'"));
		JsonDatabaseFilterPrinter printer = new JsonDatabaseFilterPrinter(collections);
		options.setCollectionsPrinter(printer);

		createJsonOutputTempDirectory(options);

		// Runs after Miscellaneous is stored, because it reads the validator flags from it and may
		// rewrite it with -validator.path.
		setupValidatorOutputDirectory(options);
	}

	/**
	 * True only when at least one database name is listed; a MIRException is logged and gives
	 * false, while other exceptions propagate.
	 */
	protected boolean testConnection() {
		try {
			return new MongoDbImporter(options).getAllDatabasesNames().size() > 0;
		} catch (MIRException e) {
			BLIB.DBG_DEBUG.log(e.getMessage());
			return false;
		}
	}

	/**
	 * "Databases" (any case) lists bare database names; any other node type lists the validated
	 * databases passing the database filter, each with its collections and views.
	 */
	public MIRDirectoryStructureModel browse(String nodeType, BridgeOptions bridgeOptions) throws MIRException {
		init(bridgeOptions);
		// Besides building the importer, this refills the collections map that the per-database
		// loop below reads.
		MongoDbImporter importer = (MongoDbImporter) createDocumentsLoader(options);
		String url = bridgeOptions.getValue(MBI_MONGODB.BP_MONGODB_URL, false);
		// Drops the first run of five asterisks from the connection string; the result names the
		// model only when the URL parameter is empty.
		String connectionString = options.getConnectionString().replaceFirst("(\\*\\*\\*\\*\\*)", "");

		MIRDirectoryStructureModel directory = new MIRDirectoryStructureModel();
		directory.setImportDate(MIRDate.getCurrentDate());
		final MIRMetadataOrigin metadataOrigin = generateMetadataOrigin();
		metadataOrigin.setProfileId(ProfileIds.MONGODB__BROWSING);
		directory.addMetadataOrigin(metadataOrigin);

		directory.setName(url.isEmpty() ? connectionString : url);
		boolean isBrowsingAllTypes = nodeType.equalsIgnoreCase("Databases");
		Set<String> databases = isBrowsingAllTypes ? importer.getAllDatabasesNames() : importer.getValidatedDatabases();
		if (databases != null && !databases.isEmpty()) {
			BLIB.DBG_DEBUG.log(String.format("Found %d databases", databases.size()));

			if (isBrowsingAllTypes) {
				for (String db : databases) {
					createBrowseContent(db, escapeSpecialCharacters(db), BROWSE_DATABASE_NATIVE_TYPE, directory);
				}

				BLIB.DBG_DEBUG.log("Loaded " + databases.size() + " databases");
			} else {

				JsonDatabaseFilterPrinter printer = new JsonDatabaseFilterPrinter(options.getDatabasesFilter());
				databases.forEach(database -> {
					if (printer.isPrinted(database)) {
						// Folder native id is the escaped database name plus the filter separator
						// and "*", so it stands for all of that database's collections.
						MIRFolder folder = createFolder(
								database,
								escapeSpecialCharacters(database) + getFilterSeparator() + "*",
								"",
								directory);
						collections.get(database).forEach(collectionProperty ->
								createStoreContent(
										collectionProperty.getName(),
										escapeSpecialCharacters(database, collectionProperty.getName()),
										collectionProperty.isView() ? "VIEW" : "COLLECTION",
										folder
								)
						);
					}
				});
			}
		} else {
			// Logged when no databases came back; the model is still returned, with its name and
			// origin but no content.
			MBI_MONGODB.MSG_SCHEMAS_LIST_LOAD_FAILED.log("Databases");
		}
		return directory;
	}

	/**
	 * Looks the name up first, so a second call with the same name returns the existing folder
	 * instead of adding a duplicate.
	 */
	private MIRFolder createFolder(String name, String nativeId, String nativeType, MIRDirectoryStructureModel directory) {
		MIRFolderContent folderSchema = directory.getFolderContent(name);
		if (folderSchema == null) {
			MIRFolder schema = new MIRFolder();
			schema.setName(name);
			schema.setNativeId(nativeId);
			schema.setNativeType(nativeType);
			directory.addFolderContent(schema);
			return schema;
		}
		return folderSchema.getFolder();
	}

	/**
	 * Returns null and adds nothing when the folder already holds content of that name; browse
	 * ignores the result.
	 */
	private MIRStoreContent createStoreContent(String tableName, String nativeId, String nativeType,
			MIRFolder schemaWithTables) {
		if (schemaWithTables.getFolderContent(tableName) == null) {
			MIRStoreContent storeContent = new MIRStoreContent();
			storeContent.setName(tableName);
			storeContent.setNativeId(nativeId);
			storeContent.setNativeType(nativeType);
			schemaWithTables.addFolderContent(storeContent);
			return storeContent;
		}
		return null;
	}

	@Override
	protected void backup(File outputDirectory) {
		// mkdir creates only the last level, so the samples path must already exist for the copy
		// to have a target.
		File validatorDirectory = new File(options.getDatabaseJsonSamplesPath(), MongoDbImportOptions.VALIDATOR_SIGNATURE);
		if (!validatorDirectory.exists()) {
			validatorDirectory.mkdir();
		}
		FileUtil.copy(new File(options.getValidatorRootFolderPath()), validatorDirectory);
		// Validator files are copied into the samples folder before the parent backs that folder
		// up.
		super.backup(outputDirectory);
	}

	protected JsonNoSqlDbDocumentsLoader createDocumentsLoader(JsonNoSqlDbOptionsCommon options) throws MIRException {
		MongoDbImporter importer = new MongoDbImporter(options);
		// Its result is discarded; it runs before getValidatedCollections is read.
		importer.getValidatedDatabases();
		// Clearing first stops databases from an earlier load from surviving into this one.
		collections.clear();
		collections.putAll(importer.getValidatedCollections());
		return importer;
	}

	protected JsonMetadataLoader createMetadataLoader(String outputDirectory) {
		return new MongoDbMetadataLoader(outputDirectory, options, new JsonModeller(), new JsonModeller());
	}

	protected void removeValidatorOutputTempDirectory() {
		String folderPath = options.getValidatorRootFolderPath();
		// An empty path means no validator folder was set up; a failed delete is only logged as a
		// warning.
		if (!folderPath.isEmpty() && Files.exists(Paths.get(folderPath))) {
			try {
				FileUtil.delete(Paths.get(folderPath).toFile());
			} catch (Exception e) {
				MBI_MONGODB.WRN_VALIDATORS_TEMPORARY_FOLDER_REMOVING_FAILED.log(e, folderPath);
			}
		}
	}

	protected void setupValidatorOutputDirectory(MongoDbImportOptions options) {
		try {
			// Only/description place $validator$ under the samples path when restoring, else under
			// a new temp dir, and pass it on as -validator.path; debug alone places it under the
			// root folder. Otherwise the path stays "".
			if (options.isValidator()) {
				if (options.isValidatorOnly() || options.isValidatorCollectionDescription()) {
					String jsonDumpFolder = "";
					if (options.isRestore()) {
						jsonDumpFolder = options.getDatabaseJsonSamplesPath();
					} else {
						jsonDumpFolder = MIRBridgeLib.makeTempDir("validator").toString();
					}

					Path tempValidatorDir = Paths.get(jsonDumpFolder, MongoDbImportOptions.VALIDATOR_SIGNATURE);

					options.setValidatorRootFolderPath(tempValidatorDir.toString());

					MiscParams misc = MiscParams.parse(options.getMisc());
					misc.addValue("-validator.path", tempValidatorDir.toString());
					options.setMiscellaneous(misc.toString());

					BLIB.DBG_DEBUG.log("Validator temporary directory was created at " + tempValidatorDir);
				} else if (options.isValidatorDebug()) {
					options.setValidatorRootFolderPath(Paths.get(options.getRootFolderPath(), MongoDbImportOptions.VALIDATOR_SIGNATURE).toString());
				}
				if (!options.getValidatorRootFolderPath().isEmpty()) {
					Files.createDirectories(Paths.get(options.getValidatorRootFolderPath()));
				}
			}
		} catch (Exception e) {
			// Any failure is only logged, so the validator path may stay empty and later steps
			// skip validators.
			MBI_MONGODB.WRN_VALIDATORS_TEMPORARY_FOLDER_CREATION_FAILED.log(e);
		}
	}

	/**
	 * Keeps the names in list that the filters select at the given level; dotted names that the
	 * collections filter names in full, or that schemasFilter excludes, are judged here, all
	 * others by the parent.
	 */
	protected Set<String> validateSchemaFilter(Set<String> list, int level, String schema,
											   JsonDatabaseFilterPrinter schemasFilter) {

		// Parsed from the quote-collapsed collections option, at schema level.
		JdbcSqlFilterPrinter jdbcFilter = new JdbcSqlFilterPrinter(
				new SqlFilterParser(options.getCollections()),
				SqlFilterPrinter.TargetType.Schema);

		List<String> fullNamesNodes = jdbcFilter.getFullNamesNodes();
		return list.stream().filter(name -> {
			boolean printed;
			if (name.contains(".") && (fullNamesNodes.contains(name) || fullNamesNodes.contains(schema + "." + name)
					|| schemasFilter.isNot(name) || schemasFilter.isNot(schema + "." + name))) {
				if (level == 1) {

					String fullName = name;
					// Strips a leading "schema." or else adds it, e.g. with schema "db" "db.a"
					// gives "a" and "x.y" gives "db.x.y".
					String shortName = name.startsWith(schema + ".") ? name.replaceFirst(Pattern.quote(schema + "."), "") : schema + "." + name;
					printed = false;
					// Both "db.a" and "a" exist in database "db": the prefixed one is tested as
					// "db.db.a", and a collision is warned when the filter names it or excludes
					// it.
					if (list.contains(shortName) && name.startsWith(schema + ".")) {
						printed = jdbcFilter.isPrinted(schema + "." + name);
						shortName = name.replaceFirst(Pattern.quote(schema + "."), "");
						if (fullNamesNodes.contains(name) || schemasFilter.isNot(name)) {
							MBI_MONGODB.WRN_COLLECTION_COLLISION.log(name, schema, shortName);
						}
					} else {

						printed = jdbcFilter.isPrinted(schema + "." + name) || jdbcFilter.isPrinted(name);
					}

					// When the filter names both forms, both must be printed, either both with the
					// schema prefix or both without it.
					if (fullNamesNodes.contains(shortName) && fullNamesNodes.contains(name)) {

						printed = jdbcFilter.isPrinted(schema + "." + name) && jdbcFilter.isPrinted(schema + "." + shortName)
								|| jdbcFilter.isPrinted(name) && jdbcFilter.isPrinted(shortName);
					}
					// Finally the name must not be excluded in its schema-qualified form and, when
					// it lacks the prefix, not in its bare form either.
					printed = printed
							&& (name.startsWith(schema + ".") && !schemasFilter.isNot(schema + "." + name)
							|| (!name.startsWith(schema + ".")
							&& !schemasFilter.isNot(schema + "." + name)
							&& !schemasFilter.isNot(name)));
				} else {
					// Below or above level 1 only the schema-qualified name is tested.
					printed = jdbcFilter.isPrinted(schema + "." + name);
				}
			} else {
				printed = super.isCollectionPrinted(name, level, schema, schemasFilter);
			}
			return printed;
		}).collect(Collectors.toSet());
	}

	@Override
	protected File saveSchemaToFile(File outputFilePath, String... nodeTrace) throws MIRException {
		// With a validator folder set, the validator of the last node in the trace is written
		// there before the schema file is saved; metaDataImporter must be a MongoDbImporter for
		// the cast.
		if (!options.getValidatorRootFolderPath().isEmpty()) {
			((MongoDbImporter) metaDataImporter).loadValidatorToFile(nodeTrace[nodeTrace.length - 1], Paths.get(options.getValidatorRootFolderPath()));
		}
		return super.saveSchemaToFile(outputFilePath, nodeTrace);
	}


	public String getSystemType() {
		return "MONGODB";
	}

	/**
	 * Lists every host of the connection string when it has more than one; otherwise the host
	 * option is used.
	 */
	protected String getDirectoryStructureModelRootName() {
		String connectionString = options.getConnectionString();
		if (connectionString != null && !connectionString.isEmpty()) {
			ConnectionString connection = new ConnectionString(connectionString);
			if (connection.getHosts().size() > 1) {
				return connection.getHosts().stream().collect(Collectors.joining(", "));
			}
		}
		return options.getHost();
	}

	@Override
	protected String getNativeType(int level, String... values) {
		String type = super.getNativeType(level, values);
		// At level 1 values[0] is the database and values[1] the collection, e.g. ("sales", "v1")
		// becomes "VIEW" when sales holds a view named v1.
		if (level == 1 && collections != null && collections.get(values[0]) != null
				&& collections.get(values[0]).stream().anyMatch(info -> info.isView() && info.getName().equals(values[1]))) {
			type = "VIEW";
		}
		return type;
	}

	protected String getBridgeName() {
		return "MongoDb";
	}

	protected String getFilenameSeparator() {
		return "$";
	}

	protected JsonNoSqlDbOptionsCommon getOptions() {
		return options;
	}
}
