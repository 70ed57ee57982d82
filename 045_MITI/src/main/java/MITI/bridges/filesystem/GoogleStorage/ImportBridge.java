/*
 * Imports Google Cloud Storage metadata into a directory-structure model. It authenticates with
 * either a service-account JSON key file or a Cloud Identity access token. createOptions checks
 * that one credential is present and copies it, with the filters and root path, into a Hadoop
 * Configuration keyed on the bucket. run then walks that root with the shared file iterator and
 * builds the model. browse instead lists the project's buckets through the Storage JSON API and
 * spreads prefix listings over a thread pool, collecting paths in a concurrent queue. listBuckets
 * sets the static Storage client that listDirectories reads, so buckets must be listed first.
 */
package MITI.bridges.filesystem.GoogleStorage;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cloudidentity.CloudIdentityToken;
import MITI.bridges.filesystem.walker.FilesIterator;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.thread.SimpleTask;
import MITI.util.thread.SimpleThreadPool;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.storage.Storage;
import com.google.api.services.storage.model.Bucket;
import com.google.api.services.storage.model.Objects;
import com.google.auth.http.HttpCredentialsAdapter;
import com.google.auth.oauth2.AccessToken;
import com.google.auth.oauth2.OAuth2Credentials;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;

/**
 * Google Storage  bridge
 */
public class ImportBridge extends MITI.bridges.filesystem.ImportBridge {

    /**
     * Read-only scope, applied only to key-file credentials through the static scopes collection
     * filled below.
     */
    private static final String SCOPE = "https://www.googleapis.com/auth/devstorage.read_only";

    private static final HttpTransport TRANSPORT = new NetHttpTransport();
    private static final JsonFactory JSON_FACTORY = new JacksonFactory();
    /**
     * Static and rebuilt on every listBuckets call, so it is shared by all instances and by
     * listDirectories tasks on pool threads.
     */
    private static Storage storage;
    private static final String GS_PREFIX = "gs://";
    private static Collection<String> scopes = new ArrayList<String>();

    static {
            scopes.add(SCOPE);
    }

    private ImportOptions importOptions = new ImportOptions();
    private String keyFilePath = "";
    /**
     * Set only by createOptions when no key file path is given; when non-null it selects the token
     * path in createOptions, listBuckets and createGoogleOAuthAccessToken.
     */
    private CloudIdentityToken cloudIdentityToken = null;

    /**
     * Hide part of token for debug output
     */
    String hideToken(String token) {
        // A null or empty token is shown as the literal text "null".
        if (token == null || token.isEmpty())
            return "null";

        // A 20-character token keeps its first 3 and last 2 characters, as "abc...yz"; 13 to 15
        // characters keep 1 and 1; 12 or fewer become ten asterisks.
        if (token.length() > 15) {
            return token.substring(0, 3) + "..." + token.substring(token.length() - 2, token.length());
        }
        else if (token.length() > 12) {
            return token.substring(0, 1) + "..." + token.substring(token.length() - 1, token.length());
        }
        else
            return "**********";
    }

    @Override
    protected ImportOptions getOptions() {
        return importOptions;
    }

    @Override
    protected void createOptions(BridgeOptions parameters) throws MIRException {
        String accessToken = parameters.getValue(MITI.messages.MIRGoogleStorage.MBI_GOOGLESTORAGE.BP_SECRET_GOOGLE_ACCESS_TOKEN, false);
        keyFilePath = parameters.getValue(MITI.messages.MIRGoogleStorage.MBI_GOOGLESTORAGE.BP_KEYFILE_PATH, false);
        String miscellaneous = parameters.getValue(MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM.BP_MISCELLANEOUS, false);
        String rootDir = parameters.getValue(MITI.messages.MIRGoogleStorage.MBI_GOOGLESTORAGE.BP_ROOT_DIR, false);
        String partitionFilter = parameters.getValue(MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM.BP_PARTITION_FILTER, false);
        String includeFilter = parameters.getValue(MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM.BP_INCLUDE_FILTER, false);
        String excludeFilter = parameters.getValue(MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM.BP_EXCLUDE_FILTER, false);

        if (keyFilePath == null || keyFilePath.isEmpty()) {
            BLIB.DBG_DEBUG.log(new Object[]{String.format("Bridge authentication parameter 'Keyfile path' not specified")});
        } else
            BLIB.DBG_DEBUG.log(new Object[]{String.format("Found bridge authentication parameter 'Keyfile path' : '%s'", keyFilePath)});

        if (accessToken == null || accessToken.isEmpty()) {
            BLIB.DBG_DEBUG.log(new Object[]{String.format("Cloud Identity token 'Access token' not specified")});
        } else
            BLIB.DBG_DEBUG.log(new Object[]{String.format("Found Cloud Identity token. Access token : '%s'", hideToken(accessToken))});

        // The key file wins when both are given: the token is then never wrapped in a
        // CloudIdentityToken, so only the key file drives the configuration and bucket listing.
        if (keyFilePath == null || keyFilePath.isEmpty()) {
            if (accessToken == null || accessToken.isEmpty()) {
                throw new MIRException("Can not get authentication parameter.");
            } else {
                cloudIdentityToken = new CloudIdentityToken(accessToken);
                BLIB.DBG_DEBUG.log(new Object[]{String.format("The Cloud Identity token. Access token : '%s' would be used", hideToken(accessToken))});
            }
        } else
            BLIB.DBG_DEBUG.log(new Object[]{String.format("The bridge authentication parameter 'Keyfile path' : '%s' would be used.", keyFilePath)});

        importOptions.setFolderRootPath(preparePath(rootDir));
        importOptions.setMiscellaneous(miscellaneous);
        importOptions.setPartitionsFilter(partitionFilter);
        importOptions.setIncludeFilter(includeFilter);
        importOptions.setExcludeFilter(excludeFilter);
        importOptions.setSampleSize(extractSampleSize(parameters));

        config = new Configuration();
        config.set("fs.defaultFS", GS_PREFIX + importOptions.getBucket());

        if (cloudIdentityToken != null) {
            BLIB.DBG_DEBUG.log(new Object[]{"Create options with Cloud Identity Access Token"});
            config.set("miti.google.oauth2.access.token.value", cloudIdentityToken.getCredentials(CloudIdentityToken.Credential.ACCESS_TOKEN));
            config.set("miti.google.oauth2.access.token.expire", cloudIdentityToken.getCredentials(CloudIdentityToken.Credential.EXPIRE));
            // The provider class is named by a fully qualified string, so moving or renaming that
            // class requires changing this value too.
            config.set("fs.gs.auth.access.token.provider.impl", "MITI.bridges.filesystem.GoogleStorage.GoogleAccessTokenProviderForHadoop");
        }
        else {
            BLIB.DBG_DEBUG.log(new Object[]{"Create options Google Credential File"});
            config.set("fs.gs.auth.service.account.json.keyfile", keyFilePath);
        }

        setHadoopConfigFromMisc(importOptions);
    }


    @Override
    protected void loadMetadata() throws MIRException {
        // Create File System Processor
        fileSystemProcessor = new MITI.bridges.filesystem.processor.FileSystemProcessor("gs", importOptions.getMisc(), logger, this);
        // Create File system iterator
        filesIterator = new FilesIterator(fileSystemProcessor, directoryBuilder, importOptions, config);

        // The root is iterated first, then partitions are merged and extra paths walked;
        // statistics are printed last so they cover all three passes.
        filesIterator.iterate(importOptions.getRootFolderPath());
        mergePartitions();
        iterateAdditionalPaths();
        filesIterator.printStatistic();
    }


    private String preparePath(String path) {
        if (!path.startsWith("gs") && path.startsWith("gs") && path.contains("://")) {
            path = "gs:" + path.split(":")[1];
        }

        if (!path.contains("://"))
            path = GS_PREFIX + path;

        if (!path.endsWith("/"))
            path += "/";

        return path;
    }


    /**
     * Returns null when the instance holds no token. The expiry is parsed as a long, which Date
     * reads as milliseconds since the epoch; a non-numeric expiry throws NumberFormatException.
     */
    AccessToken createGoogleOAuthAccessToken(CloudIdentityToken cloudIdentityToken) {
        AccessToken m_token = null;
        if (this.cloudIdentityToken != null) {
            m_token = new AccessToken(cloudIdentityToken.getCredentials(CloudIdentityToken.Credential.ACCESS_TOKEN),
                    new Date(Long.parseLong(cloudIdentityToken.getCredentials(CloudIdentityToken.Credential.EXPIRE))));
        }
        return m_token;
    }

    private GoogleCredential getJsonCredential(String jsonFile) throws MIRException {
        // try-with-resources closes the key file. Any read or parse failure, including a missing
        // file, is rethrown as MIRException carrying only the message.
        try (InputStream input = new FileInputStream(jsonFile)) {
             return GoogleCredential.fromStream(input, TRANSPORT, JSON_FACTORY).createScoped(scopes);
        } catch (Exception e) {
            throw new MIRException(e.getMessage());
        }
    }


    /**
     * Filled by browse and by listDirectories tasks running on several pool threads, hence the
     * concurrent queue.
     */
    private ConcurrentLinkedQueue<String> listingResult = new ConcurrentLinkedQueue<>();
    /**
     * Created at construction with the thread count importOptions holds at that moment, and closed
     * at the end of browse.
     */
    private volatile SimpleThreadPool executorService = new SimpleThreadPool("browse", importOptions.getThreadsCount());

    private Boolean listDirectories(String prefix, Bucket bucket, int level, SimpleThreadPool executorService) {
        // Only levels 0 to 2 list, so prefixes up to three deep are collected, such as "a/",
        // "a/b/" and "a/b/c/"; the tasks queued for "a/b/c/" at level 3 return at once.
        if (level > 2)
            return false;

        try {
            Objects objects;
            // With the "/" delimiter the service returns only the immediate sub-prefixes in
            // getPrefixes, so deeper levels need further calls.
            Storage.Objects.List listObjects = storage.objects().list(bucket.getName()).setDelimiter("/").setIncludeTrailingDelimiter(true);
            // A null prefix lists the bucket's top level.
            if (prefix != null)
                listObjects.setPrefix(prefix);
            objects = listObjects.execute();

            List<String> directories = objects.getPrefixes();
            // A listing with no sub-prefixes ends this branch.
            if (directories == null)
                return false;

            for (String directory : directories) {
                // The path is recorded before its task is submitted, so it stays in the result
                // even if its own listing later fails.
                listingResult.add(GS_PREFIX + bucket.getName() + "/" + directory);
                // Each child is submitted while this task is still active, which keeps browse's
                // wait loop from seeing an empty pool too early.
                executorService.submit(new SimpleTask() {
                                           @Override
                                           public Boolean internalCall() {
                                               return listDirectories(directory, bucket, level + 1, executorService);
                                           }
                                       }
                );
            }
        } catch (Exception e) {
            // Errors are logged at debug level only; this branch's deeper prefixes are dropped and
            // the task still returns true.
            BLIB.DBG_DEBUG.log(e, new Object[]{e.getMessage()});
        }
        return true;
    }

    private String extractBucketName(Path path) {
        String bucket = path.toString().substring(GS_PREFIX.length());
        return bucket.split("/")[0];
    }


    private List<Bucket> listBuckets() throws MIRException {
        String projectId ="";
        HttpRequestInitializer m_credential = null;
        // With a token the project id comes from the token; with a key file it comes from the
        // service account in that file.
        if (cloudIdentityToken != null) {

            OAuth2Credentials credentials = OAuth2Credentials.create(createGoogleOAuthAccessToken(cloudIdentityToken));
            m_credential = new HttpCredentialsAdapter(credentials);
            projectId = cloudIdentityToken.getCredentials(CloudIdentityToken.Credential.PROJECT_ID);
        }
        else {
            GoogleCredential jsonCredential = getJsonCredential(keyFilePath);
            m_credential = jsonCredential;
            projectId = jsonCredential.getServiceAccountProjectId();
            BLIB.DBG_DEBUG.log(new Object[]{"Loaded JSON certificate file " + keyFilePath});
        }

        // Replaces the static client that every later listDirectories task uses.
        storage = new Storage.Builder(TRANSPORT, JSON_FACTORY, m_credential).build();
        Storage.Buckets buckets;
        buckets = storage.buckets();

        try {
            // Any failure, such as rejected credentials, becomes a MIRException carrying only the
            // message.
            return buckets.list(projectId).execute().getItems();
        } catch (Exception e) {
            throw new MIRException(e.getMessage());
        }
    }


    @Override
    public MIRDirectoryStructureModel run(BridgeOptions parameters, MIRMixManager irManager) throws MIRException {
        MBI_FILEMCOM.MSG_STARTING_IMPORT.log(new Object[0]);
        init(parameters);
        manager = irManager;

        cache = new MIMBCache("GoogleStorageBridge", fileSystemUniqueId, 8, 0);
        // The anonymous subclass gives level-0 folders the BUCKET native type; deeper folders get
        // no native type.
        directoryBuilder = new MITI.bridges.filesystem.DirectoryStructureBuilder(getCacheManager(), generateMetadataOrigin(), importOptions.getRootElementName(), importOptions) {
            @Override
            protected MIRFolder createFolder(String name, int level) {
                MIRFolder folder = new MIRFolder();
                folder.setName(name);
                if (level == 0)
                    folder.setNativeType("BUCKET");
                return folder;
            }
        };
        loadMetadata();
        directoryBuilder.buildFakeRootFolder();
        // The full directory is passed for printing only in incremental debug mode.
        MITI.bridges.filesystem.mimb.cache.CacheManager.printStatistic((importOptions.isIncementalDebugMode()) ? directoryBuilder.getDirectory() : null);
        return directoryBuilder.getDirectory();
    }

    @Override
    public MIRDirectoryStructureModel browse(String optionsId, BridgeOptions parameters) throws MIRException {
        init(parameters);
        // Must run before any task is submitted, because it builds the Storage client the tasks
        // use.
        List<Bucket> buckets = listBuckets();

        for (final Bucket bucket : buckets) {
            listingResult.add(GS_PREFIX + bucket.getName() + "/");
            executorService.submit(new SimpleTask() {
                                       @Override
                                       public Boolean internalCall() {
                                           return listDirectories(null, bucket, 0, executorService);
                                       }
                                   }
            );
        }

        // Polls every 100 ms until nothing is running or queued; because parents queue children
        // before returning, the sum stays above zero until the whole tree is listed. Interrupts
        // are ignored and polling goes on.
        do {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        } while (executorService.getActiveCount() + executorService.getQueue().size() != 0);
        executorService.close();

        MIRDirectoryStructureModel directoryStructureModel = new MIRDirectoryStructureModel();
        directoryStructureModel.setName("gs");
        directoryStructureModel.setImportDate(MIRDate.getCurrentDate());
        MIRMetadataOrigin metadataOrigin = generateMetadataOrigin();
        metadataOrigin.setProfileId(ProfileIds.FILE_SYSTEM__DIRECTORY);
        directoryStructureModel.addMetadataOrigin(metadataOrigin);
        // The pool is closed by now, so no task adds to the queue; entries come in insertion
        // order, which follows task completion, not path order.
        for (String directory : listingResult) {
            BLIB.DBG_DEBUG.log(new Object[]{directory});
            Path path = new Path(directory);
            processBrowsingPathRecursively(path, extractBucketName(path), directoryStructureModel);
        }
        return directoryStructureModel;
    }

    @Override
    public boolean test(BridgeOptions parameters) throws MIRException {
        init(parameters);
        return super.test(parameters);
    }
}
