/*
 * Connects the generic JSON NoSQL database bridge to a Cosmos DB account. Bridge parameters become
 * a CosmosDbImportOptions object in createOptions. A CosmosDbImporter is built from those options
 * whenever a connection test or a browse needs one. Browsing builds a directory model of
 * databases, and when asked also their containers, straight from the importer. The remaining
 * overrides answer the base class's questions about naming, native types, secured parameters and
 * how to load the written JSON files, and all of them read the options field that createOptions
 * fills.
 */
package MITI.bridges.cosmos.java;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.json.Import.JsonMetadataLoader;
import MITI.bridges.json.Import.JsonModeller;
import MITI.bridges.json.Import.mimb.JsonImportOptions;
import MITI.bridges.json.database.common.JsonDatabaseFilterPrinter;
import MITI.bridges.json.database.common.nosql.JsonNoSqlDbBridgeCommon;
import MITI.bridges.json.database.common.nosql.JsonNoSqlDbDocumentsLoader;
import MITI.bridges.json.database.common.nosql.JsonNoSqlDbOptionsCommon;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRMicrosoftAzureCosmos.MBI_COSMOSDB;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRMetadataOrigin;
import MITI.util.MiscParams;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CosmosDbImportBridge extends JsonNoSqlDbBridgeCommon
{
	/**
	 * Serves both as the native type system name that selects database-only browsing and as the
	 * native type given to database folders and to level 0.
	 */
	private final static String BROWSE_DATABASE_NATIVE_TYPE = "Database";
	
	/**
	 * Filled by createOptions and null until then, so every method that reads it depends on that
	 * call having happened first.
	 */
	CosmosDbImportOptions options = null;
	
	@Override
	protected void init(BridgeOptions options) throws MIRException
	{
		super.init(options);
	}
	
	@Override
	protected void createOptions(BridgeOptions options) throws MIRException
	{
		String host = options.getValue(MBI_COSMOSDB.BP_HOST, false);
		 String region = options.getValue(MBI_COSMOSDB.BP_REGION, false);
		String database = options.getValue(MBI_COSMOSDB.BP_DATABASE, false);
		String container = options.getValue(MBI_COSMOSDB.BP_CONTAINER, false);
		String password = options.getValue(MBI_COSMOSDB.BP_SECRET, false);
		String miscellaneous = options.getValue(MBI_COSMOSDB.BP_MISCELLANEOUS, false);
		
		// The database parameter becomes the databases filter, and the container parameter becomes
		// both the collections list and the collections printer below.
		this.options = new CosmosDbImportOptions();
		this.options.setMiscellaneous(miscellaneous);
		this.options.setHost(host);
		this.options.setRegion(region);
		this.options.setPassword(password);
		this.options.setDatabasesFilter(database);
		this.options.setCollections(container);
		
		MiscParams miscParams = MiscParams.parse(this.options.getMisc());
		// Only -samples.number is read from the misc parameters here; a non-numeric value makes
		// Integer.parseInt throw NumberFormatException out of createOptions.
		if (miscParams.contains("-samples.number"))
			this.options.setSampleDocumentsNumber(Integer.parseInt(miscParams.getValue("-samples.number")));
		
		JsonDatabaseFilterPrinter collectionsPrinter = new JsonDatabaseFilterPrinter(container);
		this.options.setCollectionsPrinter(collectionsPrinter);
		
		createJsonOutputTempDirectory(this.options);
	}

	@Override
	protected boolean testConnection()
	{
		boolean result = false;
		try
		{
			// Each test builds a new importer, and with it a new client; a MIRException is only
			// logged and reported as a failed test.
			JsonNoSqlDbDocumentsLoader loader = createDocumentsLoader(options);
			CosmosDbImporter cosmosDbImporter = (CosmosDbImporter) loader;
			result = cosmosDbImporter.testConnection();
		}
		catch (MIRException e)
		{
			BLIB.DBG_DEBUG.log(e.getMessage());
		}
		return result;
	}

	@Override
	public MIRDirectoryStructureModel browse(String nativeTypeSystem, BridgeOptions options) throws MIRException
	{
		// init fills this.options from the passed parameters before the importer is built from
		// them.
		init(options);
		CosmosDbImporter importer = (CosmosDbImporter) createDocumentsLoader(this.options);
		MIRDirectoryStructureModel model = new MIRDirectoryStructureModel();
		model.setImportDate(MIRDate.getCurrentDate());
		MIRMetadataOrigin origin = generateMetadataOrigin();
		origin.setProfileId(ProfileIds.COSMOSDB__BROWSING);
		model.addMetadataOrigin(origin);	
		model.setName(getDirectoryStructureModelRootName());
		// An empty or null set, as when the client could not be built, yields a model holding only
		// the root name and the origin.
		Set<String> databases = importer.getAllDatabasesNames();
		if (databases == null || databases.isEmpty())
			return model;
		BLIB.DBG_DEBUG.log(String.format("Found %d databases", databases.size()));
		// For the Database type system only database folders are made, each with the escaped
		// database name as its native id.
		if (nativeTypeSystem.equalsIgnoreCase(BROWSE_DATABASE_NATIVE_TYPE))
		{
			for (String databaseName: databases)
			{	
				String nativeID = escapeSpecialCharacters(databaseName);
				newFolder(databaseName, nativeID, BROWSE_DATABASE_NATIVE_TYPE, model);
			}
			BLIB.DBG_DEBUG.log("Loaded " + databases.size() + " databases");
		}
		else
		{
			// Otherwise a database is kept only when the filter prints its name or prints "*"; its
			// native id gets the filter separator and "*" appended, and each container becomes
			// store content with an id escaped from both names.
			JsonDatabaseFilterPrinter databaseFilter = new JsonDatabaseFilterPrinter(this.options.getDatabasesFilter());
			for (String databaseName: databases)
			{
				if (!databaseFilter.isPrinted(databaseName) && !databaseFilter.isPrinted("*"))
					continue;
				String nativeID = escapeSpecialCharacters(databaseName);
				nativeID += getFilterSeparator() + "*";
				MIRFolder databaseFolder = newFolder(databaseName, nativeID, BROWSE_DATABASE_NATIVE_TYPE, model);
				// getDbCollectionsNames also switches the importer's current database.
				for (String collectionName: importer.getDbCollectionsNames(databaseName))
				{
					String nativeId = escapeSpecialCharacters(databaseName, collectionName);
					databaseFolder.addFolderContent(createStoreContent(collectionName,nativeId,getNativeType(1))); 					
				}
			}			
		}
		return model;
	}
	
	/**
	 * Adds a folder only when the model has no content under that name yet; for a duplicate name
	 * nothing is added and null is returned.
	 */
	protected MIRFolder newFolder(String folderName, String nativeId, String nativeType, MIRDirectoryStructureModel model)
	{
		MIRFolder result = null;
		if(model.getFolderContent(folderName) == null)
		{
			result = new MIRFolder();
			result.setName(folderName);
			result.setNativeId(nativeId);
			result.setNativeType(nativeType);
			model.addFolderContent(result);
		}		
		return result;
	}

	@Override
	protected List<String> getSecuredParametersNames()
	{
		List<String> securedParametersNames = new ArrayList<>();
		// Only the secret parameter is listed as secured.
		securedParametersNames.add(MBI_COSMOSDB.BP_SECRET.getText());
		return securedParametersNames;
	}

	@Override
	protected JsonNoSqlDbDocumentsLoader createDocumentsLoader(JsonNoSqlDbOptionsCommon options) throws MIRException
	{
		return new CosmosDbImporter(options);
	}

	@Override
	public String getSystemType()
	{
		return "FILE";
	}

	@Override
	protected String getDirectoryStructureModelRootName()
	{		
		// With an endpoint on port 443 the root name is "<host>:443"; with no explicit port
		// URI.getPort returns -1, giving "<host>:-1".
		URI uri = URI.create(this.options.getHost());
		return uri.getHost() + ":" + uri.getPort();
	}

	@Override
	protected String getBridgeName()
	{
		return "MicrosoftAzureCosmosDB";
	}

	@Override
	protected JsonNoSqlDbOptionsCommon getOptions()
	{
		return options;
	}

	@Override
	protected String getNativeType(int level, String... nativeCoordinates)
	{
		// Level 0 is a database and level 1 a container; deeper levels get an empty string.
		if (level == 0)
			return BROWSE_DATABASE_NATIVE_TYPE;
		if (level == 1)
			return "CONTAINER";
		else return "";		
	}

	@Override
	protected String getFilenameSeparator()
	{
		return "#";
	}

	@Override
	protected JsonMetadataLoader createMetadataLoader(String fileName)
	{
		// The JSON loader gets the misc parameter string and the file path from the Cosmos
		// options; a MIRException while setting misc is swallowed and loading goes on.
		JsonImportOptions importOptions = new JsonImportOptions();
		try
		{
			importOptions.setMiscellaneous(options.getMisc());
		}
		catch (MIRException e)
		{
		}
		importOptions.setFilePath(options.getFilePath());
		return new JsonMetadataLoader(fileName, importOptions, new JsonModeller());
	}

	@Override
	protected int getProfileId()
	{
		return ProfileIds.FILE_SYSTEM__JSON_DATABASE;
	}
}
