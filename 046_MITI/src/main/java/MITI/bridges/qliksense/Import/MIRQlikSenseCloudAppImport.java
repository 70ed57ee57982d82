/*
 * Imports one Qlik Sense cloud app into a store model, using REST calls through the cloud client
 * in place of the local files that the base importer reads. importQVFCloud stores the options and
 * the space map, then runs the inherited importQVF. During that run, the overrides below supply
 * connection names, reload logs and the Engine API websocket wrapper. The space map is set before
 * importQVF runs because getConnections reads it to prefix connection names. Any failure during
 * the import is logged at debug level and rethrown wrapped in a MIRException.
 */
package MITI.bridges.qliksense.Import;

import MITI.MIRException;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.qliksense.Import.CloudClient.ICloudClient;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.CloudDocument;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.Connections;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.Reload;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.Reloads;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.Space;
import MITI.bridges.qliksense.Import.QlikSenseObject.Connection;
import MITI.bridges.qliksense.Import.ScriptParser.LogLine;
import MITI.bridges.qliksense.Import.ScriptParser.ScriptParser;
import MITI.bridges.qliksense.Import.WebSocketClient.IController;
import MITI.bridges.qliksense.Import.Wrappers.QlikEngineAPIWrapper;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRQlikSense.MBI_QS;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MIRQlikSenseCloudAppImport extends MIRQlikSenseAppImport {
    /**
     * Client for all REST calls in this class: reload lists, reload log text and data connections.
     */
    ICloudClient client;

    /**
     * Spaces keyed by space id, looked up with each connection's spaceId in getConnections.
     */
    private Map<String, Space> spaces;
    protected WEBSOCKET_SECURITY_TYPE security_type = WEBSOCKET_SECURITY_TYPE.TOKEN;

    public MIRQlikSenseCloudAppImport(ICloudClient client) {
        super();
        // Cloud imports turn on case-sensitive handling in the inherited import logic.
        isCaseSensetive = true;
        this.client = client;
    }

    /**
     * Builds a new model for the document, taking the native id from the store content. The run
     * passes a null first argument, the document id, name and modified date, the white list, an
     * empty string, the misc flag and the websocket timeout to importQVF. The profile id is set on
     * the origin only after importQVF returns. summarizeConnection then runs against the directory
     * model and content.
     */
    public MIRStoreModel importQVFCloud(CloudDocument document, QlikSenseCloudImportOptions importOptions, Map<String, Space> spaces, MIRStoreContent content, MIRDirectoryStructureModel model) throws MIRException {
        // Cloud apps never read QVD data as local files.
        qvdAsFile = false;
        theModel = new MIRStoreModel();
        theModel.setNativeId(content.getNativeId());
        this.importOptions = importOptions;

        MBI_QS.IMPORTING_FILE.log(document.getName());
        this.spaces=spaces;

        processCustomizationOption();
        try {
            MIRMetadataOrigin origin = generateMetadataOrigin();
            theModel.addMetadataOrigin(origin);
            origin.setToolVersion(applicationVersion);
            origin.setFormatVersion(applicationVersion);
            fieldDataTypeConverter = new MIRDataTypeConverter(fieldDataStoreVersion, "QLIKVIEW");
            origin.setFormatName("qvf");

            importQVF(null, document.getId(), document.getName(), document.getModifiedDate(), whiteList, "", importOptions.misc, websocketTimeout, 0);
            origin.setProfileId(ProfileIds.QLIKSENSE__APP);

            summarizeConnection(model, content);
        } catch (Exception e) {
            BLIB.DBG_DEBUG.log(e, e.getMessage());
            throw new MIRException(e);
        }
        return theModel;
    }

    @Override
    protected boolean isNoData(File logsFolder, String appId) {
            // The app has data if it has at least one successful reload
            Reloads reloads = client.doGetData("/api/v1/apps/" + appId + "/reloads/logs", Reloads.class, null);
            String reloadId = null;
            if (reloads != null)
                for(Reload reload : ((Reloads)reloads).reloads){
                    if (reload.success.equals("true")){
                        reloadId = reload.id;
                        break;
                    }
                }
        return reloadId != null;
    }

    @Override
    public void getLogFolders(List<File> rootLogFolderListList, ImportOptions importOptions, Set<String> termsToExclude) {
    }

    @Override
    protected List<LogLine> proccessLogs(File logsFolder, String appGuid, String appName, ScriptParser parser, ImportOptions importOptions, File logFolder) throws MIRException {
        List<LogLine> lines = new ArrayList<>();

        Reloads reloads = client.doGetData("/api/v1/apps/" + appGuid + "/reloads/logs", Reloads.class, null);
        String reloadId = null;
        if (reloads != null)
            for(Reload reload : ((Reloads)reloads).reloads){
                if (reload.success.equals("true")){
                    reloadId = reload.id;
                    break;
                }
            }

        String allLogs = "";
        if (reloadId != null) {
            allLogs = client.doGetDataRaw("/api/v1/apps/" + appGuid + "/reloads/logs/" + reloadId, null);

            // Splits on LF or CRLF, so "a\r\nb" yields the two lines "a" and "b".
            String[] logLines = allLogs.split("\\r?\\n");
            if (logLines != null) {
                for (String logLine : logLines) {
                    parser.processLine(lines, logLine);
                }
            }
        }

        if (allLogs.isEmpty()){
            if (requireLog) {
                MBI_QS.LOG_FILE_IS_UNAVAILABLE_REQUIRE_YES_CLOUD.log(appName);
                throw new MIRException(MBI_QS.LOG_FILE_IS_UNAVAILABLE_REQUIRE_YES_CLOUD.getMessage(appName));
            }
            MBI_QS.LOG_FILE_IS_UNAVAILABLE_REQUIRE_NO_CLOUD.log(appName);
        }
        return lines;
    }

    @Override
    protected Map<String, Connection> getConnections() throws IOException {
        Map<String, Connection> connections = new HashMap<>();

        Connections conns = client.doGetData("/api/v1/data-connections", Connections.class, null);
        for (Connection connection : conns.connections) {
            Space space = spaces.get(connection.spaceId);
            String uniqueName = connection.getName();
            if (space != null) {
                uniqueName = space.name + ":" + uniqueName;
            }
            connections.put(uniqueName.toUpperCase(), connection);
        }

        return connections;
    }


    @Override
    protected void createWebsocketController(File logsFolder, String appId, String appName, String streamName, List<String> termsToExclude, IController controller, int engineTimeout, int loadTimeout, boolean traceFlag) throws IOException, URISyntaxException, MIRException {
        // The streamName argument is parsed as the date text for the model's modification time.
        theModel.setModificationTime(new MIRDate(streamName));
        String wsUrl = "wss" + importOptions.qlikSenseEngineAPIUrl.substring(5);
        // Builds the Engine API wrapper with the token from the cloud options and token security.
        // The backup and restore settings and the timeouts are passed through.
        qlikSenseApi = new QlikEngineAPIWrapper(appId, wsUrl, null,null, null, null, null, backup, restore, termsToExclude, ((QlikSenseCloudImportOptions)importOptions).token, WEBSOCKET_SECURITY_TYPE.TOKEN, engineTimeout, loadTimeout, traceFlag);
    }
}
