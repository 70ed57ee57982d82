/*
 * Implements the bridge entry point for importing a SQL Server Analysis Services model file.
 * getParameters declares two options: the model file, offered with the xmla and asdatabase
 * extensions, and a miscellaneous option. Both run and test first call configureJavaBridge, which
 * reads the file option, picks one of two bridge class names by checking the file header against
 * an opening brace, and builds the class path from a fixed jar list. run then locates the model
 * file through the log file and passes it together with the specification from getSpecification.
 * browse is not supported and always throws.
 */
package MITI.bridges.MicrosoftSqlServerXmla.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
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
import MITI.messages.MIRMicrosoftSqlServerXmla.MBI_SSXMLA;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

public class MicrosoftSqlServerXmlaImportInterface implements BridgeInterface
{
    /**
     * Fully qualified class names handed to JavaBridgeExec; the tabular one sits in the
     * MicrosoftSqlServerAs package, whose jar configureClassPath also adds.
     */
    private static final String BRIDGE_CLASS_XMLA= "MITI.bridges.MicrosoftSqlServerXmla.Import.MicrosoftSqlServerXmlaImport";
    private static final String BRIDGE_CLASS_TABULAR= "MITI.bridges.MicrosoftSqlServerAs.Import.MicrosoftSqlServerAsImport";

    @Override
    public Parameters getParameters() throws MIRException
    {
        Parameters params= new Parameters();
        // These extensions are offered only for the file parameter; the miscellaneous parameter
        // passes null in their place.
        String[] fileExtensions= {"xmla", "asdatabase"};

        params.addParameter(MBI_SSXMLA.BP_FILE, true, fileExtensions, Parameter.OpenMode.DEFAULT, true);
        params.addParameter(MBI_SSXMLA.BP_MISCELLANEOUS, false, null,Parameter.OpenMode.DEFAULT, true);
        return params;
    }
    //-----------------------------------------------------------------------
    @Override
    public boolean run(String specName, File logFile, MimbOptions options,BridgeEnvironment env, MIRLogger logger) throws MIRException
    {
        // configureJavaBridge reads the file option, so the options must already hold it when run
        // is called.
        JavaBridgeExec javaBridge= configureJavaBridge(options, env, logger);
        // The model file handed to the import comes from the log file via MIRMixManager, not from
        // the file option read inside configureJavaBridge.
        File inputModelFile = MIRMixManager.getModelFile(logFile);
        javaBridge.javaImport(inputModelFile, options, getSpecification(specName));
        return true;
    }
    //-----------------------------------------------------------------------------------
    private JavaBridgeExec configureJavaBridge(MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException
    {
        String bridgeClass;
        String modelFile= options.getOptionValue(MBI_SSXMLA.BP_FILE.getParameterId(), true);
      
        // JSON model files are handled by the tabular bridge
        if (isJson(new File(modelFile)))
        	bridgeClass= BRIDGE_CLASS_TABULAR;
        else
        	bridgeClass= BRIDGE_CLASS_XMLA;

        // The class path is filled before JavaBridgeExec is built, and the same jar set serves
        // both bridge classes.
        ClassPath classPath= new ClassPath(env, logger, options);
        configureClassPath(classPath, options, env, logger);

        JavaBridgeExec javaBridge= new JavaBridgeExec(logger, bridgeClass, classPath, env);
        return javaBridge;
    }
    
    private boolean isJson(File sourceFile) throws MIRException
    {
		boolean isJson = false;
		String patternToCheck = "{";
		// Checking existence and readability first keeps MIRBridgeLib from being called on a file
		// it cannot open; in that case the method answers false.
		if (sourceFile.exists() && sourceFile.canRead())
		{
			isJson = MIRBridgeLib.checkFileHeader(sourceFile, patternToCheck);
		}
		return isJson;
    }
    //-----------------------------------------------------------------------------------
    public void configureClassPath(ClassPath classPath, MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException
    {
        // Jars for both candidate bridges are listed so that either class name chosen above can
        // load; the json-simple jar is expected in a Json subfolder.
        String[] libraries= 
        {
            "MicrosoftSqlServerDsv.jar",
            "MicrosoftSqlServerXMLA.jar",
            "MicrosoftSqlServerAs.jar",
            "CodeLib.jar",
            "Json/json-simple-1.1.1.jar"
        };

        // Each entry is resolved relative to the environment's Java directory.
        classPath.addRelativePaths(env.getJavaDirectory(), libraries);
        // Missing jars are only logged, so the bridge is still built and any failure shows up
        // later when it loads.
        if (!classPath.isComplete())
            BLIB.SOME_JARS_NOT_FOUND.log(logger);
    }
    //-----------------------------------------------------------------------------------
    @Override
    public boolean test(String specName, MimbOptions options,BridgeEnvironment env, MIRLogger logger) throws MIRException
    {
        // test ignores specName and never builds a specification, unlike run.
        JavaBridgeExec javaBridge= configureJavaBridge(options, env, logger);
        javaBridge.javaTest(options);
        return true;
    }
    //-----------------------------------------------------------------------
    @Override
    public boolean browse(String specName, File logFile, String browsePath, MimbOptions options,BridgeEnvironment env, MIRLogger logger) throws MIRException
    {
        // The message arguments name the bridge and the refused operation.
        throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage(new Object[] { "MicrosoftSqlServerXmlaImport", "browse"}));
    }
    //-----------------------------------------------------------------------
    @Override
    public BridgeSpecification getSpecification(String baseName) throws MIRException
    {
        // The specification combines the caller's base name, the MBLST spec constant and the
        // MBI_SSXMLA prefix, with this class passed for context.
        BridgeSpecification spec= MIRModelBridges.buildSpecification(baseName, false, MBLST.BRIDGE_SPEC_MICROSOFTSQLSERVERXMLA_IMPORT, MBI_SSXMLA.prefix(), getClass());
        return spec;
    }
}
