/*
 * Describes the export to the bridge host and launches it. getParameters declares the four options
 * the export class decodes, and configureClassPath adds the profiler jars. run and test both build
 * that class path before handing the export class name to JavaBridgeExec. run passes the
 * multi-model main.xml when one exists for the model, otherwise the single model file, and
 * browsing always throws.
 */
package MITI.bridges.MetaIntegrationProfilingXml.Export;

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
import MITI.messages.MIRMetaIntegrationProfilingXml.MBE_PRFL;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

public class MIRMetaIntegrationProfilingXmlExportInterface implements BridgeInterface {

    /**
     * Must stay equal to the fully qualified name of the export class, since JavaBridgeExec is
     * given only this string; renaming that class without updating it breaks run and test.
     */
    private final static String JAVA_CLASS = "MITI.bridges.MetaIntegrationProfilingXml.Export.MIRMetaIntegrationProfilingXmlExport";
    @Override
    public Parameters getParameters() throws MIRException {
        final Parameters parameters = new Parameters();
        // These four parameters match the keys read by the export class's decodeOptions; the
        // output directory is the only one declared with true flags.
        parameters.addParameter(MBE_PRFL.BP_OUTPUT_DIRECTORY, true, null, Parameter.OpenMode.DEFAULT, true);
        parameters.addParameter(MBE_PRFL.BP_OUTPUT_FORMAT, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBE_PRFL.BP_PROFILE_ID, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBE_PRFL.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);

        return parameters;
    }

    @Override
    public boolean run(String name, File model, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
        final ClassPath classPath = new ClassPath(environment, logger, options);
        configureClassPath(classPath, options, environment, logger);

        final JavaBridgeExec bridgeExec = new JavaBridgeExec(logger, JAVA_CLASS, classPath, environment);
        final File mainXML = MIRMixManager.getMultiModelFile(model);
        final File modelXML = MIRMixManager.getModelFile(model);

        // main.xml is chosen only if it is an existing regular file with exactly that name;
        // otherwise the single model file is exported.
        if (mainXML.isFile() && mainXML.getName().equals("main.xml"))
            bridgeExec.javaExport(mainXML, options);
        else
            bridgeExec.javaExport(modelXML, options);

        return true;
    }

    /**
     * Resolved relative to the environment's Java directory; jars that are not found only produce
     * a logged message below and do not stop the call.
     */
    private final static String[] PROFILER_JARS = new String[] {
            "MetaIntegrationProfilingXml.jar",
            "MIRProfilerPartnerSDK.jar",
            "MIRStitchingUtil.jar",
            "MIRProfilingBridge-common.jar",
    };
    @Override
    public void configureClassPath(ClassPath classPath, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException {

        classPath.addRelativePaths(environment.getJavaDirectory(), PROFILER_JARS);

        if (!classPath.isComplete())
            BLIB.SOME_JARS_NOT_FOUND.log(logger);
    }

    @Override
    public boolean test(String name, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
        final ClassPath classPath = new ClassPath(environment, logger, options);
        configureClassPath(classPath, options, environment, logger);

        final JavaBridgeExec bridgeExec = new JavaBridgeExec(logger, JAVA_CLASS, classPath, environment);
        // Runs the export class's test path, which only decodes the options and returns true.
        bridgeExec.javaTest(options);
        return true;
    }

    @Override
    public boolean browse(final String name, final File model, final String directory, final MimbOptions options,
            final BridgeEnvironment environment, final MIRLogger logger) throws MIRException {

        // The operation is rejected with an exception rather than by returning false.
        throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage("MetaIntegrationProfilingXmlExport", "browse"));
    }

    @Override
    public BridgeSpecification getSpecification(final String name) throws MIRException {
        return MIRModelBridges.buildSpecification(name, true, MBLST.BRIDGE_SPEC_METAINTEGRATIONPROFILINGXML_EXPORT, MBE_PRFL.prefix(), getClass());
    }
}
