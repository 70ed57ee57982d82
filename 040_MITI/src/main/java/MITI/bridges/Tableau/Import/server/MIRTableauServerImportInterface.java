/*
 * Declares the Tableau Server import bridge's parameters and launches that bridge for import,
 * test, browse and generic operations. Each entry point builds a fresh ClassPath and fills it
 * through configureClassPath with the Tableau jars and two JSON library artifacts. It then hands
 * the work to a JavaBridgeExec, which runs BRIDGE_CLASS with that class path. Import and browse
 * also pass a BridgeSpecification that getSpecification builds from the bridge name.
 */
package MITI.bridges.Tableau.Import.server;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbGenericOperationBridgeInterface;
import MITI.bridges.javabridgeinterface.MimbGenericOperationOptions;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTableau.MBI_TABLEAU;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

public class MIRTableauServerImportInterface implements BridgeInterface, MimbGenericOperationBridgeInterface
{
	@Override
    public Parameters getParameters() 
    {
        // A new Parameters list is built on every call. Server, user name, password, extract data
        // sources and the prep option are added with the second argument true, and the others with
        // false. The worker thread count uses the shared BLIB constant rather than a Tableau one.
        Parameters parameters = new Parameters();
        parameters.addParameter(MBI_TABLEAU.BP_SERVER, true, null, Parameter.OpenMode.DEFAULT, true);
        parameters.addParameter(MBI_TABLEAU.BP_SITE, false, null, Parameter.OpenMode.DEFAULT, true);
        parameters.addParameter(MBI_TABLEAU.BP_USERNAME, true, null, Parameter.OpenMode.DEFAULT, true);
        parameters.addParameter(MBI_TABLEAU.BP_PASSWORD, true, null, Parameter.OpenMode.DEFAULT, true);
        parameters.addParameter(MBI_TABLEAU.BP_SERVER_SUBSET, false, null, Parameter.OpenMode.DEFAULT, true);
        parameters.addParameter(MBI_TABLEAU.BP_SERVER_XSUBSET, false, null, Parameter.OpenMode.DEFAULT, true);
        parameters.addParameter(MBI_TABLEAU.BP_EXTRACT_DATASOURCES, true, null, Parameter.OpenMode.DEFAULT, true);
        parameters.addParameter(MBI_TABLEAU.BP_SERVER_PREP, true, null, Parameter.OpenMode.DEFAULT, true);
        parameters.addParameter(BLIB.BP_WORKER_THREADS, false, null, Parameter.OpenMode.DEFAULT, true);
        parameters.addParameter(MBI_TABLEAU.BP_SERVER_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);
        return parameters;
    }

    /**
     * Every entry point passes this fully qualified name to JavaBridgeExec, so it must name a
     * class reachable through the class path that configureClassPath builds.
     */
    private static final String BRIDGE_CLASS = "MITI.bridges.Tableau.Import.server.MIRTableauServerImport";
    
    @Override
	public boolean run(String name, File inputFile, MimbOptions options, BridgeEnvironment environment, MIRLogger log) throws MIRException 
    {
        ClassPath classpath = new ClassPath(environment, log, options); 
         
        configureClassPath(classpath, options, environment, log);
        
        // An empty class path string means nothing could be configured, so run returns false
        // without starting the import.
        if (!classpath.toString().isEmpty())
        {
            JavaBridgeExec exec = new JavaBridgeExec(log, BRIDGE_CLASS, classpath, environment);
            // The import receives the multi-model file that MIRMixManager derives from inputFile,
            // along with the specification for this bridge name.
            exec.javaImport(MIRMixManager.getMultiModelFile(inputFile), options, getSpecification(name));
            return true;
        }
        else
            return false;
    }        
    
    /**
     * These are Maven coordinates with fixed versions for two JSON libraries. configureClassPath
     * adds them to every class path after the local jars.
     */
    private static final ArtifactId[] JSON = {
    		  new ArtifactId("com.googlecode.json-simple", "json-simple", "1.1.1"),
    		  new ArtifactId("com.google.code.gson","gson","2.8.6")
    	  }; 
    
    public void configureClassPath(ClassPath classpath, MimbOptions options, BridgeEnvironment environment, MIRLogger log) 
            throws MIRException
    {
            // The five jar names are resolved against the environment's Java directory.
            classpath.addRelativePaths(environment.getJavaDirectory(), new String[]
            { 
        "Tableau.jar",
        "TableauPrep.jar",
        "MIRStitchingUtil.jar", 
        "MIRBiBridgeLib.jar",
        "MIRSummaryUtil.jar"});  
    	classpath.addArtifacts(JSON);
        // A class path with missing jars only logs SOME_JARS_NOT_FOUND and does not throw, so the
        // caller still goes on with whatever entries were found.
        if (!classpath.isComplete()) BLIB.SOME_JARS_NOT_FOUND.log(log);
    }
    
    @Override
    public boolean test(String name, MimbOptions options, BridgeEnvironment environment, MIRLogger log) throws MIRException 
    {
        ClassPath classpath = new ClassPath(environment, log, options); 
                
        configureClassPath(classpath, options, environment, log);

        if (!classpath.toString().isEmpty())
        {
            JavaBridgeExec exec = new JavaBridgeExec(log, BRIDGE_CLASS, classpath, environment);
            // A test gets only the options, with no specification and no input file.
            exec.javaTest(options);
            return true;
        }
        else
            return false;
    }

    @Override
    public boolean browse(String name, File libPath, String objectSpec, MimbOptions options, BridgeEnvironment environment, MIRLogger log) throws MIRException 
    {                
        ClassPath classpath = new ClassPath(environment, log, options); 
        
        configureClassPath(classpath, options, environment, log);

            // Browse passes libPath and objectSpec through to the bridge and returns true whenever
            // javaBrowse returns without throwing.
            JavaBridgeExec exec = new JavaBridgeExec(log, BRIDGE_CLASS, classpath, environment);
            exec.javaBrowse(libPath, options, getSpecification(name), objectSpec);
            return true;        
    }
    
    public BridgeSpecification getSpecification(String name) throws MIRException
    {
        // The specification combines the given name, the Tableau Server import spec constant, the
        // Tableau message prefix and this class.
        return MIRModelBridges .buildSpecification(
                name, false,
            MBLST.BRIDGE_SPEC_TABLEAUSERVER_IMPORT, MBI_TABLEAU.prefix(), getClass());
    }
	
	@Override
    public void runGenericOperation(String name, MimbOptions options, BridgeEnvironment environment,	MimbGenericOperationOptions goOptions, MIRLogger log) throws MIRException 
    {
        ClassPath classpath = new ClassPath(environment, log, options); 
        configureClassPath(classpath, options, environment, log);
        // A generic operation returns nothing, so an empty class path makes the call do nothing
        // without any signal to the caller.
        if (!classpath.toString().isEmpty())
        {
        	 JavaBridgeExec exec = new JavaBridgeExec(log, BRIDGE_CLASS, classpath, environment); 
             exec.javaGenericOperation(options, goOptions); 
        }
    }
}
