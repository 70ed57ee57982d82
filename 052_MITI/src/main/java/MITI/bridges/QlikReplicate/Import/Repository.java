package MITI.bridges.QlikReplicate.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.messages.MIRQlikReplicate.MBC_QR;
import MITI.util.net.HttpUtil;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Enterprise Manager REST client. It can record each named response to a backup directory, or
 * replay responses from a restore directory instead of calling the server.
 */
public class Repository implements ApiManager {
    Environment environment;
    private String restoreDirectory;
    private String backupDirectory;
    private String sessionId;
    private String url_enterpriseManager;
    private PrintWriter requestResponseWriter = null;

    private static final String PROP_NAME_SESSION_ID = "EnterpriseManager.APISessionID";
    private static final String PARAM_NAME_EXPORT_TASK_ACTION = "action";
    private static final String PARAM_NAME_EXPORT_TASK_WITH_ENDPOINTS = "withendpoints";


    private static final String BACKUP_REQUESTS_LOG = "Log.txt";
    /**
     * Backup file paths are relative to the backup or restore directory and use the raw, unencoded
     * ids, e.g. serverId "s1" and taskId "t1" give "s1/t1/Task.json".
     */
    private static final String BACKUP_REQUESTS_SERVER_LIST = "ServerList.json";			// 0
    private static final String BACKUP_REQUESTS_TASK_LIST = "%s/TaskList.json";		// 1- serverId
    private static final String BACKUP_REQUESTS_TASK = "%s/%s/Task.json"; 				// 2- serverId, taskId
    private static final String BACKUP_REQUESTS_TASK_TABLES = "%s/%s/TaskTables.json";	// 3- serverId, taskId


    private final String end_login = "/api/v1/login";
    private final String end_serverList = "/api/v1/servers";
    private final String end_taskList = "/api/v1/servers/%s/tasks";
    private final String end_task = "/api/v1/servers/%s/tasks/%s";
    private final String end_tables = "/api/v1/servers/%s/tasks/%s/tables";
    private final String end_logout = "/api/v1/logout";

    /**
     * Initialize API manager.
     *
     * @param skipBackupRestore - when true, backup and restore directories are not set up.
     * @throws MIRException
     */
    public void		init(boolean skipBackupRestore) throws MIRException {
        environment = Environment.getInstance();
        // The base URL is always HTTPS on the configured host.
        url_enterpriseManager = String.format("https://%s/attunityenterprisemanager", environment.getHost());
        if (!skipBackupRestore) {
            initBackupRestore();
        }
        // Log in only when not restoring. In restore mode every recorded request is read from
        // files, so no session is needed; with skipBackupRestore set, restoreDirectory stays null
        // and login always happens.
        if (restoreDirectory == null) {
            MBC_QR.MSG_LOGIN.log(environment.getUser());
            sessionId = login(environment.getUser(), environment.getPassword());
        }
    }

    /**
     * Set up the backup/restore directories and the request-response log file.
     *
     */
    private void	initBackupRestore() throws MIRException {
        restoreDirectory = environment.getRestore().isEmpty() ? null : environment.getRestore();
        // Restore takes priority: when a restore directory is set, backup is turned off even if a
        // backup directory is configured.
        backupDirectory = (restoreDirectory == null) && !environment.getBackup().isEmpty() ? environment.getBackup() : null;
        if (backupDirectory != null) {
            try {
                // The request-response log lives under "$RequestResponseLog" inside the backup
                // directory, next to the recorded responses.
                Path path = Paths.get(backupDirectory, "$RequestResponseLog", BACKUP_REQUESTS_LOG);
                if (!Files.exists(path)) {
                    Files.createDirectories(path.getParent());
                    Files.createFile(path);
                    requestResponseWriter = new PrintWriter(path.toString(), "UTF-8");
                }
            }
            catch (IOException e) {
                MBC_QR.DEBUG_MSG.log(e, "Creating request-response log file failed at: '" + backupDirectory + "'.");
                // Closes the writer only if it was opened before the failure.
                if (requestResponseWriter != null) {
                    requestResponseWriter.flush();
                    requestResponseWriter.close();
                }
            }
        }
    }

    /**
     * Test connectivity to API manager.
     *
     * @return true when the login succeeded.
     * @throws MIRException
     */
    public boolean	test() throws MIRException {
        // Checks only that login succeeds; the session ID is not kept and no backup or restore is
        // set up.
        environment = Environment.getInstance();
        url_enterpriseManager = String.format("https://%s/attunityenterprisemanager", environment.getHost());
        login(environment.getUser(), environment.getPassword());
        return true;
    }

    /**
     * Login to the API manager and acquire a session ID.
     *
     * @param user - username.
     * @param password - password.
     * @return session ID.
     * @throws MIRException
     */
    private String	login(String user, String password) throws MIRException {
        environment = Environment.getInstance();
        url_enterpriseManager = String.format("https://%s/attunityenterprisemanager", environment.getHost());
        // Replaces the JVM-wide default authenticator, so these credentials answer every HTTP
        // authentication challenge in the process, not only this API's.
        Authenticator.setDefault (new WindowsAuthentication(user, password));
        return login(getUrl(end_login));
    }

    /**
     * Get servers list.
     *
     * @return a list of servers.
     * @throws MIRException
     */
    public String getServerList() throws MIRException {
        return get(getUrl(end_serverList), null, BACKUP_REQUESTS_SERVER_LIST);
    }

    /**
     * Get tasks list per server.
     *
     * @param serverId - the subject server Id.
     * @return tasks list string of the given Server.
     * @throws MIRException
     */
    public	String	getTaskList(String serverId) throws MIRException {
        return get(getUrl(String.format(end_taskList, percentEncodeString(serverId))), null, String.format(BACKUP_REQUESTS_TASK_LIST, serverId));
    }

    /***
     * Get tasks list per server.
     * @param serverName - the subject server Name.
     * @return tasks list string of the given Restore directory.
     */
    public String getLazyRestoreTaskList(String serverName) {
        // The restore task list is built from the subdirectory names under
        // restoreDirectory/serverName; plain files are ignored. Result shape:
        // {"taskList":[{"name":"t1"}]}.
        File dir = Paths.get(restoreDirectory, serverName).toFile();
        JsonObject jsonObject = null;
        if (dir.exists() && dir.isDirectory()){
            jsonObject = new JsonObject();
            JsonArray taskList = new JsonArray();
            jsonObject.add("taskList", taskList);
            for (File task: dir.listFiles()) {
                if (task.isDirectory()) {
                    JsonObject taskJson = new JsonObject();
                    taskJson.addProperty("name", task.getName());
                    taskList.add(taskJson);
                }
            }
        }
        return jsonObject.toString();
    }

    /**
     * Get task details.
     *
     * @param serverId - the subject serverId.
     * @param taskId - the subject taskId.
     * @return task details string of the given Task.
     * @throws MIRException
     */
    public	String getTaskDetails(String serverId, String taskId) throws MIRException {
        return get(getUrl(String.format(end_task, percentEncodeString(serverId), percentEncodeString(taskId))), null);
    }

    /**
     * Export task and its endpoints.
     *
     * @param serverId - the subject serverId.
     * @param taskId - the subject task Id.
     * @param directory - directory to save the exported task at.
     * @return path of the exported file.
     * @throws MIRException
     */
    public	String exportTask(String serverId, String taskId, File directory) throws MIRException {
        String urlString = getUrl(String.format(end_task, percentEncodeString(serverId), percentEncodeString(taskId)));
        Map<String, String> params = new LinkedHashMap<>();
        params.put(PARAM_NAME_EXPORT_TASK_ACTION, "export");
        params.put(PARAM_NAME_EXPORT_TASK_WITH_ENDPOINTS, "true");
        // Also recorded as the task's Task.json backup file, so a restore replays it without the
        // server.
        String content = get(urlString, params, String.format(BACKUP_REQUESTS_TASK, serverId, taskId));
        // The temp file name starts with serverId_taskId so exports of different tasks do not
        // collide.
        File outFile = MIRBridgeLib.makeTempFile(directory, (serverId + "_" + taskId), ".json");
        Util.writeContent(content, outFile);
        return outFile.toString();
    }

    /**
     * Export tables information.
     *
     * @param serverId - the subject serverId.
     * @param taskId - the subject task Id.
     * @param directory - directory to save the export at.
     * @return path of the exported file.
     * @throws MIRException
     */
    public	String exportTaskTables(String serverId, String taskId, File directory) throws MIRException {
        String urlString = getUrl(String.format(end_tables, percentEncodeString(serverId), percentEncodeString(taskId)));
        // Recorded as TaskTables.json beside the task's Task.json.
        String content = get(urlString, null, String.format(BACKUP_REQUESTS_TASK_TABLES, serverId, taskId));
        File outFile = MIRBridgeLib.makeTempFile(directory, (serverId + "_" + taskId + "_tables"), ".json");
        Util.writeContent(content, outFile);
        return outFile.toString();
    }

    /**
     * Logout from API manager.
     *
     */
    public void close() {
        try {
            // Logout is sent only if a session was acquired. Any failure is ignored so the log
            // writer below is still closed.
            if (sessionId != null) {
                get(getUrl(end_logout), null);
            }
        }
        catch (Exception e) { }

        if (requestResponseWriter != null) {
            requestResponseWriter.flush();
            requestResponseWriter.close();
        }
    }

    /**
     * Get a service response.
     * Has the side effect of recording the REST request response as a backup file.
     *
     * @param url - service url.
     * @param params - service request parameters .
     * @param backupFileName - backup file name.
     * @return service response or, the restored file content.
     * @throws MIRException
     */
    private String get(String url, Map<String, String> params, String backupFileName) throws MIRException {
        String body = null;
        // A null backupFileName always goes to the live server, even in restore mode.
        // getTaskDetails and logout pass none, so they are neither recorded nor replayed.
        if (restoreDirectory == null || backupFileName == null) {
            try {
                body = get(url, params);
            }
            finally {
                // Runs even when the request throws, in which case body is still null when handed
                // to the backup.
                if ((backupFileName != null) && (backupDirectory != null)) {
                    Util.tryBackup(body, Paths.get(backupDirectory, backupFileName).toString());
                }
            }
        }
        else {
            body = Util.tryRestore(Paths.get(restoreDirectory, backupFileName).toString());
        }
        return body;
    }

    /**
     * Get a service response.
     *
     * @param url - service url.
     * @param params - service request parameters .
     * @return service response.
     * @throws MIRException
     */
    private String	get(String url, Map<String, String> params) throws MIRException {
        HttpURLConnection connection = null;
        String body = null;

        try {
            String newUrl = url + prepareRequestParamsString(params);
            connection = HttpUtil.openConnection(new URL(newUrl));
            // Every request carries the session ID obtained at login; in restore mode it is null.
            connection.addRequestProperty(PROP_NAME_SESSION_ID, sessionId);
            logRequest(newUrl, "GET", connection.getRequestProperties());
            body = HttpUtil.get(connection, HttpUtil.Method.GET, null);
            logResponse(connection.getResponseCode(), connection.getHeaderFields(), body);
        }
        catch (Exception e) {
            // On failure, still try to log the status and headers; body is null unless the read
            // completed. Errors from this logging are dropped so the original exception is the one
            // thrown.
            if (connection != null) {
                try {
                    logResponse(connection.getResponseCode(), connection.getHeaderFields(), body);
                }
                catch (Exception ex) {}
            }
            throw new MIRException(e);
        }
        finally {
            // Flushed after each request so the log keeps every exchange even if a later step
            // fails.
            if (requestResponseWriter != null) {
                requestResponseWriter.flush();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return body;
    }

    /**
     * Login to the API manager as the given authenticator.
     *
     * @param url - login URL.
     * @return session ID.
     * @throws MIRException
     */
    private String login(String url) throws MIRException {
        HttpURLConnection connection = null;
        String body = null;

        try {
            connection = HttpUtil.openConnection(new URL(url));
            logRequest(url, "GET", connection.getRequestProperties());
            body = HttpUtil.get(connection, HttpUtil.Method.GET, null);
            logResponse(connection.getResponseCode(), connection.getHeaderFields(), body);

            List<String> sessions = connection.getHeaderFields().get(PROP_NAME_SESSION_ID);
            // The session ID comes only from the response header of the same name that later
            // requests send; the first value is used.
            if (sessions == null  || sessions.size() <= 0) {
                throw new MIRException("EnterpriseManager.APISessionID value missed at response");
            }
            return sessions.get(0);
        }
        catch (MIRException e) {
            throw e;
        }
        catch (Exception e) {
            if (connection != null) {
                try {
                    logResponse(connection.getResponseCode(), connection.getHeaderFields(), body);
                }
                catch (Exception ex) {}
            }
            throw new MIRException(e);
        }
        finally {
            if (requestResponseWriter != null) {
                requestResponseWriter.flush();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Get absolute URL of given service
     * @param serviceEndPoint - service endpoint relative to the API manager
     * @return absolute URL string
     */
    private String getUrl(String serviceEndPoint) {
        return url_enterpriseManager + serviceEndPoint;
    }

    /**
     * Prepare request parameters string
     * @param params - request parameters
     * @return partial service URL string
     */
    private String	prepareRequestParamsString(Map<String, String> params) {
        StringBuilder requestParams = new StringBuilder();
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                String key = param.getKey();
                String value = param.getValue();
                if (key != null && value != null) {
                    // The first kept pair gets '?' and the rest '&'. exportTask's LinkedHashMap
                    // keeps insertion order: "?action=export&withendpoints=true". Pairs with a
                    // null key or value are skipped.
                    requestParams.append(requestParams.length() == 0 ? "?" : "&")
                            .append(percentEncodeString(key)).append("=").append(percentEncodeString(value));
                }
            }
        }
        return requestParams.toString();
    }

    /**
     * Percent-encode a string
     *
     * @param input - string to encode
     * @return percent-encoded string.
     */
    private String percentEncodeString(String input) {
        try {
            // URLEncoder does form encoding and turns spaces into '+', which is wrong in a path
            // segment. "my task" becomes "my%20task"; a literal '+' was already encoded as %2B, so
            // the replace leaves it alone.
            return URLEncoder.encode(input, StandardCharsets.UTF_8.toString()).replace("+", "%20");
        }
        catch (UnsupportedEncodingException e) {
            MBC_QR.DEBUG_MSG.log("Procent Encoding failed to input: " + input);
            // Falls back to the raw input so the URL can still be built.
            return input;
        }
    }

    /**
     * Log request information, for debugging purposes
     * @param url - service url.
     * @param method - service method (GET *only* in our case).
     * @param headers - service request headers
     */
    private void	logRequest(String url, String method, Map<String, List<String>> headers) {
        if (requestResponseWriter != null) {
            log(
                    "\nRequest:[\n"
                            + "Method: " + (method == null ? "" : method) + "\n"
                            + "URL: " + url + "\n"
                            + "Request headers: " + (headers == null ? "" : new Gson().toJson(headers)) + "\n"
                            + "]"
            );
        }
    }

    /**
     * Log response information, for debugging purposes
     *
     * @param code - response code, HTTP status.
     * @param headers - response header properties (map).
     * @param body - response body or error stream.
     */
    private void	logResponse(int code, Map<String, List<String>> headers, String body) {
        if (requestResponseWriter != null) {
            log(
                    "\nResponse:[\n"
                            + "Response code: " + code + "\n"
                            + "Response headers: " + (headers == null ? "" : new Gson().toJson(headers)) + "\n"
                            + "Response body: " + (body == null ? "" : body) + "\n"
                            + "]"
            );
        }
    }

    private void	log(String s) {
        if (requestResponseWriter != null) {
            requestResponseWriter.println(s);
        }
    }

    /**
     * Gives the same user and password for every challenge, whatever host or scheme asks.
     */
    private class WindowsAuthentication extends Authenticator {
        private String username;
        private String password;

        public WindowsAuthentication(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        public PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(
                    username,
                    password.toCharArray()
            );
        }
    }
}
