/*
 * Makes the QlikView files importer available to the bridge framework. It declares the bridge
 * parameters, builds a class path from two jars in the Java directory and starts the importer
 * class by name through JavaBridgeExec for import and test runs. Both run and test configure the
 * class path before they create the executor. Browsing is refused.
 */
package MITI.bridges.qlikviewfiles.Import;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.messages.MIRQlikView.MBI_QVF;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

public class MIRQlikViewFilesImportInterface implements BridgeInterface {
  
  /**
   * JavaBridgeExec loads the importer by this name, so it must match that class's package and name
   * exactly.
   */
  private static final String QLIKVIEW_IMPORT = "MITI.bridges.qlikviewfiles.Import.MIRQlikViewFilesImport";

  @Override
  public Parameters getParameters() throws MIRException {
    Parameters ps = new Parameters();
    // Only the directory is required (second argument true), and it is opened for reading; the
    // other parameters are optional and have no default.
    ps.addParameter(MBI_QVF.BP_DIRECTORY, true, null, Parameter.OpenMode.READ, false);
    ps.addParameter(MBI_QVF.BP_USER, false, null, Parameter.OpenMode.DEFAULT, false);
    ps.addParameter(MBI_QVF.BP_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);
    ps.addParameter(MBI_QVF.BP_INCLUDE_FILTER, false, null, Parameter.OpenMode.DEFAULT, false);
    ps.addParameter(MBI_QVF.BP_EXCLUDE_FILTER, false, null, Parameter.OpenMode.DEFAULT, false);
    ps.addParameter(MBI_QVF.BP_CUSTOMIZATION, false, null, Parameter.OpenMode.DEFAULT, false);
    return ps;
  }
  
  @Override
  public boolean run(String bridgeID, File outputTempFile, MimbOptions mimbOpt, BridgeEnvironment bridgeEnv, MIRLogger log) throws MIRException {
    ClassPath classPath = new ClassPath(bridgeEnv, log, mimbOpt);
    configureClassPath(classPath, mimbOpt, bridgeEnv, log);
    JavaBridgeExec bridge = new JavaBridgeExec(log, QLIKVIEW_IMPORT, classPath, bridgeEnv);
    // The output temp file is mapped to a multi-model file name, which matches the importer's
    // multi-model output.
    bridge.javaImport(MIRMixManager.getMultiModelFile(outputTempFile), mimbOpt, getSpecification(bridgeID));
    return true;
  }

  @Override
  public void configureClassPath(ClassPath classPath, MimbOptions options, BridgeEnvironment bridgeEnv, MIRLogger log) throws MIRException {
    String javaPath = bridgeEnv.getJavaDirectory().getPath();
    classPath.addRelativePaths(javaPath, new String[] {"QlikView.jar", "MIRBiBridgeLib.jar"});
    // Missing jars are only logged, not thrown, so the run goes on and may fail later when classes
    // are loaded.
    if (!classPath.isComplete()) {
      BLIB.SOME_JARS_NOT_FOUND.log(log);
    }
  }
  
  @Override
  public boolean test(String bridgeID, MimbOptions optionToTest, BridgeEnvironment bridgeEnv, MIRLogger log) throws MIRException {
    ClassPath classPath = new ClassPath(bridgeEnv, log, optionToTest);
    configureClassPath(classPath, optionToTest, bridgeEnv, log);
    JavaBridgeExec bridge = new JavaBridgeExec(log, QLIKVIEW_IMPORT, classPath, bridgeEnv);
    // Runs the importer's test entry point in place of a full import.
    bridge.javaTest(optionToTest);
    return true;
  }

  @Override
  public boolean browse(String bridgeID, File mimbFile, String objectToBrowse, MimbOptions options, BridgeEnvironment bridgeEnv, MIRLogger log) throws MIRException {
    // Browsing is not supported by this bridge, so this method always throws.
    throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage("QlikViewFilesImport", "browse"));
  }

  @Override
  public BridgeSpecification getSpecification(String bridgeID) throws MIRException {
    return MIRModelBridges.buildSpecification(bridgeID, false, MBLST.BRIDGE_SPEC_QLIKVIEWFILES_IMPORT, MBI_QVF.prefix(), this.getClass());
  }

}
