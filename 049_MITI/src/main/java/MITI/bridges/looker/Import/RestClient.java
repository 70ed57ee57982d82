package MITI.bridges.looker.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.bridges.looker.Import.Objects.AccessToken;
import MITI.bridges.looker.Import.Objects.ApiVersion;
import MITI.bridges.looker.Import.Objects.DBConnection;
import MITI.bridges.looker.Import.Objects.Dashboard;
import MITI.bridges.looker.Import.Objects.DashboardBase;
import MITI.bridges.looker.Import.Objects.DashboardLayout;
import MITI.bridges.looker.Import.Objects.DependencyGraph;
import MITI.bridges.looker.Import.Objects.DialectInfo;
import MITI.bridges.looker.Import.Objects.Folder;
import MITI.bridges.looker.Import.Objects.FolderBase;
import MITI.bridges.looker.Import.Objects.Look;
import MITI.bridges.looker.Import.Objects.LookWithQuery;
import MITI.bridges.looker.Import.Objects.LookerBaseObject;
import MITI.bridges.looker.Import.Objects.LookmlModel;
import MITI.bridges.looker.Import.Objects.LookmlModelExplore;
import MITI.bridges.looker.Import.Objects.Project;
import MITI.bridges.looker.Import.Objects.ProjectFile;
import MITI.bridges.looker.Import.Objects.ProjectManifest;
import MITI.bridges.looker.Import.Objects.ProjectWorkspace;
import MITI.bridges.looker.Import.Objects.Query;
import MITI.bridges.looker.Import.Objects.User;
import MITI.messages.MIRLooker.MBI_LOOK;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.VersionNumber;
import MITI.util.file.FileUtil;
import MITI.util.log.MIRLogger;
import MITI.util.rest.RestUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Simple REST client class.
 * <p>
 * Sends HTTP requests to the server.
 *
 */
public class RestClient {
  // The VERBOSE logger
  private MIRLogger logger;

  // The charset for reading the content obtained from connections.
  private String charset;

  // The base server URL.
  private String serverUrl;

  // The storage.
  private BackupStorage fileStorage;

  // The OAuth 2.0 authenticator.
  private OAuth2Authenticator authenticator;

  // The session cookie.
  private String rackSession;
  // The CSRF token.
  private String csrfToken;
  // The XSRF token.
  private String xsrfToken;
  // The request cookie.
  private String cookies;

  // The logout is required.
  private boolean mustLogout;

  /**
   * Picks the URL prefix, the storage file names and, for folders, the endpoint. It can change
   * after construction through setApiVersion.
   */
  private VersionNumber apiVersion;

  // POST request method.
  private static final String POST = "POST";
  // GET request method.
  private static final String GET = "GET";
  // DELETE request method.
  private static final String DELETE = "DELETE";

  // The API versions.
  public static final VersionNumber VERSION_40 = VersionNumber.parse("4.0");
  public static final VersionNumber VERSION_31 = VersionNumber.parse("3.1");

  private static final String ENDPOINT_VERSIONS = "/versions";

  private static final String ENDPOINT_LOGIN = "/login";
  
  private static final String ENDPOINT_LOGOUT = "/logout";

  private static final String ENDPOINT_CONNECTIONS = "/connections";

  private static final String ENDPOINT_DIALECTS = "/dialect_info";

  private static final String ENDPOINT_DASHBOARDS = "/dashboards";
  
  private static final String ENDPOINT_DASHBOARD = "/dashboards/%s";

  private static final String ENDPOINT_DASHBOARD_LAYOUTS = "/dashboards/%s/dashboard_layouts";

  private static final String ENDPOINT_CREATE_DASHBOARD_LAYOUT = "/dashboard_layouts";
  
  private static final String ENDPOINT_QUERY = "/queries/%s";
  
  private static final String ENDPOINT_QUERYSQL = "/queries/%s/run/sql";

  private static final String ENDPOINT_MODELS = "/lookml_models";
  
  private static final String ENDPOINT_MODEL = "/lookml_models/%s";
  
  private static final String ENDPOINT_MODELEXPLORE = "/lookml_models/%s/explores/%s";

  private static final String ENDPOINT_MODELDERIVEDTABLES = "/derived_table/graph/model/%s";

  private static final String ENDPOINT_LOOKS = "/looks";

  private static final String ENDPOINT_LOOK = "/looks/%s";

  private static final String ENDPOINT_PROJECTS = "/projects";

  private static final String ENDPOINT_PROJECT_WORKSPACE = "/projects/%s/current_workspace";

  private static final String ENDPOINT_PROJECT_FILES = "/projects/%s/files";

  private static final String ENDPOINT_PROJECT_MANIFEST = "/projects/%s/manifest";

  private static final String ENDPOINT_CURRENT_USER = "/user";

  private static final String ENDPOINT_USERS = "/users";

  private static final String ENDPOINT_SPACES = "/spaces";

  private static final String ENDPOINT_SPACE = "/spaces/%s";

  private static final String ENDPOINT_FOLDERS = "/folders";

  private static final String ENDPOINT_FOLDER = "/folders/%s";

  /**
   * The constructor.
   *
   * @param serverUrl The server URL.
   * @param apiVersion The api version as VersionNumber.
   * @param fileStorage The directory for storing the downloaded  JSON data.
   * @param logger The VERBOSE logger.
   */
  public RestClient(String serverUrl, VersionNumber apiVersion, BackupStorage fileStorage, MIRLogger logger) throws MIRException {
    this.logger = logger;
    // Sent as Accept-Charset and used to decode error response bodies. Successful responses are
    // stored by download and read back as UTF-8.
    charset = "UTF-8";

    this.serverUrl = serverUrl;

    this.fileStorage = fileStorage;

    // Set initial values.
    mustLogout = false;
    this.apiVersion = apiVersion;
  }

  /**
   * This takes effect on the next request. Later URLs, storage file names and the folder/space
   * choice all follow the new version.
   */
  public void setApiVersion(VersionNumber version)
  {
    this.apiVersion = version;
  }
  
  /**
   * Set the cookies.
   *
   * @param cookies The cookies.
   */
  public void setCookies(String cookies) {
    // The raw string is sent later as an extra Cookie header. Any CSRF, XSRF or session values in
    // it are also taken out as tokens right away.
    this.cookies = cookies;
    parseCookie(cookies);
  }

  /**
   * Set the OAuth 2.0 authenticator.
   *
   * @param authenticator The authenticator.
   */
  public void setAuthenticator(OAuth2Authenticator authenticator) {
    this.authenticator = authenticator;
  }


  private String getVersionEndPoint ()
  {
    // For version 4.0 this gives "/api/4.0". The prefix goes into both request URLs and storage
    // file names, so apiVersion must be non-null before any request.
    return String.format ("/api/%d.%d", apiVersion.getMajor(), apiVersion.getMinor());
  }

  /**
   * Get the server URL.
   *
   * @param endPoint The endpoint.
   * @return The URL.
   */
  private String prepareUrl(String endPoint) {

    return RestUtil.appendURLPath(serverUrl, getVersionEndPoint() + endPoint);
  }

  /**
   * Get a local storage file, checking if available.
   *
   * @param fileName The endpoint used as the file name.
   * @param fileKind The kind of the file.
   * @param extension The file extension.
   * @return The storage file.
   * @throws MIRException
   */
  private File getLocalStorageFile(String fileName, String fileKind, String extension) throws MIRException {

    File file;

    // Check if user manually put the file, by that the plain filename is used.
    String endPointWithVer = getVersionEndPoint() + fileName;

    if (fileStorage.containsFile(fileName)) {
      file = fileStorage.getFile (fileName, fileKind, extension);
    }
    else if (fileStorage.containsFile(endPointWithVer)) {
      file = fileStorage.getFile (endPointWithVer, fileKind, extension);
    }
    else {
      // With neither name present, the versioned name is returned so that a download is stored per
      // API version.
      file = fileStorage.getFile (endPointWithVer, fileKind, extension);
    }

    return file;
  }



  /**
   * Open a connection to the URL.
   * <p>
   * The connect and read timeouts have been set.
   *
   * @param strUrl The URL address.
   * @return The connection object.
   * @throws MIRException
   */
  private HttpURLConnection openConnection(String strUrl) throws MIRException {
    HttpURLConnection connection = null;
    String message;
    try {
      connection = RestUtil.openConnection(new URL(strUrl));
      // The connect timeout is 1000 * 60 * 5 = 300000 ms, or 5 minutes. The read timeout on the
      // next line is 600000 ms, or 10 minutes.
      connection.setConnectTimeout(1000 * 60 * 5);
      connection.setReadTimeout(1000 * 60 * 10);
      return connection;
    }
    catch (MalformedURLException ex) {
      message = MBI_LOOK.ERROR_CONNECTING_TO_URL.getMessage(sanitize(strUrl), "", ex.toString());
      throw new MIRException(message, ex);
    }
    catch (IOException ex) {
      message = MBI_LOOK.ERROR_CONNECTING_TO_URL.getMessage(sanitize(strUrl), "", ex.toString());
      throw new MIRException(message, ex);
    }
    catch (GeneralSecurityException ex) {
      message = MBI_LOOK.ERROR_CONNECTING_TO_URL.getMessage(sanitize(strUrl), "", ex.toString());
      throw new MIRException(message, ex);
    }
  }

  /**
   * Sanitize the URL.
   * <p>
   * Removes the client secret from the URL to be used in the error message.
   *
   * @param strUrl The URL.
   * @return The sanitized URL.
   */
  private String sanitize(String strUrl) {
    // The login URL puts the secret after "&client_secret=". The secret is cut up to the next "&"
    // or to the end of the URL. For example "/login?client_id=a&client_secret=b&x=1" becomes
    // "/login?client_id=a&x=1", and "/login?client_id=a&client_secret=b" becomes
    // "/login?client_id=a". Every error message built from a request URL goes through here.
    String str = "&client_secret=";
    int index1 = strUrl.indexOf(str);
    if (index1 != -1) {
      int index2 = strUrl.indexOf("&", index1 + 1);
      if (index2 != -1) {
        String str1 = strUrl.substring(0, index1);
        String str2 = strUrl.substring(index2);
        return str1 + str2;
      }
      else {
        return strUrl.substring(0, index1);
      }
    }
    return strUrl;
  }

  /**
   * Parse the cookies.
   *
   * @param headerFields The header fields.
   */
  private void parseCookies(Map<String, List<String>> headerFields) {
    for (String headerName : headerFields.keySet()) {
      if ("Set-Cookie".equalsIgnoreCase(headerName)) {
        List<String> headerValues = headerFields.get(headerName);
        for (String headerValue : headerValues) {
          parseCookie(headerValue);
        }
      }
    }
  }

  /**
   * Parse the cookie.
   * <p>
   * Parses the CSRF and XSRF tokens and session cookie.
   *
   * @param headerValue The cookie header value.
   */
  private void parseCookie(String headerValue) {
    // The header is split on ";" followed by optional spaces. For example "CSRF-TOKEN=abc; Path=/"
    // yields "CSRF-TOKEN=abc" and "Path=/".
    String[] cookies = headerValue.split(";\\s*");
    if (cookies != null) {
      for (String cookie : cookies) {
        if (cookie.startsWith("CSRF-TOKEN=")) {
          String prefix = "CSRF-TOKEN=";
          // The CSRF and XSRF tokens keep only the value after the name, because they are sent as
          // header values.
          csrfToken = cookie.substring(prefix.length());
          // Only the cookie name is logged, never its value.
          BLIB.DBG_DEBUG.log(logger, prefix);
        }
        else if (cookie.startsWith("XSRF-TOKEN=")) {
          String prefix = "XSRF-TOKEN=";
          xsrfToken = cookie.substring(prefix.length());
          BLIB.DBG_DEBUG.log(logger, prefix);
        }
        else if (cookie.startsWith("rack.session=")) {
          // The whole "rack.session=..." pair is kept, because it is sent back as a Cookie header
          // as it is.
          rackSession = cookie;
          BLIB.DBG_DEBUG.log(logger, "rack.session=");
        }
      }
    }
  }

  /**
   * Configure the request cookies.
   * <p>
   * Adds the OAuth 2.0 access token, rack session, XSRF token, CSRF token,
   * and request cookies to the connection headers.
   *
   * @param connection The connection object.
   * @param forceNewAccessToken Passed to the authenticator when getting the access token.
   * @throws MIRException
   */
  private void configureCookies(HttpURLConnection connection, boolean forceNewAccessToken) throws MIRException {
    // OAuth2 bearer token.
    String accessToken = authenticator.getAccessToken(forceNewAccessToken);
    if (accessToken != null) {
      connection.setRequestProperty("Authorization", "token " + accessToken);
    }
    // session
    if (rackSession != null) {
      connection.setRequestProperty("Authorization", "token " + rackSession);
    }
    // XSRF
    if (xsrfToken != null) {
      connection.setRequestProperty("XSRF-TOKEN", xsrfToken);
    }
    // CSRF
    if (csrfToken != null) {
      connection.setRequestProperty("X-CSRF-Token", csrfToken);
    }
    // rack session
    if (rackSession != null) {
      connection.setRequestProperty("Cookie", rackSession);
    }
    // cookies
    if (cookies != null) {
      // Added rather than set, so the rack.session Cookie header set above is kept and both values
      // are sent.
      connection.addRequestProperty("Cookie", cookies);
    }
  }


  /**
   * Parse a temporarily saved JSON object returned from a request to the REST
   * service.
   *
   * @param file The file to read the JSON object from.
   * @param strUrl The server URL.
   * @return The JSON object.
   * @throws MIRException
   */
  public static JSONObject parseJsonObjectTemporaryFile (File file, String strUrl) throws MIRException {

    JSONObject object = null;

    // A missing or empty file, or a top-level value that is not an object, gives null instead of
    // an exception. Only unreadable or malformed content throws.
    if ((file.exists()) && (file.length() > 0)) {
      JSONParser parser = new JSONParser();
      FileInputStream in = null;
      InputStreamReader reader = null;
      Object obj = null;
      try {
        in = new FileInputStream(file);
        reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        obj = parser.parse(reader);
        if (obj instanceof JSONObject) {
          object = (JSONObject) obj;
        }
      }
      catch (IOException | ParseException ex) {
        throw new MIRException(MBI_LOOK.ERROR_PARSING_RESPONSE_FROM_URL.getMessage (strUrl, ex.getMessage()), ex);
      }
      finally {
        if (reader != null) {
          try {
            reader.close();
          }
          catch (IOException ex) {
            // Ignore.
          }
        }
        if (in != null) {
          try {
            in.close();
          }
          catch (IOException ex) {
            // Ignore.
          }
        }
      }
    }
    return object;
  }

  /**
   * Parse a temporarily saved JSON array returned from a request to the REST
   * service.
   *
   * @param file The file to read the JSON array from.
   * @param strUrl The server URL.
   * @return The JSON array.
   * @throws MIRException
   */
  public static JSONArray parseJsonArrayTemporaryFile (File file, String strUrl) throws MIRException {

    JSONArray array = null;

    // A missing or empty file, or a top-level value that is not an array, gives null instead of an
    // exception. Only unreadable or malformed content throws.
    if ((file.exists()) && (file.length() > 0)) {
      JSONParser parser = new JSONParser();
      FileInputStream in = null;
      InputStreamReader reader = null;
      Object obj = null;
      try {
        in = new FileInputStream(file);
        reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        obj = parser.parse(reader);
        if (obj instanceof JSONArray) {
          array = (JSONArray) obj;
        }
      }
      catch (IOException | ParseException ex) {
        throw new MIRException(MBI_LOOK.ERROR_PARSING_RESPONSE_FROM_URL.getMessage (strUrl, ex.getMessage()), ex);
      }
      finally {
        if (reader != null) {
          try {
            reader.close();
          }
          catch (IOException ex) {
            // Ignore.
          }
        }
        if (in != null) {
          try {
            in.close();
          }
          catch (IOException ex) {
            // Ignore.
          }
        }
      }
    }
    return array;
  }

  /**
   * Execute the REST request.
   *
   * @param connection The connection object.
   * @param strUrl The REST service URL.
   * @param method The request method.
   * @param file The file object to save the response content to.
   * @param input The content input string.
   * @throws MIRException
   */
  private void executeRequest(HttpURLConnection connection, String strUrl, String method, File file, String input) throws MIRException {
    String message, text;
    OutputStream output;
    int responseCode;
    InputStream errorStream;

    try {
      connection.setDoOutput(true);
      connection.setDoInput(true);
      connection.setRequestMethod(method);
      connection.setRequestProperty("Accept-Charset", charset);


      // A body is written only when one is given. GET, DELETE and the bodiless login POST send
      // nothing.
      if (input != null && !input.isEmpty()) {
        output = connection.getOutputStream();

        output.write(input.getBytes(FileUtil.UTF8));

        output.flush();
      }

      // Get the response code.
      responseCode = connection.getResponseCode();

      Map<String, List<String>> headerFields = connection.getHeaderFields();
      
      // Only 200 and 204 count as success. Any other code throws with the server's error body, and
      // the response file is left unwritten by this call.
      if ((responseCode == HttpURLConnection.HTTP_OK) || (responseCode == HttpURLConnection.HTTP_NO_CONTENT)) {
        
        RestUtil.downloadFile (connection.getInputStream(), file);

        // Parse any cookies.
        if (headerFields != null) {
          parseCookies(headerFields);
        }
      }
      else {
        String httpMessage = connection.getResponseMessage();

        // Get the response content.
        text = "";
        errorStream = connection.getErrorStream();
        if (errorStream != null) {
          text = RestUtil.readStream(errorStream, charset);
        }

        message = MBI_LOOK.ERROR_CONNECTING_TO_URL.getMessage(sanitize(strUrl), String.valueOf(responseCode),
                httpMessage + ": " + text);
        throw new MIRException(message);
      }

    }
    catch (IOException ex) {
      message = MBI_LOOK.ERROR_CONNECTING_TO_URL.getMessage(sanitize(strUrl), "", ex.getMessage());
      throw new MIRException(message, ex);
    }
    finally {
      // Every path disconnects the connection, so a connection serves exactly one request and each
      // call opens a new one.
      if (connection != null) {
        connection.disconnect();
      }
    }
  }


  /**
   * Execute the GET REST request.
   *
   * @param connection The connection object.
   * @param strUrl The REST service URL.
   * @param file The file to save the response content to.
   * @throws MIRException
   */
  private void executeGetRequest(HttpURLConnection connection, String strUrl, File file) throws MIRException {
    executeRequest(connection, strUrl, GET, file, null);
  }

  /**
   * Execute the POST REST request.
   *
   * @param connection The connection object.
   * @param strUrl The REST service URL.
   * @param file The file to save the response content to.
   * @param input The content.
   * @throws MIRException
   */
  private void executePostRequest(HttpURLConnection connection, String strUrl, File file, String input) throws MIRException {
    executeRequest(connection, strUrl, POST, file, input);
  }

  /**
   * Execute the DELETE REST request.
   *
   * @param connection The connection object.
   * @param strUrl The REST service URL.
   * @param file The file to save the response content to.
   * @throws MIRException
   */
  private void executeDeleteRequest(HttpURLConnection connection, String strUrl, File file) throws MIRException {
    executeRequest(connection, strUrl, DELETE, file, null);
  }


  /**
   * Checks the file availability.
   * 
   * @param file The file to check.
   * @return True if the file exists and is not empty.
   */
  private boolean isAvailable (File file)
  {
    // An empty file counts as unavailable, so a zero-length stored response triggers a new request
    // instead of being parsed.
    boolean flag;
    
    boolean exists = file.exists();
    long size = file.length();
    
    flag = exists && (size > 0);
    
    return flag;
  }
  
 
  /**
   * Authentication request.
   *
   * @param clientId The OAuth 2.0 client identifier. This corresponds to the
   * API client Id.
   * @param secret The OAuth 2.0 client secret. This corresponds to the API
   * secret.
   * @param attempt The attempt number, appended to the storage file name when 1 or more.
   * @return The access token, or null if none was parsed.
   * @throws MIRException
   */
  public AccessToken login(String clientId, String secret, int attempt) throws MIRException {
    AccessToken accToken = null;
    JSONObject object;

    String relativePath = ENDPOINT_LOGIN;
    String path = prepareUrl(relativePath);
    path += "?client_id=" + encodeUrlParameter(clientId);
    path += "&client_secret=" + encodeUrlParameter(secret);
  
    String filename = relativePath;
    // Each retry gets its own storage file, for example attempt 2 uses "/login_2", while attempt 0
    // keeps "/login". A response stored by one attempt is therefore never replayed for another.
    if (attempt >= 1) {
      filename += "_" + Integer.valueOf(attempt).toString();
    }

    File file = getLocalStorageFile(filename, "Login", ".json");
    
    // A stored, non-empty response is replayed with no request sent. A live login runs only when
    // the storage is writable. Otherwise a missing file makes the parse return null, and so does
    // this method.
    if (!isAvailable(file)) {
      if (fileStorage.isWritable()) {
        // No configureCookies here: login runs before any token exists, so it does not need the
        // authenticator.
        HttpURLConnection hurlConn = openConnection(path);

        hurlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        hurlConn.setRequestProperty("Accept", "application/json");

        executePostRequest(hurlConn, path, file, null);

        // Set only after a live login, so logout sends its DELETE only for a session this client
        // opened itself.
        mustLogout = true;
      }
    }
    
    object = parseJsonObjectTemporaryFile (file, path);

    if (object != null) {


      // Parse the results.
      accToken = new AccessToken( object);
    }
    return accToken;
  }


  /**
   * Deauthenticate the API session.
   *
   * @return The response content.
   * @throws MIRException
   */
  public String logout() throws MIRException {
    String relativePath = ENDPOINT_LOGOUT;
    String path = prepareUrl(relativePath);

    File file = getLocalStorageFile(relativePath, "Logout", ".json");
    
    // A stored logout response is replayed with no request sent. If there is none, a DELETE is
    // sent only when this client logged in live.
    if (!isAvailable(file)) {

      // Checking if any work to perform.
      if (mustLogout) {
        HttpURLConnection hurlConn = openConnection(path);

        // Set the request content types.
        hurlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        hurlConn.setRequestProperty("Accept", "application/json");

        // Passes false where the data requests pass true, so logout goes with the access token as
        // the authenticator hands it out for that flag.
        configureCookies(hurlConn, false);

        executeDeleteRequest(hurlConn, path, file);
      }
    }
    return FileUtil.readContent (file, FileUtil.UTF8);
  }


  /**
   * Get the API version.
   *
   * @return The ApiVersion object.
   * @throws MIRException
   */
  public ApiVersion getVersion() throws MIRException {
    JSONObject object;

    String relativePath = ENDPOINT_VERSIONS;

    final String filename = ENDPOINT_VERSIONS;
    
    String url = prepareUrl(relativePath);

    File file = getLocalStorageFile(filename, "Versions", ".json");
    
    if (!isAvailable(file)) {

      HttpURLConnection request = openConnection(url);
      request.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      // Passes true as forceNewAccessToken, as every data request in this class does.
      configureCookies(request, true);
      executeGetRequest(request, url, file);
    }

    // Parse the results.
    object = parseJsonObjectTemporaryFile (file, url);

    ApiVersion apiVersion = new ApiVersion();
    apiVersion.parse(object);
    return apiVersion;
  }


  /**
   * Get the dialect information.
   *
   * @return The connection dialects.
   * @throws MIRException
   */
  public List<DialectInfo> getConnectionDialects() throws MIRException {

    String relativePath = ENDPOINT_DIALECTS;
    String filename = ENDPOINT_DIALECTS;

    return getObjects(prepareUrl(relativePath), getLocalStorageFile(filename, "Dialects", ".json"), DialectInfo.class);
  }


  /**
   * Get the database connections.
   *
   * @return The connections.
   * @throws MIRException
   */
  public List<DBConnection> getConnections() throws MIRException {

    String relativePath = ENDPOINT_CONNECTIONS;
    String filename = ENDPOINT_CONNECTIONS;

    return getObjects(prepareUrl(relativePath), getLocalStorageFile(filename, "Connections", ".json"), DBConnection.class);
  }


  /**
   * Get the dashboards.
   *
   * @return The dashboards.
   * @throws MIRException
   */
  public List<DashboardBase> getDashboards() throws MIRException {

    String relativePath = ENDPOINT_DASHBOARDS;
    String filename = ENDPOINT_DASHBOARDS;

    return getObjects(prepareUrl(relativePath), getLocalStorageFile(filename, "Dashboards", ".json"), DashboardBase.class);
  }


  /**
   * Get a dashboard.
   *
   * @param id The dashboard identifier.
   * @return The dashboard object.
   * @throws MIRException
   */
  public Dashboard getDashboard (String id) throws MIRException {

    // The encoded id goes into both the URL path and the storage file name, so a stored file must
    // use the encoded form.
    String relativePath = String.format (ENDPOINT_DASHBOARD, encodeUrlParameter(id));
    String filename = relativePath;

    return getObject(prepareUrl(relativePath), getLocalStorageFile(filename, "Dashboard", ".json"), Dashboard.class);
  }


  /**
   * Get the dashboard layouts.
   *
   * @param dashboardId The dashboard identifier.
   * @return The dashboard layouts.
   * @throws MIRException
   */
  public List<DashboardLayout> getDashboardLayouts (String dashboardId) throws MIRException {

    String relativePath = String.format (ENDPOINT_DASHBOARD_LAYOUTS, encodeUrlParameter(dashboardId));
    String filename = relativePath;

    return getObjects(prepareUrl(relativePath), getLocalStorageFile(filename, "DashboardLayouts", ".json"), DashboardLayout.class);
  }

/**
   * Create a dashboard layout.
   *
   * @param input The request content.
   * @throws MIRException
   */
  public void createDashboardLayout (final String input) throws MIRException {

    // Unlike the GET methods, this never checks storage first. Every call posts the layout and
    // overwrites the stored response.
    final String relativePath = ENDPOINT_CREATE_DASHBOARD_LAYOUT;
    final String filename = ENDPOINT_CREATE_DASHBOARD_LAYOUT;

    final String path = prepareUrl(relativePath);

    final File file = getLocalStorageFile(filename, "CreateDashboardLayouts", ".json");

    final HttpURLConnection hurlConn = openConnection(path);

    hurlConn.setRequestProperty ("Content-Type", "application/x-www-form-urlencoded");
    hurlConn.setRequestProperty ("Accept", "application/json");

    configureCookies(hurlConn, true);

    executePostRequest(hurlConn, path, file, input);
    // The response is read but not returned.
    FileUtil.readContent (file, FileUtil.UTF8);
  }

  /**
   * Get a query.
   *
   * @param id The query identifier.
   * @return The query.
   * @throws MIRException
   */
  public Query getQuery (String id) throws MIRException {

    String relativePath = String.format (ENDPOINT_QUERY, encodeUrlParameter(id));
    String filename = relativePath;

    return getObject(prepareUrl(relativePath), getLocalStorageFile(filename, "Query", ".json"), Query.class);
  }


  /**
   * Get the query result SQL text.
   *
   * @param id The query identifier.
   * @return The query result SQL text.
   * @throws MIRException
   */
  public String getQuerySQL (String id) throws MIRException {

    String relativePath = String.format (ENDPOINT_QUERYSQL, encodeUrlParameter(id));
    String filename = relativePath;

    String path = prepareUrl(relativePath);
    File file = getLocalStorageFile(filename, "QuerySQL", ".json");
    
    String text = null;

    // A stored, non-empty response is returned as it is. Only when there is none is the SQL
    // fetched and stored.
    if (!isAvailable(file)) {

      HttpURLConnection hurlConn = openConnection(path);

      hurlConn.setRequestProperty ("Content-Type", "application/json");
      hurlConn.setRequestProperty ("Accept", "application/json");

      configureCookies(hurlConn, true);

      executeGetRequest(hurlConn, path, file);
    }
  
    text = FileUtil.readContent (file, FileUtil.UTF8);
    
    return text;
  }

  /**
   * Get the LOOKML models.
   *
   * @return The LOOKML models.
   * @throws MIRException
   */
  public List<LookmlModel> getModels() throws MIRException {

    String relativePath = ENDPOINT_MODELS;
    String filename = ENDPOINT_MODELS;

    return getObjects(prepareUrl(relativePath), getLocalStorageFile(filename, "Models", ".json"), LookmlModel.class);
  }


  /**
   * Get a model.
   *
   * @param id The model name.
   * @return The LOOKML model.
   * @throws MIRException
   */
  public LookmlModel getModel (String id) throws MIRException {

    String relativePath = String.format (ENDPOINT_MODEL, encodeUrlParameter(id));
    String filename = relativePath;

    return getObject(prepareUrl(relativePath), getLocalStorageFile(filename, "Model", ".json"), LookmlModel.class);
  }


  /**
   * Get a model explore.
   *
   * @param modelName The model name.
   * @param exploreName The explore name.
   * @return The LOOKML model explore.
   * @throws MIRException
   */
  public LookmlModelExplore getModelExplore (String modelName, String exploreName) throws MIRException {

    String relativePath = String.format (ENDPOINT_MODELEXPLORE, encodeUrlParameter(modelName), encodeUrlParameter(exploreName));
    String filename = relativePath;

    return getObject(prepareUrl(relativePath), getLocalStorageFile(filename, "ModelExplore", ".json"), LookmlModelExplore.class);
  }

 /**
   * Get the model derived tables graph, in the dot format.
   *
   * @param modelName The model name.
   * @return The dependency graph.
   * @throws MIRException
   */
  public DependencyGraph getModelDerivedTables (String modelName) throws MIRException {

    String relativePath = String.format (ENDPOINT_MODELDERIVEDTABLES, encodeUrlParameter(modelName));

    // The query string is part of relativePath, so the storage name carries "?format=dot" too. For
    // example "/derived_table/graph/model/m?format=dot".
    relativePath = relativePath + "?format=" + encodeUrlParameter ("dot");

    String filename = relativePath;

    return getObject(prepareUrl(relativePath), getLocalStorageFile(filename, "DerivedTables", ".json"), DependencyGraph.class);
  }

  /**
   * Get the Looks.
   *
   * @return The Looks.
   * @throws MIRException
   */
  public List<Look> getLooks() throws MIRException {

    String relativePath = ENDPOINT_LOOKS;
    String filename = ENDPOINT_LOOKS;

    return getObjects(prepareUrl(relativePath), getLocalStorageFile(filename, "Looks", ".json"), Look.class);
  }


  /**
   * Get a Look.
   *
   * @param id The Look identifier.
   * @return The Look.
   * @throws MIRException
   */
  public LookWithQuery getLook (String id) throws MIRException {

    String relativePath = String.format (ENDPOINT_LOOK, encodeUrlParameter(id));
    String filename = relativePath;

    return getObject(prepareUrl(relativePath), getLocalStorageFile(filename, "Look", ".json"), LookWithQuery.class);
  }

  /**
   * Get an array of objects, downloading it to the file if not available yet.
   *
   * @param path The request URL.
   * @param file The storage file.
   * @param cls The object class.
   * @return List of objects.
   * @throws MIRException
   */
  private <T extends LookerBaseObject> List<T> getObjects (String path, File file, Class<T> cls) throws MIRException {
    JSONArray array = null;

    // Storage first: a stored, non-empty response is parsed with no request sent. Otherwise the
    // response is downloaded into the same file and then parsed from it.
    if (!isAvailable(file)) {

      HttpURLConnection hurlConn = openConnection(path);

      hurlConn.setRequestProperty ("Content-Type", "application/json");
      hurlConn.setRequestProperty ("Accept", "application/json");

      configureCookies(hurlConn, true);

      executeGetRequest(hurlConn, path, file);
    }

    // Parse the results.
    array = parseJsonArrayTemporaryFile (file, path);

    List<T> list = new ArrayList<T>();
    LookerBaseObject.parseArray(array, list, cls);
    return list;
  }


    /**
   * Get a single object, downloading it to the file if not available yet.
   *
   * @param path The request URL.
   * @param file The storage file.
   * @param cls The object class.
   * @return The object.
   * @throws MIRException
   */
  private <T extends LookerBaseObject> T getObject (String path,  File file, Class<T> cls) throws MIRException {

    JSONObject object = null;
    // Storage first: a stored, non-empty response is parsed with no request sent. Otherwise the
    // response is downloaded into the same file and then parsed from it.
    if (!isAvailable(file)) {

      HttpURLConnection hurlConn = openConnection(path);

      hurlConn.setRequestProperty ("Content-Type", "application/json");
      hurlConn.setRequestProperty ("Accept", "application/json");

      configureCookies(hurlConn, true);

      executeGetRequest(hurlConn, path, file);
    }

    object = parseJsonObjectTemporaryFile (file, path);
    
    // Parse the results.
    return LookerBaseObject.parseObject(object, cls);
  }


  /**
   * Get the users.
   *
   * @return The users.
   * @throws MIRException
   */
  public List<User> getUsers() throws MIRException {

    String relativePath = ENDPOINT_USERS;
    String filename = ENDPOINT_USERS;

    return getObjects(prepareUrl(relativePath), getLocalStorageFile(filename, "Users", ".json"), User.class);
  }


  /**
   * Get the current user.
   *
   * @return The user object.
   * @throws MIRException
   */
  public User getCurrentUser () throws MIRException {

    String relativePath = ENDPOINT_CURRENT_USER;
    String filename = ENDPOINT_CURRENT_USER;

    return getObject (prepareUrl(relativePath), getLocalStorageFile(filename, "CurrentUser", ".json"), User.class);
  }


  /**
   * Get the projects.
   *
   * @return The projects.
   * @throws MIRException
   */
  public List<Project> getProjects() throws MIRException {

    String relativePath = ENDPOINT_PROJECTS;
    String filename = ENDPOINT_PROJECTS;

    return getObjects(prepareUrl(relativePath), getLocalStorageFile(filename, "Projects", ".json"), Project.class);
  }

  
  /**
   * Get the current project workspace.
   *
   * @param id The project identifier.
   * @return The ProjectWorkspace object.
   * @throws MIRException
   */
  public ProjectWorkspace getProjectWorkspace (String id) throws MIRException {

    String relativePath = String.format (ENDPOINT_PROJECT_WORKSPACE, encodeUrlParameter(id));
    String filename = relativePath;

    return getObject(prepareUrl(relativePath), getLocalStorageFile(filename, "ProjectWorkspace", ".json"), ProjectWorkspace.class);
  }


  /**
   * Get the project files.
   *
   * @param projectId The project identifier.
   * @return The files.
   * @throws MIRException
   */
  public List<ProjectFile> getProjectFiles (String projectId) throws MIRException {

    String relativePath = String.format (ENDPOINT_PROJECT_FILES, encodeUrlParameter(projectId));
    String filename = relativePath;

    return getObjects(prepareUrl(relativePath), getLocalStorageFile(filename, "ProjectFiles", ".json"), ProjectFile.class);
  }

  
  /**
   * Get the project manifest.
   *
   * @param id The project identifier.
   * @return The manifest object.
   * @throws MIRException
   */
  public ProjectManifest getProjectManifest (String id) throws MIRException {

    String relativePath = String.format (ENDPOINT_PROJECT_MANIFEST, encodeUrlParameter(id));
    String filename = relativePath;

    return getObject(prepareUrl(relativePath), getLocalStorageFile(filename, "ProjectManifest", ".json"), ProjectManifest.class);
  }


  /**
   * Get the folders (spaces before API 4.0).
   *
   * @return The folders.
   * @throws MIRException
   */
  public List<FolderBase> getFolders() throws MIRException {

    String relativePath;
    String fileKind;

    // API 4.0 and later uses "/folders", and earlier versions such as 3.1 use "/spaces". The
    // storage name follows the chosen endpoint, so a response stored under one name is not read
    // for the other.
    if (apiVersion.compareTo(VERSION_40) >= 0) {
      relativePath = ENDPOINT_FOLDERS;
      fileKind = "Folders";
    }
    else {
      relativePath = ENDPOINT_SPACES;
      fileKind = "Spaces";
    }

    return getObjects(prepareUrl(relativePath), getLocalStorageFile(relativePath, fileKind, ".json"), FolderBase.class);
  }


  /**
   * Get the folder (space before API 4.0).
   *
   * @param folderId The folder identifier.
   * @return The folder.
   * @throws MIRException
   */
  public Folder getFolder(String folderId) throws MIRException {
       
    String relativePath;
    String fileKind;

    // API 4.0 and later uses "/folders/{id}", and earlier versions use "/spaces/{id}". The storage
    // file name follows the same choice.
    if (apiVersion.compareTo(VERSION_40) >= 0) {
      relativePath = String.format(ENDPOINT_FOLDER, encodeUrlParameter(folderId));
      fileKind = "Folder";
    } else {
      relativePath = String.format(ENDPOINT_SPACE, encodeUrlParameter(folderId));
      fileKind = "Space"; 
    }
    
    return getObject(prepareUrl(relativePath), getLocalStorageFile(relativePath, fileKind, ".json"), Folder.class);
  }


  /**
   * Every identifier put into an endpoint path passes through here. The encoded form is also what
   * storage file names contain.
   */
  private static String encodeUrlParameter(String parameter) {
    return RestUtil.encodeUrlParameter(parameter);
  }
}
