/*
 * Entry point of the Reporting Services import bridge. It declares the file and miscellaneous
 * parameters, and builds its specification from the bridge's message constants. run and test both
 * create a JavaBridgeExec for the import class named in BRIDGE_CLASS, with a class path built from
 * the environment and options on each call. run imports into the model file that MIRMixManager
 * derives from the log file. browse is not supported.
 */
package MITI.bridges.MicrosoftSqlServerRs.Import;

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
import MITI.messages.MIRMicrosoftSqlServerRs.MBC_SSRSRDL;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/** Starts the Reporting Services import of a report definition (.rdl) or shared data set (.rsd) file. */
public class MicrosoftSqlServerRsImportInterface implements BridgeInterface
{
	private static final String BRIDGE_CLASS = "MITI.bridges.MicrosoftSqlServerRs.Import.MicrosoftSqlServerRsImport";

	@Override
	public Parameters getParameters() throws MIRException
	{
		Parameters params = new Parameters();
		// The file parameter offers the .rdl and .rsd extensions, matching the report and shared
		// data set files the import reads.
		params.addParameter(MBC_SSRSRDL.RS_FILE_I, true, new String[] {"rdl", "rsd"}, Parameter.OpenMode.DEFAULT, true);
		params.addParameter(MBC_SSRSRDL.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);
		return params;
	}

	@Override
	public boolean run(String specName, File logFile, MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException
	{
		JavaBridgeExec javaBridge = new JavaBridgeExec(logger, BRIDGE_CLASS, new ClassPath(env, logger, options), env);
		// The model file is derived from the log file, and the specification of this bridge is
		// passed along with the options.
		javaBridge.javaImport(MIRMixManager.getModelFile(logFile), options, getSpecification(specName));
		return true;
	}

	/**
	 * Nothing is added here; run and test build their own ClassPath.
	 */
	@Override
	public void configureClassPath(ClassPath classPath, MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException
	{
	}

	@Override
	public boolean test(String specName, MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException
	{
		new JavaBridgeExec(logger, BRIDGE_CLASS, new ClassPath(env, logger, options), env).javaTest(options);
		return true;
	}

	@Override
	public boolean browse(String specName, File logFile, String browsePath, MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException
	{
		// Browsing always fails with the unsupported-operation message, naming this bridge and
		// "browse".
		throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage(new Object[] {"MicrosoftSqlServerRsImport", "browse"}));
	}

	@Override
	public BridgeSpecification getSpecification(String baseName) throws MIRException
	{
		return MIRModelBridges.buildSpecification(baseName, false, MBLST.BRIDGE_SPEC_MICROSOFTSQLSERVERRS_IMPORT, MBC_SSRSRDL.prefix(), getClass());
	}
}
