/*
 * Imports CouchDB database metadata as a JSON NoSQL bridge. createOptions builds the shared
 * CouchDatabaseImportOptions from the bridge parameters, and it may first switch the URL to HTTPS
 * and set up SSL. The stored options are then used by testConnection, by browse and by the loaders
 * that the base class asks for. browse lists the databases that a CouchDbImporter reports as one
 * directory model. createMetadataLoader turns each JSON file into metadata through a
 * JsonMetadataLoader.
 */
package MITI.bridges.apache.couchdb.rest;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.json.Import.JsonMetadataLoader;
import MITI.bridges.json.Import.JsonModeller;
import MITI.bridges.json.Import.mimb.JsonImportOptions;
import MITI.bridges.json.database.common.nosql.JsonNoSqlDbBridgeCommon;
import MITI.bridges.json.database.common.nosql.JsonNoSqlDbDocumentsLoader;
import MITI.bridges.json.database.common.nosql.JsonNoSqlDbOptionsCommon;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRCouchDb.MBI_COUCHDB;
import MITI.messages.MIRJsonCommon.MBI_JSONCOM;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreContent;
import MITI.util.EscapedStringTokenizer;
import MITI.util.MiscParams;
import MITI.util.ssl.SSLUtil;

import java.io.IOException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.HashSet;
import java.util.Set;

/**
 * CouchDb Importer which extends the JsonNoSqlDbBridgeCommon
 *
 */
@SuppressWarnings("all")
public class CouchDbImportBridge extends JsonNoSqlDbBridgeCommon
{

	/**
	 * Stays null until createOptions runs; every method below that reads it depends on that call
	 * having happened first.
	 */
	private CouchDatabaseImportOptions options = null;

	@Override
	protected int getProfileId()
	{
		return ProfileIds.COUCHDB__SERVER;
	}

	/**
	 * Initialize default SSLContext.
	 *
	 */
	private void initializeSSL()
	{
		try
		{
			String host = options.getConnectionString();
			if (!host.contains("https://") && !options.getHost().isEmpty())
			{
				host = "https://" + options.getHost();
				if (options.getPort() > 0)
					host += ":" + options.getPort();
				host = host + "/";
				options.setConnectionString(host);
			}
			BLIB.DBG_DEBUG.log("Initializing default SSL context. URL: '" + host + "'");
			// The SSL context is kept on the options object. A malformed URL or a certificate
			// error is only logged, so the import goes on without a custom context.
			options.sslContext = SSLUtil.getSslContext(new URL(host), options.isSslValidate(), options.isSslCheck());
		}
		catch (IOException | GeneralSecurityException e)
		{
			BLIB.DBG_DEBUG.log("Can't override default SSL context. " + e.getMessage());
		}
	}

	/**
	 * Create the bridge importer options based on the bridge options.
	 *
	 * @param options
	 *          MIMB bridge options
	 * @throws MIRException
	 *           exception
	 */
	@Override
	protected void createOptions(BridgeOptions options) throws MIRException
	{
		String host = options.getValue(MBI_JSONCOM.BP_URL, true);
		String user = escapeChar(options.getValue(MBI_JSONCOM.BP_USER, true));
		String pass = escapeChar(options.getValue(MBI_JSONCOM.BP_PASSWORD, false));
		String anItem = options.getValue(MBI_COUCHDB.BP_DATABASE, false);

		if (!host.startsWith("http://"))
			BLIB.DBG_DEBUG.log("Undefined URL format ...");
		if (!host.endsWith("/"))
			host = host + "/";

		BLIB.DBG_DEBUG.log("URL: " + host);
		this.options = new CouchDatabaseImportOptions();
		this.options.setConnectionString(host);
		this.options.setUser(user);
		this.options.setPassword(pass);
		this.options.setDatabasesFilter(anItem);
		String miscellaneous = options.getValue(MBI_COUCHDB.BP_MISCELLANEOUS, false);
		createJsonOutputTempDirectory(this.options);
		this.options.setMiscellaneous(miscellaneous);
		// The misc values are read back from the options after setMiscellaneous. A value for
		// -samples.number or -request.limit that is not a number makes Integer.parseInt throw
		// NumberFormatException, which this method does not catch.
		MiscParams params = MiscParams.parse(this.options.getMisc());
		if (params.contains("-samples.number"))
			this.options.setSampleDocumentsNumber(Integer.parseInt(params.getValue("-samples.number")));
		if (params.contains("-request.limit"))
			this.options.setRequestLimit(Integer.parseInt(params.getValue("-request.limit")));

		// SSL setup comes last because it may rewrite the connection string that was set above.
		if (this.options.isSSLInitializeRequired())
			initializeSSL();
	}

	private String escapeChar(String s)
	{
		// Escapes double quotes in the user name and password with a backslash.
		return EscapedStringTokenizer.escapeChar(s, '"', '\\');
	}

	@Override
	public String getSystemType()
	{
		return "FILE";
	}

	@Override
	protected JsonNoSqlDbDocumentsLoader createDocumentsLoader(JsonNoSqlDbOptionsCommon options) throws MIRException
	{
		return new CouchDbImporter(options);
	}

	@Override
	protected boolean testConnection()
	{
		try
		{
			// Each test builds a new importer from the current options. A MIRException is logged
			// and reported as a failed connection.
			CouchDbImporter importer = new CouchDbImporter(options);
			return importer.testConnection();
		}
		catch (MIRException e)
		{
			BLIB.DBG_DEBUG.log(e.getMessage());
		}
		return false;
	}

	@Override
	public MIRDirectoryStructureModel browse(String type, BridgeOptions bridgeOptions) throws MIRException
	{
		HashSet<String> dbNames = new HashSet<>();

		// init runs before anything else because the code below reads this.options.
		init(bridgeOptions);

		CouchDbImporter dbLoader = new CouchDbImporter(options);
		// A null or empty result logs a warning and gives a model with no folder entries. The
		// HashSet removes duplicate database names, and its iteration order is not fixed.
		Set<String> temp = dbLoader.getValidatedDatabases();

		if (temp == null || temp.isEmpty())
			MBI_COUCHDB.WRN_EMPTY_DATASCHEMA.log("");
		else
			dbNames.addAll(temp);
		MIRDirectoryStructureModel entities = new MIRDirectoryStructureModel();
		// The model is named after the host when one is set, and after the full connection string
		// when it is not.
		entities.setName(options.getHost().isEmpty() ? options.getConnectionString() : options.getHost());
		entities.setImportDate(MIRDate.getCurrentDate());
		MIRMetadataOrigin symbolOrigin = generateMetadataOrigin();
		symbolOrigin.setProfileId(ProfileIds.RDBMS_RELATIONAL_DATABASE__BROWSING);
		entities.addMetadataOrigin(symbolOrigin);
		entities.setNativeType("DATABASE");
		for (String item : dbNames)
		{
			MIRStoreContent entity = new MIRStoreContent();
			entity.setName(item);
			entity.setNativeId(item);
			entity.setNativeType(type);
			entities.addFolderContent(entity);
		}
		return entities;
	}

	@Override
	protected String getDirectoryStructureModelRootName()
	{
		return options.getConnectionString();
	}

	@Override
	protected String getBridgeName()
	{
		return "CouchDb";
	}

	@Override
	protected JsonNoSqlDbOptionsCommon getOptions()
	{
		return options;
	}

	@Override
	protected String getNativeType(int depth, String... items)
	{
		// Only the top level, depth 0, is typed as Database; deeper items get an empty native
		// type.
		return (depth == 0) ? "Database" : "";
	}

	@Override
	protected JsonMetadataLoader createMetadataLoader(String jsonFile)
	{
		JsonImportOptions optionsMetadataLoader = new JsonImportOptions();
		try
		{
			// If the misc string is rejected, the error is swallowed and the loader keeps its
			// default misc settings.
			optionsMetadataLoader.setMiscellaneous(options.getMisc());
		}
		catch (MIRException e)
		{
		}
		optionsMetadataLoader.setFilePath(options.getFilePath());

		return new JsonMetadataLoader(jsonFile, optionsMetadataLoader, new JsonModeller());
	}
}
