/*
 * Declares the TIBCO Spotfire document import bridge and runs it through a JavaBridgeExec that
 * launches BRIDGE_CLASS. getParameters lists the form fields: a required file restricted to dxp,
 * plus a document name, miscellaneous options and a connections list. Both run and test build the
 * executor through configureJavaBridge, which first fills a ClassPath through configureClassPath.
 * run also resolves the model file from the parameters file and looks up the specification before
 * calling javaImport. The Graal libraries on that class path are chosen from the version of the
 * JVM running this code, and browse always throws.
 */
package MITI.bridges.TibcoSpotfire.Document.Import;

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
import MITI.messages.MIRTibcoSpotfire.MBI_TISF;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.VersionNumber;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
* MIRTibcoSpotfireImportInterface is responsible for creating the import specification. It also configures
* the Java Bridge.
*/
public class MIRTibcoSpotfireImportInterface implements BridgeInterface
{
    /**
     * JavaBridgeExec launches this class by name, so it has to be loadable from the class path
     * built in configureClassPath.
     */
    private static final String BRIDGE_CLASS = "MITI.bridges.TibcoSpotfire.Document.Import.MIRTibcoSpotfireImport";


    @Override
    public Parameters getParameters() {
        Parameters parameters = new Parameters();
        String[] spotfireFilters = { "dxp" };

        //Add parameters for bridge parameter form.
        parameters.addParameter(MBI_TISF.BP_FILE, true, spotfireFilters, Parameter.OpenMode.READ, true);
        parameters.addParameter(MBI_TISF.BP_DOCUMENT_NAME, false, null, Parameter.OpenMode.READ, true);

        parameters.addParameter(MBI_TISF.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.READ, true);
        // This parameter comes from the shared BLIB message set, while the others are
        // Spotfire-specific MBI_TISF entries.
        parameters.addParameter(BLIB.BP_CONNECTIONS_LIST, false, null, Parameter.OpenMode.READ, true);

        return parameters;
    }


    /**
     * Shared by run and test so both launch the bridge with the same class path and JVM property.
     * The class path is complete before JavaBridgeExec is constructed, since the executor receives
     * it at construction.
     */
    private JavaBridgeExec configureJavaBridge(MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
        ClassPath classpath = new ClassPath(environment, logger, options);

        configureClassPath(classpath, options, environment, logger);

        JavaBridgeExec javaBridge = new JavaBridgeExec(logger, BRIDGE_CLASS, classpath, environment);

        //Suppress the Polyglot API warning about running in interpreter-only mode.
        javaBridge.addJavaProperty("polyglot.engine.WarnInterpreterOnly", "false");

        return javaBridge;
    }

    /**
     * Runs the import through the java bridge.
     */
    @Override
    public boolean run(String bridgeSpecName, File paramsFile, MimbOptions mimbOptions, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
        // MIRMixManager derives the model file from the parameters file, and that file is handed
        // to javaImport as the import target.
        File modelFile = MIRMixManager.getModelFile(paramsFile);

        JavaBridgeExec javaBridge = configureJavaBridge(mimbOptions, environment, logger);

        // The specification is built from the same name the caller passed, through
        // getSpecification below.
        BridgeSpecification specification = getSpecification(bridgeSpecName);
        javaBridge.javaImport(modelFile, mimbOptions, specification);

        // Returns true unconditionally; any failure reaches the caller as a MIRException thrown by
        // the calls above.
        return true;
    }

    // Jsoup library
    private static final ArtifactId[] JSOUP_LIBRARIES = new ArtifactId[]
            {
                new ArtifactId( "org.jsoup", "jsoup", "1.17.2")
            };

    //The Graal dependencies depend on the java version used in the java bridge
    private static final ArtifactId[] GRAAL_LIBRARIES_JAVA8 = new ArtifactId[]
            {
                new ArtifactId( "org.graalvm.js", "js", "21.3.0" ),
                new ArtifactId( "org.graalvm.js", "js-scriptengine", "21.3.0" ),
                new ArtifactId( "org.graalvm.sdk", "graal-sdk", "21.3.0" ),
                new ArtifactId( "org.graalvm.truffle", "truffle-api", "21.3.0" ),
                new ArtifactId( "com.ibm.icu", "icu4j", "72.1" ),
                new ArtifactId( "org.graalvm.regex", "regex", "21.3.0" )
            };

    /**
     * Each Graal set keeps js, js-scriptengine, graal-sdk, truffle-api and regex on one release
     * number, with the same icu4j in every set.
     */
    private static final ArtifactId[] GRAAL_LIBRARIES_JAVA11 = new ArtifactId[]
            {
                new ArtifactId( "org.graalvm.js", "js", "22.3.0" ),
                new ArtifactId( "org.graalvm.js", "js-scriptengine", "22.3.0" ),
                new ArtifactId( "org.graalvm.sdk", "graal-sdk", "22.3.0" ),
                new ArtifactId( "org.graalvm.truffle", "truffle-api", "22.3.0" ),
                new ArtifactId( "com.ibm.icu", "icu4j", "72.1"),
                new ArtifactId( "org.graalvm.regex", "regex", "22.3.0" )
            };

    private static final ArtifactId[] GRAAL_LIBRARIES_JAVA17 = new ArtifactId[]
            {
                new ArtifactId( "org.graalvm.js", "js", "23.0.2" ),
                new ArtifactId( "org.graalvm.js", "js-scriptengine", "23.0.2" ),
                new ArtifactId( "org.graalvm.sdk", "graal-sdk", "23.0.2" ),
                new ArtifactId( "org.graalvm.truffle", "truffle-api", "23.0.2" ),
                new ArtifactId( "com.ibm.icu", "icu4j", "72.1"),
                new ArtifactId( "org.graalvm.regex", "regex", "23.0.2" )
            };

    /**
     * Reads java.version of the JVM executing this method and checks from newest to oldest. For
     * example, "17.0.8" has major 17 and gets the Java 17 set, "11.0.20" gets the Java 11 set, and
     * "1.8.0" (major 1, minor 8) gets the Java 8 set.
     */
    private ArtifactId[] getGraalLibraries()
    {

        String versionStr = System.getProperty("java.version");
        VersionNumber version = VersionNumber.parse(versionStr);

        if (version.getMajor() >= 17)
            return GRAAL_LIBRARIES_JAVA17;

        if (version.getMajor() >= 11)
            return GRAAL_LIBRARIES_JAVA11;


        // The explicit 1.8 branch returns the same set as the fallback, so any major below 11,
        // such as 9 or 10, also ends up with the Java 8 libraries.
        if (version.getMajor() == 1 && version.getMinor() == 8)
            return GRAAL_LIBRARIES_JAVA8;

        return GRAAL_LIBRARIES_JAVA8;
    }


    /**
     * Configures the path to the Java classes used in the Java bridge
     */
    @Override
    public void configureClassPath(ClassPath classpath, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException {

        // The bridge's own jar is resolved relative to the environment's Java directory, while
        // Jsoup and Graal are added by artifact coordinates.
        classpath.addRelativePaths(environment.getJavaDirectory(),
                new String[] {
                    //Jar file of the bridge itself
                    "TibcoSpotfire.jar"
                    }
                );

                //Add Jsoup library
                classpath.addArtifacts(JSOUP_LIBRARIES);

                classpath.addArtifacts(getGraalLibraries());

        // An incomplete class path only logs SOME_JARS_NOT_FOUND; configuration continues and the
        // bridge is still launched.
        if (!classpath.isComplete())
        {
            BLIB.SOME_JARS_NOT_FOUND.log(logger);
        }
    }


     /**
     * Invokes the java bridge test
     */
    @Override
    public boolean test(String bridgeSpecName, MimbOptions mimbOptions, BridgeEnvironment environment, MIRLogger logger) throws MIRException
    {
        // Uses the same bridge setup as run but needs no model file or specification.
        JavaBridgeExec javaBridge = configureJavaBridge(mimbOptions, environment, logger);
        javaBridge.javaTest(mimbOptions);
        return true;
    }


    /**
     * Browse of import is not supported
     */
    @Override
    public boolean browse(String bridgeSpecName,
                          File browseChunkFile,
                          String path,
                          MimbOptions mimbOptions,
                          BridgeEnvironment environment,
                          MIRLogger logger) throws MIRException
    {
        // Always throws; the message names the bridge and the refused operation.
        throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage("TibcoSpotfireDocumentImport", "browse"));
    }



    /**
     * Create and return the bridge specification for the import bridge.
     */
    @Override
    public BridgeSpecification getSpecification(String name) throws MIRException
    {
        return MIRModelBridges.buildSpecification(name,
                                                  false,
                                                  MBLST.BRIDGE_SPEC_TIBCOSPOTFIREDOCUMENT_IMPORT,
                                                  MBI_TISF.prefix(),
                                                  this.getClass());
    }
}
