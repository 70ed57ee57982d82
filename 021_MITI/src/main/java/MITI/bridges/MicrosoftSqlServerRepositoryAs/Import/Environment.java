/*
 * Holds the connection settings and miscellaneous switches of the current bridge run in one
 * process-wide instance. init must run first: it creates the instance and copies host, user,
 * project and secrets from the bridge options, and the import bridge then reads them through
 * getInstance. Each init overwrites every field except backupDir and restoreDir, which keep an
 * earlier value when the new options lack the switch.
 */
package MITI.bridges.MicrosoftSqlServerRepositoryAs.Import;

import MITI.bridges.javabridge.BridgeOptions;
import MITI.messages.MicrosoftSqlServerRepositoryAsRs.MBC_SSRASRS;
import MITI.util.MiscParams;

import java.io.File;

public class Environment {
  private static Environment environment = null;
  
  private String asUser;
  private String asSecret;
  private String asProject;
  private String secret;
  private String azureSecret;
  private String asHost;
  private boolean miscCacheClear;
  private File backupDir = null;
  private File restoreDir = null;
  
  private Environment() {
  }
  
  /**
   * Double-checked creation under the class lock, so concurrent first calls end up sharing one
   * instance.
   */
  public static Environment getInstance() {
    if (environment == null) {
      synchronized (Environment.class) {
        if (environment == null) {
          environment = new Environment();
        }
      }
    }
    return environment;
  }
  
  public static void init(BridgeOptions options) {
    // Ensures the static field is set before the assignments below dereference it.
    getInstance();
    String bpMiscParamsString = options.getValue(MBC_SSRASRS.BP_MISCELLANEOUS);
    MiscParams bpMiscParams = MiscParams.parse(bpMiscParamsString);
    
    environment.asUser = options.getValue(MBC_SSRASRS.BP_AS_USER);
    environment.asSecret = options.getValue(MBC_SSRASRS.BP_AS_SECRET);
    environment.asProject = options.getValue(MBC_SSRASRS.BP_AS_PROJECT_I);
    environment.secret = options.getValue(MBC_SSRASRS.BP_RS_SECRET);
    environment.azureSecret = options.getValue(MBC_SSRASRS.BP_AS_AZURE_SECRET);
    environment.asHost = options.getValue(MBC_SSRASRS.BP_AS_HOST);
    
    environment.miscCacheClear = bpMiscParams.contains("-cache.clear");
    
    // The switch is found by a substring test on the raw string, while the folder path comes from
    // the parsed parameters; when the switch is absent the field is left as it was.
    if (bpMiscParamsString.contains("-backup")) {
      environment.backupDir = new File(bpMiscParams.getValue("-backup"));
    }
    
    if (bpMiscParamsString.contains("-restore")) {
      environment.restoreDir = new File(bpMiscParams.getValue("-restore"));
    }
  }
  
  public String getAsUser() {
    return asUser;
  }
  
  public void setAsUser(String asUser) {
    this.asUser = asUser;
  }
  
  public String getAsSecret() {
    return asSecret;
  }
  
  public void setAsSecret(String asSecret) {
    this.asSecret = asSecret;
  }
  
  public String getAsProject() {
    return asProject;
  }
  
  public void setAsProject(String asProject) {
    this.asProject = asProject;
  }
  
  public String getSecret() {
    return secret;
  }
  
  public void setSecret(String secret) {
    this.secret = secret;
  }
  
  public String getAzureSecret() {
    return azureSecret;
  }
  
  public void setAzureSecret(String azureSecret) {
    this.azureSecret = azureSecret;
  }
  
  public String getAsHost() {
    return asHost;
  }
  
  public void setAsHost(String asHost) {
    this.asHost = asHost;
  }
  
  public boolean isCacheClear() {
    return miscCacheClear;
  }
  
  public File getBackupDir() {
    return backupDir;
  }
  
  public File getRestoreDir() {
    return restoreDir;
  }
}
