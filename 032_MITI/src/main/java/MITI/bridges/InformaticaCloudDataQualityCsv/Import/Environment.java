package MITI.bridges.InformaticaCloudDataQualityCsv.Import;

import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.messages.MIRInformaticaCloudDataQualityCsv.MBC_ICDQC;
import MITI.util.MiscParams;

/**
 * Singleton Environment class.
 */
public class Environment {
    /**
     * Created lazily on first call. Values set by init are seen by every caller, and the last init
     * wins.
     */
    private static Environment instance;
    private Environment() {}

    /**
     * @return Returns singleton instance.
     */
    public static Environment getInstance() {
        if (instance == null) {
            instance = new Environment();
        }
        return instance;
    }

    /**
     * Service init method.
     * @param options Input options.
     */
    public void init(BridgeOptions options) {
        // Every call overwrites all fields, including those left absent.
        url = options.getValue(MBC_ICDQC.BP_IC_URL);
        username = options.getValue(MBC_ICDQC.BP_IC_USERNAME);
        password = options.getValue(MBC_ICDQC.BP_IC_PASSWORD);
        projects = options.getValue(MBC_ICDQC.BP_IC_PROJECTS);

        String misc = options.getValue(MBC_ICDQC.BP_MISCELLANEOUS);
        MiscParams miscParams = MiscParams.parse(misc);
        MIRConnectionManager.init(misc);
        miscModelName = miscParams.getValue("-model.name");
        miscBackup = miscParams.getValue("-backup");
        miscRestore = miscParams.getValue("-restore");
        // A presence-only flag. It takes no value.
        miscCacheClear = miscParams.contains("-cache.clear");
    }

    /**
     * Returns True in case of cache flag exists.
     * @return True in case of cache flag exists.
     */
    public boolean isCacheClear() {
        return miscCacheClear;
    }

    /**
     * @return Returns Informatica Cloud server URL parameter.
     */
    public String getUrl() {
        return url;
    }

    /**
     *@return Returns username parameter.
     */
    public String getUsername() {
        return username;
    }

    /**
     * @return Returns password parameter.
     */
    public String getPassword() {
        return password;
    }

    /**
     * @return Returns projects name parameter.
     */
    public String getProjects() { return projects; }

    /**
     * @return Returns Model name parameter.
     */
    public String getModelName() {
        // Falls back to url + ":" + username when -model.name is absent or empty.
        return miscModelName != null && !miscModelName.isEmpty() ? miscModelName : url + ":" + username;
    }

    /**
     * @return Returns value of the hidden parameter '-backup'.
     */
    public String getBackup() {
        // Returns empty rather than null, so callers test only isEmpty().
        return miscBackup == null ? "" : miscBackup;
    }

    /**
     * @return Returns value of the hidden parameter '-restore'.
     */
    public String getRestore() {
        return miscRestore == null ? "" : miscRestore;
    }

    // Informatica Cloud params
    private String url;
    private String username;
    private String password;
    private String projects;
    // Miscellaneous params
    private String miscModelName;
    private String miscBackup;
    private String miscRestore;
    private boolean miscCacheClear;
}
