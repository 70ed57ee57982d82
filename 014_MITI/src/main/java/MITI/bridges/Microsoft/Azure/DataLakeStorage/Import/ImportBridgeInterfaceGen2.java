/*
 * Registers the Gen2 variant of the Azure Data Lake Storage import bridge. It names the same
 * bridge class as the sibling interface but declares a storage-account-plus-access-key parameter
 * set and builds its own class path. The framework calls these overrides on the common import base
 * class. configureClassPath adds to the base setup in a fixed order: local jars first, then inline
 * Azure artifacts, then the shared third-party dependencies.
 */
package MITI.bridges.Microsoft.Azure.DataLakeStorage.Import;

import MITI.MIRException;
import MITI.bridges.file.common.mimb.FileImportBridgeInterfaceCommon;
import MITI.bridges.file.common.mimb.ImportBridgeInterfaceCommon;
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

public class ImportBridgeInterfaceGen2 extends ImportBridgeInterfaceCommon
{
	@Override
	protected String getBridgeClassName()
	{
		// Same implementation class as ImportBridgeInterface; the two variants differ only in the
		// parameters they declare and the class path they build.
		return "MITI.bridges.Microsoft.Azure.DataLakeStorage.Import.ImportBridge";
	}
	
	@Override
	protected void addCommonParameters(Parameters parameters)
	{
    	// Unlike the sibling interface, there is no client id, client key or token endpoint; a
    	// Gen2 storage account and an access key are declared instead, and only the account and
    	// root directory pass true as the second argument.
    	parameters.addParameter(MBI_MSAZDLS.BP_SECRET_AZURE_ACCESS_TOKEN,false,null,Parameter.OpenMode.DEFAULT,false);
    	parameters.addParameter(MBI_MSAZDLS.BP_STORAGE_ACCOUNT_GEN2,true,null,Parameter.OpenMode.DEFAULT,false);
    	parameters.addParameter(MBI_MSAZDLS.BP_ACCESS_KEY,false,null,Parameter.OpenMode.DEFAULT,false);
    	parameters.addParameter(MBI_MSAZDLS.BP_ROOT_DIR,true,null,Parameter.OpenMode.DEFAULT,false);
    	parameters.addParameter(MBI_FILEMCOM.BP_INCLUDE_FILTER,false,null,Parameter.OpenMode.DEFAULT,false);
    	parameters.addParameter(MBI_FILEMCOM.BP_EXCLUDE_FILTER,false,null,Parameter.OpenMode.DEFAULT,false);
    	parameters.addParameter(MBI_FILEMCOM.BP_PARTITION_FILTER,false,null,Parameter.OpenMode.DEFAULT,false);
    	parameters.addParameter(MBI_MSAZDLS.BP_MISCELLANEOUS,false,null,Parameter.OpenMode.DEFAULT,false);
	}
	
	/**
	 * Public static list of Hadoop Azure connectors, Azure SDK artifacts and a log4j core
	 * artifact, kept separate from the sibling interface's field of the same name.
	 */
	public static ArtifactId[] azureNativeDependencies =
		{
////// Hadoop connectors for Azure storage
				new ArtifactId("org.apache.hadoop","hadoop-azure","3.2.0"),
				new ArtifactId("org.apache.hadoop","hadoop-azure-datalake","3.2.0"),

////// Azure SDK
				new ArtifactId("com.azure","azure-storage-common","12.8.0"),
				new ArtifactId("com.azure","azure-storage-blob","12.8.0"),
				new ArtifactId("com.azure","azure-identity","1.13.3"),
				new ArtifactId("com.azure","azure-core","1.9.0"),
				new ArtifactId("com.azure","azure-storage-file-datalake","12.2.0"),
				new ArtifactId("org.apache.logging.log4j","log4j-core","2.19.0")
		};
	
	@Override
	public void configureClassPath(ClassPath path, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException
	{
        super.configureClassPath(path,options,environment,logger);
    	
        // FileSystem.jar takes the place the sibling interface gives to CloudIdentity.jar; the
        // Blob and Data Lake jars and the shared file-type bridge jars are the same in both.
        path.addRelativePaths(environment.getJavaDirectory(),new String[]{"FileSystem.jar"});
        path.addRelativePaths(environment.getJavaDirectory(),new String[]{"MicrosoftAzureBlobStorage.jar"});
        path.addRelativePaths(environment.getJavaDirectory(),new String[]{"MicrosoftAzureDataLakeStorage.jar"});
        path.addRelativePaths(environment.getJavaDirectory(),FileImportBridgeInterfaceCommon.fileTypeBridgesJars);
        
        // Azure core, identity and storage artifacts, Hadoop Azure and Jackson databind are added
        // together as one inline array.
        path.addArtifacts(new ArtifactId[]{
        	new ArtifactId("com.fasterxml.jackson.core","jackson-databind","2.15.2"),
        	new ArtifactId("org.apache.hadoop","hadoop-azure","3.3.4"),
        	new ArtifactId("com.azure","azure-core","1.52.0"),
        	new ArtifactId("com.azure","azure-identity","1.13.3"),
        	new ArtifactId("com.azure","azure-storage-common","12.22.0"),
        	new ArtifactId("com.azure","azure-storage-blob","12.22.0"),
        	new ArtifactId("com.azure","azure-storage-file-datalake","12.16.0")});

        // Shared third-party dependencies are appended through the base helper after the Azure
        // artifacts, instead of being joined into one array as in the sibling interface.
        appendCommonThirdPartyDependencies(path,options,environment,logger);
	}
	
	@Override
    public BridgeSpecification getSpecification(String name) throws MIRException
	{
		// Uses the same specification constant and prefix as the sibling interface; getClass()
		// ties the result to this runtime class.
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
    	// Model file lookup goes through the multi-model variant in MIRMixManager, as in the
    	// sibling interface.
    	return MIRMixManager.getMultiModelFile(file);
    }
}
