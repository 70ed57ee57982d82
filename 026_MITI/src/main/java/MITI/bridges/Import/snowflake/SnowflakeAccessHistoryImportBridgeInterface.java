/*
 * Declares a Snowflake access-history import bridge and starts its main class through
 * JavaBridgeExec. getParameters lists the bridge parameters and getSpecification builds the bridge
 * specification from a spec string. run, test and browse share one sequence: build a ClassPath
 * with configureClassPath, create a JavaBridgeExec for the main-class name, add a JVM option, then
 * call javaImport, javaTest or javaBrowse. The only state they share is the static jar list,
 * artifact list and main-class name, so each call starts from a fresh ClassPath and exec object.
 */
package MITI.bridges.Import.snowflake;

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
import MITI.messages.MIRSnowflakeAccessHistory.MBI_SNWFLKAH;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * Snowflake access history import bridge interface.
 */
public class SnowflakeAccessHistoryImportBridgeInterface implements BridgeInterface
{

	/** Required jars explicitly coded in classpath. */
	private static final String[] mainJars = new String[] {
																								"SnowflakeAccessHistory.jar",
																								"MIREtlBridgeLib.jar",
																								"MIRModelConverter.jar",
																								"MIRSummaryUtil.jar",
																								"MIRStatisticsUtil.jar",
																								"MIRStitchingUtil.jar",
																								"Json/json-simple-1.1.1.jar"
																							};

	/** Required jars defined in maven artifacts list. */
	private static final ArtifactId[] mvnAtfs = new ArtifactId[] {
																														new ArtifactId("org.graalvm.js",
																																					 "js",
																																					 "22.3.0"),
																														new ArtifactId("org.graalvm.js",
																																					 "js-scriptengine",
																																					 "22.3.0"),
																														new ArtifactId("org.graalvm.sdk",
																																					 "graal-sdk",
																																					 "22.3.0"),
																														new ArtifactId("org.graalvm.truffle",
																																					 "truffle-api",
																																					 "22.3.0"),
																														new ArtifactId("com.ibm.icu",
																																					 "icu4j",
																																					 "72.1"),
																														new ArtifactId("org.graalvm.regex",
																																					 "regex",
																																					 "22.3.0"),
																														new ArtifactId("javax.annotation",
																																					 "javax.annotation-api",
																																					 "1.2"),
																														new ArtifactId("javax.activation",
																																					 "activation",
																																					 "1.1.1"),
																														new ArtifactId("com.google.code.gson",
																																					 "gson",
																																					 "2.8.6"),
																														new ArtifactId("net.snowflake",
																																					 "snowflake-jdbc",
																																					 "3.13.25")
																													};




    /**
     * Bridge main class
     */
    private static final String SNOWFLAKE_ACCESS_HISTORY_IMPORT = "MITI.bridges.Import.snowflake.SnowflakeImportBridge";




    /* (non-Javadoc)
     * @see MITI.bridges.javabridgeinterface.BridgeInterface#getParameters()
     */
    @Override
    public Parameters getParameters() {

        // A new Parameters object is built on each call, so callers never share or change one
        // stored list.
        final Parameters parameters = new Parameters();

        // Declare Bridge parameters
        parameters.addParameter(MBI_SNWFLKAH.BP_DRIVER_LOCATION, false, null, Parameter.OpenMode.DEFAULT, false);
        // Of the eleven parameters, only host, user and password are declared with the second
        // argument set to true; every one has a null default and the DEFAULT open mode.
        parameters.addParameter(MBI_SNWFLKAH.BP_HOST, true, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_SNWFLKAH.BP_WAREHOUSE, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_SNWFLKAH.BP_USER, true, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_SNWFLKAH.BP_PASSWORD, true, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_SNWFLKAH.BP_USERS, false, null, Parameter.OpenMode.DEFAULT, false);
        // The time-window parameters use constant names without the BP_ prefix, unlike the rest,
        // so a search for BP_ alone will miss them.
        parameters.addParameter(MBI_SNWFLKAH.FROM_TIME, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_SNWFLKAH.TO_TIME, false, null, Parameter.OpenMode.DEFAULT, false);
        // Modified and accessed database schemas are declared as two separate parameters, so each
        // can be set on its own.
        parameters.addParameter(MBI_SNWFLKAH.BP_MODIFIED_DATABASE_SCHEMAS, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_SNWFLKAH.BP_ACCESSED_DATABASE_SCHEMAS, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_SNWFLKAH.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);

        return parameters;
    }

    /* (non-Javadoc)
     * @see MITI.bridges.javabridgeinterface.BridgeInterface#getSpecification(java.lang.String)
     */
    @Override
    public BridgeSpecification getSpecification(final String spec) throws MIRException {

        // The spec is built from the caller's spec string together with this bridge's message
        // prefix and its own class; run and browse call this method again, so the child run gets a
        // specification built the same way.
        final BridgeSpecification bs = MIRModelBridges.buildSpecification(spec,
																														 		 false,
																														 		 MBLST.BRIDGE_SPEC_SNOWFLAKEACCESSHISTORY_IMPORT,
																																 MBI_SNWFLKAH.prefix(),
																																 this.getClass());

        return bs;
    }



    /* (non-Javadoc)
     * @see MITI.bridges.javabridgeinterface.BridgeInterface#run(java.lang.String, java.io.File, MITI.bridges.javabridgeinterface.MimbOptions, MITI.bridges.javabridgeinterface.BridgeEnvironment, MITI.util.log.MIRLogger)
     */
    @Override
    public boolean run(final String spec,
            							   final File mainDir,
										         final MimbOptions opts,
										         final BridgeEnvironment env,
										         final MIRLogger bridgeLog) throws MIRException {

				/*
				 * 1.  Add path elements to ClassPath object.
				 */
				final ClassPath cp = new ClassPath(env, bridgeLog, opts);
				// The class path must be filled before it is handed to the JavaBridgeExec
				// constructor on the next step.
				this.configureClassPath(cp, opts, env, bridgeLog);

				/*
				 * 2.  Create exec object and parameters.
				 */
				final JavaBridgeExec exec = new JavaBridgeExec(bridgeLog, SNOWFLAKE_ACCESS_HISTORY_IMPORT, cp, env);
				// The JVM option is set before javaImport is called so that it is in place for the
				// import.
				this.addJdkJavaOption(exec);




				/*
				 * Run the java class.
				 */
				exec.javaImport(MIRMixManager.getMultiModelFile(mainDir), opts, this.getSpecification(spec));

        // true comes back whenever javaImport returns; any MIRException from class-path setup,
        // specification building or the import is passed on to the caller instead.
        return true;
    }

    /**
     * Add classes to the class path.
     *
     * @param cp
     * @param opts
     * @throws MIRException
     */
    public void configureClassPath(final ClassPath cp,
			 													 final MimbOptions opts,
			 													 final BridgeEnvironment env,
			 													 final MIRLogger log)
			throws MIRException {


    	/*
    	 * 1.  Add explicit jars.
    	 */
    	cp.addRelativePaths(env.getJavaDirectory(), mainJars);

    	/*
    	 * 2.  Add artifacts.
    	 */
    	cp.addArtifacts(mvnAtfs);

      // An incomplete class path only logs a message and does not throw, so run, test and browse
      // carry on with whatever jars were found.
      if (!cp.isComplete()) {
          BLIB.SOME_JARS_NOT_FOUND.log(log);
      }
		} // END OF METHOD: configureClassPath(ClassPath, MimbOptions, BridgeEnvironment, MIRLogger)

    /**
     * Uses the same setup as run, but javaTest receives only the options, with no model file and
     * no specification.
     */
    @Override
    public boolean test(String spec, MimbOptions opts, BridgeEnvironment env, MIRLogger bridgeLog)
            throws MIRException
    {
				/*
				 * 1.  Add path elements to ClassPath object.
				 */
				final ClassPath cp = new ClassPath(env, bridgeLog, opts);
				// As in run, the class path is rebuilt from the static jar and artifact lists on
				// each call.
				this.configureClassPath(cp, opts, env, bridgeLog);

				/*
				 * 2.  Create exec object and parameters.
				 */
				final JavaBridgeExec exec = new JavaBridgeExec(bridgeLog, SNOWFLAKE_ACCESS_HISTORY_IMPORT, cp, env);
				// The same JVM option as run is applied, so test and import start with matching
				// Java settings.
				this.addJdkJavaOption(exec);

				/*
				 * 3.  Run.
				 */
				exec.javaTest(opts);

        // As with run, true is returned once javaTest returns, and exceptions propagate.
        return true;
    }

    /**
     * Unlike run, browse passes mainDir straight to javaBrowse rather than through
     * MIRMixManager.getMultiModelFile, and it adds the requested object type.
     */
    @Override
    public boolean browse(String spec, File mainDir, String objectType, MimbOptions opts, BridgeEnvironment env, MIRLogger bridgeLog) throws MIRException
    {

			/*
			 * 1.  Add path elements to ClassPath object.
			 */
			final ClassPath cp = new ClassPath(env, bridgeLog, opts);
			// The class path is built the same way as in run and test, and missing jars only log.
			this.configureClassPath(cp, opts, env, bridgeLog);

			/*
			 * 2.  Create exec object and parameters.
			 */
			final JavaBridgeExec exec = new JavaBridgeExec(bridgeLog, SNOWFLAKE_ACCESS_HISTORY_IMPORT, cp, env);
			// Every run, test and browse call goes through this same option helper, so a change to
			// the JVM option reaches all three.
			this.addJdkJavaOption(exec);

			/*
			 * 3.  Run.
			 */
    	exec.javaBrowse(mainDir, opts, this.getSpecification(spec), objectType);

      // true is returned once javaBrowse returns; failures surface only as MIRException.
      return true;

    }

    /**
     * Method title : addJdkJavaOption
     * @param exec
     */
    private void addJdkJavaOption(JavaBridgeExec exec)
    {
    	// The standard JVM flag --add-opens java.base/java.nio=ALL-UNNAMED lets code loaded from
    	// the class path (the unnamed module) reach non-public members of java.nio by reflection.
    	exec.setJavaUserOptions("--add-opens java.base/java.nio=ALL-UNNAMED");
		} // END OF METHOD: addJdkJavaOption(JavaBridgeExec)

} // END OF CLASS: SnowflakeAccessHistoryImportBridgeInterface
