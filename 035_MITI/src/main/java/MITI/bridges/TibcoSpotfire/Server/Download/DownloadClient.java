/*
 * Base for fetching a Spotfire library item over HTTP into a local cache file. Subclasses build a
 * task path, turn it into a URL with prepareUrl, get the target file from BackupStorage with
 * getLocalStorageFile, and call executeGetRequest only when isAvailable reports the file missing
 * or empty. Server, auth header and timeouts are fixed at construction and shared by every
 * download of one client.
 */
package MITI.bridges.TibcoSpotfire.Server.Download;

import MITI.MIRException;
import MITI.bridges.TibcoSpotfire.Server.Common.Item;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.messages.MIRTibcoSpotfire.MBI_TSFS;
import MITI.util.file.FileUtil;
import MITI.util.net.HttpUtil;
import MITI.util.net.UrlUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;

public abstract class DownloadClient {
    private String server;
    protected BackupStorage fileStorage;
    /**
     * Sent as the Authorization header; when null, no such header is sent.
     */
    private String authHeader;
    /**
     * Both timeouts are in seconds and are multiplied by 1000 into milliseconds before use.
     */
    private int connectTimeout;
    private int readTimeout;

    public DownloadClient(String server, BackupStorage fileStorage, String authHeader, int connectTimeout, int readTimeout) {
        super();
        this.server = server;
        this.fileStorage = fileStorage;
        this.authHeader = authHeader;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    protected URL prepareUrl(String task) throws MIRException {
        // UrlUtil.append joins the task to the server base, and a string that does not parse as a
        // URL is wrapped as ERR_INVALID_URL.
        String urlString = UrlUtil.append(server, task);

        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            throw new MIRException(MBI_TSFS.ERR_INVALID_URL.getMessage(urlString), e);
        }

        return url;
    }

    /**
     * A file that is zero in size is considered unavailable
     *
     * @param file the local file
     * @return true if the file exists and has a non-zero size. false otherwise.
     */
    public static boolean isAvailable(File file) {
        // A null file yields false, and a zero-length file counts as unavailable, so an empty file
        // left behind is fetched again.
        boolean fileExists = file != null && file.exists();
        long length = file != null ? file.length() : 0L;
        return fileExists && length > 0L;
    }

    protected File getLocalStorageFile(String identifier, String prefix, String suffix) throws MIRException {
        return fileStorage.getFile(identifier, prefix, suffix);
    }

    /**
     * Downloads the item
     *
     * @param item the item to download
     * @return the downloaded file.
     * @throws MIRException
     *             when errors occur during file creation or download.
     */
    public abstract File downloadItem(Item item) throws MIRException;

    protected boolean executeGetRequest(URL url, File toFile) throws MIRException {
        boolean success = false;

        HttpURLConnection conn = null;

        try {
            conn = HttpUtil.openConnection(url);

            // disable caching
            conn.setDefaultUseCaches(false);

            // setting property where server expects browser
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; Trident/7.0; rv:11.0) like Gecko");

            if (authHeader != null) {
                conn.setRequestProperty("Authorization", authHeader);
            }

            // For example, a readTimeout of 30 becomes 30000 ms.
            conn.setConnectTimeout(connectTimeout * 1000);
            conn.setReadTimeout(readTimeout * 1000);

            conn.connect();

            int responseCode = conn.getResponseCode();
            // Any code other than 200, other 2xx codes included, is treated as an error. The
            // message joins the code, the reason phrase (or "" when null) and the error text read
            // from the connection.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                String resMessage = conn.getResponseMessage();
                String locerrorMsg = HttpUtil.getErrorMessage(conn);
                String errorMsg = String.join(" ", "" + responseCode,
                                              (resMessage != null) ? resMessage : "",
                                              locerrorMsg);

                throw new MIRException(MBI_TSFS.ERR_ERROR_CONNECTING_TO_SERVER.getMessage(url.toString(), errorMsg));
            }

            // The stream is closed by try-with-resources before the finally block disconnects.
            try (BufferedInputStream is = new BufferedInputStream(conn.getInputStream())) {
                FileUtil.copy(is, toFile);
            }

            success = true;
        } catch (IllegalStateException | IOException | GeneralSecurityException e) {
            throw new MIRException(MBI_TSFS.ERR_ERROR_CONNECTING_TO_SERVER.getMessage(url.toString(), e.getMessage()), e);
        }finally{
            // Disconnect runs on both success and failure.
            if (conn != null) {
                conn.disconnect();
            }
        }

        // Every failure throws, so this returns true whenever it returns at all.
        return success;
    }
}
