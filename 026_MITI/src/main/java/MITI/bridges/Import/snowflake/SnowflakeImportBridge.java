/*
 * Imports Snowflake access-history records into a directory structure model: a folder per database
 * and schema, one executable DI design per record (named by the record hash), each with a SQL
 * query model whose input and output tables carry column lineage. run loads the cached repository
 * and per-record design XMIs when present, and takes the from-time of the record query from the
 * cached last import date. It then connects over JDBC and loads the records. A new hash gets a
 * design; a known hash only has its properties refreshed. Finally run writes the last query start
 * time and the repository back to the cache. The fields options, dbConnection, mixManager and
 * repository are set by run or test and read by the helpers, so createOptions must run before
 * getInternalDbConnection.
 */
package MITI.bridges.Import.snowflake;

import MITI.MIRException;
import MITI.bridges.Import.snowflake.jdbc.JdbcConnectionHelper;
import MITI.bridges.Import.snowflake.jdbc.JdbcDriver;
import MITI.bridges.Import.snowflake.objects.AccessHistory;
import MITI.bridges.Import.snowflake.objects.Column;
import MITI.bridges.Import.snowflake.objects.DirectSource;
import MITI.bridges.Import.snowflake.objects.ObjectAccess;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRConnectionSummarizer;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRSnowflakeAccessHistory.MBI_SNWFLKAH;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRQueryColumn;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;
import MITI.util.file.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

/**
 * Scanner to import a snowflake model
 */
public class SnowflakeImportBridge extends JavaBridge implements MultiModelImport, ModelTest, Browse {

	/**
	 * Kept between calls so getInternalDbConnection can reuse it while it is still open; test
	 * leaves it open after a successful check.
	 */
	private Connection dbConnection = null;
	MIRMixManager mixManager;
	MIRDirectoryStructureModel repository = null;
	/**
	 * browse sets this to true; nothing in this class sets it back.
	 */
	public static boolean IsBrowseMode = false;
	/**
	 * Built by createOptions in run and test; from-time may later be overridden from the cache in
	 * run.
	 */
	SnowflakeImportOptions options;

	public MIRDirectoryStructureModel run(BridgeOptions opts, MIRMixManager MixMgr) throws MIRException {  	 

		// Keyed and valued by record hash; holds hashes of designs restored from cache and of
		// designs created in this run, and decides whether a record creates a model or only
		// updates properties.
		Map<String, String> processedHashes = new HashMap<String, String>(); // track to prevent duplicates		
		mixManager = MixMgr;
		options = createOptions( opts );

		// Ensure consistent cache file naming
		String connectionString = options.getConnectionString();
		// Colons and slashes become underscores so the string can be part of the cache key, e.g.
		// "a:b/c" becomes "a_b_c".
		connectionString = connectionString.replaceAll(":","_");
		connectionString = connectionString.replaceAll("/","_");

		// Set if need to clear cache
		if (options.cacheClear) {
			// Both reset flags are set before the MIMBCache below is constructed.
			BLIB.DBG_DEBUG.log("Clear cache.");
			//Clear XMI and Native cache
			MIMBCache.setResetXmiCache(true);
			MIMBCache.setResetNativeCache(true);
		}

		//Cache
		MIMBCache cache = new MIMBCache( "SnowflakeAccessHistory", connectionString + ";" + options.getWarehouse() + ";" + options.getUser() + ";" + options.getUsersRaw() + ";" + options.getModifiedSchemasRaw() + ";" + options.getAccessedSchemasRaw(), 1, 0 );

		// Check the cache for repository structure
		MIMBCacheResourceFile xmi = cache.getXmiFile( "main", new MIRDate (0));

		// Target of the final copy of the saved directory structure at the end of run.
		File xmiFile = xmi.getFile();
		// Check the cache for last query execution date
		MIMBCacheResourceFile lastQueryDate = cache.getNativeFile( "last_import_date", "properties" );

		// Stays empty unless the cache file is read or a record is processed; an empty value means
		// nothing is written back at the end.
		String lastQueryDateTxt = "";
		// A written repository XMI means an incremental run: the structure and its designs are
		// restored instead of starting from an empty model.
		if (xmi.isWritten()) {
			repository = new MIRMixManager( xmiFile ).loadDirectoryStructure();
			File lastQueryDateFile = null;		
			if (lastQueryDate.isWritten()) {
				lastQueryDateFile = lastQueryDate.getFile();
				try {
					// The file holds the value written at the end of the previous run, which is
					// already wrapped in single quotes, so normalizeTime returns it unchanged.
					lastQueryDateTxt = new String ( Files.readAllBytes( lastQueryDateFile.toPath() ) );
					BLIB.DBG_DEBUG.log ( "Read last import date from cache. " + lastQueryDateTxt );
					// This overrides any from-time given in the bridge options, so only records
					// after the previous import are requested.
					options.setFromTime ( normalizeTime ( lastQueryDateTxt ) );
				} catch ( IOException e ) {
					// On a read failure the from-time from the options stays in effect and
					// lastQueryDateTxt stays empty.
					BLIB.DBG_DEBUG.log ( "Cannot read last import date from cache. ", e );
				}
			}					

			// Load store connection models
			ObjectCollector storeContentsCollector = new ObjectCollector( new short[] {295} );
			// Collected objects are cast to MIRStoreContent below.
			repository.depthTraversal(storeContentsCollector);
			if (storeContentsCollector.getObjects().size() > 0) {
				BLIB.DBG_DEBUG.log ( "Load Store contents from cache. " + storeContentsCollector.getObjects().size() );
			}
			// Each cached store content gets a new MIRStoreModel named after it, typed SNOWFLAKE
			// with design level 2, and a copy of the repository metadata origin when one exists,
			// the same shape createConnectionModel gives new contents.
			for (Iterator iterator = storeContentsCollector.getObjects().iterator(); iterator.hasNext();) {				
				MIRStoreContent storeContent = (MIRStoreContent) iterator.next();				
				MIRStoreModel storeModel = new MIRStoreModel();
				storeModel.setName( storeContent.getName());
				storeModel.setStoreType( (byte) 0 );
				storeModel.setSystemType( "SNOWFLAKE" );
				storeModel.setDesignLevel( (byte) 2 );
				storeContent.addModel( storeModel );
				MIRMetadataOrigin contentMdOrigin = repository.getMetadataOrigin();
				if (contentMdOrigin != null) {
					MIRMetadataOrigin mdOrigin = new MIRMetadataOrigin();
					mdOrigin.setFrom(contentMdOrigin);
					storeModel.addMetadataOrigin(mdOrigin);
				}					
			}
			
			// Load Di Design models into mixed content
			ObjectCollector diDesignCollector = new ObjectCollector( new short[] {278} );
			repository.depthTraversal(diDesignCollector);
			if (diDesignCollector.getObjects().size() > 0) {
				BLIB.DBG_DEBUG.log ( "Load Di Design contents from cache. " + diDesignCollector.getObjects().size() );
			}			
			// Only designs whose own cache XMI was written are copied into the mix manager and
			// marked as processed; any other design is left out of processedHashes, so a later
			// record with its hash goes to createModel.
			for (Iterator iterator = diDesignCollector.getObjects().iterator(); iterator.hasNext();) {				
				MIRDiDesignContent diDesign = (MIRDiDesignContent) iterator.next();
				MIMBCacheResourceFile designContentFile = cache.getXmiFile( diDesign.getName(), new MIRDate (0 ) );
					if (designContentFile.isWritten()) {
						mixManager.copyModel( diDesign, designContentFile.getFile());
						processedHashes.put(diDesign.getName(), diDesign.getName());
						// Update connection model summaries
						MIRDiModel ree1 = (MIRDiModel) mixManager.loadModel(diDesign);
						MIRConnectionManager.getInstance().processConnections(ree1);
						MIRConnectionSummarizer.summarizeConnections(ree1);
						ree1.delete();
					}
			}						
		} 
		else {
			// First run, or cache cleared: a new repository named after the host.
			repository = new MIRDirectoryStructureModel();
			repository.setName( options.getHost());
			setMetadataOrigin(repository);
		}
		// A connection failure is logged and rethrown as MIRException with the SQLException as
		// cause, ending the import.
		try {
			MBI_SNWFLKAH.MSG_CONNECTING_TO_DB.log();
			dbConnection = getInternalDbConnection();					
		} catch (SQLException ex) {
			MBI_SNWFLKAH.MSG_CONNECTION_TEST_FAILED.log();
			throw new MIRException( ex.getMessage(), ex );
		}
		
		JdbcDriver driver = new JdbcDriver();
		// The records are filtered by the options, including the from and to times set above.
		List <AccessHistory> accessTables = driver.loadAccessHistory(dbConnection, options);
	
		//Read Access History tables
		MBI_SNWFLKAH.MSG_PROCESSING_AH.log();						
		for ( AccessHistory record: accessTables ) {

			// Set before the try, so even a record that fails to process advances it; after the
			// loop it holds the start time of the last record in list order.
			lastQueryDateTxt = record.queryStartTime;
			try {
				// A new hash builds folders, design and model; a known hash only overwrites the
				// three design properties.
				if ( !processedHashes.containsKey(record.hash)) {
					BLIB.DBG_DEBUG.log("Create model for record from AccessHistory table." + record.hash);
					//Create a new model for Query History
					MIMBCacheResourceFile designContentFile = cache.getXmiFile( record.hash, new MIRDate (0 ) );
					createModel( repository, record, designContentFile );
					processedHashes.put(record.hash, record.hash);
				} else {
					BLIB.DBG_DEBUG.log("Update existing record from AccessHistory table." + record.hash);
					//Update UPD
					MIRDiDesignContent content = ( MIRDiDesignContent ) repository.getFolderContent( record.hash );
					if ( content != null ) {
						MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(repository, (short) 278, "SQL Query", (byte) 0, "ALL", "", "SQL_VARCHAR", true), record.queryText, content);
						MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(repository, (short) 278, "User", (byte) 0, "ALL", "", "SQL_VARCHAR", true), record.userName, content);
						MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(repository, (short) 278, "Query Start Time", (byte) 0, "ALL", "", "SQL_VARCHAR", true), record.queryStartTime, content);
					}
				}
			}
			catch (Exception e) {
				// Errors are caught per record and logged with its query text and JSON, so one bad
				// record does not stop the rest.
				MBI_SNWFLKAH.ERR_PROCESSING_AH.log(record.hash);
				BLIB.DBG_DEBUG.log( e, "Cannot process AccessHistory record");
				BLIB.DBG_DEBUG.log( "Query Text=" + record.queryText);
				BLIB.DBG_DEBUG.log( "Direct Object Json=" + record.getDirectObjectJson());
				BLIB.DBG_DEBUG.log( "Modofied Object Json=" + record.getModifiedObjectJson());
			}
		    
		}		
		// Update last query execution date in cache. The next run can read data from there.			
		File lastQueryDateFile = null;
		try {
			// Quotes are added when missing, so a value T is stored as 'T' and reads back ready
			// for use as a from-time.
			if (!lastQueryDateTxt.isEmpty()) {
				lastQueryDateFile = lastQueryDate.getFile();
				if (!lastQueryDateTxt.startsWith("'")) {
					lastQueryDateTxt = "'" + lastQueryDateTxt +"'";
				}
				Files.write( lastQueryDateFile.toPath(), lastQueryDateTxt.getBytes() );
				lastQueryDate.setWritten();
			}
		} catch (Exception e) {
			// A failed save is only logged; the next run then starts from whatever the cache file
			// still holds.
			BLIB.DBG_DEBUG.log( e, "Cannot save ast query date.");
		}
		// Always save Connection models
		MIRConnectionSummarizer.saveConnectionModels( this.repository, this.mixManager );
		File connectionsFile = MixMgr.saveDirectoryStructure( repository );	
		// The cache entry is marked written only after the copy succeeds; a failed copy throws and
		// leaves the cache entry unmarked.
		if (FileUtil.copy(connectionsFile, xmiFile)) {				
			String msg = "The directory structure model '" + repository.getName() + "' has beed added " +
							"to cache '" + connectionsFile.getName() + "'";
			try {
				BLIB.DBG_DEBUG.log( msg );
				xmi.setWritten();
			} catch ( IOException e ) {
				throw new MIRException( "Cache saving error: " + e.getMessage() );
			}
		}
		else {
			throw new MIRException( BLIB.DBG_ERROR_COPYING_FILE.getMessage( connectionsFile.getAbsolutePath(), connectionsFile.getAbsolutePath() ) );			
		}
		return repository;  		  		
	}

	/**
	 * Database and schema come from the first modified object in the set's iteration order; with
	 * no modified objects both stay null.
	 */
	private void createModel(MIRDirectoryStructureModel repository, AccessHistory record, MIMBCacheResourceFile designContentFile) throws MIRException {
		//Create schema folders and design model
		String databaseName = null;
		String schemaName = null;
		//Database and schema names are taken from the first modified object
		Iterator<ObjectAccess> iterator = record.getModifiedObjects().iterator();
		if (iterator.hasNext()) {
			ObjectAccess objectAccess = iterator.next();		
			databaseName = objectAccess.getDB();
			schemaName = objectAccess.getSchema();
		}		
		
		// Folders are found or created by name, so records touching the same database and schema
		// share one database folder and one schema folder beneath it.
		MIRFolderContent dbFolder = repository.getFolderContent(databaseName);
		if (dbFolder == null) {		  
			dbFolder = new MIRFolder();
			dbFolder.setName(databaseName);
			repository.addFolderContent(dbFolder);
		}		  
		
		MIRFolderContent schemaFolder = ((MIRFolder) dbFolder).getFolderContent(schemaName);
		if (schemaFolder == null ) {
			schemaFolder = new MIRFolder();
			schemaFolder.setName(schemaName);
			((MIRFolder) dbFolder).addFolderContent(schemaFolder);
		}				

		//Create a new model for Query History		
		MIRDiDesignContent designContent = new MIRDiDesignContent();	
		// The hash names the design, the cache file and the processedHashes key alike, which is
		// how later runs recognize this record.
		designContent.setName(record.hash);
		designContent.setExecutable(true);
		((MIRFolder) schemaFolder).addFolderContentUniqueName(designContent);

		// Properties are set on the design before its model is built, saved and unloaded.
		createUDPs(repository, record, designContent);
		
		//Create DI Model
		MIRDiModel diModel = createModel(record, designContent);
		designContent.addModel(diModel);
		//Update connection model summaries
		MIRConnectionSummarizer.summarizeConnections(diModel);
		// Copy model to cache		
		mixManager.saveModel(designContent, designContentFile.getFile());
		// A failure to mark the file written is only logged; the model is still copied into the
		// mix manager.
		try {
			designContentFile.setWritten();
		} catch (IOException e) {
			BLIB.DBG_DEBUG.log( "Cannot setWritten");					
		}	
		// Keep model in repository, common copy, but not in memory.
		mixManager.copyModel(designContent, designContentFile.getFile());
		designContent.removeModel();
	}			

	/**
	 * Sets SQL Query, User and Query Start Time on the design; run sets the same three properties
	 * when it updates a design that already exists.
	 */
	private void createUDPs(MIRDirectoryStructureModel repository, AccessHistory record, MIRDiDesignContent designContent) {			  
		  MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(repository, (short) 278, "SQL Query", (byte) 0, "ALL", "", "SQL_VARCHAR", true), record.queryText , designContent);
		  
		  MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(repository, (short) 278, "User", (byte) 0, "ALL", "", "SQL_VARCHAR", true), record.userName, designContent);

		  MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(repository, (short) 278, "Query Start Time", (byte) 0, "ALL", "", "SQL_VARCHAR", true), record.queryStartTime, designContent);
		
	  }		

	/**
	 * Direct objects are processed before modified ones because buildColumnLineage finds source
	 * tables in dataSetMap, which only createDirectObject fills. A database that is both read and
	 * written gets one design connection: the source loop creates it with usage 0, then the
	 * destination loop finds it by name and sets usage 2.
	 */
	private MIRDiModel createModel(AccessHistory record, MIRDiDesignContent designContent) {
			
		MIRDiModel model = new MIRDiModel();
		MIRMetadataOrigin mdo = generateMetadataOrigin();
		model.addMetadataOrigin(mdo);
	    // Tool and format versions are left empty and the source marked as Query.
	    mdo.setToolVersion("");
	    mdo.setFormatVersion("");
	    mdo.setSource("Query");
			    
	    model.setName( record.hash );
	    
	    //Create UPDs
	    createUPDs(record, model);
		
		
		MIRSqlQuery query = new MIRSqlQuery();
		model.addTransformation(query);
		query.setName(record.hash);
		
		MIRClassifierMap classifierMap = new MIRClassifierMap();
		query.addClassifierMap(classifierMap);		
		
		// Keyed by object name; a later direct object with the same name replaces the earlier
		// entry for lineage lookups.
		Map <String, MIRClassifier> dataSetMap = new HashMap <String, MIRClassifier> ();
		
		Set<ObjectAccess> directObjects = record.getDirectObjects();
		
		for (ObjectAccess objectAccess : directObjects) {
			createDirectObject(designContent, model, query, classifierMap, dataSetMap, objectAccess);
		}		
		
		Set<ObjectAccess> modifiedObjects = record.getModifiedObjects();
		for (ObjectAccess objectAccess : modifiedObjects) {
			createModifiedObject(designContent, model, query, classifierMap, dataSetMap, objectAccess);
		}				
		// Runs after every store connection has been added as source or destination, so the lists
		// read below are complete.
		MIRConnectionManager.getInstance().processConnections(model);		
		
		
		//Model Source Connections
		List<MIRStoreConnection> sourceStoreConnections = new LinkedList<MIRStoreConnection>(model.getSourceStoreConnections());			
		// The lists are copied before the loops, which add connections and store contents while
		// iterating.
		for (MIRStoreConnection mirStoreConnection : sourceStoreConnections) {

			MIRStoreContent storeContent = createConnectionModel( mirStoreConnection, repository, mixManager, model);
			//Connection in Direct Model
			createConnection(designContent, mirStoreConnection, storeContent, (byte) 0);
		}

		//Model Destination Connections
		List<MIRStoreConnection> destinationStoreConnections = new LinkedList<MIRStoreConnection>(model.getDestinationStoreConnections());			
		for (MIRStoreConnection mirStoreConnection : destinationStoreConnections) {
		 // Looked up by store connection name, which matches the name createConnection gives
		 // design connections.
		 MIRConnection designConnection = designContent.getClientOfConnection( mirStoreConnection.getName());
			if (designConnection == null) {
				MIRStoreContent storeContent = createConnectionModel( mirStoreConnection, repository, mixManager, model);
				//Connection in Direct Model
				createConnection(designContent, mirStoreConnection, storeContent, (byte) 1);
			}
			else {
				designConnection.setUsage( (byte) 2 );
			}
		}
		
		return model;		
	}

	/**
	 * The same three properties as createUDPs, set on the DI model instead of the design.
	 */
	private void createUPDs(AccessHistory record, MIRDiModel model) {
		  MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, (short) 258, "SQL Query", (byte) 0, "ALL", "", "SQL_VARCHAR", true), record.queryText , model);
		  
		  MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, (short) 258, "User", (byte) 0, "ALL", "", "SQL_VARCHAR", true), record.userName, model);

		  MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, (short) 258, "Query Start Time", (byte) 0, "ALL", "", "SQL_VARCHAR", true), record.queryStartTime, model);
	}

	/**
	 * Builds an output table in the schema package of its database connection and adds lineage for
	 * each column from its direct sources. An existing connection is added as destination as well,
	 * which lets a source database also appear among destination connections.
	 */
	private void createModifiedObject(MIRDiDesignContent designContent, MIRDiModel model, MIRSqlQuery query,
			MIRClassifierMap classifierMap, Map<String, MIRClassifier> dataSetMap, ObjectAccess objectAccess) {
		
		MIRTransformationDataSet queryTable = new MIRQueryTable();
		queryTable.setName( objectAccess.getObject());
		query.addOutputTransformationDataSet(queryTable);		
		
		// Connections are named from the formatted database name, so all objects of one database
		// share a single store connection.
		MIRStoreConnection storeConnection = model.getStoreConnection( MIRConnectionManager.getInstance().getFormattedConnectionName( null, objectAccess.getDB()));
		if ( storeConnection == null) {
			storeConnection = createStoreConnection( model, objectAccess );			
			model.addDestinationStoreConnection(storeConnection);
		} else {
			model.addDestinationStoreConnection(storeConnection);
		}
		
		// The schema package is found or created, so tables of one schema share a package.
		MIRConnectionPackage connectionPackage = storeConnection.getConnectionPackage(objectAccess.getSchema());
		if (connectionPackage == null) {
			connectionPackage = new MIRConnectionPackage();			
			connectionPackage.setName(objectAccess.getSchema());
			storeConnection.addConnectionPackage(connectionPackage);			
		}
		connectionPackage.addClassifier(queryTable);
				
		List<Column> columns = objectAccess.getColumns();
		for (Column column : columns) {
			MIRFeature queryColumn = new MIRQueryColumn(); 
			queryColumn.setName(column.getColumnName());
			queryTable.addFeature(queryColumn);

			List<DirectSource> directSource = column.getDirectSource();
			// A column without direct sources gets no lineage.
			if (directSource != null) {
				for (DirectSource directSourceColumn : directSource) {
					buildColumnLineage(classifierMap, dataSetMap, queryColumn, directSourceColumn);
				}			
			}
		}	
		
		// The table is the map's destination while direct-object tables are its sources.
		classifierMap.addDestinationClassifier(queryTable);
	}

	/**
	 * Finds the source table by object name among this record's direct objects, then its column by
	 * name, and adds that column as a source of queryColumn. A missing table or column is logged
	 * and that lineage link is skipped.
	 */
	private void buildColumnLineage(MIRClassifierMap classifierMap, Map<String, MIRClassifier> dataSetMap,
			MIRFeature queryColumn, DirectSource directSourceColumn) {
		String objectName = directSourceColumn.getObject();
		MIRClassifier sourceClassifier = dataSetMap.get( objectName);
		if (sourceClassifier != null) {
			
			MIRFeature sourceFeature = sourceClassifier.getFeature( directSourceColumn.columnName);
			if ( sourceFeature != null ) {
				
				// A column with several direct sources reuses the map created for its first
				// source, so all sources end up on one feature map.
				MIRFeatureMap featureMap = queryColumn.getDestinationOfFeatureMap();			
				if (featureMap == null) {
					featureMap = new MIRFeatureMap();
					featureMap.addDestinationFeature(queryColumn);
					featureMap.addClassifierMap(classifierMap);
				} 
				MIRBridgeLib.addSourceFeature(featureMap, sourceFeature);
			} else {
				BLIB.DBG_DEBUG.log( "Cannot find source feature " + objectName + "." + directSourceColumn.columnName);
			}
		}
		else 
		{
			BLIB.DBG_DEBUG.log( "Cannot find source classifier "  + objectName);
		}
	}

	/**
	 * Links the design as client and the store content as supplier; createModel passes usage 0 for
	 * sources and 1 for destinations, and changes it to 2 for a connection used both ways.
	 */
	private void createConnection(MIRDiDesignContent designContent, MIRStoreConnection mirStoreConnection,
			MIRStoreContent storeContent, byte usage) {
		MIRConnection clientConnection = new MIRConnection();
		clientConnection.setName(mirStoreConnection.getName());
		clientConnection.setUsage(usage);
		clientConnection.addClientContent(designContent);
		clientConnection.addSupplierStoreContent(storeContent);
	}

	/**
	 * Registers the table in dataSetMap before any modified object is processed so lineage can
	 * find it. Columns get no lineage here, and an existing connection is not re-added as source.
	 */
	private void createDirectObject(MIRDiDesignContent designContent, MIRDiModel model, MIRSqlQuery query,
			MIRClassifierMap classifierMap, Map<String, MIRClassifier> dataSetMap, ObjectAccess objectAccess) {
		
		MIRTransformationDataSet queryTable = new MIRQueryTable();
		queryTable.setName( objectAccess.getObject());
		dataSetMap.put( objectAccess.getObject(), queryTable);
		query.addInputTransformationDataSet(queryTable);		
		
		MIRStoreConnection storeConnection = model.getStoreConnection( MIRConnectionManager.getInstance().getFormattedConnectionName( null, objectAccess.getDB()));
		if ( storeConnection == null) {
			storeConnection = createStoreConnection( model, objectAccess );			
			model.addSourceStoreConnection(storeConnection);
		} 

		MIRConnectionPackage connectionPackage = storeConnection.getConnectionPackage(objectAccess.getSchema());
		if (connectionPackage == null) {
			connectionPackage = new MIRConnectionPackage();			
			connectionPackage.setName(objectAccess.getSchema());
			storeConnection.addConnectionPackage(connectionPackage);			
		}
		connectionPackage.addClassifier(queryTable);
				
		List<Column> columns = objectAccess.getColumns();
		for (Column column : columns) {
			MIRFeature queryColumn = new MIRQueryColumn(); 
			queryColumn.setName(column.getColumnName());
			queryTable.addFeature(queryColumn);				
		}					
		classifierMap.addSourceClassifier(queryTable);
	}

	/**
	 * The connection is added to the model's store connections; the caller then adds it as source
	 * or destination.
	 */
	private MIRStoreConnection createStoreConnection(MIRDiModel model, ObjectAccess objectAccess) {
		MIRStoreConnection storeConnection = new MIRStoreConnection();
		storeConnection.setName( MIRConnectionManager.getInstance().getFormattedConnectionName( null, objectAccess.getDB()));
		storeConnection.setSystemType("SNOWFLAKE");
		storeConnection.setStoreType((byte) 0);
		model.addStoreConnection(storeConnection);

		MIRConnectionManager.getInstance().setDatabaseName( storeConnection, objectAccess.getDB());	
		return storeConnection;
	}

	/**
	 * Find or create the connection store content in the repository
	 * @param mirStoreConnection
	 * @param repository
	 * @param mgr
	 * @param model 
	 * @return MIRStoreContent the connection content
	 */
	private MIRStoreContent createConnectionModel(MIRStoreConnection mirStoreConnection, MIRDirectoryStructureModel repository, MIRMixManager mgr, MIRDiModel model) {
		// Repository contents are scanned in order and the first one whose name equals the
		// connection's physical name is used.
		MIRStoreContent storeContent = null;
		// Check if storeContent already exists		
		for ( MIRStoreContent iterator : (SortedSet<MIRStoreContent>) (SortedSet) repository.getConnectionStoreContents()) {
			if ( iterator.getName().equals( MIRBridgeLib.getPhysicalName( mirStoreConnection )) ) {
				storeContent = iterator;
				break;
			}
		}

		// A new content gets a store model copying store type, system type and comment from the
		// connection, design level 2, and a copy of the repository metadata origin if present.
		if (storeContent == null) {
			storeContent = new MIRStoreContent();
			storeContent.setName( MIRBridgeLib.getPhysicalName( mirStoreConnection ));
			storeContent.setLastModificationTime( MIRDate.NONE );
			repository.addConnectionStoreContent(storeContent);
			
			MIRStoreModel storeModel = new MIRStoreModel();
			storeModel.setName( storeContent.getName());
			storeModel.setStoreType(mirStoreConnection.getStoreType());
			storeModel.setSystemType(mirStoreConnection.getSystemType());
			storeModel.setComment(mirStoreConnection.getComment());
			storeModel.setDesignLevel( (byte) 2 );
			storeContent.addModel( storeModel );
			MIRMetadataOrigin contentMdOrigin = repository.getMetadataOrigin();
			if (contentMdOrigin != null) {
				MIRMetadataOrigin mdOrigin = new MIRMetadataOrigin();
				mdOrigin.setFrom(contentMdOrigin);
				storeModel.addMetadataOrigin(mdOrigin);
			}						
		}
		
		return storeContent;
	}
	
	/**
	 * Used only for a new repository; versions are left empty.
	 */
	private void setMetadataOrigin( MIRDirectoryStructureModel model ) {

		MIRMetadataOrigin mdOrigin = generateMetadataOrigin();
		model.addMetadataOrigin(mdOrigin);
		mdOrigin.setToolVersion("");
		mdOrigin.setFormatVersion("");
	}		

	/**
	 * Host and warehouse are read with the mandatory flag; the JDBC URL is built from the host
	 * alone, and both times pass through normalizeTime.
	 */
	protected SnowflakeImportOptions createOptions( BridgeOptions opts ) throws MIRException {
				
		// Mandatory
		String host = opts.getValue( MBI_SNWFLKAH.BP_HOST, true);
		String warehouse = opts.getValue( MBI_SNWFLKAH.BP_WAREHOUSE, true);
		// Optional
		String database = opts.getValue( MBI_SNWFLKAH.BP_DATABASE, false);
		String user = opts.getValue( MBI_SNWFLKAH.BP_USER, false);
		String password = opts.getValue( MBI_SNWFLKAH.BP_PASSWORD, false);
		String schemas = opts.getValue( MBI_SNWFLKAH.BP_SCHEMA, false);
		String misc = opts.getValue( MBI_SNWFLKAH.BP_MISCELLANEOUS, false);
		String users = opts.getValue( MBI_SNWFLKAH.BP_USERS, false);
		String toTime = opts.getValue( MBI_SNWFLKAH.TO_TIME, false);
		String fromTime = opts.getValue( MBI_SNWFLKAH.FROM_TIME, false);
		String accessedSchemas = opts.getValue( MBI_SNWFLKAH.BP_ACCESSED_DATABASE_SCHEMAS, false);
		String modifiedSchemas = opts.getValue( MBI_SNWFLKAH.BP_MODIFIED_DATABASE_SCHEMAS, false);
		
		String connectionString = JdbcConnectionHelper.buildJdbcUrl(host, null, null, "","");

		SnowflakeImportOptions options = new SnowflakeImportOptions(
				"net.snowflake.client.jdbc.SnowflakeDriver", connectionString, warehouse, database	);
		
		options.setHost( host );
		options.setWarehouse( warehouse );
		options.setSchemas(schemas);
		options.setUser(user);
		options.setPassword(password);
		options.setAccessedSchemas( accessedSchemas );
		options.setModifiedSchemas(modifiedSchemas);
		options.setUsers(users);
		options.setToTime(normalizeTime( toTime));
		options.setFromTime(normalizeTime( fromTime));
		
		options.setMiscellaneous(misc);
		
		return options;
	}
	
	/**
	 * A value starting with "19" or "20" is wrapped in single quotes so it can be used as a
	 * literal; anything else, including an already quoted value, is returned unchanged.
	 */
	private String normalizeTime(String time) {
		if (time.startsWith( "19" )|| time.startsWith( "20" )) {
			time = "'" + time + "'";
		}
		return time;
	}

	/**
	 * Reuses the open connection; otherwise opens a new one from options, which must already be
	 * set.
	 */
	private Connection getInternalDbConnection() throws MIRException, SQLException {
		if (dbConnection != null && !dbConnection.isClosed()) {	
			BLIB.DBG_DEBUG.log("Reused connection");
		} else {
			dbConnection = JdbcConnectionHelper.getNewDatabaseConnectionInstance( options );
			BLIB.DBG_DEBUG.log("Created new connection");
		}
		return dbConnection;
	}
	
	/**
	 * Sets IsBrowseMode and returns no model.
	 */
	@Override		
	public MIRDirectoryStructureModel browse( String filter, BridgeOptions opts ) throws MIRException {
		IsBrowseMode = true;
		return null;
	}
	
	/**
	 * Returns false only for an SQLException while connecting; a MIRException from createOptions
	 * or the connection helper propagates to the caller.
	 */
	@Override
	public boolean test( BridgeOptions opts) throws MIRException {
			 		
		MBI_SNWFLKAH.MSG_TEST_EXECUTED.log();
		options = createOptions( opts );
						
		try {
			dbConnection = getInternalDbConnection();			
		} catch ( SQLException e ) {
			MBI_SNWFLKAH.MSG_CONNECTION_TEST_FAILED.log();
			return false;
		}
		return true;
	}
}
