/*
 * Finds or creates folders and store contents inside a MIR model from slash-separated paths, links
 * store contents through named connections, and turns report parameter descriptions into
 * Repository.Parameter lists, taken either from a Reporting Services response or from an XML file.
 * The path methods are layered: getStoreContentByPath asks getFolderByContentPath for the folder
 * that holds the last path part, that method calls getFolderByPath, and getFolderByPath walks one
 * name at a time through getDirectoryFolder. Each layer has a public get variant that creates
 * missing elements and a find variant that only looks, yielding null when something is absent. A
 * parent passed in must be a folder or a directory structure model, or an
 * InvalidParameterException is thrown.
 */
package MITI.bridges.MicrosoftSqlServerRepositoryAsRs.Import;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerRepositoryAsRs.ReportingService.ArrayOfItemParameter;
import MITI.bridges.MicrosoftSqlServerRepositoryAsRs.ReportingService.ArrayOfString;
import MITI.bridges.MicrosoftSqlServerRepositoryAsRs.ReportingService.ArrayOfValidValue1;
import MITI.bridges.MicrosoftSqlServerRepositoryAsRs.ReportingService.ItemParameter;
import MITI.bridges.MicrosoftSqlServerRepositoryAsRs.ReportingService.ValidValue;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.dom.MIRDOM;
import MITI.bridges.dom.MIRDOMElement;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRStoreContent;
import MITI.util.DateUtil;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.nio.file.Paths;
import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class Util {
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    /**
     * Shared by every convertDate call, which hands it to DateUtil.parseDate.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);

    public Util() {
    }

    /**
     * Looks up a child folder by name and creates it with the given native type when it is
     * missing.
     */
    public static MIRFolder getDirectoryFolder(MIRElement parent, String name, String type) {
        return getDirectoryFolder(parent, name, type, true);
    }

    // element types: 157 = folder, 286 = directory structure model
    private static MIRFolder getDirectoryFolder(final MIRElement parent, final String name, String type, boolean canCreate) {
        // Reads the parent's content by name and reuses it only if it is a folder. Otherwise a new
        // folder is created when that is allowed. With canCreate false, a missing or non-folder
        // entry yields null, which getFolderByPath uses to stop walking.
        MIRFolder folder = null;
        MIRFolderContent folderContent = null;
        if (parent.isInstanceOf((short) 157)) {
            folderContent = ((MIRFolder) parent).getFolderContent(name);
        } else if (parent.isInstanceOf((short) 286)) {
            folderContent = ((MIRDirectoryStructureModel) parent).getFolderContent(name);
        } else {
            throw new InvalidParameterException();
        }

        if (folderContent != null && folderContent.isInstanceOf((short) 157)) {
            folder = (MIRFolder) folderContent;
        } else if (canCreate) {
            folder = new MIRFolder();
            folder.setName(name);
            folder.setNativeType(type);
            // These are two separate checks rather than else-if; the dispatch above already
            // guarantees that the parent matches one of them.
            if (parent.isInstanceOf((short) 157)) {
                ((MIRFolder) parent).addFolderContent(folder);
            }
            if (parent.isInstanceOf((short) 286)) {
                ((MIRDirectoryStructureModel) parent).addFolderContent(folder);
            }
        }
        return folder;
    }

    /**
     * The same lookup-or-create as getDirectoryFolder, but for a store content placed directly
     * under the parent.
     */
    public static MIRStoreContent getStoreContent(MIRElement parent, String name, String type) {
        return getStoreContent(parent, name, type, true);
    }

    // element type 295 = store content
    private static MIRStoreContent getStoreContent(MIRElement parent, String name, String type, boolean canCreate) {
        MIRFolderContent folderContent = null;
        MIRStoreContent result = null;
        if (parent.isInstanceOf((short) 157)) {
            folderContent = ( (MIRFolder) parent ).getFolderContent(name);
        } else if (parent.isInstanceOf((short) 286)) {
            folderContent = ((MIRDirectoryStructureModel) parent).getFolderContent(name);
        } else {
            throw new InvalidParameterException();
        }

        // A folder of the same name does not count as a match; with canCreate, a store content is
        // then created beside it.
        if (folderContent != null && folderContent.isInstanceOf((short) 295)) {
            result = (MIRStoreContent) folderContent;
        }
        else if (canCreate) {
            result = new MIRStoreContent();
            result.setName(name);
            result.setNativeType(type);
            if (parent.isInstanceOf((short) 157)) {
                ((MIRFolder) parent).addFolderContent(result);
            }
            if (parent.isInstanceOf((short) 286)) {
                ((MIRDirectoryStructureModel) parent).addFolderContent(result);
            }
        }

        return result;
    }

    /**
     * Find-only variant. The empty type is never used because nothing is created, and null comes
     * back if any folder on the path or the final store content is missing.
     */
    public static MIRStoreContent findStoreContentByPath(MIRElement parent, String path) {
        return getStoreContentByPath(parent, path, "", false);
    }

    public static MIRStoreContent getStoreContentByPath(MIRElement parent, String path, String type) {
        return getStoreContentByPath(parent, path, type, true);
    }

    private static MIRStoreContent getStoreContentByPath(MIRElement parent, String path, String type, boolean canCreate) {
        MIRStoreContent result = null;
        // The folder chain is everything before the last slash; the store content's name is
        // whatever getFileName of the other bridge's Util returns for the full path.
        MIRElement finalDir = getFolderByContentPath(parent, path, canCreate);

        // A null folder only happens in find mode, when part of the chain is absent.
        if (finalDir != null) {
            result = getStoreContent(finalDir, MITI.bridges.MicrosoftSqlServerRs.Import.Util.getFileName(path), type, canCreate);
        }

        return result;
    }

    public static MIRElement findFolderByContentPath(MIRElement parent, String path) {
        return getFolderByContentPath(parent, path, false);
    }

    public static MIRElement getFolderByContentPath(MIRElement parent, String path) {
        return getFolderByContentPath(parent, path, true);
    }

    /**
     * Splits off the last path part as an item name and resolves only the folders before it. For
     * "Reports/Sales/Q1" it resolves "Reports/Sales"; for "Q1", which has no slash, it returns the
     * parent itself.
     */
    private static MIRElement getFolderByContentPath(MIRElement parent, String path, boolean canCreate) {
        // Platform separators become "/" first, and trimSeparators then drops leading and trailing
        // slashes and backslashes, so "/Reports/Sales/" acts like "Reports/Sales".
        path = trimSeparators(path.replaceAll(Pattern.quote(File.separator), "/"));
        MIRElement result = parent;

        if (path.contains("/")) {
            result = getFolderByPath(parent, path.substring(0, path.lastIndexOf("/")), canCreate);
        }

        return result;
    }

    public static MIRElement findFolderByPath(MIRElement parent, String path) {
        return getFolderByPath(parent, path, false);
    }

    public static MIRElement getFolderByPath(MIRElement parent, String path) {
        return getFolderByPath(parent, path, true);
    }

    /**
     * Walks each name of the path as a folder, and in get mode creates each missing one with
     * native type "Folder". An empty path, or one made only of separators, returns the parent
     * unchanged.
     */
    private static MIRElement getFolderByPath(MIRElement parent, String path, boolean canCreate) {
        path = trimSeparators(path.replaceAll(Pattern.quote(File.separator), "/"));
        MIRElement result = parent;

        if (!path.isEmpty()) {
            for (String name : path.split("/")) {
                result = getDirectoryFolder(result, name, "Folder", canCreate);

                // Only possible in find mode; result stays null, so callers see the path as
                // missing.
                if (result == null) {
                    // Trying to visit a subdirectory of a directory that was not found or does not exists
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Strips any run of leading and trailing slashes or backslashes but keeps inner ones: \a/b//
     * becomes a/b, and a string of separators alone becomes empty.
     */
    public static String trimSeparators(String str) {
        while(str.startsWith("/") || str.startsWith("\\")) str = str.substring(1);
        while(str.endsWith("/") || str.endsWith("\\")) str = str.substring(0, str.length() - 1);

        return str;
    }

    /**
     * Returns the connection of this name that the client already has, and makes a new one linking
     * client and supplier only when none exists. A found connection is returned as is, without
     * checking its supplier.
     */
    public static MIRConnection getConnection(String name, MIRStoreContent client, MIRStoreContent supplier) {
        MIRConnection result = client.getClientOfConnection(name);

        if (result == null) {
            result = new MIRConnection();
            result.setName(name);
            result.addClientContent(client);
            result.addSupplierStoreContent(supplier);
        }

        return result;
    }

    public static void addUDP(final MIRElement element, final String key, final String value) {

        // Empty values are skipped, so no property is written for them; value must not be null
        // because length() is called on it.
        if (value.length() > 0) {
            MIRUdpLib.setPropertyValue(
                    MIRUdpLib.fetchPropertyType(
                            element.getRootModel(),
                            element.getElementType(),
                            key,
                            (byte) 0, "BI", "OPTIONAL", "SQL_VARCHAR", true),
                    value,
                    element);
        }
    }

    /**
     * Puts paths with fewer parts first and orders paths of equal depth by plain string order.
     * "a/b" against "a/b/c" gives 2 - 3 = -1, while "a/c" against "a/b" gives a positive value
     * from compareTo. The result is a difference, not just -1, 0 or 1, so callers should test its
     * sign.
     */
    public static int comparePaths(String path1, String path2) {
        path1 = path1.replaceAll(Pattern.quote(File.separator), "/");
        path2 = path2.replaceAll(Pattern.quote(File.separator), "/");

        // A leading slash adds an empty first part, so "/a" counts as two parts while "a" counts
        // as one.
        String [] split1 = path1.split("/");
        String [] split2 = path2.split("/");

        // If one path has fewer parts than the other, shorter path comes first
        int lengthCompare = split1.length - split2.length;
        if (lengthCompare != 0) {
            return lengthCompare;
        } else {
            return path1.compareTo(path2);
        }
    }

    /**
     * A directory named connections_definition under the directory held by the Environment
     * singleton.
     */
    public static File getConnectionsPath() {
        return Paths.get(Environment.getInstance().getDirectory().toString(), "connections_definition").toFile();
    }


    /**
     * Parses the text with the shared pattern through DateUtil and wraps the resulting Date as a
     * MIRDate.
     */
    public static MIRDate convertDate(String input) {
        Date date= DateUtil.parseDate(input, dateFormat);
        return new MIRDate(date);
    }

    /**
     * Copies each web service ItemParameter into a Repository.Parameter in response order, keeping
     * the name, prompt, nullable and multi-value flags, and whether defaults are query based.
     */
    public static List<Repository.Parameter> convertParamsResponseToObject(ArrayOfItemParameter params){
        List<Repository.Parameter> list = new ArrayList<>();
        Repository.Parameter param;
        for (ItemParameter p : params.getItemParameter()) {
            param = new Repository.Parameter();
            param.setName(p.getName());
            param.setDefaultValueQueryBased(p.isDefaultValuesQueryBased());
            ArrayOfString defVal = p.getDefaultValues();
            // Absent default-value or valid-value arrays are skipped, leaving the parameter's own
            // collections as they were.
            if (defVal != null) {
                List<String> defaultValues = param.getDefaultValues();
                for (String defValItem : defVal.getValue()) {
                    defaultValues.add(defValItem);
                }
            }
            param.setPrompt(p.getPrompt());
            param.setNullable(p.isNullable());
            param.setMultiValue(p.isMultiValue());

            ArrayOfValidValue1 validValueArray = p.getValidValues();
            if (validValueArray != null) {
                Map<String, String> validValues = param.getValidValues();
                for (ValidValue val : validValueArray.getValidValue()) {
                    // Keyed by label, so when two valid values share a label the later value
                    // replaces the earlier one.
                    validValues.put(val.getLabel(), val.getValue());
                }
            }
            list.add(param);
        }
        return list;
    }

    /**
     * Reads parameters from an XML file shaped as Parameters holding Parameter elements. Each
     * Parameter has Name, Prompt, isMultiValue, isNullable, defaultValueQueryBased, DefaultValues
     * made of Value items, and ValidValues made of ValidValue items that each carry a Label and a
     * Value. Only the first Parameters element is read, and each single child is taken with
     * get(0), so each one must be present.
     */
    @SuppressWarnings("unchecked")
    public static List<Repository.Parameter> getParametersFromFile(File file) throws MIRException {
        MIRDOM parametersFile = new MIRDOM(MIRLogger.getLogger()).parseFile(file);
        MIRDOMElement currentParam;
        Repository.Parameter param;
        MIRDOMElement parameters = (MIRDOMElement) parametersFile.getElements("Parameters").get(0);

        List<Repository.Parameter> list = new LinkedList<>();

        // The cast through raw List turns the untyped element list into one the loop can iterate;
        // it is the reason unchecked warnings are suppressed.
        for (MIRDOMElement current : (List<MIRDOMElement>) (List) parameters.getElements("Parameter")) {
            param = new Repository.Parameter();

            currentParam = (MIRDOMElement) current.getElements("Name").get(0);
            param.setName(currentParam.getValue());

            currentParam = (MIRDOMElement) current.getElements("Prompt").get(0);
            param.setPrompt(currentParam.getValue());

            currentParam = (MIRDOMElement) current.getElements("isMultiValue").get(0);
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other text,
            // or null, gives false.
            param.setMultiValue(Boolean.parseBoolean(currentParam.getValue()));

            currentParam = (MIRDOMElement) current.getElements("isNullable").get(0);
            param.setNullable(Boolean.parseBoolean(currentParam.getValue()));

            currentParam = (MIRDOMElement) current.getElements("defaultValueQueryBased").get(0);
            param.setDefaultValueQueryBased(Boolean.parseBoolean(currentParam.getValue()));

            currentParam = (MIRDOMElement) current.getElements("DefaultValues").get(0);
            List<String> defaultValues = param.getDefaultValues();

            for (MIRDOMElement item : (List<MIRDOMElement>) (List) currentParam.getElements("Value")) {
                defaultValues.add(item.getValue());
            }

            MIRDOMElement validValues = (MIRDOMElement) current.getElements("ValidValues").get(0);

            Map<String, String> listValues = param.getValidValues();
            for  (MIRDOMElement item : (List<MIRDOMElement>) (List) validValues.getElements("ValidValue")) {
                MIRDOMElement itemLabel = (MIRDOMElement) item.getElements("Label").get(0);
                MIRDOMElement itemValue = (MIRDOMElement) item.getElements("Value").get(0);

                // As in the web service conversion, a repeated label overwrites the earlier value.
                listValues.put(itemLabel.getValue(), itemValue.getValue());
            }

            list.add(param);
        }

        return list;
    }

    /**
     * Returns the text of the first Origin element in the parsed file.
     */
    public static String getLinkedReportOriginFromFile(File file) throws MIRException {
        MIRDOM parametersFile = new MIRDOM(MIRLogger.getLogger()).parseFile(file);
        MIRDOMElement currentParam;

        String value = null;

        currentParam = (MIRDOMElement) parametersFile.getElements("Origin").get(0);
        value = currentParam.getValue();

        return value;
    }
}
