/*
 * Imports a JSON NoSQL database into a directory structure model, with optional backup and
 * restore. run parses the options and then saves them (backup) or reloads saved ones (restore).
 * exportDatabaseJson then walks each validated database and writes sampled documents to one JSON
 * file per database, collection or scope/collection through saveSchemaToFile. formCollection turns
 * each file into a store model inside a folder tree of the shared directoryStructure. Subclasses
 * supply the options, the documents loader, the metadata loader and naming. The entries of
 * savedCollections, in the order they were added, become the backup order file that restore
 * replays.
 */
package MITI.bridges.json.database.common.nosql;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.json.Import.JsonMIRModelProcessor;
import MITI.bridges.json.Import.JsonMetadataLoader;
import MITI.bridges.json.database.common.FileNameUtil;
import MITI.bridges.json.database.common.IJsonDocumentsLoader;
import MITI.bridges.json.database.common.JsonDatabaseFilterPrinter;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRJsonCommon.MBI_JSONCOM;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;
import MITI.util.file.FileUtil;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Subclasses must make createOptions build the options that getOptions returns, because run, test
 * and every validation helper read them through getOptions.
 */
public abstract class JsonNoSqlDbBridgeCommon extends JavaBridge implements MultiModelImport, Browse, ModelTest {

    /**
     * Set at the start of run; addModelToContent saves through it, so collections can only be
     * formed while run is active.
     */
    private MIRMixManager               manager;
    protected static final String       HTTP_PREFIX    = "http://";
    /**
     * Recreated by exportDatabaseJson and getValidatedSchema; saveSchemaToFile reads documents
     * from whichever database it was last switched to.
     */
    protected JsonNoSqlDbDocumentsLoader metaDataImporter = null;
    protected MIRDirectoryStructureModel directoryStructure;

    protected JsonNoSqlDbOptionsCommon options;
    protected MIRLogger                 logger         = null;
    /**
     * Used as a regex bracket class in escapeSpecialCharacters, where dot and asterisk are
     * literal; a token containing any of these characters gets quoted.
     */
    protected final String              charsToEscape  = ",;* .";
    /**
     * Each formCollection call appends its joined path, for example "shop.orders"; on backup these
     * lines are written, in that order, to the order file.
     */
    private List<String>                savedCollections = new ArrayList<>();

    @Override
    public MIRDirectoryStructureModel run(final BridgeOptions opts, final MIRMixManager manager) throws MIRException
    {
        try
        {
            this.manager = manager;
            MIRMetadataOrigin mo = generateMetadataOrigin();
            init(opts);
            this.initLogger();
            directoryStructure = new MIRDirectoryStructureModel();
            mo.setProfileId(getProfileId());
            mo.setName(getBridgeName());

            // The local variable shadows the field, and it is copied to the field so that
            // formModel and restore, which read the field, see the same options.
            JsonNoSqlDbOptionsCommon options = getOptions();
            this.options = options;
            File tempJsonDir = getJsonTempDir(options);

            try
            {
                // Restore reloads the option file saved by an earlier backup and swaps -backup for
                // -restore in the miscellaneous parameters, so the run repeats the saved settings
                // without writing a new backup.
                if (options.isRestore()) {
                    opts.load(Paths.get(options.getDatabaseJsonSamplesPath(),
                            options.getBackupMetadataFolder(),
                            options.getBackupMetadataFileName()).toFile());
                    MiscParams params = MiscParams.parse(opts.getValue(MBI_JSONCOM.BP_MISCELLANEOUS));
                    params.removeValue("-backup");
                    params.addValue("-restore", options.getDatabaseJsonSamplesPath());
                    opts.addOption(MBI_JSONCOM.BP_MISCELLANEOUS, params.toString());
                    // init must run after addOption so that createOptions parses the edited
                    // parameters; the options and the temp directory are then fetched again
                    // because the options object has been replaced.
                    this.init(opts);
                    options = getOptions();
                    this.options = options;
                    tempJsonDir = getJsonTempDir(options);
                } else if (options.isBackup()) {
                    // Backup saves the options before exporting, leaving out the names from
                    // getSecuredParametersNames.
                    File metadataFile = Paths.get(options.getBackupPath(),
                            options.getBackupMetadataFolder(),
                            options.getBackupMetadataFileName()).toFile();
                    Files.createDirectories(Paths.get(metadataFile.getParent()));
                    opts.save(metadataFile, getSecuredParametersNames());
                }
                this.exportDatabaseJson(tempJsonDir, options);
            }
            catch(Exception e)
            {
                // Non-MIRException failures are wrapped so callers only deal with MIRException.
                throw (e instanceof MIRException) ? (MIRException)e : new MIRException(e);
            }
            finally
            {
                // Runs even on failure; with a null temp dir (no root folder path) the delete call
                // receives null.
                FileUtil.delete(tempJsonDir);
            }

            directoryStructure.setName(getDirectoryStructureModelRootName());
            directoryStructure.setType((byte) 4);
            directoryStructure.setSystemType(getSystemType());
            directoryStructure.setImportDate(MIRDate.getCurrentDate());
            directoryStructure.setCreationTime(MIRDate.getCurrentDate());
            directoryStructure.setModificationTime(MIRDate.getCurrentDate());
            directoryStructure.addMetadataOrigin(mo);
            directoryStructure.setNativeType("DATABASE");
            // These date values from options are set after the current-date values, so they are
            // the ones kept.
            directoryStructure.setImportDate(options.getDateBridge());
            directoryStructure.setCreationTime(options.getDateBridge());
            directoryStructure.setModificationTime(options.getDateBridge());
            manager.saveDirectoryStructure(directoryStructure);

        }
        catch(final MIRException mex)
        {
            throw mex;
        }
        return directoryStructure;
    }

    @Override
    public boolean test(BridgeOptions opts) throws MIRException {
        // Only checks connectivity: options and logger are set up, but nothing is exported or
        // saved.
        init(opts);
        this.initLogger();
        return testConnection();
    }

    /**
     * Parameter names that opts.save leaves out of the backup option file; subclasses can add to
     * the list.
     */
    protected List<String> getSecuredParametersNames() {
        List<String> secureParams = new ArrayList<>();
        secureParams.add(MBI_JSONCOM.BP_PASSWORD.getText());
        return secureParams;
    }

    protected int getProfileId() {
        return ProfileIds.FILE_SYSTEM__JSON_DATABASE;
    }

    /**
     * Sets the root log4j level to INFO and forwards its events to MIRLogger; each call adds one
     * more appender, and both run and test call it.
     */
    protected void initLogger() {
        logger = MIRLogger.getLogger();
        Logger log = Logger.getRootLogger();
        log.setLevel(Level.INFO);
        log.addAppender(new Log4jAppender(logger));
    }
    
    protected void init(BridgeOptions opts) throws MIRException {
        createOptions(opts);
    }

    /**
     * Stores a fresh temp directory as the root folder path, which getJsonTempDir and
     * saveSchemaToFile then use.
     */
    protected void createJsonOutputTempDirectory(JsonNoSqlDbOptionsCommon options) throws MIRException {
        File jsonTempDir = MIRBridgeLib.makeTempDir("json");
        options.setFolderRootPath(jsonTempDir.getAbsolutePath());
    }

    /**
     * Returns null when no root folder path is set; mkdir creates only the last path level, and
     * its result is not checked.
     */
    protected File getJsonTempDir(JsonNoSqlDbOptionsCommon options) {
        String path = options.getRootFolderPath();
        if (path == null) {
            BLIB.DBG_DEBUG.log("Target export directory for JSON documents was not set");
            return null;
        } else {
            BLIB.DBG_DEBUG.log("Exports JSON documents to '" + path + "'");
        }

        File tmp = new File(path);
        tmp.mkdir();

        return tmp;
    }

    protected abstract void createOptions(BridgeOptions opts) throws MIRException;

    protected abstract String getSystemType();

    protected abstract String getBridgeName();

    protected abstract String getDirectoryStructureModelRootName();

    protected abstract JsonNoSqlDbOptionsCommon getOptions();

    protected abstract boolean testConnection();

    /**
     * Adds the content only when the model has no content for that path yet, so repeated calls
     * with the same path add it once.
     */
    protected void createBrowseContent(String path, String nativeId, String nativeType, MIRDirectoryStructureModel dss) {
        if (dss.getFolderContent(path) == null) {
            MIRStoreContent strStoreContent = new MIRStoreContent();
            strStoreContent.setName(path);
            strStoreContent.setNativeId(nativeId);
            strStoreContent.setNativeType(nativeType);
            dss.addFolderContent(strStoreContent);
        }
    }

    protected Set<String> validateSchemaFilter(final Set<String> set, final int dbCount, final String database, final JsonDatabaseFilterPrinter printer) {
        return set.stream().filter(schemaName -> isCollectionPrinted(schemaName, dbCount, database, printer)).collect(Collectors.toSet());
    }
    
    /**
     * With a database name and a single database, a collection passes if the filter accepts the
     * bare name and does not exclude the quoted "database.collection", or accepts the
     * database/collection pair and does not exclude the bare name. With several databases, only
     * the pair counts. With no database name, only the bare name is checked. A dbCount of zero
     * together with a database name yields false.
     */
    protected boolean isCollectionPrinted(final String schemaName, final int dbCount, final String database, final JsonDatabaseFilterPrinter printer) {
        boolean printed = false;
        if (database != null && !database.isEmpty()) {
            if (dbCount == 1) {
                printed = printer.isPrinted(schemaName) && !printer.isNot(printer.escapeQuotes(database) + "." + printer.escapeQuotes(schemaName));
                printed = printed || (printer.isPrinted(database, schemaName) && !printer.isNot(printer.escapeQuotes(schemaName)));
            } else if (dbCount > 1) {
                printed = printer.isPrinted(database, schemaName);
            }
        } else {
            printed = printer.isPrinted(schemaName);
        }

        // Logs a warning when an accepted collection has the same name as its database and the
        // bare-name filter also matches.
        if (printed && printer.isPrinted(schemaName) && schemaName.equals(database)) {
            MBI_JSONCOM.WRN_COLLECTION_NAME_CONFLICT.log(schemaName, "collection");
        }

        return printed;
    }

    protected String getFilterSeparator() {
        return ".";
    }

    protected String getFilenameSeparator() {
        return ".";
    }

    /**
     * Doubles single quotes and percent signs, wraps a token in single quotes if it holds any of
     * charsToEscape, then joins the tokens with the filter separator. Example: ("my db", "it's")
     * gives "'my db'.it''s": the space forces quoting, while the apostrophe is only doubled.
     */
    protected String escapeSpecialCharacters(final String... tokens)
    {
        return Arrays.stream(tokens).map(token -> {
            token = token.replaceAll("'", "''");
            token = token.replaceAll("%", "%%");
            Pattern p = Pattern.compile(String.format("[%s]", charsToEscape)); //special characters
            Matcher m = p.matcher(token);
            if (m.find()) {
                token = '\'' + token + '\'';
            }
            return token;
        }).collect(Collectors.joining(getFilterSeparator()));
    }

    /**
     * An empty database name sends isCollectionPrinted down the bare-name branch.
     */
    protected Set<String> validateSchemaOption(IJsonDocumentsLoader metaDataImporter, int dbCount) throws MIRException {
        return validateSchemaOption(metaDataImporter, dbCount, "");
    }

    /**
     * Returns an empty set when the loader reports no collections (the base loader reports null).
     * Returns the loader's own set unchanged when the filter is null, empty or "*". Otherwise
     * keeps only the names that isCollectionPrinted accepts.
     */
    protected Set<String> validateSchemaOption(IJsonDocumentsLoader metaDataImporter, int dbCount, String database) throws MIRException {
        JsonNoSqlDbOptionsCommon options = getOptions();
        String schemaFilter = options.getCollections();
        Set<String> availableSchemas = metaDataImporter.getAllCollectionsNames();
        Set<String> verifiedSchemasList = Collections.emptySet();
        if (availableSchemas == null || availableSchemas.isEmpty()) {
            if (dbCount == 1) {
                verifiedSchemasList = Collections.emptySet();
            } else {
                verifiedSchemasList = Collections.emptySet();
            }
            return verifiedSchemasList;
        } else if (schemaFilter == null || schemaFilter.isEmpty()) {
            if (dbCount > 1) {
                BLIB.DBG_DEBUG.log("Filter value hiddes all accessible metadata - will be imported all directories by default.");
            }
            verifiedSchemasList = availableSchemas;
        } else {
            JsonDatabaseFilterPrinter printer = options.getCollectionsPrinter();
            if (options.getCollections().trim().equals("*") || options.getCollections().trim().isEmpty()) {
                verifiedSchemasList = availableSchemas;
            } else {
                verifiedSchemasList = validateSchemaFilter(availableSchemas, dbCount, database, printer);
            }
        }
        return verifiedSchemasList;
    }

    /**
     * Validates collections per database without exporting anything. When no collection option is
     * set, each database gets an empty set and counts as one. Example: with two databases and a
     * filter matching no collection, the count stays 0 and the exception is thrown.
     */
    protected Map<String, Set<String>> getValidatedSchema(JsonNoSqlDbOptionsCommon options) throws MIRException {
        metaDataImporter = createDocumentsLoader(options);
        Set<String> validatedDatabases = metaDataImporter.getValidatedDatabases();
        Map<String, Set<String>> schemaDbList = new HashMap<String, Set<String>>();
        int schemaCount = 0;

        for (String dbName : validatedDatabases) {
            metaDataImporter.switchDatabase(dbName);
            if (options.getCollections() != null) {
                Set<String> availableSchemas = validateSchemaOption(metaDataImporter, validatedDatabases.size(), dbName);
                schemaCount += availableSchemas.size();
                schemaDbList.put(dbName, availableSchemas);
            }
            else {
                schemaCount++;
                schemaDbList.put(dbName, new HashSet<>());
            }
        }
        if (schemaCount == 0) {
            throw new MIRException("No available collections to import.");
        }
        return schemaDbList;
    }

    protected abstract JsonNoSqlDbDocumentsLoader createDocumentsLoader(JsonNoSqlDbOptionsCommon opts) throws MIRException;

    /**
     * After saving, the model is detached from the content and deleted, so the model is not left
     * in the content once it has been saved.
     */
    private void addModelToContent(final MIRStoreModel model, final MIRStoreContent mainContent) throws MIRException
    {
        model.setStoreType((byte) 2);
        model.setSystemType(this.getSystemType());
        model.setSystemTypeOld(this.getSystemType());
        mainContent.addModel(model);
        this.manager.saveModel(mainContent);
        mainContent.removeModel();
        model.delete();
    }
    /**
     * Under a parent with no entry of that name, the new folder is linked with
     * addFolder(mainFolder). At the top level it is added to directoryStructure when that has no
     * entry of that name. Otherwise the existing entry is returned, which is how several
     * collections of one database share one database folder.
     */
    protected MIRFolder createFolder(String name, String nativeId, MIRFolder mainFolder, String nativeType) {
        MIRFolder folder = new MIRFolder();
        folder.setName(name);
        folder.setNativeId(nativeId);
        folder.setNativeType(nativeType);
        if ((mainFolder != null) && (mainFolder.getFolderContent(name) == null)) {
            folder.addFolder(mainFolder);
            return folder;
        }
        if ((mainFolder == null) && (directoryStructure.getFolderContent(name) == null)) {
            directoryStructure.addFolderContent(folder);
            return folder;
        }
        if (mainFolder != null) {
            return (MIRFolder) mainFolder.getFolderContent(name);
        } else {
            return (MIRFolder) directoryStructure.getFolderContent(name);
        }
    }
    protected MIRStoreContent createStoreContent(String name, String nativeId, String nativeType) throws MIRException
    {
        final MIRStoreContent mainContent = new MIRStoreContent();
        mainContent.setName(name);
        mainContent.setNativeId(nativeId);
        mainContent.setNativeType(nativeType);
        return mainContent;
    }

    protected abstract JsonMetadataLoader createMetadataLoader(String rootDirPath);

    /**
     * Replays the order file line by line (lines split on CR or LF), escaping each
     * separator-delimited part and looking for "<parts>.json" in the full backup folder. Lines
     * with no matching file, including empty ones, are skipped.
     */
    protected void restore() throws MIRException {
        List<File> result = new ArrayList<>();
        String content = FileUtil.readContent(Paths.get(options.getDatabaseJsonSamplesPath(),
                options.getBackupMetadataFolder(),
                options.getBackupOrderFileName()).toFile(), FileUtil.UTF8);
        String[] collections = content.split("[\r\n]");
        for(String collection : collections) {
            final String jsonPath = Arrays.stream(collection.split(Pattern.quote(getFilenameSeparator())))
                    .map(FileNameUtil::escapeFileName)
                    .collect(Collectors.joining(getFilenameSeparator()));
            File jsonFile = Paths.get(options.getDatabaseJsonSamplesPath(),
                    options.getFullBackupFolder(),
                    jsonPath + ".json").toFile();
            if(jsonFile != null && jsonFile.exists()){
                result.add(jsonFile);
            }
        }
        for(File jsonDocFile : result) {
            try {
                // Example: "shop.orders.json" is cut at its last dot to "shop.orders", which is
                // split into ["shop", "orders"] and rebuilt by formCollection. A name whose only
                // dot is its first character, or that has none, is logged and skipped.
                String fname = FileNameUtil.unescapeFileName(jsonDocFile.getName());
                int dotPointer = fname.lastIndexOf('.');
                if (dotPointer >0) {
                    formCollection(jsonDocFile, fname.substring(0, dotPointer).split(Pattern.quote(getFilenameSeparator())));
                } else {
                    BLIB.DBG_DEBUG.log("Error restoring file " + jsonDocFile.getName());
                }
            } catch (Exception e) {
                throw (e instanceof MIRException) ? (MIRException)e : new MIRException(e);
            }
        }
    }

    /**
     * Creates the full backup folder first when data is backed up, because saveSchemaToFile copies
     * each JSON file there.
     */
    protected void exportDatabaseJson(File rootDir, JsonNoSqlDbOptionsCommon options) throws MIRException {
        new File(options.getRootFolderPath());

        if(options.isBackupData()){
            File samplePathDatabase = new File(options.getDatabaseJsonSamplesPath(), options.getFullBackupFolder());

            if(!samplePathDatabase.exists())
            {
                samplePathDatabase.mkdirs();
            }
        }

        metaDataImporter = createDocumentsLoader(options);

        // Restore builds the model from backed-up files instead of querying databases, so no
        // collection count is checked on this path.
        if (options.isRestore()) {
            restore();
        } else {

            Set<String> validatedDatabases = metaDataImporter.getValidatedDatabases();
            int schemaCount = 0;
            Map<String, Set<String>> schemaListMap = new HashMap<String, Set<String>>();

            for (String dbName : validatedDatabases) {
                BLIB.DBG_DEBUG.log("Processing Database '" + dbName + "'");
                metaDataImporter.switchDatabase(dbName);
                File json = null;
                try {
                    // folder level: 1 = databases, 2 = databases/collections, 3 = databases/scopes/collections
                    switch (options.getFolderLevel()) {
                        case 1:
                            // Counted before the save, so a database whose file fails to save
                            // still counts toward the non-empty check.
                            ++schemaCount;
                            json = saveSchemaToFile(new File(options.getRootFolderPath()), dbName);
                            if (json != null) {
                                formCollection(json, dbName);
                            }
                            break;
                        case 2:
                            // TreeSet sorts the collection names, which fixes the order of the
                            // exported files and of the savedCollections lines.
                            TreeSet<String> availableSchemasList = new TreeSet<String>();

                            Set<String> verifiedSchemasList = validateSchemaOption(metaDataImporter, validatedDatabases.size(), dbName);

                            availableSchemasList.addAll(verifiedSchemasList);
                            schemaCount += availableSchemasList.size();

                            for (String schema : availableSchemasList) {
                                json = saveSchemaToFile(new File(options.getRootFolderPath()), dbName, schema);
                                if (json != null) {
                                    formCollection(json, dbName, schema);
                                }
                            }
                            schemaListMap.put(dbName, availableSchemasList);
                            break;
                        case 3:
                            // At scope level, each scope name is passed to validateSchemaOption as
                            // the database name, and the number of scopes is passed as the count.
                            TreeSet<String> availableScopesList = new TreeSet<String>();
                            availableScopesList.addAll(metaDataImporter.getValidatedScope(dbName));
                            for (String scopeName : availableScopesList) {
                                availableSchemasList = new TreeSet<String>();
                                Set<String> availableSchemas = validateSchemaOption(metaDataImporter, availableScopesList.size(), scopeName);

                                availableSchemasList.addAll(availableSchemas);
                                if (!availableSchemasList.isEmpty()) {
                                    schemaCount += availableSchemasList.size();
                                    for (String schema : availableSchemasList) {
                                        json = saveSchemaToFile(new File(options.getRootFolderPath()), dbName, scopeName, schema);
                                        if (json != null) {
                                            formCollection(json, dbName, scopeName, schema);
                                        }
                                    }
                                }
                            }
                            break;
                    }
                } catch (Exception e) {
                    // Any failure while processing a database stops the whole export, wrapped as a
                    // MIRException.
                    throw new MIRException(e);
                }
            }

            // Written after every database is processed, so the order file lists every collection
            // formed in this run; I/O errors here are only logged.
            if (options.isBackup()) {
                PrintWriter printWriter = null;
                try {
                    File backupOrderFile = Paths.get(options.getBackupPath(),
                            options.getBackupMetadataFolder(),
                            options.getBackupOrderFileName()).toFile();
                    backupOrderFile.createNewFile();
                    printWriter = new PrintWriter(backupOrderFile);
                    for (String line : savedCollections) {
                        printWriter.print(line + "\n");
                    }
                    printWriter.flush();
                    printWriter.close();
                    // Receives schemaListMap, which only the collection-level case fills; the base
                    // loader ignores it.
                    metaDataImporter.backupMetadata(schemaListMap);
                } catch (FileNotFoundException e) {
                    BLIB.DBG_DEBUG.log("Cannot write to order file");
                } catch (IOException e) {
                    BLIB.DBG_DEBUG.log("Cannot create order file");
                }
            }

            // Checked after the backup files are written, so an empty export still leaves an order
            // file behind before it fails.
            if (schemaCount == 0) throw new MIRException("No available collections to import...");
        }
        // Reached only when no exception was thrown earlier.
        metaDataImporter.finish();
    }

    /**
     * The source path is the absolute file path, or just "/" plus the file name under backup,
     * restore or data backup, with backslashes turned into forward slashes. Example:
     * "C:\tmp\json\db.c.json" during a backup gives "/db.c.json".
     */
    protected MIRStoreModel formModel(MIRStoreModel model, String inputFile, String modelName) throws MIRException
    {
        model.setName(modelName);
        model.setNativeType(JsonMIRModelProcessor.NativeType.Json.v);
        model.setStoreType((byte) 2);
        model.setSystemType(this.getSystemType());
        model.setSystemTypeOld(this.getSystemType());
        model.setCreationTime(new MIRDate());
        // The modification time is built from 0L, while the creation time is the current date.
        model.setModificationTime(new MIRDate(0L));
        String inputFileN = inputFile;
        if(options.isBackup() || options.isRestore() || options.isBackupData()){
            inputFileN = '/' + Paths.get(inputFile).getFileName().toString();
        }
        MIRMetadataOrigin mo = generateMetadataOrigin();
        if (null != mo){
            mo.setSource(inputFileN.replaceAll("\\\\","/"));
            mo.setProfileId(ProfileIds.FILE_SYSTEM__JSON_FILE);
            model.addMetadataOrigin(mo);
        }
        return model;
    }

    /**
     * Records the path, loads the file into a model named after the last part, and closes the
     * stream. The file is deleted unless restoring, since a restore reads the kept backup copies.
     * Folders are built for every part but the last, and a store content for the last part.
     */
    protected void formCollection(File jsonFile, String... schemas) throws MIRException, IOException {
        savedCollections.add(Arrays.stream(schemas).collect(Collectors.joining("" + getFilenameSeparator())));
        JsonMetadataLoader metadataLoader = createMetadataLoader(jsonFile.getAbsolutePath());
        FileInputStream jsonFileInputStream = new FileInputStream(jsonFile);
        MIRStoreModel model = metadataLoader.load(jsonFileInputStream);
        formModel(model, jsonFile.getAbsolutePath(), schemas[schemas.length - 1]);

        jsonFileInputStream.close();
        if (!options.isRestore()) jsonFile.delete();
        String parentId = "";
        MIRFolder parentFolder = null;
        // Example: ["db", "sc", "coll"] gives folder "db" (id "db", type Database), then folder
        // "sc" (id "db.sc", type COLLECTION), then content "coll" (id "db.sc.coll", empty type). A
        // single part ["db"] creates no folder and places content "db" of type Database at the top
        // level.
        for (int i = 0; i < schemas.length - 1; i++) {
            String nativeId = "";
            for (int j = 0; j <= i; j++) {
                if (nativeId.isEmpty()) {
                    nativeId += schemas[j];
                } else {
                    nativeId += "." + schemas[j];
                }
            }
            parentFolder = createFolder(schemas[i], nativeId, parentFolder, getNativeType(i, schemas));
            parentId += schemas[i] + ".";
        }
        parentId += schemas[schemas.length - 1];
        MIRStoreContent mainContent = createStoreContent(schemas[schemas.length - 1], parentId, getNativeType(schemas.length - 1, schemas));

        if (parentFolder == null) {
            directoryStructure.addFolderContent(mainContent);
        } else {
            parentFolder.addFolderContent(mainContent);
        }
        addModelToContent(model, mainContent);
    }

    /**
     * Maps depth to a native type: index 0 is a database, index 1 a collection, and any deeper
     * index gets an empty type.
     */
    protected String getNativeType(int i, String... schemas) {
        switch (i) {
            case 0:
                return "Database";
            case 1:
                return "COLLECTION";
            case 2:
            case 3:
            default:
                return "";
        }
    }

    /**
     * Copies the file under the same name into the full backup folder; a failure to create the
     * target is only logged, and the copy is still attempted.
     */
    protected void backup(File file) {
        File backupFile = Paths.get(options.getDatabaseJsonSamplesPath(), options.getFullBackupFolder()
                , file.getName()).toFile();
        try {
            if (!backupFile.exists()) backupFile.createNewFile();
        } catch (IOException e) {
            BLIB.DBG_DEBUG.log(String.format("Cannot create backup file: %s", backupFile.getAbsolutePath()));
        }
        FileUtil.copy(file, backupFile);
    }

    /**
     * Joins the parts with the separator and escapes the whole name. Example: rootdir "/tmp/json"
     * with ("shop", "orders") gives the escaped "shop.orders" plus ".json" inside that directory.
     * The loader writes the documents of the last part as UTF-8.
     */
    protected File saveSchemaToFile(File rootdir, String... schemas ) throws MIRException{
        String delimiter = "" + getFilenameSeparator();
        String fileNameUnescaped;
        PrintWriter printWriter = null;
        String path = null;
        File file = null;
        try {
            fileNameUnescaped = FileNameUtil.escapeFileName(Stream.of(schemas).collect(Collectors.joining(delimiter)));
            path = Paths.get(rootdir.getAbsolutePath(), fileNameUnescaped + ".json").toString();
            printWriter = new PrintWriter(path,StandardCharsets.UTF_8.name());
            metaDataImporter.saveJsonDocumentsToFile(schemas[schemas.length - 1], printWriter);
            printWriter.flush();
            if(options.isBackupData()) {
                BLIB.DBG_DEBUG.log("Trying to backup file " + path + " into " + options.getDatabaseJsonSamplesPath()
                        + options.getFullBackupFolder());
                backup(Paths.get(path).toFile());
            }
            BLIB.DBG_DEBUG.log("loaded " + path);
            file = Paths.get(path).toFile();
        }
        catch (Exception e) {
            BLIB.DBG_DEBUG.log(e, new Object[0]);
        }
        finally {
            if (printWriter != null){
                printWriter.flush();
                printWriter.close();
            }
        }
        return file;
    }
}
