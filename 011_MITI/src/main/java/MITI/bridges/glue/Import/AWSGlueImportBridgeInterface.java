/*
 * Wires the AWS Glue import bridge into the bridge framework by building a class path, supplying
 * the bridge specification and parameters, and launching AWSGlueImportBridge through
 * JavaBridgeExec for import, test or browse. Each of run, test and browse creates its own
 * ClassPath and calls configureClassPath before creating the executor. The class keeps no instance
 * state; only the two static jar lists are shared.
 */
package MITI.bridges.glue.Import;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRAmazonGlue.MBI_AWSGLUE;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * Bridge interface of the AWS Glue bridge.
 */
public class AWSGlueImportBridgeInterface implements BridgeInterface {
/**
 * Paths relative to the bridge's Java directory; an entry may include a subfolder, as the Json
 * entry does.
 */
private final static String[] mainJars = {
        "AmazonGlue.jar","MIREtlBridgeLib.jar",
        "MIRModelConverter.jar","MIRSummaryUtil.jar","MIRStatisticsUtil.jar","MIRStitchingUtil.jar",
        "CodeLib.jar","ApacheSpark.jar",
        "Json/json-simple-1.1.1.jar"};
/**
 * Maven coordinates (group, artifact, version) handed to classPath.addArtifacts; this array is
 * public and not final, so other code can read or reassign it.
 */
public static ArtifactId[] thirdPartyDependencies = {
	new ArtifactId("org.antlr","antlr4-runtime","4.7.1"),
    new ArtifactId("com.amazonaws", "aws-java-sdk", "1.11.311"),
    new ArtifactId("commons-logging", "commons-logging", "1.2"),
    new ArtifactId("org.apache.httpcomponents", "httpclient", "4.5.14"),
    new ArtifactId("org.apache.httpcomponents", "httpcore", "4.4.16"),
    new ArtifactId("com.fasterxml.jackson.core", "jackson-annotations", "2.15.2"),
    new ArtifactId("com.fasterxml.jackson.core", "jackson-core", "2.15.2"),
    new ArtifactId("com.fasterxml.jackson.core", "jackson-databind", "2.15.2"),
    new ArtifactId("joda-time", "joda-time", "2.8.1")
   
};

@Override
public void configureClassPath (ClassPath classPath, MimbOptions mimbOption, BridgeEnvironment env, MIRLogger log) throws MIRException {
	// Both the local jars and the artifacts go into the same ClassPath, which run, test and browse
	// then give to the executor.
	classPath.addRelativePaths (env.getJavaDirectory (), mainJars);
	classPath.addArtifacts (thirdPartyDependencies);
}

@Override
public BridgeSpecification getSpecification (String bridgeName) throws MIRException {
	// The specification combines the bridge name, the import specification constant and the
	// message prefix; run and browse pass it on to the executor.
	return MIRModelBridges.buildSpecification (bridgeName, false, MBLST.BRIDGE_SPEC_AMAZONGLUE_IMPORT, MBI_AWSGLUE.prefix (), this.getClass ());
}

@Override
public Parameters getParameters() throws MIRException {
    // Option definitions live in AWSGlueBridgeOptions.
    return AWSGlueBridgeOptions.getParameters();
}

/**
 * Executes the import from the AWS Glue services.
 */
@Override
public boolean run (String bridgeName, File fileToImport, MimbOptions mimbOptions, BridgeEnvironment env, MIRLogger log) throws MIRException {
	 ClassPath classPath = new ClassPath(env, log, mimbOptions);
	 configureClassPath (classPath, mimbOptions, env, log);
	
	 JavaBridgeExec javaBridge = new JavaBridgeExec (log,  AWSGlueImportBridge.class.getCanonicalName(), classPath, env);
	 // The import file is passed through MIRMixManager.getMultiModelFile before the import;
	 // failures surface as MIRException, so a normal return always reports true.
	 javaBridge.javaImport (MIRMixManager.getMultiModelFile (fileToImport), mimbOptions, getSpecification (bridgeName));
	 return true;
}

@Override
public boolean test (String bridgeName, MimbOptions mimbOptions, BridgeEnvironment env, MIRLogger log) throws MIRException {
	 ClassPath classPath = new ClassPath(env, log, mimbOptions);
	 configureClassPath (classPath, mimbOptions, env, log);
	 // Unlike run and browse, the test call receives only the options and no specification.
	 new JavaBridgeExec (log,  AWSGlueImportBridge.class.getCanonicalName(), classPath, env).javaTest (mimbOptions);
	 return true;
}

/**
 * Browses the content of the AWS Glue services.
 * @param directoryPath Path of the directory to browse
 */
@Override
public boolean browse (String bridgeName, File dummyDbFile, String directoryPath, MimbOptions mimbOptions, BridgeEnvironment env, MIRLogger log) throws MIRException {
    ClassPath classPath = new ClassPath(env, log, mimbOptions);
    configureClassPath (classPath, mimbOptions, env, log);
    // The placeholder database file and the directory path to browse go straight to javaBrowse
    // with the specification.
    new JavaBridgeExec (log,  AWSGlueImportBridge.class.getCanonicalName(), classPath, env).javaBrowse (dummyDbFile, mimbOptions, getSpecification (bridgeName), directoryPath);
    return true;
}
}
