/*
 * Wraps the MIMB cache for this bridge. The constructor hands the base class an environment id
 * built from the host and user. Per-project native files are named after the decimal hash code of
 * the project path, so a project's last-update text (.lut) and its database dump (.asdatabase)
 * share one base name. The structure XMI and its update-time file use two different fixed names.
 */
package MITI.bridges.MicrosoftSqlServerRepositoryAs.Import;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;

public class CacheUtil extends MIMBCache {
  
  private static final String BRIDGE_ID = "MicrosoftSqlServerRepositoryAs";
  private static final String TIME_CACHE_EXTENSION = "lut";
  private static final String STRUCTURE_CACHE_FILENAME = "structure";
  private static final String AS_DATABASE_EXTENSION = "asdatabase";
  
  public CacheUtil(String asHost, String asUser) throws MIRException {
    super(BRIDGE_ID, getEnvId(asHost, asUser), 0, 0);
  }
  
  /**
   * Joins the decimal hash code of each value, each followed by an underscore, so two values give
   * a string shaped like "h1_h2_"; a null value throws NullPointerException.
   */
  private static String getEnvId(String... values) {
    String id = "";
    
    for (String value : values) {
      id += value.hashCode() + "_";
    }
    return id;
  }
  
  MIMBCacheResourceFile getDatabaseLastUpdate(String asHost, String asUser, String asProject) throws MIRException {
    return super.getNativeFile(Integer.toString(asProject.hashCode()), TIME_CACHE_EXTENSION);
  }
  
  MIMBCacheResourceFile loadDatabaseFromCache(String asProject) throws MIRException {
    return super.getNativeFile(Integer.toString(asProject.hashCode()), AS_DATABASE_EXTENSION);
  }
  
  MIMBCacheResourceFile getStructure() throws MIRException {
    return super.getXmiFile(Long.toString(STRUCTURE_CACHE_FILENAME.hashCode()));
  }
  
  MIMBCacheResourceFile getStructureUpdateTime(String asHost, String asUser) throws MIRException {
    return super.getXmiFile(STRUCTURE_CACHE_FILENAME);
  }
}
