/*
 * Connects the Databricks data quality import to the bridge framework by declaring its user
 * parameters and, for run, test and browse, handing the work to a JavaBridgeExec that launches the
 * class named by CLASS_NAME. Each of those three entry points builds its own ClassPath, fills it
 * through configureClassPath with bundled jars plus the third-party Maven artifacts, and only then
 * creates the executor, so every mode loads the same jars. run and browse also pass the
 * specification from getSpecification, which marks the bridge as an import. All three return true
 * whenever the executor call returns without throwing.
 */
package MITI.bridges.DatabricksDataQuality.Import;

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
import MITI.messages.MIRDatabricksDataQuality.MBI_DBDQ;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * Databricks Data Quality Import Bridge
 */
public class MIRDatabricksDataQualityImportInterface implements BridgeInterface
{
   // jar files
   private static final String JAR_NAME = "DatabricksUnityCatalogDataQuality.jar";

   // main java class
   private final static String CLASS_NAME = "MITI.bridges.DatabricksDataQuality.Import.MIRDatabricksDataQualityImport";

   /**
    * Maven coordinates given as group, artifact and version; configureClassPath adds them through
    * addArtifacts, so changing a version here changes what run, test and browse all load.
    */
   private static final ArtifactId[] thirdPartyDependencies = new ArtifactId[]{
         new ArtifactId("com.databricks", "databricks-jdbc", "2.6.38"),
         new ArtifactId("com.googlecode.json-simple", "json-simple", "1.1.1")
   };

   /**
    * Constructor
    */
   public MIRDatabricksDataQualityImportInterface() {}

   /**
    * {@inheritDoc}
    */
   @Override
   public Parameters getParameters()
   {
      Parameters params = new Parameters();

      // Only the server URL passes true as the second argument; every other parameter passes
      // false, and all use a null third argument with the DEFAULT open mode.
      params.addParameter(MBI_DBDQ.BP_SERVER_URL
            , true, null
            , Parameter.OpenMode.DEFAULT, true);

      params.addParameter(MBI_DBDQ.BP_PERSONAL_ACCESS_TOKEN
            , false, null
            , Parameter.OpenMode.DEFAULT, true);

      params.addParameter(MBI_DBDQ.BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS
            , false, null
            , Parameter.OpenMode.DEFAULT, true);

      params.addParameter(MBI_DBDQ.BP_HTTP_PATH
            , false, null
            , Parameter.OpenMode.DEFAULT, true);

      params.addParameter(MBI_DBDQ.BP_CATALOG
            , false, null
            , Parameter.OpenMode.DEFAULT, true);

      params.addParameter(MBI_DBDQ.BP_SCHEMA
            , false, null
            , Parameter.OpenMode.DEFAULT, true);

      params.addParameter(MBI_DBDQ.BP_TABLE
            , false, null
            , Parameter.OpenMode.DEFAULT, true);

      params.addParameter(MBI_DBDQ.BP_MISCELLANEOUS
            , false, null
            , Parameter.OpenMode.DEFAULT, true);

      return params;
   }

   /* (non-Javadoc)
    * @see MITI.bridges.javabridgeinterface.BridgeInterface#run(java.lang.String, java.io.File, MITI.bridges.javabridgeinterface.MimbOptions, MITI.bridges.javabridgeinterface.BridgeEnvironment, MITI.util.log.MIRLogger)
    */
   @Override
   public boolean run(String specName
         , File mir
         , MimbOptions options
         , BridgeEnvironment env
         , MIRLogger logger) throws MIRException
   {
      // A fresh ClassPath is built on every call and filled by configureClassPath before
      // JavaBridgeExec receives it, so nothing carries over between calls.
      ClassPath classPath = new ClassPath(env, logger, options);
      // configureClassPath adds the bundled jars relative to the Java directory, then the
      // third-party artifacts; if some cannot be found it only logs a warning, so execution goes
      // on with whatever was found.
      configureClassPath(classPath, options, env, logger);

      // create a new JavaBridgeExec instance
      JavaBridgeExec jbexec = new JavaBridgeExec(logger, CLASS_NAME, classPath, env);

      // run
      jbexec.javaImport(MIRMixManager.getModelFile(mir), options, getSpecification(specName));

      // return with success
      return true;
   }

   /* (non-Javadoc)
    * @see MITI.bridges.javabridgeinterface.BridgeInterface#configureClassPath(MITI.bridges.javabridgeinterface.ClassPath, MITI.bridges.javabridgeinterface.MimbOptions, MITI.bridges.javabridgeinterface.BridgeEnvironment, MITI.util.log.MIRLogger)
    */
   @Override
   public void configureClassPath(ClassPath classPath,
                                  MimbOptions options,
                                  BridgeEnvironment env,
                                  MIRLogger logger)
   {
      // java files
      classPath.addRelativePaths(env.getJavaDirectory(), new String[]{
              JAR_NAME,
            "MetaIntegrationDataQualityCsv.jar",
            "DataQuality.jar",
            "DatabricksUnityCatalogMetastore.jar",
            "MIRBiBridgeLib.jar",
            "MIRSummaryUtil.jar",
            "MIRStitchingUtil.jar",
      });

      // third party
      classPath.addArtifacts(thirdPartyDependencies);

      // make sure we got all the required jars
      if(!classPath.isComplete())
      {
         // if not, log a warning
         BLIB.SOME_JARS_NOT_FOUND.log();
      }
   }

   /* (non-Javadoc)
    * @see MITI.bridges.javabridgeinterface.BridgeInterface#test(java.lang.String, MITI.bridges.javabridgeinterface.MimbOptions, MITI.bridges.javabridgeinterface.BridgeEnvironment, MITI.util.log.MIRLogger)
    */
   @Override
   public boolean test(String specName
         , MimbOptions options
         , BridgeEnvironment env
         , MIRLogger logger) throws MIRException
   {
      ClassPath classPath = new ClassPath(env, logger, options);
      configureClassPath(classPath, options, env, logger);

      // create a new JavaBridgeExec instance
      JavaBridgeExec jbexec = new JavaBridgeExec(logger, CLASS_NAME, classPath, env);

      // Test hands over only the options; no model file or specification is passed, unlike run and
      // browse.
      jbexec.javaTest(options);

      return true;
   }

   /* (non-Javadoc)
    * @see MITI.bridges.javabridgeinterface.BridgeInterface#browse(java.lang.String, java.io.File, java.lang.String, MITI.bridges.javabridgeinterface.MimbOptions, MITI.bridges.javabridgeinterface.BridgeEnvironment, MITI.util.log.MIRLogger)
    */
   @Override
   public boolean browse(String specName
         , File mir
         , String browsePath
         , MimbOptions options
         , BridgeEnvironment env
         , MIRLogger logger) throws MIRException
   {
      ClassPath classPath = new ClassPath(env, logger, options);
      configureClassPath(classPath, options, env, logger);

      // create a new JavaBridgeExec instance
      JavaBridgeExec jbexec = new JavaBridgeExec(logger, CLASS_NAME, classPath, env);

      // Unlike run, which passes MIRMixManager.getModelFile(mir), browse passes the mir file
      // itself together with the browse path and the specification.
      jbexec.javaBrowse(mir, options, getSpecification(specName), browsePath);

      return true;
   }

   /*
    * (non-Javadoc)
    * @see MITI.bridges.javabridgeinterface.BridgeInterface#getSpecification(String)
    */
   public BridgeSpecification getSpecification(String specName) throws MIRException
   {
      // false marks the specification as import; the MBI_DBDQ prefix and this class are passed
      // alongside the import bridge specification constant.
      return MIRModelBridges.buildSpecification(specName
         , false // not export
         , MBLST.BRIDGE_SPEC_DATABRICKSUNITYCATALOGDATAQUALITY_IMPORT
         , MBI_DBDQ.prefix()
         , this.getClass());
   }
}
