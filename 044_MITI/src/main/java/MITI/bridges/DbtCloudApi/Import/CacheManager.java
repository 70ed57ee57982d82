package MITI.bridges.DbtCloudApi.Import;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Keeps the lists and manifests read from a dbt Cloud account between runs, in the bridge's cache
 * of that API URL and account. A file kept longer than the browse timeout (in minutes, when one is
 * given) is read again.
 */
class CacheManager {
    private final MIMBCache cache;
    private final long timeoutMillis;

    CacheManager(String url, String accountId, String browseTimeout) throws MIRException {
        cache = new MIMBCache("DbtCloudApi", Integer.toHexString((url + "#" + accountId).hashCode()), 0, 0);
        long minutes = -1;
        try {
            minutes = browseTimeout == null || browseTimeout.isEmpty() ? -1 : Long.parseLong(browseTimeout.trim());
        } catch (NumberFormatException e) {
            MITI.messages.DbtCloudApi.MBC_DBT.DEBUG_MSG.log("The cache browse timeout '" + browseTimeout + "' is not a number of minutes; kept files do not expire.");
        }
        timeoutMillis = minutes < 0 ? -1 : minutes * 60000;
    }

    /** The kept file of that name and extension, or null when none is kept or it is too old. */
    File getCachedFile(String name, String extension) {
        MIMBCacheResourceFile file = cache.getNativeFile(name, extension);
        if (!file.isWritten() || !file.getFile().isFile()) {
            return null;
        }
        if (timeoutMillis >= 0 && System.currentTimeMillis() - file.getFile().lastModified() > timeoutMillis) {
            return null;
        }
        return file.getFile();
    }

    /** Keeps a copy of the file under that name and extension. */
    void cacheFile(String name, String extension, File source) throws MIRException {
        MIMBCacheResourceFile file = cache.getNativeFile(name, extension);
        try {
            Files.copy(source.toPath(), file.getFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
            file.setWritten();
        } catch (IOException e) {
            throw new MIRException(e);
        }
    }
}
