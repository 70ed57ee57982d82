/*
 * Connects an Apache Atlas export bridge to the bridge framework: it reports the bridge's
 * specification and its parameter list, and it carries out export and connection-test requests.
 * Both run and test build a ClassPath and fill it through configureClassPath, which throws if any
 * entry is not found. They then hand that class path and the class name from getBridgeClassName to
 * JavaBridgeExec. Browsing is not supported, and browse always throws.
 */
package MITI.bridges.atlas.export;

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
import MITI.messages.MIRApacheAtlas.MBE_ATLAS;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

public class ApacheAtlasExportInterface implements BridgeInterface{



  /**
   * Delegates to the shared specification builder, passing the Atlas export spec key, the Atlas
   * message prefix and this class.
   */
  @Override
  public BridgeSpecification getSpecification(String mimb) 
                                   throws MIRException 
  { return MIRModelBridges.buildSpecification(mimb,true,
                                              MBLST.BRIDGE_SPEC_APACHEATLAS_EXPORT,
                                              MBE_ATLAS.prefix(),
                                              getClass());
  }

  
  @Override
  public Parameters getParameters()
  {
    Parameters parameters = new Parameters();
    // The second argument is true only for the URL; login, password, Kerberos, login-config and
    // miscellaneous entries all pass false.
    parameters.addParameter(MBE_ATLAS.BP_URL,          true,  null, Parameter.OpenMode.DEFAULT, true);
    parameters.addParameter(MBE_ATLAS.BP_LOGIN,       false, null, Parameter.OpenMode.DEFAULT, true);
    parameters.addParameter(MBE_ATLAS.BP_PASSWORD,   false, null, Parameter.OpenMode.DEFAULT, true);
    parameters.addParameter(MBE_ATLAS.BP_KRB5,       false, null, Parameter.OpenMode.DEFAULT, true); 
    parameters.addParameter(MBE_ATLAS.BP_LOGIN_CONF, false, null, Parameter.OpenMode.DEFAULT, true);
    parameters.addParameter(MBE_ATLAS.BP_MISCELLANEOUS,     false, null, Parameter.OpenMode.DEFAULT, true);
    return parameters;
  }

  
  @Override
  public boolean run(String         type,
                     File           mix,
                     MimbOptions    options,
                     BridgeEnvironment  env,
                     MIRLogger      logger) 
                         throws MIRException
  {
    // The class path has to be filled before JavaBridgeExec is built, because the constructor
    // receives it.
    ClassPath cp = new ClassPath(env, logger, options);
    configureClassPath(cp, options, env, logger);
    JavaBridgeExec jb = new JavaBridgeExec(logger, getBridgeClassName(), cp, env);
    File multiModelFile = MIRMixManager.getMultiModelFile(mix);
    File modelFile = MIRMixManager.getModelFile(mix);
    // The multi-model file is chosen only when it exists as a regular file named exactly main.xml.
    // If, for example, it is missing or is named otherwise, the single model file is exported
    // instead.
    if (multiModelFile.isFile() && multiModelFile.getName().equals("main.xml"))
    { jb.javaExport(multiModelFile, options); }
    else
    { jb.javaExport(modelFile, options); }
    // Returns true whenever control gets here; failures reach the caller as MIRException from the
    // steps above.
    return true;
  }

  
  /**
   * Always throws the unsupported-operation message for this bridge and browse, whatever the
   * arguments.
   */
  @Override
  public boolean browse(String         type,
                        File           mix,
                        String         scope,
                        MimbOptions    options,
                        BridgeEnvironment  env,
                        MIRLogger      logger) 
                throws MIRException
  { throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage("ApacheAtlasExport", "browse")); }


  /**
   * Uses the same class path and bridge class as run, but calls javaTest with the options alone,
   * without any model file.
   */
  public boolean test(String      type,
                      MimbOptions options, 
                      BridgeEnvironment  env,
                      MIRLogger   logger) 
           throws  MIRException
  { ClassPath cp = new ClassPath(env, logger, options);
    configureClassPath(cp, options, env, logger);
    JavaBridgeExec jb = new JavaBridgeExec(logger, getBridgeClassName(), cp, env);
    jb.javaTest(options);
    return true;
  }

  /**
   * Protected so that subclasses can name a different bridge class.
   */
  protected String getBridgeClassName()
  { return "MITI.bridges.atlas.export.ApacheAtlasExport"; }

  /**
   * This jar is the first entry configureClassPath adds to the class path.
   */
  protected String getBridgeJarName()
  { return "ApacheAtlasExport.jar"; }

  /**
   * Added as one batch by configureClassPath, after the httpclient and httpcore5 artifacts.
   */
  private static final ArtifactId []HTTP_CLIENT_LIBRARIES =
  {
    new ArtifactId("org.apache.logging.log4j", "log4j-core", "2.19.0"),
    new ArtifactId("commons-logging", "commons-logging", "1.2"),
    new ArtifactId("com.googlecode.json-simple", "json-simple", "1.1.1")
  };


  /**
   * Entries are added in this order: the bridge jar, the fixed helper jars from the environment's
   * Java directory, then the Maven artifacts.
   */
  public void configureClassPath(ClassPath cp,MimbOptions options,
                          BridgeEnvironment env, MIRLogger logger)
    throws MIRException
  { File javadir = env.getJavaDirectory();
    cp.addRelativePaths(javadir,new String[]{getBridgeJarName()});
    cp.addRelativePaths(javadir,new String[]
    { "ApacheAtlas.jar",
      "MIREtlBridgeLib.jar",
      "MIRSummaryUtil.jar",
      "MIRStitchingUtil.jar",
      "MIRStatisticsUtil.jar",
      "MIRProfilingBridge-common.jar",
      "MIRProfiler.jar",
      "MIRProfilerPartnerSDK.jar"
     });
     cp.addSingleArtifact(new ArtifactId("org.apache.httpcomponents", "httpclient", "4.5.14"));
     cp.addSingleArtifact(new ArtifactId("org.apache.httpcomponents.core5", "httpcore5", "5.2.4"));
     cp.addArtifacts(HTTP_CLIENT_LIBRARIES);
     // Completeness is checked once, after every addition, so a single missing jar or artifact
     // aborts with SOME_JARS_NOT_FOUND before any export or test starts.
     if (!cp.isComplete())
     { throw new MIRException(BLIB.SOME_JARS_NOT_FOUND.getText()); }
  } // configureClassPath
  
} // ApacheAtlasExportInterface
