/*
 * Provides the shared logic for importing Azure Blob and Data Lake storage: it classifies and logs
 * the credential string, wraps a ready-made token as a credential, validates and expands the
 * root-directory list, and browses the store into a directory-structure model. Subclasses supply
 * the store-specific work through five abstract hooks that list and fetch containers, blobs and
 * children and map a child to a folder. browseStore drives these hooks breadth-first: listDlsChild
 * yields the items under a node, mapToFolder turns each one into a MIRFolder attached to its
 * parent, and the new folders form the next level until the level or time limit is reached. The
 * root-directory helpers expect a ';'-separated list of scheme-prefixed URIs with the container in
 * the user-info part, or '*' for all containers.
 */
package MITI.bridges.Microsoft.Azure.BlobStorage.Import;

import MITI.MIRException;
import MITI.messages.MIRMicrosoftAzureBlobStorage.MBI_MSAZBLOB;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRObject;

import com.azure.core.credential.AccessToken;
import com.azure.core.credential.TokenCredential;
import com.azure.core.credential.TokenRequestContext;
import com.azure.core.util.Configuration;
import com.azure.identity.DefaultAzureCredentialBuilder;
import com.azure.storage.blob.BlobContainerClient;
import com.azure.storage.blob.BlobServiceClient;
import com.azure.storage.blob.BlobServiceClientBuilder;
import com.azure.storage.blob.models.BlobItem;
import com.azure.storage.file.datalake.DataLakeFileSystemClient;
import com.azure.storage.file.datalake.DataLakeServiceClient;
import com.azure.storage.file.datalake.models.PathItem;

import java.net.URI;
import java.time.OffsetDateTime;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import reactor.core.publisher.Mono;

public abstract class AzureImportBridge<T_ServiceClient, T_ContainerClient, T_BlobClient> extends MITI.bridges.filesystem.ImportBridge {
	/**
	 * Uses the same millisecond unit as the maxBrowseTime argument of browseStore, where 0 means
	 * no time limit.
	 */
	protected final static long		MAX_BROWSE_TIME_MS = 30000;	//30 sec

	/********************************************************************************************************
	 * 
	 * This function gets the EndPointZone value from URL string value
	 * @param path			- URL value
	 * @param defvalue		- Default value to return in case of inability to identify EndPointZone 
	 * @return			- EndPointZone value or default if can't be detected
	 * 	
	 */
	protected String defEndPointZone(String path, String defvalue) {
		// The default survives a null path, an unparsable URI, a URI without a host (getHost
		// returns null, so split throws) and a host with no dot, because each of these ends in the
		// catch below.
		String result = defvalue;
		try	{
			if(path != null) {
				URI	locuri = new URI(path);
				String sdlStoreName[] = locuri.getHost().split("\\.");
				if(sdlStoreName == null || sdlStoreName.length <= 1) {
					throw new MIRException("The host value:'" + locuri.getHost() + "' does not contains EndPointZone");
				}
				result = "";
				for(int ii = 1; ii < sdlStoreName.length; ii++) {
					result += "." + sdlStoreName[ii];
				}
			} 
		} catch (Exception ex) {
			BLIB.DBG_DEBUG.log("Can't define the EndPointZone by: '" + path + "' The default value would be used:'" + defvalue + "'." + ex.getMessage());
		}
		return result;
	}

	/********************************************************************************************************
	 * 
	 * Utility function to detect AuthType
	 * 
	 */

	protected enum eAuthType { eatUnknown, eatAccessKey, eatSharedSignature, eatManagedIdentity, eatAccessToken, eatAccessTokenRequest, eatAccessTokenCloudIdentity, }

	protected static eAuthType detectAuthType(String value) {
		eAuthType auth_method = eAuthType.eatUnknown;

		// The order of the tests decides the type: for example, a value that contains both '/' and
		// '-' is classified by the split rule even if it also contains a newline.
		if (value.startsWith("?") && value.contains("sig=")) {
			// This looks like a Shared Signature .
			// The value must be started with "?"
			auth_method = eAuthType.eatSharedSignature;
		}
		else if(value.equals("/")) {
			// Managed Identity for current Resource
			auth_method = eAuthType.eatManagedIdentity;
		}
		else if(value.contains("/") && value.contains("-")) {
			// Managed Identity for another resource or
			// a resource Access Token request
			String[] terms = value.split("/");
			// "tenant-id/client-id" gives two terms and means Managed Identity, while
			// "tenant/client/secret" gives three and means a token request; any other term count
			// leaves the result Unknown.
			if(terms.length == 2) {
				auth_method = eAuthType.eatManagedIdentity;
			} else if (terms.length == 3) {
				auth_method = eAuthType.eatAccessTokenRequest;
			}
		}				
		else if(value.contains("\n")) {
			// It looks like token in lines sequence (cloud identity)
			auth_method = eAuthType.eatAccessTokenCloudIdentity;
		}
		else if(value.contains("\\\\n")) {
			// It looks like token in line sequence (static token)
			auth_method = eAuthType.eatAccessToken;
		}
		else if(!value.trim().isEmpty()) {
			// This looks like an access key
			auth_method = eAuthType.eatAccessKey;
		}
		// Unknown is returned for a blank value or one that fits no rule; logAuthType has no case
		// for it and logs nothing.
		return auth_method;
	}	

	/********************************************************************************************************
	 * 
	 * Utility function to parse Access key or access fron request Access Token request
	 * 
	 */
	protected static boolean parseAccessKey(String value, StringBuilder tenantid, 
			StringBuilder clientid, StringBuilder clientsecret) {
		// Each '/'-separated term is trimmed and appended, so callers pass empty builders; missing
		// terms leave their builder untouched and the result is always true.
		String[] terms = value.split("/");
		if(tenantid != null && terms.length > 0) {
			tenantid.append(terms[0].trim());
		}
		if(clientid != null && terms.length > 1) {
			clientid.append(terms[1].trim());
		}
		if(clientsecret != null && terms.length > 2) {			
			clientsecret.append(terms[2].trim());
		}
		return true;
	}
	/********************************************************************************************************
	 * 
	 * Utility function class to parse Static or Cloud retrieved AccessToken
	 * 
	 */
	public static class ReadymadeAccessToken {
		private String imvAccessToken = null;
		private String imvAccessTokenExpired = null;

		/**
		 * Only the first two parts after the regex split are used, as token and expiry text; with
		 * fewer than two parts both stay null, and extra parts are ignored.
		 */
		public ReadymadeAccessToken(String value, String separator) {
			if(value != null) {
				String[] terms = value.split(separator);
				if(terms != null && terms.length > 1) {
					imvAccessToken = terms[0];
					imvAccessTokenExpired = terms[1];
				}		
			}
		}

		public String getAccessToken() {
			return imvAccessToken;
		}

		public String getAccessTokenExpired() {
			return imvAccessTokenExpired;
		}
	}

	/********************************************************************************************************
	 * 
	 * Utility function class to create TokenCredential to pass it to API
	 * 
	 */
	public static class ImportBridgeTokenCredential implements TokenCredential {

		private String	imvToken;
		private OffsetDateTime	imvExpire;

		/**
		 * The token and expiry are fixed at construction, so the credential never refreshes.
		 */
		public	ImportBridgeTokenCredential(String update, OffsetDateTime expired) {
			imvToken = update;
			imvExpire = expired;
		}

		@Override
		public Mono<AccessToken> getToken(TokenRequestContext request) {
			// Every request gets the same token whatever scopes the TokenRequestContext asks for.
			AccessToken	cred = new AccessToken(imvToken, imvExpire);
			return Mono.just(cred);
		}

	}

	/********************************************************************************************************
	 * 
	 * Utility function to log used authorization type
	 * 
	 */
	protected static void logAuthType(String value) {
		StringBuilder	tenantid =  new StringBuilder(); 
		StringBuilder	clientid = new StringBuilder();
		StringBuilder	clientsecret = new StringBuilder();
		// Only tenant and client IDs are logged; secrets and token bodies are masked with
		// asterisks.
		switch(detectAuthType(value))
		{
		case eatAccessKey:
			MBI_MSAZBLOB.INFO_AUTH_TYPE.log("Access key");
			break;
		case eatSharedSignature:
			MBI_MSAZBLOB.INFO_AUTH_TYPE.log("Shared access signature (SAS)"); 
			break;
		case eatManagedIdentity:  
			parseAccessKey(value, tenantid, clientid, clientsecret);
			MBI_MSAZBLOB.INFO_AUTH_TYPE.log("Managed Identity (MSI). Tenant ID = '" + tenantid.toString() + "'. Client ID = '" + clientid.toString() + "'"); 
			break;
		case eatAccessToken:  	
			// As a Java string this is four backslashes and 'n', which as a regex matches the two
			// literal backslashes plus 'n' that detectAuthType looked for.
			ReadymadeAccessToken inp_readytoken = new ReadymadeAccessToken(value, "\\\\\\\\n");		
			// The token itself is a secret and is not logged
			MBI_MSAZBLOB.INFO_AUTH_TYPE.log("Access Token:'" + (inp_readytoken.getAccessToken() != null ? "*****" : null) + "\\\\n"	+ inp_readytoken.imvAccessTokenExpired);
			break;
		case eatAccessTokenRequest:  
			parseAccessKey(value, tenantid, clientid, clientsecret);
			MBI_MSAZBLOB.INFO_AUTH_TYPE.log("Access Token by request: Tenant ID = '" + tenantid.toString() + "'. Client ID = '" + clientid.toString() + "'Client Secret = '*****'"); 
			break;
		case eatAccessTokenCloudIdentity:  
			// Here the separator is a real newline, matching the Cloud Identity detection rule.
			ReadymadeAccessToken adls_readytoken = new ReadymadeAccessToken(value, "\n");		
			// The token itself is a secret and is not logged
			MBI_MSAZBLOB.INFO_AUTH_TYPE.log("Access Token from CloudIdentity:'" + (adls_readytoken.getAccessToken() != null ? "*****" : null) + "\\n" +	adls_readytoken.imvAccessTokenExpired);
			break;
		}
	}

	/********************************************************************************************************
	 * 
	 * Utility function to convert ADLS Store object to readable name
	 * 
	 */

	protected String dlsObj2Name(Object obj)		{
		// Service clients are named by account URL, containers by container or file-system name,
		// and path or blob items by their last path segment.
		if(obj == null) {
			return "null";
		}
		else if (obj instanceof DataLakeServiceClient) {
			return ((DataLakeServiceClient)obj).getAccountUrl();
			}
		else if(obj instanceof DataLakeFileSystemClient) {
			return ((DataLakeFileSystemClient)obj).getFileSystemName();
			}
		else if(obj instanceof PathItem) {
			// "dir/sub/file.csv" gives "file.csv"; because String.split drops trailing empty
			// strings, "dir/sub/" gives "sub".
			String sdlStoreName[] = ((PathItem)obj).getName().split("/");
			return (sdlStoreName != null && sdlStoreName.length > 0) ? 
					sdlStoreName[sdlStoreName.length-1] : "";
			}
		else if(obj instanceof BlobServiceClient) {
			return ((BlobServiceClient)obj).getAccountUrl();
			}
		else if(obj instanceof BlobContainerClient) {
			return ((BlobContainerClient)obj).getBlobContainerName();
			}
		else if(obj instanceof BlobItem) {
			String sdlStoreName[] = ((BlobItem)obj).getName().split("/");
			return (sdlStoreName != null && sdlStoreName.length > 0) ? 
					sdlStoreName[sdlStoreName.length-1] : "";
			}
		// Any type not listed above maps to an empty name.
		return "";
	}

	/********************************************************************************************************
	 * 
	 * Utility function to validate root dir string syntax 
	 * 
	 * @throws MIRException
	 */
	protected void validateRootDirSyntax(String defaultRootDir, String rootDir, String[] schemes, String from) throws MIRException {
		//Ckeck the root dir only if it is set
		if(rootDir != null && !rootDir.isEmpty()) {
			if(!rootDir.equals("*")) {
				String[] rootDirs = rootDir.split(";");
				if(rootDirs != null) {
					for (String oneRootDir : rootDirs) {
						String scheme = null;
						for (String onescheme : schemes) {
							if(oneRootDir.toUpperCase().startsWith(onescheme.toUpperCase() + ":")) {
								 scheme = onescheme;
								 break;
							}
						}
						if(scheme == null) {								
							throw new MIRException(MBI_MSAZBLOB.FATAL_WRONG_ROOT_DIR_FORMAT.getMessage(oneRootDir));
						}
						
					}
				}
			}
		}
	} 
	
	/********************************************************************************************************
	 * 
	 * Utility function to validate root dir string existence in the store 
	 * 
	 * @throws MIRException
	 */
	protected void validateRootDirExistence(T_ServiceClient rootObj, String rootDir, String from) throws MIRException {
		//Ckeck the root dir only if it is set
		if(rootDir != null && !rootDir.isEmpty()) {
			if(!rootDir.equals("*")) {
				try	{
					// A check that reaches the store: each entry is parsed as a URI, its user-info
					// is treated as the container and its path, without the leading '/', as the
					// blob.
					String[] rootDirs = rootDir.split(";");
					for (String oneRootDir : rootDirs) {
						BLIB.DBG_DEBUG.log("Checking root dir:'" + oneRootDir + "'");
						URI	locuri = new URI(oneRootDir);
						String containerName = locuri.getUserInfo();
						String blobPath = locuri.getPath();
						if (blobPath.startsWith("/")) {
							blobPath = blobPath.substring(1);
						}
						T_ContainerClient container = getContainer(rootObj, containerName);
						if(container == null) {
							throw new MIRException(MBI_MSAZBLOB.FATAL_CONTAINER_DOES_NOT_EXIST.getMessage(oneRootDir));
						}
						if(blobPath != null && !blobPath.isEmpty()) {
							T_BlobClient blobClient = getBlob(container, blobPath);
							if(blobClient == null)
							{
								throw new MIRException(MBI_MSAZBLOB.FATAL_PATH_DOES_NOT_EXIST.getMessage(blobPath, oneRootDir));
							}
						}
					}
				} catch (Exception ex) {
					// Every failure, including the MIRExceptions thrown above, reaches the caller
					// wrapped in a new MIRException.
					throw new MIRException(ex);
				}
			}
		}
	}

		/******************************************************************************************
		 * 
		 * This function returns string containing substitute for * sign  
		 * to be ised in the browse rootObj
		 * 
		 */
    protected String expandGlobInRootDir(T_ServiceClient rootObj, String selectablePath, String from, String rootDir, String defaultRootDir, String dlsSdler) throws MIRException	{
    	// Only a value that is exactly "*" after trimming is expanded; any other value, including
    	// a mixed list, is returned unchanged.
    	if(rootDir != null && rootDir.trim().equals("*")) {
			rootDir = "";
			for (Object dlsCntr : listContainers(rootObj, null)) {
				rootDir += (rootDir.isEmpty() ? "" : ";") + defaultRootDir + "://" + dlsObj2Name(dlsCntr) + "@" + selectablePath + dlsSdler; 
			}
		}
		BLIB.DBG_DEBUG.log("Expanded glob * in: '" + rootDir + "'"); 
		return rootDir;
	}

    /**
     * maskContainer is passed as null by expandGlobInRootDir to list every container.
     */
    protected abstract Iterable<? extends T_ContainerClient> listContainers(T_ServiceClient rootObj, String maskContainer) throws MIRException;

    /**
     * Must return null for a missing container, because validateRootDirExistence reports failure
     * only on null.
     */
    protected abstract T_ContainerClient getContainer(T_ServiceClient rootObj, String containerName) throws MIRException;

    /**
     * Must likewise return null for a missing blob path.
     */
    protected abstract T_BlobClient getBlob(T_ContainerClient containerClient, String blobPath) throws MIRException;

    /**
     * browseStore calls this first with the service client and a null object to get root items,
     * and after that with an entry's client and object to get its children; a null result means no
     * children.
     */
    protected abstract Iterable<? extends Object> listDlsChild(String defaultRootDir, String rootDir, Object rootObj, Object dlsObj) throws MIRException;

    /**
     * May return null to skip a child: nothing is added to the model and that child is not browsed
     * further.
     */
    protected abstract MIRFolder mapToFolder(String defaultRootDir, MIRObject parent, Object dlsChild) throws MIRException;
    
/**********************************************************************************************
 * 
 * This function browses current store container
 *
 */
    public	MIRDirectoryStructureModel	browseStore(T_ServiceClient rootObj, MIRDirectoryStructureModel model, 
    		String defaultRootDir, String rootDir, long maxBrowseTime, int maxLevel) throws MIRException	{
	    BLIB.DBG_DEBUG.log("Sart browsing. Time limit:" + maxBrowseTime/1000 + "s");
	    // Elapsed time is measured from here, and maxBrowseTime of 0 turns off every timeout check
	    // below.
	    long startTime = System.currentTimeMillis();
	    // Each entry pairs a store client and store object with the MIR node that its children
	    // attach to.
	    class DlsEntry {
	    	public Object imvDlsClient;
	    	public Object imvDlsObj;
	    	public MIRObject	imvMirObj;
	    	
	    	public DlsEntry(Object dlsClient, Object dlsObj, MIRObject mirObj) {
	    		imvDlsClient = dlsClient;
	    		imvDlsObj = dlsObj;
	    		imvMirObj = mirObj;
	    	}
	    };
		//Browse sub folders level by level to create the model 
		//Level 0 items
	    LinkedList<DlsEntry> level0Items = new LinkedList<DlsEntry>();
		//Level 1 items
	    LinkedList<DlsEntry> level1Items = new LinkedList<DlsEntry>();
	    
	    //The root object is not reported as a folder in model, only its children are
	    Iterable<? extends Object>	rootobjItems = listDlsChild(defaultRootDir, rootDir, rootObj, null);
	    //Only the first root item is browsed

		level0Items.add(new DlsEntry(null, rootobjItems.iterator().next(), model));
		int browseLevel = 0;
		// maxLevel 0 means no depth limit; with maxLevel 1 only the direct children of the first
		// root item are added.
		while((maxLevel == 0 || browseLevel < maxLevel)) {
			BLIB.DBG_DEBUG.log("Sart level:" + browseLevel + ". Time left:" + (maxBrowseTime - (System.currentTimeMillis()-startTime))/1000 + "s"); 
			Iterator<DlsEntry>	itt_currLevel = level0Items.iterator();
			while(itt_currLevel.hasNext()) {
				DlsEntry current = itt_currLevel.next();
				Iterable<? extends Object>	dlsItems = 
						listDlsChild(defaultRootDir, rootDir, current.imvDlsClient, current.imvDlsObj);
				if(dlsItems != null) {
					Iterator<? extends Object>	itt_dlsItems =  dlsItems.iterator();
	
					while(itt_dlsItems.hasNext()) {
						Object dlsChildObj = itt_dlsItems.next();
						MIRFolder mirChildObj = mapToFolder(defaultRootDir, current.imvMirObj, dlsChildObj);
						if(mirChildObj != null) {
							// A parent that passes the first type check is used as the model and
							// takes addFolderContent, one that passes the second is used as a
							// folder and takes addFolderContentUniqueName, and anything else
							// aborts.
							if(current.imvMirObj.isInstanceOf((short) 286)) {
								((MIRDirectoryStructureModel)current.imvMirObj).addFolderContent(mirChildObj);
							} else if(current.imvMirObj.isInstanceOf((short) 157)) {	    	    			
								((MIRFolder)current.imvMirObj).addFolderContentUniqueName(mirChildObj);
							} else {
								throw new MIRException(BLIB.DBG_DEBUG.getMessage("Unexpected MIRObject instance"));					
							}
							// Children of the root item have no client yet, so each becomes the
							// client of its own subtree; deeper entries inherit their ancestor's
							// client.
							level1Items.add(new DlsEntry(current.imvDlsClient != null ? current.imvDlsClient : dlsChildObj, dlsChildObj, mirChildObj));   					
						}
						//check for time out
						if(maxBrowseTime != 0  && (System.currentTimeMillis() - startTime) > maxBrowseTime) {
							break;
						}
					}
				}
				if(maxBrowseTime != 0  && (System.currentTimeMillis() - startTime) > maxBrowseTime) {
					break;
				}
			}
			//check for time out
			if((maxBrowseTime != 0  && (System.currentTimeMillis() - startTime) > maxBrowseTime) || level1Items.isEmpty()) {
				break;
			}
			//switch level0Items and level1Items here				
			LinkedList<DlsEntry> temp_list = level0Items;
			level0Items = level1Items;
			level1Items = temp_list;
			level1Items.clear(); 
			browseLevel++;
		}
		BLIB.DBG_DEBUG.log("Total browse time:" + (System.currentTimeMillis()-startTime)/1000 + "s");
		return model;
    }
    
    //The sample to test Azure Cloud Credentials in AZURE world
    public static void main(String[] args) {
		// DefaultAzureCredentialBuilder below reads the AZURE_CLIENT_ID, AZURE_CLIENT_SECRET and
		// AZURE_TENANT_ID environment variables for service-principal authentication.
		Configuration	config = Configuration.getGlobalConfiguration();
		//AZURE_CLIENT_ID
		//AZURE_CLIENT_SECRET
		//AZURE_TENANT_ID
		String accountName = config.get("PRIMARY_STORAGE_ACCOUNT_NAME");		
		String accountKey = config.get("PRIMARY_STORAGE_ACCOUNT_KEY");		
		accountName = "sampleaccount";
		
		
		BLIB.DBG_DEBUG.log("accountName = '" + accountName + "'");
		// The key is only reported as present or absent, never printed.
		BLIB.DBG_DEBUG.log("accountKey = '" + (accountKey != null ? "*****" : null) + "'");
		
		// Locale.ROOT keeps the formatted URL independent of the default locale.
		String endpoint = String.format(Locale.ROOT, "https://%s.blob.core.windows.net", accountName);

		BLIB.DBG_DEBUG.log("endpoint = '" + endpoint + "'");
		
		// get blob endpoint using a service principal
		BlobServiceClient blobStoreClient = new BlobServiceClientBuilder()
				.endpoint(endpoint)
				.credential(new DefaultAzureCredentialBuilder().build())
				.buildClient();

		BLIB.DBG_DEBUG.log("blobStoreClient = '" + blobStoreClient + "'");
	}
    
}
