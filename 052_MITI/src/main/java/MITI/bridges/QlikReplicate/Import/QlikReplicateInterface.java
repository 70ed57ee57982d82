/*
 * Entry point that declares the bridge's parameters and carries out import, test and browse by
 * launching the implementation class named in BRIDGE_CLASS through JavaBridgeExec. Each action
 * builds a fresh ClassPath with configureClassPath, adding the bridge jars and the Gson library,
 * so the actions share no state. Import and browse also pass the specification from
 * getSpecification, built from the bridge's message constants and this class.
 */
package MITI.bridges.QlikReplicate.Import;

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
import MITI.messages.MIRQlikReplicate.MBC_QR;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

public class QlikReplicateInterface implements BridgeInterface
{
	
	/**
	 * Loaded by name in the launched process, so it must match the implementation class's fully
	 * qualified name.
	 */
	private static final String	BRIDGE_CLASS = "MITI.bridges.QlikReplicate.Import.QlikReplicateImport";

	//this instance returns the input parameters with their defaults and restrictions
	@Override
	public Parameters getParameters() { 

		Parameters p = new Parameters();

		// The order of these calls is the order the parameters are declared in.
		p.addParameter(MBC_QR.BP_QR_HOST,						true, null,Parameter.OpenMode.DEFAULT, true );
		p.addParameter(MBC_QR.BP_QR_USER,						true, null,Parameter.OpenMode.DEFAULT, true );
		p.addParameter(MBC_QR.BP_QR_PASSWORD,					true, null,Parameter.OpenMode.DEFAULT, true );
		p.addParameter(MBC_QR.BP_QR_SERVERS,					false, null,Parameter.OpenMode.DEFAULT, true);									
		p.addParameter(MBC_QR.BP_QR_TASKS,						true, null,Parameter.OpenMode.DEFAULT, true );
		
		p.addParameter(MBC_QR.BP_MISCELLANEOUS,					false, null,Parameter.OpenMode.DEFAULT, true);
			
		return p;
		

	}

	//the run function
	@Override
	public boolean run(String specName, File SDKModelFileName, MimbOptions mimbOptions,	BridgeEnvironment bridgeEnvironment, MIRLogger logger) throws MIRException
	{


		ClassPath classPath = new ClassPath(bridgeEnvironment, logger, mimbOptions);
		//configure all jars
		configureClassPath(classPath, mimbOptions, bridgeEnvironment, logger);
		JavaBridgeExec exec = new JavaBridgeExec(logger, BRIDGE_CLASS, classPath,bridgeEnvironment); 
		// The SDK model file is first turned into its multi-model file before the import runs.
		exec.javaImport(MIRMixManager.getMultiModelFile(SDKModelFileName), mimbOptions, getSpecification(specName));
		
		return true;
		
	}
	public void configureClassPath(ClassPath cp, MimbOptions mimbOptions, BridgeEnvironment bridgeEnvironment,MIRLogger logger) {
		cp.addRelativePaths(bridgeEnvironment.getJavaDirectory(), new String[] { "QlikReplicate.jar" , "MIRSummaryUtil.jar"});
		// The JSON parsing done by the launched bridge code depends on this Gson artifact.
		cp.addArtifacts(new ArtifactId[] {new ArtifactId("com.google.code.gson", "gson", "2.11.0")});

		/**
		 * Verify classpath
		 */
		if( !cp.isComplete() ) { BLIB.SOME_JARS_NOT_FOUND.log(); }

	}

	//runs the bridge test
	@Override
	public boolean test(String specName,MimbOptions mimbOptions,BridgeEnvironment bridgeEnvironment,MIRLogger logger) throws MIRException
	{
		//configure all jars
		ClassPath cp = new ClassPath(bridgeEnvironment, logger, mimbOptions);
		configureClassPath(cp, mimbOptions, bridgeEnvironment, logger);
		JavaBridgeExec exec = new JavaBridgeExec(logger, BRIDGE_CLASS, cp,bridgeEnvironment);
		// Unlike run and browse, the test action passes no specification or model file.
		exec.javaTest(mimbOptions);
		
		return true;
		

	}

	@Override
	public boolean browse(String specName, File SDKModelFileName, String browsePath, MimbOptions mimbOptions, BridgeEnvironment bridgeEnvironment, MIRLogger logger) throws MIRException
	{
		//configure all jars
		ClassPath cp = new ClassPath(bridgeEnvironment, logger, mimbOptions);
		configureClassPath(cp, mimbOptions, bridgeEnvironment, logger);
		JavaBridgeExec exec = new JavaBridgeExec(logger, BRIDGE_CLASS, cp,bridgeEnvironment);
		// browsePath is passed through unchanged to the launched bridge.
		exec.javaBrowse(SDKModelFileName, mimbOptions, getSpecification(specName),browsePath );	
		return true;
		

	}

	@Override
	public BridgeSpecification getSpecification(String specName) throws MIRException
	{
			return	MIRModelBridges.buildSpecification( specName, false, // false: package destination is not a model
						MBLST.BRIDGE_SPEC_QLIKREPLICATE_IMPORT, 
						MBC_QR.prefix(), 
						this.getClass()
			);
	}

}
