/*
 * Registers the catalog import with the bridge launcher. run, test and browse each build the same
 * class path through configureClassPath and start MicrosoftSqlServerRepositoryIsDbImport through
 * JavaBridgeExec, which performs the matching import, test or browse. getParameters declares the
 * options that class reads, and getSpecification supplies the bridge metadata used by run and
 * browse.
 */
package MITI.bridges.MicrosoftSqlServer.MicrosoftSqlServerRepositoryIsDb.Import;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRMicrosoftSqlServerRepositoryIsDb.MBC_SSRISDB;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

// MSSQL bridge that connects to the IS repository to read IS Packages definition using its SQL definition

public class MicrosoftSqlServerRepositoryIsDbInterface implements BridgeInterface
{

  /**
   * The import writes to the multi-model file derived from outputFile. This method returns true on
   * every path, so failures reach the caller only as MIRException.
   */
  @Override
   public boolean run(String templatePath, File outputFile,  MimbOptions options, BridgeEnvironment bridgeEnv, MIRLogger logger) throws MIRException {
      ClassPath cp = new ClassPath (bridgeEnv, logger, options);
      configureClassPath(cp, options, bridgeEnv, logger);        
      JavaBridgeExec e = new JavaBridgeExec (logger, "MITI.bridges.MicrosoftSqlServer.MicrosoftSqlServerRepositoryIsDb.Import.MicrosoftSqlServerRepositoryIsDbImport", cp, bridgeEnv);
      e.javaImport( MIRMixManager.getMultiModelFile( outputFile), options, getSpecification( templatePath));
      return true;
  }

  @Override
  public void configureClassPath( ClassPath cp, MimbOptions options, BridgeEnvironment bridgeEnv, MIRLogger logger)
  throws MIRException {
    // Adds the bridge jars, resolved relative to the environment's Java directory.
    cp.addRelativePaths( bridgeEnv.getJavaDirectory(),
        "MicrosoftSqlServerRepositoryIsDb.jar",
        "MIRSummaryUtil.jar",
        "MIRStitchingUtil.jar",
        "MicrosoftSqlServerIs.jar"
        );
    // Adds the JDBC driver artifact, which is needed because connect loads the driver class by
    // name.
    cp.addArtifacts( new ArtifactId( "com.microsoft.sqlserver", "mssql-jdbc", "8.2.1.jre8"));
    // Missing jars are only logged and the launch continues; a missing driver then shows up as a
    // connection failure inside connect.
    if( !cp.isComplete()) {      
      BLIB.SOME_JARS_NOT_FOUND.log(logger);
    }
  }

  /**
   * The import class's test returns true without connecting, so this check confirms only that the
   * bridge can be launched.
   */
  @Override
  public boolean test(String templatePath, MimbOptions options, BridgeEnvironment bridgeEnv, MIRLogger logger) throws MIRException {
	  ClassPath cp = new ClassPath (bridgeEnv, logger, options);
	  configureClassPath(cp, options, bridgeEnv, logger);
	  JavaBridgeExec e = new JavaBridgeExec (logger, "MITI.bridges.MicrosoftSqlServer.MicrosoftSqlServerRepositoryIsDb.Import.MicrosoftSqlServerRepositoryIsDbImport", cp, bridgeEnv);
	  e.javaTest( options);
	  return true;      
  }

  /**
   * The mode passes through unchanged; "Browse Folder Filter" makes the import list folders
   * instead of the full package tree.
   */
  @Override
  public boolean browse(String bridge, File mirFile, String mode, MimbOptions options, BridgeEnvironment bridgeEnv,
		  MIRLogger logger) throws MIRException {
	  ClassPath cp = new ClassPath (bridgeEnv, logger, options);
	  configureClassPath(cp, options, bridgeEnv, logger);
	  JavaBridgeExec e = new JavaBridgeExec (logger, "MITI.bridges.MicrosoftSqlServer.MicrosoftSqlServerRepositoryIsDb.Import.MicrosoftSqlServerRepositoryIsDbImport", cp, bridgeEnv);
	  e.javaBrowse( mirFile, options, getSpecification( bridge), mode);	
	  return true;
  }

  
  @Override
  public Parameters getParameters(){
	  Parameters parms = new Parameters();
	  String[]  extensions = {"txt","ini","var","properties"};
	  
	  parms.addParameter(MBC_SSRISDB.BP_HOST,            true,   null,Parameter.OpenMode.DEFAULT, true);
	  parms.addParameter(MBC_SSRISDB.BP_USER,            false,  null,Parameter.OpenMode.DEFAULT, true);
	  parms.addParameter(MBC_SSRISDB.BP_PASSWORD,        false,  null,Parameter.OpenMode.DEFAULT, true);
	  parms.addParameter(MBC_SSRISDB.BP_REPOSITORY,      true,   null,Parameter.OpenMode.DEFAULT, true);
	  parms.addParameter(MBC_SSRISDB.BP_FOLDER_FILTER,   false,  null,Parameter.OpenMode.DEFAULT, true);
	  parms.addParameter(MBC_SSRISDB.BP_PROJECT_I,       true,   null,Parameter.OpenMode.DEFAULT, true);
	  // The variable values file and the encoding are read by neither connect nor decodeOptions;
	  // they reach the file bridge through the options passed to callFileBridge.
	  parms.addParameter(MBC_SSRISDB.BP_VARIABLE_VALUES_FILE,
                                                         false,  extensions,Parameter.OpenMode.DEFAULT, false);
	  parms.addParameter(MBC_SSRISDB.BP_ENCODING,        false,  null,Parameter.OpenMode.DEFAULT, true);
	  parms.addParameter(MBC_SSRISDB.BP_MISCELLANEOUS,   false,  null,Parameter.OpenMode.DEFAULT, true);

	  return parms;
  }
  
  @Override
  public BridgeSpecification getSpecification(String templatePath) throws MIRException {
    // The specification is built from the template path; run and browse hand it to the launched
    // import.
    return MIRModelBridges.buildSpecification( templatePath, false,
        MBLST.BRIDGE_SPEC_MICROSOFTSQLSERVERREPOSITORYIS_IMPORT, MBC_SSRISDB.prefix(),
        this.getClass() );
  }


}
