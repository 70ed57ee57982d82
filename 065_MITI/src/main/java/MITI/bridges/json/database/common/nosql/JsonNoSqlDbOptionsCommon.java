package MITI.bridges.json.database.common.nosql;

import MITI.MIRException;
import MITI.bridges.json.Import.mimb.JsonImportOptions;
import MITI.bridges.json.database.common.JsonDatabaseFilterPrinter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.util.MiscParams;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsonNoSqlDbOptionsCommon extends JsonImportOptions {
    private String host = null;                     // Server host name param
    private int port = 0;                           // Server port number param
    private String user = null;                     // Connection user name param
    private String password = null;                 // Connection password param
    private String connectString = "";

    private String dbNamesList = null;              // DB names list which have to be processed

    private String collections = null;
    private JsonDatabaseFilterPrinter collectionsFilterPrn;

    private String databaseJsonSamplesPath;

    private boolean isJsonDocValidate = false;      // documents schema validation flag
    private boolean isMaskJsonValues = false;       // is masking JSON values needed
    private String rootFolderPath;

    private int sampleDocsNumber = 10; // NOSQL JSON documents max number to read

    private boolean restore = false;
    private String backupResotorePath = null;

    public final static String DATABASESFOLDERNAME = "Databases";
    public final static String COLLECTIONNAME      = "COLLECTION";
    public final static String DATABASENAME        = "Database";

    /**
     * Store Bridge misc options and extract the backup/restore path, the profiled filters and the option flags.
     *
     * @param miscellaneous NoSQL bridge properties value
     *
     * @throws MIRException if the options cannot be applied
     */
    @Override
    public void setMiscellaneous(String miscellaneous) throws MIRException {
        MiscParams miscParams = MiscParams.parse(miscellaneous);
        this.backupResotorePath = miscParams.getValue("-backup");
        // -backup wins over -restore, so restore is set only when -backup is absent.
        if (null == backupResotorePath) {
            backupResotorePath = miscParams.getValue("-restore");
            if (null != backupResotorePath) {
                this.restore = true;
            }
        }

        miscParams.addValue("-build.empty.json", null);
        if (!miscParams.contains("-nosql")) {
            miscParams.addValue(" -nosql ", null);
        }

        // The -dpo text is stripped only when a profiled filter exists; otherwise the string is
        // used unchanged.
        schemasFilter = profileOptions.getProfiledSchemasFilter();
        if (schemasFilter != null) {
            miscellaneous = pattern.matcher(miscellaneous).replaceAll("");
            super.setMiscellaneous(miscellaneous);
        }

        MiscParams filteredParams = MiscParams.parse(miscellaneous);
        // Read from the string with the -dpo text removed. A non-empty existing folder clears this
        // path; a missing folder or a non-directory (listFiles gives null) keeps it.
        this.databaseJsonSamplesPath = filteredParams.getValue("-backup");
        if (this.databaseJsonSamplesPath != null) {
            // Check, is the folder empty.
            File[] files = new File(this.databaseJsonSamplesPath).listFiles();
            if (files != null && files.length > 0) {
                BLIB.DBG_DEBUG.log("The target backup folder '" + this.databaseJsonSamplesPath + "' in not empty. The backup operation rejected.");
                this.databaseJsonSamplesPath = null;
            }
        }

        this.isSslEnabled = filteredParams.contains("-ssl");

        this.isJsonDocValidate = filteredParams.contains("-jv");
        this.isMaskJsonValues = filteredParams.contains("-mask");

        BLIB.DBG_DEBUG.log(String.format("JSON validate option is %s", (this.isJsonDocValidate) ? "ON" : "OFF"));

        // Passes the first parse of the caller's string plus the -build.empty.json and -nosql
        // entries added above, so this call sets the final value.
        super.setMiscellaneous(miscParams.toString());
    }

    // NO TRIM_SPACE - This option means do not trim space-characters in the JSON source file preprocessing operation.
    public boolean isNoTrimSpace() {
        return getMisc().contains("-notrim.space");
    }

    public String getDatabaseJsonSamplesPath() {
        return backupResotorePath;
    }

    /**
     * True only when the path came from -backup; with neither option present, both this and
     * isRestore are false.
     */
    public boolean isBackup() {
        return (backupResotorePath != null) && !restore;
    }

    public boolean isRestore() {
        return this.restore;
    }

    public void setSampleDocumentsNumber(int sampleDocsNumber) {
        // Zero or negative counts are ignored and the previous value, 10 by default, stays.
        if (sampleDocsNumber > 0) {
            this.sampleDocsNumber = sampleDocsNumber;
        }
    }

    public int getSampleDocumentsNumber() {
        return this.sampleDocsNumber;
    }

    public String getBackupMetadataFileName() { return "Options.csv"; }

    public String getBackupMetadataFolder() { return "$Metadata"; }

    public String getFullBackupFolder() { return "$Json"; }

    public MIRDate getDateBridge() {
        // Null when there are no misc options or -nodate is given; otherwise the current date.
        return getMisc() != null ? getMisc().contains("-nodate") ? null : MIRDate.getCurrentDate() : null;
    }

    /**
     * @return Always returns true.
     */
    public boolean getTrimSpace() {
        return true;
    }
    
    /**
     * Gets folder level option value.
     * 
     * @return folder level value. This value is hardcoded to 1.
     */
    public byte getFolderLevel() {
        return 1;
    }
    
    public void setFolderRootPath(String rootFolderPath) {
        this.rootFolderPath = rootFolderPath;
    }

    public String getRootFolderPath() {
        return this.rootFolderPath;
    }

    /**
     * Set host name or IP address related with NoSQL database
     *
     * @param host server host name
     */
    public void setHost(String host) {
        this.host = host;

    }

    public String getHost() {
        return this.host;
    }

    /**
     * Set server port number related with NoSQL database
     *
     * @param portText server port number, e.g. '80'
     */
    public void setPort(String portText) {
        try {
            // A null or non-numeric value leaves the port at 0.
            port = Integer.parseInt(portText);
        } catch (NumberFormatException e) {
            BLIB.DBG_DEBUG.log("Error port value parsing. Reset it to " + 0);
            port = 0;
        }
    }

    public int getPort() {
        return port;
    }

    /**
     * Set connection user id
     *
     * @param user user id
     */
    public void setUser(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Set database filter strings
     *
     * @param dbNamesList  database names list
     */
    public void setDatabasesFilter(String dbNamesList) {
        this.dbNamesList = dbNamesList;
    }

    public String getDatabasesFilter() {
        return dbNamesList;
    }

    public void setCollections(String schemas) {
        collections = schemas;
    }

    public String getCollections() {
        return collections;
    }

    /**
     *
     * @return null if not set
     */
    public String getCollectionsFilter() {
        // Returns the profiled filter captured in setMiscellaneous, not the value given to
        // setCollections.
        return schemasFilter;
    }


    /**
     * Profiled schemas filter. When set, the -dpo options are removed from the miscellaneous string.
     */
    private String schemasFilter = null;

    /**
     * With MULTILINE, $ matches at each line end, so the greedy .+ runs from "-dpo" to the end of
     * its line; e.g. "-ssl -dpo a,b" becomes "-ssl ".
     */
    static final Pattern pattern = Pattern.compile("(-dpo.+)(\\s-\\w+(\\s|$)|$)", Pattern.MULTILINE);

    /**
     * Container for db schemas to filter.
     *
     * @param collPrinter db schemas printer
     */
    public void setCollectionsPrinter(JsonDatabaseFilterPrinter collPrinter) {
        this.collectionsFilterPrn = collPrinter;
    }

    /**
     *
     * @return Collections filterPrinter
     */
    public JsonDatabaseFilterPrinter getCollectionsPrinter() {
        return collectionsFilterPrn;
    }


    final String urlTemplate = "htt(p|ps):\\/\\/([^:\\/]*)(:(\\d+)|\\/).*";
    Pattern urlPattern = Pattern.compile(urlTemplate);

    /**
     * Set connection string as the URL to the WEB database service. It also extracts host name and port if possible
     * @param connectString string connect
     */
    public void setConnectionString(String connectString) {

        this.connectString = connectString;

        //Extract host and port if possible
        Matcher urlMatcher = urlPattern.matcher(this.connectString);

        // matches() must cover the whole string; on no match, host and port keep their earlier
        // values.
        if (urlMatcher.matches()) {
            host = urlMatcher.group(2);
            if (urlMatcher.groupCount() == 4) {
                if (urlMatcher.group(3).equals("/")) {
                    port = 80; //this is default value
                } else {
                    // A digit run too large for an int throws NumberFormatException out of this
                    // method.
                    port = Integer.valueOf(urlMatcher.group(4));
                }
            }
        }
    }

    public String getConnectionString() {
        return connectString;
    }

    public boolean isSslEnabled() {
        return isSslEnabled;
    }
    private boolean isSslEnabled;

    public boolean isJsonDocValidate() {
        return this.isJsonDocValidate;
    }

    public boolean isMaskJsonValues() {
        return this.isMaskJsonValues;
    }

    public String getBackupOrderFileName() {
        return "$order.txt";
    }


    /** The ids and revisions of the documents are left out of the samples unless -debug.idfiltering is given. */
    public boolean isIDFiltering() {
        return !getMiscParams().contains("-debug.idfiltering");
    }

    /** The folder of the saved metadata of a backup. */
    public String getMetadataJsonSamplePath() {
        return getDatabaseJsonSamplesPath();
    }
}
