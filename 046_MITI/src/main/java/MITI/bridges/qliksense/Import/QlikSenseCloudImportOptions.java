/*
 * Holds the import options for the cloud importer, adding an access token to the inherited
 * settings.
 */
package MITI.bridges.qliksense.Import;

public class QlikSenseCloudImportOptions extends ImportOptions {
    /**
     * Passed to the Engine API wrapper with token security when the cloud importer opens its
     * websocket.
     */
    public String token;

    public QlikSenseCloudImportOptions(String qlikSenseEngineAPIUrl,
                                       String userDirectory,
                                       String user,
                                       boolean misc,
                                       boolean requireLog,
                                       String customization,
                                       String token,
                                       int websocketTimeout) {
        super(qlikSenseEngineAPIUrl, userDirectory, user, misc, requireLog, customization, websocketTimeout, false);
        this.token = token;
    }
}
