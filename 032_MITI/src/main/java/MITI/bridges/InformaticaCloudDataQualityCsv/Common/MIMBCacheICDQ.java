package MITI.bridges.InformaticaCloudDataQualityCsv.Common;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.messages.MIRInformaticaCloudDataQualityCsv.MBC_ICDQC;

import java.io.File;
import java.io.IOException;

/**
 * A shared storage for Cloud Data Quality bridge.
 */
public class MIMBCacheICDQ extends MIMBCache {

	/**
	 * C-tor.
	 * @param url URL of the Informatica Cloud server.
	 * @param user   Username.
	 * @param projects   Name of project(s) to import (or '*' for 'all').
	 * @throws MIRException in case of cache initialization problem.
	 */
	public MIMBCacheICDQ(String url, String user, String projects) throws MIRException {
		// The cache key is a hash of url, user and normalized projects, so the same inputs reopen
		// the same cache.
		super(MBC_ICDQC.prefix(), String.valueOf(getHash(url, user, normalizeProjects(projects))), 0 , 0);
	}

	/**
	 * Same scheme as Arrays.hashCode, overflow wraps. E.g. ("a") gives 31*1 + 97 = 128. A null
	 * parameter throws.
	 */
	private static int getHash(String... params) {
		int prime = 31;
		int result = 1;
		for (String param : params) {
			result = prime * result + param.hashCode();
		}
		return result;
	}

    /**
     * Trims, upper-cases and joins with ';' in the given order, e.g. "sales; hr" gives
     * ";SALES;HR". Any "*" makes the result "*". A null argument throws.
     */
    private static String normalizeProjects(String projects) {
        String result = "";
        for (String projectName : projects.split(";")) {
            if (!projectName.isEmpty()) {
                projectName = projectName.trim().toUpperCase();
                if (projectName.equals("*")) {
                    return "*";
                } else {
                    result += ";" + projectName;
                }
            }
        }
        return result;
    }

    /**
	 * Root directory: directory of file known as 'rootFile'.
	 * @return Name of root directory.
	 * @throws MIRException if error occurs.
	 */
	public String getRootDirectory() throws MIRException {
		// The marker file is created so that its parent directory exists. If marking fails, the
		// parent is still returned.
		MIMBCacheResourceFile file = getNativeFile("rootFile", "");
		File nativeFile = file.getFile();
		if (!file.isWritten()) {
			try {
				if (!nativeFile.exists()) {
				    nativeFile.createNewFile();
				}
				nativeFile = file.setWritten();
			}
			catch (IOException e) {
				MBC_ICDQC.DEBUG_MSG.log("Setting 'written' to file '" + nativeFile.toString() + "' failed because: " + e);
			}
		}
		MBC_ICDQC.DEBUG_MSG.log("Cache root dir: " + nativeFile.getParent());
		return nativeFile.getParent();
	}
}
