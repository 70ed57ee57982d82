/*
 * Imports a remote notebook workspace, reached over its REST API, into a directory structure model
 * of folders and design contents. run reads the bridge options, picks a restore, backup or
 * temporary directory, and builds a DatabricksRestClient. The client lists workspace entries
 * recursively from the root, then the registered models, and downloads each notebook's source.
 * Every REST response is cached as a file in BackupStorage, and an existing non-empty file skips
 * the HTTP call. The entries become a folder tree in the model, which then goes through
 * MIRSparkImport.processScripts and a DesignTreeProcessor. processOptions must run before a client
 * is created, because it sets the instance, token, user and object filters that the client reads.
 */
package MITI.bridges.spark.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.MIRException;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRApacheSpark.MBI_SPRK;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;
import MITI.util.StringDigest;
import MITI.util.log.MIRLogger;
import MITI.util.rest.RestUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Bridge entry point: run performs the import and test checks the connection options; both call
 * processOptions, which fills the instance fields below.
 */
public class MIRSparkServerImport extends JavaBridge implements ModelTest, MultiModelImport {
    /* The escape symbol is used to escape quoted filter arguments */
    private static final char FILTER_ESCAPE_SYMBOL = '"';
    /* The separator symbol is used to separate arguments of the object filter */
    private static final char FILTER_SEPARATOR_SYMBOL = ' ';
    /* The negation symbol is used to inverse search arguments of the filter */
    private static final char FILTER_NEGATION_SYMBOL = '-';

    /**
     * Pairs each notebook language name from the workspace listing with the file extension its
     * downloaded source is saved under.
     */
    enum NotebookLanguage {
        SCALA("SCALA", ".scala"), PYTHON("PYTHON", ".python"), SQL("SQL", ".sql"), R("R", ".r");

        private final String extension;
        private final String name;
        /**
         * Filled on the first lookup with lowercased keys, which makes lookups case-insensitive;
         * despite its name, nameToExtension maps an extension to its language.
         */
        private static final Map<String, NotebookLanguage> nameToLanguage = new HashMap<>(), nameToExtension = new HashMap<>();

        NotebookLanguage(String name, String extension) {
            this.name = name;
            this.extension = extension;
        }

        String getName() {
            return name;
        }

        String getExtension() {
            return extension;
        }

        /**
         * Returns null for a null name or any unknown name; for example "python" and "Python" both
         * give PYTHON.
         */
        static NotebookLanguage getLanguageByName(String name){
            if (name == null) {
                return null;
            }
            if (nameToLanguage.isEmpty()) {
                for (NotebookLanguage cat : NotebookLanguage.values()) {
                    nameToLanguage.put(cat.getName().toLowerCase(), cat);
                }
            }

            return nameToLanguage.get(name.toLowerCase());
        }

        /**
         * Case-insensitive on the dot-prefixed extension, so ".SQL" gives SQL; null or unknown
         * extensions give null.
         */
        static NotebookLanguage getLanguageByExtension(String extension){
            if (extension == null) return null;
            if (nameToExtension.isEmpty()) {
                for (NotebookLanguage cat : NotebookLanguage.values()) {
                    nameToExtension.put(cat.extension.toLowerCase(), cat);
                }
            }

            return nameToExtension.get(extension.toLowerCase());
        }
    }

    /**
     * One object from a workspace listing, holding its path, id, type and, for notebooks, its
     * language; the string constants are the object types and language names the listing uses.
     */
    static class WorkspaceEntry {
        static final String DIRECTORY = "DIRECTORY";
        static final String REPO = "REPO";
        static final String NOTEBOOK = "NOTEBOOK";
        static final String MLFLOW_EXPERIMENT = "MLFLOW_EXPERIMENT";
        static final String MLFLOW_MODEL = "MLFLOW_MODEL";
        static final String SCALA = "SCALA";
        static final String PYTHON = "PYTHON";
        static final String SQL = "SQL";
        static final String R = "R";

        final String path;
        final String object_id;
        final String object_type;
        final NotebookLanguage language;

        /**
         * String.valueOf turns a missing key into the text "null" rather than a null reference;
         * language stays null when the key is absent or not a known language.
         */
        WorkspaceEntry(JSONObject json) {
            path = String.valueOf(json.get("path"));
            object_id = String.valueOf(json.get("object_id"));
            object_type = String.valueOf(json.get("object_type"));
            language = NotebookLanguage.getLanguageByName(json.containsKey("language") ? String.valueOf(json.get("language")) : null);
        }
        WorkspaceEntry(String path, String object_id, String object_type, NotebookLanguage language) {
            this.path = path;
            this.object_id = object_id;
            this.object_type = object_type;
            this.language = language;
        }
    }

    /**
     * A registered model, shaped as an entry so that it goes through the same content creation as
     * workspace objects: its name serves as the path and its id as object_id.
     */
    static class MlFlowModel extends WorkspaceEntry {
        final String description;
        final String creation_timestamp;
        final String last_updated_timestamp;

        MlFlowModel(JSONObject json) {
            // The type is fixed to MLFLOW_MODEL, and with no language the entry is never
            // downloaded as a notebook.
            super(String.valueOf(json.get("name")), String.valueOf(json.get("id")), WorkspaceEntry.MLFLOW_MODEL,null);
            description =  String.valueOf(json.get("description"));
            creation_timestamp = String.valueOf(json.get("creation_timestamp"));
            // The timestamps stay text here and are parsed with Long.valueOf when the design
            // content is built.
            last_updated_timestamp = String.valueOf(json.get("last_updated_timestamp"));
        }
    }

    public static class DatabricksRestClient {
        private static final String GET = "GET";
        /**
         * Used for both the connect and the read timeout, in milliseconds, so each is 60 seconds.
         */
        private static final int TIMEOUT = 60000;
        private static final String CHARSET = "UTF-8";
        private static final String RESOURCE_WORKSPACE_LIST = "/workspace/list";
        private static final String RESOURCE_MLFLOW_MODELS_LIST = "/mlflow/databricks/registered-models/list";
        private static final String RESOURCE_WORKSPACE_EXPORT = "/workspace/export";

        private final String instance;
        private final String authenticationToken;
        private final BackupStorage backupStorage;
        private List<PathMatcher> objectFilters;
        private boolean isObjectFilterNegative;

        DatabricksRestClient(String instance, String authenticationToken, BackupStorage backupStorage, List<PathMatcher> objectFilters, boolean isObjectFilterNegative) {
            if (instance.startsWith("https://")) {
                instance = instance.substring("https://".length());
            }
            if (instance.startsWith("http://")) {
                instance = instance.substring("http://".length());
            }
            if (instance.endsWith("/")) {
                instance = instance.substring(0, instance.length() - 1);
            }
            this.instance = instance;

            this.authenticationToken = authenticationToken;
            this.backupStorage = backupStorage;
            this.objectFilters = objectFilters;
            this.isObjectFilterNegative = isObjectFilterNegative;
        }

        /**
         * Returns the local copy of a workspace object. The cache key is the MD5 of the full
         * workspace path, and the file name is the path's last segment plus the given extension.
         */
        public File downloadWorkspaceEntry(String path, String extension) throws MIRException {
            // GET /api/2.0/workspace/export?direct_download=true&path=<path>
            var restResource = RESOURCE_WORKSPACE_EXPORT;
            var url = getUrl(restResource);
            var hash = StringDigest.getMd5().update(path).toString();
            // For example "/Users/u/nb" gives the name "nb".
            var parts = path.split("/");
            var file = getFile(hash, parts[parts.length - 1], extension);

            // Only a missing or empty file triggers a download; a non-empty file from an earlier
            // run is returned as is.
            if (!file.exists() || file.length() == 0) {
                url += "?direct_download=true&path=" + RestUtil.encodeUrlParameter(path);
                HttpURLConnection conn = openConnection(url);
                conn.setRequestProperty("Authorization", "Bearer " + authenticationToken);
                try {
                    InputStream response = RestUtil.callRestApi(conn, GET, "application/json", null, null);
                    int responseCode = conn.getResponseCode();
                    // Both 200 and 204 count as success; any other status raises MIRException
                    // carrying the status, the message and the error body when there is one.
                    if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                        RestUtil.downloadFile(response, file);
                    } else {
                        String responseMessage = conn.getResponseMessage();
                        String errorMessage = "";
                        InputStream es = conn.getErrorStream();
                        if (es != null) errorMessage = RestUtil.readStream(es, CHARSET);
                        throw new MIRException(MBI_SPRK.ERROR_CONNECTING_TO_URL.getMessage(url, String.valueOf(responseCode), responseMessage + ": " + errorMessage));
                    }
                } catch (IOException e) {
                    throw new MIRException(MBI_SPRK.ERROR_CONNECTING_TO_URL.getMessage(url, "", e.getMessage()), e);
                }
            }

            return file;
        }

        /**
         * Removes surrounding quotes and replaces path separators and other characters not allowed in file names.
         *
         * @param fileName
         *            fileName
         */
        public static String normalizeFileName(final String fileName) {
            if (fileName == null || fileName.isEmpty()) {
                return fileName;
            }
            String cleanedFileName = fileName;
            // Only a pair of quotes wrapping the whole name is stripped; a quote inside the name
            // is replaced below.
            if (cleanedFileName.startsWith("\"") && cleanedFileName.endsWith("\"")) {
                cleanedFileName = cleanedFileName.substring(1, cleanedFileName.length() - 1);
            }

            String result = cleanedFileName.replaceAll("[\\\\\\/:*?\"<>|]", "_"); // Make sure target fileName is a single fileName and not a directory or has any hierarchy
            // Replacing one character with one keeps the length the same, so this is reached only
            // when the input was just a pair of quotes that stripped to nothing.
            if (result.length() == 0) {
                throw new IllegalStateException("File Name " + cleanedFileName + " results in a empty fileName!");
            }
            return result;
        }

        /**
         * Names shorter than three characters are left-padded with underscores, for example "ab"
         * becomes "_ab" and "a" becomes "__a", before they are normalized and handed to the backup
         * storage.
         */
        private File getFile(String hash, String fileName, String extension) throws MIRException {
            if (fileName.length() < 3) {
                fileName = String.format("%1$3s", fileName).replace(' ', '_');
            }
            fileName = normalizeFileName(fileName);
            return backupStorage.getFile(hash, fileName, extension);
        }

        private String getUrl(String restResource) {
            return "https://" + instance + "/api/2.0" + restResource;
        }

        /**
         * Lists one workspace folder and recurses into every DIRECTORY or REPO child, returning a
         * flat list in depth-first order. An HTTP status other than 200 or 204 throws. An
         * IOException returns an empty list and is logged unless isWorkspaceRoot is set.
         */
        private List<WorkspaceEntry> listWorkspaceEntries(String path, String user, boolean isWorkspaceRoot, boolean filtered) throws MIRException {
            List<WorkspaceEntry> result = new ArrayList<>();

            var restResource = RESOURCE_WORKSPACE_LIST;
            var url = getUrl(restResource);

            var hash = StringDigest.getMd5().update(path).toString();
            // Every folder's listing is stored under the fixed name "workspace.json" and told
            // apart by the MD5 hash of the folder path.
            var file = getFile(hash, "workspace", ".json");

            if (!file.exists() || file.length() == 0) {
                url += "?path=" + RestUtil.encodeUrlParameter(path);
                HttpURLConnection conn = openConnection(url);
                conn.setRequestProperty("Authorization", "Bearer " + authenticationToken);
                try {
                    InputStream response = RestUtil.callRestApi(conn, GET, "application/json", null, null);
                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                        RestUtil.downloadFile(response, file);
                    } else {
                        String responseMessage = conn.getResponseMessage();
                        String errorMessage = "";
                        InputStream es = conn.getErrorStream();
                        if (es != null) errorMessage = RestUtil.readStream(es, CHARSET);
                        throw new MIRException(MBI_SPRK.ERROR_CONNECTING_TO_URL.getMessage(url, String.valueOf(responseCode), responseMessage + ": " + errorMessage));
                    }
                } catch (IOException e) {
                    if (!isWorkspaceRoot) {
                        MBI_SPRK.ERROR_CONNECTING_TO_URL.log(e, url, "", e.getMessage());
                    }
                    return result;
                }
            }

            var jsonArray = parseJsonArrayTemporaryFile(file, url);
            if (jsonArray == null) {
                return result;
            }

            for (var jsObj : jsonArray) {
                var entry = new WorkspaceEntry((JSONObject) jsObj);
                var fit = false;
                // With filters, a positive set keeps entries matched by any glob, and a negative
                // set keeps entries matched by none. With no filters, every entry is kept.
                if (!objectFilters.isEmpty()) {
                    for (var filter : objectFilters) {
                        // Strips the same characters createPathMatcher removes from the globs,
                        // along with glob wildcards, so that path and pattern are compared in the
                        // same form.
                        fit = filter.matches(Paths.get(entry.path.replaceAll("([:<>|?*\"])", "")));
                        if (fit) {
                            break;
                        }
                    }
                    if (isObjectFilterNegative) {
                        if (!fit) {
                            result.add(entry);
                        }
                    } else {
                        if (fit) {
                            result.add(entry);
                        }
                    }
                } else {
                    fit = true;
                    result.add(entry);
                }

                // Recursion does not depend on whether the folder itself passed the filter, so
                // children of an excluded folder are still visited and filtered on their own
                // paths.
                if (WorkspaceEntry.DIRECTORY.equals(entry.object_type) || WorkspaceEntry.REPO.equals(entry.object_type)) {
                    // With a user given, /Repos and /Users are entered only at /Repos/<user> and
                    // /Users/<user>, for example "/Users/u" for user "u". The true flag keeps a
                    // failure on that folder from being logged.
                    if (user != null && !user.isEmpty() && ("/Repos".equals(entry.path) || "/Users".equals(entry.path))) {
                        // Step into /Repos/<user>/ and /Users/<user>/
                        result.addAll(listWorkspaceEntries(entry.path + "/" + user, user, true, filtered || fit));
                    } else {
                        result.addAll(listWorkspaceEntries(entry.path, user, false, filtered || fit));
                    }
                }
            }

            return result;
        }

        /**
         * Fetches all registered models in a single request cached under the fixed key
         * "mlflow_models"; the object filters are not applied here. Unlike the workspace listing,
         * an IOException is thrown as MIRException.
         */
        private List<WorkspaceEntry> listModels() throws MIRException {
            List<WorkspaceEntry> result = new ArrayList<>();

            var restResource = RESOURCE_MLFLOW_MODELS_LIST;
            var url = getUrl(restResource);
            var file = getFile("mlflow_models", "mlflow_models", ".json");

            if (!file.exists() || file.length() == 0) {
                HttpURLConnection conn = openConnection(url);
                conn.setRequestProperty("Authorization", "Bearer " + authenticationToken);
                try {
                    InputStream response = RestUtil.callRestApi(conn, GET, "application/json", null, null);
                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                        RestUtil.downloadFile(response, file);
                    } else {
                        String responseMessage = conn.getResponseMessage();
                        String errorMessage = "";
                        InputStream es = conn.getErrorStream();
                        if (es != null) errorMessage = RestUtil.readStream(es, CHARSET);
                        throw new MIRException(MBI_SPRK.ERROR_CONNECTING_TO_URL.getMessage(url, String.valueOf(responseCode), responseMessage + ": " + errorMessage));
                    }
                } catch (IOException e) {
                    throw new MIRException(MBI_SPRK.ERROR_CONNECTING_TO_URL.getMessage(url, "", e.getMessage()), e);
                }
            }

            var jsonArray = parseJsonArrayTemporaryFile(file, url);
            if (jsonArray == null) {
                return result;
            }

            for (var jsObj : jsonArray) {
                result.add(new MlFlowModel((JSONObject) jsObj));
            }

            return result;
        }

        /**
         * Turns a malformed URL, an I/O error or a security setup error into MIRException, and
         * applies the 60-second timeouts before any request is made.
         */
        private HttpURLConnection openConnection(String url) throws MIRException {
            HttpURLConnection conn = null;
            try {
                conn = RestUtil.openConnection(new URL(url));
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
            } catch (IOException | GeneralSecurityException e) {
                throw new MIRException(MBI_SPRK.ERROR_CONNECTING_TO_URL.getMessage(url, "", e.toString()), e);
            }
            return conn;
        }

        /**
         * Returns null when the file is missing or empty, or when its top level is not an array. A
         * top-level object with exactly one value is unwrapped first, so {"objects":[...]} yields
         * the array, while an object with two keys yields null.
         */
        public static JSONArray parseJsonArrayTemporaryFile(File file, String url) throws MIRException {
            var parser = new JSONParser();
            Object json = null;
            Reader reader = null;
            JSONArray jsonArray = null;
            try {
                if (file.exists() && file.length() > 0) {
                    reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
                    json = parser.parse(reader);
                    if (json instanceof JSONObject && ((JSONObject) json).values().size() == 1) {
                        json = ((JSONObject) json).values().iterator().next();
                    }
                    if (json instanceof JSONArray) {
                        jsonArray = (JSONArray) json;
                    }
                }
            } catch (IOException | ParseException e) {
                throw new MIRException(MBI_SPRK.ERROR_PARSING_RESPONSE_FROM_URL.getMessage(url, e.getMessage()), e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignore) {
                    }
                }
            }

            return jsonArray;
        }
    }

    /**
     * -e : character encoding. Default 'UTF-8'.
     */
    private String misc_charset = StandardCharsets.UTF_8.name();
    /**
     * -backup : path to backup directory.
     */
    private String misc_backup;
    /**
     * -restore : path to backup directory, from where the metadata is restored
     */
    private String misc_restore;

    /**
     * Instance host, access token and optional user name, copied from the bridge parameters by
     * processOptions.
     */
    private String bpInstance;
    private String bpToken;
    private String bpUser;

    /**
     * The glob matchers built by initObjectFilters; isObjectFilterNegative tells whether they
     * exclude matches instead of selecting them.
     */
    private List<PathMatcher> objectFilters;
    private boolean isObjectFilterNegative;

    /* Additional miscellaneous string */
    private String bpMisc;

    private MIRMixManager mixManager;

    @Override
    public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager mixManager) throws MIRException {
        this.mixManager = mixManager;

        // Must come first because it sets the instance, token, user, filters and backup paths that
        // the steps below read.
        processOptions(options);

        var model = new MIRDirectoryStructureModel();
        model.setName(bpInstance);
        model.setType((byte) 0);
        model.addMetadataOrigin(generateMetadataOrigin());
        model.getMetadataOrigin().setProfileId(ProfileIds.APACHESPARK__SERVER);

        File root = null;
        File backupDir = null;

        // When both are given, a valid restore directory wins over the backup directory.
        if (misc_restore != null) {
            backupDir = new File(misc_restore);
        } else if (misc_backup != null) {
            backupDir = new File(misc_backup);
        }

        // With neither option, a temporary directory holds the cached responses and is removed in
        // the finally block.
        if (backupDir == null) {
            root = MIRBridgeLib.makeTempDir("MIRSparkServerImport");
            backupDir = root;
        }

        // The second argument tells the storage it is replaying an earlier backup.
        var backupStorage = new BackupStorage(backupDir, misc_restore != null, MIRLogger.getLogger());

        try {
            var client = new DatabricksRestClient(bpInstance, bpToken, backupStorage, objectFilters, isObjectFilterNegative);

            List<WorkspaceEntry> jsonContent = new LinkedList<>();
            // The walk starts at the workspace root; models are appended after all workspace
            // entries.
            jsonContent.addAll(client.listWorkspaceEntries("/", bpUser, false, false));
            jsonContent.addAll(client.listModels());

            // When nothing was listed, script processing is skipped and a model holding only its
            // name and metadata origin is returned.
            if (!jsonContent.isEmpty()) {
                for (var json : jsonContent) {
                    File file = null;
                    // Only notebooks are downloaded; this relies on each notebook entry carrying a
                    // recognized language, because getExtension is called on it.
                    if (WorkspaceEntry.NOTEBOOK.equals(json.object_type)) {
                        file = client.downloadWorkspaceEntry(json.path, json.language.getExtension());
                    }
                    createWorkspaceEntryContent(model, json, file);
                }

                // Runs only after every entry has been added, so the whole folder tree and all
                // notebook descriptions are in the model.
                MIRSparkImport.processScripts(model, misc_charset, mixManager, null, backupDir.getAbsolutePath(), null, true);

                // Takes the model profile id from each model's metadata origin, and sets
                // imvExecuteEmptyDesigns before delegating so that designs without content are
                // also processed.
                var procDesign = new DesignTreeProcessor(this, MIRLogger.getLogger(), mixManager, null, 0, model, bpMisc) {
                    @Override
                    protected int getModelProfileId(MIRModel mirModel) {
                        return mirModel.getMetadataOrigin().getProfileId();
                    }

                    @Override
                    public void execute() throws MIRException {
                        // Designs without content are processed as well
                        imvExecuteEmptyDesigns = true;
                        super.execute();
                    }
                };
                procDesign.execute();
            }
        } finally {
            // The storage index is written even when the import fails; only a directory created
            // here as temporary is deleted, while backup and restore directories are kept.
            backupStorage.writeIndex();

            // delete temporary folder and json files
            if (root != null && root.exists()) {
                delete(root);
            }
        }

        return model;
    }

    /**
     * Deletes depth-first, emptying each directory before deleting it, since File.delete does not
     * remove a non-empty directory.
     */
    void delete(File folder) {
        if (folder.isDirectory()) {
            for (File file : folder.listFiles()) {
                delete(file);
            }
            folder.delete();
        } else {
            folder.delete();
        }
    }

    /**
     * Builds the folders along an entry's path and, for anything other than a directory or repo, a
     * design content in the innermost folder. For "/Users/u/nb" the parts are "", "Users", "u",
     * "nb", which gives folders Users and Users/u and a design named "nb".
     */
    private void createWorkspaceEntryContent(MIRDirectoryStructureModel model, WorkspaceEntry entry, File file) {
        if (entry == null) return;

        MBI_SPRK.DBG_PROCESSING_ENTRY.log(entry.path);

        var parts = entry.path.split("/");
        MIRFolder parent = null;
        var path = new StringBuilder();

        MIRDiDesignContent designContent = null;
        int limit;

        if (WorkspaceEntry.DIRECTORY.equals(entry.object_type) || WorkspaceEntry.REPO.equals(entry.object_type)) {
            // Directories and repos use every segment as a folder, so the entry itself becomes the
            // innermost folder.
            limit = parts.length;
        } else {
            designContent = new MIRDiDesignContent();
            designContent.setName(parts[parts.length - 1]);
            designContent.setNativeId(entry.object_id);
            // Time 0 is the default; registered models overwrite it with their own timestamps just
            // below.
            designContent.setLastModificationTime(new MIRDate(0L));
            designContent.setModelKey(entry.object_id);

            if (entry instanceof MlFlowModel) {
                var json = (MlFlowModel) entry;
                designContent.setCreationTime(new MIRDate(Long.valueOf(json.creation_timestamp)));
                designContent.setLastModificationTime(new MIRDate(Long.valueOf(json.last_updated_timestamp)));
                designContent.setDescription(json.description);
            }

            // For notebooks the absolute path of the downloaded source is stored as the
            // description; models pass no file, so they keep their own description.
            if (file != null) {
                designContent.setDescription(file.getAbsolutePath());
            }

            designContent.setExecutable(true);
            designContent.setNativeType(entry.object_type);

            // The last segment is the design's name, so it is not turned into a folder; a model
            // name without slashes gives limit 0 and no folders.
            limit = parts.length - 1;
        }

        // Index 0 is skipped because an absolute path splits to an empty first segment.
        for (var i = 1; i < limit; ++i) {
            var name = parts[i];
            path.append("/" + name);
            MIRFolderContent folder = null;
            if (parent != null) {
                folder = parent.getFolderContent(name);
            } else {
                folder = model.getFolderContent(name);
            }
            // An existing folder of the same name is reused; otherwise a new folder is created
            // whose native id is the accumulated path, for example "/Users/u".
            if (folder instanceof MIRFolder) {
                parent = (MIRFolder) folder;
            } else {
                folder = new MIRFolder();
                folder.setName(name);
                folder.setNativeId(path.toString());
                if (parent != null) {
                    parent.addFolderContentUniqueName(folder);
                } else {
                    model.addFolderContentUniqueName(folder);
                }
                parent = (MIRFolder) folder;
            }
        }

        // A repo is marked on its own folder. A design goes into its innermost folder, or directly
        // into the model when the path had no folders.
        if (WorkspaceEntry.REPO.equals(entry.object_type) && parent != null) {
            parent.setNativeType("Repo");
        } else if (designContent != null && parent != null) {
            parent.addFolderContent(designContent);
        } else if (designContent != null) {
            model.addFolderContentUniqueName(designContent);
        }
    }

    /**
     * Reads the instance, token, user, filter and miscellaneous options. An unsupported -e charset
     * is logged and UTF-8 stays in use. -backup is validated or created, and -restore is dropped
     * when it is empty or not an existing directory.
     */
    private void processOptions(BridgeOptions options) {
        this.bpInstance = options.getValue(MBI_SPRK.BP_INSTANCE);
        this.bpToken = options.getValue(MBI_SPRK.BP_TOKEN);
        this.bpUser = options.getValue(MBI_SPRK.BP_USER);
        this.bpMisc = options.getValue(MBI_SPRK.BP_MISCELLANEOUS);

        initObjectFilters(options.getValue(MBI_SPRK.BP_OBJECT_FILTER));

        MIRConnectionManager.init(bpMisc);

        var misc = MiscParams.parse(this.bpMisc);

        String param = misc.getValue("-e");
        if( param != null ) {
            if (Charset.isSupported(param)) {
                misc_charset = param;
            } else {
                MBI_SPRK.WRN_UNSUPPORTED_ENCODING.log(param);
            }
        }

        this.misc_backup = validateBackupDirectory(misc.getValue("-backup"));
        this.misc_restore = misc.getValue("-restore");

        if (this.misc_restore != null && (this.misc_restore.isEmpty() || !new File(this.misc_restore).isDirectory())) {
            this.misc_restore = null;
        }
    }

    /**
     * Splits the filter on spaces that are outside double quotes and turns each token into a glob.
     * A null or empty filter leaves an empty matcher list and the negative flag unset, so listing
     * keeps every entry.
     */
    private void initObjectFilters(String objectFilter) {
        List<PathMatcher> matchers = new ArrayList<>();// Positive matchers
        List<PathMatcher> negativeMatchers = new ArrayList<>();// Negative matchers
        if (objectFilter != null && !objectFilter.isEmpty()) {

            int iEscape = 0;// escape symbol parity
            int from = 0;// filter string left border
            for (int i=0; i < objectFilter.length(); i++) {
                char c = objectFilter.charAt(i);
                // Detect flag symbol toggle
                if (c == FILTER_ESCAPE_SYMBOL) {
                    // Each quote flips the parity, so a space between an opening and a closing
                    // quote does not split the token.
                    iEscape = iEscape == 0 ? 1 : 0;
                }
                // check that char is not escaped and is separator
                if (iEscape == 0  && c == FILTER_SEPARATOR_SYMBOL) {
                    String res = objectFilter.substring(from, i).trim();
                    // A lone "-" token, as in "- /a", is skipped so that no matcher is built from
                    // an empty pattern.
                    if (! res.equals(FILTER_NEGATION_SYMBOL+"")) {
                        createPathMatcher(res, matchers, negativeMatchers);
                    }
                    // The next token starts at the separator itself, which the trim removes.
                    from = i;
                }
            }

            // check last entry
            if (from < objectFilter.length()-1) {
                String res = objectFilter.substring(from).trim();
                createPathMatcher(res, matchers, negativeMatchers);
            }

            // If there is at least one negative matcher, all other positive are ignored.
            if (negativeMatchers.size() > 0) {
                objectFilters = negativeMatchers;
                isObjectFilterNegative = true;
            }else {
                objectFilters = matchers;
                isObjectFilterNegative = false;
            }
            return;
        } else {
            objectFilters = matchers;
        }
    }

    /**
     * Turns one token into a glob matcher. A leading "-" marks it negative and surrounding quotes
     * are removed. The characters :<>|" are deleted and "?" becomes "*". For example -"/Users/a?"
     * gives a negative matcher for the glob /Users/a*.
     */
    private void createPathMatcher(String res, List<PathMatcher> matchers, List<PathMatcher> negativeMatchers) {
        if (res.isEmpty()) {
            return;
        }
        // Check negative matcher
        boolean negative = res.charAt(0) == FILTER_NEGATION_SYMBOL;
        if (negative){
            res = res.substring(1);
        }
        // Remove quotes
        if (FILTER_ESCAPE_SYMBOL == res.charAt(0) && FILTER_ESCAPE_SYMBOL == res.charAt(res.length() - 1)) {
            res = res.substring(1, res.length() - 1);
        }
        // Remove prohibited chars and change wildcards
        String gl;
        gl = res.replaceAll("([:<>|\"])", "");
        gl = gl.replace("?", "*");
        // Generate PathMatcher
        PathMatcher pm = FileSystems.getDefault().getPathMatcher("glob:" + gl);

        if (negative) {
            negativeMatchers.add(pm);
        } else {
            matchers.add(pm);
        }
    }

    /**
     * Validates the backup directory.
     *
     * @param path
     *            path to the backup directory
     * @return the valid path to the backup directory or null, if there are problems
     */
    private String validateBackupDirectory(String path) {
        String dir = MIRBridgeLib.removeQuotes(path);
        if (dir != null) {
            BLIB.DBG_DEBUG.log("Validating the backup directory [" + dir + "] ...");

            File backupDir = new File(dir);
            // An existing directory is accepted whether or not it is empty. An existing file
            // throws. A missing directory is created one level deep with mkdir, and if that fails
            // the backup option is dropped by returning null.
            if (backupDir.exists()) {
                if (backupDir.isDirectory()) {
                    File[] files = backupDir.listFiles();
                    if (files != null && files.length > 0) {
                        // directory exists and not empty
                    }
                    dir = backupDir.getAbsolutePath();
                } else {
                    throw new IllegalArgumentException(
                            "The '-backup' option should point to a directory, but not a file! Please select an empty folder to backup and try again.");
                }
            } else if (backupDir.mkdir()) {
                BLIB.DBG_DEBUG.log("Created the backup directory [" + dir + "].");
                dir = backupDir.getAbsolutePath();
            } else {
                dir = null;
            }
        }

        return dir;
    }

    @Override
    public boolean test(BridgeOptions options) throws MIRException {
        processOptions(options);

        if (misc_restore != null) {
            // Restore folder exists.
            return true;
        }

        // Create a backupStorage
        var backupStorage = new BackupStorage(null, misc_restore != null, MIRLogger.getLogger());

        // Test existing TOKEN
        var client = new DatabricksRestClient(bpInstance, bpToken, backupStorage, objectFilters, isObjectFilterNegative);
        // Test USER
        client.listWorkspaceEntries("/", bpUser, false, true);

        return true;
    }
}
