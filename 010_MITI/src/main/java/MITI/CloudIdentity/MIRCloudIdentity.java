/*
 * Runs cloud-provider operations (secret lookup, access tokens, object-storage copies) in a
 * separate Java child process, and also holds that child's entry point. On the parent side, the
 * static methods fill a Request with enum-keyed parameters and string options, then call
 * execProcess. execProcess serializes the Request to YAML, starts a JVM that runs this same class,
 * and writes the YAML to its stdin. In the child, main reads stdin, rebuilds the Request and
 * dispatches on SERVICE to a CloudProvider. It prints the result after an output tag and exits
 * with code 0, or prints an error message and exits with code 1. The parent returns whatever
 * follows the tag, and with nothing on stdin, main instead parses command-line flags to fetch an
 * IMDS token.
 */
package MITI.CloudIdentity;

import MITI.MIRException;
import MITI.CloudIdentity.CloudProvider.Service;
import MITI.bridges.cloudidentity.CloudIdentityToken;
import MITI.bridges.cloudidentity.CloudIdentityToken.Credential;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.mimb.MIRSetup;
import MITI.bridges.mimb.MimbMessageLogOutputStream;
import MITI.bridges.mimb.MimbUtf8PrintStream;
import MITI.messages.CloudIdentity.CLOUDID;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.ProcessBuilder;
import MITI.util.cmd.CommandLineOption;
import MITI.util.cmd.CommandLineParser;
import MITI.util.cmd.FlagOption;
import MITI.util.cmd.HelpOption;
import MITI.util.cmd.Option;
import MITI.util.config.MimbConfiguration;
import MITI.util.config.MitiDebug;
import MITI.util.config.MitiLocale;
import MITI.util.file.FileUtil;
import MITI.util.file.YamlFile;
import MITI.util.log.MIRLogger;
import MITI.util.log.XmlLogEventHandler;
import MITI.util.text.MessageLiteral;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public abstract class MIRCloudIdentity {
    /**
     * Marks where the child's result starts on stdout; execProcess logs any text before it as the
     * preface and returns only the text after it.
     */
    public static final String CLOUD_IDENTITY_OUTPUT_TAG = "CLOUD_IDENTITY_OUTPUT_TAG:";
    /**
     * Copy limits are sent to the child as a decimal string under MAX_NUMBER_OF_FILES_TO_COPY and
     * parsed back with Integer.valueOf.
     */
    public static final int NUMBER_OF_FILES_TO_COPY_DEFAULT = 5000;
    public static final int NUMBER_OF_FILES_TO_COPY_ALL = -1;

    /**
     * Builds the child's environment: the DEBUG level ordinal as log level and the current
     * language, plus the caller id when it is non-null. MitiDebug flags are added only when b is
     * true; execProcess passes false and null, so it sets just the first two.
     */
    public static Map<String, String> buildEnv(boolean b, String callerId) {
        final Map<String, String> env = new HashMap<>();
        env.put("MIR_LOG_LEVEL", String.valueOf(MessageLiteral.MessageLevel.DEBUG.ordinal()));
        env.put("MIR_I18N_LANG", MitiLocale.getLang());
        if (callerId != null) {
            env.put("MITI_OEM_CALLER_ID", callerId);
        }
        if (b) {
            MitiDebug.setFlags(env);
        }
        return env;
    }

    /**
     * Aggregate outcome of testCloudIdentity over all resources of one provider type.
     */
    public enum TestResult {
        SUCCESS, PARTIAL_SUCCESS, FAILURE
    }

    /**
     * Paths relative to the setup's Java directory; the child JVM is launched with only these jars
     * on its class path.
     */
    private static final String[] MITI_JARS =
            {"Yaml/snakeyaml-2.0.jar", "MIRUtil.jar", "MIR.jar", "gson/gson-2.9.1.jar", "MIRModelBridge.jar",
                    "CloudIdentity.jar",};

    /**
     * Constant names are the YAML keys the parent writes and the child reads back, so renaming a
     * constant changes the format both sides share.
     */
    public enum RequestParameters {
        PROVIDER, SERVICE, SECRET_ID, RESOURCE_ID, CLOUD_OBJECT_STORE_SOURCE, CLOUD_OBJECT_STORE_DESTINATION,
        CLOUD_IDENTITY_TOKEN, MAX_NUMBER_OF_FILES_TO_COPY
    }

    /**
     * One request to the child: typed params keyed by RequestParameters, plus free-form options
     * keyed by string code.
     */
    private static class Request {
        public Map<RequestParameters, String> params = new LinkedHashMap<>();
        public Map<String, String> options;

        public Request(Map<String, String> options) {
            this.options = options;
        }

        /**
         * Returns this so calls can be chained; putting an existing key again replaces its value
         * but keeps its original position in the LinkedHashMap.
         */
        public Request putParam(RequestParameters key, String value) {
            this.params.put(key, value);
            return this;
        }

        /**
         * Writes params first, under their enum names, then adds options with putIfAbsent, so an
         * option cannot override a param of the same name. For example, param SECRET_ID=y with
         * option SECRET_ID=x serializes as SECRET_ID: y.
         */
        public String serialize() {
            final Map<String, String> reqMap = new LinkedHashMap<>();
            for (final Map.Entry<RequestParameters, String> entry : this.params.entrySet()) {
                reqMap.put(entry.getKey().name(), entry.getValue());
            }
            if (this.options != null) {
                for (final Map.Entry<String, String> entry : this.options.entrySet()) {
                    reqMap.putIfAbsent(entry.getKey(), entry.getValue());
                }
            }
            return YamlFile.toYaml(reqMap);
        }

        /**
         * Reverses serialize: each top-level YAML key that names a RequestParameters constant goes
         * into params, and every other key goes into options.
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        public static Request deserialize(String requestStr) {
            final Request req = new Request(new HashMap<>());
            // YamlFile.load returns an untyped map, hence the raw casts; values are stored without
            // converting them.
            for (final Map.Entry<?, ?> entry : (Set<Map.Entry<?, ?>>) (Set<?>) YamlFile.load(requestStr).entrySet()) {
                // valueOf throws IllegalArgumentException for a name that is not a constant, which
                // is the path that routes a key into options.
                try {
                    ((Map) req.params).put(RequestParameters.valueOf((String) entry.getKey()), entry.getValue());
                } catch (IllegalArgumentException e) {
                    ((Map) req.options).put(entry.getKey(), entry.getValue());
                }
            }
            // Empty maps become null. main tests options against null to choose between the
            // credentials path and the token or IMDS paths.
            if (req.params.isEmpty()) {
                req.params = null;
            }
            if (req.options.isEmpty()) {
                req.options = null;
            }
            return req;
        }
    }

    /**
     * The returned class path string is passed to the child with -cp.
     */
    public static String buildClassPath(MIRSetup mirSetupPro, CloudProviderType cloudProviderType) {
        final ClassPath classPath = new ClassPath(mirSetupPro, MIRLogger.getLogger());
        classPath.addRelativePaths(mirSetupPro.getJavaDirectory(), MITI_JARS);
        return classPath.build();
    }

    /**
     * For SECRET, the id is sent as the secret id. For CLOUD_IDENTITY, the id is looked up as a
     * resource parameter id and that resource's resource id is sent. Any other service is logged
     * and yields null, and process failures are rethrown wrapped with a service-specific message.
     */
    public static String getSecret(MIRSetup mirSetupPro, CloudProviderType cloudProviderType, Service service, String resourceIdOrParameterId, Map<String, String> options)
            throws MIRException {
        final Request request = new Request(options);

        if (service == Service.SECRET) {
            try {
                request.putParam(RequestParameters.SECRET_ID, resourceIdOrParameterId);
                return MIRCloudIdentity.execProcess(mirSetupPro, cloudProviderType, service, request);

            } catch (final MIRException e) {
                throw new MIRException(CLOUDID.ERR_CAN_NOT_RETRIEVE_SECRET.getMessage(), e);
            }
        }
        if (service == Service.CLOUD_IDENTITY) {
            final CloudProviderResource cloudIdentityResource = CloudProviderResource.get(resourceIdOrParameterId);
            // Returns null without starting a process when the id matches no resource or the
            // resource belongs to another provider type.
            if ((cloudIdentityResource == null) || !(cloudIdentityResource.getProvider() == cloudProviderType)) {
                CLOUDID.DBG_CLOUD_IDENTITY_BEBUG.log("Wrong resource or cloud provider.");
                return null;
            }
            try {
                request.putParam(RequestParameters.RESOURCE_ID, cloudIdentityResource.getResourceId());
                return MIRCloudIdentity.execProcess(mirSetupPro, cloudProviderType, service, request);

            } catch (final MIRException e) {
                throw new MIRException(CLOUDID.ERR_CAN_NOT_RETRIEVE_ACC_TOKEN.getMessage(), e);
            }
        }
        CLOUDID.ERR_UNKNOWN_SERVICE.log(service);
        return null;
    }

    /**
     * Sends no options, so the child takes its ready-token branch when cloudIdentityToken is
     * non-null and its IMDS branch otherwise.
     */
    public static String getSecret(MIRSetup mirSetupPro, CloudProviderType cloudProviderType, final String secretId, String cloudIdentityToken)
            throws MIRException {
        try {
            final Request request = new Request(null);
            request.putParam(RequestParameters.SECRET_ID, secretId);
            request.putParam(RequestParameters.CLOUD_IDENTITY_TOKEN, cloudIdentityToken);
            return MIRCloudIdentity.execProcess(mirSetupPro, cloudProviderType, Service.SECRET, request);

        } catch (final MIRException e) {
            throw new MIRException(CLOUDID.ERR_CAN_NOT_RETRIEVE_SECRET.getMessage(), e);
        }
    }

    /**
     * Sends options holding only APP_ID. Because options is non-null but has no APP_SECRET or
     * ASSUME_ROLE_ARN, the child calls getImdsAccessToken with this client id rather than
     * getAccessToken.
     */
    public static String getImdsAccessToken(MIRSetup mirSetupPro, CloudProviderResource cloudIdentityResource, String clientId) throws MIRException {
        final Map<String, String> options = new HashMap<>();
        // A null client id is replaced by an empty string, so the option key always carries a
        // string value.
        options.put(CloudProviderOption.APP_ID.getCode(), (clientId != null) ? clientId : "");
        final Request request = new Request(options);
        request.putParam(RequestParameters.RESOURCE_ID, cloudIdentityResource.getResourceId());

        try {
            return MIRCloudIdentity.execProcess(mirSetupPro, cloudIdentityResource.getProvider(), Service.CLOUD_IDENTITY, request);

        } catch (final MIRException e) {
            throw new MIRException(CLOUDID.ERR_CAN_NOT_RETRIEVE_ACC_TOKEN.getMessage(), e);
        }
    }

    /**
     * Same call with an empty client id.
     */
    public static String getImdsAccessToken(MIRSetup mirSetupPro, CloudProviderResource cloudIdentityResource) throws MIRException {
        return MIRCloudIdentity.getImdsAccessToken(mirSetupPro, cloudIdentityResource, "");
    }

    // @formatter:off
    /**
     * Test the connection to cloud identity resources. Try to get cloud identity for each resource which belongs to specified cloud provider type (cloudType).
     *
     * @param cloudType the cloud provider type for which you need to test cloud identity resources
     * @param options   credentials for test cloud identity resources
     */
    // @formatter:on
    public static TestResult testCloudIdentity(MIRSetup mirSetupPro, CloudProviderType cloudType, Map<String, String> options) throws MIRException {
        // Starts as null and stays null when the provider type has no resources. Tracing results
        // true then false gives SUCCESS and then PARTIAL_SUCCESS, while false then false stays
        // FAILURE. An exception from one resource propagates and ends the loop.
        TestResult testResult = null;

        for (final CloudProviderResource cloudIdentityResource : CloudProviderResource.getResourcesByProvider(cloudType)) {
            if (MIRCloudIdentity.testCloudIdentity(mirSetupPro, cloudType, cloudIdentityResource, options)) {
                if (testResult == null) {
                    testResult = TestResult.SUCCESS;
                }
                if (testResult == TestResult.FAILURE) {
                    testResult = TestResult.PARTIAL_SUCCESS;
                }
            } else {
                if (testResult == null) {
                    testResult = TestResult.FAILURE;
                }
                if (testResult == TestResult.SUCCESS) {
                    testResult = TestResult.PARTIAL_SUCCESS;
                }
            }
        }
        return testResult;
    }

    private static boolean testCloudIdentity(MIRSetup mirSetupPro, CloudProviderType cloudType, CloudProviderResource cloudIdentityResource,
            Map<String, String> options) throws MIRException {
        // Passes the parameter id because getSecret's CLOUD_IDENTITY branch looks the resource up
        // by parameter id.
        final String secret = MIRCloudIdentity.getSecret(mirSetupPro, cloudType, Service.CLOUD_IDENTITY, cloudIdentityResource.getParameterId(), options);
        // A null or empty token counts as a failed test.
        boolean testIsOk = (secret != null) && !secret.isEmpty();
        CLOUDID.INFO_TEST_CLOUD_PROVIDER_RESULT.log(cloudType.getName().getText(), cloudIdentityResource.getResourceId(), (testIsOk) ? "SUCCESS" : "FAILS");
        return testIsOk;
    }

    /**
     * Non-null options make the child use its credentials path for the copy; the limit travels as
     * a string.
     */
    public static String copyCloudStorageObjects(MIRSetup mirSetupPro, CloudProviderType cloudProviderType, String cloudObjectStoreSource, String cloudObjectStoreDestination, Map<String, String> options, int maxNumberOfFilesToCopy) throws MIRException {
        final Request request = new Request(options).putParam(RequestParameters.CLOUD_OBJECT_STORE_SOURCE, cloudObjectStoreSource)
                .putParam(RequestParameters.CLOUD_OBJECT_STORE_DESTINATION, cloudObjectStoreDestination)
                .putParam(RequestParameters.MAX_NUMBER_OF_FILES_TO_COPY, String.valueOf(maxNumberOfFilesToCopy));
        return MIRCloudIdentity.execProcess(mirSetupPro, cloudProviderType, Service.CLOUD_OBJECT_STORAGE, request);
    }

    /**
     * The provider type is derived from the source URL. When that URL matches no resource, no
     * process is started and an empty string is returned.
     */
    public static String copyCloudStorageObjects(MIRSetup mirSetupPro, String cloudIdentityToken, boolean isWindows, String cloudObjectStoreSource,
            String cloudObjectStoreDestination, int maxNumberOfFilesToCopy) throws MIRException {

        final CloudProviderType cloudProviderType;
        String result = "";
        final CloudProviderResource cloudIdentityResource = CloudProviderResource.getResourceByUrl(cloudObjectStoreSource);
        if (cloudIdentityResource != null) {
            cloudProviderType = cloudIdentityResource.getProvider();
            final Request request = new Request(null).putParam(RequestParameters.CLOUD_OBJECT_STORE_SOURCE, cloudObjectStoreSource)
                    .putParam(RequestParameters.CLOUD_OBJECT_STORE_DESTINATION, cloudObjectStoreDestination)
                    .putParam(RequestParameters.CLOUD_IDENTITY_TOKEN, cloudIdentityToken)
                    .putParam(RequestParameters.MAX_NUMBER_OF_FILES_TO_COPY, String.valueOf(maxNumberOfFilesToCopy));
            result = MIRCloudIdentity.execProcess(mirSetupPro, cloudProviderType, Service.CLOUD_OBJECT_STORAGE, request);
        }
        return result;
    }

    /**
     * When the bucket URL is not a resource of cloudType, the input URL itself is returned after
     * an info log, so callers get either a serialized token or their original string back.
     */
    public static String getAccessToken(MIRSetup mirSetupPro, CloudProviderType cloudType, String cloudStoreBucket, Map<String, String> options)
            throws MIRException {

        final CloudProviderResource cloudIdentityResource = cloudType.getResourceByUrl(cloudStoreBucket);
        if (cloudIdentityResource != null) {
            try {
                final Request request = new Request(options);
                request.putParam(RequestParameters.RESOURCE_ID, cloudIdentityResource.getResourceId());
                return MIRCloudIdentity.execProcess(mirSetupPro, cloudType, Service.CLOUD_IDENTITY, request);

            } catch (final MIRException e) {
                throw new MIRException(CLOUDID.ERR_CAN_NOT_RETRIEVE_ACC_TOKEN.getMessage(), e);
            }
        }
        CLOUDID.INFO_URL_IS_NOT_CLOUD_STORE.log(cloudStoreBucket);
        return cloudStoreBucket;
    }

    /**
     * Core of the parent side: launches the child JVM, feeds it the request and extracts the
     * tagged result from its stdout.
     */
    private static String execProcess(MIRSetup mirSetupPro, CloudProviderType cloudProviderType, Service service, Request request)
            throws MIRException {
        String results = "";
        String output = "";

        // Returns an empty string without starting any process.
        if ((cloudProviderType == null) || (service == null)) {
            return results;
        }

        // The child's stderr, where its main writes XML log events, is routed into the parent
        // logger.
        final MimbUtf8PrintStream errStream = new MimbUtf8PrintStream(new MimbMessageLogOutputStream(MIRLogger.getLogger()));
        // Keeping stderr separate from stdout means only printed results, not log records, reach
        // the tag parsing below.
        final ProcessBuilder process = new ProcessBuilder().addArgument(mirSetupPro.getJavaExecutable()).setEnvironmentVariables(MIRCloudIdentity.buildEnv(false, null)).redirectErrToOut(false)
                .setErrorStream(errStream);

        final String classPath = MIRCloudIdentity.buildClassPath(mirSetupPro, cloudProviderType);
        CLOUDID.DBG_CLOUD_IDENTITY_BEBUG.log("Cloud identity CLASSPATH: '" + classPath + "'");
        process.addArgument("-cp").addArgument(classPath);

        // The child runs this class's main, which finds the request on stdin.
        process.addArgument("MITI.CloudIdentity.MIRCloudIdentity");

        // Added here so every request carries its provider and service by name; the child resolves
        // them with getByName.
        request.putParam(RequestParameters.PROVIDER, cloudProviderType.name()).putParam(RequestParameters.SERVICE, service.name());
        // The serialized YAML becomes the child's stdin, and its presence there is what selects
        // request mode in main.
        process.setInputStream(request.serialize());
        try {
            final int exitCode = process.exec();
            CLOUDID.DBG_CLOUD_IDENTITY_BEBUG.log("Cloud identity process exit code: '" + exitCode + "'");
            final String procResults = process.getStdOut();
            // For example, stdout "note\nCLOUD_IDENTITY_OUTPUT_TAG:abc" yields output "abc" and
            // preface "note\n". Without the tag, output stays empty and all of stdout is logged as
            // preface.
            if (exitCode == 0) {
                final int outputTagIndex = procResults.indexOf(MIRCloudIdentity.CLOUD_IDENTITY_OUTPUT_TAG);
                String preface = procResults;
                if (outputTagIndex != -1) {
                    output = procResults.substring(outputTagIndex + MIRCloudIdentity.CLOUD_IDENTITY_OUTPUT_TAG.length());
                    preface = procResults.substring(0, outputTagIndex);
                }
                CLOUDID.INF_CLOUD_IDENTITY_BEBUG.log("Cloud identity preface: '" + preface + "'");
            } else {
                // On a non-zero exit the child prints its error message without the tag, so all of
                // stdout becomes the exception message.
                throw new MIRException(procResults);
            }
        } catch (final MIRException e) {
            // Already-typed failures pass through unchanged, and any other exception is logged and
            // wrapped.
            throw e;
        } catch (final Exception e) {
            BLIB.DBG_DEBUG.log(e, e.getMessage());
            throw new MIRException(e);
        }

        results = output;
        return results;
    }

    /**
     * Command line option '--help'. Display command line options list.
     */
    private static HelpOption helpOption = new HelpOption();

    /**
     * Flag that makes command-line mode fetch an IMDS token; it needs both options below.
     */
    private static FlagOption getImdsToken = new FlagOption(new String[] {"-t", "--imds_token"}, "get IMDS access token");

    private static Option cloudProviderType = new Option(new String[] {"-c", "--cloud_provider_type"}, "Cloud provider type");

    private static Option resourceId = new Option(new String[] {"-r", "--resource_id"}, "Resource ID");

    /**
     * Command line options.
     */
    private static CommandLineOption[] options = new CommandLineOption[] {MIRCloudIdentity.helpOption, MIRCloudIdentity.getImdsToken, MIRCloudIdentity.cloudProviderType,
            MIRCloudIdentity.resourceId};

    /**
     * Child-side entry point whose stdout and exit code form the contract execProcess parses.
     * Pending bytes on stdin select request mode; otherwise command-line flags are processed.
     */
    public static void main(String[] args) {
        // Log events go as XML to stderr, which the parent routes into its own logger, leaving
        // stdout for the result.
        MIRLogger.init(new XmlLogEventHandler(System.err));
        String results = "";
        int exitCode = 0;
        try {
            // available() is a non-blocking check; zero bytes pending means command-line mode.
            if (System.in.available() > 0) {
                final String requestStr = FileUtil.readContent(System.in, StandardCharsets.UTF_8);
                final Request request = Request.deserialize(requestStr);

                final String providerStr = request.params.get(RequestParameters.PROVIDER);
                final CloudProviderType providerType = CloudProviderType.getByName(providerStr);
                final CloudProvider provider = CloudProvider.getInstance(providerType);
                // An unknown provider name gives no instance, which is reported as an
                // unknown-provider error with exit code 1.
                if (provider != null) {
                    final Service service = Service.getByName(request.params.get(RequestParameters.SERVICE));

                    // Copies, by code, the value of each option the provider type declares; codes
                    // absent from the request map to null. options stays null when the request
                    // carried none, and that decides the branches below.
                    Map<CloudProviderOption, String> options = null;
                    if (request.options != null) {
                        options = new HashMap<>();
                        for (final CloudProviderOption option : providerType.getOptions()) {
                            options.put(option, request.options.get(option.getCode()));
                        }
                    }

                    CLOUDID.DBG_CLOUD_IDENTITY_BEBUG.log("Service: '" + service + "'");
                    if (service == Service.SECRET) {
                        final String secretId = request.params.get(RequestParameters.SECRET_ID);
                        final String cloudIdentityToken = request.params.get(RequestParameters.CLOUD_IDENTITY_TOKEN);
                        // Order of precedence: explicit credentials first, then a ready-made
                        // token, then the instance metadata service.
                        if (options != null) {
                            CLOUDID.DBG_CLOUD_IDENTITY_BEBUG.log("Try to get secret using credentials");
                            results = provider.getSecret(secretId, options);
                        } else if (cloudIdentityToken != null) {
                            CLOUDID.DBG_CLOUD_IDENTITY_BEBUG.log("Try to get secret using readymade access token");
                            results = provider.getSecret(secretId, cloudIdentityToken);
                        } else {
                            CLOUDID.DBG_CLOUD_IDENTITY_BEBUG.log("Try to get secret using Instance Metadata Service (IMDS)");
                            results = provider.getSecret(secretId);
                        }

                    } else if (service == Service.CLOUD_IDENTITY) {
                        final String cloudIdentityResourceId = request.params.get(RequestParameters.RESOURCE_ID);
                        final CloudIdentityToken cloudIdentityToken;
                        if (options != null) {
                            final String encodedClientId = options.get(CloudProviderOption.APP_ID);
                            final String encodedClientSecret = options.get(CloudProviderOption.APP_SECRET);
                            final String encodedAssumeRoleArn = options.get(CloudProviderOption.ASSUME_ROLE_ARN);
                            // A client secret or an assume-role ARN selects the credential flow.
                            // Otherwise IMDS is used with the client id, which is the shape
                            // getImdsAccessToken on the parent side produces.
                            if ((encodedClientSecret != null) || (encodedAssumeRoleArn != null)) {
                                cloudIdentityToken = provider.getAccessToken(cloudIdentityResourceId, options);
                            } else {
                                cloudIdentityToken = provider.getImdsAccessToken(cloudIdentityResourceId, encodedClientId);
                            }

                        } else {
                            cloudIdentityToken = provider.getImdsAccessToken(cloudIdentityResourceId, "");
                        }
                        // The serialized token is the default result for this service.
                        results = cloudIdentityToken.serialize();

                        // Azure resource analysis expects the raw access token and its expiry instead of the serialized token
                        final String secretId = request.params.get(RequestParameters.SECRET_ID);
                        if ((secretId != null) && secretId.equals(CloudProviderResource.AZURE_RESOURCE_ANALYSIS.getParameterId()) && (cloudIdentityToken != null)) {
                            final String value = cloudIdentityToken.getCredentials(Credential.ACCESS_TOKEN);
                            final String expire = cloudIdentityToken.getCredentials(Credential.EXPIRE);
                            // Result becomes two lines, the access token followed by its expiry.
                            results = value + "\n" + expire;
                        }
                    } else if (service == Service.CLOUD_OBJECT_STORAGE) {
                        final String cloudObjectStoreSource = request.params.get(RequestParameters.CLOUD_OBJECT_STORE_SOURCE);
                        final String cloudObjectStoreDestination = request.params.get(RequestParameters.CLOUD_OBJECT_STORE_DESTINATION);
                        // A missing or non-numeric limit throws here; the outer catch turns that
                        // into an error result with exit code 1.
                        final int maxNumberOfFilesToCopy = Integer.valueOf(request.params.get(RequestParameters.MAX_NUMBER_OF_FILES_TO_COPY));
                        if (options != null) {
                            results = provider.copyCloudStorageObjects(cloudObjectStoreSource, cloudObjectStoreDestination, options, maxNumberOfFilesToCopy);
                        } else {
                            final String cloudIdentityToken = request.params.get(RequestParameters.CLOUD_IDENTITY_TOKEN);
                            results = provider.copyCloudStorageObjects(cloudObjectStoreSource, cloudObjectStoreDestination, cloudIdentityToken, maxNumberOfFilesToCopy);
                        }
                    } else {
                        // The message names the service and the exit code signals failure to the
                        // parent.
                        results = CLOUDID.ERR_UNKNOWN_SERVICE.getMessage(service.name());
                        exitCode = 1;
                    }
                } else {
                    results = CLOUDID.ERR_UNKNOWN_PROVIDER.getMessage(providerStr);
                    exitCode = 1;
                }

            } else {
                // Command-line mode requires the MIMB home directory and fails with an error
                // result when it is not found.
                CLOUDID.DBG_CLOUD_IDENTITY_BEBUG.log("Start CloudIdentity...");
                final File mirHOME = MimbConfiguration.getMimbHome();
                if (mirHOME == null) {
                    throw new MIRException("The MIMB_HOME not found");
                }
                CLOUDID.DBG_CLOUD_IDENTITY_BEBUG.log("Found MIMB home dir: '" + mirHOME.getPath() + "'");
                // Fills helpOption, getImdsToken, cloudProviderType and resourceId from args.
                CommandLineParser.process(args, 0, MIRCloudIdentity.options);

                if (MIRCloudIdentity.helpOption.isSet()) {
                    CommandLineParser.printUsage(MIRCloudIdentity.options, System.out);
                }

                if (MIRCloudIdentity.getImdsToken.isSet()) {
                    CLOUDID.DBG_CLOUD_IDENTITY_BEBUG.log("Try to exec: getImdsAccessToken...");
                    CLOUDID.DBG_CLOUD_IDENTITY_BEBUG.log("getImdsAccessToken(" + MIRCloudIdentity.cloudProviderType.getDescription() + " = '"
                            + MIRCloudIdentity.cloudProviderType.getStringValue() + "'," + MIRCloudIdentity.resourceId.getDescription() + " = '"
                            + MIRCloudIdentity.resourceId.getStringValue() + "');");

                    final String cloudProviderStr = MIRCloudIdentity.cloudProviderType.getStringValue();
                    final String resourceIdStr = MIRCloudIdentity.resourceId.getStringValue();

                    // Both the provider type and the resource id must be non-empty before a token
                    // is requested.
                    if ((cloudProviderStr == null) || cloudProviderStr.isEmpty()) {
                        throw new MIRException("The parameter: '--cloud_provider_type' must be specified for this action.");
                    }
                    if ((resourceIdStr == null) || resourceIdStr.isEmpty()) {
                        throw new MIRException("The parameter: '--resource_id' must be specified for this action.");
                    }

                    final CloudProvider instance = CloudProvider.getInstance(CloudProviderType.getByName(cloudProviderStr));
                    // Requests the token with an empty client id.
                    final CloudIdentityToken cloudIdentityToken = instance.getImdsAccessToken(resourceIdStr, "");
                    results = cloudIdentityToken.serialize();
                }
            }
        } catch (final Exception e) {
            // Any failure in either mode becomes the printed result, with exit code 1.
            results = e.getMessage();
            BLIB.DBG_DEBUG.log(e, "General error: " + results);
            exitCode = 1;
        } finally {
            // Only successful output is prefixed with the tag, so the parent returns text after
            // the tag on success and treats all stdout as the error message otherwise. In
            // command-line mode without -t, the output is just the tag.
            if (exitCode == 0) {
                results = MIRCloudIdentity.CLOUD_IDENTITY_OUTPUT_TAG + results;
            }
            System.out.print(results);
        }
        // Runs after the finally block has printed the result, so the parent sees the output
        // before the exit code.
        System.exit(exitCode);
    }
}
