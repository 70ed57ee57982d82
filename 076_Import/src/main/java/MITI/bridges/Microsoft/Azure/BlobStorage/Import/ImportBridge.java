/*
 * Imports the folder and file structure of Azure Blob Storage accounts as a directory structure
 * model. Each entry point (run, test, browse) reads the account, secret and root path options and
 * lets a non-empty Azure access token option replace the secret. It then builds an Azure SDK
 * client with createDlsClient and checks the root path with it. createOptions puts the same
 * credentials into a Hadoop Configuration, which loadMetadata passes to the file walker. The
 * imvOptions field and the inherited config, directoryBuilder and cache fields are the state these
 * steps share, so their order matters.
 */
package MITI.bridges.Microsoft.Azure.BlobStorage.Import;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cloudidentity.CloudIdentityToken;
import MITI.bridges.filesystem.DirectoryStructureBuilder;
import MITI.bridges.filesystem.mimb.cache.CacheManager;
import MITI.bridges.filesystem.processor.FileSystemProcessor;
import MITI.bridges.filesystem.walker.FilesIterator;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM;
import MITI.messages.MIRMicrosoftAzureBlobStorage.MBI_MSAZBLOB;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRObject;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;

import com.azure.identity.DefaultAzureCredentialBuilder;
import com.azure.storage.blob.BlobClient;
import com.azure.storage.blob.BlobContainerClient;
import com.azure.storage.blob.BlobServiceClient;
import com.azure.storage.blob.BlobServiceClientBuilder;
import com.azure.storage.blob.models.BlobContainerItem;
import com.azure.storage.blob.models.BlobItem;
import com.azure.storage.common.StorageSharedKeyCredential;

import java.net.URI;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.hadoop.conf.Configuration;

public class ImportBridge extends AzureImportBridge<BlobServiceClient, BlobContainerClient, BlobClient> {

    /**
     * URI scheme used for "*" root expansion, as the name of the browse model, and in the
     * root-path syntax checks.
     */
    private static final String AZURE_WASB = "wasbs";
    private static final String AZURE_BLOB_STORAGE_DEFAULT_ENDPOINT_ZONE = ".blob.core.windows.net";
    /**
     * Shared options: processRootDirParameter and createOptions fill them, loadMetadata reads
     * them, and the directory builder and getOptions hand them on.
     */
    private ImportOptions imvOptions = new ImportOptions();

    /**
     * Builds the Blob service client for the auth type that detectAuthType finds in secretToken;
     * accessKey is the storage account name and becomes the host prefix.
     */
    protected BlobServiceClient createDlsClient(String lclEndPointZone, String accessKey, String secretToken) throws MIRException {
        StringBuilder tenantId = new StringBuilder();
        StringBuilder clientId = new StringBuilder();
        StringBuilder clientSecret = new StringBuilder();
        BlobServiceClient blobServiceClient = null;

        String endpoint = String.format(Locale.ROOT, "https://" + accessKey + lclEndPointZone);

        switch (detectAuthType(secretToken)) {
            case eatAccessKey:
                blobServiceClient = new BlobServiceClientBuilder()
                        .endpoint(endpoint)
                        .credential(new StorageSharedKeyCredential(accessKey, secretToken)).buildClient();
                break;
            case eatSharedSignature:
                // A shared access signature authenticates through the URL itself, so it is
                // appended after "/" and no credential object is set.
                blobServiceClient = new BlobServiceClientBuilder()
                        .endpoint(endpoint + "/" + secretToken).buildClient();
                break;
            case eatManagedIdentity:
                // The parsed tenant and client values are not passed to this client; the
                // credential comes from the DefaultAzureCredentialBuilder chain.
                parseAccessKey(secretToken, tenantId, clientId, clientSecret);
                blobServiceClient = new BlobServiceClientBuilder()
                        .endpoint(endpoint)
                        .credential(new DefaultAzureCredentialBuilder().build()).buildClient();
                break;
            case eatAccessToken:
                // Turns each escaped backslash-backslash-n sequence into a real newline so
                // CloudIdentityToken can read the token, then rebuilds it as
                // "accessToken\nexpiry".
                String changedNLToken = secretToken.replace("\\\\n" , "\n");
                CloudIdentityToken token = new CloudIdentityToken(changedNLToken);
                String withExprationTime = token.getCredentials(CloudIdentityToken.Credential.ACCESS_TOKEN ) + "\n" + token.getCredentials(CloudIdentityToken.Credential.EXPIRE );
                ReadymadeAccessToken ramToken = new ReadymadeAccessToken(withExprationTime, "\\n");
                // The expiry text is read as epoch milliseconds and converted to an OffsetDateTime
                // in the system default zone; a value that is not a number makes Long.parseLong
                // throw NumberFormatException.
                blobServiceClient = new BlobServiceClientBuilder()
                        .endpoint(endpoint)
                        .credential(new ImportBridgeTokenCredential(
                                ramToken.getAccessToken(),
                                OffsetDateTime.ofInstant(Instant.ofEpochMilli(Long.parseLong(ramToken.getAccessTokenExpired() )), ZoneId.systemDefault())))
                        .buildClient();
                break;
            case eatAccessTokenRequest:
                // Any failure while parsing tenant, client and secret or while getting the token
                // is rethrown as MIRException with the cause's message.
                try {
                    parseAccessKey(secretToken, tenantId, clientId, clientSecret);

                    ImportBridgeCustomTokenProvider provider = new ImportBridgeCustomTokenProvider(tenantId.toString(), clientId.toString(), clientSecret.toString());
                    blobServiceClient = new BlobServiceClientBuilder()
                            .endpoint(endpoint)
                            .credential(new ImportBridgeTokenCredential(
                                    provider.getAccessToken(),
                                    OffsetDateTime.ofInstant(Instant.ofEpochMilli(provider.getExpiryTime().getTime()), ZoneId.systemDefault())))
                            .buildClient();
                } catch(Exception e) {
                    throw new MIRException("Can not get OAuth2 access token:'" + e.getMessage() + "'", e);
                }
                break;
            case eatAccessTokenCloudIdentity:
                // The secret already has the access token and expiry form, so it is parsed
                // directly without the CloudIdentityToken step.
                ReadymadeAccessToken cloudIdentity = new ReadymadeAccessToken(secretToken, "\\n");
                blobServiceClient = new BlobServiceClientBuilder()
                        .endpoint(endpoint)
                        .credential(new ImportBridgeTokenCredential(
                                cloudIdentity.getAccessToken(),
                                OffsetDateTime.ofInstant(Instant.ofEpochMilli(Long.parseLong(cloudIdentity.getAccessTokenExpired() )), ZoneId.systemDefault())))
                        .buildClient();
                break;
            case eatUnknown:
                // Unrecognised secrets stop the import here, before any container is contacted.
                throw new MIRException("Unsupported authentication token:'" + secretToken + "'");

        }

        return blobServiceClient;
    }

    /**
     * Splits the root option into a main root and extra roots stored in imvOptions; a lone "*" is
     * first expanded through the client into concrete paths. Any exception is only logged at debug
     * level, and the path as expanded so far is returned.
     */
    private String processRootDirParameter(BlobServiceClient client, String lclStorageAccount, String accessSecret, String rootFolderPath, String endPointZone) throws MIRException {
        try {
            if (rootFolderPath.trim().equals("*")) {
                rootFolderPath = expandGlobInRootDir(client, lclStorageAccount, accessSecret, rootFolderPath, AZURE_WASB, endPointZone);
            }

            int cnt = 0;
            List<String> additionalPaths = new ArrayList<>();
            // For example, "p1;p2;p3" makes p1 the folder root and [p2, p3] the extra roots; split
            // drops trailing empty pieces, so "p1;" yields only p1 and an empty extra list.
            if (rootFolderPath.contains(";")) {
                String[] paths = rootFolderPath.split(";");
                for (String path : paths) {
                    cnt++;
                    if (cnt == 1) {
                        imvOptions.setFolderRootPath(path);
                    } else {
                        additionalPaths.add(path);
                    }
                }
                imvOptions.setAdditionalRootFolderPaths(additionalPaths);
            } else {
                imvOptions.setFolderRootPath(rootFolderPath);
            }

            // Writes the chosen root into the inherited config; createOptions later builds a fresh
            // Configuration and sets fs.defaultFS again from imvOptions.
            config.set("fs.defaultFS", imvOptions.getRootFolderPath());
        } catch(Exception e) {
            BLIB.DBG_DEBUG.log("Can't process root dir parameter:' " + e.getMessage() + "'");
        }

        return rootFolderPath;
    }

    /**
     * Walks the main root with a FilesIterator built from the processor, directoryBuilder,
     * imvOptions and config. Partitions are merged before the extra roots are walked, and
     * statistics are printed last.
     */
    protected void loadMetadata() throws MIRException {
        fileSystemProcessor = new FileSystemProcessor("MicrosoftAzureBlobStorage",  imvOptions.getMisc(), logger, this);
        filesIterator = new FilesIterator(fileSystemProcessor, directoryBuilder, imvOptions, config);
        filesIterator.iterate(imvOptions.getRootFolderPath().toString());
        mergePartitions();
        iterateAdditionalPaths();
        filesIterator.printStatistic();
    }

    /**
     * Resolves credentials and the root path, then builds the Hadoop Configuration for the walker.
     * The client is created before the root path is processed because "*" expansion needs it to
     * list containers.
     */
    protected void createOptions(BridgeOptions options) throws MIRException {
        String accessKey = options.getValue(MBI_MSAZBLOB.BP_STORAGE_ACCOUNT, false);
        String secretToken = options.getValue(MBI_MSAZBLOB.BP_ACCESS_KEY, false);
        String region = options.getValue(MBI_MSAZBLOB.BP_REGION, false);
        // Spaces are encoded as %20 so the paths can later be parsed as URIs.
        String rootFolderPath = options.getValue(MBI_MSAZBLOB.BP_ROOT_DIR, false).replace(" ", "%20");
        String includeFilter = options.getValue(MBI_FILEMCOM.BP_INCLUDE_FILTER, false);
        String excludeFilter = options.getValue(MBI_FILEMCOM.BP_EXCLUDE_FILTER, false);
        String partitionsFilter = options.getValue(MBI_FILEMCOM.BP_PARTITION_FILTER, false);
        String miscellaneous = options.getValue(MBI_FILEMCOM.BP_MISCELLANEOUS, false);
        String azureAccessToken = options.getValue(MBI_MSAZBLOB.BP_SECRET_AZURE_ACCESS_TOKEN, false);

        if (azureAccessToken != null && !azureAccessToken.isEmpty()) {
            CloudIdentityToken token = new CloudIdentityToken(azureAccessToken);
            secretToken = token.getCredentials(CloudIdentityToken.Credential.ACCESS_TOKEN ) + "\n" +
                    token.getCredentials(CloudIdentityToken.Credential.EXPIRE );
        }

        // An empty or missing root means "*", which processRootDirParameter expands to every
        // container the account exposes.
        if ((rootFolderPath == null) || rootFolderPath.isEmpty()) {
            rootFolderPath = "*";
        }

        String lclEndPointZone = defEndPointZone(rootFolderPath, AZURE_BLOB_STORAGE_DEFAULT_ENDPOINT_ZONE);
        BlobServiceClient client = createDlsClient(lclEndPointZone, accessKey, secretToken);
        rootFolderPath = processRootDirParameter(client, accessKey, secretToken, rootFolderPath, lclEndPointZone);

        config = new Configuration();
        // Replaces the Configuration touched by processRootDirParameter, so only the settings
        // below remain.
        config.set("fs.defaultFS", imvOptions.getRootFolderPath().replace(" ", "%20"));
        config.set("fs.adl.oauth2.access.token.provider.type", "ClientCredential");

        StringBuilder tenantId = new StringBuilder();
        StringBuilder clientId = new StringBuilder();
        StringBuilder clientSecret = new StringBuilder();
        switch (detectAuthType(secretToken)) {
            case eatAccessKey:
                BLIB.DBG_DEBUG.log("Use authentification: 'Shared key'");
                // The shared key setting is keyed by the full account host, for example
                // "fs.azure.account.key.acct.blob.core.windows.net".
                config.set("fs.azure.account.key." + accessKey + lclEndPointZone, secretToken);
                break;
            case eatSharedSignature:
                BLIB.DBG_DEBUG.log("Use authentification: 'Shared access signature' (SAS)");
                config.set("fs.azure.account.auth.type", "SAS");
                config.set("fs.azure.secure.mode", "false");
                config.set("fs.azure.local.sas.key.mode", "true");
                try {
                    for(String rootPathDir : rootFolderPath.split(";")) {
                        BLIB.DBG_DEBUG.log("Set SAS token for root dir:'" + rootPathDir + "'" + ". Container: '" + new URI(rootPathDir).getUserInfo() + "'");
                        config.set("fs.azure.sas." + new URI(rootPathDir).getUserInfo() + "." + accessKey + lclEndPointZone, secretToken);
                    }
                } catch(Exception e) {
                    throw new MIRException("Can not check root dir.", e);
                }
                break;
            case eatManagedIdentity:
                // Tenant and client ID are set both globally and per account host, and the MSI
                // token provider class is named for the Hadoop Azure filesystem.
                parseAccessKey(secretToken, tenantId, clientId, clientSecret);
                BLIB.DBG_DEBUG.log("Use authentification: 'Managed Identity' (MSI)" + ". Tenant ID = " + tenantId.toString() + "'. Client ID = '" + clientId.toString() + "'" );
                config.set("fs.azure.ssl.channel.mode", "Default_JSSE");
                config.set("fs.azure.account.oauth.provider.type", "org.apache.hadoop.fs.azurebfs.oauth2.MsiTokenProvider");
                config.set("fs.azure.account.auth.type", "OAuth");
                config.set("fs.azure.account.auth.type." + accessKey + lclEndPointZone, "OAuth");
                config.set("fs.azure.account.oauth2.msi.tenant", tenantId.toString());
                config.set("fs.azure.account.oauth2.client.id", clientId.toString());
                config.set("fs.azure.account.oauth2.msi.tenant." + accessKey + lclEndPointZone, tenantId.toString());
                config.set("fs.azure.account.oauth2.client.id." + accessKey + lclEndPointZone, clientId.toString());
                break;
            case eatAccessToken:
                // Same token normalisation as in createDlsClient; the access token and expiry go
                // into the miti.* keys for ImportBridgeCustomTokenProvider.
                String changedNLToken = secretToken.replace("\\\\n" , "\n");
                CloudIdentityToken token = new CloudIdentityToken(changedNLToken);
                secretToken = token.getCredentials(CloudIdentityToken.Credential.ACCESS_TOKEN ) + "\n" + token.getCredentials(CloudIdentityToken.Credential.EXPIRE );
                ReadymadeAccessToken ramToken = new ReadymadeAccessToken(secretToken, "\\n");
                config.set("fs.azure.account.auth.type", "Custom");
                config.set("fs.azure.account.oauth.provider.type", ImportBridgeCustomTokenProvider.class.getName() );
                config.set("miti.azure.oauth2.access.token", ramToken.getAccessToken() );
                config.set("miti.azure.oauth2.access.token.expired", ramToken.getAccessTokenExpired() );
                break;
            case eatAccessTokenRequest:
                // The client secret is passed in the configuration so the custom provider can
                // request its own token.
                parseAccessKey(secretToken, tenantId, clientId, clientSecret);
                config.set("fs.azure.account.auth.type", "Custom");
                config.set("fs.azure.account.oauth.provider.type", ImportBridgeCustomTokenProvider.class.getName() );
                config.set("miti.azure.oauth2.tenant.id", tenantId.toString() );
                config.set("miti.azure.oauth2.client.id", clientId.toString() );
                config.set("miti.azure.oauth2.client.secret", clientSecret.toString() );
                break;
            case eatAccessTokenCloudIdentity:
                ReadymadeAccessToken cloudIdentity = new ReadymadeAccessToken(secretToken, "\\n");
                config.set("fs.azure.account.auth.type", "Custom");
                config.set("fs.azure.account.oauth.provider.type", ImportBridgeCustomTokenProvider.class.getName() );
                config.set("miti.azure.oauth2.access.token", cloudIdentity.getAccessToken() );
                config.set("miti.azure.oauth2.access.token.expired", cloudIdentity.getAccessTokenExpired() );
                break;
            case eatUnknown:
                throw new MIRException("Unsupported authentication token:'" + secretToken + "'");
        }

        // The secret stored here is the normalised form when the access token branch ran, not the
        // raw option value.
        imvOptions.setAccessKey(accessKey);
        imvOptions.setSecretKey(secretToken);
        imvOptions.setMiscellaneous(miscellaneous);
        imvOptions.setIncludeFilter(includeFilter);
        imvOptions.setPartitionsFilter(partitionsFilter);
        imvOptions.setExcludeFilter(excludeFilter);
        imvOptions.setSampleSize(extractSampleSize(options));
        imvOptions.setRegion(region);

        // Applied last, so the Hadoop settings from the miscellaneous options come after the
        // authentication settings above.
        setHadoopConfigFromMisc(imvOptions);
    }

    @Override
    protected ImportOptions getOptions() {
        return imvOptions;
    }

    @Override
    protected Iterable<BlobContainerClient> listContainers(BlobServiceClient dlsClient, String containerName) throws MIRException {
        List<BlobContainerClient> containers = new LinkedList<>();
        for(BlobContainerItem blobContainerItem : dlsClient.listBlobContainers() ) {
            if (containerName != null) {
                if (containerName.equals(blobContainerItem.getName())) {
                    containers.add(dlsClient.getBlobContainerClient(blobContainerItem.getName()));
                }
            } else {
                containers.add(dlsClient.getBlobContainerClient(blobContainerItem.getName()));
            }
        }

        return containers;
    }

    @Override
    protected BlobContainerClient getContainer(BlobServiceClient dlsClient, String containerName) throws MIRException {
        // Returns null instead of throwing when the container does not exist, and exists() makes a
        // call to the service.
        BlobContainerClient containerClient = dlsClient.getBlobContainerClient(containerName);
        if (containerClient != null && containerClient.exists()) {
            return containerClient;
        }

        return null;
    }

    @Override
    protected BlobClient getBlob(BlobContainerClient container, String path) throws MIRException {
        // Blob names are relative to the container, so "/dir/f.csv" is looked up as "dir/f.csv";
        // only one leading slash is removed.
        if (path.startsWith("/")) {
            path = path.substring(1, path.length());
        }
        BlobClient blobClient = container.getBlobClient(path);
        if (blobClient != null && blobClient.exists()) {
            return blobClient;
        }

        return null;
    }

    @Override
    protected Iterable<? extends Object> listDlsChild(String accessKey, String lclEndPointZone, Object dls, Object container) throws MIRException {
        List<Object> containers = new LinkedList<>();
        if (container == null) {
            containers.add(dls);
        } else if (container instanceof BlobServiceClient) {
            for (BlobContainerItem blobContainerItem : ((BlobServiceClient) container).listBlobContainers()){
                containers.add(((BlobServiceClient) container).getBlobContainerClient(blobContainerItem.getName()));
            }
        } else if (container instanceof BlobContainerClient) {
            for (BlobItem blobItem : ((BlobContainerClient)container).listBlobs()) {
                containers.add(blobItem);
            }
        }
        return containers;
    }

    @Override
    public MIRFolder mapToFolder(String accessKey, MIRObject parent, Object dlsChild) throws MIRException {
        MIRFolder siFolder = null;
        // An empty display name produces no folder, and the method returns null.
        String name = dlsObj2Name(dlsChild);
        if (!name.isEmpty()) {
            String nativeId = "";
            if (parent.isInstanceOf((short) 286)) {
                nativeId = "wasbs://" + name + "@" + accessKey + AZURE_BLOB_STORAGE_DEFAULT_ENDPOINT_ZONE;
            } else if (parent.isInstanceOf((short) 157)) {
                nativeId = ((MIRFolder)parent).getNativeId() + "/" + name;
            } else {
                // Any other parent type is rejected instead of getting an ID it cannot have.
                throw new MIRException(BLIB.DBG_DEBUG.getMessage("Unexpected MIRObject instance"));
            }
            siFolder = new MIRFolder();
            siFolder.setName(name);
            siFolder.setNativeId(nativeId);
        }

        return siFolder;
    }

    /**
     * Full import: checks credentials and the root path, prepares the cache and the directory
     * builder, loads the metadata and returns the finished model. The existence check runs before
     * init, so a bad root fails before any cache or builder is created.
     */
    public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager manager) throws MIRException {
        BLIB.DBG_DEBUG.log("Started Microsoft Azure Blob Storage multi-model bridge");

        String accessKey = options.getValue(MBI_MSAZBLOB.BP_STORAGE_ACCOUNT, false);
        String secretToken = options.getValue(MBI_MSAZBLOB.BP_ACCESS_KEY, false);
        String rootFolderPath = options.getValue(MBI_MSAZBLOB.BP_ROOT_DIR, false).replace(" ", "%20");
        String miscellaneous = options.getValue(MBI_MSAZBLOB.BP_MISCELLANEOUS, false).trim();
        String azureAccessToken = options.getValue(MBI_MSAZBLOB.BP_SECRET_AZURE_ACCESS_TOKEN, false);

        if (azureAccessToken != null && !azureAccessToken.isEmpty()) {
            CloudIdentityToken token = new CloudIdentityToken(azureAccessToken);
            secretToken = token.getCredentials(CloudIdentityToken.Credential.ACCESS_TOKEN ) + "\n" +
                          token.getCredentials(CloudIdentityToken.Credential.EXPIRE );
        }

        MiscParams params = MiscParams.parse(miscellaneous);

        logAuthType(secretToken);

        String lclEndPointZone = defEndPointZone(rootFolderPath, AZURE_BLOB_STORAGE_DEFAULT_ENDPOINT_ZONE);
        BlobServiceClient client = createDlsClient(lclEndPointZone, accessKey, secretToken);
        // The import accepts wasbs, abfs and wasb roots, while test accepts only wasbs.
        validateRootDirSyntax(accessKey, rootFolderPath, new String[] {AZURE_WASB, "abfs", "wasb" }, lclEndPointZone);
        validateRootDirExistence(client, rootFolderPath, lclEndPointZone);

        init(options);
        this.manager = manager;

        // The reset flag is set before the MIMBCache below is constructed.
        if (params.contains("-cache.clear")) {
            MIMBCache.setResetXmiCache(true);
        }

        // The cache is keyed by fileSystemUniqueId, which is set outside this class.
        cache = new MIMBCache("MicrosoftAzureBlobStorageBridge", fileSystemUniqueId, 8, 0);
        directoryBuilder = new DirectoryStructureBuilder(getCacheManager(), generateMetadataOrigin(), imvOptions.getRootElementName(), getOptions()) {
            @Override
            protected MIRFolder createFolder(String name, int level) {
                MIRFolder folder = super.createFolder(name, level);
                // Level 0 entries are containers and deeper levels are folders, which follows
                // mapToFolder's split between container URLs and child paths.
                folder.setNativeType(level == 0? "CONTAINER":"FOLDER");
                return folder;
            }

            // top-level folders are shown without the "@<account><zone>" suffix
            protected String getFolderDispalyName(String name, int level) {
                return (level == 0 ? name.replace("@" + ImportBridge.this.imvOptions.getAccessKey() + lclEndPointZone, "") : name);
            }
        };

        loadMetadata();
        // Partitioned models are merged only after every root has been walked, and the fake root
        // is built from the merged tree.
        directoryBuilder.mergePartitionedModels();
        directoryBuilder.buildFakeRootFolder();
        // The directory is passed to the statistics printout only in incremental debug mode;
        // otherwise null is passed.
        CacheManager.printStatistic(getOptions().isIncementalDebugMode() ? directoryBuilder.getDirectory() : null);

        return directoryBuilder.getDirectory();
    }

    /**
     * Connectivity check: it makes the client and checks the root path's syntax and existence. It
     * returns true when nothing throws; failures arrive as exceptions, never as false.
     */
    public boolean test(BridgeOptions options) throws MIRException {
        String accessKey = options.getValue(MBI_MSAZBLOB.BP_STORAGE_ACCOUNT, false);
        String secretToken = options.getValue(MBI_MSAZBLOB.BP_ACCESS_KEY, false);
        String rootFolderPath = options.getValue(MBI_MSAZBLOB.BP_ROOT_DIR, false).replace(" ", "%20");
        String azureAccessToken = options.getValue(MBI_MSAZBLOB.BP_SECRET_AZURE_ACCESS_TOKEN, false);

        if (azureAccessToken != null && !azureAccessToken.isEmpty()) {
            CloudIdentityToken token = new CloudIdentityToken(azureAccessToken);
            secretToken = token.getCredentials(CloudIdentityToken.Credential.ACCESS_TOKEN ) + "\n" +
                    token.getCredentials(CloudIdentityToken.Credential.EXPIRE );
        }

        logAuthType(secretToken);

        String lclEndPointZone = defEndPointZone(rootFolderPath, AZURE_BLOB_STORAGE_DEFAULT_ENDPOINT_ZONE);

        BlobServiceClient client = createDlsClient(lclEndPointZone, accessKey, secretToken);
        validateRootDirSyntax(accessKey, rootFolderPath, new String[] {"wasbs" }, lclEndPointZone);
        validateRootDirExistence(client, rootFolderPath, lclEndPointZone);

        return true;
    }

    public MIRDirectoryStructureModel browse(String modelPath, BridgeOptions options) throws MIRException {
        String accessKey = options.getValue(MBI_MSAZBLOB.BP_STORAGE_ACCOUNT, false);
        String secretToken = options.getValue(MBI_MSAZBLOB.BP_ACCESS_KEY, false);
        String rootFolderPath = options.getValue(MBI_MSAZBLOB.BP_ROOT_DIR, false).replace(" ", "%20");
        String azureAccessToken = options.getValue(MBI_MSAZBLOB.BP_SECRET_AZURE_ACCESS_TOKEN, false);

        if (azureAccessToken != null && !azureAccessToken.isEmpty()) {
            CloudIdentityToken token = new CloudIdentityToken(azureAccessToken);
            secretToken = token.getCredentials(CloudIdentityToken.Credential.ACCESS_TOKEN ) + "\n" +
                    token.getCredentials(CloudIdentityToken.Credential.EXPIRE );
        }

        logAuthType(secretToken);

        String lclEndPointZone = defEndPointZone(rootFolderPath, AZURE_BLOB_STORAGE_DEFAULT_ENDPOINT_ZONE);
        BlobServiceClient dlsClient = createDlsClient(lclEndPointZone, accessKey, secretToken);
        MIRDirectoryStructureModel dsm = new MIRDirectoryStructureModel();
        dsm.setName(AZURE_WASB + "://");
        dsm.setNativeId("*");
        dsm.setImportDate(MIRDate.getCurrentDate());
        MIRMetadataOrigin origin = generateMetadataOrigin();
        // Marked with the directory profile so the browse result is read as a directory tree, not
        // as an imported file model.
        origin.setProfileId(ProfileIds.FILE_SYSTEM__DIRECTORY);
        dsm.addMetadataOrigin(origin);

        browseStore(dlsClient, dsm, accessKey, secretToken, 30000L, 1); //browse one level only

        return dsm;
    }
}
