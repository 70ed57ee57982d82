/*
 * Describes the Azure Data Catalog export bridge to the host tool and launches it. It lists the
 * user parameters and builds a class path of bridge jars and HTTP, logging and JSON libraries. It
 * then runs the export class from the first file in a Java bridge process. run and test each build
 * the class path through configureClassPath before executing, and either fails if any jar is
 * missing. Browsing is not supported.
 */
package MITI.bridges.microsoft.AzureDataCatalog.Export;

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
import MITI.messages.MIRMicrosoftAzureDataCatalog.MBE_MADC;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * Bridge for exporting meta data to Microsoft Azure Data Catalog.
 *
 */
public class MicrosoftAzureDataCatalogExportInterface implements BridgeInterface
{
  /**
   * The fully qualified export class that JavaBridgeExec loads and runs. Renaming the class
   * requires changing this string.
   */
  protected String getBridgeClassName()
  {
    return "MITI.bridges.microsoft.AzureDataCatalog.Export.MicrosoftAzureDataCatalogExport";
  }

  /**
   * Added first to the class path, ahead of the shared Atlas and MIR jars.
   */
  protected String getBridgeJarName()
  {
    return "MicrosoftAzureDataCatalogExport.jar";
  }

  /**
   * @see MITI.bridges.javabridgeinterface.BridgeInterface#getParameters()
   */
  @Override
  public Parameters getParameters()
  {
    // URL, directory ID, application ID and client secret are passed true as the second argument,
    // and only the miscellaneous parameter passes false.
    Parameters parameters = new Parameters();
    parameters.addParameter(MBE_MADC.BP_URL, true, null, Parameter.OpenMode.DEFAULT, true);
    parameters.addParameter(MBE_MADC.BP_DIRECTORY_ID, true, null, Parameter.OpenMode.DEFAULT, true);
    parameters.addParameter(MBE_MADC.BP_APPLICATION_ID, true, null, Parameter.OpenMode.DEFAULT, true);
    parameters.addParameter(MBE_MADC.BP_CLIENT_SECRET, true, null, Parameter.OpenMode.DEFAULT, true);
    parameters.addParameter(MBE_MADC.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);
    return parameters;
  }

  /**
   * @see MITI.bridges.javabridgeinterface.BridgeInterface#run(java.lang.String, java.io.File, MITI.bridges.javabridgeinterface.MimbOptions,
   *      MITI.bridges.javabridgeinterface.BridgeEnvironment, MITI.util.log.MIRLogger)
   */
  public boolean run(String bridgeName, File modelFile, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException
  {
    // configure class path with required jars and dependencies
    ClassPath path = new ClassPath(environment, logger, options);
    configureClassPath(path, options, environment, logger);

    // run Java Bridge export
    JavaBridgeExec exec = new JavaBridgeExec(logger, getBridgeClassName(), path, environment);
    // A model file may point to a multi-model or a single model. The multi-model is used only when
    // it exists and is named main.xml; otherwise the single model file is used if it exists.
    File multiModelFile = MIRMixManager.getMultiModelFile(modelFile);
    File miModelFile = MIRMixManager.getModelFile(modelFile);
    if (multiModelFile.isFile() && multiModelFile.getName().equals("main.xml"))
    {
      exec.javaExport(multiModelFile, options);
    }
    else if (miModelFile.isFile())
    {
      exec.javaExport(miModelFile, options);
    }
    // Returns true even when neither file exists and nothing is exported. Failures surface only as
    // MIRException from the class-path or exec calls.
    return true;
  }

  /**
   * Shared by every configureClassPath call, which adds the whole array at once.
   */
  private static final ArtifactId[] HTTP_CLIENT_LIBRARIES =
  {
    new ArtifactId("org.apache.logging.log4j", "log4j-core", "2.19.0"),
    new ArtifactId("commons-logging", "commons-logging", "1.2"),
    new ArtifactId("com.googlecode.json-simple", "json-simple", "1.1.1")
  };

  /**
   * Public so callers can build the same class path. It adds the bridge jar plus the Atlas, ETL,
   * summary, stitching, statistics and profiler jars from the Java directory, then the HTTP and
   * helper artifacts. It throws once it is done if anything could not be resolved.
   */
  public void configureClassPath(ClassPath path, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException
  {
    path.addRelativePaths(environment.getJavaDirectory(),
      getBridgeJarName(),
      "ApacheAtlas.jar",
      "ApacheAtlasExport.jar",
      "MIREtlBridgeLib.jar",
      "MIRSummaryUtil.jar",
      "MIRStitchingUtil.jar",
      "MIRStatisticsUtil.jar",
      "MIRProfilingBridge-common.jar",
      "MIRProfiler.jar",
      "MIRProfilerPartnerSDK.jar"
    );
    // HttpClient
    path.addSingleArtifact(new ArtifactId("org.apache.httpcomponents", "httpclient", "4.5.14"));
    // The classic httpclient and the core5 artifact are both added explicitly rather than through
    // the shared array.
    path.addSingleArtifact(new ArtifactId("org.apache.httpcomponents.core5", "httpcore5", "5.2.4"));
    // logging and JSON libraries
    path.addArtifacts(HTTP_CLIENT_LIBRARIES);
    // check if class path complete
    if (!path.isComplete())
    {
      // Checked after every entry has been added, so a single missing jar stops run or test before
      // any process starts.
      throw new MIRException(BLIB.SOME_JARS_NOT_FOUND.getText());
    }
  }

  /**
   * @see MITI.bridges.javabridgeinterface.BridgeInterface#test(java.lang.String, MITI.bridges.javabridgeinterface.MimbOptions, MITI.bridges.javabridgeinterface.BridgeEnvironment,
   *      MITI.util.log.MIRLogger)
   */
  @Override
  public boolean test(String bridgeName, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException
  {
    // configure class path with required jars and dependencies
    ClassPath path = new ClassPath(environment, logger, options);
    // Test needs the same class path as export, because the same bridge class is loaded.
    configureClassPath(path, options, environment, logger);

    // run Java Bridge test
    new JavaBridgeExec(logger, getBridgeClassName(), path, environment).javaTest(options);
    // As in run, success is signalled only by the absence of an exception.
    return true;
  }

  /**
   * @see MITI.bridges.javabridgeinterface.BridgeInterface#browse(java.lang.String, java.io.File, java.lang.String, MITI.bridges.javabridgeinterface.MimbOptions,
   *      MITI.bridges.javabridgeinterface.BridgeEnvironment, MITI.util.log.MIRLogger)
   */
  @Override
  public boolean browse(String bridgeName, File languageFile, String parent, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException
  {
    // Always throws, so callers must not offer browsing for this bridge.
    throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage("MicrosoftAzureDataCatalogExport", "browse"));
  }

  /**
   * @see MITI.bridges.javabridgeinterface.BridgeInterface#getSpecification(java.lang.String)
   */
  @Override
  public BridgeSpecification getSpecification(String brigeId) throws MIRException
  {
    // Specification text comes from the MBE_MADC message prefix, and this class supplies the
    // runtime class reference.
    return MIRModelBridges.buildSpecification(brigeId, true, MBLST.BRIDGE_SPEC_MICROSOFTAZUREDATACATALOG_EXPORT, MBE_MADC.prefix(), getClass());
  }
}
