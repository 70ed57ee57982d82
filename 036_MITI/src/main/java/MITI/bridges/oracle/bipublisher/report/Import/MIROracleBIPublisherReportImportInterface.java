/*
 * Describes the report import bridge to the host. It declares the accepted parameters, builds a
 * class path from the bridge jar plus an RTF parsing library, and hands the import or test run to
 * JavaBridgeExec, naming the importer class. Both run and test go through configureJavaBridge, so
 * class path changes apply to both. Browse is not supported.
 */
package MITI.bridges.oracle.bipublisher.report.Import;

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
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.messages.MIROracleBIPublisher.MBI_OBIP;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

public class MIROracleBIPublisherReportImportInterface implements BridgeInterface
{
   /**
    * Fully qualified name of the class JavaBridgeExec runs. It is passed as a plain string, so it
    * must match the importer class name exactly.
    */
   private static final String                   OBIPR_CLASS  = "MITI.bridges.oracle.bipublisher.report.Import.MIROracleBIPublisherReportImport";

   public Parameters getParameters( )
   {
      Parameters params = new Parameters();
      String[] exts = {"xdoz"};
      String[] xmlExts = {"xml"};

      // The report file is the only parameter with the .xdoz filter and the only one whose second
      // argument is true. The data sources file filters on .xml, and the miscellaneous parameter
      // passes no extension list.
      params.addParameter(MBI_OBIP.BP_REPORT_FILE,      true,    exts,     Parameter.OpenMode.DEFAULT, true);
      params.addParameter(MBI_OBIP.BP_DATASOURCES_FILE, false,   xmlExts,  Parameter.OpenMode.DEFAULT, true);
      params.addParameter(MBI_OBIP.BP_MISCELLANEOUS,    false,   null,    Parameter.OpenMode.DEFAULT, true);
      
      return params;
   }

   public boolean run( final String modelName, final File usageFile, final MimbOptions options, final BridgeEnvironment bridgeEnv, final MIRLogger logger ) throws MIRException
   {
      JavaBridgeExec java = configureJavaBridge(options, bridgeEnv, logger);
      File model = MIRMixManager.getModelFile(usageFile);

      // The model file is derived from the usage file first, then passed along with the options
      // and the specification built from modelName. Failures surface as MIRException, so the true
      // return only reports that no exception was thrown.
      java.javaImport(model, options, getSpecification(modelName));

      return true;
   }

   private static final ArtifactId[] RTF_LIBRARIES = {
      new ArtifactId("com.github.joniles", "rtfparserkit", "1.16.0")
   };

   public void configureClassPath( final ClassPath classPath, final MimbOptions options, final BridgeEnvironment bridgeEnv, final MIRLogger logger ) throws MIRException
   {
      classPath.addRelativePaths(bridgeEnv.getJavaDirectory(), new String[] { "OracleBIPublisher.jar" });
      classPath.addArtifacts(RTF_LIBRARIES);

      // An incomplete class path is only logged, not thrown, so the run goes on with whatever was
      // found.
      if (!classPath.isComplete())
         BLIB.SOME_JARS_NOT_FOUND.log(logger);
   }

   private JavaBridgeExec configureJavaBridge( final MimbOptions options, final BridgeEnvironment bridgeEnv, final MIRLogger logger ) throws MIRException
   {
      ClassPath cp = new ClassPath(bridgeEnv, logger, options);
      configureClassPath(cp, options, bridgeEnv, logger);

      return new JavaBridgeExec(logger, OBIPR_CLASS, cp, bridgeEnv);
   }

   public boolean test( final String modelName, final MimbOptions options, final BridgeEnvironment bridgeEnv, final MIRLogger logger ) throws MIRException
   {
      JavaBridgeExec java = configureJavaBridge(options, bridgeEnv, logger);
      java.javaTest(options);

      return true;
   }

   public boolean browse( final String modelName, final File usageFile, final String options, final MimbOptions mimbOptions, final BridgeEnvironment bridgeEnv, final MIRLogger logger ) throws MIRException
   {
      // Always throws, so callers must not rely on browse for this bridge.
      throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage("OracleBIPublisherReportImport", "browse"));
   }

   public BridgeSpecification getSpecification( final String modelName ) throws MIRException
   {
      return MIRModelBridges.buildSpecification(modelName, false, MBLST.BRIDGE_SPEC_ORACLEBIPUBLISHERREPORT_IMPORT, MBI_OBIP.prefix(), this.getClass());
   }
}
