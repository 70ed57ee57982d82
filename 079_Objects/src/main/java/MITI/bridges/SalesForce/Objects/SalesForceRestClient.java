package MITI.bridges.SalesForce.Objects;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRSalesForceObjects.MBC_SLFS;
import MITI.util.rest.RestUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Helper class for implementation of various Force.com REST API methods.
 */
public class SalesForceRestClient {

    /**
     * Token endpoint path, relative to the instance URL. send joins it to the base with "/".
     */
    protected static final String SALESFORCE_SERVICE = "services/oauth2/token";
    /**
     * Base URL of the instance. Every request path is appended to it after a "/".
     */
    protected String imvUrl;

    /**
     * Encapsulation HTTP header
     */
    public static class Header {
        protected String name;
        protected String value;

        public Header(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public SalesForceRestClient(String imvUrl) {
        this.imvUrl = imvUrl;
    }

    /**
     * Reads the whole stream as UTF-8 and closes it. A null stream, as getErrorStream gives when
     * there is no error body, appends nothing.
     */
    private void readStream(StringBuilder response, InputStream istream) throws IOException {
        if (istream != null) {
            response.append(RestUtil.readStream(istream, "UTF-8"));
            istream.close();
        }
    }

    private String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }

    /**
     * Sends one request and returns the response body, or "" when the body cannot be read. HTTP
     * failures are logged, not thrown; only a non-HTTP connection throws MIRException. A null
     * headers, params, headResponse, errorResponse or log skips that part.
     */
    private String send(String method, String path, Header[] headers, RestUtil.Parameter[] params, Map<String, String> headResponse, StringBuilder errorResponse, StringBuilder log) throws IOException, MIRException {
        URL url = new URL(imvUrl + "/" + path);
        URLConnection urlConn = url.openConnection();

        if (log != null)
            log.append(url.toString());

        BLIB.DBG_DEBUG.log("Connecting to: " + url.toString());

        if (urlConn instanceof HttpURLConnection) {

            HttpURLConnection con = (HttpURLConnection) urlConn;
            con.setRequestMethod(method);
            con.setDoInput(true);
            con.setDoOutput(true);
            // Redirects are not followed, so a 302 reaches the caller as is and is accepted below
            // without an error message.
            con.setInstanceFollowRedirects(false);

            // log header
            if (log != null)
                log.append("\nProperties:");
            // Set headers
            if (headers != null && headers.length > 0) {
                for (Header header : headers) {
                    if (log != null)
                        log.append("\n\t" + encode(header.name) + " : " + header.value);
                    // Header names are URL-encoded and values are sent unchanged.
                    con.setRequestProperty(encode(header.name), header.value);
                }
            }
            // log parameter list
            if (log != null)
                log.append("\nParameters:");
            // Write the parameters form-encoded into the request body
            if (params != null && params.length > 0) {
                // The body is written only when there are parameters, form-encoded as name=value
                // pairs. The index keeps the "&" off the first pair, e.g.
                // "grant_type=password&username=u".
                OutputStream output = con.getOutputStream();
                int index = 0;
                for (RestUtil.Parameter param : params) {
                    if (log != null)
                        log.append("\n\t" + encode(param.name) + " : " + param.value);
                    output.write(
                            ((index++ > 0 ? "&" : "") + encode(param.name) + "=" + encode(param.value))
                            .getBytes());
                }
            }
            // This runs after the body is written, because output must be complete before the
            // response is requested.
            con.connect();
            int responseCode = con.getResponseCode();
            String responseMessage = con.getResponseMessage();

            if (log != null)
                log.append("\nResponse code:" + responseCode);
            // log header

            if (log != null)
                log.append("\nResponse header:");
            // Get headers
            if (headResponse != null) {
                headResponse.clear();
                // Several values of one header are joined with commas, e.g. "a,b". The status line
                // has a null key and is stored under "".
                for (Map.Entry<String, List<String>> aap : con.getHeaderFields().entrySet()) {
                    String value = new String("");
                    String key = aap.getKey();
                    for (String v : aap.getValue()) {
                        value += (value.isEmpty() ? "" : ",") + v;
                    }
                    if (log != null)
                        log.append("\n\t" + ((key != null) ? key : "") + ":" + value);
                    headResponse.put((key != null) ? key : "", value);
                }
            }
            // Get error information
            try {
                InputStream estream = con.getErrorStream();
                StringBuilder response = new StringBuilder();
                readStream(response, estream);
                if (response != null && !response.toString().isEmpty()) {
                    BLIB.DBG_DEBUG.log("Error : '" + response.toString() + "'");
                    if (errorResponse != null) {
                        // errorResponse receives the status message and a newline, not the error
                        // body, which goes only to the debug log.
                        errorResponse.append(responseMessage + "\n");
                        if (log != null)
                            log.append("\nErrors:\n\t" + errorResponse.toString());
                    }
                }
            } catch (Exception e) {
                BLIB.DBG_DEBUG.log("Exception : '" + e.toString() + "'");
            }

            // Codes other than 200 and 302 are reported but do not stop the request. The body is
            // still read and returned.
            if (responseCode != 200 && responseCode != 302) {
                    MBC_SLFS.SLFC_ERR_HTTP_RESPONSE_CODE.log(responseCode);
            }
            StringBuilder response = new StringBuilder();
            // For error codes getInputStream throws. The exception is caught, so the method
            // returns "" instead of failing.
            try {
                InputStream istream = con.getInputStream();
                readStream(response, istream);
            } catch (Exception e) {
                BLIB.DBG_DEBUG.log("Exception : '" + e.toString() + "'");
            }
            return response.toString();
        } else
            throw new MIRException("Wrong URL: " + imvUrl.toString());
    }

    /**
     * Performs login from a Connected App
     *
     * @param clientId     - connected app consumer key
     * @param clientSecret - connected app consumer secret
     * @param username     - IMV user name
     * @param password     - IMV user password
     * @return response body of the token request
     * @throws IOException
     * @throws MIRException
     * @throws UnsupportedEncodingException
     */
    public String login(String clientId, String clientSecret, String username, String password) throws IOException, MIRException {
        MBC_SLFS.SLFC_RETRIEVING_ACCESS_TOKEN.log("OAuth 2.0 Username-Password Flow");
        RestUtil.Parameter params[] = {
                new RestUtil.Parameter("grant_type", "password"),
                new RestUtil.Parameter("username", username),
                new RestUtil.Parameter("password", password),
                new RestUtil.Parameter("client_id", clientId),
                new RestUtil.Parameter("client_secret", clientSecret),
        };
        Map<String, String> headers = new TreeMap<String, String>();
        StringBuilder error = new StringBuilder();
        // Response headers and errors are collected but not parsed. The caller gets the raw token
        // response body.
        String response = send("POST", SALESFORCE_SERVICE, null, params, headers, error, null);

        if (error.length() != 0) {
            BLIB.DBG_DEBUG.log("REST request error: '" + error + "'");
        }

        return response;
    }

    /**
     * Performs login from a Connected App
     *
     * @param clientId       - connected app consumer key
     * @param clientSecret   - connected app consumer secret
     * @return response body of the token request
     * @throws IOException
     * @throws MIRException
     * @throws UnsupportedEncodingException
     */
    public String login(String clientId, String clientSecret) throws IOException, MIRException {
        MBC_SLFS.SLFC_RETRIEVING_ACCESS_TOKEN.log("OAuth 2.0 Client Credentials Flow");
        RestUtil.Parameter params[] = {
                new RestUtil.Parameter("grant_type", "client_credentials"),
                new RestUtil.Parameter("client_id", clientId),
                new RestUtil.Parameter("client_secret", clientSecret)
        };
        Map<String, String> headers = new TreeMap<String, String>();
        StringBuilder error = new StringBuilder();
        // Same request shape as the password flow, with only the client credentials in the body.
        String response = send("POST", SALESFORCE_SERVICE, null, params, headers, error, null);
        if (error.length() != 0) {
            BLIB.DBG_DEBUG.log("REST request error: '" + error + "'");
        }
        return response;
    }

    /**
     * Performs login from a Connected App
     *
     * @param assertion       - JSON Web Token (JWT) as a bearer token for Server-to-Server Integration
     * @return response body of the token request
     * @throws IOException
     * @throws MIRException
     * @throws UnsupportedEncodingException
     */
    public String login(String assertion) throws IOException, MIRException {
        MBC_SLFS.SLFC_RETRIEVING_ACCESS_TOKEN.log("OAuth 2.0 JWT Bearer Flow for Server-to-Server Integration");
        // Only this flow sets explicit Host and Content-Type headers. The other flows send none.
        Header header[] = {
                new Header("Host", "login.example.com"),
                new Header("Content-Type", "application/x-www-form-urlencoded") };
        RestUtil.Parameter params[] = {
                new RestUtil.Parameter("grant_type", "urn:ietf:params:oauth:grant-type:jwt-bearer"),
                new RestUtil.Parameter("assertion", assertion)
        };
        Map<String, String> headers = new TreeMap<String, String>();
        StringBuilder error = new StringBuilder();
        String response = send("POST", SALESFORCE_SERVICE, header, params, headers, error, new StringBuilder());

        if (error.length() != 0) {
            BLIB.DBG_DEBUG.log("REST request error: '" + error + "'");
        }

        return response;
    }

    /**
     * Retrieve a list of API versions
     */
    public String getApiVersions() throws IOException, MIRException {
        // Sent without an Authorization header.
        String response = send("GET", "/services/data/", null, null, null, null, null);
        return response;
    }

    /**
     * Retrieve a list of available objects for your organization and information about the metadata for each object.
     *
     * @param version        ApiVersion object
     * @param access_token   value of session ID or OAuth token
     * @param log buffer for REST API operation
     * @return response body with the list of objects
     * @throws IOException  exception in REST API
     * @throws MIRException exception in service
     */
    public String getObjects(ApiVersion version, String access_token, StringBuilder log) throws IOException, MIRException {
        Header header[] = { new Header("Authorization", "Bearer " + access_token) };
        // The path is the version URL plus "/sobjects", authorized with the bearer token.
        String response = send("GET", version.getUrl() + "/sobjects", header, null, null, null, log);
        return response;
    }

    /**
     * Read descriptios for SOQL objects
     */

    public String soqlDescriptions(ApiVersion version, String object, String access_token) throws Exception {
        StringBuilder errorLog = new StringBuilder();
        StringBuilder log = new StringBuilder();
        Header header[] = { new Header("Authorization", "Bearer " + access_token) };
        // Strip the custom object suffix
        if (object.endsWith("__c"))
            object = object.substring(0, object.length() - "__c".length());
        // Spaces in the query text are already written as "+". The object name is placed inside
        // the quotes unencoded. Errors and the trace go into local buffers only.
        String response = send("GET",
                version.getUrl() + String.format("/tooling/query/?q=" +
                        "SELECT+DeveloperName,Description,+(SELECT+DeveloperName,Description+FROM+Fields)+FROM+EntityDefinition+WHERE+DeveloperName='%s'", object),
                header, null, null, errorLog, log);
        return response;
    }

    /**
     * Completely describes the individual metadata at all levels for the specified object.
     *
     * @param version      ApiVersion object
     * @param object       name of the object to describe
     * @param access_token value of session ID or OAuth token
     * @param log buffer for REST API operation
     * @return response body with the object description
     * @throws IOException
     * @throws MIRException
     */
    public String describeObject(ApiVersion version, String object, String access_token, StringBuilder log) throws IOException, MIRException {
        Header header[] = { new Header("Authorization", "Bearer " + access_token) };
        // The object name is placed into the path as given.
        String response = send("GET", version.getUrl() + "/sobjects/" + object + "/describe", header, null, null, null, log);
        return response;
    }

    /**
     * Executes a SOQL query.
     *
     * @param version      ApiVersion object
     * @param soql         query text to run
     * @param access_token value of session ID or OAuth token
     * @param log          buffer for REST API operation
     */
    public String query(ApiVersion version, String soql, String access_token, StringBuilder log) throws IOException, MIRException {
        Header header[] = { new Header("Authorization", "Bearer " + access_token) };

        // The query text is appended unencoded, so the caller must pass it already in URL form.
        String response = send("GET", version.getUrl() + "/query?q=" + soql, header, null, null, null, log);
        return response;
    }

    /**
     * Retrieve information for a page layout by given URL for the REST base URL
     *
     * @param url          URL for page layout
     * @param access_token value of session ID or OAuth token
     * @param log          buffer for REST API operation
     * @return response body with the layout information
     * @throws IOException
     * @throws MIRException
     */
    public String queryCompactLayout(String url, String access_token, StringBuilder log) throws IOException, MIRException {
        // url is a path relative to the instance URL and is joined to it after a "/".
        String response = send("GET", url, new Header[] { new Header("Authorization", "Bearer " + access_token) }, null, null, null, log);
        return response;
    }
} // SalesForceRestClient
