/*
 * Imports a Spotfire Server library into a directory structure model: it logs in, walks the
 * library tree and builds folders, document contents and connection contents, then downloads each
 * selected document, runs the document import bridge on it, and links each result to the library
 * connections it uses. The option fields, the lookup maps (itemsById, connectionsByLibraryId), the
 * download queue and connectionsList are instance state filled by one pass and read by the next.
 * The three entry points (test, browse and run) each call decodeOptions first; test and run then
 * call parseSelectionList, which reads the subset options. login must come before browseLibrary,
 * because browseLibrary uses publicClient, and the download and import steps in run read what
 * browseLibrary collected. Only run sets xmiManager, which importConnection and
 * createLocalConnection need to save partial models.
 */
package MITI.bridges.TibcoSpotfire.Server.Import;

import MITI.BiBridgeLib.MIRBiSummarizer;
import MITI.MIRException;
import MITI.bridges.TibcoSpotfire.Document.Import.AdapterType;
import MITI.bridges.TibcoSpotfire.Server.Common.Column;
import MITI.bridges.TibcoSpotfire.Server.Common.ConnectionDataSource;
import MITI.bridges.TibcoSpotfire.Server.Common.ConnectionsList;
import MITI.bridges.TibcoSpotfire.Server.Common.DataConnection;
import MITI.bridges.TibcoSpotfire.Server.Common.DataSource;
import MITI.bridges.TibcoSpotfire.Server.Common.Dxp;
import MITI.bridges.TibcoSpotfire.Server.Common.Folder;
import MITI.bridges.TibcoSpotfire.Server.Common.Item;
import MITI.bridges.TibcoSpotfire.Server.Common.Query;
import MITI.bridges.TibcoSpotfire.Server.Download.DownloadClient;
import MITI.bridges.TibcoSpotfire.Server.Download.LegacyDownloadClient;
import MITI.bridges.TibcoSpotfire.Server.Download.RestDownloadClient;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.concurrent.MIRThreadPoolManager;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTibcoSpotfire.MBI_TISF;
import MITI.messages.MIRTibcoSpotfire.MBI_TSFS;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRRepositoryObject;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMIXImport;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;
import MITI.util.VersionNumber;
import MITI.util.file.FileUtil;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;

/**
 * The Class MIRTibcoSpotfireServerImport which extends the abstract class
 * JavaBridge and is used to execute the import of TIBCO Spotfire Server models
 */
public class MIRTibcoSpotfireServerImport extends JavaBridge implements ModelTest, MultiModelImport, Browse 
{
   /** logger instance in order to write logs using either logging4j or a listener */
   private MIRLogger logger = MIRLogger.getLogger();
   /**
    * Created by initializeCache with the server URL as instance name; run stores downloaded native
    * files and imported XMI files in it, keyed by item id and modification date. test never
    * creates it.
    */
   private MIMBCache cache = null;
   /**
    * Rebuilt from scratch on every browseLibrary call and returned by browse and run.
    */
   private MIRDirectoryStructureModel repositoryModel;
   /**
    * Set only at the start of run; importConnection and createLocalConnection save partial models
    * through it, so they can only work when reached from run.
    */
   private MIRMixManager xmiManager;
   /**
    * Never null once decodeOptions returns; it supplies the connections file and backup copies and
    * writes its index in run's finally block.
    */
   private BackupStorage backupStorage;

   /** Bridge options */
   private boolean   bo_clearCache = false;
   /**
    * Checked to be a well-formed URL, then also used as the cache instance name and as the
    * repository model name.
    */
   private String    bo_serverUrl;
   private String    bo_username;
   private String    bo_password;
   private String    bo_misc;
   /**
    * Read from the JVM system properties rather than from the miscellaneous option; when this or
    * the JAAS value is set, download credentials go through an Authenticator instead of a Basic
    * header.
    */
   private String    bo_misc_kerberosConf;
   private String    bo_misc_JaasConf;
   private String    bo_librarySubset;
   private String    bo_localConnections;
   /**
    * Optional; when set, run replaces the login session's authorization header with these
    * credentials for document downloads.
    */
   private String    bo_downloadUser;
   private String    bo_downloadPassword;
   
   /**
    * Chosen by the -Informatica miscellaneous flag; setConnectionModelOrigin uses it to pick the
    * profile id of every connection model.
    */
   private boolean   isInformatica;

   /**
    * Created by login; its cookie manager keeps the authorization headers that run reuses for
    * downloads.
    */
   private SpotfireClient authClient;
   private SpotfirePublicClient publicClient;
   /**
    * True only when the server manifest reports a product version at or above
    * SpotfireServerManifest.V14; it adds a REST client name at login and selects
    * RestDownloadClient over LegacyDownloadClient.
    */
   private boolean restAvailable = false;
   
   /** A map of connections indexed by connection library id*/
   private Map<String, SpotfireLibraryObject> connectionsByLibraryId = new TreeMap<String, SpotfireLibraryObject>();  
   /** A map of all library items indexed by item id */
   private Map<String, Item> itemsById = new TreeMap<String, Item>();
   /** A list of all objects for which we need the native model */
   private List<SpotfireLibraryObject> libraryObjectsToDownload =  new ArrayList<SpotfireLibraryObject>();
   /** the set of selected item ids (or empty if all items selected) */
   private Set<String> selectedIds = new HashSet<String>();
   /**
    * Ids of documents whose store connections without a library id become local connection
    * contents in run; filled by parseSelectionList.
    */
   private Set<String> selectedLocalConnections = new HashSet<String>();

   /** A file containing a list of all connections */
   private File connectionsFile;
   /**
    * Collects connection, query and column items during the walk; browseLibrary saves it to
    * connectionsFile, whose path is handed to every document import task.
    */
   private ConnectionsList connectionsList;
   
   /**
    * Passed to SpotfireClient and to both download clients; the trailing comments give the unit as
    * seconds.
    */
   public static final int CONNECT_TIMEOUT = 30;//seconds
   public static final int     READ_TIMEOUT = 60;//seconds

   private static boolean isEmpty(String s)
   {
      return s == null || s.isEmpty();
   }
   
   private void decodeOptions(BridgeOptions bridgeOptions) throws MIRException
   {
	   // Required parameters
	   bo_serverUrl = bridgeOptions.getValue(MBI_TSFS.BP_SERVER_URL, true);
	   // Only the syntax is checked here and no connection is opened; a value with no protocol,
	   // such as a bare host name, throws MalformedURLException and is rethrown as a MIRException
	   // naming the URL.
	   try{
		   new URL(bo_serverUrl);
	   } catch (MalformedURLException e) {
		   throw new MIRException(MBI_TSFS.ERR_INVALID_URL.getMessage(bo_serverUrl), e);
	   }
	   // The true flag marks these values as required, unlike the subset, local-connection and
	   // download values read without it.
	   bo_username = bridgeOptions.getValue(MBI_TSFS.BP_LOGIN_USER, true);
	   bo_password = bridgeOptions.getValue(MBI_TSFS.BP_LOGIN_PASSWORD, true);
	   bo_librarySubset = bridgeOptions.getValue(MBI_TSFS.BP_LIBRARY_SUBSET);
	   
	   // Advanced parameters
	   bo_misc = bridgeOptions.getValue(MBI_TISF.BP_MISCELLANEOUS);
	   // Process options
	   bo_localConnections = bridgeOptions.getValue(MBI_TSFS.BP_IMPORT_LOCAL_CONNECTIONS);
	   bo_downloadUser = bridgeOptions.getValue(MBI_TSFS.BP_DOWNLOAD_USER);
	   bo_downloadPassword = bridgeOptions.getValue(MBI_TSFS.BP_DOWNLOAD_PASSWORD);
	   
	   // Process miscellaneous options
	   MiscParams params = MiscParams.parse(bo_misc);

	   // Clear cache ?
	   bo_clearCache = params.contains("-cache.clear");
	   // Checks only that the flag is present; it takes no value.
	   isInformatica = params.contains("-Informatica");

	   if(params.getMappedValues("-java.parameters") != null)
	   {
	   }
	   
	   // These values are logged at debug level; only the Kerberos and JAAS ones are kept, to
	   // decide how downloads authenticate.
	   bo_misc_kerberosConf = getJavaProperty("java.security.krb5.conf");
	   bo_misc_JaasConf = getJavaProperty("java.security.auth.login.config");
	   getJavaProperty("javax.security.auth.useSubjectCredsOnly");
	   getJavaProperty("sun.security.spnego.debug");
	   getJavaProperty("sun.security.krb5.debug");
	   
	   // With -backup, the directory is created when missing and backups go there; otherwise a
	   // BackupStorage with a null directory is used.
	   String s = params.getValue("-backup");
	   if(!isEmpty(s)){
		   File f = new File(s);
		   if(!f.exists()){
			   f.mkdirs();
		   }
		   backupStorage = new BackupStorage(f, false, logger);
	   } 
	   // Guarantees a BackupStorage exists, because browseLibrary and run call it without a null
	   // check.
	   if(backupStorage == null) {
		   backupStorage = new BackupStorage(null, false, logger);
	   }
   }
   
   /**
    * Returns the system property, null when unset, after logging its name and value at debug
    * level.
    */
   private String getJavaProperty(String name)
   {
	   String value = System.getProperty(name);
	   BLIB.DBG_DEBUG.log("Property "+name+"="+value);
	   return value;
   }
   
	/**
	 * Creates an user Appender using a MIRLogger.
	 */
	private void initializeLog4J()
	{
	   // First clear the log4j root logger of all its appenders
	   Configuration config = LoggerContext.getContext(false).getConfiguration();
	   // Get a handler from the MIRLogger and then use it from the Log4jAppender
	   Log4jAppender logAppender = new Log4jAppender(MIRLogger.getLogger());
		// setup log4j
		LoggerConfig rootCfg = config.getRootLogger();
		// Every appender name currently on the root logger config is removed, so the
		// MIRLogger-backed appender added below is the only one left.
		Set<String> s = rootCfg.getAppenders().keySet();
		for(String name : s)
		{
			rootCfg.removeAppender(name);
		}
		rootCfg.setLevel(Level.OFF);
		rootCfg.addAppender(logAppender, null, null);
	}
	
	/**
	 * The manifest is fetched first, and the cookies it returns are installed on the cookie
	 * manager before login, so the login request carries them.
	 */
	private void login() throws MIRException	{
		authClient = new SpotfireClient(bo_serverUrl, backupStorage, CONNECT_TIMEOUT, READ_TIMEOUT);
		List<String> cookieInfo = new ArrayList<String>();

		SpotfireServerManifest manifest = authClient.getManifest(cookieInfo);
		// A null manifest or version leaves restAvailable false, so the legacy download path is
		// used.
		if(manifest!=null) {
			VersionNumber version = manifest.getProductVersion();
			if(version!=null) {
				restAvailable = version.compareTo(SpotfireServerManifest.V14)>=0;
			}
		}
		
		authClient.getCookieManager().setCookieInfo(cookieInfo);
		// The Basic header is built from the login user and password; run may later replace it for
		// downloads.
		String authorizationHeader = AuthorizationUtil.createBasicAuthHeader(bo_username, bo_password);
		List<String> clientNames = new ArrayList<String>();
		// The SOAP library client is always requested; the REST read client is added only for
		// servers that support it.
		clientNames.add("api.soap.library-service");
		if(restAvailable) {
			clientNames.add("api.library.read");
		}
		authClient.login(authorizationHeader, clientNames);
		
		// Library browsing goes through this client, which wraps the logged-in authClient.
		publicClient = new SpotfirePublicClient(authClient);
	}
	
	private void browseLibrary(boolean importItems, boolean importFolders) throws MIRException
	{
	   // Resets the repository model and connectionsList, walks the whole library tree from the
	   // root, then writes the collected connection items to a file in backup storage.
	   MBI_TSFS.STS_BROWSING_LIBRARY.log(logger);

	   Folder root = publicClient.browseLibrary();
	   
	   repositoryModel = new MIRDirectoryStructureModel();
	   repositoryModel.setName(bo_serverUrl);
	   repositoryModel.setType((byte) 1);
	   
	   MIRMetadataOrigin mo = generateMetadataOrigin();
	   mo.setProfileId(ProfileIds.TIBCO_SPOTFIRE__SERVER);
	   repositoryModel.addMetadataOrigin(mo);
	   
	   connectionsList = new ConnectionsList();
	   // A null parent folder makes top-level items go directly into repositoryModel.
	   browseLibraryItem(root, null, importItems, importFolders);

	   //tmp file for connections
	   connectionsFile = backupStorage.getFile("SpotfireConnections", "SpotfireConnections_", ".xml");
	   
	   connectionsList.saveToFile(connectionsFile);
	}
	
	private MIRDate convertDate(Calendar cal)
	{
		return new MIRDate(cal);
	}
	
	/**
	 * Copies id, name, description and type to the element; creation and modification dates,
	 * author and modifier are set only for MIRRepositoryObject or MIRModel elements, and any other
	 * element keeps just the first four.
	 */
	private void setCommonProperties(Item libraryObject, MIRElement elem)
	{
		String ID = libraryObject.getId();
        String Name = libraryObject.getName();
        String Description = libraryObject.getDescription();
        Calendar cdate = libraryObject.getCreated();
        String author = libraryObject.getCreatedBy();
        Calendar mtime = libraryObject.getModified();
        String modifier = libraryObject.getModifiedBy();
		elem.setName(Name);
		elem.setDescription(Description);
		elem.setNativeId(ID);
		elem.setNativeType(libraryObject.getType());
		
		if (elem instanceof MIRRepositoryObject)
		{
			((MIRRepositoryObject)elem).setCreationTime(convertDate(cdate));
			((MIRRepositoryObject)elem).setLastModificationTime(convertDate(mtime));
			((MIRRepositoryObject)elem).setAuthor(author);
			((MIRRepositoryObject)elem).setModifier(modifier);
		}
		else if (elem instanceof MIRModel)
		{
			((MIRModel)elem).setCreationTime(convertDate(cdate));
			((MIRModel)elem).setModificationTime(convertDate(mtime));
			((MIRModel)elem).setAuthor(author);
			((MIRModel)elem).setModifier(modifier);
		}
	}
	
	/**
	 * An empty selection selects everything; otherwise the item is selected when its own id or any
	 * ancestor folder id is listed. Example: with {F1} selected, a document in F2 inside F1 fails
	 * on its own id and on F2 but matches F1, so it is selected.
	 */
	private boolean isSelected(Item libraryObject)
	{
		//parentId can be either be the selected ID, or an ancestor id
		if(selectedIds.isEmpty())
		{
			return true;
		}
		if(selectedIds.contains(libraryObject.getId()))
		{
			return true;
		}
		else
		{
			Folder parent = libraryObject.getParentFolder();
			while (parent != null)
			{
				if(selectedIds.contains(parent.getId()))
				{
					return true;
				}
				parent = parent.getParentFolder();
			}
		}
		return false;
	}
	
	/**
	 * Every item is recorded in itemsById whatever its selection, and every folder becomes a
	 * MIRFolder; only selected documents become contents queued for download. Connections, queries
	 * and columns are collected only when importItems is true and ignore the selection.
	 */
	private void browseLibraryItem(Item libraryObject, MIRFolder modelFolder, boolean importItems, boolean importFolders) throws MIRException
	{
		itemsById.put(libraryObject.getId(), libraryObject);
		
		boolean selected = isSelected(libraryObject);
		
		if (libraryObject instanceof Folder)
		{
			MIRFolder folder = new MIRFolder();
			setCommonProperties(libraryObject, folder);
			// When folders are not imported they keep their names but carry an empty native id.
			if(!importFolders)
			{
				folder.setNativeId("");
			}
			if(modelFolder != null)
			{
				modelFolder.addFolderContentUniqueName(folder);
			}
			else
			{
				repositoryModel.addFolderContentUniqueName(folder);
			}
			
			// recursive call for all children
			List<Item> children = ((Folder)libraryObject).getChildren();
			// Children get this folder as parent, so the tree shape is copied into the model
			// folders.
			for (Item childContent : children)
			{
				browseLibraryItem(childContent, folder, importItems, importFolders);
			}
		}
		else if (libraryObject instanceof Dxp)
		{
			if(selected)
			{
				MIRStoreContent content = browseLibraryModel((Dxp)libraryObject, modelFolder);
				SpotfireLibraryObject slo = new SpotfireLibraryObject(libraryObject, content);
				// Marks the queued document for the document import bridge that run later starts
				// on it.
				slo.bridgeId = MBLST.BRIDGE_SPEC_TIBCOSPOTFIREDOCUMENT_IMPORT.getBridge_Id();
				libraryObjectsToDownload.add(slo);
			}
		}
		else if (libraryObject instanceof ConnectionDataSource)
		{
			// The three connection kinds take the same path and differ only in how
			// importConnection later reads their connector type.
			if(importItems)
			{
				browseLibraryConnection(libraryObject, modelFolder);
			}
		}
		else if (libraryObject instanceof DataConnection)
		{
			if(importItems)
			{
				browseLibraryConnection(libraryObject, modelFolder);
			}
		}
		else if (libraryObject instanceof DataSource)
		{
			if(importItems)
			{
				browseLibraryConnection(libraryObject, modelFolder);
			}
		}
		else if (libraryObject instanceof Query)
		{
			if(importItems)
			{
				browseLibraryQuery((Query)libraryObject, modelFolder);
			}
		}
		else if (libraryObject instanceof Column)
		{
			if(importItems)
			{
				browseLibraryColumn((Column)libraryObject, modelFolder);
			}
		}
		else
		{
			// All other types are ignored.
		}
	}
	
	private static final Set<String> nonDownloadableTypes = new HashSet<String>();
	static
	{
		nonDownloadableTypes.add("spotfire.column");
		nonDownloadableTypes.add("spotfire.connectiondatasource");
		nonDownloadableTypes.add("spotfire.dataconnection");
		nonDownloadableTypes.add("spotfire.datafunction");
		nonDownloadableTypes.add("spotfire.datasource");		
		nonDownloadableTypes.add("spotfire.filter");
		nonDownloadableTypes.add("spotfire.folder");
		nonDownloadableTypes.add("spotfire.join");
		nonDownloadableTypes.add("spotfire.query");
		nonDownloadableTypes.add("spotfire.sbdf");
	}

	/**
	 * Creates an empty store content for a document in its folder, or at the root when there is
	 * none; run later copies the imported XMI model into it.
	 */
	private MIRStoreContent browseLibraryModel(Dxp dxp, MIRFolder modelFolder) {
	   MIRStoreContent content = new MIRStoreContent();
	   setCommonProperties(dxp, content);
	   if(modelFolder != null)
	   {
	      modelFolder.addFolderContentUniqueName(content);
	   }
	   else
	   {
	      repositoryModel.addFolderContentUniqueName(content);
	   }
	   return content;
	}
	
	/**
	 * The content goes into the repository's connection store contents; a parent folder only
	 * references it. No model is built here: run calls importConnection only for connections that
	 * some document uses.
	 */
	private MIRStoreContent browseLibraryConnection(Item conn, MIRFolder modelFolder) throws MIRException
	{
		MIRStoreContent content = new MIRStoreContent();
		setCommonProperties(conn, content);
		repositoryModel.addConnectionStoreContentUniqueName(content);
		if(modelFolder != null)
		{
			modelFolder.addReferencedFolderContent(content);
		}
		String id = conn.getId();
		SpotfireLibraryObject connSlo = new SpotfireLibraryObject(conn, content);
		// Keyed by library id so that run can match the id a document keeps in a store
		// connection's stereotype.
		connectionsByLibraryId.put(id, connSlo);
		
		// Save the connection elements 
		if(conn instanceof ConnectionDataSource)
		{
			connectionsList.add(conn);
		}
		else if(conn instanceof  DataConnection)
		{
			connectionsList.add(conn);
		}
		else if(conn instanceof DataSource)
		{
			connectionsList.add(conn);
		}
		return content;
	}
	
	/**
	 * Builds the store model for a library connection. The adapter type comes from the connector
	 * type of a ConnectionDataSource or DataConnection; a DataSource, or a missing or unknown
	 * connector type, gets store type 0 and the ODBC system type. Needs xmiManager, so it works
	 * only from run.
	 */
	private MIRStoreContent importConnection(SpotfireLibraryObject connSlo) throws MIRException
	{
		Item libraryObject = connSlo.item;
		MIRStoreContent content = connSlo.modelContent;
		MIRStoreModel model = new MIRStoreModel();
		setCommonProperties(libraryObject, model);
		AdapterType adapterType = null;
      if(libraryObject instanceof ConnectionDataSource)
      {
         String connectorTypeName = ((ConnectionDataSource)libraryObject).getConnectorType();
         adapterType = importConnectorType(connectorTypeName);
      }
      else if(libraryObject instanceof DataConnection)
      {
         String connectorTypeName = ((DataConnection)libraryObject).getConnectorType();
         adapterType = importConnectorType(connectorTypeName);
      }
      if(adapterType != null)
      {
         model.setStoreType(adapterType.getStoreType());
         MIRDataTypeLib.setDataStore(model, adapterType);
      }
      else
      {
         model.setStoreType((byte) 0);
         model.setSystemType("ODBC");
      }
      content.addModel(model);
      setConnectionModelOrigin(model);
      // Saved only after the store type and metadata origin are set, so the saved model includes
      // them.
      xmiManager.savePartialModel(content);
	   return content;
	}
	
	/**
	 * Gives the model a new metadata origin whose profile depends on the -Informatica flag.
	 */
	private void setConnectionModelOrigin(MIRModel model)
	{
      // Set metadata origin
      int profileId;
      if(isInformatica)
      {
         profileId = ProfileIds.TIBCO_SPOTFIRE__CONNECTION;
      }
      else
      {
         profileId = ProfileIds.META_INTEGRATION_ETL_SUMMARY__DATA_STORE;
      }
      MIRMetadataOrigin mo = generateMetadataOrigin();
      mo.setProfileId(profileId);
	   model.addMetadataOrigin(mo);
	}

   /**
    * Builds a connection content for a store connection that has no library id, named from the
    * document path and the connection's physical name; for example path /Sales/Report and name DB1
    * give /Sales/Report/DB1. Dates and users come from the document item.
    */
   private MIRStoreContent createLocalConnection(Item parent, MIRStoreConnection storeConnection) throws MIRException
   {
      String path = parent.getPath();
      String name = MIRBridgeLib.getPhysicalName(storeConnection);
      String fullName = path + "/" + name;
      
	   MIRStoreContent storeContent = new MIRStoreContent();
	   storeContent.setName(fullName);
	   storeContent.setAuthor(parent.getCreatedBy());
	   storeContent.setModifier(parent.getModifiedBy());
	   storeContent.setCreationTime(convertDate(parent.getCreated()));
	   storeContent.setLastModificationTime(convertDate(parent.getModified()));
	   storeContent.setNativeType("LocalConnection");
	   // Added on each call; run calls this once for each selected local store connection it
	   // finds, so each gets its own content.
	   repositoryModel.addConnectionStoreContentUniqueName(storeContent);
	   MIRStoreModel storeModel = new MIRStoreModel();
      storeModel.setName(name);
	   storeModel.setStoreType(storeConnection.getStoreType());
	   storeModel.setSystemType(storeConnection.getSystemType());
	   storeContent.addModel(storeModel);
      setConnectionModelOrigin(storeModel);
      xmiManager.savePartialModel(storeContent);
      return storeContent;
   }
	
	/**
	 * Queries and columns get no model element of their own; they are only listed in the
	 * connections file for the document bridge.
	 */
	private void browseLibraryQuery(Query query, MIRFolder modelFolder)
	{
		connectionsList.add(query);
	}
	
	private void browseLibraryColumn(Column col, MIRFolder modelFolder)
	{
		connectionsList.add(col);
	}
		
	/**
	 * A null or empty connector type returns null without a message; an unknown one is reported
	 * through complainUnknownType and also returns null, so the caller falls back to ODBC.
	 */
	private AdapterType importConnectorType(String connectorType)
	{
		AdapterType connectorTypeEnum = null;
		if (connectorType != null && !connectorType.isEmpty())
		{
			connectorTypeEnum = AdapterType.getAdapterType(connectorType);
			if (connectorTypeEnum == null)
			{
			   AdapterType.complainUnknownType(connectorType);
			}
		}
		return connectorTypeEnum;
	}

	/**
	 * The reset flags are static on MIMBCache and are set before the cache is built, so the
	 * -cache.clear option applies to this instance.
	 */
	private void initializeCache() throws MIRException
	{
		if(bo_clearCache)
		{
		   MIMBCache.setResetXmiCache(true);
		   MIMBCache.setResetNativeCache(true);
		}
		String instanceName = bo_serverUrl;
		cache = new MIMBCache("TibcoSpotfireServerImport", instanceName, 1, 1);
	}
	
	/**
	 * Reuses a connection already linking these two contents, compared by identity, so two store
	 * connections in one document that point to the same library connection give one
	 * MIRConnection, named by the first of them.
	 */
	private MIRConnection createConnection(MIRStoreContent suppliers, MIRStoreContent clients, String name)
	{
		MIRConnection connection = null;
		Set<MIRConnection> sortedConns = clients.getClientOfConnections();
		for(MIRConnection sortedConn : sortedConns)
		{
			MIRStoreContent supplier = sortedConn.getSupplierStoreContent();
			if (supplier == suppliers)
			{
				connection = sortedConn;
				break;
			}
		}
		if(connection==null)
		{
			connection = new MIRConnection();
			connection.setName(name);
			connection.setUsage((byte) 0);
			connection.addClientContent(clients);
			connection.addSupplierStoreContent(suppliers);
		}
		return connection;
	}

	/**
	 * Both options are lists separated by semicolons with empty entries skipped; for example
	 * "a;;b" gives {a, b}.
	 */
	private void parseSelectionList()
	{
		if(bo_librarySubset != null && !bo_librarySubset.isEmpty())
		{
			String[] folderIds = bo_librarySubset.split(";");
			if(folderIds != null)
			{
				for(String folderId : folderIds)
				{
					if(folderId != null && !folderId.isEmpty())
					{
						selectedIds.add(folderId);
					}
				}
			}
		}
		
		if(bo_localConnections != null && !bo_localConnections.isEmpty())
		{
			String[] localConnectionsSelected = bo_localConnections.split(";");
			if(localConnectionsSelected!=null)
			{
				for(String localConnectionId : localConnectionsSelected)
				{
					if(localConnectionId != null && !localConnectionId.isEmpty())
					{
						selectedLocalConnections.add(localConnectionId);
					}
				}
			}
		}
	}

	/**
	 * Check configuration Method called by the Import Wizard
	 *
	 * @param bridgeOptions the bridge options
	 * @return true, if successful
	 * @throws MIRException the MIR exception
	 */
	public boolean test(BridgeOptions bridgeOptions) throws MIRException
	{
		// Checks that login works and that every selected subset id exists in the library.
		decodeOptions(bridgeOptions);
		parseSelectionList();

		boolean errors = false;
		initializeLog4J();

		login();
		// Connections are not collected here, but every item id still lands in itemsById, so
		// subset ids may name documents as well as folders.
		browseLibrary(false, true);
		
		// Each missing id is logged separately, so one run reports all of them before returning
		// false.
		for(String chosenFolder : selectedIds)
		{
			Item correspondingLibraryItem = itemsById.get(chosenFolder);
			if(correspondingLibraryItem == null)
			{
				MBI_TSFS.LIBRARY_ITEM_NOT_FOUND.log(logger, chosenFolder);
				errors = true;
			}
		}
		return !errors;
	}
	
	/**
	 * Browse.
	 *
	 * @param parameterId the parameter identifier
	 * @param bridgeOptions the bridge options
	 * @return the MIR directory structure model
	 * @throws MIRException the MIR exception
	 */
	public MIRDirectoryStructureModel browse(String parameterId, BridgeOptions bridgeOptions) throws MIRException
	{
      // parseSelectionList is not called, so selectedIds stays empty and every document counts as
      // selected while the tree is built.
      decodeOptions(bridgeOptions);
      initializeLog4J();
      initializeCache();
      login();
      boolean importItems = false;
		// The flag chosen here is passed as browseLibrary's importFolders argument: folders keep
		// their native ids for the library subset parameter and get empty ones for the
		// local-connections parameter or any other id.
		if(parameterId.equals(MBI_TSFS.BP_LIBRARY_SUBSET.getParameterId()))
         importItems = true;
      else if(parameterId.equals(MBI_TSFS.BP_IMPORT_LOCAL_CONNECTIONS.getParameterId()))
         importItems = false;
		browseLibrary(false, importItems);
		return repositoryModel;
	}
	
	/**
	 * Executes the bridge to import a set of Spotfire repositories
	 * Upon success, returns the corresponding directory structure model
	 */
	public MIRDirectoryStructureModel run(BridgeOptions bridgeOptions, MIRMixManager xmiManager) throws MIRException
	{
	   // Set first because importConnection and createLocalConnection save through it.
	   this.xmiManager = xmiManager;
		decodeOptions(bridgeOptions);
		parseSelectionList();
		
		// The finally block writes the backup index even when login, download or import throws.
		try {
		   initializeLog4J();
		   initializeCache();
		
	      login();
			browseLibrary(true, true);
						
			//download models
			MBI_TSFS.STS_DOWNLOADING_DOCUMENTS.log(logger);
			List<FileDownloadTask> tasks = new ArrayList<FileDownloadTask>();

	      // By default downloads reuse the first authorization header the cookie manager recorded
	      // at login, or an empty header when there is none.
	      CookieManager cookieManager = authClient.getCookieManager();
	      String authorizationHeader = "";
	      if( !cookieManager.getAuthorizationHeaders().isEmpty()) {
	         authorizationHeader = cookieManager.getAuthorizationHeaders().get(0);
	      }

			// A download user overrides that header: with no Kerberos or JAAS configuration a
			// Basic header is built; otherwise a JVM-wide default Authenticator answers the
			// challenge and the header is null.
			if(!isEmpty(bo_downloadUser)) {
				if(isEmpty(bo_misc_kerberosConf) && isEmpty(bo_misc_JaasConf)) {
					authorizationHeader = AuthorizationUtil.createBasicAuthHeader(bo_downloadUser, bo_downloadPassword);
				} else {
					Authenticator.setDefault(new SpotfireAuthenticator(bo_downloadUser, bo_downloadPassword));
					authorizationHeader = null;
				}
			}
						
		   DownloadClient client;
			// Same version test as in login, so downloads use the API family the server was found
			// to support.
			if(restAvailable) {
				client = new RestDownloadClient(bo_serverUrl, backupStorage, authorizationHeader, CONNECT_TIMEOUT, READ_TIMEOUT);
			} else {
				client = new LegacyDownloadClient(bo_serverUrl, backupStorage, authorizationHeader, CONNECT_TIMEOUT, READ_TIMEOUT);
			}
			// Native files are cached by item id, modification date and extension; a document
			// whose cached file is already written gets no download task, so an unchanged document
			// is not fetched again.
			for(SpotfireLibraryObject slo : libraryObjectsToDownload)
			{
				MIRDate modelKey = new MIRDate(slo.item.getModified());
				String fileType = slo.item.getFileExtension();
				MIMBCacheResourceFile cacheFile = cache.getNativeFile(slo.item.getId(), modelKey, fileType);
				slo.nativeResource = cacheFile;
				if(!cacheFile.isWritten())
				{
					FileDownloadTask task = new FileDownloadTask(client, slo.item);
					slo.downloadtask = task;
					tasks.add(task);
				}
			}
			// Both pools below use this single thread count, so downloads and document imports
			// each run with one worker.
			int nbThreads = 1;
			if(!tasks.isEmpty())
			{
				MIRThreadPoolManager tpm = new MIRThreadPoolManager("download", nbThreads, logger);
				tpm.invokeTasks(tasks);
				tasks.clear();
			}
			
			//run mimb
			MBI_TSFS.STS_IMPORTING_DOCUMENTS.log(logger);
			List<DxpMimbTask> mimbTasks = new ArrayList<DxpMimbTask>();
			
			// Downloaded files are copied into the native cache and marked written. A failure to
			// mark is logged, and the copied file is still used as the specification below.
			for(SpotfireLibraryObject slo : libraryObjectsToDownload)
			{
				if(slo.item instanceof Dxp)
				{
					MIMBCacheResourceFile nativeResourceFile = slo.nativeResource;
					if(!nativeResourceFile.isWritten())
					{
						FileDownloadTask task = slo.downloadtask;
						// The task is null when the native file was already cached, and may be
						// unsuccessful, in which case nothing is copied.
						if(task != null && task.isSuccessful())
						{
							File file = task.getFile();
							if (DownloadClient.isAvailable(file))
							{
								FileUtil.copy(file, nativeResourceFile.getFile());
								try
								{
									nativeResourceFile.setWritten();
								}
								catch (IOException e)
								{
									MBI_TSFS.ERR_ERROR_DOWNLOADING_DOCUMENT.log(e, slo.item.getId());
								}
							}
						}
					}
							
					File specification = slo.getSpecificationFile();		
					
					if (specification.exists() && specification.isFile() && backupStorage != null)
					{
						// Keeps a copy of each document in backup storage, named from its item id
						// with the Item_ prefix and its own extension.
						String suffix = "." + slo.item.getFileExtension();
						File backupFile = backupStorage.getFile(slo.item.getId(), "Item_", suffix);
						FileUtil.copy(specification, backupFile);
					}
					
					MIRDate modelKey = new MIRDate(slo.item.getModified());
					MIMBCacheResourceFile xmiResourceFile = cache.getXmiFile(slo.item.getId(), modelKey);
					slo.xmiResource = xmiResourceFile;
					// The XMI cache uses the same id and date key; the import runs only when no
					// cached XMI exists and the specification is non-empty and readable.
					if(!xmiResourceFile.isWritten() && specification != null && specification.length() > 0 && specification.canRead())
					{
						// Gives the file the item's modification time before the bridge reads it.
						setModificationTime(specification, slo.item);
						String entryPoint  = MBLST.BRIDGE_SPEC_TIBCOSPOTFIREDOCUMENT_IMPORT.getBridge_Id();
						// The connections file path lets the document bridge resolve the library
						// connections each document uses.
						DxpMimbTask mimbTask = new DxpMimbTask(slo.item.getName(), slo.item.getId(), entryPoint , specification, xmiResourceFile, bo_misc, connectionsFile.getPath());
						slo.mimbTask = mimbTask;
						mimbTasks.add(mimbTask);
					}
				}
			}
			if(!mimbTasks.isEmpty())
			{
				MIRThreadPoolManager tpm = new MIRThreadPoolManager("mimb", nbThreads, logger);
				tpm.invokeTasks(mimbTasks);
			}

			//resolve connections
			Set<MIRStoreContent> contentToDelete = new HashSet<MIRStoreContent>();
			for(SpotfireLibraryObject slo : libraryObjectsToDownload)
			{
				if(slo.item instanceof Dxp)
				{
					// A document counts as imported when its XMI is written and either came from
					// the cache (no task) or its import task succeeded; any other document's
					// content is removed after the loop.
					if((slo.mimbTask == null || slo.mimbTask.isSuccessful()) && slo.xmiResource.isWritten())
					{
						File localFile = slo.xmiResource.getFile();
						xmiManager.copyModel(slo.modelContent, localFile);
						MIRStoreModel storeModel = null;
						try {
						   // Loads only the listed element types, enough to read store
						   // connections. A failed load is logged and the document is skipped,
						   // keeping its copied model.
						   storeModel = (MIRStoreModel) MIRMIXImport.sparseLoad(localFile, SPARSE_LOADING_ELEMENT_TYPES);
						}
						catch (MIRException e)
						{
						   MBI_TSFS.ERROR_LOADING_DOCUMENT.log(e, slo.item.getName(), e.toString());
						   continue;
						}
						Set<MIRStoreConnection> storeConnections = storeModel.getStoreConnections();
						for(MIRStoreConnection storeConnection : storeConnections)
						{
							// get 'Connection Dxp Id : we stored some ID in the Stereotype
							String connectionLibraryId = storeConnection.getStereotype();
							// A non-empty stereotype names a library connection; ids missing from
							// connectionsByLibraryId are skipped.
							if(!connectionLibraryId.isEmpty())
							{
						      SpotfireLibraryObject connSlo = connectionsByLibraryId.get(connectionLibraryId);
							   if(connSlo != null)
								{
	                              MIRStoreContent connContent = connSlo.modelContent;
	                              boolean semantic = false;
	                              // A connection that is already a supplier was imported for an
	                              // earlier document. Example: documents A and B both use
	                              // connection C; for A the count is 0, so C is imported and
	                              // linked; for B the count is 1, so only the link is made.
	                              int supplierSize = connContent.getSupplierOfConnectionCount();
	                              if (supplierSize>0)
	                              {
	                                 semantic = true;
	                              }
	                              if (!semantic)
	                              {
	                                 importConnection(connSlo);
	                              }
	                              MIRConnection connection = createConnection(connContent, slo.modelContent, storeConnection.getName());
	                              connection.setMatchingRule((short) 0);
								}
							}
							else if (selectedLocalConnections.contains(slo.item.getId()))
							{
	                     MIRStoreContent connContent = createLocalConnection(slo.item, storeConnection);
	                     // Uses the XMI file's modification time as the model key of the new local
	                     // connection.
	                     connContent.setModelKey(MIRBridgeLib.getLastModificationTime(localFile));
	                     MIRConnection connection = createConnection(connContent, slo.modelContent, storeConnection.getName());
	                     connection.setMatchingRule((short) 0);
							}
						}
					}
					else
					{
						contentToDelete.add(slo.modelContent);
					}
				}
			}
			// Failed documents are deleted here, after the loop, and not while the connections are
			// being iterated.
			for(MIRStoreContent storeContent : contentToDelete)
			{
				storeContent.delete();
			}
			// Remove all non positive 'connection' models
			Collection<SpotfireLibraryObject> vModelsAll = connectionsByLibraryId.values();
			// Connection contents that no document ended up using as supplier are deleted, so only
			// connections in use stay in the model.
			for(SpotfireLibraryObject slo : vModelsAll)
			{
	         int supplierSize = slo.modelContent.getSupplierOfConnectionCount();
	         boolean semantic = false;
	         semantic = (supplierSize > 0);
	         if (!semantic)
	         {
	            slo.modelContent.delete();
	         }
			}
			// Strips folders that the deletions left without content before the summarizer runs
			// over the final model.
			MIRBridgeLib.stripUnusedFolders(repositoryModel);
			MIRBiSummarizer biSummarizer = new MIRBiSummarizer();
			biSummarizer.run(repositoryModel, this.xmiManager);
		} finally {
		   if (backupStorage != null) {
		      backupStorage.writeIndex();
		   }
		}
		return repositoryModel;
	}
	
	 /**
	  * Sets the file's last-modified time to the item's modified time; a null calendar leaves the
	  * file unchanged.
	  */
	 private static void setModificationTime(File file, Item item) {
         Calendar cal = item.getModified();
	     if (cal != null)
	     {
	    	 file.setLastModified(cal.getTimeInMillis());
	     }
	}

	private static final short[] SPARSE_LOADING_ELEMENT_TYPES = {2, 216};
}
