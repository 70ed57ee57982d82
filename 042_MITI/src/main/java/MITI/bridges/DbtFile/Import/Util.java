/*
 * Builds and reuses folder trees inside an imported model for files found on disk, and normalizes
 * connection names and id strings used during the import. getFiles collects the files to read.
 * getCachedContainer, getContainer and getContainerWithType turn a relative path into nested
 * folders, and each step goes through getDirectoryFolder, which reuses a matching folder or
 * creates one and may move a same-named entry aside with moveFileToModelsFolder. Two static maps
 * keep state across calls: folders already created per container and path, and case-insensitivity
 * answers per connection name.
 */
package MITI.bridges.DbtFile.Import;

import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRStoreConnection;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Util {
    /**
     * @param folder   directory to walk
     * @param contains case insensitive file filter
     * @return return filtered list of files from directory
     */
    public static List<Path> getFiles(String folder, String contains) {
        // Lowercased once here so the filter can compare case-insensitively; a null filter throws
        // at this point, before the walk starts.
        String finalContains = contains.toLowerCase();
        // Files.walk yields the root and every directory as well as files, and the filter tests
        // the whole path string, so with filter "manifest" a directory named "manifests" matches,
        // and so does every file below it. Try-with-resources closes the walk's open directory
        // handles.
        try (Stream<Path> walk = Files.walk(Paths.get(folder))) {
            return walk
                    .map(x -> x)
                    .filter(f -> f.toString().toLowerCase().contains(finalContains))
                    .sorted()
                    .collect(Collectors.toList());

        } catch (IOException ioe) {
            // The failure is only logged, so the caller gets the same empty list as for a
            // directory with no matches.
            BLIB.DBG_DEBUG.log(ioe, ioe.getMessage());
        }
        return new ArrayList<>();
    }

    /**
     * Keyed first by the top container, then by the full slash-separated subfolder path; entries
     * stay for as long as the class is loaded and are shared by every caller.
     */
    private static HashMap<MIRElement, HashMap<String, MIRElement>> cachedContainers = new HashMap<>();

    /**
     * Resolves a path such as "a/b/c" recursively. A miss on "a/b/c" first resolves "a/b", which
     * resolves "a", which is created directly under the container; then b goes under a and c under
     * b. All three are cached under the original container. An empty or null subfolder returns the
     * container itself.
     */
    public static MIRElement getCachedContainer(MIRElement container, String subfolder) {
        if (Objects.isNull(subfolder) || subfolder.isEmpty()) return container;
        HashMap<String, MIRElement> containerCache = cachedContainers.get(container);
        if (Objects.isNull(containerCache)) {
            containerCache = new HashMap<>();
            cachedContainers.put(container, containerCache);
        }
        MIRElement result = containerCache.get(subfolder);
        if (Objects.isNull(result)) {
            if (subfolder.contains("/")) {
                // The reassigned container only picks the parent for the new folder;
                // containerCache was already taken for the original container, so the result is
                // cached under the top-level key.
                container = getCachedContainer(container, subfolder.substring(0, subfolder.lastIndexOf("/")));
            }
            result = getDirectoryFolder(container, Paths.get(subfolder).getFileName().toString(), "", "");
            containerCache.put(subfolder, result);
        }
        return result;
    }

    /**
     * Creates or reuses one folder per path segment except the last, which is treated as the file
     * name. For example, "x/y/m.json" yields folder y inside x, while "m.json" returns the
     * container unchanged. Nothing is cached here.
     */
    static MIRElement getContainer(MIRElement container, String folder) {
        if (folder.contains("/")) {
            String[] foldersArray = folder.substring(0, folder.lastIndexOf("/")).split("/");
            for (String subFolder : foldersArray) {
                container = getDirectoryFolder(container, subFolder, "", "");
            }
        }
        return container;
    }
    /**
     * Indexed by position: the first of exactly two path segments is a Project, the second a Job.
     */
    private static String[] types = {"Project","Job"};
    static MIRElement getContainerWithType(MIRElement container, String folder) {
        if (folder.contains("/")) {
            String[] foldersArray = folder.substring(0, folder.lastIndexOf("/")).split("/");
            // Only a path with exactly two parent segments gets typed folders. For
            // "123/45/manifest.json", the names are looked up, and if a lookup is empty they fall
            // back to "Project 123" and "Job 45", with native ids "P123" and "J45". Other depths
            // fall through to plain untyped folders.
            if (foldersArray.length == 2) {
                for (int i = 0; i < foldersArray.length; i++) {
                    String subFolder = foldersArray[i];
                    String type = types[i];
                    String name = DbtCloudManager.getInstance().getNameDbtObject(subFolder, type);
                    if (name == null || name.isEmpty()) {
                        name = type + " " + subFolder;
                    }
                    container = getDirectoryFolder(container, name , type, type.charAt(0) + subFolder);
                }
            } else {
                for (String subFolder : foldersArray) {
                    container = getDirectoryFolder(container, subFolder, "", "");
                }
            }
        }
        return container;
    }

    static final String MODELS_FOLDER_NAME = "_$MITI_MODELS";

    /**
     * An existing entry with the same name is reused only when it passes the folder type check and
     * either no native id is asked for or its native id matches. Otherwise a new folder is
     * created. A container that passes neither type check gets the new folder back unattached.
     */
    static MIRFolder getDirectoryFolder(MIRElement container, String name, String nativeType, String nativeId) {
        MIRFolderContent found = null;
        if (container.isInstanceOf((short) 157)) {
            found = ((MIRFolder) container).getFolderContent(name);
        } else if (container.isInstanceOf((short) 286)) {
            found = ((MIRDirectoryStructureModel) container).getFolderContent(name);
        }
        if (Objects.nonNull(found) && found.isInstanceOf((short) 157)) {
            if (nativeId.isEmpty() || (!nativeId.isEmpty() && found.getNativeId().equals(nativeId)))
                return (MIRFolder) found;
        }

        MIRFolder result = new MIRFolder();
        result.setName(name);
        result.setNativeId(nativeId);
        result.setNativeType(nativeType);
        boolean isMoved = false;
        // A same-named entry that passes the second type check is moved into the models folder
        // first, freeing its name.
        if (!Objects.isNull(found) && found.isInstanceOf((short) 283)) {
            isMoved = moveFileToModelsFolder((MIRDiRuntimeContent) found);
        }
        if (container.isInstanceOf((short) 157)) {
            // If a same-named entry is still in the container, the unique-name variant with '_' is
            // used so the new folder does not clash with it.
            if (!Objects.isNull(found) && !isMoved)
                ((MIRFolder) container).addFolderContentUniqueName(result,'_');
            else
                ((MIRFolder) container).addFolderContent(result);
        }
        if (container.isInstanceOf((short) 286)) {
            if (!Objects.isNull(found) && !isMoved)
                ((MIRDirectoryStructureModel) container).addFolderContentUniqueName(result,'_');
            else
                ((MIRDirectoryStructureModel) container).addFolderContent(result);
        }
        return result;
    }

    /**
     * Finds or creates the models folder beside the entry, detaches the entry from its parent and
     * adds it there. It returns false, and leaves the tree unchanged, only when the entry has no
     * parent.
     */
    static boolean moveFileToModelsFolder(MIRDiRuntimeContent found) {
        MIRElement parent = (MIRElement) found.getParent();
        if (!Objects.isNull(parent)) {
            MIRFolderContent modelsFolderContent = null;
            if (parent.isInstanceOf((short) 286)) {
                modelsFolderContent = ((MIRDirectoryStructureModel) parent).getFolderContent(MODELS_FOLDER_NAME);
            } else {
                modelsFolderContent = ((MIRFolder) parent).getFolderContent(MODELS_FOLDER_NAME);
            }
            if (Objects.isNull(modelsFolderContent)) {
                modelsFolderContent = new MIRFolder();
                ((MIRFolderContent) modelsFolderContent).setName(MODELS_FOLDER_NAME);
                if (parent.isInstanceOf((short) 286)) {
                    ((MIRDirectoryStructureModel) parent).addFolderContent((MIRFolderContent) modelsFolderContent);
                } else {
                    ((MIRFolder) parent).addFolderContent((MIRFolderContent) modelsFolderContent);
                }
            }
            // Removal from the old parent comes before adding to the models folder.
            if (parent.isInstanceOf((short) 286)) {
                ((MIRDirectoryStructureModel) parent).removeFolderContent(found);
            } else {
                ((MIRFolder) parent).removeFolderContent(found);
            }
            ((MIRFolder) modelsFolderContent).addFolderContent(found);
            return true;
        }
        return false;
    }

    /**
     * The input is uppercased, so any spelling of the one checked substring collapses to a single
     * fixed name; every other name is returned uppercased.
     */
    static String getDataStoreName(String dataStoreName) {
        dataStoreName = dataStoreName.toUpperCase();
        if (dataStoreName.contains("BIGQUERY")) {
            return "GOOGLE BIGQUERY";
        }
        return dataStoreName;
    }
    /**
     * Branches are tested in order, so a name containing both the second and the fourth checked
     * substrings maps to the second branch's type. Both substrings in the last branch map to the
     * same "HIVE" type.
     */
    static String getDataStoreType(String dataStoreName) {
        dataStoreName = dataStoreName.toUpperCase();
        if (dataStoreName.contains("BIGQUERY")) {
            return "GOOGLE BIGQUERY";
        } else if (dataStoreName.contains("SNOWFLAKE")) {
            return "SNOWFLAKE";
        } else if (dataStoreName.contains("REDSHIFT")) {
            return "REDSHIFT";
        } else if (dataStoreName.contains("SPARK") || dataStoreName.contains("DATABRICKS")) {
            return "HIVE";
        }

        return dataStoreName;
    }

    /**
     * The inverse of the "J" prefix used for job native ids: "J45.model.x" gives "45", and "45"
     * stays "45". A dot at index 0 is not treated as a separator.
     */
    public static String getJobId(String uniqueId) {
        if (uniqueId == null || uniqueId.isEmpty()) return null;
        if (uniqueId.startsWith("J")) uniqueId = uniqueId.substring(1);
        if (uniqueId.indexOf('.') > 0) uniqueId = uniqueId.substring(0, uniqueId.indexOf('.'));
        return uniqueId;

    }
    /**
     * Keeps everything after the first dot, but only for ids starting with "J": "J45.model.x"
     * gives "model.x", while "45.model" is returned unchanged.
     */
    public static String getModelId(String uniqueId) {
        if (uniqueId == null || uniqueId.isEmpty()) return null;
        if (uniqueId.startsWith("J") && uniqueId.indexOf('.') > 0) uniqueId = uniqueId.substring(uniqueId.indexOf('.') + 1);
        return uniqueId;

    }
    /**
     * Caches both true and false answers by connection name, so each name is resolved through the
     * connection manager only once; the synchronized method guards this map.
     */
    private final static HashMap<String, Boolean> CASE_INSENSITIVE_CONNECTIONS = new HashMap<>();

    public static synchronized boolean isCaseInsensitiveOption(MIRStoreConnection connection) {
        boolean  result = false;
        if (Objects.isNull(connection)) return result;
        Boolean cached = CASE_INSENSITIVE_CONNECTIONS.get(connection.getName());
        if (Objects.nonNull(cached)) return result = cached.booleanValue();
        String candidateConnectionName = MIRConnectionManager.getConnectionName(connection);
        if (candidateConnectionName != null && !candidateConnectionName.isEmpty()) {
            result = MIRConnectionManager.getInstance().isCaseInsensitive(candidateConnectionName);
        }
        // The store content name is consulted only when the connection name gave false or was
        // empty.
        if (!result) {
            candidateConnectionName = MIRConnectionManager.getStoreContentName(connection);
            result = MIRConnectionManager.getInstance().isCaseInsensitive(candidateConnectionName);
        }
        CASE_INSENSITIVE_CONNECTIONS.put(connection.getName(), result);
        return result;
    }
}
