/*
 * Imports relational database metadata over JDBC, serving single-model import, multi-model
 * directory import, browsing, connection tests, data profiling and access history. Each entry
 * point first calls init, which rebuilds the shared options field from the bridge options. It then
 * either restores a saved import from a backup file, calling init again with the saved options, or
 * connects live through the subclass's getDatabaseImporter, narrowing catalogs with
 * validateCatalogs where the server supports them. A live loader can be wrapped in a backup
 * writer, which then becomes the root loader. Subclasses supply option parsing, schema-parameter
 * detection and the importer; helpers here build JDBC URLs, filters and escaped native ids.
 */
package MITI.bridges.jdbc4.Import.database;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.concurrent.MIRThreadPoolManager;
import MITI.bridges.database.filtering.FilterParameterParser;
import MITI.bridges.database.filtering.FilterType;
import MITI.bridges.dataquality.DataQualityBridgeOptions;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.GenericOperation;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridgeinterface.AccessHistoryOptions;
import MITI.bridges.javabridgeinterface.DataQualityOptions;
import MITI.bridges.javabridgeinterface.MimbGenericOperationOptions;
import MITI.bridges.jdbc4.Import.DataQuality.DataQualityJdbcImport;
import MITI.bridges.jdbc4.Import.DataQuality.DatabaseDataProfiler;
import MITI.bridges.jdbc4.Import.DataQuality.IQuerySyntaxAdapter;
import MITI.bridges.jdbc4.Import.backup.BackupStreamReader;
import MITI.bridges.jdbc4.Import.backup.BackupStreamWriter;
import MITI.bridges.jdbc4.Import.cache.DirectoryCacheManager;
import MITI.bridges.jdbc4.Import.database.accessHistory.AccessHistoryImporter;
import MITI.bridges.jdbc4.Import.database.accessHistory.AccessHistoryManager;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.mimb.IJDBConnectionOptions;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.multimodel.DirectoryImporterAbstract;
import MITI.bridges.jdbc4.Import.database.multimodel.IMultiModelBridge;
import MITI.bridges.jdbc4.Import.database.multimodel.IMultiModelDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.mimb.MIRSetup;
import MITI.bridges.profiles.ProfileIds;
import MITI.dataquality.MIRDataQualityManager;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;
import MITI.util.VersionInfo;
import MITI.util.file.FileUtil;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Common base for the JDBC import bridges; concrete subclasses fill in the abstract factory and
 * detection methods declared near the end.
 */
public abstract class ImportBridge extends JavaBridge implements Browse, ModelTest, IMultiModelBridge, GenericOperation {

	// Connection parameters.
	protected static final String JDBC_URL_PREFIX = "jdbc:";

	/** System schema name */
	protected static final String SYSTEM_SCHEMA = "System schema";
	/** Common schema name */
	protected static final String SCHEMA = "Schema";

	/** Logger */
	protected MIRLogger logger = null;

	/** Options */
	protected ImportOptions options = null;

	/** Provided full-qualified URL */
	public boolean isProvidedFullQualifiedURL = false;

	/** The backup restore flag. */
	protected boolean isRestore = false;

	/**
	 * Nothing is set up here; logger and options stay null until init runs, so every entry point
	 * calls init before using them.
	 */
	protected ImportBridge() {
	}

	/**
	 * Reports multi-model mode when the miscellaneous parameter holds -multiModel or -model.split.
	 * When -restore names a backup, the flags are read from the options saved in that backup
	 * instead, so a restored import keeps the mode it was saved with.
	 */
	@Override
	public boolean isMultiModel(BridgeOptions options) throws MIRException {
		MiscParams params = MiscParams.parse(options.getValue(MBI_JDBC4.BP_MISCELLANEOUS, false));
		String restorePath = params.getValue("-restore");
		if (restorePath != null) {
			BackupStreamReader reader = getBackupStreamReader(new File(restorePath));
			BridgeOptions backupBridgeOptions = reader.loadOptions();
			params = MiscParams.parse(backupBridgeOptions.getValue(MBI_JDBC4.BP_MISCELLANEOUS, false));
		} else {
			// With -purview set and neither split flag present, -model.split is added and written
			// back into the caller's options, so both the check below and the later run see split
			// mode; e.g. parameters holding only -purview make this method return true.
			if (params.contains("-purview") && !params.contains("-multiModel") && !params.contains("-model.split")) {
				params.addValue("-model.split", null);
				options.addOption(MBI_JDBC4.BP_MISCELLANEOUS, params.toString());
			}
		}
		return params.contains("-multiModel") || params.contains("-model.split");
	}

	/**
	 * @return {@link #options}
	 */
	public ImportOptions getJdbcOptions() {
		// Null until init runs, and replaced when a run restores from a backup.
		return options;
	}

	@Override
	public void init(BridgeOptions options) throws MIRException {
		logger = MIRLogger.getLogger();

		// Each call replaces the options object, which the restore paths rely on when they call
		// init a second time with the backup's saved options.
		this.options = createOptions(options);

		// Built from the raw miscellaneous string of the options passed in; on restore, the second
		// init call uses the backup's string.
		MIRConnectionManager.init(options.getValue(MBI_JDBC4.BP_MISCELLANEOUS, false));

		DataQualityBridgeOptions profilingOptions = this.options.getProfileOptions();
		if (profilingOptions.isImportProfilngData()) {
			// Clear the cache when random samples are loaded.
			if(profilingOptions.isSamplingEnabled() && profilingOptions.isLoadRandomSamples()) {
				this.options.setCacheClearOn();
			}

			BLIB.DBG_DEBUG.log("Detected profiling data mode. Resetting schemas and tables filters ...");
			String profiledSchemasFilter = profilingOptions.getProfiledSchemasFilter();
			String profiledTablesFilter = profilingOptions.getProfiledTablesFilter();
			boolean wildcardTables = profiledSchemasFilter.isEmpty()    && profiledTablesFilter.isEmpty();
			if(!wildcardTables) {
			}
		}

		// getSSLOption returns false at this level, so the flag is only set when a subclass
		// overrides it to inspect the connection string.
		boolean sslInitializeRequired = getSSLOption( this.options.getConnectionString());
		this.options.setSSLInitializeRequired(sslInitializeRequired);
	}

	/**
	 * Profile id stamped on browse results; the model id below is stamped on single-model imports.
	 * Both may be overridden.
	 */
	protected int getDirectoryProfileId() {
		return ProfileIds.RDBMS_RELATIONAL_DATABASE__BROWSING;
	}

	@Override
	public int getModelProfileId() {
		return ProfileIds.RDBMS_RELATIONAL_DATABASE__DATABASE;
	}

	/**
	 * Suffix appended to the access-history cache id in runGenericOperation; empty here, so the
	 * cache id is used unchanged.
	 */
	public String getAutoCacheClearFlag() {
		return "";
	}
	
	/**
	 * Acts only when a filter exists and the loader supports catalogs; setMatchTypeDatabase
	 * receives true only when the loader's server case equals 1, false for any other value.
	 */
	private void setCatalogCaseSensitiveInFilter(FilterParameterParser filter, StreamingLoader loader) {
		if (filter != null && loader.isCatalogSupported()) {
			// Set catalog case sensitive in filterParameterParser
			filter.setMatchTypeDatabase(loader.getServerCase() == 1);
		}
	}

	/**
	 * Picks the catalogs to import from the server's list, keeping server order through
	 * LinkedHashSet, stores them in the given options and returns the set the options now hold.
	 * Without a filter every server catalog is taken; with one, only names matching its database
	 * part. An empty result throws IllegalStateException, so callers can count on at least one
	 * catalog afterwards.
	 */
	public Set<String> validateCatalogs(ImportOptions options, DatabaseImporter dbImporter)
			throws MIRException {
		// The catalog names from the server without filtering.
		Set<String> serverCatalogs = dbImporter.getCatalogs().stream().map(catalog -> catalog.getName()).collect(Collectors.toCollection(LinkedHashSet::new));

		Set<String> catalogs = new LinkedHashSet<>();

		FilterParameterParser filter = options.getFilterParameterParser();
		if (filter == null) {
			BLIB.DBG_DEBUG.log("The Databases* options is not provided. Loading all accessible databases from the server...");
			catalogs = serverCatalogs;
		}
		else {
			// Set catalog case sensitive in filterParameterParser.
			setCatalogCaseSensitiveInFilter( filter, dbImporter);
			// Select catalogs that match filter.
			for (String catalog : serverCatalogs) {
				// Schema and table are passed as null so only the database part of the filter
				// decides; e.g. server catalogs A, B, C with a filter matching A and C give [A,
				// C].
				if (filter.match(catalog, null, null)) {
					catalogs.add(catalog);
				}
			}		
			BLIB.DBG_DEBUG.log("The Databases* options is validated.");
		}

		// Both an empty server list and a filter matching nothing end here, with a message that
		// echoes the filter text.
		if ((catalogs == null) || catalogs.isEmpty()) {
			throw new IllegalStateException(
					"The server does not have databases that match the specified Database Filter value, '"
							+ options.getCatalogsText() + "'. There is nothing to import. "
							+ "Please fix the Database Filter and try again.");
		}

		BLIB.DBG_DEBUG.log("Added to import " + catalogs);

		// Add list of catalogs to import.
		options.setCatalogs((LinkedHashSet<String>) catalogs);
		return options.getCatalogs();		

	}

	/**
	 * Builds one store model. The restore branch replaces the options with those saved in the
	 * backup and reads catalog names and properties from it; the live branch validates catalogs,
	 * loads metadata for the chosen catalog and may wrap the loader in a backup writer. Either way
	 * the root loader goes to the model processor, and profiling data is added when the underlying
	 * loader is a multi-model importer.
	 */
	@Override
	public MIRStoreModel run(BridgeOptions options) throws MIRException {
		init(options);
		StreamingLoader rootLoader = null;
		String restorePath = this.options.getRestorePath();
		String catalog = null;
		// Import from backup
		if (restorePath != null) {
			// Set before re-initialising so the instance records that this run reads from a
			// backup.
			isRestore = true;
			BackupStreamReader reader = getBackupStreamReader(new File(restorePath));
			// Load options to production this.options object
			this.options = null;
			// init is called again with the backup's saved options, so the logger, connection
			// manager and SSL flag follow the saved settings rather than the ones passed in.
			BridgeOptions backupBridgeOptions = reader.loadOptions();
			init(backupBridgeOptions);

			List<String> catalogs = reader.loadCatalogNames();
			if(catalogs != null && ! catalogs.isEmpty()) {
				// Only the first saved catalog name becomes the current catalog; with none saved,
				// catalog stays null and getCurrentCatalog returns null.
				catalog = catalogs.stream().findFirst().get();
			}
			// Properties are loaded before the case check below, which asks the reader about
			// catalog support and server case.
			reader.loadProperties();

			setCatalogCaseSensitiveInFilter( this.options.getFilterParameterParser(), reader);

			rootLoader = reader;
		} else {
			// the database connection is used
			DatabaseImporter dbImporter = getDatabaseImporter(null);

			// Without catalog support, catalog stays null and both loadMetadata and
			// getCurrentCatalog work without a catalog name.
			if (dbImporter.isCatalogSupported()) {
				// Verify selected catalogs, exception will be raised if no catalog exists.
				validateCatalogs(this.options, dbImporter);
				// this.options's Catalog is updated.
				catalog = this.options.getCatalog();
				dbImporter = getDatabaseImporter(catalog);
			}

			// loadMetadata opens its own importer for the catalog and loads its schemas; the
			// returned importer becomes the root loader.
			rootLoader = loadMetadata(catalog);
			// Save import to backup
			String backupPath = this.options.getBackupPath();
			// The writer is built over the live loader and replaces it as the root loader; the
			// password parameter id is handed to saveOptions in a separate list, and the validated
			// catalog names are saved so a restore can pick its catalog.
			if (backupPath != null) {
				File parameters = new File(backupPath);
				BackupStreamWriter writer = getBackupStreamWriter(parameters, rootLoader);
				writer.saveOptions(options, Arrays.asList(MBI_JDBC4.BP_PASSWORD.getParameterId()));
				writer.saveCatalogNames(this.options.getCatalogs());
				writer.saveProperties();
				rootLoader = writer;
			}
		}
		
		// Must run on the same root loader the model processor then receives.
		Catalog currentCatalog = getCurrentCatalog(catalog, rootLoader);
		MIRStoreModel model = getSingleModelProcessor(this.options).buildMIRModel(this, rootLoader, currentCatalog);
		model.getMetadataOrigin().setProfileId(getModelProfileId());
		// Importing profiling data. 
		if(rootLoader.getRootLoader()instanceof IMultiModelDatabaseImporter ) {
			IMultiModelDatabaseImporter multiImporter = (IMultiModelDatabaseImporter)rootLoader.getRootLoader();
			importProfilingData(multiImporter, model);
		}

		BLIB.DBG_DEBUG.log("Bridge is finished");

		return model;
	}
	
	/**
	 * Walks every catalog the loader yields to the end and returns the last one whose name equals
	 * the argument. It returns null when none matches, including when catalog is null, since
	 * equals(null) is false.
	 */
	public Catalog getCurrentCatalog(String catalog, StreamingLoader loader) throws MIRException{
		Catalog catalogObj = null;
		Catalog curCatalog = null;
		while ((curCatalog = loader.getNextCatalog()) != null) {
			if (curCatalog.getName().equals(catalog)) {
				catalogObj = curCatalog;
			}
		}
		return catalogObj;
	}

	/**
	 * Both backup factories pass the current options field, so they must be called after init;
	 * subclasses may override them.
	 */
	protected BackupStreamWriter getBackupStreamWriter(File parameters, StreamingLoader loader) {
		return new BackupStreamWriter(options, parameters, loader);
	}

	protected BackupStreamReader getBackupStreamReader(File parameters) {
		return new BackupStreamReader(options,parameters);
	}

	/**
	 * Builds a directory structure for multi-model import. It restores or connects like the
	 * single-model run, but the live importer itself becomes the root loader without loading
	 * metadata first, and catalog names are not saved to the backup. Without catalog support the
	 * schema option is validated instead, and the result comes from the directory importer
	 * returned by getDirectoryImporter.
	 */
	@Override
	public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager mixManager) throws MIRException {
		init(options);
		StreamingLoader rootLoader = null;
		String restorePath = this.options.getRestorePath();
		// Import from backup
		if (restorePath != null) {
			isRestore = true;
			BackupStreamReader reader = getBackupStreamReader(new File(restorePath));
			// Load options to production this.options object
			this.options = null;
			BridgeOptions backupBridgeOptions = reader.loadOptions();
			init(backupBridgeOptions);

			// the backup properties file is loaded
			reader.loadProperties();

			setCatalogCaseSensitiveInFilter( this.options.getFilterParameterParser(), reader);

			rootLoader = reader;
		} else {
			  // the database connection is used
			DatabaseImporter dbImporter = getDatabaseImporter(null);
			
			if (dbImporter.isCatalogSupported()) {
				// Verify selected catalogs, exception will be raised if no catalog exists.
				validateCatalogs(this.options, dbImporter);
				// this.options's Catalog is updated.
				dbImporter = getDatabaseImporter(this.options.getCatalog());
			} else {
				// Throws when no schema passes the schema option, so nothing is loaded.
				validateSchemas(dbImporter);	
			}
			
			rootLoader = dbImporter;

			// Save import to backup
			String backupPath = this.options.getBackupPath();
			if (backupPath != null) {
				File parameters = new File(backupPath);
				BackupStreamWriter writer = getBackupStreamWriter(parameters, rootLoader);
				writer.saveOptions(options, Arrays.asList(MBI_JDBC4.BP_PASSWORD.getParameterId()));
				writer.saveProperties();
				rootLoader = writer;
			}
		}

		DirectoryImporterAbstract importer = getDirectoryImporter(options, rootLoader);

		return importer.load(mixManager, this, rootLoader);
	}	

	/**
	 * Throws IllegalStateException when the importer's schema validation returns null or an empty
	 * set.
	 */
	protected void validateSchemas(DatabaseImporter importer) throws MIRException {
		Set<String> validSchemas = importer.validateSchemaOption(importer, true);
		if(validSchemas == null || validSchemas.isEmpty()) {
			throw new IllegalStateException();
		}
	}

	/**
	 * Hook that supplies the directory importer used by the multi-model run; at this level it
	 * returns null.
	 */
	protected DirectoryImporterAbstract getDirectoryImporter(BridgeOptions options, StreamingLoader rootLoader) throws MIRException {
		return null;
	}

	/**
	 * Overridable factory; importProfilingData passes in the environment, thread count and options
	 * it computed.
	 */
	protected DatabaseDataProfiler getDatabaseDataProfiler(
			DatabaseEnvironmentImporter dbEnvironment, 
			MIRStoreModel model,
			int workerThreadsCount, 
			IQuerySyntaxAdapter syntaxAdapter,
			DataQualityBridgeOptions dataQualityBridgeOptions, 
			boolean successOnNetworkErrors) {
		return new DatabaseDataProfiler(dbEnvironment, model, workerThreadsCount, syntaxAdapter, dataQualityBridgeOptions,
				successOnNetworkErrors);
	}

	@Override
	public void importProfilingData(IMultiModelDatabaseImporter rooDatabaseImporter, MIRStoreModel model)
			throws MIRException {
		// Does nothing unless profiling import is enabled. The same argument is cast to both
		// DatabaseImporter and IQuerySyntaxAdapter, so any importer passed in must implement both
		// types; the worker count comes from the thread pool manager.
		if (options.isImportProfilingData()) {
			BLIB.DBG_DEBUG.log("Profiling database tables ...");
			DatabaseImporter jdbcDatabaseImporter = (DatabaseImporter) rooDatabaseImporter;
			DatabaseEnvironmentImporter dbEnvironment = jdbcDatabaseImporter.getDatabaseEnvironment();
			IQuerySyntaxAdapter syntaxAdapter = (IQuerySyntaxAdapter) rooDatabaseImporter;
			DatabaseDataProfiler profiler = getDatabaseDataProfiler(
					dbEnvironment, 
					model, 
					MIRThreadPoolManager.computeWorkerThreadsCount("8", false), 
					syntaxAdapter,
					options.getProfileOptions(), 
					options.isSuccessOnNetworkErrors());

			profiler.setDataProfilingStatistic();
		}
	}

	@Override
	public DatabaseImporter loadMetadata(String catalog) throws MIRException {
		BLIB.DBG_DEBUG.log("Importing metadata via live database connection ..." );
		// the database connection is used
		DatabaseImporter dbImporter = getDatabaseImporter(catalog);
		dbImporter.loadProperties();

		importFromDatabase(dbImporter, catalog);

		return dbImporter;
	}

	protected ModelProcessor getSingleModelProcessor(ImportOptions options){
		return new ModelProcessor(options);
	}

	/**
	 * The set returned by validateSchemaOption is handed straight to loadMetadata, so only
	 * accepted schemas are loaded.
	 */
	private void importFromDatabase(DatabaseImporter dbImporter, String catalog) throws MIRException {
		// Load schemas via JDBC;
		Set<String> catalogs = dbImporter.validateSchemaOption(dbImporter, true);

		dbImporter.loadMetadata(catalogs);

	}

	/**
	 *  The browsing mode flag.
	 */
	public static boolean IsBrowseMode = false;

	@Override
	public MIRDirectoryStructureModel browse(String config, BridgeOptions options) throws MIRException {

		// Focus on the specific processing of directories.
		IsBrowseMode = true;

		init(options);

		MIRDirectoryStructureModel model = null;
		model = new MIRDirectoryStructureModel();
		model.setImportDate(MIRDate.getCurrentDate());
		model.setType((byte) 4);

		MIRMetadataOrigin origin = generateMetadataOrigin();
		model.addMetadataOrigin(origin);

		if (isSchemaParameter(config)) {
			this.options.clearSchemaFilters();
			// Empty schema and table filters leave only the database part; if the catalog text is
			// empty too, createFilter returns null and validateCatalogs takes every catalog.
			this.options.setFilterParameterParser(this.createFilter(this.options.getCatalogsText(), "", ""));
			// the database connection is used
			DatabaseImporter dbImporter = getDatabaseImporter(null);

			if (dbImporter.isCatalogSupported()) {
				// Verify selected catalogs, exception will be raised if no catalog exists.
				validateCatalogs(this.options, dbImporter);
				// this.options's Catalog is updated.
				dbImporter = getDatabaseImporter(this.options.getCatalog());
			}

			dbImporter.loadProperties();

			// Default for the fresh model; buildSchemaBrowse may set the name again from the host
			// or database name.
			if (model.getName().isEmpty()) {
				BLIB.DBG_DEBUG.log("Can't load host name or database name. The model name is initialized by a default velue.");
				model.setName("Database");
			}

			buildSchemaBrowse(options, dbImporter, model);

		} else {
			// Every filter is cleared before the catalog listing, and the origin gets the browsing
			// profile id instead of the model one.
			this.options.clearFilterParameterParser();
			this.options.clearCatalogFilters();
			this.options.clearSchemaFilters();
			origin.setProfileId(getDirectoryProfileId());

			DatabaseImporter dbImporter = getDatabaseImporter(null);
			dbImporter.loadProperties();

			Set<String> catalogs = dbImporter.getCatalogs().stream().map(catalog -> catalog.getName()).collect(Collectors.toCollection(LinkedHashSet::new));

			if (catalogs != null && !catalogs.isEmpty()) {
				// The host name becomes the model name, or 'Database' when empty; each catalog
				// becomes a store content typed 'Database' with its escaped name as native id.
				model.setName(dbImporter.getHostName().isEmpty() ? "Database" : dbImporter.getHostName());
				for (String catalog : catalogs) {					
					createContent(catalog, catalog, "Database", model);
				}
			}
		}

		return model;
	}

	/**
	 * Fills the browse model with schemas. With catalog support, each selected catalog becomes a
	 * folder holding one folder per schema; without it, schemas sit at the root as store contents
	 * typed as system or common schema. When the schema list is null or empty, a load-failure
	 * message is logged and nothing is added for that catalog.
	 */
	protected void buildSchemaBrowse(BridgeOptions options, DatabaseImporter dbImporter, MIRDirectoryStructureModel model) throws MIRException {

		if (dbImporter.isCatalogSupported()) {
			if (!this.options.getCatalogs().isEmpty()) {

				model.setName(dbImporter.getHostName().isEmpty() ? "Server" : dbImporter.getHostName());

				Set<String> catalogNames = new LinkedHashSet<>();

				Collections.addAll(catalogNames, this.options.getCatalogs().toArray(new String[0]));

				for (String catalogName : catalogNames) {
					// Called in each pass before the schema calls below, so they are asked about
					// this catalog.
					dbImporter.setCatalog(catalogName, this.options.getDriverOptionDbName());	
					MIRFolderContent catalog = model.getFolderContent(catalogName);
					if (catalog == null) {
						catalog = new MIRFolder();
						catalog.setName(catalogName);
						catalog.setNativeType("Database");	
						// The native id is the escaped catalog name plus '.*'; e.g. 'Sales' gives
						// 'Sales.*' and 'My DB' gives '[My\sDB].*'.
						catalog.setNativeId(escapeSpecialCharacters(catalogName) + ".*");
						model.addFolderContent(catalog);
					}

					// getAllSchemaNames only decides whether to proceed; the folders are built
					// from getSchemas, which carries the system flag.
					Set<String> schemas = dbImporter.getAllSchemaNames();
					if (schemas != null && !schemas.isEmpty()) {
						for (Schema schema : dbImporter.getSchemas()) {
							String name = schema.getName();
							// A schema name already present in the folder is skipped, so repeated
							// names produce one entry.
							if(((MIRFolder)catalog).getFolderContent(name) == null) {
								MIRFolderContent content = new MIRFolder();
								content.setName(name);
								content.setNativeId(escapeSpecialCharacters(catalogName)  + "." +  escapeSpecialCharacters(name));
								content.setNativeType(schema.isSystem() ? SYSTEM_SCHEMA : SCHEMA);
								((MIRFolder)catalog).addFolderContent(content);
							}
						}
					}
					else {
						MBI_JDBC4.MSG_SCHEMAS_LIST_LOAD_FAILED.log();
					}					
				}
			}
		}
		else {
			// The name is 'host\db', or just the database name when the host is empty; e.g. host
			// 'srv' and database 'hr' give 'srv\hr'. An empty result falls back to 'Server'.
			model.setName((dbImporter.getHostName().isEmpty()  ? "" : dbImporter.getHostName() + "\\") + dbImporter.getDbName());
			if(model.getName() == null || model.getName().isEmpty()) {
				model.setName("Server");
			}
			Set<String> schemas = dbImporter.getAllSchemaNames();
			if (schemas != null && !schemas.isEmpty()) {
				for (Schema schema : dbImporter.getSchemas()) {
					String name = schema.getName();
					if (!schema.isSystem()) {						
						createContent(name, name, SCHEMA, model);
					}
					else {
						createContent(name, name, SYSTEM_SCHEMA, model);
					}
				}
			}
			else {
				MBI_JDBC4.MSG_SCHEMAS_LIST_LOAD_FAILED.log();
			}
		}
	}

	/**
	 * Adds a store content at the model root only when no entry has that name; a duplicate is
	 * logged and dropped. Only the native id is escaped, the display name is kept as given.
	 */
	protected void createContent(String fdName, String fdNativeId, String fdNativeType, MIRDirectoryStructureModel model) {
		MIRStoreContent content = null;
		if (model.getFolderContent(fdName) == null) {
			content = new MIRStoreContent();
			content.setName(fdName);
			content.setNativeId(escapeSpecialCharacters(fdNativeId));
			content.setNativeType(fdNativeType);
			model.addFolderContent(content);
		}
		else {
			BLIB.DBG_DEBUG.log("The " + fdName + " (" + fdNativeId + ") is duplicated and can not be added to root directory");
		}	
	}

	/**
	 * The backslash comes first, so backslashes added while escaping the later characters are not
	 * escaped a second time.
	 */
	private static final char[] specialCharacters = {
			'\\', '^', '$', '*', '+', '?', '|', '(', ')', '[', ']', '{', '}', ' '
	};
	
	/**
	 * Backslash-escapes each special character, turning a space into \s, then wraps the result in
	 * brackets when anything was escaped or the name holds ';' or ','. E.g. 'a+b' becomes
	 * '[a\+b]', 'x,y' becomes '[x,y]', and 'plain' is returned unchanged.
	 */
	protected String escapeSpecialCharacters(String str) {
		String key = str;
		for (char ch : specialCharacters) {
			if (key.contains(Character.toString(ch))) {
				key = key.replace(Character.toString(ch), ch == ' ' ? "\\s" : "\\" + ch);
			}
		}

		if (!str.equals(key) || str.contains(";") || str.contains(",")) {
			key = "[" + key + "]";
		}
		return key;
	}
	

	@Override
	public boolean test(BridgeOptions options) throws MIRException {

		MBI_JDBC4.MSG_TEST_EXECUTED.log();

		init(options);

		// Include system objects in the import
		this.options.setSystemObjectsImport();

		DatabaseImporter dbImporter = getDatabaseImporter(null);

		if (dbImporter.isCatalogSupported()) {
			// Verify selected catalogs, exception will be raised if no catalog exists.
			validateCatalogs(this.options, dbImporter);
			// this.options's Catalog is updated.
			dbImporter = getDatabaseImporter(this.options.getCatalog());
		}

		if (dbImporter.testConnection()) {
			dbImporter.loadProperties();
			Set<String> schemaList = dbImporter.validateSchemaOption(dbImporter, false);
			
			return !schemaList.isEmpty();
		}
		else {
			MBI_JDBC4.MSG_CONNECTION_TEST_FAILED.log();
		}

		return false;
	}

	/**
	 * Parses the {@link BridgeOptions} and returns a new {@link ImportOptions} object.
	 * 
	 * @return An initialized {@link ImportOptions} object.
	 * 
	 * @throws MIRException An error occurred.
	 */
	abstract protected ImportOptions createOptions(BridgeOptions options) throws MIRException;

	/**
	 * Check if extracted from configuration parameters is schema parameter
	 * @param config
	 * @return
	 */
	abstract protected boolean isSchemaParameter(String  config);

	/**
	 * Helper function to get data base importer
	 * 
	 * @return
	 * @throws MIRException
	 */
	abstract public DatabaseImporter getDatabaseImporter(String catalog) throws MIRException;

	/**
	 * Get the object to import Query History and Proccess the information to a file.
	 * @return the object to import Query History and Proccess the information
	 * @throws MIRException
	 */
	public AccessHistoryImporter getQueryHistoryImporter() throws MIRException {
		// At this level access history is not supported: a message is logged and null returned,
		// which makes runGenericOperation skip that work.
		MBI_JDBC4.ERR_ACCESSHISTORY_BRIDGE_NOTSUPPORTED.log();
		return null;
	}

	/**
	 * Helper function to encode database name
	 * 
	 * @param dbName
	 * @return
	 * @throws MIRException
	 */
	public String encodeDatabaseName(final String dbName) throws MIRException {
		// URL-encodes a non-empty name as UTF-8, e.g. 'my db' becomes 'my+db'; null or empty input
		// is returned as is. The checked encoding exception is rewrapped as MIRException.
		String instance = dbName;
		if (dbName != null && !dbName.isEmpty()) {
			final String ENCODING = "UTF-8";
			try {
				instance = URLEncoder.encode(dbName, ENCODING);
			} catch (UnsupportedEncodingException e) {
				throw new MIRException(e.getMessage(), e);
			}
		}
		return instance;
	}

	public void initCommonOptions( ImportOptions importOptions, BridgeOptions options) throws MIRException{

		// Index and stored-procedure settings are copied only when present, leaving the
		// importOptions values otherwise; key import is switched on every time.
		if ( options.hasOption(MBI_JDBC4.BP_IMPORT_INDEXES) ) {
			importOptions.setImportIndexes(options.getBooleanValue(MBI_JDBC4.BP_IMPORT_INDEXES));
		}

		if ( options.hasOption(MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS) ) {
			importOptions.setImportStoredProcedures(options.getValue(MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS));
		}

		importOptions.setImportKeys( true);
	}

	protected void printJdbcUrlConstructedLogMessage(ImportOptions jdbcOptions) {
		BLIB.DBG_DEBUG.log("Constructed URL: " + jdbcOptions.getConnectionString());
	}


	/**
	 * Helper function to build JDBC url with given parameters
	 * @param jdbcUrlTemplate
	 * @param databaseName
	 * @param parameterName1 
	 * @param parameterValue1
	 * @param parameterName2
	 * @param parameterValue2
	 * @return Resulted URL 
	 */
	protected String buildJdbcUrl(String  jdbcUrlTemplate, String databaseName, String parameterName1, String parameterValue1, String parameterName2, String parameterValue2) {
		StringBuilder result = new StringBuilder();

		// databaseName must be non-null, since trim is called before any check.
		databaseName = databaseName.trim();
		// A name already starting with 'jdbc:' is treated as a complete URL: it is returned
		// unchanged, no pairs are added, and the flag is set.
		if( databaseName.startsWith(JDBC_URL_PREFIX))  {
			isProvidedFullQualifiedURL  = true;
			return databaseName;
		}
		
		// Start forming URL.
		result.append(jdbcUrlTemplate);
		result.append(databaseName);

		if (parameterName1 != null && parameterValue1 != null) {
			result.append(parameterName1);
			result.append(parameterValue1.trim());
		}

		if (parameterName2 != null && parameterValue2 != null) {
			result.append(parameterName2);
			result.append(parameterValue2.trim());
		}
		return result.toString();
	}


	/**
	 * SSL setup is not required at this level; subclasses may override this to read the connection
	 * string.
	 */
	protected boolean getSSLOption(String connectionString) {
		return false;
	}
	
	/**
	 * Helper function to build JDBC url with given parameters
	 * @param jdbcUrlTemplate
	 * @param databaseName
	 * @return Resulted URL 
	 */
	protected String buildJdbcUrl(String  jdbcUrlTemplate, String databaseName)
	{
		// Shorthand with no parameter pairs, so the result is template plus name, or the full URL.
		return buildJdbcUrl(jdbcUrlTemplate, databaseName, null, null, null, null);
	}


	/**
	 * Create FilterParameterParser
	 * 
	 * @param databaseFilter
	 * @param schemaFilter
	 * @param tableFilter
	 * @return 
	 */
	public FilterParameterParser createFilter(String  databaseFilter, String schemaFilter, String tableFilter) {
		// Passes a null case flag, so each filter part is parsed with the parser's default case
		// handling.
		return createFilter(databaseFilter, schemaFilter, tableFilter, null);
	}
	/**
	 * Create FilterParameterParser
	 * 
	 * @param databaseFilter
	 * @param schemaFilter
	 * @param tableFilter
	 * @param isDbCaseSensitive
	 * @return 
	 */
	public FilterParameterParser createFilter(String  databaseFilter, String schemaFilter, String tableFilter, Boolean isDbCaseSensitive) {

		// Returns null when all three filter strings are null or empty, which validateCatalogs
		// treats as no filter. Otherwise each part is parsed under its filter type, with the case
		// flag passed only when one is given.
		FilterParameterParser result = null;

		if ((databaseFilter != null && !databaseFilter.isEmpty() )
				|| (schemaFilter != null && !schemaFilter.isEmpty() )
				|| (tableFilter != null && !tableFilter.isEmpty() )) {
			result = new FilterParameterParser();
			if(isDbCaseSensitive == null) {				
				result.parse(databaseFilter, FilterType.DATABASE);
				result.parse(schemaFilter, FilterType.SCHEMA);
				result.parse(tableFilter, FilterType.TABLE);
			}
			else {
				result.parse(databaseFilter, FilterType.DATABASE, isDbCaseSensitive.booleanValue());
				result.parse(schemaFilter, FilterType.SCHEMA, isDbCaseSensitive.booleanValue());
				result.parse(tableFilter, FilterType.TABLE, isDbCaseSensitive.booleanValue());		
			}
		}

		return result;
	}
	
	/**
	 * Overridable factory; runGenericOperation calls it lazily through the supplier it hands to
	 * the data-quality manager.
	 */
	protected DataQualityJdbcImport getDataQualityJdbcImport(IQuerySyntaxAdapter databaseImporter, IJDBConnectionOptions options) {
		return new DataQualityJdbcImport(databaseImporter, options);
	}
	
	
	@Override
	public void runGenericOperation(BridgeOptions options, MimbGenericOperationOptions genericOperationOptions)
			throws MIRException {
		// Dispatches on the operation options type after init: data-quality options run profiling,
		// access-history options run only when getQueryHistoryImporter returns non-null, and any
		// other type does nothing further. One importer, bound to the configured catalog, is
		// created up front for both.
		init(options);
		final int commandWorkerThreadsCount = MIRThreadPoolManager.computeWorkerThreadsCount("8", false);		
		
		final ImportOptions jdbcOptions = this.options;
		
		final DatabaseImporter dbImporter = getDatabaseImporter(getJdbcOptions().getCatalog());
		
		if (genericOperationOptions instanceof DataQualityOptions) {
			// The supplier captures the final importer and options, so each import object it
			// builds shares that single importer.
			MIRDataQualityManager.profile((DataQualityOptions) genericOperationOptions, commandWorkerThreadsCount,  () -> getDataQualityJdbcImport(dbImporter, jdbcOptions));
		}
		else if(genericOperationOptions instanceof AccessHistoryOptions) {
			
			AccessHistoryOptions accessHistoryOptions = (AccessHistoryOptions)  genericOperationOptions;
			final AccessHistoryImporter queryHistoryImporter = getQueryHistoryImporter();
			
			if(queryHistoryImporter != null) {
				VersionInfo versionInfo = VersionInfo.loadMitiJar( this.getClass());
				final String componentImportEngine = versionInfo.getComponent() + "Import";
				// The cache id plus the auto-clear suffix is lowercased and made file-safe; the
				// folder '<id>_popularity' lies under the data directory's
				// MIMB/cache/<component>Import and is created if missing.
				final String cacheId = DirectoryCacheManager.buildCacheId(getJdbcOptions()) + getAutoCacheClearFlag();
				final String validCacheId = FileUtil.getValidFileName(cacheId.toLowerCase());

				File mipDataFolder = new File( MIRSetup.getDefault().getDataDirectory(), "MIMB");

				File cacheFolder = new File( new File( mipDataFolder, "cache"), componentImportEngine);
				File validCacheFolder = new File( cacheFolder, validCacheId + "_popularity");
				validCacheFolder.mkdirs();				
				
				AccessHistoryManager.process(this.options.getUser(), accessHistoryOptions, queryHistoryImporter, validCacheFolder);
			}
		}			
	}

	@Override
	public ImportOptions getOptions() {
		// Returns the same object as getJdbcOptions.
		return options;
	}	
}
