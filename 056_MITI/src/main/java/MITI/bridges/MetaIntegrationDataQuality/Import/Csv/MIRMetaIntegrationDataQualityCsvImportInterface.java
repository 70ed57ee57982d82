/*
 * Declares the parameters of the data quality rules CSV import bridge and launches the import
 * class in a separate Java bridge executor. Both run and test build a fresh ClassPath, fill it
 * through configureClassPath and hand it to a JavaBridgeExec for BRIDGE_CLASS, so both operations
 * load the same two jars. The run method also passes the specification from getSpecification for
 * the same rule id, while browse is rejected outright.
 */
package MITI.bridges.MetaIntegrationDataQuality.Import.Csv;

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
import MITI.messages.MIRMetaIntegrationDataQualityCsv.MBI_DQRC;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * MIRMetaIntegrationDataQualityCsvImport model bridge interface.
 * i.e. JAVA bridge that imports data quality rules from CSV files.
 */
public class MIRMetaIntegrationDataQualityCsvImportInterface implements BridgeInterface {
    /**
     * Fully qualified class name passed as a plain string to JavaBridgeExec, so the compiler does
     * not check it; moving or renaming that class needs this value changed too.
     */
    private static final String BRIDGE_CLASS = "MITI.bridges.MetaIntegrationDataQuality.Import.Csv.MIRMetaIntegrationDataQualityCsvImport";

    @Override
    public Parameters getParameters() throws MIRException {
        Parameters parameters = new Parameters();
        // The two parameter calls differ only in their second argument, true for the directory
        // path and false for the miscellaneous options.
        parameters.addParameter(MBI_DQRC.BP_DIRECTORY_PATH, true, null, Parameter.OpenMode.DEFAULT, true );
        parameters.addParameter(MBI_DQRC.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true );

        return parameters;
    }

    @Override
    public void configureClassPath(ClassPath cp, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) {

        // Both jars are resolved relative to the environment's Java directory, so they must sit
        // there for the import class to load.
        cp.addRelativePaths(environment.getJavaDirectory(), new String[]{"MetaIntegrationDataQualityCsv.jar", "DataQuality.jar"});
    }

    @Override
    public boolean run(String ruleId, File input, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
        ClassPath cp = new ClassPath(environment, logger, options);
        // The class path must be filled before the executor is built, because JavaBridgeExec
        // receives it in its constructor.
        configureClassPath(cp, options, environment, logger);
        JavaBridgeExec ex = new JavaBridgeExec(logger, BRIDGE_CLASS, cp, environment);
        // The input file is mapped through MIRMixManager.getModelFile before import, and the
        // specification uses the same rule id as this call.
        ex.javaImport(MIRMixManager.getModelFile(input), options, getSpecification(ruleId));
        return true;
    }

    @Override
    public boolean test(String ruleId, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
        ClassPath cp = new ClassPath(environment, logger, options);
        configureClassPath(cp, options, environment, logger);
        JavaBridgeExec ex = new JavaBridgeExec(logger, BRIDGE_CLASS, cp, environment);
        // Only the options reach the test, so ruleId has no effect here.
        ex.javaTest(options);
        return true;
    }

    @Override
    public boolean browse(String ruleId, File parameterFile, String instance, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
        // Browsing is not offered by this bridge, so every call ends in this exception naming the
        // bridge and the operation.
        throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage(new Object[]{"DataQualityRulesImport", "browse"}));
    }

    @Override
    public BridgeSpecification getSpecification(String ruleId) throws MIRException {
        return MIRModelBridges.buildSpecification(ruleId, false, MBLST.BRIDGE_SPEC_METAINTEGRATIONDATAQUALITYCSV_IMPORT, MBI_DQRC.prefix(), this.getClass());
    }
}
