package MITI.bridges.Informatica.PowerCenterRepository.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.messages.MIRInformaticaPowerCenterRepository.MBI_IPCR;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRStoreContent;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Contains pmrep script execution and output parsing logic needed to get repository object lists.
 */
public class PmRepImport {

    // FINAL

    /**
     * Native type for 'MIRFolder' elements representing a real folder in the repository.
     */
    final static String INFA_OBJECT_TYPE_FOLDER = "Folder";

    /**
     * Native type for 'MIRFolder' elements representing special folders in the repository model,
     * which are named after the repository object type.
     */
    final static String INFA_OBJECT_TYPE_TYPE = "Object Type";

    /**
     * Native type for 'MIRFolder' elements representing DBD folders.
     */
    final static String INFA_OBJECT_TYPE_DBD = "DBD";

    // OBJECTS LIST

    /**
     * Executes PmRep to provide objects list from repository.
     *
     * @param environment environment
     * @param scriptHelper script file helper
     * @param outStoreFileName output file name
     * @param storeNames storage to store gathered object names (e.g. workflows, trasnformations and so on).
     *                   May be null. Must contain no elements (cleared before each repeated run).
     * @param scriptInvocationLimit script tries to execute at most this amount of times
     * @return true if PmRep failures were found in the last run, false otherwise
     * @throws MIRException in case of error
     */
    static boolean getObjectsListExecute(
            Environment environment,
            Util.FileHelper scriptHelper,
            String outStoreFileName,
            Set<Common.InfaObjectLabel> storeNames,
            int scriptInvocationLimit)
            throws MIRException {

        boolean repeat;
        boolean retVal;
        Util.FileHelper outputFile = null;

        // This is checked only when assertions are enabled.
        assert storeNames == null || storeNames.size() == 0;

        int invoked = 0;

        try {
            // script invocation is repeated if any errors were found
            do {
                invoked++;

                // Step #1. Execute script.
                outputFile = new Util.FileHelper(MIRBridgeLib.makeTempFile("mirPmRep", outStoreFileName));

                // A non-zero exit status is retried while attempts remain; on the last attempt it is an error.

                boolean isPmRepScriptFailure = (PmRepScript.executePmRep(environment, scriptHelper, outputFile) != 0);

                // A failed exit status still allows parsing and retry while attempts remain. On
                // the last attempt it throws.
                repeat = scriptInvocationLimit > invoked && isPmRepScriptFailure;
                if (isPmRepScriptFailure && !repeat) {
                    throw new MIRException(MBI_IPCR.EX_FAILED_TO_EXECUTE_PMREP.getMessage());
                }

                // Step #2. Parse script output.
                boolean isOutputFailure;
                PmRepOutputParser parser = new PmRepOutputParser(storeNames);

                parser.run(outputFile);

                parser.logSignificantMessages();
                // Any parser state other than COMPLETED counts as an output failure.
                isOutputFailure = (parser.getState() != PmRepOutputParser.PmRepParserState.PARSER_STATE_COMPLETED);

                // Both operands are already computed, so a non-short-circuit OR is enough.
                boolean isFailure = isPmRepScriptFailure | isOutputFailure;
                // 'repeat' here still reflects only the exit status, so output failures are
                // tolerated only when a retry is already due.
                if (!repeat && isOutputFailure) {
                    throw new MIRException(MBI_IPCR.EX_FAILED_TO_EXECUTE_PMREP.getMessage());
                }

                // Step #3. Handle PmRep errors.
                // Parser.HasPmRepFailures() means script has error message. Script is run again while attempts remain.
                // Warning is not shown here if result is empty - it will be shown by the client code.

                retVal = parser.hasPmRepFailures();
                isFailure |= retVal;

                if (retVal && storeNames != null && !storeNames.isEmpty())
                    MBI_IPCR.WRN_PMREP_ERRORS_FOUND.log();

                // This recomputes 'repeat' from parser failures alone, replacing the value set
                // from the exit status at line 85, so the loop continues only while PmRep reported
                // failures and attempts remain.
                repeat = scriptInvocationLimit > invoked && retVal;
                if (repeat) {
                    // remaining attempts
                    MBI_IPCR.WRN_PMREP_OUTPUT_ATTEMPT.log(scriptInvocationLimit - invoked);
                    // The set is emptied so the next run starts empty, as the assert at entry
                    // requires.
                    if (storeNames != null)
                        storeNames.clear();
                }

                // Step #4. Log PmRep script tempFile.

                if (!environment.isBackupEnabled())
                    (new PmRepScript.LogPrinter(isFailure)).run(outputFile);

                Environment.getInstance().backupAndDeleteFile(outputFile);
                // Cleared so the finally block does not log this file as failed or process it a
                // second time.
                outputFile = null;

            } while (repeat);

        } catch (Exception e) {
            // Every exception, including the MIRExceptions thrown above, is wrapped in a new
            // MIRException.
            throw new MIRException(e);

        } finally {
            // Output left over by a failed run is logged as failed, then deleted.

            if (outputFile != null && !environment.isBackupEnabled())
                (new PmRepScript.LogPrinter(true)).run(outputFile);

            Environment.getInstance().backupAndDeleteFile(outputFile);
        }

        // This reflects PmRep failures of the last run only. Earlier runs that failed and were
        // retried do not affect it.
        return retVal;
    }

    /**
     * Executes PmRep to provide objects list from repository.
     *
     * @param environment environment
     * @param scriptHelper script file helper
     * @param scriptInvocationLimit script tries to execute at most this amount of times
     * @return true if PmRep failures were found in the last run, false otherwise
     * @throws MIRException in case of error.
     */
    boolean executePmRepAttempt(
            Environment environment,
            Util.FileHelper scriptHelper,
            int scriptInvocationLimit)
            throws MIRException {

        // No name set is passed, so nothing is collected. Only the failure flag is returned.
        return getObjectsListExecute(environment, scriptHelper, "objectlist_out.tmp", null, scriptInvocationLimit);
    }

    // FOLDER LIST

    /**
     * Gets names of folders to import.
     *
     * @param environment environment
     * @param noFolderFilter 'true': folder filters are ignored.
     * @return array of folder names, terminated by an empty string.
     * @throws MIRException in case of error.
     */
    static String[] getFolderList(Environment environment, boolean noFolderFilter)
            throws MIRException {

        Util.FileHelper scriptHelper = new Util.FileHelper(PmRepScript.generatePmRepGetFoldersScript(environment));
        try {
            // generate folder list executing a script

            Set<Common.InfaObjectLabel> storeNames = new HashSet<>();

            MBI_IPCR.LIST_FOLDERS.log();

            // A warning here covers failures that produced no names. The non-empty case already
            // logs a warning inside getObjectsListExecute.
            if (PmRepImport.getObjectsListExecute(environment, scriptHelper, "folder_out.tmp", storeNames, 3))
                if (storeNames.size() == 0)
                    MBI_IPCR.WRN_PMREP_ERRORS_FOUND.log();

            // Counting and filling use the same predicate in two passes. If the conditions differ,
            // the array gets an out-of-bounds write or leftover nulls before the terminating empty
            // string.
            int folderCount = 0;
            // An empty filter, or one containing "*", selects every folder.
            for (var label: storeNames)
                if (label.objectType == Common.InfaObjectType.OBJECT_TYPE_FOLDER &&
                        (noFolderFilter ||
                                environment.getFolderFilter().isEmpty() ||
                                environment.getFolderFilter().contains("*") ||
                                environment.getFolderFilter().contains(label.objectName)))

                    folderCount++;

            // One extra slot holds the terminating empty string. For example, two matching folders
            // give a length of 3: {"A", "B", ""}. The order follows HashSet iteration, not the
            // repository.
            String[] retVal = new String[folderCount + 1];
            int i = 0;

            for (var label: storeNames) {
                if (label.objectType == Common.InfaObjectType.OBJECT_TYPE_FOLDER &&
                        (noFolderFilter ||
                                environment.getFolderFilter().isEmpty() ||
                                environment.getFolderFilter().contains("*") ||
                                environment.getFolderFilter().contains(label.objectName)))

                    retVal[i++] = label.objectName;
            }

            // The array ends with an empty string.

            retVal[i] = "";

            return retVal;

        } finally {
            Environment.getInstance().backupAndDeleteFile(scriptHelper, true);
        }
    }

    /**
     * Executes script to get connection list from repository.
     *
     * @param environment environment
     * @throws MIRException in case of error.
     */
    static void getConnectionList(Environment environment)
            throws MIRException {

        Util.FileHelper scriptHelper = new Util.FileHelper(PmRepScript.generatePmRepGetConnectionsListScript(environment));
        try {

            // Connection names collected here are not returned to the caller.
            Set<Common.InfaObjectLabel> storeNames = new HashSet<>();

            if (PmRepImport.getObjectsListExecute(environment, scriptHelper, "listconnections_out.tmp", storeNames, 3))
                MBI_IPCR.WRN_PMREP_ERRORS_FOUND.getMessage();
        } finally {
            Environment.getInstance().backupAndDeleteFile(scriptHelper, true);
        }
    }

    /**
     * Executes script to get connection details from repository.
     *
     * @param environment environment
     * @throws MIRException in case of error.
     */
    static void getConnectionDetails(Environment environment)
            throws MIRException {

        Util.FileHelper scriptHelper = new Util.FileHelper(PmRepScript.generatePmRepGetConnectionsDetailsScript(environment));
        try {
            Set<Common.InfaObjectLabel> storeNames = new HashSet<>();
            if (PmRepImport.getObjectsListExecute(environment, scriptHelper, "getconnectionsdetails_out.tmp", storeNames, 3))
                MBI_IPCR.WRN_PMREP_ERRORS_FOUND.getMessage();
        } finally {
            Environment.getInstance().backupAndDeleteFile(scriptHelper, true);
        }
    }

    // IMPORT OBJECT LIST

    /**
     * Gets object list. Picks object types to import.
     *
     * @param environment environment
     * @param storeNames storage to store gathered object names (e.g. workflows, transformations and so on).
     *                   Must contain no elements.
     * @param noObjectTypeFilter specifies whether 'environment' object filter should be ignored.
     * @throws MIRException in case of error.
     */
    static void getRepositoryObjectList(Environment environment, Set<Common.InfaObjectLabel> storeNames, boolean noObjectTypeFilter)
            throws MIRException {

        // The object type flag is passed as the folder filter flag, so ignoring the object type
        // filter also ignores the folder filter.
        String[] folderNames = PmRepImport.getFolderList(environment, noObjectTypeFilter);

        String objectTypes;

        // This list is used only for the log message below. The script itself receives only
        // 'noObjectTypeFilter'.
        objectTypes = String.join(",",

                // MetaHub-compatible types.

                "WORKFLOW",
                "MAPPING",
                "SOURCE",
                "TARGET");

        if (noObjectTypeFilter)
            objectTypes += "," + String.join(",",

                    // Other (MetaHub-incompatible) types.
                    // Only picked when the object type filter is ignored.

                    "WORKLET",
                    "MAPPLET",
                    "TRANSFORMATION",
                    "SESSION",
                    "TASK",
                    "SESSIONCONFIG");

        MBI_IPCR.FETCHING_REPOSITORY_OBJECTS.log(objectTypes);

        String scriptBody = PmRepScript.generatePmRepGetObjectsScript(environment, folderNames, noObjectTypeFilter);

        Util.FileHelper helper = new Util.FileHelper(scriptBody);
        try {
            // The return value is ignored. Failures remaining after three attempts surface only
            // through logged warnings.
            getObjectsListExecute(environment, helper, "object_out.tmp", storeNames, 3);

        } finally {
            Environment.getInstance().backupAndDeleteFile(helper, true);
        }
    }

    /**
     * Generates MIR model out of Infa imposrt answer.
     * <p>
     * This model is structured to MetaHub hierarchy.
     * Objects have no links, don't have other elements (connections, attributes, files, ...).
     *
     * @param environment environment
     * @return MIR model
     * @throws MIRException in case of error.
     */

    static MIRDirectoryStructureModel importObjectList(Environment environment)
            throws MIRException {

        HashSet<Common.InfaObjectLabel> importedObjects = new HashSet<>();

        // The cache file is used only when the option is set and a cache exists.
        if (null != environment.getMiscellaneous("-cache.import",null) && environment.getCache() != null) {
            File f = new File(environment.getMiscellaneous("-cache.import",null));
            if(!f.isFile())
                throw new MIRException("'-cache.import' option value is invalid. Please provide this option in the format '-cache.import {path to xml import file}'.");
            environment.getCache().cacheRepositoryAnswer(f, null, importedObjects);
            // Only the four types handled by the switch below are kept. Any other type would reach
            // 'assert false'.
            importedObjects.removeIf(t -> t.objectType != Common.InfaObjectType.OBJECT_TYPE_WORKFLOW && t.objectType != Common.InfaObjectType.OBJECT_TYPE_MAPPING &&
                    t.objectType != Common.InfaObjectType.OBJECT_TYPE_SOURCE && t.objectType != Common.InfaObjectType.OBJECT_TYPE_TARGET);
        }

        // Falls back to the repository if the cache gave no objects.
        if (importedObjects.isEmpty()) {
            // Passing false applies both the folder filter and the object type filter.
            getRepositoryObjectList(environment, importedObjects, false);
        }

        MIRDirectoryStructureModel model = new MIRDirectoryStructureModel();
        model.setName(environment.getRepositoryName());
        model.setImportDate(MIRDate.getCurrentDate());

        // Model hierarchy is  "root" -> folder -> object type folder -> object.

        MIRDate now = MIRDate.getCurrentDate();

        for (Common.InfaObjectLabel objectLabel : importedObjects) {

            // repository folder

            MIRFolder folder = (MIRFolder) model.getFolderContent(objectLabel.folder);

            if (folder == null) {

                folder = new MIRFolder();
                folder.setName(objectLabel.folder);

                model.addFolderContentUniqueName(folder);

                // The folder's native ID uses OBJECT_TYPE_UNKNOWN with "*" to cover every object
                // in it.
                assignNativeParameters(folder,
                        PmRepScript.generateObjectPath(objectLabel.folder, Common.InfaObjectType.OBJECT_TYPE_UNKNOWN, "*"),
                        PmRepImport.INFA_OBJECT_TYPE_FOLDER);
            }

            // object type folder

            MIRFolder objectTypeFolder = (MIRFolder) folder.getFolderContent(Util.getObjectTypeName(objectLabel.objectType));
            if (objectTypeFolder == null) {

                objectTypeFolder = new MIRFolder();
                objectTypeFolder.setName(Util.getObjectTypeName(objectLabel.objectType));

                folder.addFolderContentUniqueName(objectTypeFolder);

                assignNativeParameters(objectTypeFolder,
                        PmRepScript.generateObjectPath(objectLabel.folder, objectLabel.objectType, "*"),
                        INFA_OBJECT_TYPE_TYPE);
            }

            // Group Sources based on DBD name

            if (objectLabel.objectType == Common.InfaObjectType.OBJECT_TYPE_SOURCE) {

                // Sources named "DBD.name" go into a DBD subfolder. For example, "ORA.CUSTOMERS"
                // lands in folder "ORA" with native path suffix "ORA.*" and keeps its full name. A
                // leading dot or no dot keeps the source directly under the type folder.
                int nPos = objectLabel.objectName.indexOf(".");
                if (nPos > 0) {

                    String f_dbd = objectLabel.objectName.substring(0, nPos);
                    MIRFolder repositoryDbdFolder = null;
                    MIRFolderContent srcFolderContent = objectTypeFolder.getFolderContent(f_dbd);

                    if (srcFolderContent != null) {
                        // 157: element type of MIRFolder
                        if (!srcFolderContent.isInstanceOf((short) 157)) {
                            // If there is another object with same name, it will be replaced by the folder
                            srcFolderContent.delete();
                        }
                        else {
                            repositoryDbdFolder = (MIRFolder) srcFolderContent;
                        }
                    }

                    if (repositoryDbdFolder == null) {

                        repositoryDbdFolder = new MIRFolder();
                        repositoryDbdFolder.setName(f_dbd);

                        objectTypeFolder.addFolderContentUniqueName(repositoryDbdFolder);

                        assignNativeParameters(repositoryDbdFolder,
                                PmRepScript.generateObjectPath(objectLabel.folder, objectLabel.objectType, f_dbd + ".*"),
                                INFA_OBJECT_TYPE_DBD);
                    }

                    // From here on, 'objectTypeFolder' is the DBD folder, so the duplicate check
                    // and the add below both act inside it.
                    objectTypeFolder = repositoryDbdFolder;
                }
            }

            // Repository objects.

            MIRContent object = null;

            switch (objectLabel.objectType) {

                // MetaHub-compatible types.

                case OBJECT_TYPE_SOURCE:
                case OBJECT_TYPE_TARGET:
                    object = new MIRStoreContent();
                    break;

                case OBJECT_TYPE_MAPPING:
                    object = new MIRDiDesignContent();
                    break;

                case OBJECT_TYPE_WORKFLOW:
                    object = new MIRDiDesignContent();
                    break;

                default:
                    // With assertions disabled, 'object' stays null and the label is skipped.
                    assert false;
                    break;
            }

            if (object != null) {
                object.setName(objectLabel.objectName);
                object.setLastModificationTime(now);

                // Since 'objectName' is not unique (e.g. store and mapping can have same name),
                // object duplication is verified by native ID.

                String objectNativeId = PmRepScript.generateObjectPath(objectLabel.folder, objectLabel.objectType, objectLabel.objectName);
                String objectNativeType = Util.getObjectTypeName(objectLabel.objectType);

                MIRFolderContent model1 = objectTypeFolder.getFolderContent(objectLabel.objectName);

                // An entry counts as a duplicate only when it has both the same name and the same
                // native ID. A same-named entry with another native ID does not stop the add.
                if (model1 != null && model1.getNativeId().equals(objectNativeId)) {
                    MBI_IPCR.MSG_DUPLICATE_OBJECT.log(objectNativeId);
                    continue;
                }

                objectTypeFolder.addFolderContentUniqueName(object);
                assignNativeParameters(object, objectNativeId, objectNativeType);
            }
        }

        return model;
    }

    /**
     * Generates MIR model with the repository folders to import.
     *
     * @param environment environment
     * @return MIR model
     * @throws MIRException in case of error.
     */

    static MIRDirectoryStructureModel importFolderList(Environment environment)
            throws MIRException {

        String[] folders = PmRepImport.getFolderList(environment, false);

        MIRDirectoryStructureModel model = new MIRDirectoryStructureModel();
        model.setName(environment.getRepositoryName());
        model.setImportDate(MIRDate.getCurrentDate());

        for (String f : folders) {

            // This skips the terminating empty string from getFolderList.
            if (f.isEmpty())
                continue;

            // Duplicate names are skipped here, so the plain addFolderContent below never receives
            // a repeated name.
            MIRFolder folder = (MIRFolder) model.getFolderContent(f);
            if (folder != null)
                continue;

            folder = new MIRFolder();
            folder.setName(f);

            // Here the native ID is the bare folder name, unlike importObjectList, which builds it
            // with generateObjectPath.
            folder.setNativeId(f);
            folder.setNativeType(INFA_OBJECT_TYPE_FOLDER);

            model.addFolderContent(folder);
        }
        return model;
    }

    // overall

    /**
     * Assigns given native ID / native Type to folder or model content.
     * Assignments are always made.
     *
     * @param mirContent Folder/Content.
     * @param nativeID native ID to assign.
     * @param nativeType native type to assign.
     */
    static void assignNativeParameters(MIRElement mirContent, String nativeID, String nativeType) {
        mirContent.setNativeId(nativeID);
        mirContent.setNativeType(nativeType);
    }
}
