package MITI.bridges.metaintegration.mirapi;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMIXImport;
import MITI.util.rest.RestUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;

/**
 * MetaIntegration Model Repository Integration Import Bridge
 */
public class MIRMetaIntegrationRepositoryImport extends MIRMetaIntegrationRepositoryImportBase
{
    /**
     * Utility class instance implementing the custom logic
     */
    private Util m_util = new Util();
    
    /**
     * Loads the import model from a MetaIntegration Model Repository model version.
     * 
     * @param hostname  hostname or URL (e.g. http://hostname) of the MetaIntegration Model Repository, optionally suffixed with path (e.g /context/repository)
     * @param userName user name used to log in MetaIntegration Model Repository
     * @param password password for MetaIntegration Model Repository
     * @param pathOnTarget is the model version path in the model repository
     * @param storedVersionNumber is the optional attachment name to download, also used as the local file path 
     * 
     * @return import model (an store model containing the imported content)
     * 
     * @throws MIRException in the event that bridge execution fails
     */
	@Override
	protected MIRStoreModel execute(String hostname, String userName, String password, String pathOnTarget, String storedVersionNumber) throws MIRException
	{
		// Stays null, and is returned as null, when the response has no Content-Disposition
		// header.
		MIRStoreModel importModel = null;
		HttpURLConnection restConn = null;
		String token = "";
		String fileEncoding = "UTF-8";
        File tmpFile = null;
		try
		{
	        // calculate authentication token 
			token = Util.login(userName, password, RestUtil.appendURLPath(hostname, "rest/v1/auth/loginPlainText"));
            
			// download model file from target
            String query = String.format("versionPath=%s", URLEncoder.encode(pathOnTarget, fileEncoding));
            URL target = new URL(RestUtil.appendURLPath(hostname, "rest/v1/operations/repositoryImport/downloadModelXMI") + "?" + query);
            restConn = RestUtil.openConnection(target);
            restConn.setRequestProperty("api-key", token);
            try (InputStream inputStream = RestUtil.callRestApi(restConn, "application/x-www-form-urlencoded", null))
            {
                String fileName = "";
                String headKey = "Content-Disposition";
                // The model is loaded only when this header is present. Without it, nothing is
                // downloaded.
                String headValue = restConn.getHeaderField(headKey);
                if (headValue != null)
                {
                    int index = headValue.indexOf("filename=");
                    // Requires "filename=" after the start of the header. A header that begins
                    // with it leaves the name empty.
                    if (index > 0)
                    {
                        // Expects a quoted value. Adding 10 skips "filename=" and the opening
                        // quote, and the last character, the closing quote, is dropped. For
                        // example, attachment; filename="m.xml" gives m.xml.
                        fileName = headValue.substring(index + 10, headValue.length() - 1);
                    }
                    // An empty name still yields a temporary file.
                    tmpFile  = MIRBridgeLib.makeTempFile(fileName, ".xml");
                    RestUtil.downloadFile(inputStream, tmpFile);
                    // The model must be fully read here, since the temporary file is deleted in
                    // the finally block right after.
                    importModel = (MIRStoreModel) MIRMIXImport.load(tmpFile);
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
            // The temporary file is removed on both success and failure.
            if (tmpFile != null)
            {
                tmpFile.delete();
            }
            if (restConn != null)
            {
                restConn.disconnect();
            }
        }
        
        // get attachment file
		if (storedVersionNumber != null && storedVersionNumber.length() > 0)
        {
		    // The same value is the attachment name sent to the server and the local file it is
		    // written to. A relative value resolves against the working directory.
		    File filePath = new File(storedVersionNumber);
		    try
            {
                String query = String.format("versionPath=%s", URLEncoder.encode(pathOnTarget, fileEncoding));
                query += "&" + String.format("attachmentName=%s", URLEncoder.encode(storedVersionNumber, fileEncoding));
                URL target = new URL(RestUtil.appendURLPath(hostname, "rest/v1/operations/repositoryImport/downloadModelAttachment") + "?" + query);
                restConn = RestUtil.openConnection(target);
                restConn.setRequestProperty("api-key", token);
                try (InputStream inputStream = RestUtil.callRestApi(restConn, "application/x-www-form-urlencoded", null))
                {
                    RestUtil.downloadFile(inputStream, filePath);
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
		}
        // Reached only if no download threw.
        Util.logout(token, hostname);
        
		return importModel;
	}
	
    /**
     * Performs a browse starting from MetaIntegration Model Repository model path. 
     * 
     * @param hostname  hostname or URL (e.g. http://hostname) of the MetaIntegration Model Repository, optionally suffixed with path (e.g /context/repository)
     * @param userName user name used to log in MetaIntegration Model Repository
     * @param password password for MetaIntegration Model Repository
     * @param pathOnTarget path on the MIR model repository, could point to a folder or a model, if empty {@code null} browsing starts from MetaIntegration Model Repository folder (below context)
     *
     * @return export model (a domain model containing the browse results)
     * 
     * @throws MIRException in the event that bridge execution fails
     */
	@Override
    protected MIRDirectoryStructureModel executeBrowse(String hostname, String userName, String password, String pathOnTarget) throws MIRException
	{
        // The export bridge passes true for the last argument here.
        MIRDirectoryStructureModel model = m_util.executeBrowse(hostname, userName, password, pathOnTarget, false);
        model.addMetadataOrigin(generateMetadataOrigin());
		return model;
	}

    /**
     * Tests connection to MetaIntegration Model Repository.
     * 
     * @param hostname  hostname or URL (e.g. http://hostname) of the MetaIntegration Model Repository, optionally suffixed with path (e.g /context/repository)
     * @param userName user name used to log in MetaIntegration Model Repository
     * @param password password for MetaIntegration Model Repository
     * @param pathOnTarget is path's parent in the model repository model
     * @param publish if <code>true</code> the model will be published to a configuration
     * @param configuration is an absolute configuration path in the repository to which the model is to be published; required if <code>publish</code> is <code>true</code>
     * @param storedVersionNumber is path's stored version number in the model repository model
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
}
