/*
 * Runs the dbt Cloud import inside the bridge process. decodeOptions reads the connection options,
 * initialises the Environment singleton and builds a ManifestRestApiCreator. It must run before
 * any creator call in test, run and runGenericOperation; browse builds its own creator. run
 * fetches the models through the GraphQL Discovery API or the REST Administrative API and then
 * passes the import to DbtFileImport. browse lists accounts, environments or projects as folders.
 * runGenericOperation fetches the requested operational attributes for each selected model and
 * sends them back as per-object results. run and browse delete the temporary directory in a
 * finally block, so anything they fetched is gone once they return.
 */
package MITI.bridges.DbtCloudApi.Import;

import MITI.MIRException;
import MITI.bridges.DbtCloudApi.Import.Constants.ModelAttribute;
import MITI.bridges.DbtFile.Import.DbtFileImport;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.GenericOperation;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.javabridgeinterface.MimbGenericKeyValueOptions;
import MITI.bridges.javabridgeinterface.MimbGenericOperationOptions;
import MITI.bridges.javabridgeinterface.MimbGenericOperationResult;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.DbtCloudApi.MBC_DBT;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRObjectCollections;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.Pair;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Class to control the import of dbt projects, given a dbt cloud api set of configuration parameters.
 */
public class DbtCloudApiImport extends JavaBridge implements MultiModelImport, ModelTest, Browse, GenericOperation {

    /**
     * Set by run to the manager it receives, which is also the manager passed on to DbtFileImport.
     */
    public MIRMixManager xmiManager;

    /**
     * Replaced on every decodeOptions call and by each browse branch, so it always reflects the
     * most recent options.
     */
    private ManifestRestApiCreator creator;
    /**
     * Captured when the object is created, so it is the instance returned by getInstance at that
     * moment. decodeOptions and browse call Environment.init after this field is assigned.
     */
    private Environment environment = Environment.getInstance();

    /**
     * Gives Environment a label of the form account@environment, for example account "sales" and
     * environment "prod" give "sales@prod". The project option is passed as read and may be empty
     * when it is optional.
     */
    private void decodeOptions(BridgeOptions options) throws MIRException {

        String url = options.getValue(MBC_DBT.BP_URL);
        String key = options.getValue(MBC_DBT.BP_KEY);
        String accountName = options.getValue(MBC_DBT.BP_ACCOUNT);
        String env = options.getValue(MBC_DBT.BP_ENVIRONMENT);
        String projectName = options.getValue(MBC_DBT.BP_PROJECT);
        String miscParams = options.getValue(MBC_DBT.BP_MISCELLANEOUS);

        Environment.init(miscParams, accountName + "@" + env);
        creator = new ManifestRestApiCreator(key, url, accountName, env, projectName);
    }

    public boolean test(BridgeOptions options) throws MIRException {

        decodeOptions(options);
        // Only checks the connection with the decoded options; nothing is imported.
        return creator.testConnection();
    }

    public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager manager) throws MIRException {

        xmiManager = manager;
        MIRObjectCollections.__setSdkCaseSensitive(true);
        decodeOptions(options);

        ModelReporter reporter = null;
        try {

            // initialize must come before initializeCache, and both must come before any fetch.
            // browse calls them in the same order.
            creator.initialize();

            creator.initializeCache();

            if (Pattern.matches(".*metadata.*/graphql", options.getValue(MBC_DBT.BP_URL)) || environment.miscParams.contains("-import.discovery.api")) {
                MBC_DBT.INFO_MSG.log("Chosen API: Data Build Tool Discovery (GRAPHQL) API." );
                creator.getModelsByDiscoveryApi();
            } else {
                MBC_DBT.INFO_MSG.log("Chosen API: Data Build Tool Administrative (Rest) API." );
                creator.getManifests();
            }
            // The fetch steps only stage data. The returned model is the one DbtFileImport builds
            // from the options that Util prepares, so it must finish reading before the finally
            // block deletes the temp directory.
            return new DbtFileImport().run(Util.prepareDbtFileBridgeOptions(), manager);

        } finally {
            if (environment != null) {
                environment.deleteTempDirectory();
            }
        }
    }
    
    /**
     * name selects what to list and must equal the parameter id of the account, environment or
     * project option. Any other name returns an unnamed model that holds only the metadata origin.
     * Environment is initialised with a null label because the account and environment may not be
     * chosen yet.
     */
    public MIRDirectoryStructureModel browse(String name, BridgeOptions options) throws MIRException {

        String miscParams = options.getValue(MBC_DBT.BP_MISCELLANEOUS);

        Environment.init(miscParams, null);
        String apiKey = options.getValue(MBC_DBT.BP_KEY);

        // The key and URL are required for every browse mode and are checked before any network
        // call.
        if (!options.hasValue(MBC_DBT.BP_KEY)) {
            throw new MIRException(MBC_DBT.TOOL_INVALID_MANDATORY_OPTION.getMessage("'Api Key'"));
        }
        String url = options.getValue(MBC_DBT.BP_URL);
        if (!options.hasValue(MBC_DBT.BP_URL)) {
            throw new MIRException(MBC_DBT.TOOL_INVALID_MANDATORY_OPTION.getMessage("'Url'"));
        }

        MIRDirectoryStructureModel dsModel = new MIRDirectoryStructureModel();
        dsModel.setType((byte) 1);
        MIRMetadataOrigin metadataOrigin = generateMetadataOrigin();

        metadataOrigin.setProfileId(ProfileIds.DATA_BUILD_TOOL__BROWSE);

        // Adds the metadata origin to the directory structure model
        dsModel.addMetadataOrigin(metadataOrigin);;

        try {
        if (name.equals(MBC_DBT.BP_ACCOUNT.getParameterId())) {

            // Listing accounts needs only the key and URL, so this short constructor is used and
            // initializeCache is skipped.
            creator = new ManifestRestApiCreator(apiKey, url);
            creator.initialize();
            dsModel.setName("Accounts");
            addFolderContentsCollection(dsModel, "Account", creator.getAccounts(false, true).values());
        } else if (name.equals(MBC_DBT.BP_ENVIRONMENT.getParameterId())) {

            if (!options.hasValue(MBC_DBT.BP_ACCOUNT)) {

                throw new MIRException(MBC_DBT.TOOL_INVALID_MANDATORY_OPTION.getMessage("'Account'"));
            }
            // Listing environments needs an account; the environment and project are passed as
            // empty strings because they are not chosen yet.
            creator = new ManifestRestApiCreator(apiKey, url, options.getValue(MBC_DBT.BP_ACCOUNT), "", "");
            creator.initialize();
            creator.initializeCache();
            dsModel.setName("Environments");
            addFolderContentsCollection(dsModel, "Environment", creator.getEnvironments());
        } else if (name.equals(MBC_DBT.BP_PROJECT.getParameterId())) {

            if (!options.hasValue(MBC_DBT.BP_ACCOUNT)) {
                throw new MIRException(MBC_DBT.TOOL_INVALID_MANDATORY_OPTION.getMessage("'Account'"));
            }
            if (!options.hasValue(MBC_DBT.BP_ENVIRONMENT)) {
                throw new MIRException(MBC_DBT.TOOL_INVALID_MANDATORY_OPTION.getMessage("'Environment'"));
            }

            // Listing projects needs both an account and an environment. The TreeSet sorts the
            // project names alphabetically and removes duplicates before they become folders.
            creator = new ManifestRestApiCreator(apiKey, url, options.getValue(MBC_DBT.BP_ACCOUNT), options.getValue(MBC_DBT.BP_ENVIRONMENT), options.getValue(MBC_DBT.BP_PROJECT));
            creator.initialize();
            creator.initializeCache();
            dsModel.setName("Projects");
            addFolderContentsCollection(dsModel, "Project", new TreeSet<>(creator.getProjects().values()));
        }
        }   finally {
            if (environment != null) {
                environment.deleteTempDirectory();
            }
        }
        return dsModel;
    }
    
    /**
     * Adds one folder per non-null value and skips null values. The value becomes both the folder
     * name and its native id, and type becomes the native type, for example "Project".
     */
    private void addFolderContentsCollection(MIRDirectoryStructureModel dsModel, String type, Collection<String> collection) throws MIRException {

        for (String value : collection) {

            if (value == null) {
                continue;
            }
            MIRFolder fld2 = new MIRFolder();
            fld2.setName(value);
            fld2.setNativeId(value);
            fld2.setNativeType(type);
            dsModel.addFolderContent(fld2);
        }
    }

    /**
     * Only key-value options named "Update dbt Operational Details" in the group "Operational
     * Details" are handled. Any other request returns without doing anything or throwing.
     */
    @Override
    public void runGenericOperation(BridgeOptions bridgeOptions, MimbGenericOperationOptions options) throws MIRException {

        if (!(options instanceof MimbGenericKeyValueOptions) || !options.getName().equals(("Update dbt Operational Details"))) {
            return;
        };

        MimbGenericKeyValueOptions importObjectOpts = (MimbGenericKeyValueOptions) options;

        if (!"Operational Details".equals(importObjectOpts.getGroupValueName())) {
            return;
        }

        // The keys of the values map are the requested attribute aliases, which are resolved
        // through ModelAttribute.getByMitiAttribute.
        Set<String> modelAttributes = importObjectOpts.getValues().keySet();
        decodeOptions(bridgeOptions);

        DiscoveryApiManager discoveryApiManager = new DiscoveryApiManager(bridgeOptions.getValue(MBC_DBT.BP_URL),  bridgeOptions.getValue(MBC_DBT.BP_KEY));
        discoveryApiManager.init();

        int importCounter = 0;
        for (Pair objectId : importObjectOpts.getObjectIds()) {

            String[] objIds = (String[]) objectId.obj1;

            // A single id that contains newlines is treated as a path: "a\nb\nJ1.m.p.x" becomes
            // three elements, and the last one is used as the model id.
            if (objIds.length == 1 && objIds[0].contains("\n")) {

                objIds = objIds[0].split("\n");
            }

            String objectName = (String) objectId.obj2;

            if (objIds == null || objIds.length < 1) {
                continue;
            }

            String originObjId = objIds[objIds.length - 1];
            if (originObjId == null) {
                continue;
            }

            // Only ids of the form J<digits> followed by three dot-separated parts are handled,
            // for example "J42.model.proj.orders". Other ids are logged as unsupported and
            // skipped.
            if (Pattern.matches("J[0-9]+\\..*\\..*\\..*",  originObjId)) {
                // The unknown aliases are collected in a TreeSet so the error lists them in sorted
                // order. One unknown alias aborts the whole operation, even if results for earlier
                // objects were already sent.
                Set<String> unSupportedAttributesSet = new TreeSet<>();
                // The LinkedHashSet keeps the order in which attributes were requested and removes
                // duplicates, so "Status" and "STATUS" both resolve to STATUS once.
                Set<ModelAttribute> modelAttributeSet = new LinkedHashSet<>();
                for (String mitiAttribute : modelAttributes) {
                    ModelAttribute modelAttribute = ModelAttribute.getByMitiAttribute(mitiAttribute);
                    if (modelAttribute != null) {
                        modelAttributeSet.add(modelAttribute);
                    } else {
                        unSupportedAttributesSet.add("'" + mitiAttribute + "'");
                    }
                }
                if (unSupportedAttributesSet.size() > 0) {
                    String additionalAttributes = unSupportedAttributesSet.stream().collect(Collectors.joining(", "));
                    throw new MIRException("Bad request. Invalid or unsupported attributes: " + additionalAttributes);
                }

                MBC_DBT.MSG_RESOLVED_ATTRIBUTES.log(modelAttributeSet.stream().map(o -> o.getDbtAttribute()).collect(Collectors.joining(", ")));
                String modelUniqueId = originObjId;
                // Both the job definition id and the model name are derived from the same unique
                // id, and both are passed to the Discovery query.
                String jobDefinitionId = MITI.bridges.DbtFile.Import.Util.getJobId(modelUniqueId);
                String modelName = MITI.bridges.DbtFile.Import.Util.getModelId(modelUniqueId);

                MBC_DBT.MSG_UPDATING_DETAILS.log(modelName, jobDefinitionId);
                List<Pair<String, String>> keyValuePairs = discoveryApiManager.queryJobModel(modelAttributeSet, jobDefinitionId, modelName);

                // Each result carries the original id path (objIds after any newline split) and is
                // written immediately, one per matching object, under the group name.
                MimbGenericOperationResult operationResult = new MimbGenericOperationResult(objIds, objectName, importObjectOpts.getName(), MimbGenericOperationResult.Status.SUCCESSFUL);
                operationResult.addOption(importObjectOpts.getGroupValueName(), keyValuePairs);
                operationResult.send(options.getOutputDir());

                importCounter++;
            } else {
                MBC_DBT.WRN_UNSUPPORTED_MSG.log(originObjId);
            }
        }

        // Printed after the loop, so the statistics cover every object queried in this operation.
        discoveryApiManager.printFailedModelStatistics();

        // Thrown when no object id matched the J-prefixed pattern, even if unsupported ids were
        // logged.
        if (importCounter == 0) {
            throw new MIRException("Nothing to import.");
        }
    }
}
