/*
 * Talks to a repository REST API in a fixed order: log in with a user name and password to get an
 * api key, send that key in an "api-key" header on one request, then log out. executeBrowse asks
 * the server for a tree of repository objects below the root path. It deserializes the JSON reply
 * and recursively turns each node into folder, store or configuration content of a directory
 * structure model. executeTest checks an optional local attachment file, then calls the test
 * endpoint, with or without a configuration path. Failures reach callers as MIRException.
 */
package MITI.bridges.metaintegration.mirapi;

import MITI.MIRException;
import MITI.messages.MIRMetaIntegrationRepository.MBC_MIRAPI;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRConfigurationContent;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRStoreContent;
import MITI.util.rest.RestUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.security.GeneralSecurityException;
import java.util.Iterator;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class Util {

	/**
	 * Serves both as the browse root path and as the joiner of native ids, e.g. parent "/A" plus
	 * "/" plus "B" gives "/A/B".
	 */
	private String REPOSITORY_SEPARATOR = "/";
	/**
	 * 10*1024*1024 = 10,485,760 chars are allocated on each readJson or login call; the read loops
	 * run to end of stream, so longer content is still read fully.
	 */
	private static final int BUF_SIZE = 10*1024*1024;
	
	/**
	 * Browses the repository through the REST API and builds a directory structure model
	 * of the requested object types.
	 * @throws MIRException
	 */
	public MIRDirectoryStructureModel executeBrowse(String repositoryApiUrl, String httpUserName, String httpPassword, String browseObjection, boolean includeFolders) throws MIRException {
		// Browsing always starts at the root, so the server returns the tree from the top.
		String repositoryPath = REPOSITORY_SEPARATOR;

		try {
			//Step 1. login
			String charset = "UTF-8";
			String objectTypesParameters = null;
			URLConnection connection = null;
			// Login must come first: the key it returns goes on the browse request and into
			// logout.
			String apiKey = login(httpUserName, httpPassword, RestUtil.appendURLPath(repositoryApiUrl, "rest/v1/auth/loginPlainText"));

			//Step 2. browse the repository for the requested object types
			String repositoryPathParameters            = String.format("repositoryPath=%s", URLEncoder.encode(repositoryPath, charset));
			MIRDirectoryStructureModel dirStructureModel = new MIRDirectoryStructureModel();
			// The browse option selects which object types the server returns; any other value
			// returns the empty model without browsing.
			if(browseObjection.equals("Repository content path")) {
				if (includeFolders)
					objectTypesParameters = String.format("objectTypes=%s", URLEncoder.encode("external content,folder", charset));
				else
					objectTypesParameters = String.format("objectTypes=%s", URLEncoder.encode("external content", charset));
			} else if(browseObjection.equals("Repository configuration path")) {
				objectTypesParameters = String.format("objectTypes=%s", URLEncoder.encode("configuration", charset));
			} else {
				return dirStructureModel;
			}
			// With folders included the URL ends like
			// "repositoryBrowse?repositoryPath=%2F&objectTypes=external+content%2Cfolder", since
			// URLEncoder turns "/" into %2F, a space into + and a comma into %2C.
			connection = RestUtil.openConnection(new URL(RestUtil.appendURLPath(repositoryApiUrl, "rest/v1/operations/repositoryBrowse") + "?" + repositoryPathParameters + "&" + objectTypesParameters));
			connection.setRequestProperty("api-key", apiKey);
			connection.setRequestProperty("Accept-Charset", charset);
			connection.setRequestProperty("Accept", "application/json");
			connection.setDoOutput(true);	

			// The reply is read only for HTTP connections; otherwise the model comes back unnamed
			// and empty.
			if(connection instanceof HttpURLConnection) {
				HttpURLConnection conn = (HttpURLConnection)connection;
				int rspCode = conn.getResponseCode();  
				// A non-200 status throws with the status text, which the catch below logs and
				// wraps again.
				if(rspCode != HttpURLConnection.HTTP_OK) 
					throw new MIRException(conn.getResponseMessage());
				InputStream responseStream = connection.getInputStream();
				dirStructureModel.setName(repositoryApiUrl);
				dirStructureModel.setImportDate(MIRDate.getCurrentDate());

				JSONObject json = readJson(responseStream);
				if(json != null) {
					APIResponseObject response = APIResponseObjectDeserializer.deserializeRepositoryBrowseOutput(json);
					// An error in the reply is thrown with its message; a missing response or
					// result with no error just leaves the model empty.
					if(response == null || response.getError() != null || response.getResult() == null) {
						if(response != null && response.getError() != null) {
							throw new MIRException(response.getError().getMessage());
						}
					} else {
						RepositoryDirectoryStructure dirStructure = (RepositoryDirectoryStructure)response.getResult();
						if(dirStructure != null) {
							if(dirStructure.getLinks() != null) {
								Iterator<RepositoryDirectoryStructure> iter = dirStructure.getLinks().iterator();
								while(iter.hasNext()) {
									RepositoryDirectoryStructure dirStructureTmp = iter.next();
									MIRFolderContent folderContet  = null;
									// The root node itself is not added, only its children. A root
									// named "/" gives the prefix "", so child "A" gets native id
									// "/A", not "//A".
									folderContet = createFolderContent(dirStructureTmp, !dirStructure.getObjectName().equals(REPOSITORY_SEPARATOR) ? dirStructure.getObjectName() : "");
									// Children of an unmatched type yield null and are skipped
									// here.
									if(folderContet != null)
										dirStructureModel.addFolderContent(folderContet);
								}
							}
						}
					}
				}
				responseStream.close();
			}
			
			//Step 3: logout
			logout(apiKey, repositoryApiUrl);
			return dirStructureModel;
		} catch (Exception  e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
			throw new MIRException(e.getMessage());
		}
	}

	/**
	 * Reads the whole stream as UTF-8 text and parses it with json-simple; a top-level JSON array
	 * would make the cast throw ClassCastException.
	 */
	public static JSONObject readJson( InputStream pInputStream ) throws MIRException {
		char lBuffer[] = new char[BUF_SIZE];
		StringBuilder lJsonTxtBuilder = new StringBuilder();
		String jsonTxt = null;
		try{
			final Reader in = new InputStreamReader(pInputStream, "UTF-8");
			for (;;) {
			    // read returns -1 at end of stream; otherwise it returns 0 to buffer-length chars,
			    // all of which are appended.
			    int rsz = in.read(lBuffer, 0, lBuffer.length);
			    if (rsz < 0)
			        break;
			        lJsonTxtBuilder.append(lBuffer, 0, rsz);
			}
			jsonTxt = lJsonTxtBuilder.toString();
		}
		catch(IOException ex){
			throw new MIRException(ex.getMessage());
		}
		JSONObject json = (JSONObject) JSONValue.parse(jsonTxt);
		return json;
	}

	/**
	 * Returns null when the node matches none of the three kinds, so callers must be ready for
	 * null.
	 */
	private MIRFolderContent createFolderContent(RepositoryDirectoryStructure dirStructure, String parentFolderPath) {
		MIRFolderContent folderContent = null;
		// A node qualifies if either its type name matches or its numeric type code equals the
		// constant; the name is null-checked before comparing.
		if((dirStructure.getObjectTypeName() != null && dirStructure.getObjectTypeName().equals(RepositoryDirectoryStructure.ObjectTypeName.FOLDER.toString())) || dirStructure.getObjectType() == 0x9D ) {
			MIRFolder		 tmpFolder = new MIRFolder();
			tmpFolder.setName(dirStructure.getObjectName());
			tmpFolder.setNativeId(parentFolderPath + REPOSITORY_SEPARATOR + dirStructure.getObjectName());
			folderContent = tmpFolder;

			if(dirStructure.getLinks() != null) {
				Iterator<RepositoryDirectoryStructure> iter = dirStructure.getLinks().iterator();
				while(iter.hasNext()) {
					RepositoryDirectoryStructure dirStructureTmp = iter.next();
					// Recursion extends the path: folder "A" under prefix "" passes "/A", so its
					// child "B" gets "/A/B".
					MIRFolderContent folderContetTmp = createFolderContent(dirStructureTmp, parentFolderPath + REPOSITORY_SEPARATOR + dirStructure.getObjectName());
					tmpFolder.addFolderContent(folderContetTmp);
				}
			}
		} else if((dirStructure.getObjectTypeName() != null && dirStructure.getObjectTypeName().equals(RepositoryDirectoryStructure.ObjectTypeName.MODEL.toString())) || dirStructure.getObjectType() == 0x134) {
			MIRStoreContent storeContent = new MIRStoreContent();
			storeContent.setName(dirStructure.getObjectName());
			storeContent.setNativeId(parentFolderPath + REPOSITORY_SEPARATOR + dirStructure.getObjectName());
			folderContent = storeContent;
		} else if((dirStructure.getObjectTypeName() != null && dirStructure.getObjectTypeName().equals(RepositoryDirectoryStructure.ObjectTypeName.CONFIGURATION.toString())) || dirStructure.getObjectType() == 0xA8) {//0xA8 168
			MIRConfigurationContent configContent = new MIRConfigurationContent();
			configContent.setName(dirStructure.getObjectName());
			configContent.setNativeId(parentFolderPath + REPOSITORY_SEPARATOR + dirStructure.getObjectName());
			folderContent = configContent;
		}
		// Still null if no branch matched.
		return folderContent;
	}	
	
	/**
	 * This metod will be used to execute test connection & configurationPath from the REST API
	 * @throws MIRException
	 */
	public boolean executeTest(String repositoryApiUrl, String httpUserName, String httpPassword, String exportLibraryName, boolean useConfigurationPath, String configurationPath, String attachedClassModelPath) throws MIRException {
		// The attachment is checked before any network call; a missing path or a directory fails
		// with its absolute path.
		if(attachedClassModelPath != null && attachedClassModelPath.length() > 0) {
			File f = new File(attachedClassModelPath);
            if(!f.exists() || !f.isFile()) {
                throw new MIRException(MBC_MIRAPI.ERR_CANT_FIND_ATTACHMENT_FILE.getMessage(f.getAbsolutePath()));
            }
 		}
		// The "/Published" default matters only when useConfigurationPath is true.
		if(configurationPath == null || configurationPath.length() == 0) {
			configurationPath = "/Published";
		}
		
		HttpURLConnection connection = null;

		try {
			//test REST-API
			//Step 1. login
			String charset = "UTF-8";
			String parameters = "";
			String configParameters = "";
			String apiKey = login(httpUserName, httpPassword, RestUtil.appendURLPath(repositoryApiUrl, "rest/v1/auth/loginPlainText"));

			//Step 2. test the connection, optionally with the configuration path
			if(useConfigurationPath) {
				// With the flag the query becomes
				// "?testConfigurationPath=true&configurationContentPath=%2FPublished"; without it
				// the URL has no query.
				parameters = String.format("?testConfigurationPath=%s", "true");
				configParameters = String.format("&configurationContentPath=%s", URLEncoder.encode(configurationPath, charset));
			}
			connection = RestUtil.openConnection(new URL(RestUtil.appendURLPath(repositoryApiUrl, "rest/v1/operations/repositoryExport/testConnectionAndConfigurationPath") + parameters + configParameters));
			connection.setRequestProperty("api-key", apiKey);
			RestUtil.callRestApi(connection, "application/x-www-form-urlencoded", null);

			//Step 3: logout
			logout(apiKey, repositoryApiUrl);
		} catch (IOException | GeneralSecurityException e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
			throw new MIRException(e.getMessage());
		} finally {
			// Runs on success and failure alike, so the test connection is released either way.
			if(connection != null) connection.disconnect();
		}
		// Success is reported only as true; every failure arrives as an exception instead.
		return true;
	}

	/**
	 * Logs in to the REST API and returns the api key
	 * @param userName
	 * @param password
	 * @param loginAddress
	 * @return the api key returned by the server
	 * @throws IOException
	 * @throws GeneralSecurityException
	 */
	public static String login(String userName, String password, String loginAddress) throws IOException, GeneralSecurityException {
		String charset = "UTF-8";
		HttpURLConnection connection = RestUtil.openConnection(new URL(loginAddress));

		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");    
		connection.setRequestProperty("Accept", "text/plain");
		connection.setDoInput(true);
		connection.setDoOutput(true);

		StringBuilder jsonBuilder = new StringBuilder();
		// JSONValue.escape keeps the body valid JSON when values contain quotes or backslashes,
		// e.g. user a"b is sent as "a\"b".
		jsonBuilder.append("{").append("\"user\":").append("\"").append(JSONValue.escape(userName)).append("\",").append("\"password\":").append("\"").append(JSONValue.escape(password)).append("\"").append("}");
		// try-with-resources closes the request body before the response code is read.
		try(OutputStream output = connection.getOutputStream()) {
			byte[] input = jsonBuilder.toString().getBytes(charset);
			output.write(input, 0, input.length);
		}

		// A non-200 reply throws RemoteException with the status text and the error body, e.g.
		// "Unauthorized: <body>"; a null status text leaves the message starting with ": ".
		if(connection.getResponseCode() != HttpURLConnection.HTTP_OK) {  
			String responseMessage = connection.getResponseMessage();
			String errorMessage = "";
			InputStream stream = connection.getErrorStream();
			if(stream != null) errorMessage = RestUtil.readStream(stream, charset);
			throw new RemoteException(((responseMessage == null) ? "" : responseMessage) + ": " + errorMessage);
		}
		InputStream responseStream = connection.getInputStream();
		// The whole plain-text body is taken as the key with no trimming, so any trailing newline
		// stays part of it.
		char lBuffer[] = new char[BUF_SIZE];
		StringBuilder tokenBuilder = new StringBuilder();
		final Reader in = new InputStreamReader(responseStream, charset);
		for (;;) {
			int rsz = in.read(lBuffer, 0, lBuffer.length);
			if (rsz < 0)
				break;
			tokenBuilder.append(lBuffer, 0, rsz);
		}
		String tokenKey = tokenBuilder.toString();
		return tokenKey;
	}
	
	/**
	 * Errors are only logged, so a failed logout never fails the browse or test that called it;
	 * the response stream is closed by try-with-resources.
	 */
	public static void logout(String apiKey, String repositoryApiUrl) {
		try {
			HttpURLConnection connection = RestUtil.openConnection(new URL(RestUtil.appendURLPath(repositoryApiUrl, "rest/v1/auth/logout")));
			connection.setRequestProperty("api-key", apiKey);
			try (InputStream response = RestUtil.callRestApi(connection,
					"application/x-www-form-urlencoded", null)) {
			}
		} catch (IOException | GeneralSecurityException e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
		}
	}
	
}
