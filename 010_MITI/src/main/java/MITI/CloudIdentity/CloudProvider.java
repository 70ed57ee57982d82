/*
 * Base class for cloud access that differs by provider: getInstance maps a CloudProviderType to
 * its concrete class, and subclasses implement secret lookup, token requests and copying from
 * object storage. Shared static helpers run an HttpURLConnection and treat a fixed set of 2xx
 * codes as success. Any other status becomes a RemoteException carrying the code, the status
 * message and the error body.
 */
package MITI.CloudIdentity;

import MITI.bridges.cloudidentity.CloudIdentityToken;
import MITI.util.file.FileUtil;
import MITI.util.net.HttpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.security.GeneralSecurityException;
import java.util.Map;

public abstract class CloudProvider {

    public static enum Service {

        SECRET,
        CLOUD_IDENTITY,
        CLOUD_OBJECT_STORAGE;

        /**
         * Exact, case-sensitive match against the constant name; an unknown or null name returns
         * null.
         */
        public static Service getByName(String name) {

            for (Service service : values()) {
                if (service.name().equals(name)) {
                    return service;
                }
            }
            return null;
        }
    }

    protected static class KeyValue {

        public String key;
        public String value;

        public KeyValue(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Only 200, 201, 202, 204 and 206 count as success; any other code, such as 203 or a 3xx
     * redirect, is treated as a failure.
     */
    public static boolean isOkReponseCode(int responseCode) {

        return responseCode == 200 //
                || responseCode == 201 //
                || responseCode == 202 //
                || responseCode == 204 //
                || responseCode == 206;
    }

    /**
     * getResponseCode sends the request. On failure the message reads like "404 Not Found <error
     * body>", with "" in place of a null status message. On success the response stream is
     * returned for the caller to read and close.
     */
    protected static InputStream openRequest(HttpURLConnection huc) throws IOException {

        // Execute
        int respCode = huc.getResponseCode();
        if (!isOkReponseCode(respCode)) {
            String message = huc.getResponseMessage();
            String errorMessage = HttpUtil.getErrorMessage(huc);

            throw new RemoteException(String.join(" ", //
                    String.valueOf(respCode), (message != null ? message : ""), errorMessage));
        }
        return huc.getInputStream();
    }

    /**
     * Reads the whole successful body as UTF-8 and trims surrounding whitespace.
     */
    protected static String execRequest(HttpURLConnection huc) throws IOException {

        return FileUtil.readContent(openRequest(huc), StandardCharsets.UTF_8).trim();
    }

    /**
     * A type without a case returns null; a null argument throws NullPointerException, because the
     * switch is on an enum.
     */
    public static CloudProvider getInstance(CloudProviderType cloudIdentityType) {

        switch (cloudIdentityType) {

            case AMAZON:
                return new AmazonCloudIdentity();

            case AZURE:
                return new AzureCloudIdentity();

            case GOOGLE:
                return new GoogleCloudIdentity();

            default:
                return null;
        }
    }

    public abstract String getSecret(String url, Map<CloudProviderOption, String> optionParams) //
            throws IOException, GeneralSecurityException;

    public abstract String getSecret(String url, String accessToken) //
            throws IOException, GeneralSecurityException;

    public abstract String getSecret(String url) //
            throws IOException, GeneralSecurityException;

    public abstract CloudIdentityToken getAccessToken(String scope, //
            Map<CloudProviderOption, String> optionParams) //
            throws IOException, GeneralSecurityException;

    public abstract CloudIdentityToken getImdsAccessToken(String webServiceUrl, String clientId) //
            throws IOException, GeneralSecurityException;

    public abstract String copyCloudStorageObjects(String sourceUrl, String destUrl, //
            Map<CloudProviderOption, String> optionParams, int maxCount) //
            throws IOException, GeneralSecurityException;

    public abstract String copyCloudStorageObjects(String sourceUrl, String destUrl, //
            String accessToken, int maxCount) //
            throws IOException, GeneralSecurityException;
}
