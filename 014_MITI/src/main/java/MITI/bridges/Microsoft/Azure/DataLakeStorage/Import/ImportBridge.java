/*
 * Imports the folder and file tree of an Azure Data Lake Storage account into a directory
 * structure model, covering Gen2 accounts addressed by abfs URLs and non-Gen2 accounts addressed
 * by adl URLs. Each of run, test and browse picks its path by whether the Gen2 account option is
 * present, resolves credentials from the Secret or the cloud identity token, and builds a
 * DataLakeServiceClient. createOptions turns the same options into ImportOptions and a Hadoop
 * Configuration whose auth keys follow the same auth-type detection as the client. During run,
 * loadMetadata walks the tree through Hadoop and reads per-file properties through the shared
 * client. The options, the client, the config and the directory builder are shared instance state,
 * so the entry points must set them in the order shown before the walk starts.
 */
package MITI.bridges.Microsoft.Azure.DataLakeStorage.Import;

import MITI.MIRException;
import MITI.bridges.Microsoft.Azure.BlobStorage.Import.AzureImportBridge;
import MITI.bridges.Microsoft.Azure.BlobStorage.Import.ImportBridgeCustomTokenProvider;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cloudidentity.CloudIdentityToken;
import MITI.bridges.filesystem.DirectoryStructureBuilder;
import MITI.bridges.filesystem.mimb.cache.CacheManager;
import MITI.bridges.filesystem.processor.FileSystemProcessor;
import MITI.bridges.filesystem.walker.FilesIterator;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM;
import MITI.messages.MIRMicrosoftAzureDataLakeStorage.MBI_MSAZDLS;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRObject;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;

import com.azure.core.http.rest.PagedIterable;
import com.azure.identity.DefaultAzureCredentialBuilder;
import com.azure.storage.common.StorageSharedKeyCredential;
import com.azure.storage.file.datalake.DataLakeFileClient;
import com.azure.storage.file.datalake.DataLakeFileSystemClient;
import com.azure.storage.file.datalake.DataLakeServiceClient;
import com.azure.storage.file.datalake.DataLakeServiceClientBuilder;
import com.azure.storage.file.datalake.models.FileSystemItem;
import com.azure.storage.file.datalake.models.ListFileSystemsOptions;
import com.azure.storage.file.datalake.models.ListPathsOptions;
import com.azure.storage.file.datalake.models.PathItem;
import com.azure.storage.file.datalake.models.PathProperties;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.hadoop.conf.Configuration;

/**
 * Microsoft Azure Data Lake Storage import bridge.
 *
 */
public class ImportBridge extends AzureImportBridge<DataLakeServiceClient, DataLakeFileSystemClient, DataLakeFileClient> {
	
	private static final String AZURE_ADL_SCHEMA = "adl";
	private static final String AZURE_ADL_SUFFIX = ".azuredatalakestore.net";
	
	/**
	 * Both ABFS schemes are accepted by root dir syntax validation; only the plain one is used
	 * when building folder native ids and glob expansion.
	 */
	private static final String AZURE_ABFS_SCHEMA = "abfs";
	private static final String AZURE_ABFS_SCHEMA2 = "abfss";

	/**
	 * Appended to the account name to form the service host, e.g. "acct" gives
	 * "acct.dfs.core.windows.net".
	 */
	private static final String  AZURE_DFS_STORAGE_DEFAULT_ENDPOINT_ZONE = ".dfs.core.windows.net";

	/**
	 * When this token appears in the Gen2 miscellaneous parameter, run clears doFilePropsImport,
	 * which turns off the per-file property requests.
	 */
	private static final String	 MISCELLANEOUS_DO_FILE_PROPERTIES_IMPORT = "-properties.skip"; // skip properties import

	/**
	 * Filled by createOptions and processRootDirParameter, then read by loadMetadata and run to
	 * find the root and additional paths.
	 */
	private ImportOptions imvOptions = new ImportOptions();
	/**
	 * Reset from the options at the start of run, test and browse, so it reflects the call in
	 * progress.
	 */
	private boolean imvIsGen2 = false;
	/**
	 * Checked for every file during the walk; when false, getFileProperties returns null without
	 * contacting the service.
	 */
	private boolean doFilePropsImport = true; 
	
	/**
	 * Rebuilt by every entry point and by createOptions; getFileProperties reads it during the
	 * walk, so it must be set before loadMetadata runs.
	 */
	DataLakeServiceClient imvDlsClient = null;
	
	/**
	 * Masks a credential for debug logs. Over 15 characters it keeps the first 3 and the last 2,
	 * so "abcdefghijklmnopqrst" logs as "abc...st". At 13 to 15 it keeps one character at each
	 * end. Any shorter non-empty value becomes ten asterisks, and null or empty logs as "null".
	 */
	String hideToken (String iToken) {
		if ((iToken != null) && ! (iToken.isEmpty())) {
			if (iToken.length() > 15) {
				return  (iToken.substring(0, 3) + "..."+ iToken.substring(iToken.length() - 2,  iToken.length()))  ;
			} else if (iToken.length() > 12 ) {
				return  (iToken.substring(0, 1) + "..."+ iToken.substring(iToken.length() - 1,  iToken.length()))  ;				
			}else {
				return "**********" ;
			}
		} else return "null" ;
	}
	
	/**
	 * Picks the credential string the client builder and auth detection will use. A non-empty
	 * Secret always wins. Otherwise the cloud identity token is parsed and reduced to its access
	 * token and its expiry joined by a newline. With neither present it throws, so callers never
	 * get back a null or empty key.
	 */
	String retreiveAccessKey(String iSecret, String iCloudIdentityToken) throws MIRException {
		
		// log found secret and cloud identity token 
		if ((iSecret != null) && (! iSecret.isEmpty())) {
	        BLIB.DBG_DEBUG.log(String.format("Found bridge authentication parameter Secret : '%s'", hideToken(iSecret)));
		}
		if ((iCloudIdentityToken != null) && (! iCloudIdentityToken.isEmpty())) {
	        BLIB.DBG_DEBUG.log(String.format("Found Cloud Identity token. Access token : '%s'", hideToken(iCloudIdentityToken)));
		}
		
		// Secret is the default; it is replaced only in the cloud identity branch below.
		String authToken = iSecret;
		
		if ((authToken != null) && (! authToken.isEmpty())) {
	        BLIB.DBG_DEBUG.log(String.format("Use bridge authentification parameter Secret : '%s'",hideToken(iSecret))) ;
		} else if ((iCloudIdentityToken != null) && (! iCloudIdentityToken.isEmpty())) {		
			BLIB.DBG_DEBUG.log(String.format("Use Cloud Identity token. Access token : '%s'", hideToken(iCloudIdentityToken)));
			CloudIdentityToken token = new CloudIdentityToken(iCloudIdentityToken);
			// The "token\nexpiry" shape is what later auth-type detection and ReadymadeAccessToken
			// receive.
			authToken =  token.getCredentials(CloudIdentityToken.Credential.ACCESS_TOKEN) + "\n"+  token.getCredentials(CloudIdentityToken.Credential.EXPIRE) ;
		} else {
			throw new 	MIRException("Can not get authentication method. Should be bridge authentication parameter 'Secret' or 'Cloud Identity token'");
		}
		return authToken;
	}
	
 	protected DataLakeServiceClient createDlsClient(String iDefEnpointZone, String iAccount, String iAccessKey) throws MIRException {

		DataLakeServiceClient dlsClient = null;
		String endpoint = String.format(Locale.ROOT, "https://" + iAccount + iDefEnpointZone);
		
		// Filled only by parseAccessKey in the managed identity and token request cases; otherwise
		// left empty.
		StringBuilder tenantID = new StringBuilder();
		StringBuilder clientID = new StringBuilder();
		StringBuilder clientSecret = new StringBuilder();
						
		 switch (AzureImportBridge.detectAuthType(iAccessKey)) {
		 
		 case eatAccessKey : 
			 dlsClient = new DataLakeServiceClientBuilder().endpoint(endpoint)
			                .credential(new StorageSharedKeyCredential(iAccount, iAccessKey))
			                .buildClient();
			 break;
		 case  eatSharedSignature :
			 // A shared access signature is sent as part of the URL rather than as a credential
			 // object.
			 dlsClient = new DataLakeServiceClientBuilder().endpoint(endpoint+ "/" + iAccessKey).buildClient();
			 break;
			 
		 case eatManagedIdentity :
			// Only the client id parsed from the key is used here; tenant and secret are ignored
			// for managed identity.
			parseAccessKey (iAccessKey,tenantID, clientID, clientSecret) ;						
			dlsClient = new DataLakeServiceClientBuilder().endpoint(endpoint)
				       	.credential(new DefaultAzureCredentialBuilder().managedIdentityClientId(clientID.toString()).build())
				         .buildClient();
			 break;
			 
		 case eatAccessToken :
			 // Turns each escaped two-backslash-n sequence in the option value into a real newline
			 // before the token is parsed.
			 String token = iAccessKey.replace("\\\\n","\n") ;
			 CloudIdentityToken cloudIdentityToken = new CloudIdentityToken(token);
			 String ACCESS_TOKEN = cloudIdentityToken.getCredentials(CloudIdentityToken.Credential.ACCESS_TOKEN) + "\n"+ cloudIdentityToken.getCredentials(CloudIdentityToken.Credential.EXPIRE) ;
			 
			 // The expiry is read as epoch milliseconds; a non-numeric value makes Long.parseLong
			 // throw NumberFormatException, which is not wrapped.
			 ReadymadeAccessToken readymadeToken = new ReadymadeAccessToken(ACCESS_TOKEN,"\\n");
			 dlsClient = new DataLakeServiceClientBuilder().endpoint(endpoint)
							.credential(new ImportBridgeTokenCredential(readymadeToken.getAccessToken(), 
									OffsetDateTime.ofInstant(Instant.ofEpochMilli(Long.parseLong(readymadeToken.getAccessTokenExpired())), ZoneId.systemDefault())))	
							 .buildClient(); 
			 break;
			 
		 // Requests an OAuth2 token from tenant, client id and secret at client-build time, so the
		 // credential carries a fixed token and its expiry time.
		 case eatAccessTokenRequest : 
			 try {
				parseAccessKey (iAccessKey,tenantID, clientID, clientSecret) ;
				
				@SuppressWarnings("deprecation")
				ImportBridgeCustomTokenProvider accessTokenProvider=new ImportBridgeCustomTokenProvider(tenantID.toString(),clientID.toString(),clientSecret.toString());
				
				dlsClient = new DataLakeServiceClientBuilder().endpoint(endpoint)
						.credential(new ImportBridgeTokenCredential(accessTokenProvider.getAccessToken(),
									OffsetDateTime.ofInstant(Instant.ofEpochMilli(accessTokenProvider.getExpiryTime().getTime()), ZoneId.systemDefault())))	
						.buildClient(); 
			}
			catch (Exception e) {   throw new  MIRException("Can not get OAuth2 access token:'" + e.getMessage() + "'",e); }
			 break;		 
		 // The key already has the "token\nexpiry" shape produced by retreiveAccessKey, so it is
		 // passed on without re-parsing.
		 case eatAccessTokenCloudIdentity :

			 ReadymadeAccessToken readymadeTokenCloudIdentity = new ReadymadeAccessToken(iAccessKey,"\\n");
			 dlsClient = new DataLakeServiceClientBuilder().endpoint(endpoint)
						.credential(new ImportBridgeTokenCredential(readymadeTokenCloudIdentity.getAccessToken(), 
								OffsetDateTime.ofInstant(Instant.ofEpochMilli(Long.parseLong(readymadeTokenCloudIdentity.getAccessTokenExpired())), ZoneId.systemDefault())))	
							.buildClient(); 
			 break;
			 
		 case eatUnknown : 	throw new  MIRException("Unsupported authentication token:'" + hideToken(iAccessKey) + "'");
		 }

		 return dlsClient;
	}

 	// split the ';'-separated root dir parameter into the main and the additional root folder paths
 	private void processRootDirParameter(DataLakeServiceClient iDlsClient,String iAccount, String iAccessKey, String iRootDir, String iDefEnpointZone) throws MIRException {
		
  		// Failures here are only logged, so imvOptions may keep an earlier root path and callers
  		// carry on.
  		try {
  	        // A bare "*" means all containers; it is replaced by the expanded list from the
  	        // client, which is why the client must exist before this call.
  	        if (iRootDir.trim().equals("*")) {
  				
  				// expand 'glob' to actual container 
  	        	iRootDir = expandGlobInRootDir(iDlsClient, iAccount, iAccessKey, iRootDir,  AZURE_ABFS_SCHEMA, iDefEnpointZone); 
  			}
  	        
  			// Holds every entry after the first; entries keep their order from the parameter.
  			ArrayList<String> list = new ArrayList<String>();
  			
  			int i = 0;
  			if (iRootDir.contains(";")) {
  				for (String dir : iRootDir.split(";")) {
  					i++;
  					if (i == 1) {
  						this.imvOptions.setFolderRootPath(dir + "/");
  					} else {
  						list.add(dir+ "/");
  					}
  				}
  				// Only set when ';' is present, so a single root leaves any previous additional
  				// paths untouched.
  				this.imvOptions.setAdditionalRootFolderPaths(list);
  			} else
  				this.imvOptions.setFolderRootPath(iRootDir + "/");
  			
  			// Sets the default file system on the current config; createOptions replaces config
  			// right after this call and sets the key again.
  			this.config.set("fs.defaultFS", this.imvOptions.getRootFolderPath());
  		} catch (Exception exc) {
  			BLIB.DBG_DEBUG.log("Can't process root dir parameter:' " +  exc.getMessage() + "'");
  		}
    }

	/**
	 * Walks the root path, then merges partitions, then walks the additional paths, then prints
	 * statistics. The FilesIterator must be built here because it captures directoryBuilder and
	 * config, which run and createOptions set earlier.
	 */
	protected void loadMetadata() throws MIRException {
		
		filesIterator = new FilesIterator(
				new FileSystemProcessor("MicrosoftAzureDataLakeStorage",  imvOptions.getMisc(), logger, this),
				directoryBuilder, imvOptions, config) {
			protected FileProperties getFileProperties(org.apache.hadoop.fs.Path p) {
				
				if (doFilePropsImport && (imvDlsClient != null)) {

					URI uri = p.toUri();
					String fileSystemName = uri.getUserInfo();	
					String pathName = uri.getPath();
					
					DataLakeFileClient dfc =  imvDlsClient.getFileSystemClient(fileSystemName).getFileClient(pathName);
					// A missing file or denied access surfaces as an SDK runtime exception from
					// this call, not as null.
					PathProperties props = dfc.getProperties();
					return new FileProperties(new MIRDate(Date.from(props.getCreationTime().toInstant())), 
												new MIRDate(Date.from(props.getLastModified().toInstant())), 
												props.getFileSize(), props.getMetadata());   
				} else 	return null;				
			}
		};

  		// The iterator takes a string path; additional roots are handled separately by
  		// iterateAdditionalPaths.
  		filesIterator.iterate(imvOptions.getRootFolderPath().toString());
  		mergePartitions();
  		iterateAdditionalPaths();
		filesIterator.printStatistic();
	}

	protected void createOptions(BridgeOptions iOptions) throws MIRException {
		
		// Gen2 mode is chosen by the mere presence of the Gen2 account option, not by its value.
		imvIsGen2 = iOptions.hasOption(MBI_MSAZDLS.BP_STORAGE_ACCOUNT_GEN2);
		
		String
			account = "",
			accessKey = "",
			rootDir = "";
		String 	clientID 			= "",
				clientSecret 		= "",
				authorizationEndPoint = "",
			    azStorageEndpoint = "" ;

		String auth = iOptions.getValue(MBI_MSAZDLS.BP_ROOT_DIR, false);
		
		String includeFilter          = iOptions.getValue(MBI_FILEMCOM.BP_INCLUDE_FILTER, false);
		String excludeFilter          = iOptions.getValue(MBI_FILEMCOM.BP_EXCLUDE_FILTER, false);
		String partitionsFilter       = iOptions.getValue(MBI_FILEMCOM.BP_PARTITION_FILTER, false);
		String miscellaneous          = iOptions.getValue(MBI_FILEMCOM.BP_MISCELLANEOUS, false);
		String cloudIdentityToken = "";
		String optionsAccessKey;
		// Gen2 reads the access key and leaves client id, secret and token endpoint empty; the
		// other branch reads those three and leaves the access key empty.
		if (imvIsGen2) {
			account 		        	= iOptions.getValue(MBI_MSAZDLS.BP_STORAGE_ACCOUNT_GEN2, false);
			accessKey                   = iOptions.getValue(MBI_MSAZDLS.BP_ACCESS_KEY, false);
			rootDir                    = iOptions.getValue(MBI_MSAZDLS.BP_ROOT_DIR, false);
			cloudIdentityToken = 		iOptions.getValue(MBI_MSAZDLS.BP_SECRET_AZURE_ACCESS_TOKEN, false);

			// authorizationEndPoint is still its initial empty string in this branch, so the
			// stored value is "@" followed by the account, e.g. "@acct".
			optionsAccessKey = authorizationEndPoint.trim() + "@" + account;
		} else {			
			account = iOptions.getValue(MBI_MSAZDLS.BP_STORAGE_ACCOUNT, false);
			accessKey = "";
			clientID                   = iOptions.getValue(MBI_MSAZDLS.BP_CLIENT_ID, false);
			clientSecret               = iOptions.getValue(MBI_MSAZDLS.BP_CLIENT_KEY, false);
			authorizationEndPoint      = iOptions.getValue(MBI_MSAZDLS.BP_TOKEN_ENDPOINT, false);
			rootDir                    = iOptions.getValue(MBI_MSAZDLS.BP_ROOT_DIR, false);	
			cloudIdentityToken = 		iOptions.getValue(MBI_MSAZDLS.BP_SECRET_AZURE_ACCESS_TOKEN, false);

			optionsAccessKey = account;
		}	
		// check 'Secret' and 'Cloud ID token' bridge parameters
		 accessKey = retreiveAccessKey(accessKey,cloudIdentityToken) ;
	
		// validate root dir after 'Secret' and 'Cloud ID token' analizing due to 'root dir' could contains 'glob' 
		if (rootDir.isEmpty()) rootDir = "*";
		// The zone comes from the root dir when it names one; otherwise the default DFS zone is
		// used.
		String endPointZone = defEndPointZone(rootDir,AZURE_DFS_STORAGE_DEFAULT_ENDPOINT_ZONE);
		// The client is built before the root dir is processed because a "*" root needs it to list
		// containers.
		imvDlsClient = createDlsClient(endPointZone,account,accessKey);
		
		processRootDirParameter(imvDlsClient, account, accessKey,rootDir, endPointZone);
		
		// A fresh Configuration replaces the one processRootDirParameter wrote to, so every key
		// below starts from defaults.
		config = new Configuration();
		// Spaces are encoded as %20 so the root path parses as a URI, e.g. "my dir" becomes
		// "my%20dir".
		config.set("fs.defaultFS", imvOptions.getRootFolderPath().replace(" ", "%20"));

		// These adl OAuth2 keys are set in both modes; in Gen2 mode their client id, credential
		// and refresh URL are empty strings.
		config.set("fs.adl.oauth2.access.token.provider.type", "ClientCredential");
		config.set("fs.adl.oauth2.client.id", clientID);
		config.set("fs.adl.oauth2.credential", clientSecret);
		config.set("fs.adl.oauth2.refresh.url", authorizationEndPoint);
		
		// Mirrors the auth-type switch in createDlsClient so that Hadoop's ABFS driver and the SDK
		// client authenticate the same way.
		if (imvIsGen2) {
			StringBuilder tenantID = new StringBuilder();
			StringBuilder clientID2 = new StringBuilder();
			StringBuilder clientSecret2 = new StringBuilder();
			
			switch (AzureImportBridge.detectAuthType(accessKey)) {
			
			case eatAccessKey : 
		        BLIB.DBG_DEBUG.log("Use authentification: 'Shared key'") ;
		        // The key name joins account and zone, e.g.
		        // "fs.azure.account.key.acct.dfs.core.windows.net".
		        config.set("fs.azure.account.key." + account + endPointZone, accessKey);
				break;
				
			case eatSharedSignature: {
				    BLIB.DBG_DEBUG.log("Use authentification: 'Shared access signature' (SAS)");		
				    config.set("fs.azure.account.auth.type", "SAS");
				 	// A leading "?" is stripped, so "?sv=x" and "sv=x" are stored the same.
				 	config.set("miti.import.bridge.auth.sas.token", accessKey.startsWith("?") ? accessKey.substring(1) : accessKey);
				 	config.set("fs.azure.sas.token.provider.type", "MITI.bridges.Microsoft.Azure.DataLakeStorage.Import.ImportBridgeSASTokenProvider");
				 	break;
			}
			case eatManagedIdentity : {
				parseAccessKey(accessKey, tenantID, clientID2, clientSecret2);
		        BLIB.DBG_DEBUG.log("Use authentification: 'Managed Identity' (MSI). " + "Tenant ID = '" + tenantID.toString() + "'. Client ID = '" + clientID2.toString() + "'");
		        // Managed identity uses the JSSE SSL mode and Hadoop's MSI token provider, with
		        // tenant and client id from the parsed key.
		        config.set("fs.azure.ssl.channel.mode", "Default_JSSE");
		        config.set("fs.azure.account.oauth.provider.type", "org.apache.hadoop.fs.azurebfs.oauth2.MsiTokenProvider");
				config.set("fs.azure.account.auth.type", "OAuth");
				config.set("fs.azure.account.oauth2.msi.tenant", tenantID.toString());
				config.set("fs.azure.account.oauth2.client.id", clientID2.toString()); 
		        break;
			}

			case eatAccessToken : {
				 // Same unescape and parse as in createDlsClient, so the Hadoop side and the SDK
				 // side see the same token and expiry.
				 String token = accessKey.replace("\\\\n","\n") ;
				 CloudIdentityToken cloudIdentityToken2 = new CloudIdentityToken(token);
				 String ACCESS_TOKEN = cloudIdentityToken2.getCredentials(CloudIdentityToken.Credential.ACCESS_TOKEN) + "\n"+ cloudIdentityToken2.getCredentials(CloudIdentityToken.Credential.EXPIRE) ;
				 
				 ReadymadeAccessToken readymadeToken = new ReadymadeAccessToken(ACCESS_TOKEN,"\\n");

			     config.set("fs.azure.account.auth.type", "Custom");
			     config.set("fs.azure.account.oauth.provider.type", "MITI.bridges.Microsoft.Azure.BlobStorage.Import.ImportBridgeCustomTokenProvider");
			     config.set("miti.azure.oauth2.access.token", readymadeToken.getAccessToken());
			     config.set("miti.azure.oauth2.access.token.expired", readymadeToken.getAccessTokenExpired());
			     break;
	        }

			case eatAccessTokenRequest : {
				// Only tenant, client id and secret go into the config; the custom provider must
				// fetch the token itself.
				parseAccessKey(accessKey, tenantID, clientID2, clientSecret2) ;
			     config.set("fs.azure.account.auth.type", "Custom");
			     config.set("fs.azure.account.oauth.provider.type", "MITI.bridges.Microsoft.Azure.BlobStorage.Import.ImportBridgeCustomTokenProvider");
			     config.set("miti.azure.oauth2.tenant.id", tenantID.toString());
			     config.set("miti.azure.oauth2.client.id", clientID2.toString());
				 config.set("miti.azure.oauth2.client.secret", clientSecret2.toString());	 
			    break;  // token request flow
	        }
	        
			case eatAccessTokenCloudIdentity : {
				ReadymadeAccessToken readymadeTokenCloudIdentity = new ReadymadeAccessToken(accessKey,"\\n");
			     config.set("fs.azure.account.auth.type", "Custom");
			     config.set("fs.azure.account.oauth.provider.type", "MITI.bridges.Microsoft.Azure.BlobStorage.Import.ImportBridgeCustomTokenProvider");
			     config.set("miti.azure.oauth2.access.token", readymadeTokenCloudIdentity.getAccessToken());
			     config.set("miti.azure.oauth2.access.token.expired", readymadeTokenCloudIdentity.getAccessTokenExpired());	
			     break;
	        }
	        // Reaching this means the key matched no known shape; the message masks it with
	        // hideToken.
	        case eatUnknown : {
	        	throw new  MIRException("Unsupported authentication token:'" + hideToken(accessKey) + "'") ;	
	        } 	
		}
		}
		
		// skip user and group metadata lookup during file system initialization
		config.set("fs.azure.skipUserGroupMetadataDuringInitialization", "true");

		String accountWithEndPointZone = account ;
        BLIB.DBG_DEBUG.log("root dir:" + rootDir);
		
		// Only the bare account name is stored; no endpoint zone is appended here.
		imvOptions.setAccount(accountWithEndPointZone);	
		imvOptions.setAccessKey(optionsAccessKey);
		
		imvOptions.setMiscellaneous(miscellaneous);
			
  		imvOptions.setIncludeFilter(includeFilter);
  		imvOptions.setPartitionsFilter(partitionsFilter);
  		imvOptions.setExcludeFilter(excludeFilter);	
		// Sample size is read from the bridge options by the shared helper.
		imvOptions.setSampleSize(extractSampleSize(iOptions));

		// Runs last, after every fixed key above has been set on config.
		setHadoopConfigFromMisc(imvOptions);
	}

	@Override
	protected ImportOptions getOptions() {
		return imvOptions;
	}

	@Override
	protected Iterable<DataLakeFileSystemClient> listContainers(DataLakeServiceClient blobClient, String rootName)        throws MIRException {
		LinkedList<DataLakeFileSystemClient> containers = new LinkedList<DataLakeFileSystemClient>();
		for (FileSystemItem cont : blobClient.listFileSystems()) { 
			if (rootName != null) {
				if (rootName.equals(cont.getName())) {
					containers.add(blobClient.getFileSystemClient(cont.getName()));
				}
			} else {
				containers.add(blobClient.getFileSystemClient(cont.getName()));
			}				 
		}
		return containers;
	}
	
	@Override
	protected DataLakeFileSystemClient getContainer(DataLakeServiceClient blobClient, String containerRef) throws MIRException {
		PagedIterable<FileSystemItem> conts = blobClient.listFileSystems(new ListFileSystemsOptions().setPrefix(containerRef),null); 
		
		if (conts != null &&  conts.iterator().hasNext())	{
			return  blobClient.getFileSystemClient(conts.iterator().next().getName());
		} 
		return null;
		
	  }

	@Override
	protected DataLakeFileClient getBlob(DataLakeFileSystemClient container, String  blobRef) throws MIRException {
	    // Returns a client for the first path listed under blobRef, or null when the listing is
	    // empty.
	    PagedIterable<PathItem> blobs = container.listPaths(new ListPathsOptions().setPath(blobRef), null);
		
		if (blobs != null &&  blobs.iterator().hasNext())	{
			return  container.getFileClient(blobs.iterator().next().getName());
		} 
		return null;
	}

	/**
	 * Returns the children of one node in a mixed tree. A null node yields the container itself, a
	 * service client yields its file systems, a file system client yields its paths, and a
	 * directory path yields its direct children. A file path or any other type yields an empty
	 * list.
	 */
	protected Iterable<? extends Object> listDlsChild(String iOwner, String  iRootDir, Object iContainer, Object iNode) throws MIRException {
		
		LinkedList<Object> res = new LinkedList<Object>();  
		if (iNode == null) {res.add(iContainer) ;} 
		else if (iNode instanceof DataLakeServiceClient) {
			for (FileSystemItem cont : ((DataLakeServiceClient) iNode).listFileSystems()) { 
				res.add(((DataLakeServiceClient)iNode).getFileSystemClient(cont.getName()));
			} 
		} else if (iNode instanceof DataLakeFileSystemClient) {
			for (PathItem blob : ((DataLakeFileSystemClient) iNode).listPaths()) { 
				res.add(blob);
			} 
		}		
		else if (iNode instanceof PathItem) { 
			if (((PathItem)iNode).isDirectory()) {
				// iContainer must be the file system client that owns iNode, since the directory's
				// name is resolved relative to it; a non-recursive listing keeps this to one
				// level.
				for (PathItem subdir : ((DataLakeFileSystemClient)iContainer).listPaths(
											new ListPathsOptions().setRecursive(false).setPath(((PathItem)iNode).getName()), null)) { 
					res.add(subdir);
				}
			}
		}
			
		return res;
	}
	
	public  MIRFolder mapToFolder(String iOwner, MIRObject iStorage, Object iChild) throws MIRException {
		MIRFolder resFolder = null;
		String id = "";
		String name = "";
		String parentId = "";

		name = dlsObj2Name(iChild);

		if (! name.isEmpty()) {
			if (iStorage.isInstanceOf((short) 286)) { // root
				id = AZURE_ABFS_SCHEMA + "://" + name + "@" + iOwner + AZURE_DFS_STORAGE_DEFAULT_ENDPOINT_ZONE ;
			} else if (iStorage.isInstanceOf((short) 157)) { // folder
				id = ((MIRFolder)iStorage).getNativeId() + "/" + name;
			} else throw new MIRException(BLIB.DBG_DEBUG.getMessage("Unexpected MIRObject instance"));
			
			resFolder = new MIRFolder();
			resFolder.setName(name);
			resFolder.setNativeId(id);

		} 

		return resFolder;
	}
	
	
	/**
	 * Logs the tree below iNode as a debug outline, with one tab of indent per level. A file
	 * system client found during descent becomes the container for its own children, and recursion
	 * continues until listDlsChild returns nothing.
	 */
	void listDlsStoreTree (int level, String iOwner, String  iRootDir, DataLakeFileSystemClient iContainer, Object iNode) throws MIRException {
		
	    String ndt = "";
		for (int i = 0; i < level; i++) {ndt += "\t";};
		BLIB.DBG_DEBUG.log(ndt + dlsObj2Name(iNode));
		for ( Object obj : listDlsChild(iOwner, iRootDir, iContainer, iNode) ) {
			listDlsStoreTree (level +1, iOwner,  iRootDir,  (obj instanceof DataLakeFileSystemClient) ? (DataLakeFileSystemClient)obj : iContainer, obj) ; 
		}				 		
	}	

	
	/**
	 * Performs the full import. For Gen2 accounts it first resolves credentials, builds the client
	 * and checks the root dir's syntax and existence. It then initializes options, logs DNS
	 * lookups for every root, sets up the cache and directory builder, walks the tree and returns
	 * the merged directory model.
	 */
	public MIRDirectoryStructureModel run(BridgeOptions iOptions, MIRMixManager iManager) throws MIRException {
		BLIB.DBG_DEBUG.log("Started Microsoft Azure Data Lake Storage multi-model bridge");

		MiscParams misc = null;
		imvIsGen2 = iOptions.hasOption(MBI_MSAZDLS.BP_STORAGE_ACCOUNT_GEN2);
						
		if (imvIsGen2) {
			String
				account = iOptions.getValue(MBI_MSAZDLS.BP_STORAGE_ACCOUNT_GEN2, false),
			    accessKey = iOptions.getValue(MBI_MSAZDLS.BP_ACCESS_KEY, false),
			    rootDir                    = iOptions.getValue(MBI_MSAZDLS.BP_ROOT_DIR, false).replace(" ", "%20"),
			    miscellaneous          = iOptions.getValue(MBI_FILEMCOM.BP_MISCELLANEOUS, false).trim(),
			    cloudIdentityToken = 	iOptions.getValue(MBI_MSAZDLS.BP_SECRET_AZURE_ACCESS_TOKEN, false);
		
		
			// check 'Secret' and 'Cloud ID token' bridge parameters
			 accessKey = retreiveAccessKey(accessKey,cloudIdentityToken) ;
			 // misc is parsed only in the Gen2 branch, so for non-Gen2 accounts it stays null and
			 // the cache-clear and skip-properties tokens below have no effect.
			 misc = MiscParams.parse(miscellaneous);
	        
				logAuthType (accessKey);
				
		        String endPointZone = defEndPointZone(rootDir,AZURE_DFS_STORAGE_DEFAULT_ENDPOINT_ZONE);
		        imvDlsClient = createDlsClient(endPointZone,account,accessKey);				
					
		        // Syntax is checked before existence so a malformed URL fails with a syntax error
		        // rather than a lookup error.
		        validateRootDirSyntax(account, rootDir, new String[] {AZURE_ABFS_SCHEMA,AZURE_ABFS_SCHEMA2}, endPointZone);
				validateRootDirExistence(imvDlsClient, rootDir, endPointZone);
		}
	
		// After init, getOptions supplies the root and additional folder paths read below.
		init(iOptions);

		List <String> allRootDirs = new ArrayList<String>();
		allRootDirs.add(getOptions().getRootFolderPath()) ;
		allRootDirs.addAll( getOptions().getAdditionalRootFolderPaths()) ;
		
		URI rootHostUri ;
		// Purely diagnostic: a host that does not resolve is logged and the import continues.
		for (int t = 0; t < allRootDirs.size(); t++) {
			try {
				rootHostUri = new  URI(allRootDirs.get(t));
				BLIB.DBG_DEBUG.log("Resolved IP address by RootDir: '" + allRootDirs.get(t) + "' -> " + InetAddress.getByName(rootHostUri.getHost()).getHostAddress());
			} catch (Exception exc) {
				BLIB.DBG_DEBUG.log("Can't resolved IP address by RootDir: '" + allRootDirs.get(t) + "' -> " +  exc.getMessage() );
			} 	
		}
		
		manager = iManager;
		
		if (misc != null && misc.contains("-cache.clear"))
			MIMBCache.setResetXmiCache(true);
		
        // The token check is a containment test on the parsed miscellaneous parameters.
        if (misc != null && misc.contains(MISCELLANEOUS_DO_FILE_PROPERTIES_IMPORT)) this.doFilePropsImport = false;
        
        cache = new MIMBCache("MicrosoftAzureDataLakeStorageBridge", fileSystemUniqueId, 8,
				                                                                       0);
		
		// Must be created before loadMetadata, whose FilesIterator is handed this builder.
		directoryBuilder = new DirectoryStructureBuilder (getCacheManager(), generateMetadataOrigin(), imvOptions.getRootElementName(), imvOptions) {
			
			 @Override
			 protected MIRFolder createFolder(String iName, int iLevel) {
				  MIRFolder result = super.createFolder(iName, iLevel);
				  // Level 0 is the top of each root, so those folders are typed CONTAINER and
				  // everything below them FOLDER.
				  result.setNativeType(((iLevel == 0)) ? "CONTAINER" : "FOLDER") ;
			      return result;
			  }
			 
			// Keeps the raw Azure path segment as the display name instead of any reformatting the
			// base builder would apply.
			protected  String  getFolderDispalyName (String iName, int aLevel) {return iName ;} // use AZURE path syntax
			
		  };
		
		// Partition merging, fake-root building and statistics depend on the tree loaded here, so
		// they must follow it.
		loadMetadata();
		directoryBuilder.mergePartitionedModels();
		directoryBuilder.buildFakeRootFolder();
		CacheManager.printStatistic(getOptions().isIncementalDebugMode() ? directoryBuilder.getDirectory() : null);
		return directoryBuilder.getDirectory();
	}

	/**
	 * Checks connectivity and returns true when the root can be reached. IOExceptions are wrapped
	 * in MIRException, and other failures, such as validation errors, propagate as thrown.
	 */
	public boolean test(BridgeOptions options) throws MIRException {
		// The Gen2 flag is assigned and tested in one step.
		if ( imvIsGen2 = options.hasOption(MBI_MSAZDLS.BP_STORAGE_ACCOUNT_GEN2)) {
			 String
         		account = options.getValue(MBI_MSAZDLS.BP_STORAGE_ACCOUNT_GEN2, false),
              	accessKey = options.getValue(MBI_MSAZDLS.BP_ACCESS_KEY, false),
                rootDir = options.getValue(MBI_MSAZDLS.BP_ROOT_DIR, false).replace(" ", "%20"),
                cloudIdentityToken = 		options.getValue(MBI_MSAZDLS.BP_SECRET_AZURE_ACCESS_TOKEN, false);
		
			 // check 'Secret' and 'Cloud ID token' bridge parameters
			 accessKey = retreiveAccessKey(accessKey,cloudIdentityToken) ;
        		
			 logAuthType (accessKey);
			
			String endPointZone = defEndPointZone(rootDir,AZURE_DFS_STORAGE_DEFAULT_ENDPOINT_ZONE);
			imvDlsClient = createDlsClient(endPointZone,account,accessKey);
			
			validateRootDirSyntax(account, rootDir, new String[] {AZURE_ABFS_SCHEMA,AZURE_ABFS_SCHEMA2}, endPointZone);
			validateRootDirExistence(imvDlsClient, rootDir, endPointZone);
			
			try {
				init(options);
	
				org.apache.hadoop.fs.FileSystem fs = org.apache.hadoop.fs.FileSystem.get(config);
				BLIB.DBG_DEBUG.log("RootFolderPath: '" + getOptions().getRootFolderPath() + "'");
				// Throws an IOException, wrapped below, when the root path does not exist or is
				// not accessible.
				fs.getFileStatus(new org.apache.hadoop.fs.Path(getOptions().getRootFolderPath()));
				
				return true;
			} catch (IOException exc) {
				throw new MIRException(exc);
			}
		} else {  // non-Gen2 storage account
			 String
				  account = options.getValue(MBI_MSAZDLS.BP_STORAGE_ACCOUNT, false),
				  rootDir = options.getValue(MBI_MSAZDLS.BP_ROOT_DIR, false),
				  accessKey = options.getValue(MBI_MSAZDLS.BP_CLIENT_KEY, false);
																
			 final String 
	            dls_storage = account, 
	            dls_account = account +  AZURE_ADL_SUFFIX,
				storageRootUrl = AZURE_ADL_SCHEMA + "://" + dls_account + "/";
			 // A root dir that does not mention the account is discarded in favor of "*", i.e. all
			 // containers.
			 if (rootDir.isEmpty() || ! rootDir.contains(dls_storage)) rootDir = "*";

		        String endPointZone = defEndPointZone(rootDir,AZURE_DFS_STORAGE_DEFAULT_ENDPOINT_ZONE);
		        
			 imvDlsClient = createDlsClient(endPointZone,account,accessKey);
		     processRootDirParameter(imvDlsClient, account, accessKey,rootDir, endPointZone);
			try {
				init(options);
		
				Configuration hadoopConfig = new Configuration(config ) ;
				org.apache.hadoop.fs.FileSystem fs = org.apache.hadoop.fs.FileSystem.get(hadoopConfig);
				// Listing the store root is the connectivity check; the returned entries are not
				// inspected.
				org.apache.hadoop.fs.FileStatus[] res = fs.listStatus(new org.apache.hadoop.fs.Path(storageRootUrl));
				return true;
	
			} catch (IOException exc) {
				throw new MIRException(exc);
			}
		}
	}

	public MIRDirectoryStructureModel browse(String iPath, BridgeOptions options) throws MIRException {
		
		String account = "";
		
		imvIsGen2 = options.hasOption(MBI_MSAZDLS.BP_STORAGE_ACCOUNT_GEN2);
		if (imvIsGen2) {
			 String
       		account2 = options.getValue(MBI_MSAZDLS.BP_STORAGE_ACCOUNT_GEN2, false),
            accessKey = options.getValue(MBI_MSAZDLS.BP_ACCESS_KEY, false),
            rootDir = options.getValue(MBI_MSAZDLS.BP_ROOT_DIR, false).replace(" ", "%20"),
            cloudIdentityToken = 		options.getValue(MBI_MSAZDLS.BP_SECRET_AZURE_ACCESS_TOKEN, false);		
			account = account2;
			
			 // check 'Secret' and 'Cloud ID token' bridge parameters
			accessKey = retreiveAccessKey(accessKey,cloudIdentityToken) ;
		
			logAuthType (accessKey);
					   
			String endPointZone = defEndPointZone(rootDir,AZURE_DFS_STORAGE_DEFAULT_ENDPOINT_ZONE);
			imvDlsClient = createDlsClient(endPointZone,account,accessKey);	

			 MIRDirectoryStructureModel resModel = new MIRDirectoryStructureModel();
			 resModel.setName(AZURE_ABFS_SCHEMA + "://");
			 resModel.setNativeId("*");
			 resModel.setImportDate(MIRDate.getCurrentDate());
			 MIRMetadataOrigin metadataOrigin = generateMetadataOrigin();
			 metadataOrigin.setProfileId(ProfileIds.FILE_SYSTEM__DIRECTORY);
			 resModel.addMetadataOrigin(metadataOrigin);
 
			 // browseStore fills resModel in place from the live client.
			 browseStore(imvDlsClient, resModel, account, accessKey, 30_000L, 0) ;

			 return resModel;
		} else {
			String
				  account2 = options.getValue(MBI_MSAZDLS.BP_STORAGE_ACCOUNT, false),
				  rootDir = options.getValue(MBI_MSAZDLS.BP_ROOT_DIR, false),
				  accessKey = options.getValue(MBI_MSAZDLS.BP_CLIENT_KEY, false);
			account = account2;
	        
	        final String 
	            dls_account = account,
	            storageRootUrl = AZURE_ADL_SCHEMA + "://";
	        // Same fallback as in test: a root dir without the account name becomes "*".
	        if (rootDir.isEmpty() || ! rootDir.contains(dls_account)) rootDir = "*";

	        String endPointZone = defEndPointZone(rootDir,AZURE_DFS_STORAGE_DEFAULT_ENDPOINT_ZONE);
	        
			imvDlsClient = createDlsClient(endPointZone,account,accessKey);
		     processRootDirParameter(imvDlsClient, account, accessKey,rootDir, endPointZone);
			
			init(options);
			try {
	
				MIRDirectoryStructureModel resModel = new MIRDirectoryStructureModel();				
				resModel.setName("adl://");
				resModel.setImportDate(MIRDate.getCurrentDate());
				MIRMetadataOrigin metadataOrigin = generateMetadataOrigin();
				metadataOrigin.setProfileId(ProfileIds.FILE_SYSTEM__DIRECTORY);
				resModel.addMetadataOrigin(metadataOrigin);
				Configuration hadoopConfig = new Configuration(config ) ;
				org.apache.hadoop.fs.FileSystem fs = org.apache.hadoop.fs.FileSystem.get(hadoopConfig);
				org.apache.hadoop.fs.FileStatus[] res = fs.listStatus(new org.apache.hadoop.fs.Path(storageRootUrl+account + AZURE_ADL_SUFFIX+ "/"));
				for (int i=0;i<res.length;i++) {
					MIRFolder newFolder = new MIRFolder();
					newFolder.setName(res[i].getPath().getName());
					// The native id is the entry's full adl path, while the name is its last
					// segment.
					newFolder.setNativeId(res[i].getPath().toString());
					resModel.addFolderContent(newFolder);
				}
				
				return resModel;
					
			} catch (Exception exc) {
				// Every failure in this block, including runtime exceptions, is wrapped in
				// MIRException.
				throw new MIRException(exc);
			}
		}	
	}


}
