/*
 * Fetches Key Vault secrets and copies Blob Storage objects to a local directory through Azure
 * REST calls. Each entry point first gets a bearer token in one of three ways: the OAuth2
 * client-credentials grant when an app secret is given, the instance metadata endpoint otherwise,
 * or a token string the caller supplies. That token goes into the Authorization header of every
 * later request. For storage, ObjectUrl splits the source URL into account, DNS suffix, container
 * and path, and downloadStorageObjects pages through listStorageObjects using a shared
 * StringBuilder marker, passing each listed blob to downloadObject. Token JSON is parsed with
 * Gson, and its expiry is turned into an absolute millisecond deadline stored in the returned
 * token.
 */
package MITI.CloudIdentity;

import MITI.bridges.cloudidentity.CloudIdentityToken;
import MITI.messages.CloudIdentity.CLOUDID;
import MITI.util.XmlUtil;
import MITI.util.file.FileUtil;
import MITI.util.net.HttpMessage;
import MITI.util.net.HttpUtil;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AzureCloudIdentity extends CloudProvider {
    // MDI - Managed Identity
    // Azure Instance Metadata Service (Managed Identity)

    public static final String AZURE_VAUT_URL = "https://%s.vault.azure.net";
    public static final String AZURE_SECRET_URL_ELEMENT = "secrets";
    /**
     * Key Vault REST API version; AZURE_KEY_VAULT_API_VERSION_PARAMETER_DEFAULT turns it into the
     * query fragment "api-version=7.4".
     */
    static final String AZURE_KEY_VAULT_API_VERSION_DEFAULT = "7.4";

    /**
     * A map without APP_SECRET yields null here, which makes getAzureSecretByRest take the managed
     * identity path instead of the client-credentials grant.
     */
    @Override
    public String getSecret(String webServiceUrl, Map<CloudProviderOption, String> parameters) throws IOException,
            GeneralSecurityException {

        return getAzureSecretByRest(parameters.get(CloudProviderOption.TENANT_ID), //
                parameters.get(CloudProviderOption.APP_ID), //
                parameters.get(CloudProviderOption.APP_SECRET), //
                webServiceUrl);
    }

    @Override
    public String getSecret(String webServiceUrl, String accessToken) throws IOException, GeneralSecurityException {
        // The raw token string is wrapped so getAzureSecretByRest can read it back as the
        // ACCESS_TOKEN credential; no token request is made.
        return getAzureSecretByRest(webServiceUrl, new CloudIdentityToken(accessToken));
    }

    @Override
    public String getSecret(String webServiceUrl) throws IOException, GeneralSecurityException {
        // With every credential null, the token always comes from the metadata endpoint with an
        // empty client id.
        return getAzureSecretByRest(null, null, null, webServiceUrl);
    }

    static final String AZURE_KEY_VAULT_API_VERSION_PARAMETER_DEFAULT = String.format("api-version=%s",
            AZURE_KEY_VAULT_API_VERSION_DEFAULT);

    /**
     * The first %s takes the resource with "/.default" removed and the second takes the client id;
     * an empty client id leaves "client_id=" with no value in the query.
     */
    public static final String AZURE_IMDS_END_POINT = //
            "http://169.254.169.254/metadata/identity/oauth2/token?"
                    + "api-version=2018-02-01&resource=%s"
                    + "&client_id=%s";

    /**
     * %s is replaced by the tenant id, so each tenant has its own token endpoint.
     */
    public static final String AZURE_OAUTH2_END_POINT = "https://login.microsoftonline.com/%s/oauth2/v2.0/token";
    public static final String AZURE_SCOPE_DEFAULT_SUFFIX = "default";
    public static final String AZURE_OAUTH2_GRANT_TYPE = "client_credentials";

    /**
     * These scopes end in "/.default"; getImdsAccessToken strips that suffix, because the metadata
     * endpoint is given a resource rather than a scope.
     */
    public static final String AZURE_RESOURCE_SCOPE_KEY_VAULT = "https://vault.azure.net/.default";
    public static final String AZURE_RESOURCE_SCOPE_STORAGE = "https://storage.azure.com/.default";
    public static final String AZURE_RESOURCE_SCOPE_ANALYSIS = "https://eastus.asazure.windows.net/.default";
    public static final String AZURE_RESOURCE_SCOPE_DATABRICKS = "2ff814a6-3304-4ab8-85cb-cd0e6f879c1d/.default";
    public static final String AZURE_RESOURCE_SCOPE_SQL_DATABASE = "https://database.windows.net/.default";

    public static final String AZURE_OAUTH2_CONTENT_TYPE = "application/x-www-form-urlencoded";

    /**
     * Gson target for the secret response. Only value is returned, and the "" initializer is what
     * callers get when the JSON has no "value" member.
     */
    static class GetSecretValueRespons {

        public String value = "";
        public String id = "";
    }

    /**
     * The token source is chosen by appSecret alone. Non-null means the client-credentials grant
     * with tenantId and appId; null means managed identity, and tenantId and appId are then
     * ignored. Both paths request a Key Vault scoped token.
     */
    public String getAzureSecretByRest(String tenantId, String appId, String appSecret, String webServiceUrl)
            throws IOException, GeneralSecurityException {

        CloudIdentityToken at = null;
        if (appSecret != null) {
            // Client credentials grant flow
            at = getAccessToken(tenantId, appId, appSecret, AZURE_RESOURCE_SCOPE_KEY_VAULT);
        } else {
            // Instance metadata service (managed identity)
            at = getImdsAccessToken(AZURE_RESOURCE_SCOPE_KEY_VAULT, "");
        }

        return getAzureSecretByRest(webServiceUrl, at);
    }

    public String getAzureSecretByRest(String webServiceUrl, CloudIdentityToken token)
            throws IOException, GeneralSecurityException {

        HttpURLConnection huc = HttpUtil.openConnection(new URL(webServiceUrl + "/?" + //
                AZURE_KEY_VAULT_API_VERSION_PARAMETER_DEFAULT //
        ));
        huc.setRequestProperty("www-authenticate", "Bearer");
        huc.setRequestProperty("Authorization", //
                "Bearer " + //
                        token.getCredentials(CloudIdentityToken.Credential.ACCESS_TOKEN));

        // Execute
        String json = HttpUtil.get(huc, HttpUtil.Method.GET, null);

        // Parse
        GetSecretValueRespons gp = new GsonBuilder().create().fromJson(json, GetSecretValueRespons.class);
        // Only the secret text is returned; the id read from the response is dropped.
        return gp.value;
    }

    /**
     * Gson mapping for token JSON. Every field is a String, so numeric expiries are parsed
     * afterwards, and members missing from the response keep "", which the expiry code treats as
     * 0.
     */
    static class AccessTokenRespons {

        @SerializedName("token_type")
        public String token_type = "";
        @SerializedName("expires_in")
        public String expires_in = "";
        @SerializedName("ext_expires_in")
        public String ext_expires_in = "";
        @SerializedName("expires_on")
        public String expires_on = "";
        @SerializedName("not_before")
        public String not_before = "";
        @SerializedName("resource")
        public String resource = "";
        @SerializedName("access_token")
        public String access_token = "";
    }

    /**
     * Always uses the client-credentials grant. The scope is passed through unchanged, e.g. a
     * resource id ending in "/.default".
     */
    @Override
    public CloudIdentityToken getAccessToken(String scope, Map<CloudProviderOption, String> parameters)
            throws IOException, GeneralSecurityException {

        return getAccessToken(parameters.get(CloudProviderOption.TENANT_ID), //
                parameters.get(CloudProviderOption.APP_ID), //
                parameters.get(CloudProviderOption.APP_SECRET), //
                scope);
    }

    /**
     * Posts the form-encoded client_id, grant_type=client_credentials, scope and client_secret to
     * the tenant's v2.0 token endpoint. It returns a token holding ACCESS_TOKEN and EXPIRE, where
     * EXPIRE is the deadline in epoch milliseconds written as a decimal string.
     */
    public static CloudIdentityToken getAccessToken(String tenantId, String appId, String appSecret, String scope)
            throws IOException, GeneralSecurityException {

        // Open connection
        HttpURLConnection huc = HttpUtil.openConnection(new URL(//
                String.format(AZURE_OAUTH2_END_POINT, tenantId)));

        // Add POST parameters (see url-encoded at the request )
        Map<String, String> params = new HashMap<String, String>();
        params.put("client_id", appId);
        params.put("grant_type", AZURE_OAUTH2_GRANT_TYPE);
        params.put("scope", scope);
        params.put("client_secret", appSecret);

        // Execute
        String json = HttpUtil.get(huc, HttpUtil.Method.POST, //
                new HttpMessage(HttpMessage.ContentType.WWW_FORM_URLENCODED, params));

        // Parse
        AccessTokenRespons gp = new GsonBuilder().create().fromJson(json, AccessTokenRespons.class);
        String accessToken = gp.access_token;

        // Return
        int expires_in = gp.expires_in.isEmpty() ? 0 : Integer.parseInt(gp.expires_in);
        int expires_on = gp.expires_on.isEmpty() ? 0 : Integer.parseInt(gp.expires_on);
        // Deadline precedence: expires_on, taken as epoch seconds, times 1000; else now plus
        // expires_in seconds; else now plus one hour. For example, expires_in "3599" with no
        // expires_on gives now + 3,599,000 ms. The 1000L keeps the product in long arithmetic so
        // it cannot overflow int. A non-numeric value makes parseInt throw NumberFormatException.
        Long deadline = expires_on > 0 ? expires_on * 1000L
                : expires_in > 0 ? System.currentTimeMillis() + expires_in * 1000L
                        : System.currentTimeMillis() + 60 * 60 * 1000L;
        return new CloudIdentityToken() //
                .putCredentials(CloudIdentityToken.Credential.ACCESS_TOKEN, accessToken) //
                .putCredentials(CloudIdentityToken.Credential.EXPIRE, Long.toString(deadline));
    }

    /**
     * Managed identity token: a GET to the metadata endpoint with the "Metadata: true" header.
     * resource may be given in scope form or resource form, and the expiry rule is the same as in
     * getAccessToken.
     */
    @Override
    public CloudIdentityToken getImdsAccessToken(String resource, String clientId)
            throws IOException, GeneralSecurityException {

        // Prepare request (the resource is passed without the "/.default" scope suffix)
        if (resource.toLowerCase().endsWith("/.default".toLowerCase())) {
            resource = resource.substring(0, resource.length()
                    - "/.default".length());
        }

        // A null clientId is sent as an empty client_id.
        URL url = new URL(String.format(AZURE_IMDS_END_POINT, resource, //
                clientId != null ? clientId : ""));
        // Open connection
        HttpURLConnection huc = HttpUtil.openConnection(url);
        huc.setRequestProperty("Metadata", "true");
        huc.setRequestMethod("GET");
        CLOUDID.DBG_CLOUD_IDENTITY_BEBUG.log(//
                new Object[] { "URL: '" + url + "'" });

        // Connect (executes)
        String responseMessage = huc.getResponseMessage();
        CLOUDID.DBG_CLOUD_IDENTITY_BEBUG.log(//
                new Object[] { "Azure response message of get IMDS token request: '" + responseMessage//
                        + "'. URL: '" + url + "'" });

        // Read
        InputStream is = huc.getInputStream();
        // Per HttpURLConnection, getInputStream throws an IOException when the status is an HTTP
        // error, so a refused request fails here rather than producing JSON.
        String json = FileUtil.readContent(is, StandardCharsets.UTF_8);

        // Parse
        AccessTokenRespons gp = new GsonBuilder().create().fromJson(json, AccessTokenRespons.class);
        String accessToken = gp.access_token;

        // Return
        int expires_in = gp.expires_in.isEmpty() ? 0 : Integer.parseInt(gp.expires_in);
        int expires_on = gp.expires_on.isEmpty() ? 0 : Integer.parseInt(gp.expires_on);
        // Same deadline precedence as in getAccessToken: expires_on, then expires_in, then one
        // hour from now.
        Long deadline = expires_on > 0 ? expires_on * 1000L
                : expires_in > 0 ? System.currentTimeMillis() + expires_in * 1000L
                        : System.currentTimeMillis() + 60 * 60 * 1000L;
        return new CloudIdentityToken() //
                .putCredentials(CloudIdentityToken.Credential.ACCESS_TOKEN, accessToken) //
                .putCredentials(CloudIdentityToken.Credential.EXPIRE, Long.toString(deadline));
    }

    static class ObjectUrl {

        private String imvProtocol = "";
        private String imvHost = "";
        private String imvAccount = "";
        private String imvDnsSuffix = "";
        private String imvContainer = "";
        private String imvPath = "";
        private String imvPrefix = "";

        public ObjectUrl(String url) throws MalformedURLException {

            URL imvUrl = new URL(url);

            imvProtocol = imvUrl.getProtocol();
            imvHost = imvUrl.getHost();

            // Extract the account from host
            String[] array = imvHost.split("\\" + '.');
            if (array.length > 0) {

                imvAccount = array[0];
                // The DNS suffix is everything after the first dot of the host.
                imvDnsSuffix = imvHost.substring(imvAccount.length() + 1); // without '.'

                // Path
                Path containerAndPath = Paths.get(imvUrl.getPath());
                // A URL with no path, or only "/", has zero names and is rejected, because a
                // container is required.
                if (containerAndPath.getNameCount() > 0) {

                    imvContainer = containerAndPath.getName(0).toString();
                    // The first segment is the container; the remaining segments, joined with the
                    // platform separator, form imvPath, which is "" when only the container is
                    // given.
                    imvPath = containerAndPath.getNameCount() > 1
                            ? containerAndPath.subpath(1, containerAndPath.getNameCount()).toString() : "";

                    // Prefix: the path tokens joined by '/'
                    Path pathObjectPathPrefix = Paths.get(imvPath);
                    // The prefix is rebuilt with '/' whatever the platform separator, so on
                    // Windows an imvPath of "resources\x" still gives the blob prefix
                    // "resources/x".
                    for (int i = 0; i < pathObjectPathPrefix.getNameCount(); i++) {

                        // Add the path tokens
                        imvPrefix += (!imvPrefix.isEmpty() ? "/" : "") + pathObjectPathPrefix.getName(i);
                    }
                } else {
                    throw new MalformedURLException("Wrong path: '" + containerAndPath + "'");
                }
            } else {
                throw new MalformedURLException("Wrong host format: '" + imvHost + "'");
            }
        }

        public String getProtocol() {
            return imvProtocol;
        }

        public String getHost() {
            return imvHost;
        }

        public String getAccount() {
            return imvAccount;
        }

        public String getDnsSuffix() {
            return imvDnsSuffix;
        }

        public String getContainer() {
            return imvContainer;
        }

        public String getPath() {
            return imvPath;
        }

        public String getPrefix() {
            return imvPrefix;
        }

        public URL makeRestUrl(String objectPath, Map<String, String> parameters)
                throws MalformedURLException, UnsupportedEncodingException {

            String params = "";
            if (parameters != null) {

                for (String key : parameters.keySet()) {

                    params += ((!params.isEmpty()) ? "&" : "") + //
                            key + '=' + //
                            URLEncoder.encode(parameters.get(key), StandardCharsets.UTF_8.name()) //
                                    .replace("+", "%20");
                }
            }

            // Return
            return new URL(getProtocol(), getAccount() + '.' + getDnsSuffix(),
                    "/" + getContainer() + (!objectPath.isEmpty() ? ('/' + objectPath) : "")
                            + (!params.isEmpty() ? ("?" + params) : ""));
        }
    }

    /**
     * Fetches one page of the container blob listing. marker works as input and output: its
     * current text is sent, and on return it holds NextMarker, or is empty when there are no more
     * pages. The prefix limits results to blobs under the URL's path, and LinkedHashMap keeps the
     * query order restype, marker, comp, prefix.
     */
    private List<String> listStorageObjects(CloudIdentityToken token, ObjectUrl objectUrl,
            StringBuilder marker) throws IOException, GeneralSecurityException {

        Map<String, String> parameters = new LinkedHashMap<String, String>();
        parameters.put("restype", "container");
        parameters.put("marker", marker.toString());
        parameters.put("comp", "list");
        parameters.put("prefix", objectUrl.getPrefix());
        HttpURLConnection huc = (HttpURLConnection) objectUrl //
                .makeRestUrl("", parameters).openConnection();
        huc.setRequestProperty("x-ms-version", "2017-11-09");
        huc.setRequestProperty("www-authenticate", "Bearer");
        huc.setRequestProperty("Authorization", //
                "Bearer " + //
                        token.getCredentials(CloudIdentityToken.Credential.ACCESS_TOKEN));
        huc.setRequestMethod("GET");

        // Connect (executes)
        huc.getResponseMessage();

        // Read
        InputStream is = huc.getInputStream();
        String xml = FileUtil.readContent(is, StandardCharsets.UTF_8);
        // Drops one leading character when the body does not start with '<', e.g. a byte-order
        // mark decoded as U+FEFF, so the XML parser sees markup first.
        if (xml.charAt(0) != '<') { // Remove BOM
            xml = xml.substring(1, xml.length());
        }

        // Parse
        List<String> names = new LinkedList<String>();
        Element rootElement = XmlUtil.parseString(xml); // Root element is EnumerationResults
        Element blobElement = XmlUtil.getFirstElement(rootElement, "Blobs");
        if (blobElement != null) {
            NodeList nodeList = blobElement.getChildNodes();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node blob = nodeList.item(i);
                if (blob != null) {
                    // Only element children are examined; whitespace text nodes between the blob
                    // elements are skipped.
                    if (blob instanceof Element) {
                        Element nameElement = XmlUtil.getFirstElement((Element) blob, "Name");
                        Element propertiesElement = XmlUtil.getFirstElement((Element) blob, "Properties");
                        if (nameElement != null && propertiesElement != null) {
                            Element contentElement = XmlUtil.getFirstElement(propertiesElement, "Content-Type");
                            if (contentElement != null) {
                                // Only BLOBs with a non-empty content type are listed

                                if (XmlUtil.getElementValue(contentElement) != null //
                                        && !XmlUtil.getElementValue(contentElement).isEmpty()) {
                                    names.add(XmlUtil.getElementValue(nameElement));
                                }
                            }
                        }
                    }
                }
            }
        }

        // The marker is cleared first, so when no NextMarker value is found it ends up empty,
        // which stops paging in downloadStorageObjects.
        marker.setLength(0);
        Element nextMarkerElement = XmlUtil.getFirstElement(rootElement, "NextMarker");
        String nextMarker = XmlUtil.getElementValue(nextMarkerElement);
        if (nextMarker != null) {
            marker.append(nextMarker);
        }

        return names;
    }

    /**
     * Downloads one blob. objectPath is URL-encoded with spaces as %20 and "%2F" turned back into
     * '/' so the segments stay path separators, e.g. "resources/Product Unit.xlsx" becomes
     * "resources/Product%20Unit.xlsx". The body is streamed into destFile in 16 KiB chunks.
     */
    private void downloadObject(CloudIdentityToken token, ObjectUrl objectUrl, String objectPath,
            File destFile) throws IOException, GeneralSecurityException {

        // An empty map adds no query string to the blob URL.
        Map<String, String> parameters = new HashMap<String, String>();
        HttpURLConnection huc = (HttpURLConnection) objectUrl //
                .makeRestUrl( //
                        URLEncoder.encode(objectPath, StandardCharsets.UTF_8.name()) //
                                .replace("+", "%20") //
                                .replace("%2F", "/"), //
                        parameters).openConnection();
        huc.setRequestProperty("x-ms-version", "2017-11-09");
        huc.setRequestProperty("www-authenticate", "Bearer");
        huc.setRequestProperty("Authorization", //
                "Bearer " + //
                        token.getCredentials(CloudIdentityToken.Credential.ACCESS_TOKEN));

        // Connect (executes)
        huc.getResponseMessage();

        // Download
        InputStream is = huc.getInputStream();
        try (FileOutputStream fos = new FileOutputStream(destFile)) {

            byte[] buf = new byte[16384];
            int count = 0;
            while ((count = is.read(buf)) != -1) {
                fos.write(buf, 0, count);
            }
        }
    }

    /**
     * Downloads every listed blob under the URL's path into destUrl, counting files across all
     * pages; maxCount -1 means no limit. Returns the recreated file path when the URL named a
     * single blob, or destDir otherwise.
     */
    private String downloadStorageObjects(CloudIdentityToken token, ObjectUrl objectUrl,
            String destUrl, int maxCount) throws IOException, GeneralSecurityException {

        // Create the destination dirs
        Files.createDirectories(new File(destUrl).toPath());

        // For each object, download it to the destUrl location
        File destDir = new File(destUrl);
        String resultName = null;
        int count = 0;
        // The first pass sends an empty marker and gets the first page. After each page the update
        // step sets marker to null once it is empty, whether listStorageObjects emptied it or the
        // limit check cleared it, and that ends the loop.
        for (StringBuilder marker = new StringBuilder(); marker != null; marker = marker.toString().isEmpty() ? null
                : marker) {
            List<String> objectPathList = listStorageObjects(token, objectUrl, marker);

            // See "Organizing objects using virtual directories"
            Path urlPath = Paths.get(objectUrl.getPath());

            for (String objectPath : objectPathList) {

                // At this point, each objectPath always has a file
                // Thus, skip the ending '/' (like ".../123/"), which is a directory
                if (objectPath.endsWith("/")) {
                    continue;
                }

                // Check for in the limits
                if (count >= maxCount && maxCount != -1) {
                    CLOUDID.WARN_SRC_FILES_COUNT_EXCEEDES_DEFAULT_LIMIT//
                            .log(new Object[] { String.valueOf(maxCount) });

                    // Break the upper loop by marker
                    marker.setLength(0);
                    break;
                }

                // Calculate the dest object file path
                Path relSrcPath = Paths.get(objectPath);
                // When the URL names only the container, urlPath is empty and the blob name is
                // used whole as the relative path.
                if (!urlPath.toString().isEmpty()) {

                    // The objectPath is a combination of urlPath [+ UUID] + objectPath
                    // Remove urlPath [+ UUID] (containv+ no dir name or UUID separator '-', for 
                    // example 
                    // 'container' 
                    //      resources/
                    //          Product Unit.xlsx -> result is 'Product Unit.xlsx'
                    // 'container' 
                    //      resources/
                    //          137a521c-aa7d-4e3b-8a5b-d02009a6d01b/<- UUID as return value
                    //              Department.xlsx -> result is 'Department.xlsx'

                    relSrcPath = urlPath.relativize(relSrcPath).normalize(); // ./ is not covered
                    // An empty result means the URL named exactly this blob. For example, urlPath
                    // "resources/a.xlsx" and blob "resources/a.xlsx" relativize to "", so the last
                    // segment "a.xlsx" is used and its full destination path becomes the result.
                    if (relSrcPath.toString().isEmpty()) {

                        // Special case, as the request to download one file from the UUID dir 
                        // relSrcPath is empty
                        // Recreate the required destination name

                        relSrcPath = urlPath.getFileName(); // Actually, it is the relative path, for exec. "137a521c...-a0225/Department.xlsx"
                        resultName = new File(destDir, relSrcPath.toString()).getPath();
                    }
                }

                // Make sure the parent dirs of destFile exist
                File destFile = new File(destDir, relSrcPath.toString());
                Path destDirPath = destDir.toPath().toAbsolutePath().normalize();
                // Rejects names that resolve outside destDir. For example, a relative path "../x"
                // normalizes to a location above destDir and raises IOException before anything is
                // written.
                if (!destFile.toPath().toAbsolutePath().normalize().startsWith(destDirPath)) {
                    throw new IOException("Object path '" + objectPath + "' is outside of the destination directory '"
                            + destDir.getPath() + "'");
                }
                // mkdirs also creates destFile as a directory, so all its parents exist. The
                // delete then removes that empty directory, or an older file at the same path,
                // leaving the path free for the download.
                destFile.mkdirs();
                destFile.delete(); // Remove if exists

                // Download (destFile can be in a sub-directory, for example product/product_mid.xlsx)
                downloadObject(token, objectUrl, objectPath, destFile);

                // Count downloaded object
                count++;
            }
        }

        // The result name is the file name recreated above, or the destDir otherwise
        return resultName != null ? resultName : destDir.getPath();
    }

    /**
     * The token always comes from the client-credentials grant with the storage scope, built from
     * the option map. The source URL is then parsed and the objects are downloaded.
     */
    @Override
    public String copyCloudStorageObjects(String sourceUrl, String destUrl,
            Map<CloudProviderOption, String> optionParams, int maxCount)
            throws IOException, GeneralSecurityException {

        // Get access token
        CloudIdentityToken token = this.getAccessToken(
                CloudProviderResource.AZURE_RESOURCE_STORAGE.getResourceId(), optionParams);

        // Check the URL
        ObjectUrl objectUrl = new ObjectUrl(sourceUrl);

        // Download
        String resultName = downloadStorageObjects(token, objectUrl, destUrl, maxCount);

        return resultName;
    }

    /**
     * Uses the caller's token as given; no token request is made before listing and downloading.
     */
    @Override
    public String copyCloudStorageObjects(String sourceUrl, String destUrl, String accessToken,
            int maxCount) throws IOException, GeneralSecurityException {

        // Get access token
        CloudIdentityToken token = new CloudIdentityToken(accessToken);

        // Check the URL
        ObjectUrl objectUrl = new ObjectUrl(sourceUrl);

        // Download
        String resultName = downloadStorageObjects(token, objectUrl, destUrl, maxCount);

        return resultName;
    }
}
