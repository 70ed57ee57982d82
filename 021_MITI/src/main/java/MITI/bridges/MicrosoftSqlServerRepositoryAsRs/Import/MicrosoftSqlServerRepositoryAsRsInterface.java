/*
 * Declares the parameters of a second import bridge and runs its class, named by BRIDGE_CLASS,
 * through JavaBridgeExec. run, test and browse each build a new ClassPath and fill it through
 * configureClassPath with bundled jars and the Maven artifacts in LIBRARIES. They then call
 * javaImport, javaTest or javaBrowse. Unlike the sibling interface, this one downloads no
 * packages, and its import target comes from MIRMixManager.getMultiModelFile. getSpecification
 * supplies the spec for import and browse.
 */
package MITI.bridges.MicrosoftSqlServerRepositoryAsRs.Import;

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
import MITI.messages.MicrosoftSqlServerRepositoryAsRs.MBC_SSRASRS;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

public class MicrosoftSqlServerRepositoryAsRsInterface implements
	BridgeInterface
{
    /** Main Class name */
    private static final String BRIDGE_CLASS = "MITI.bridges.MicrosoftSqlServerRepositoryAsRs.Import.MicrosoftSqlServerRepositoryAsRsImport";

    /**
     * @see MITI.bridges.javabridgeinterface.BridgeInterface#getParameters()
     */
    public Parameters getParameters()
    {
	// Host, user, secret and project are registered with true as the second argument; BP_AS_HOST
	// and the miscellaneous option pass false.
	Parameters parameters = new Parameters();

	// Standard import parameters as defined for this bridge
	parameters
		.addParameter(MBC_SSRASRS.BP_RS_HOST, true, null, Parameter.OpenMode.DEFAULT, true);
	parameters
		.addParameter(MBC_SSRASRS.BP_RS_USER, true, null, Parameter.OpenMode.DEFAULT, true);
	parameters.addParameter(MBC_SSRASRS.BP_RS_SECRET, true, null,
		Parameter.OpenMode.DEFAULT, true);
	parameters.addParameter(MBC_SSRASRS.BP_ASRS_PROJECT_I, true, null, Parameter.OpenMode.DEFAULT,
		true);
	parameters.addParameter(MBC_SSRASRS.BP_AS_HOST, false, null, Parameter.OpenMode.DEFAULT,
		true);
	parameters.addParameter(MBC_SSRASRS.BP_MISCELLANEOUS, false, null,
		Parameter.OpenMode.DEFAULT, true);

	return parameters;
    }

    /**
     * @see MITI.bridges.javabridgeinterface.BridgeInterface#run(String,
     *      java.io.File, MITI.bridges.javabridgeinterface.MimbOptions,
     *      MITI.bridges.javabridgeinterface.BridgeEnvironment,
     *      MITI.util.log.MIRLogger)
     */
    public boolean run(String bridgeSpec, File xmiFile, MimbOptions options,
	    BridgeEnvironment environment, MIRLogger log) throws MIRException
    {
	// The classpath must be complete before JavaBridgeExec is built, since the exec receives it in
	// its constructor.
	ClassPath classPath = new ClassPath(environment, log, options);
	configureClassPath(classPath, options, environment, log);

	// The output file is resolved through getMultiModelFile rather than the getModelFile call the
	// sibling interface uses. A MIRException from javaImport propagates, so true means the import
	// returned normally.
	new JavaBridgeExec(log, BRIDGE_CLASS, classPath, environment).javaImport(
		MIRMixManager.getMultiModelFile(xmiFile), options,
		getSpecification(bridgeSpec));
	return true;
    }

    /**
     * Maven coordinates given as group, artifact and version. The array is static, so every
     * classpath this interface builds receives the same three artifacts.
     */
    private static final ArtifactId[] LIBRARIES
        = new ArtifactId[] {
            new ArtifactId("javax.xml.ws", "jaxws-api", "2.3.1"),
            new ArtifactId("com.sun.xml.ws", "jaxws-rt", "2.3.5"),
            new ArtifactId( "com.googlecode.json-simple", "json-simple", "1.1.1")
        };

    /**
     *
     *
     * @param classPath - classPath object
     * @param environment - BridgeEnvironment object
     * @param log - MIRLogging object
     */
    public void configureClassPath(ClassPath classPath, MimbOptions options,
	    BridgeEnvironment environment, MIRLogger log)
    {
	// Jar names are resolved relative to the environment's Java directory.
	classPath.addRelativePaths(environment.getJavaDirectory(), new String[]
	{ "MicrosoftSqlServerRepositoryAsRs.jar", "MicrosoftSqlServerRs.jar",
		"MicrosoftSqlServerAs.jar", "MicrosoftSqlServerXMLA.jar",
    		"MicrosoftSqlServerDsv.jar", "MIRBiBridgeLib.jar", "CodeLib.jar", "Mimb.jar" });

    	classPath.addArtifacts(LIBRARIES);
    	// Only missing jars trigger the message here, and this version passes the logger to it.
    	if (!classPath.isComplete()) {
    	    BLIB.SOME_JARS_NOT_FOUND.log(log);
    	}
    }

    /**
     * @see MITI.bridges.javabridgeinterface.BridgeInterface#test(String,
     *      MITI.bridges.javabridgeinterface.MimbOptions,
     *      MITI.bridges.javabridgeinterface.BridgeEnvironment,
     *      MITI.util.log.MIRLogger)
     */
    public boolean test(String bridgeSpec, MimbOptions options,
	    BridgeEnvironment environment, MIRLogger log) throws MIRException
    {
	// test needs the same full classpath, so it repeats the setup before javaTest.
	ClassPath classPath = new ClassPath(environment, log, options);
	configureClassPath(classPath, options, environment, log);

	new JavaBridgeExec(log, BRIDGE_CLASS, classPath, environment).javaTest(options);
	return true;
    }

    /**
     * @see MITI.bridges.javabridgeinterface.BridgeInterface#browse(String,
     *      java.io.File, String, MITI.bridges.javabridgeinterface.MimbOptions,
     *      MITI.bridges.javabridgeinterface.BridgeEnvironment,
     *      MITI.util.log.MIRLogger)
     */
    public boolean browse(String bridgeSpec, File file, String expFormat,
	    MimbOptions options, BridgeEnvironment environment, MIRLogger log)
	    throws MIRException
    {
	ClassPath classPath = new ClassPath(environment, log, options);
	configureClassPath(classPath, options, environment, log);

	// The file, options, spec and expFormat are passed through unchanged. true is reached only if
	// javaBrowse does not throw.
	new JavaBridgeExec(log, BRIDGE_CLASS, classPath, environment).javaBrowse(file,
		options, getSpecification(bridgeSpec), expFormat);
	return true;
    }

    /**
     * @param bridgeSpec String
     * @return BridgeSpecification
     * @throws MIRException
     */
    public BridgeSpecification getSpecification(String bridgeSpec)
	    throws MIRException
    {
	// The spec combines the raw spec string with this bridge's own spec constant, the shared
	// MBC_SSRASRS prefix and this class.
	return MIRModelBridges.buildSpecification(bridgeSpec, false,
		MBLST.BRIDGE_SPEC_MICROSOFTSQLSERVERREPOSITORYASRS_IMPORT,
		MBC_SSRASRS.prefix(), getClass());
    }
}
