/*
 * Registers the Qlik Sense import bridge. It declares the bridge parameters, builds the class path
 * from bundled jars and Maven artifacts, and launches the app importer class through
 * JavaBridgeExec. run, test and browse each follow the same order: create a ClassPath, call
 * configureClassPath, then start a JavaBridgeExec for the importer class with that class path. The
 * three differ only in the exec call: import, test or browse.
 */
package MITI.bridges.qliksense.Import;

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
import MITI.messages.MIRQlikSense.MBI_QS;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

public class MIRQlikSenseImportInterface implements BridgeInterface {
    /**
     * Jar paths resolved relative to the environment's Java directory in configureClassPath.
     */
    private static final String[] mainJars = {
            "QlikSense.jar", "MIRBiBridgeLib.jar",
            "Json/json-simple-1.1.1.jar"
    };
    /**
     * Maven artifacts added to the class path next to the bundled jars.
     */
    private static final ArtifactId mvnAtfs[] = {
            new ArtifactId("javax.ws.rs", "javax.ws.rs-api", "2.0.1"),
            new ArtifactId("org.glassfish.jersey.core", "jersey-client", "2.22.1"),
            new ArtifactId("org.glassfish.jersey.core", "jersey-common", "2.22.1"),
            new ArtifactId("javax.annotation", "javax.annotation-api", "1.2"),
            new ArtifactId("javax.activation", "activation", "1.1.1"),
            new ArtifactId("com.google.code.gson", "gson", "2.8.6"),
            new ArtifactId("org.glassfish.tyrus.bundles", "tyrus-standalone-client", "1.13.1"),
            new ArtifactId("javax.websocket", "javax.websocket-client-api", "1.1")
    };
    /**
     * Fully qualified name of the importer class that JavaBridgeExec runs.
     */
    private static final String QLIKSENSE_IMPORT = "MITI.bridges.qliksense.Import.MIRQlikSenseAppImport";

    @Override
    public Parameters getParameters() throws MIRException {
        final String[] certExtensions = {"pfx"};
        final Parameters params = new Parameters();
        params.addParameter(MBI_QS.BP_QLIKSENSE_ENGINE_API_URL, true, null, Parameter.OpenMode.DEFAULT, false);
        params.addParameter(MBI_QS.BP_USER_DIRECTORY, true, null, Parameter.OpenMode.DEFAULT, false);
        params.addParameter(MBI_QS.BP_USER, true, null, Parameter.OpenMode.DEFAULT, false);
        params.addParameter(MBI_QS.BP_QLIKSENSE_CERTIFICATE_LOCATION, true, certExtensions, Parameter.OpenMode.DEFAULT, false);
        params.addParameter(MBI_QS.BP_CERTIFICATE_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);
        params.addParameter(MBI_QS.BP_APP_ID, true, null, Parameter.OpenMode.DEFAULT, false);
        params.addParameter(MBI_QS.BP_APP_NAME, true, null, Parameter.OpenMode.DEFAULT, false);
        params.addParameter(MBI_QS.BP_MODIFIED_DATE, true, null, Parameter.OpenMode.DEFAULT, false);
        params.addParameter(MBI_QS.BP_STREAM_NAME, false, null, Parameter.OpenMode.DEFAULT, false);
        params.addParameter(MBI_QS.BP_QLIKSENSE_LOG_LOCATION, false, null, Parameter.OpenMode.DEFAULT, false);
        params.addParameter(MBI_QS.BP_CUSTOMIZATION, false, null, Parameter.OpenMode.DEFAULT, false);
        return params;
    }

    @Override
    public boolean run(String name, final File modelFile, final MimbOptions mimbOptions,
                       final BridgeEnvironment environment, final MIRLogger log) throws MIRException {
        final ClassPath cls = new ClassPath(environment, log, mimbOptions);
        // The class path must be configured before the exec is built, since the exec receives it.
        configureClassPath(cls, mimbOptions, environment, log);
        new JavaBridgeExec(log, QLIKSENSE_IMPORT, cls, environment).
                javaImport(MIRMixManager.getModelFile(modelFile), mimbOptions, getSpecification(name));
        // Returns true once javaImport returns. Failures reach the caller as MIRException.
        return true;
    }

    @Override
    public void configureClassPath(ClassPath cls, final MimbOptions mimbOptions,
                                   final BridgeEnvironment environment, final MIRLogger log) throws MIRException {
        // Bundled jars are added before the Maven artifacts.
        cls.addRelativePaths(environment.getJavaDirectory(), mainJars);
        cls.addArtifacts(mvnAtfs);
        // An incomplete class path is only logged. The run still continues with whatever was
        // found.
        if (!cls.isComplete()) {
            BLIB.SOME_JARS_NOT_FOUND.log(log);
        }
    }

    @Override
    public boolean test(String name, final MimbOptions mimbOptions,
                        final BridgeEnvironment environment, final MIRLogger log) throws MIRException {
        final ClassPath cls = new ClassPath(environment, log, mimbOptions);
        configureClassPath(cls, mimbOptions, environment, log);
        new JavaBridgeExec(log, QLIKSENSE_IMPORT, cls, environment).javaTest(mimbOptions);
        return true;
    }

    @Override
    public boolean browse(String name, final File modelFile, final String spec, final MimbOptions mimbOptions,
                          final BridgeEnvironment environment, final MIRLogger log) throws MIRException {
        final ClassPath cls = new ClassPath(environment, log, mimbOptions);
        configureClassPath(cls, mimbOptions, environment, log);
        // Passes the caller's browse spec along with the model file and bridge specification.
        new JavaBridgeExec(log, QLIKSENSE_IMPORT, cls, environment).javaBrowse(modelFile, mimbOptions, getSpecification(name), spec);
        return true;
    }

    @Override
    public BridgeSpecification getSpecification(final String name) throws MIRException {
        // The specification combines the spec constant, the message prefix and this class.
        return MIRModelBridges.buildSpecification(name, false,
                MBLST.BRIDGE_SPEC_QLIKSENSE_IMPORT, MBI_QS.prefix(), this.getClass());
    }
}
