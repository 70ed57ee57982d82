/*
 * Builds the Couchbase import options from bridge parameters, browses buckets, scopes and
 * collections into a directory-structure model, and narrows schema filters before documents are
 * loaded through CouchbaseImporter. createOptions fills the options field that the other methods
 * here read. Sample backup and restore also carry a list file, $infer$.txt, between the samples
 * folder and a temporary path. createMetadataLoader then picks the infer-schema loader only for
 * files named in that list.
 */
package MITI.bridges.couchbase.rest;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.json.Import.JsonMetadataLoader;
import MITI.bridges.json.Import.JsonModeller;
import MITI.bridges.json.database.common.IJsonDocumentsLoader;
import MITI.bridges.json.database.common.JsonDatabaseFilterParser;
import MITI.bridges.json.database.common.JsonDatabaseFilterPrinter;
import MITI.bridges.json.database.common.nosql.JsonNoSqlDbBridgeCommon;
import MITI.bridges.json.database.common.nosql.JsonNoSqlDbDocumentsLoader;
import MITI.bridges.json.database.common.nosql.JsonNoSqlDbOptionsCommon;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRCouchbase.MBI_COUCHBASE;
import MITI.messages.MIRJsonCommon.MBI_JSONCOM;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreContent;
import MITI.util.EscapedStringTokenizer;
import MITI.util.MiscParams;
import MITI.util.file.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class CouchbaseImportBridge extends JsonNoSqlDbBridgeCommon
{

    /**
     * Null until createOptions runs; browse, backup, restore, filtering and loader creation all
     * read it.
     */
    private CouchbaseImportOptions options = null;

    /**
     * Name of the list file of sample-file names that go through the infer-schema loader;
     * CouchbaseImportOptions also uses it to build the temporary path.
     */
    static final String INFERFILE ="$infer$.txt";
    private static final Pattern connectionStringPattern = Pattern.compile("((?<scheme>.*?)://)?((?<user>.*?)@)?(?<hosts>.*?)(\\?(?<params>.*?))?");
    @Override
    protected void createOptions(BridgeOptions bimeOptions) throws MIRException {
        String connectionString = bimeOptions.getValue(MBI_COUCHBASE.BP_CONNECTION_STRING, true);
        String port = bimeOptions.getValue(MBI_COUCHBASE.BP_PORT, false);
        //server user name
        String user = bimeOptions.getValue(MBI_COUCHBASE.BP_USER, true);
        //server user password
        String password = bimeOptions.getValue(MBI_COUCHBASE.BP_PASSWORD, false);

        //Filters
        String databaseFilter = bimeOptions.getValue(MBI_COUCHBASE.BP_BUCKET, false);
        String scopeFilter = bimeOptions.getValue(MBI_COUCHBASE.BP_SCOPE, false);
        String collectionFilter = bimeOptions.getValue(MBI_COUCHBASE.BP_COLLECTION, false);

        options = new CouchbaseImportOptions();

        // matches() must cover the whole string, and every group can be empty, so only input with
        // a line terminator is rejected, since '.' does not match one.
        Matcher matcher = connectionStringPattern.matcher(connectionString);
        if(!matcher.matches())
            throw new IllegalArgumentException("Malformed connection string: '" + connectionString +"'");

        // Only the hosts part is kept, as both connection string and host; the scheme, user and
        // params in the string are dropped, and the user comes from its own parameter.
        options.setConnectionString(matcher.group("hosts"));
        options.setHost(matcher.group("hosts"));
        options.setPort(port);
        // User and password go through EscapedStringTokenizer.escapeChar with '"' as the character
        // and '\\' as the escape.
        options.setUser(escapeChar(user));
        options.setPassword(escapeChar(password));
        //set database filter
        options.setDatabasesFilter(databaseFilter);
        //set scope filter
        options.setScopes(scopeFilter);

        //collection filter and printer
        options.setCollections(collectionFilter);
        // validateSchemaFilter later asks this printer, built from the raw collection filter,
        // whether a collection was selected, alone or with its bucket and scope.
        JsonDatabaseFilterPrinter filterPrinter = new JsonDatabaseFilterPrinter(collectionFilter);
        options.setCollectionsPrinter(filterPrinter);


        //misc
        String miscellaneous = bimeOptions.getValue(MBI_COUCHBASE.BP_MISCELLANEOUS, false);

        // Runs before setMiscellaneous, which derives the temporary infer-file path from
        // getRootFolderPath().
        createJsonOutputTempDirectory(options);

        options.setMiscellaneous(miscellaneous);

        // Parsed from the misc text stored by setMiscellaneous; a non-numeric "-samples.number"
        // makes Integer.parseInt throw NumberFormatException.
        MiscParams params = MiscParams.parse(options.getMisc());

        if(params.contains("-samples.number"))
            options.setSampleDocumentsNumber(Integer.parseInt(params.getValue("-samples.number")));
    }

    /**
     * Copies $infer$.txt from the samples folder to the temporary infer path before the base
     * restore, so createMetadataLoader can see which restored files used inference.
     */
    @Override
    protected void restore() throws MIRException {

        //copy to temp json infer schema temp file path for current connection options
        File inferSchemaFile = new File(options.getDatabaseJsonSamplesPath(), INFERFILE);
        FileUtil.copy(inferSchemaFile, new File(options.getTempInferFilePath()));
        super.restore();
    }

    @Override
    protected String getFilenameSeparator() {
            return "#";
        }
    /**
     * Runs for each backed-up sample file. If the temporary infer file names the file, the name is
     * added as a new line to $infer$.txt in the samples folder, which restore copies back. The
     * check is a substring test, so a name that is part of a longer listed name also matches.
     */
    @Override
    protected void backup(File curf) {

        String tmpfileContent = FileUtil.readContent(new File(options.getTempInferFilePath()), FileUtil.UTF8);
        //after backup of sample data for particular collection add that collection name into inferschemafile
        if(tmpfileContent != null && tmpfileContent.contains(curf.getName())){
            File inferSchemafile = new File(options.getDatabaseJsonSamplesPath(), INFERFILE);
            try {
                //create the infer schema file if it does not exist
                if(!inferSchemafile.exists())
                    inferSchemafile.createNewFile();

                //Add current file name to the infer schema file
                Files.write(Paths.get(inferSchemafile.getAbsolutePath()), (curf.getName() + "\n").getBytes(), StandardOpenOption.APPEND);
            } catch (IOException e) {
                // An I/O failure is only logged and warned about; the base backup still runs.
                BLIB.DBG_DEBUG.log("Error during backup infer schema: " + e);
                MBI_COUCHBASE.WRN_BACKUP_WARNING.log(curf.getName());
            }
        }
        super.backup(curf);
    }

    private String escapeChar(String str){
        return EscapedStringTokenizer.escapeChar(str, '"', '\\');
    }

    @Override
    public String getSystemType() {
        return "FILE";
    }

    /**
     * Switches the importer to the scope filter, escapes each scope name it returns, joins them
     * with the filter separator, and passes that string to the base check as the filter. The cast
     * relies on createDocumentsLoader producing a CouchbaseImporter.
     */
    @Override
    protected Set<String> validateSchemaOption(IJsonDocumentsLoader documentsLoader, int level, String filter) throws MIRException {
       return super.validateSchemaOption(documentsLoader, level, ((CouchbaseImporter)documentsLoader).switchScope(filter).stream()
                .map(scope -> escapeSpecialCharacters(scope)).collect(Collectors.joining(getFilterSeparator())));
    }

    /**
     * Keeps the child collection names that the collection filter selects. Tokens 0 and 1 of the
     * parsed filter are taken as bucket and scope, so the filter must yield at least two tokens.
     */
    @Override
    protected Set<String> validateSchemaFilter(Set<String> childrenSchemas, int level, String filter, JsonDatabaseFilterPrinter collectionsFilterPrinter)  {

        List<String> parsedFilters = new JsonDatabaseFilterParser(filter).parseTokens(filter);
        String bucket = parsedFilters.get(0);
        String curScope = parsedFilters.get(1);

        // With a null or empty filter, a name is kept only if the printer reports it alone.
        // Otherwise it is kept if reported with its bucket and scope, or if reported alone while
        // the scope option is not "*" and level is 1. Example: at level 1 with scopes "inventory",
        // a name reported alone is kept; with scopes "*" it is dropped unless reported with bucket
        // and scope.
        return childrenSchemas.stream().filter(schemaName -> {
            //add only specified collections and collections for the selected scope exist on bucket
            if (filter == null || filter.isEmpty() ? !collectionsFilterPrinter.isPrinted(schemaName) :
                    (options.getScopes().trim().equals("*") || level != 1 || !collectionsFilterPrinter.isPrinted(schemaName))
                            && !collectionsFilterPrinter.isPrinted(bucket, curScope, schemaName) ) {
                return false;
            } else {
                // warn when a selected collection name matches the whole filter
                if (collectionsFilterPrinter.isPrinted(schemaName) && schemaName.equals(filter))
                    MBI_JSONCOM.WRN_COLLECTION_NAME_CONFLICT.log(schemaName, "collection");
                return true;
            }
        }).collect(Collectors.toSet());
    }



    /**
     * Returns the loader that validateSchemaOption casts back to CouchbaseImporter.
     */
    @Override
    protected JsonNoSqlDbDocumentsLoader createDocumentsLoader(JsonNoSqlDbOptionsCommon options) throws MIRException {
        return new CouchbaseImporter(options);
    }

    /**
     * Builds a new importer from the current options; an MIRException is logged at debug level and
     * reported as false.
     */
    @Override
    protected boolean testConnection() {
        try {
            CouchbaseImporter couchbaseImporter = new CouchbaseImporter(options);
            return couchbaseImporter.testConnection();
        } catch (MIRException e) {
            BLIB.DBG_DEBUG.log(e.getMessage());
            return false;
        }

    }

    /**
     * Builds the browse tree for the step named by previousStepType, ignoring case. "Bucket" lists
     * every bucket name, "Scope" lists validated buckets with their scopes, and any other value
     * lists validated buckets, scopes and collections. A null or empty bucket set returns a model
     * holding only its name, date and metadata origin.
     */
    @Override
    public MIRDirectoryStructureModel browse(String previousStepType, BridgeOptions globalOptions) throws MIRException {
        init(globalOptions);
        CouchbaseImporter couchbaseImporter = new CouchbaseImporter(options);
        MIRDirectoryStructureModel model = new MIRDirectoryStructureModel();
        // Named after the host, or after the connection string when the host is empty.
        model.setName(options.getHost().isEmpty() ? options.getConnectionString() : options.getHost());

        model.setImportDate(MIRDate.getCurrentDate());

        MIRMetadataOrigin mdo = generateMetadataOrigin();
        mdo.setProfileId(ProfileIds.FILE_SYSTEM__JSON_DATABASE);
        model.setNativeType("DATABASE");
        model.addMetadataOrigin(mdo);

        boolean showOnlyDatabasesName = previousStepType.equalsIgnoreCase("Bucket");
        Set<String> databases = showOnlyDatabasesName ? couchbaseImporter.getAllDatabasesNames() : couchbaseImporter.getValidatedDatabases();

        if(databases == null || databases.isEmpty()) {
            BLIB.DBG_DEBUG.log("No buckets to load...");
            return model;
        }
        BLIB.DBG_DEBUG.log(String.format("Found %d buckets", databases.size()));

        for(String database : databases) {
            //create buckets names
            if(showOnlyDatabasesName){
                MIRFolder bucketFolder = new MIRFolder();
                bucketFolder.setName(database);
                bucketFolder.setNativeId(escapeSpecialCharacters(database));
                bucketFolder.setNativeType("Bucket");
                model.addFolderContent(bucketFolder);
                BLIB.DBG_DEBUG.log("Loaded " + databases.size() + " buckets");
            } else if (previousStepType.equalsIgnoreCase("Scope")){

                // In scope mode the bucket's native id starts as the raw name, unescaped; once any
                // scope is added it becomes the escaped name plus separator and "*".
                MIRFolder bucketFolder = createFolder(database, database, "Bucket", model);
                couchbaseImporter.switchDatabase(database);
                //List scope filter
                couchbaseImporter.getValidatedScope(database).forEach(scope ->{
                    createFolder(scope ,escapeSpecialCharacters(database, scope), "Scope", bucketFolder);
                });

                if(bucketFolder.getFolderContentCount() > 0)
                    bucketFolder.setNativeId(escapeSpecialCharacters(database) + getFilterSeparator() + "*");

            }
            else {
                //Create a bucket folder
                MIRFolder bucketFolder = createFolder(database, escapeSpecialCharacters(database), "Bucket", model);
                // The importer is switched to this bucket before its scopes are listed, and to
                // each scope before that scope's collections are listed.
                couchbaseImporter.switchDatabase(database);
                //List scope filter
                Set<String> scopes = couchbaseImporter.getValidatedScope(database);

                for (String scope : scopes) {
                    //Create a scope folder
                    MIRFolder scopeFolder = createFolder(scope, escapeSpecialCharacters(database, scope), "Scope", bucketFolder);
                    couchbaseImporter.switchScope(scope);
                    //List collection filter
                    Set<String> collections = couchbaseImporter.getAllCollectionsNames();
                    for (String collection : collections) {
                        createStoreContent(collection, escapeSpecialCharacters(database, scope, collection), "COLLECTION", scopeFolder);
                    }

                    // A scope with collections gets escaped(bucket, scope) + separator + "*"; a
                    // non-empty bucket gets escaped(bucket) + separator + "*" + separator + "*",
                    // one wildcard per level below it.
                    if(scopeFolder.getFolderContentCount() > 0)
                        scopeFolder.setNativeId(escapeSpecialCharacters(database, scope) + getFilterSeparator()+"*");

                }
                if (bucketFolder.getFolderContentCount() > 0)
                    bucketFolder.setNativeId(escapeSpecialCharacters(database) + getFilterSeparator() + "*" + getFilterSeparator() + "*");
            }
        }

        return  model;
    }
    @Override
    protected String getNativeType(int level, String... path) {
        // Maps path depth to native type: 0 is a bucket, 1 a scope, 2 a collection; deeper levels
        // fall back to the base class.
        switch (level) {
            case 0:
                return "Bucket";
            case 1:
                return "Scope";
            case 2:
                return "COLLECTION";
            default:
                return super.getNativeType(level);
        }

    }
    /**
     * Returns the existing child of the same name when there is one, leaving its native id and
     * type unchanged; otherwise adds a new folder. The overload below does the same under a
     * folder.
     */
    private MIRFolder createFolder(String name, String nativeId, String nativeType, MIRDirectoryStructureModel parent) {
        MIRFolderContent childFolder = parent.getFolderContent(name);
        if(childFolder == null) {
            MIRFolder folder = new MIRFolder();
            folder.setName(name);
            folder.setNativeId(nativeId);
            folder.setNativeType(nativeType);
            parent.addFolderContent(folder);
            return folder;
        }

        return  childFolder.getFolder();
    }

    private MIRFolder createFolder(String name, String nativeId, String nativeType, MIRFolder parent) {
        MIRFolderContent childFolder = parent.getFolderContent(name);
        if(childFolder == null) {
            MIRFolder folder = new MIRFolder();
            folder.setName(name);
            folder.setNativeId(nativeId);
            folder.setNativeType(nativeType);
            parent.addFolderContent(folder);

            return folder;
        }

        return  childFolder.getFolder();
    }

    /**
     * Adds a collection entry only if the folder has no child of that name, and returns null
     * otherwise; browse ignores the result.
     */
    private MIRStoreContent createStoreContent(String name, String nativeId, String nativeType, MIRFolder parent) {
        if(parent.getFolderContent(name) == null)
        {
            MIRStoreContent store = new MIRStoreContent();
            store.setName(name);
            store.setNativeId(nativeId);
            store.setNativeType(nativeType);
            parent.addFolderContent(store);

            return store;
        }

        return null;

    }

    @Override
    protected String getDirectoryStructureModelRootName() {
        return options.getConnectionString();
    }

    @Override
    protected String getBridgeName() {
        return "Couchbase";
    }

    @Override
    protected JsonNoSqlDbOptionsCommon getOptions() {
        return options;
    }

    /**
     * Chooses InferSchemaMetadataLoader when the temporary infer file exists and its text contains
     * the file's short name as a substring. Any other file, or a null read, gets the plain
     * JsonMetadataLoader. Both kinds of loader get a new JsonModeller.
     */
    @Override
    protected JsonMetadataLoader createMetadataLoader(String fullName) {
        JsonModeller modeller = new JsonModeller();
        File inferSchemaFile = new File(options.getTempInferFilePath());
        File currentObject = new File(fullName);
        String fileShortName = currentObject.getName();
        String inferSchemaFileContentLines = FileUtil.readContent(inferSchemaFile, FileUtil.UTF8);
        if (inferSchemaFile.exists() && inferSchemaFileContentLines!= null && inferSchemaFileContentLines.contains(fileShortName)) {
            return new InferSchemaMetadataLoader(fullName, options, modeller);
        }

        return new JsonMetadataLoader(fullName, options, modeller);
    }
}
