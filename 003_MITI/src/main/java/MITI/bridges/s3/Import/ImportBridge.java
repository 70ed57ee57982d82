/*
 * Imports Amazon S3 storage, or an S3-compatible endpoint, as a directory structure model; it also
 * browses bucket folders and runs data-quality profiling over them. createOptions turns bridge
 * parameters into ImportOptions and a Hadoop s3a Configuration, resolving the root paths and
 * collecting bucket tags through a lazily built AWS SDK client. run then walks those paths with a
 * FilesIterator into a DirectoryStructureBuilder whose folder factory marks buckets and attaches
 * the collected tags. browse lists buckets and up to three levels of prefixes in a thread pool,
 * gathering URLs in a shared queue before building the tree. The SDK client, the tag map and the
 * Hadoop config are shared state across these steps.
 */
package MITI.bridges.s3.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cloudidentity.CloudIdentityToken;
import MITI.bridges.cloudidentity.CloudIdentityToken.Credential;
import MITI.bridges.dataquality.ObjectMetadata;
import MITI.bridges.file.common.utils.NativePlatform;
import MITI.bridges.filesystem.DirectoryStructureBuilder;
import MITI.bridges.filesystem.FileSystemDataQualityImport;
import MITI.bridges.filesystem.FileSystemImportBridgeCommon;
import MITI.bridges.filesystem.mimb.cache.CacheManager;
import MITI.bridges.filesystem.processor.FileSystemProcessor;
import MITI.bridges.filesystem.walker.FilesIterator;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridgeinterface.DataQualityOptions;
import MITI.bridges.javabridgeinterface.DataQualityQueryOptions;
import MITI.bridges.javabridgeinterface.MimbGenericOperationOptions;
import MITI.bridges.profiles.ProfileIds;
import MITI.dataquality.MIRDataQualityManager;
import MITI.messages.MIRAmazonS3.MBI_AMAZONS3;
import MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.thread.SimpleTask;
import MITI.util.thread.SimpleThreadPool;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.auth.DefaultAWSCredentialsProviderChain;
import com.amazonaws.auth.InstanceProfileCredentialsProvider;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.BucketTaggingConfiguration;
import com.amazonaws.services.s3.model.GetBucketTaggingConfigurationRequest;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.TagSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * S3 variant of the file-system import bridge: it overrides option parsing and metadata loading,
 * and adds browsing and data-quality profiling.
 */
public class ImportBridge extends MITI.bridges.filesystem.ImportBridge {
	/**
	 * Options
	 */
	private ImportOptions importOptions = new ImportOptions();
	/**
	 * AWS SDK client, built on first need by configureNativeClient and reused for bucket listing,
	 * tag reads and prefix listing; it is separate from the Hadoop s3a file system the iterator
	 * reads through.
	 */
	private AmazonS3 s3NativeClient;

	/**
	 * Method called when current bridge called for import operation, function
	 * begins importing process
	 */
	@Override
	public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager manager) throws MIRException {
		BLIB.DBG_DEBUG.log("Started S3 multi-model bridge");
		MBI_FILEMCOM.MSG_STARTING_IMPORT.log();

		// init bridge options, metadata manager
		init(options);
		this.manager = manager;
		this.cache = new MIMBCache("AmazonS3Bridge", fileSystemUniqueId, 8, 0);

		// Anonymous builder subclass: every folder it creates looks up tags in bucketTags by its
		// own name, and only nesting level 0 folders are typed BUCKET.
		this.directoryBuilder = new DirectoryStructureBuilder(this.getCacheManager(), this.generateMetadataOrigin(),
				importOptions.getRootElementName(), importOptions) {
			protected MIRFolder createFolder(String name, int nestingLevel) {
				MIRFolder folder = new MIRFolder();
				folder.setName(name);
				setBucketTags(folder);

				if (nestingLevel == 0) {
					folder.setNativeType("BUCKET");
				}

				return folder;
			}
		};

		// iterate through input directories
		loadMetadata();

		directoryBuilder.buildFakeRootFolder();

		CacheManager.printStatistic(importOptions.isIncementalDebugMode() ? directoryBuilder.getDirectory() : null);

		return directoryBuilder.getDirectory();

	}

	/**
	 * Buckets that had no tagging configuration, or whose tag read failed in listTags, have no map
	 * entry and are left untagged.
	 */
	private void setBucketTags(MIRFolder folder) {
		TagSet tags = this.bucketTags.get(folder.getName());
		if (tags == null) {
			return;
		}
		for (Map.Entry<String, String> e : tags.getAllTags().entrySet()) {
			setBucketTag(e, folder);
		}
	}

	private void setBucketTag(Map.Entry<String, String> entry, MIRFolder folder) {
		if (entry == null) {
			return;
		}
		// Resolves a user-defined SQL_VARCHAR property type named after the tag key on the
		// folder's element type, then stores the tag value on this folder.
		MIRPropertyType prop = MIRUdpLib.fetchPropertyType(directoryBuilder.getDirectory(), folder.getElementType(),
				entry.getKey(), (byte) 0, "USER", "", "SQL_VARCHAR", true, "");
		MIRUdpLib.setPropertyValue(prop, entry.getValue(), folder);
	}

	/**
	 * iterate through input file system directories and call
	 * processMetadata(considering input filters)
	 */
	@Override
	protected void loadMetadata() throws MIRException {
		// bridge processor
		this.fileSystemProcessor = new FileSystemProcessor("s3", importOptions.getMisc(), logger, this);
		// The iterator receives the Hadoop config built in createOptions, so the s3a values logged
		// below are the ones it works with.
		this.filesIterator = new FilesIterator(fileSystemProcessor, this.directoryBuilder, this.importOptions, config);

		BLIB.DBG_DEBUG.log("fs.s3a.endpoint='" + config.get("fs.s3a.endpoint") + "'");
		BLIB.DBG_DEBUG.log("fs.defaultFS='" + config.get("fs.defaultFS") + "'");

		// Read only for the debug log; connection.maximum was set to 200 in createOptions before
		// the miscellaneous Hadoop settings were applied.
		String maxConnections = config.get("fs.s3a.connection.maximum");
		String connectionEstablishTimeout = config.get("fs.s3a.connection.establish.timeout");
		String connectionRequestTimeout = config.get("fs.s3a.connection.request.timeout");
		String socketTimeout = config.get("fs.s3a.socket.timeout");

		BLIB.DBG_DEBUG.log("Max Connections: " + maxConnections);
		BLIB.DBG_DEBUG.log("Connection Establish Timeout: " + connectionEstablishTimeout);
		BLIB.DBG_DEBUG.log("Connection Request Timeout: " + connectionRequestTimeout);
		BLIB.DBG_DEBUG.log("Socket Timeout: " + socketTimeout);

		// The first root is walked first, then partitions are merged, and only then are the
		// additional roots from a multi-path or all-buckets setup walked.
		this.filesIterator.iterate(this.importOptions.getRootFolderPath());
		mergePartitions();
		iterateAdditionalPaths();
		this.filesIterator.printStatistic();
	}

	private String preparePath(String imvPath) {
		if (importOptions.getCustomUrl() == null || importOptions.getCustomUrl().isEmpty()) {
			if (!imvPath.startsWith("s3a") && imvPath.startsWith("s3") && imvPath.contains("://")) {
				imvPath = "s3a:" + imvPath.split(":")[1];
			}
			if (!imvPath.contains("://")) {
				imvPath = "s3a://" + imvPath;
			}
			if (!imvPath.endsWith("/")) {
				imvPath += "/";
			}
		}
		return imvPath;
	}

	/**
	 * Resolves credentials, root paths and filters into importOptions and builds the Hadoop s3a
	 * Configuration. An explicit access key wins over a Cloud Identity token; with neither, an
	 * MIRException stops the import. Only the token path supplies a session token.
	 */
	@Override
	protected void createOptions(BridgeOptions options) throws MIRException {
		String imvCloudToken = options.getValue(MBI_AMAZONS3.BP_SECRET_AMAZON_ACCESS_TOKEN, false);

		String imvAccessKey = options.getValue(MBI_AMAZONS3.BP_ACCESS_KEY, false);
		String imvSecretKey = options.getValue(MBI_AMAZONS3.BP_SECRET_KEY, false);
		String miscellaneous = options.getValue(MBI_FILEMCOM.BP_MISCELLANEOUS, false);
		String rootDir = options.getValue(MBI_AMAZONS3.BP_ROOT_DIR, false);
		String imvPartitionFilter = options.getValue(MBI_FILEMCOM.BP_PARTITION_FILTER, false);
		String includeFilter = options.getValue(MBI_FILEMCOM.BP_INCLUDE_FILTER, false);
		String excludeFilter = options.getValue(MBI_FILEMCOM.BP_EXCLUDE_FILTER, false);
		CloudIdentityToken identityToken = null;
		String sessionToken = "";

		// Check for authentication method
		if (imvAccessKey != null && !imvAccessKey.isEmpty()) {
			BLIB.DBG_DEBUG.log(String.format("Found bridge authentication parameter Access key : '%s' ", imvAccessKey));
		}
		if (imvCloudToken != null && !imvCloudToken.isEmpty()) {
			BLIB.DBG_DEBUG.log(String.format("Found Cloud Identity token. Access key ID:'%s' ",
					new CloudIdentityToken(imvCloudToken).getCredentials(Credential.ACCESS_KEY_ID)));
		}

		if (imvAccessKey != null && !imvAccessKey.isEmpty()) {
			BLIB.DBG_DEBUG.log(String.format("Use bridge authentification parameter Access key : '%s' ", imvAccessKey));
		} else if (imvCloudToken != null && !imvCloudToken.isEmpty()) {

			identityToken = new CloudIdentityToken(imvCloudToken);
			imvAccessKey = identityToken.getCredentials(Credential.ACCESS_KEY_ID);
			imvSecretKey = identityToken.getCredentials(Credential.SECRET_ACCESS_KEY);
			sessionToken = identityToken.getCredentials(Credential.SESSION_TOKEN);
			BLIB.DBG_DEBUG.log(String.format("Use Cloud Identity token. Access key ID:'%s' ", imvAccessKey));
		} else {
			throw new MIRException(
					"Can not get authentication method. Should be bridge authentication parameter 'Access key' or 'Cloud Identity token'");
		}

		importOptions.setAccessKey(imvAccessKey);
		importOptions.setSecretKey(imvSecretKey);
		importOptions.setMiscellaneous(miscellaneous);
		importOptions.setCloudIdentityToken(identityToken);

		// Must follow the credential and miscellaneous setters: it may build the SDK client, which
		// reads the keys, token, region, custom URL and misc flags from importOptions.
		processRootDirParameter(rootDir);
		// push bridge parameters into scanner
		importOptions.setPartitionsFilter(imvPartitionFilter);
		importOptions.setIncludeFilter(includeFilter);
		importOptions.setExcludeFilter(excludeFilter);

		importOptions.setSampleSize(extractSampleSize(options));

		// The new Configuration starts with defaultFS pointing at the bucket that
		// setFolderRootPath took from the first root path.
		config = new Configuration();
		config.set("fs.defaultFS", "s3a://" + importOptions.getBucket());

		setConfigValue("fs.s3a.access.key", importOptions.getAccessKey(), "%s");
		setConfigValue("fs.s3a.secret.key", importOptions.getSecretKey(), "%s");
		// A region becomes the AWS endpoint host, e.g. 'eu-west-1' gives
		// 's3.eu-west-1.amazonaws.com'; with no region the key is left unset.
		setConfigValue("fs.s3a.endpoint", importOptions.getRegion(), "s3.%s.amazonaws.com");

		// sessionToken stays empty unless a Cloud Identity token was used, so this key is
		// otherwise skipped.
		setConfigValue("fs.s3a.session.token", sessionToken, "%s");

		// Tunes s3a for random-access reads and allows up to 200 pooled connections under both the
		// s3a and the older s3 key.
		config.set("fs.s3a.experimental.input.fadvise", "random");
		config.setInt("fs.s3a.connection.maximum", 200);
		config.setInt("fs.s3.maxConnections", 200);

		setHadoopConfigFromMisc(importOptions);

		// Applied last so a custom endpoint replaces the region-derived one; path-style access
		// addresses buckets as endpoint/bucket instead of as a bucket host name.
		if (importOptions.getCustomUrl() != null && !importOptions.getCustomUrl().isEmpty()) {
			config.set("fs.s3a.endpoint", importOptions.getCustomUrl());
			config.set("fs.s3a.path.style.access", "true");
		}
	}

	/**
	 * Formats the value into the pattern and sets it only when the value is non-null and
	 * non-empty, leaving any earlier value of the key in place.
	 */
	private void setConfigValue(String imvKey, String imvValue, String imvPattern) {
		if (imvValue != null && !imvValue.isEmpty()) {
			config.set(imvKey, String.format(imvPattern, imvValue));
		}
	}

	public String extractBucketNameFromS3Url(String imvUrl) {
		if (imvUrl == null || imvUrl.isEmpty()) {
			return null;
		}
		String[] parts = imvUrl.split("/");
		String imvBucket = "";

		if (parts.length > 0) {
			imvBucket = parts[parts.length - 1];
		}

		if (imvBucket.isEmpty()) {
			return null;
		}
	
		return imvBucket;
	}

	/**
	 * An empty parameter imports every bucket the credentials can list. Otherwise it is a
	 * ';'-separated list: the first entry becomes the root folder path and defaultFS, the others
	 * become additional roots, and tags are read for each entry's extracted name.
	 */
	private void processRootDirParameter(String rootDir) {
		if (rootDir.isEmpty()) {
			listAllBuckets();
			return;
		}

		// The SDK client is needed here because listTags reads bucket tags through it.
		configureNativeClient();

		String[] splitted = rootDir.split(";");

		String firstPath = preparePath(splitted[0]);
		importOptions.setFolderRootPath(firstPath);

		listTags(extractBucketNameFromS3Url(firstPath));

		config.set("fs.defaultFS", importOptions.getRootFolderPath());

		if (splitted.length <= 1)
			return;

		List<String> paths = new ArrayList<>();
		for (int i = 1; i < splitted.length; ++i) {
			String local = preparePath(splitted[i]);
			listTags(extractBucketNameFromS3Url(local));
			paths.add(local);
		}
		importOptions.setAdditionalRootFolderPaths(paths);
	}

	private void listAllBuckets() {

		final List<Bucket> buckets = listBuckets();
		List<String> paths = new ArrayList<>();
		for (Bucket b : buckets) {
			listTags(b.getName());
			paths.add("s3a://" + b.getName() + "/");
			MBI_AMAZONS3.MSG_LISTED_BUCKET.log(b.getName());
		}

		importOptions.setFolderRootPath(paths.get(0));
		importOptions.setAdditionalRootFolderPaths(paths.subList(1, paths.size()));
	}

	private List<Bucket> listBuckets() {
		configureNativeClient();

		List<Bucket> buckets = this.s3NativeClient.listBuckets();

		return buckets;
	}

	/**
	 * Builds the SDK client once. A Cloud Identity token gives session credentials; otherwise an
	 * empty access or secret key falls back to the SDK default provider chain, else static keys
	 * are used. The '-iam.instance.access' misc flag overrides all of these and also points s3a at
	 * instance-profile credentials.
	 */
	private void configureNativeClient() {
		if (this.s3NativeClient != null) {
			return;
		}

		AWSCredentialsProvider awsCredentialsProvider = null;

		if (importOptions.getCloudIdentityToken() != null) {
			CloudIdentityToken identityToken = importOptions.getCloudIdentityToken();
			awsCredentialsProvider = new AWSStaticCredentialsProvider(
					new BasicSessionCredentials(identityToken.getCredentials(Credential.ACCESS_KEY_ID),
							identityToken.getCredentials(Credential.SECRET_ACCESS_KEY),
							identityToken.getCredentials(Credential.SESSION_TOKEN)));
		} else if (importOptions.getAccessKey().isEmpty() || importOptions.getSecretKey().isEmpty()) {
			awsCredentialsProvider = DefaultAWSCredentialsProviderChain.getInstance();
		} else {
			BasicAWSCredentials awsCred = new BasicAWSCredentials(importOptions.getAccessKey(),
					importOptions.getSecretKey());
			awsCredentialsProvider = new AWSStaticCredentialsProvider(awsCred);
		}

		if (importOptions.getMiscParams().contains("-iam.instance.access")) {
			awsCredentialsProvider = new InstanceProfileCredentialsProvider(false);

			config.set("fs.s3a.aws.credentials.provider",
					"com.amazonaws.auth.InstanceProfileCredentialsProvider");
			config.set("fs.s3a.assumed.role.credentials.provider",
					"com.amazonaws.auth.InstanceProfileCredentialsProvider");
		}

		String imvRegion = importOptions.getRegion();
		// Without a region the client is built for us-east-1; forced global bucket access lets it
		// still reach buckets in other regions.
		if (imvRegion == null || imvRegion.isEmpty()) {
			imvRegion = "us-east-1";
		}

		// For a custom endpoint, the protocol parsed from the custom URL (e.g. 'http') is
		// upper-cased to match the Protocol enum, and path-style access is enabled.
		if (importOptions.getCustomUrl() != null && !importOptions.getCustomUrl().isEmpty()) {
			ClientConfiguration clientConfiguration = new ClientConfiguration();
			clientConfiguration.setProtocol(Protocol.valueOf(importOptions.getCustomUrlProtocol().toUpperCase()));

			this.s3NativeClient = AmazonS3ClientBuilder.standard()
					.withEndpointConfiguration(
							new AwsClientBuilder.EndpointConfiguration(importOptions.getCustomUrl(), imvRegion))
					.withPathStyleAccessEnabled(true).withClientConfiguration(clientConfiguration)
					.withForceGlobalBucketAccessEnabled(true).withCredentials(awsCredentialsProvider).build();
		} else {
			this.s3NativeClient = AmazonS3ClientBuilder.standard().withRegion(imvRegion)
					.withForceGlobalBucketAccessEnabled(true).withCredentials(awsCredentialsProvider).build();
		}
	}

	@Override
	protected ImportOptions getOptions() {
		return importOptions;
	}

	/**
	 * Filled concurrently by browse tasks, hence the concurrent queue; each entry is the s3a URL
	 * of a bucket or of a prefix.
	 */
	private ConcurrentLinkedQueue<String> listingResult = new ConcurrentLinkedQueue<>();
	/**
	 * Created with the bridge object and sized from importOptions' thread count at that moment;
	 * field initializers run in textual order, so importOptions is already set here.
	 */
	private volatile SimpleThreadPool executorService = new SimpleThreadPool("browse", this.importOptions.getThreadsCount());
	/**
	 * Bucket name to tag set, filled by listTags during option parsing and read by the folder
	 * factory in run.
	 */
	private Map<String, TagSet> bucketTags = new HashMap<>();

	/**
	 * Queues one listing task per bucket, polls every 100 ms until no task is running or queued,
	 * closes the pool, then turns each collected URL into folders under an 's3' root.
	 */
	@Override
	public MIRDirectoryStructureModel browse(String path, BridgeOptions options) throws MIRException {
		init(options);

		for (Bucket b : listBuckets()) {
			listingResult.add("s3a://" + b.getName() + "/");
			this.executorService.submit(new SimpleTask() {
				public Boolean internalCall() {
					return listDirectories(null, b, 0, executorService);
				}
			});
		}

		do {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		} while (this.executorService.getActiveCount() + this.executorService.getQueue().size() != 0);

		this.executorService.close();
		
		MIRDirectoryStructureModel root = new MIRDirectoryStructureModel();
		root.setName("s3");

		root.setImportDate(MIRDate.getCurrentDate());
		MIRMetadataOrigin metadataOrigin = generateMetadataOrigin();
		metadataOrigin.setProfileId(ProfileIds.FILE_SYSTEM__DIRECTORY);
		root.addMetadataOrigin(metadataOrigin);

		for (String str : listingResult) {
			BLIB.DBG_DEBUG.log(str);
			Path p = new Path(str);
			processBrowsingPathRecursively(p, extractBucketName(p), root);
		}

		return root;
	}

	/**
	 * Any failure is logged and swallowed so option parsing continues; a null tagging
	 * configuration also leaves no entry.
	 */
	private void listTags(String b) {
		try {
			GetBucketTaggingConfigurationRequest request = new GetBucketTaggingConfigurationRequest(b);
			BucketTaggingConfiguration configRes = this.s3NativeClient.getBucketTaggingConfiguration(request);
			if (configRes == null) {
				return;
			}
			TagSet set = configRes.getTagSet();
			this.bucketTags.put(b, set);
		} catch (Throwable e) {
			BLIB.DBG_DEBUG.log(e.getMessage(), e);
		}
	}

	/**
	 * Lists one level of prefixes with '/' as delimiter and queues a task per prefix one level
	 * deeper. Levels 0 to 2 list and level 3 returns at once, so prefixes up to three segments
	 * deep are collected, e.g. 'a/', 'a/b/', 'a/b/c/'.
	 */
	private Boolean listDirectories(String filter, Bucket b, int nestingLevel, SimpleThreadPool executorService) {
		if (nestingLevel > 2) {
			return false;
		}
		ListObjectsRequest req = new ListObjectsRequest().withBucketName(b.getName()).withDelimiter("/");
		if (filter != null) {
			req.withPrefix(filter);
		}

		ObjectListing res = this.s3NativeClient.listObjects(req);

		for (String p : res.getCommonPrefixes()) {
			listingResult.add("s3a://" + b.getName() + "/" + p);
			executorService.submit(new SimpleTask() {
				public Boolean internalCall() {
					return listDirectories(p, b, nestingLevel + 1, executorService);
				}
			});
		}
		return true;
	}

	private String extractBucketName(Path path) {
		String[] split = path.toString().substring(6).split("/");
		return split[0];
	}

	/**
	 * Data quality import that keeps one file system per bucket.
	 * 
	 * @see FileSystemDataQualityImport
	 */
	private static class S3DataQualityImport extends FileSystemDataQualityImport {
		public S3DataQualityImport(FileSystemImportBridgeCommon bridge, ImportOptions options,
				Map<String[], String> filesMap) {
			super(bridge, options, filesMap);

		}

		/**
		 * One Hadoop file system per id built from the first two name parts, reused across open
		 * calls on this instance.
		 */
		HashMap<String, FileSystem> fileSystems = new HashMap<String, FileSystem>();

		@Override
		public ObjectMetadata open(String[] fsNames, String linkId, Object fsEntry, long snapshotId, String name,
				DataQualityQueryOptions.DataQualityQueryType operation) throws MIRException {
			// The inherited fileSystem field is set to the cached or new per-bucket file system
			// before delegating to super.open. A failed creation is logged and not cached, so the
			// next open retries; arrays with fewer than two names leave fileSystem as it was.
			if (fsNames.length >= 2) {
				// amazon root bucket
				String id = fsNames[0] + "/" + fsNames[1];
				fileSystem = fileSystems.get(id);
				if (fileSystem == null) {
					// Copies the bridge configuration so the per-bucket defaultFS and path-style
					// settings do not alter the shared one.
					Configuration configuration = new Configuration(bridge.getConfig());
					configuration.set("fs.defaultFS", id);
					configuration.set("fs.s3a.path.style.access", "true");
					try {
						fileSystem = NativePlatform.getFileSystem(configuration);
					} catch (IOException e) {
						BLIB.DBG_DEBUG.log(e);
					}
					if (fileSystem != null) {
						fileSystems.put(id, fileSystem);
					}
				}
			}
			return super.open(fsNames, linkId, fsEntry, snapshotId, name, operation);
		}
	}

	/**
	 * Switches off log4j root logging, then handles only DataQualityOptions: it builds the
	 * file-to-metadata map, profiles with a factory that makes a fresh S3DataQualityImport, each
	 * with its own file system map, and runs the post hook. Other operation types do nothing after
	 * init.
	 */
	public void runGenericOperation(BridgeOptions options, MimbGenericOperationOptions gOptions) throws MIRException {
		this.init(options);

		Logger.getRootLogger().setLevel(Level.OFF);

		if (gOptions instanceof DataQualityOptions) {
			DataQualityOptions dqOptions = (DataQualityOptions) gOptions;
			// create file system/ file paths to md files pairs
			Map<String[], String> filesMap = preProfileHook(dqOptions);
			// run data quality engine
			MIRDataQualityManager.profile(dqOptions, getOptions().getThreadsCount(),
					() -> new S3DataQualityImport(this, getOptions(), filesMap));
			// run post processors
			postProfileHook(dqOptions);
		}
	}
}
