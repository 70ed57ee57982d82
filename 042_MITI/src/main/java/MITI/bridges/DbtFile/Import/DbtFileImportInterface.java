/*
 * Describes the dbt file import bridge to the bridge framework. It declares a file option
 * restricted to json and a free-form miscellaneous option, and assembles a class path from toolkit
 * jars plus the gson artifact. Import and test requests go to JavaBridgeExec under the fully
 * qualified name of DbtFileImport; browsing always throws.
 */
package MITI.bridges.DbtFile.Import;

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
import MITI.messages.DbtFile.MBC_DBT;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

public class DbtFileImportInterface implements BridgeInterface {

  /**
   * Must stay equal to the fully qualified name of DbtFileImport, since JavaBridgeExec receives
   * only this string.
   */
  private static final String BRIDGE_CLASS = "MITI.bridges.DbtFile.Import.DbtFileImport";

  @Override
  public Parameters getParameters() {
    Parameters p = new Parameters();
    String includeLinksExt[] = new String[1];
    includeLinksExt[0] = "json";

    // The file option gets true as its second argument and the miscellaneous option gets false.
    // This matches DbtFileImport, which rejects requests without a file but runs without
    // miscellaneous options.
    p.addParameter(MBC_DBT.BP_FILE_I, true, includeLinksExt, Parameter.OpenMode.DEFAULT, true);
    p.addParameter(MBC_DBT.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);
    return p;
  }

  @Override
  public boolean run(String famName, File absolutePath, MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException {
    ClassPath classPath = new ClassPath(env, logger, options);
    // Import and test both rebuild the class path through configureClassPath, so jar changes
    // belong in one place.
    configureClassPath(classPath, options, env, logger);

    JavaBridgeExec execBridge = new JavaBridgeExec(logger, BRIDGE_CLASS, classPath, env);
    // The multi-model file is derived from absolutePath, and the specification is built for the
    // same family id as the request.
    execBridge.javaImport(MIRMixManager.getMultiModelFile(absolutePath), options, getSpecification(famName));
    return true;
  }
 
  @Override
  public void configureClassPath(ClassPath cp, MimbOptions opts, BridgeEnvironment env, MIRLogger logger) throws MIRException {
    // Toolkit jars are relative to the Java directory
    cp.addRelativePaths(env.getJavaDirectory(), "DbtFile.jar", "CodeLib.jar", "MIRSummaryUtil.jar");
    // Some third-party jars are in Maven artifacts
    cp.addArtifacts(
        new ArtifactId("com.google.code.gson", "gson", "2.8.6")
        );
    // Missing jars are only logged, so execution goes on with whatever was found.
    if (!cp.isComplete()) {
      BLIB.SOME_JARS_NOT_FOUND.log(logger);
    }
  }

  @Override
  public boolean test(String famName, MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException {
    ClassPath classPath = new ClassPath(env, logger, options);
    configureClassPath(classPath, options, env, logger);
    JavaBridgeExec execBridge = new JavaBridgeExec(logger, BRIDGE_CLASS, classPath, env);
    // Unlike run, no output file or specification is passed; only the options reach the bridge's
    // test.
    execBridge.javaTest(options);
    return true;
  }

  @Override
  public boolean browse(String famName, File absolutePath, String parentPath, MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException {
    // Always throws, whatever the arguments.
    throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage("DbtFile", "browse"));
  }

  @Override
  public BridgeSpecification getSpecification(String bridgeFamilyId) throws MIRException {
    // The message prefix and this class are passed along with the dbt file import specification
    // key.
    return MIRModelBridges.buildSpecification(bridgeFamilyId, false, MBLST.BRIDGE_SPEC_DBTFILE_IMPORT,
        MBC_DBT.prefix(), getClass());
  }
}
