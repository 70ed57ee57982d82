/*
 * Describes the Informatica Cloud import bridge to the bridge framework. It declares the accepted
 * parameters and, for import, test and browse, builds a class path and launches the import class
 * by name through JavaBridgeExec. Every entry point first fills the same class path via
 * configureClassPath. Import and browse also pass the specification from getSpecification for the
 * given bridge id.
 */
package MITI.bridges.InformaticaCloud.Import;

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
import MITI.messages.MIRInformaticaCloud.MBC_IC;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

public class InformaticaCloudInterface implements BridgeInterface
{
   /**
    * The class is handed to JavaBridgeExec by name, so renaming or moving InformaticaCloudImport
    * requires changing this string too.
    */
   private static final String BRIDGE_CLASS = "MITI.bridges.InformaticaCloud.Import.InformaticaCloudImport";

   @Override
   public Parameters getParameters()
   {
      Parameters params = new Parameters();

      // Environment.init reads each of these parameters back through the same MBC_IC constant, so
      // adding or dropping a parameter means changing both places.
      params.addParameter(MBC_IC.BP_IC_URL, true, null, Parameter.OpenMode.DEFAULT, true);
      params.addParameter(MBC_IC.BP_IC_USERNAME, true, null, Parameter.OpenMode.DEFAULT, true);
      params.addParameter(MBC_IC.BP_IC_PASSWORD, true, null, Parameter.OpenMode.DEFAULT, true);
      params.addParameter(MBC_IC.BP_IC_PROJECT, false, null, Parameter.OpenMode.DEFAULT, true);
      params.addParameter(MBC_IC.BP_IC_FILTER, false, null, Parameter.OpenMode.DEFAULT, true);
      params.addParameter(MBC_IC.BP_IC_OBJECT_TYPES, false, null, Parameter.OpenMode.DEFAULT, true);
      params.addParameter(MBC_IC.BP_IC_SUBSET, true, null, Parameter.OpenMode.DEFAULT, true);
      params.addParameter(MBC_IC.BP_VARIABLE_VALUES_DIR, false, null, Parameter.OpenMode.DEFAULT, true);
      params.addParameter(MBC_IC.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);

      return params;
   }

   @Override
   public boolean run(String id, File mixmultimodelFile, MimbOptions mimbOptions, BridgeEnvironment environment, MIRLogger logger) throws MIRException
   {
      ClassPath classpath = new ClassPath(environment, logger, mimbOptions);
      
      configureClassPath(classpath, mimbOptions, environment, logger);

      // The given file is passed through MIRMixManager.getMultiModelFile before javaImport;
      // browse, by contrast, passes its file unchanged.
      new JavaBridgeExec(
         logger,
         BRIDGE_CLASS,
         classpath,
         environment).
      javaImport(MIRMixManager.getMultiModelFile(mixmultimodelFile), mimbOptions, getSpecification(id));

      return true;
   }
   
   @Override
   public void configureClassPath(ClassPath classPath, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException
   {
      // Jars are resolved relative to the environment's Java directory; the PowerCenter jar is
      // listed because the import hands its work to the PowerCenter bridge.
      classPath.addRelativePaths(environment.getJavaDirectory(),
         "InformaticaCloud.jar",
         "InformaticaPowerCenter.jar",
         "MIRBiBridgeLib.jar",
         "MIREtlBridgeLib.jar",
         "MIRSummaryUtil.jar",
         "MIRStitchingUtil.jar",
         "MIRStatisticsUtil.jar");
      
      // Gson is added as an artifact coordinate, not as a jar path.
      classPath.addArtifacts(new ArtifactId("com.google.code.gson", "gson", "2.9.1"));

      // Missing jars are only logged; the caller still goes on to launch the bridge.
      if(!classPath.isComplete())
         BLIB.SOME_JARS_NOT_FOUND.log(logger);
   }

   @Override
   public boolean test(String id, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException
   {
      ClassPath classpath = new ClassPath(environment, logger, options);
      configureClassPath(classpath, options, environment, logger);

      new JavaBridgeExec(
         logger,
         BRIDGE_CLASS,
         classpath,
         environment).
         javaTest(options);

      return true;
   }

   @Override
   public boolean browse(String id, File mixmultimodelFile, String pid, MimbOptions mimbOptions, BridgeEnvironment environment, MIRLogger logger) throws MIRException
   {
      ClassPath classpath = new ClassPath(environment, logger, mimbOptions);
      configureClassPath(classpath, mimbOptions, environment, logger);

      new JavaBridgeExec(
         logger,
         BRIDGE_CLASS,
         classpath,
         environment).
         javaBrowse(mixmultimodelFile, mimbOptions, getSpecification(id), pid);

      return true;
   }

   @Override
   public BridgeSpecification getSpecification(String id) throws MIRException
   {
      // The specification combines the requested id, the bridge list entry, the message prefix and
      // this class.
      return
         MIRModelBridges.buildSpecification(
            id,
            false,
            MBLST.BRIDGE_SPEC_INFORMATICACLOUD_IMPORT,
            MBC_IC.prefix(),
            getClass());
   }
}
