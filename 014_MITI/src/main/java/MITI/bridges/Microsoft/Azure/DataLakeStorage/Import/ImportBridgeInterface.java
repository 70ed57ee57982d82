/*
 * Registers an import bridge for Azure Data Lake Storage with the bridge framework. It names the
 * bridge class to load, declares the parameters that bridge accepts, builds the class path of
 * local jars and Maven artifacts it needs, and builds its specification. The framework calls these
 * overrides on the common import base class, and configureClassPath adds to the base setup rather
 * than replacing it.
 */
package MITI.bridges.Microsoft.Azure.DataLakeStorage.Import;

import MITI.MIRException;
import MITI.bridges.file.common.mimb.FileImportBridgeInterfaceCommon;
import MITI.bridges.file.common.mimb.ImportBridgeInterfaceCommon;
import MITI.bridges.file.common.utils.CommonUtils;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM;
import MITI.messages.MIRMicrosoftAzureDataLakeStorage.MBI_MSAZDLS;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

public class ImportBridgeInterface extends ImportBridgeInterfaceCommon
{
	@Override
	protected String getBridgeClassName()
	{
		// Fully qualified name passed to the framework as a string; the Gen2 interface in this
		// package returns the same name, so both variants run one bridge class.
		return "MITI.bridges.Microsoft.Azure.DataLakeStorage.Import.ImportBridge";
	}
	
	@Override
	protected void addCommonParameters(Parameters parameters)
	{
    	// The boolean second argument is true only for the storage account, client id, client key,
    	// token endpoint and root directory; the access token, filters and miscellaneous options
    	// pass false.
    	parameters.addParameter(MBI_MSAZDLS.BP_SECRET_AZURE_ACCESS_TOKEN,false,null,Parameter.OpenMode.DEFAULT,false);
    	parameters.addParameter(MBI_MSAZDLS.BP_STORAGE_ACCOUNT,true,null,Parameter.OpenMode.DEFAULT,false);
    	parameters.addParameter(MBI_MSAZDLS.BP_CLIENT_ID,true,null,Parameter.OpenMode.DEFAULT,false);
    	parameters.addParameter(MBI_MSAZDLS.BP_CLIENT_KEY,true,null,Parameter.OpenMode.DEFAULT,false);
    	parameters.addParameter(MBI_MSAZDLS.BP_TOKEN_ENDPOINT,true,null,Parameter.OpenMode.DEFAULT,false);
    	parameters.addParameter(MBI_MSAZDLS.BP_ROOT_DIR,true,null,Parameter.OpenMode.DEFAULT,false);
    	parameters.addParameter(MBI_FILEMCOM.BP_INCLUDE_FILTER,false,null,Parameter.OpenMode.DEFAULT,false);
    	parameters.addParameter(MBI_FILEMCOM.BP_EXCLUDE_FILTER,false,null,Parameter.OpenMode.DEFAULT,false);
    	parameters.addParameter(MBI_FILEMCOM.BP_PARTITION_FILTER,false,null,Parameter.OpenMode.DEFAULT,false);
    	parameters.addParameter(MBI_MSAZDLS.BP_MISCELLANEOUS,false,null,Parameter.OpenMode.DEFAULT,false);
	}
	
	/**
	 * Public static and mutable, so other classes can see it; it is merged with the shared
	 * third-party and Hadoop lists when the class path is built.
	 */
	public static ArtifactId[] azureNativeDependencies =
		{
////// Hadoop connectors for Azure storage
				new ArtifactId("org.apache.hadoop","hadoop-azure","3.3.4"),
				new ArtifactId("org.apache.hadoop","hadoop-azure-datalake","3.3.4"),

////// Azure SDK
				new ArtifactId("com.azure","azure-storage-common","12.19.0"),
				new ArtifactId("com.azure","azure-storage-blob","12.20.0"),
				new ArtifactId("com.azure","azure-identity","1.13.3"),
				new ArtifactId("com.azure","azure-core","1.33.0"),
				new ArtifactId("com.azure","azure-storage-file-datalake","12.18.0")
		};
	
	@Override
	public void configureClassPath(ClassPath path, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException
	{
        // The base class path goes in first, and the lines below only append to it.
        super.configureClassPath(path,options,environment,logger);
    	
        path.addRelativePaths(environment.getJavaDirectory(),new String[]{"CloudIdentity.jar"});
        path.addRelativePaths(environment.getJavaDirectory(),new String[]{"MicrosoftAzureBlobStorage.jar"});
        path.addRelativePaths(environment.getJavaDirectory(),new String[]{"MicrosoftAzureDataLakeStorage.jar"});
        path.addRelativePaths(environment.getJavaDirectory(),FileImportBridgeInterfaceCommon.fileTypeBridgesJars);
        
        // Joins the Azure list with the shared third-party and Hadoop lists, Azure entries first,
        // and adds them in one call; the HDFS artifact is then added on its own.
        path.addArtifacts((ArtifactId[])CommonUtils.concatArrays(azureNativeDependencies,FileImportBridgeInterfaceCommon.commonThirdPartyDependencies,FileImportBridgeInterfaceCommon.commonHadoopDependencies));
    	path.addSingleArtifact(new ArtifactId("org.apache.hadoop","hadoop-hdfs","2.7.3"));
	}
	
	@Override
    public BridgeSpecification getSpecification(String name) throws MIRException
	{
		// Built from the shared bridge-spec constant and parameter prefix, with getClass() so the
		// specification reflects the runtime class.
		return MIRModelBridges.buildSpecification(
			name,
        	false,
        	MBLST.BRIDGE_SPEC_MICROSOFTAZUREDATALAKESTORAGE_IMPORT,
        	MBI_MSAZDLS.prefix(),
        	getClass());
	}
	
    @Override
	protected File getMIRMixManagerModelFile(File file)
    {
    	// Model file lookup is delegated to the multi-model variant in MIRMixManager.
    	return MIRMixManager.getMultiModelFile(file);
    }
}
