/*
 * Plugs this report bridge into the bridge framework: it declares the bridge's parameters, builds
 * its class path, and hands import, test and browse work to a JavaBridgeExec that runs the class
 * named in BRIDGE_CLASS. run, test and browse each build a fresh ClassPath and pass it through
 * configureClassPath before creating the executor, so the JARS and LIBRARIES lists apply to all
 * three. run and browse also pass the specification that getSpecification builds from the info
 * string, while test passes only the options.
 */
package MITI.bridges.MicrosoftSqlServerRepositoryRs.Import;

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

public class MicrosoftSqlServerRepositoryRsInterface implements BridgeInterface
{
    /**
     * The fully qualified class that the executor runs; it lives in the AsRs package and must be
     * found on the class path built from JARS and LIBRARIES.
     */
    private static final String BRIDGE_CLASS = "MITI.bridges.MicrosoftSqlServerRepositoryAsRs.Import.MicrosoftSqlServerRepositoryAsRsImport";
    
    @Override
    public Parameters getParameters()
    {
        // Host, user, secret and project scope are declared with true as their second argument,
        // and the miscellaneous options with false; each has no default value and the default open
        // mode.
        Parameters params = new Parameters();

        // /// ///  ///
        // Connection  //
        // /// ///  ///        
        params.addParameter(MBC_SSRASRS.BP_RS_HOST,            true, (String) null, Parameter.OpenMode.DEFAULT, true);
        params.addParameter(MBC_SSRASRS.BP_RS_USER,            true, (String) null, Parameter.OpenMode.DEFAULT, true);
        params.addParameter(MBC_SSRASRS.BP_RS_SECRET,          true, (String) null, Parameter.OpenMode.DEFAULT, true);   

        // /// ///  ///
        // scope       //
        // /// ///  ///        
        params.addParameter(MBC_SSRASRS.BP_RS_PROJECT_I_MODEL, true,  (String)null, Parameter.OpenMode.DEFAULT, true);  
        
        // /// ///  ///
        // Misc .      //
        // /// ///  ///        
        params.addParameter(MBC_SSRASRS.BP_MISCELLANEOUS,     false, (String)null, Parameter.OpenMode.DEFAULT, true);


        return params;
    }

    /* (non-Javadoc)
     * @see MITI.bridges.javabridgeinterface.BridgeInterface#Run(java.lang.String, java.io.File, MITI.bridges.javabridgeinterface.MimbOptions, MITI.bridges.javabridgeinterface.BridgeEnvironment, MITI.util.log.MIRLogger)
     */
    @Override
    public boolean run(String infoStr, File target, MimbOptions options, BridgeEnvironment env, MIRLogger logger)
            throws MIRException
    {
        final ClassPath cp = new ClassPath(env, logger, options);
        this.configureClassPath(cp, options, env, logger);

        final JavaBridgeExec bridge = new JavaBridgeExec(logger, MicrosoftSqlServerRepositoryRsInterface.BRIDGE_CLASS, cp, env);
        // The import is given the model file that MIRMixManager derives from the target, not the
        // target itself.
        final File modelFile        = MIRMixManager.getModelFile(target);

        bridge.javaImport(modelFile, options, this.getSpecification(infoStr));
        // Returns true whenever javaImport returns without throwing.
        return true;
    }
    
    /**
     * Bridge jars that configureClassPath resolves relative to the environment's Java directory.
     */
    private static final String[] JARS = new String[] {
    		"MicrosoftSqlServerRepositoryAsRs.jar",
    		"MicrosoftSqlServerRs.jar",
    		"MIRBiBridgeLib.jar",
    		"Mimb.jar"
    		};
    
    /**
     * Maven artifacts for the JAX-WS API and runtime and for json-simple, added to every class
     * path this bridge builds.
     */
    private static final ArtifactId[] LIBRARIES = new ArtifactId[] {
    		new ArtifactId("javax.xml.ws","jaxws-api","2.3.1"),
    		new ArtifactId("com.sun.xml.ws","jaxws-rt","2.3.5"),
    		new ArtifactId("com.googlecode.json-simple","json-simple","1.1.1")
    };
    
    /* (non-Javadoc)
     * @see MITI.bridges.javabridgeinterface.BridgeInterface#configureClassPath(MITI.bridges.javabridgeinterface.ClassPath, MITI.bridges.javabridgeinterface.MimbOptions, MITI.bridges.javabridgeinterface.BridgeEnvironment, MITI.util.log.MIRLogger)
     */
    @Override
    public void configureClassPath(ClassPath cp, MimbOptions options, BridgeEnvironment env, MIRLogger logger)
    {
        // The bridge specific jars and the general ones
        cp.addRelativePaths(env.getJavaDirectory(), JARS);

        cp.addArtifacts(LIBRARIES);
        
        // If it could not find some of the jars, no chance
        if (!cp.isComplete())
        {
            // Missing jars are only logged, not raised, so the caller goes on to create the
            // executor with an incomplete class path.
            BLIB.SOME_JARS_NOT_FOUND.log(logger);
        }

    }

	/* (non-Javadoc)
	 * @see MITI.bridges.javabridgeinterface.BridgeInterface#test(java.lang.String, MITI.bridges.javabridgeinterface.MimbOptions, MITI.bridges.javabridgeinterface.BridgeEnvironment, MITI.util.log.MIRLogger)
	 */
	@Override
	public boolean test(String infoStr, MimbOptions options, BridgeEnvironment env, MIRLogger logger)
			throws MIRException 
	{
        final ClassPath cp = new ClassPath(env, logger, options);
        this.configureClassPath(cp, options, env, logger);
     
        final JavaBridgeExec bridge = new JavaBridgeExec(logger, MicrosoftSqlServerRepositoryRsInterface.BRIDGE_CLASS, cp, env);
      
        // The test gets only the options, with no target or specification.
        bridge.javaTest(options);
      
        return true;
	}

	/* (non-Javadoc)
	 * @see MITI.bridges.javabridgeinterface.BridgeInterface#browse(java.lang.String, java.io.File, java.lang.String, MITI.bridges.javabridgeinterface.MimbOptions, MITI.bridges.javabridgeinterface.BridgeEnvironment, MITI.util.log.MIRLogger)
	 */
	@Override
	public boolean browse(String infoStr, File target, final String scope, MimbOptions options, BridgeEnvironment env,
			MIRLogger logger) throws MIRException 
	{
        final ClassPath cp = new ClassPath(env, logger, options);
        this.configureClassPath(cp, options, env, logger);
     
        final JavaBridgeExec bridge = new JavaBridgeExec(logger, MicrosoftSqlServerRepositoryRsInterface.BRIDGE_CLASS, cp, env);
        
        // Browse gets the target, the options, the specification and the caller's scope, all
        // passed through unchanged.
        bridge.javaBrowse(target,  options, this.getSpecification(infoStr), scope);
      
        return true;
	}
	
    /**
     * Creates a BridgeSpecification instance describing this bridge.
     * @param modelInfo
     * @return The BridgeSpecification describing this bridge.
     */
    public BridgeSpecification getSpecification(final String modelInfo) throws MIRException {
        // Builds the specification from the model info, with false as the second argument, plus
        // the bridge's spec constant, the message prefix and this class.
        return MIRModelBridges.buildSpecification(modelInfo, 
                                                  false, 
                                                  MBLST.BRIDGE_SPEC_MICROSOFTSQLSERVERREPOSITORYRS_IMPORT,
                                                  MBC_SSRASRS.prefix(),
                                                  this.getClass());
    }

}
