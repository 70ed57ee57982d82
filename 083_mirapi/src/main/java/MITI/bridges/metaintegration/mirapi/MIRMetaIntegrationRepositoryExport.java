package MITI.bridges.metaintegration.mirapi;

import MITI.MIRException;
import MITI.messages.MIRMetaIntegrationRepository.MBC_MIRAPI;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.DateUtil;
import MITI.util.rest.RestUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.simple.JSONObject;

/**
 * MetaIntegration Model Repository Integration Export Bridge
 */
public class MIRMetaIntegrationRepositoryExport extends MIRMetaIntegrationRepositoryExportBase
{
    /**
     * Utility class instance implementing the custom logic
     */
    private Util m_util = new Util();

	/**
	 * Loads the export model to an MIR model repository folder.
	 * 
	 * @param exportModel the model to export
	 * @param mixManager populated with the export model elements, can be
	 *        used to add extra elements
	 * @param hostname hostname or URL (e.g. http://hostname) of the MetaIntegration Model Repository, optionally suffixed with path (e.g /context/repository)
	 * @param userName user name used to log in MetaIntegration Model Repository
	 * @param password password for MetaIntegration Model Repository
	 * @param pathOnTarget optional path in the model repository in which the model is to be loaded,
	 * if not specified then, path is created by taking information from model's source filename,
	 * removing file extension and adding it under the "public/" folder and the bridge id, as an example, if source filename is {@code c:\a\b\model.txt}
	 * path will be generated as {@code public/<bridgeId>/model} 
	 * @param publish if <code>true</code> the model will be published to a configuration
	 * @param configuration optional configuration path in the model repository to which the model will be published
	 *        if publish is true,
	 *        if no configuration is specified default Configuration is /Published
	 * @param attachedFile a file or folder to be attached to the model repository model stored version
	 * @param replaceAttachments are not used
	 * 
	 * @throws MIRException in the event that bridge execution fails
     */
	@Override
    protected void execute(MIRModel exportModel, MIRMixManager mixManager, String hostname, String userName, String password, 
	                            String pathOnTarget, boolean publish, String configuration, String attachedFile, boolean replaceAttachments) throws MIRException
	{
		// With no target path, the path is derived from the model's origin, which throws if the
		// origin has no source file. An explicit path is used as given.
		if (pathOnTarget == null || pathOnTarget.length() == 0)
		{
		    pathOnTarget = calculatePathFromModel(exportModel);
		}

		// Each run creates a new version under pathOnTarget, named from the current time. This one
		// value is reused for the load, the attachment id lookup and publishing, so it must be
		// computed only once.
		String versionPath = pathOnTarget + "/" + DateUtil.formatSimpleDate(System.currentTimeMillis(), false);
		
		// Directory structure models are uploaded as every file in the multi-model file's folder.
		// Any other model is uploaded as the single mix file.
		boolean multiModel = exportModel instanceof MIRDirectoryStructureModel;
		File mixFile = mixManager.getMultiModelFile();
        String fileEncoding = "UTF-8";
        HttpURLConnection restConn = null;
        List<RestUtil.Parameter> params = new ArrayList<>();
        
        // calculate authentication token 
        String token = "";

        params.add(new RestUtil.Parameter("versionPath", versionPath));
        params.add(new RestUtil.Parameter("setDefault", "true"));
        params.add(new RestUtil.Parameter("compareVersions", "true"));
        
        if (!multiModel)
        {
            params.add(new RestUtil.FileParameter("file", mixFile, fileEncoding, "text/plain"));
        }
        else
        {
            // The multi-model file is also in its folder's listing, so it is sent again under
            // "files". It is named here so it can be picked out among them.
            params.add(new RestUtil.Parameter("multiModelFileName", mixFile.getName()));
            
            File[] fileList = mixFile.getParentFile().listFiles();
            for (int i = 0; i < fileList.length; i++)
            {
                File file = fileList[i];
                params.add(new RestUtil.FileParameter("files", file, fileEncoding, "text/plain"));
            }
        }
        
        // Starts as true, so an empty response, an error, or a missing result all let the run
        // continue to attachments and publishing. Only an explicit false result stops it.
        boolean imported = true;
        JSONObject response = null;
        try
        {
            token = Util.login(userName, password, RestUtil.appendURLPath(hostname, "rest/v1/auth/loginPlainText"));

            URL restURL = null;
            if (!multiModel)
            {
                restURL = new URL(RestUtil.appendURLPath(hostname, "rest/v1/operations/repositoryExport/loadModel"));
            }
            else
            {
                restURL = new URL(RestUtil.appendURLPath(hostname, "rest/v1/operations/repositoryExport/loadMultiModel"));
            }
            restConn = RestUtil.openConnection(restURL);
            restConn.setRequestProperty("api-key", token);
            
            // upload file and returns response object
            InputStream inputStream = RestUtil.callRestApi(restConn, params);
            response = Util.readJson(inputStream);
            if (response != null)
            {
                APIResponseObject restResponse = APIResponseObjectDeserializer.deserializeLoadModelOutput(response);
                if ((restResponse != null) && (restResponse.getError() == null) && (restResponse.getResult() != null))
                {
                    // The result must be a Boolean; any other type fails the cast.
                    imported = (Boolean) restResponse.getResult();
                }
            }
        }
        catch (IOException | GeneralSecurityException ex)
        {
        	throw new MIRException(ex.getMessage(), ex);
        }
        finally
        {
            if (restConn != null)
            {
                restConn.disconnect();
            }
        }
        
        // A false result skips attachments and publishing, but the session is still logged out.
        if (!imported)
        {
            Util.logout(token, hostname);
			return;
        }
		
		// A set of absolute paths, so a source file that is also found under attachedFile is
		// uploaded only once.
		HashSet<String> attachments = new HashSet<>();
		
		String attachmentFilePath = null;
		// A model without an origin or source file just has no default attachment; this is not an
		// error.
		try
		{
		    attachmentFilePath = getAttachmentFromModel(exportModel);
		} catch (MIRException e) {
			// ignore exception, the model has no source file to attach
		}
		if (attachmentFilePath != null && attachmentFilePath.length() > 0)
		{
			File attachmentFile = new File(attachmentFilePath);
			// A missing origin source file is only logged, while a missing attachedFile below
			// fails the run.
			if (!attachmentFile.exists())
			{
				MBC_MIRAPI.ERR_CANT_FIND_ATTACHMENT_FILE.log(attachmentFile.getAbsolutePath());
			}
			else if (attachmentFile.isFile())
			{
				attachments.add(attachmentFile.getAbsolutePath());
			}
		}
		
		if (attachedFile != null && attachedFile.length() > 0)
		{
			File attachmentFile = new File(attachedFile);
			if (!attachmentFile.exists())
			{
				throw new MIRException(MBC_MIRAPI.ERR_CANT_FIND_ATTACHMENT_FILE.getMessage(attachmentFile.getAbsolutePath()));
			}
			collectFiles(attachmentFile, attachments);
		} 
        
        // upload files
        if (attachments.size() > 0)
        {
            String documentId = "";
            try
            {
                // Looks up the id of the version just loaded, with versionPath taken as a
                // repository path, not a business path.
                String query = "rootId=" + "-1" + "_" + "-1";
                query += "&" + String.format("path=%s", URLEncoder.encode(versionPath, fileEncoding));
				query += "&" + "pathIsBusiness=false";
                URL restURL = new URL(RestUtil.appendURLPath(hostname, "rest/v1/repository/getId") + "?" + query);
                restConn = RestUtil.openConnection(restURL);
                restConn.setRequestProperty("api-key", token);
                InputStream inputStream = RestUtil.callRestApi(restConn, "GET", "application/json", null, null); // call get operation
                response = Util.readJson(inputStream);
                if (response != null)
                {
                    String result = APIResponseObjectDeserializer.getString(response, "result", "");
                    if (!result.isEmpty())
					{
						// The part after the first underscore is kept and "_1" is appended. For
						// example, "5_17" gives "17_1". With no underscore, indexOf gives -1, so
						// the whole result is kept.
						documentId = result.substring(result.indexOf("_") + 1) + "_1"; // note field itemType is always equal to 1
					}
                }
            }
            catch (IOException | GeneralSecurityException ex)
            {
                BLIB.DBG_DEBUG.log(ex, ex.getMessage());
                throw new MIRException(ex.getMessage());
            }
			finally
			{
				if (restConn != null)
				{	
					restConn.disconnect();
				}
			}
            // Without a document id, attachments are not uploaded and publishing is skipped as
            // well. The session is still logged out.
            if (documentId.isEmpty())
			{
                Util.logout(token, hostname);
				return;
			}

            // upload files
            for (String aFile : attachments)
            {
                File file = new File(aFile);
                // The parameter list from the load call is reused, so it is cleared to keep
                // earlier fields and files out of each attachment upload.
                params.clear();

                if (attachedFile == null)
                {
                    attachedFile = "";
                }
                String fileName = file.getName();
				params.add(new RestUtil.Parameter("name", fileName));
				
                // The MIME type is guessed from the file name extension only. When nothing
                // matches, it falls back to a generic binary type.
                String mimeType = URLConnection.guessContentTypeFromName(file.getName());
                if (mimeType == null || mimeType.isEmpty())
                {
                    mimeType = "application/octet-stream";
                }
                params.add(new RestUtil.FileParameter("file", file, "binary", mimeType));

                try
                {
                    URL restURL = new URL(RestUtil.appendURLPath(hostname, "rest/v1/repository/attachments/" + documentId));
                    restConn = RestUtil.openConnection(restURL);
                    restConn.setRequestProperty("api-key", token);
                    RestUtil.callRestApi(restConn, params);
                }
                catch (IOException | GeneralSecurityException ex)
                {
                    BLIB.DBG_DEBUG.log(ex, ex.getMessage());
                    throw new MIRException(ex.getMessage(), ex);
                }
                finally
                {
                    if (restConn != null)
                    {
                        restConn.disconnect();
                    }
                }
            }
        }
        // publish
        if (publish)
        {
            if (configuration == null || configuration.length() == 0)
            {
		        // Default configuration used when publishing without an explicit one.
		        configuration = "/Published";
            }
            try
            {
                String query = "";
                if (publish)
                {
                    query += "?" + String.format("modelVersionPath=%s", URLEncoder.encode(versionPath, fileEncoding));
                    query += "&" + String.format("configurationContentPath=%s", URLEncoder.encode(configuration, fileEncoding));
                }
                URL restURL = new URL(RestUtil.appendURLPath(hostname, "rest/v1/operations/repositoryExport/publishToConfiguration") + query);
                restConn = RestUtil.openConnection(restURL);
                restConn.setRequestProperty("api-key", token);
                // Both publish arguments travel in the query string; the form body is empty.
                RestUtil.callRestApi(restConn, "application/x-www-form-urlencoded", null);
            }
            catch (IOException | GeneralSecurityException ex)
            {
                BLIB.DBG_DEBUG.log(ex, ex.getMessage());
                throw new MIRException(ex.getMessage(), ex);
            }
            finally
            {
                if (restConn != null)
                {
                    restConn.disconnect();
                }
            }
        } 
	    // Reached only when every step succeeded; an exception thrown above leaves this call
	    // unmade.
	    Util.logout(token, hostname);
	}

	/**
	 * Performs a browse starting from MetaIntegration Model Repository folder (below context). 
	 * 
	 * @param hostname hostname or URL (e.g. http://hostname) of the MetaIntegration Model Repository, optionally suffixed with path (e.g /context/repository)
	 * @param userName user name used to log in MetaIntegration Model Repository
	 * @param password password for MetaIntegration Model Repository
	 * @param pathOnTarget root path on target
	 * 
	 * @return export model (a domain model containing the browse results)
	 * 
	 * @throws MIRException in the event that bridge execution fails
     */
	@Override
    protected MIRDirectoryStructureModel executeBrowse(String hostname, String userName, String password, String pathOnTarget) throws MIRException
	{
	    // Browse logic is shared with the import bridge, which passes false for the last argument.
	    MIRDirectoryStructureModel model =  m_util.executeBrowse(hostname, userName, password, pathOnTarget, true);
	    model.addMetadataOrigin(generateMetadataOrigin());
		return model;
	}
	
    /**
     * Tests connecting to MetaIntegration Model Repository.
     * 
     * @param hostname  hostname or URL (e.g. http://hostname) of the MetaIntegration Model Repository, optionally suffixed with path (e.g /context/repository)
     * @param userName user name used to log in MetaIntegration Model Repository
     * @param password password for MetaIntegration Model Repository
     * @param pathOnTarget is path's parent in the model repository model
     * @param publish if <code>true</code> the model will be published to a configuration
     * @param configuration is an absolute configuration path in the repository to which the model is to be published; required if <code>publish</code> is <code>true</code>
     * @param storedVersionNumber is path's stored version on the model repository model
     * 
     * @return true if connection was successful, otherwise false
     * 
     * @throws MIRException in the event that bridge execution fails
     */
    @Override
    protected boolean executeTest(String hostname, String userName, String password, String pathOnTarget, 
                                   boolean publish, String configuration, String storedVersionNumber) throws MIRException
    {
        return m_util.executeTest(hostname, userName, password, pathOnTarget, publish, configuration, storedVersionNumber);
    }

	/**
	 * Collects files list if path is a directory or file.
	 * 
	 * @param file path to scan
	 * @param set list of files to update
	 */
	private void collectFiles(final File file, final HashSet<String> set)
	{
	    // Adds every regular file below the given path, by absolute path, so the set never holds
	    // directories. A directory whose listing fails adds nothing.
	    if (file.isDirectory())
		{
	        File[] files = file.listFiles();
	        if (files != null)
	        {
    	        for (File subFile : files)
    	        {
    	            collectFiles(subFile, set);
    			}
	        }
		}
	    else
		{
			set.add(file.getAbsolutePath());
		}
	}

	/**
	 * Retrieves bridge ID from model's metadata origin
	 * 
	 * @param model to get bridge ID from
	 * 
	 * @return bridge ID if bridge name is found
	 */
	private String getBridgeId(MIRModel model)
	{
		// Returns null when the model has no origin.
		String bridgeName = null;
		MIRMetadataOrigin origin = model.getMetadataOrigin();
		if (origin != null)
		{
			bridgeName = origin.getBridgeName();
			
			// Check to see if the bridge has Import; in its name, and if so,
			// extract and return the bridge ID.
			
			int importIndex = bridgeName.indexOf("Import;");
			
			// Names ending in "Import" without the ";" marker are cut before that suffix. For
			// example, "XyzImport" gives "Xyz", and "XyzImport;2" also gives "Xyz".
			if (importIndex == -1 && bridgeName.endsWith("Import")) // bridges that have not written Import; in their origin
			{
				// 6 is the length of "Import".
				importIndex = bridgeName.length() - 6;
			}
			
			if (importIndex != -1)
			{
				bridgeName = bridgeName.substring(0, importIndex); 
			}
		}
		
		return bridgeName;
	}
	
	/**
	 * Generates the model repository path from model's metadata origin.
	 * 
	 * @param model to get path from
	 * 
	 * @return the model repository model path for the given model, built under the "public" folder from the bridge id and the source file name
	 * 
	 * @throws MIRException in the event that path generation fails
	 */
	private String calculatePathFromModel(MIRModel model) throws MIRException
	{
		MIRMetadataOrigin origin = model.getMetadataOrigin();
		if (origin == null)
		{
			throw new MIRException(MBC_MIRAPI.ERR_NO_SRC_FILE_IN_ORIGIN.getMessage());
		}
		
		String srcFile = origin.getSource();		
		if (srcFile == null || srcFile.length() == 0)
		{
			throw new MIRException(MBC_MIRAPI.ERR_NO_SRC_FILE_IN_ORIGIN.getMessage());
		}

		String bridgeId = getBridgeId(model);
		
		// strip the extension from the source file name
		String fileName = new File(srcFile).getName();		
		// dotIndx > 0 keeps names starting with a dot, such as ".project", whole. Only the last
		// extension is removed: "model.txt" gives "model", and "a.tar.gz" gives "a.tar".
		int dotIndx = fileName.lastIndexOf('.');
		if (dotIndx > 0)
		{
			fileName = fileName.substring(0, dotIndx);
		}
		
		return "public/" + bridgeId + "/" + fileName;
	}
	
	/**
	 * Retrieves attachment from model's metadata origin.
	 * 
	 * @param model to get attachment from
	 * 
	 * @return attachment filename, use source filename as default
	 * 
	 * @throws MIRException in the event if attachment is not found
	 */
	private String getAttachmentFromModel(MIRModel model) throws MIRException
	{
		// Same checks as calculatePathFromModel. It throws rather than returning null or empty.
		MIRMetadataOrigin origin = model.getMetadataOrigin();
		if (origin == null)
		{
			throw new MIRException(MBC_MIRAPI.ERR_NO_SRC_FILE_IN_ORIGIN.getMessage());
		}
		
		String attachment = origin.getSource();		
		if (attachment == null || attachment.length() == 0)
		{
			throw new MIRException(MBC_MIRAPI.ERR_NO_SRC_FILE_IN_ORIGIN.getMessage());
		}

		return attachment;
	}
}
