/*
 * Declares the parameters of an import bridge and runs that bridge's class, named by BRIDGE_CLASS,
 * through JavaBridgeExec. Each of run, test and browse builds a fresh ClassPath and has
 * configureClassPath fill it before the exec starts. configureClassPath adds bundled jars and one
 * Maven artifact, then downloads three .dll packages. Each package goes into a package/version
 * folder under the setup's download directory, and a package whose folder already exists is not
 * fetched again. getSpecification supplies the spec that import and browse pass on.
 */
package MITI.bridges.MicrosoftSqlServerRepositoryAs.Import;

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
import MITI.util.MiscParams;
import MITI.util.file.Zip;
import MITI.util.log.MIRLogger;
import MITI.util.net.HttpUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.GeneralSecurityException;

public class MicrosoftSqlServerRepositoryAsInterface implements
	BridgeInterface
{
    /** Main Class name */
    private static final String BRIDGE_CLASS = "MITI.bridges.MicrosoftSqlServerRepositoryAs.Import.MicrosoftSqlServerRepositoryAsImport";

    /**
     * @see MITI.bridges.javabridgeinterface.BridgeInterface#getParameters()
     */
    public Parameters getParameters()
    {
	// Host and project are registered with true as the second argument; user, secret and
	// miscellaneous pass false. The miscellaneous value is read again later by downloadDlls.
	Parameters parameters = new Parameters();

	// Standard import parameters as defined for this bridge
	parameters
		.addParameter(MBC_SSRASRS.BP_AS_HOST, true, null, Parameter.OpenMode.DEFAULT, true);
	parameters
		.addParameter(MBC_SSRASRS.BP_AS_PROJECT_I, true, null, Parameter.OpenMode.DEFAULT, true);
	parameters.addParameter(MBC_SSRASRS.BP_AS_USER, false, null, Parameter.OpenMode.DEFAULT,
		true);
	parameters.addParameter(MBC_SSRASRS.BP_AS_SECRET, false, null,
		Parameter.OpenMode.DEFAULT, true);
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
	// configureClassPath must run before the exec is built, because it also fetches the packages
	// the bridge class loads.
	ClassPath classPath = new ClassPath(environment, log, options);
	configureClassPath(classPath, options, environment, log);

	// The output file is resolved through MIRMixManager.getModelFile. Any failure surfaces as
	// MIRException, so true is returned only when javaImport returns normally.
	new JavaBridgeExec(log, BRIDGE_CLASS, classPath, environment).javaImport(
		MIRMixManager.getModelFile(xmiFile), options,
		getSpecification(bridgeSpec));
	return true;
    }

    /**
     *
     *
     *@param classPath - classPath object
     *@param environment - BridgeEnvironment object
     *@param log - MIRLogging object
     */
    public void configureClassPath(ClassPath classPath, MimbOptions options,
	    BridgeEnvironment environment, MIRLogger log)
    {
	// Jar names are resolved relative to the environment's Java directory.
	classPath.addRelativePaths(environment.getJavaDirectory(), new String[]
	{ "MicrosoftSqlServerDsv.jar", "MicrosoftSqlServerAs.jar",
		"MicrosoftSqlServerRs.jar",
		"MicrosoftSqlServerRepositoryAsRs.jar", "MIRBiBridgeLib.jar",
		"Mimb.jar", "MicrosoftSqlServerXMLA.jar","CodeLib.jar" });

	classPath.addArtifacts(new ArtifactId[]
	{ new ArtifactId( "com.googlecode.json-simple", "json-simple", "1.1.1" )
	});

	// The download step runs on every configureClassPath call, and so on every run, test and
	// browse. A false result only adds the warning below; it does not stop the caller.
	boolean downloaded = downloadDlls(options, environment);

	if (!classPath.isComplete() || !downloaded)
	{
	    // Missing jars and failed downloads both end in this one message, and execution carries on
	    // either way.
	    BLIB.SOME_JARS_NOT_FOUND.log();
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
	// test repeats the full classpath setup, downloads included, before javaTest.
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
	// The spec is built from the raw spec string, this bridge's spec constant, the MBC_SSRASRS
	// message prefix and this class.
	return MIRModelBridges.buildSpecification(bridgeSpec, false,
			MBLST.BRIDGE_SPEC_MICROSOFTSQLSERVERREPOSITORYAS_IMPORT,
		MBC_SSRASRS.prefix(), getClass());
    }

    /**
     * Download the required libraries from NuGet
     * @return true if all was downloaded fine
     */
    private boolean downloadDlls(MimbOptions options,
	    BridgeEnvironment environment)
    {
	// Starts true and becomes false when any package fails. The method therefore returns true only
	// when all three packages are already present or were downloaded.
	boolean errors = true;

	// Every package lands under this fixed subfolder of the download directory, which later runs
	// reuse. The result of mkdir is ignored.
	File libDirectory = new File(environment.getSetup().getDownloadDirectory(), "MIRMicrosoftSqlServerRepositoryAsClientAuto");
	libDirectory.mkdir();

	// These three optional miscellaneous keys override only the second package. A missing key
	// gives null, and the hard-coded default below is used instead.
	MiscParams miscOptions = MiscParams.parse(options.getOptionValue(MBC_SSRASRS.BP_MISCELLANEOUS.getParameterId()));
	String packageId = miscOptions.getValue("-library.packageId");
	String version = miscOptions.getValue("-library.version");
	String filter = miscOptions.getValue("-library.filter");

	// The first and third packages have fixed ids, versions and folders. All three downloads are
	// attempted even when an earlier one fails.
	if (!downloadAndUnzipPackage(environment, libDirectory,
		"Microsoft.IdentityModel.Clients.ActiveDirectory", "5.2.9",
		"lib/net45/")) {
	    errors = false;
	}

	// A filter value of "/lib/net46/" becomes "lib/net46/", because replaceFirst removes the first
	// slash. With no filter, the default folder is used.
	if (!downloadAndUnzipPackage(environment, libDirectory,
		packageId == null ? "Microsoft.AnalysisServices.retail.amd64" : packageId,
		version == null ? "19.20.1" : version,
		filter == null ? "lib/net45/" : filter.replaceFirst("/", ""))) {
	    errors = false;
	}

	if (!downloadAndUnzipPackage(environment, libDirectory,
		"Microsoft.Azure.Services.AppAuthentication", "1.6.2", "lib/net452/")) {
	    errors = false;
	}

	return errors;
    }

    /**
     * Fetches one package archive by name and version and extracts its .dll entries into
     * libDirectory/name/version. Returns false only when an I/O or security error is caught.
     */
    private boolean downloadAndUnzipPackage(BridgeEnvironment environment,
        File libDirectory, String packageName, String packageVersion, String folder) {

        // The existence of this folder is the only cache check; once it exists, the download is
        // skipped.
        File targetDirectory = new File(libDirectory, packageName + "/" + packageVersion);
        if (targetDirectory.isDirectory()) {
            return true;
        }

        try {
            // The archive goes to a temp file in the setup's temp directory. It is deleted when
            // the JVM exits, not right after extraction.
            File zipFile = File.createTempFile("nuget", ".zip",
                environment.getSetup().getTempDirectory());
            zipFile.deleteOnExit();

            MBC_SSRASRS.DEBUG_MSG.log("Loading package " + packageName + ":" + packageVersion);
            // packageName and packageVersion fill the two %s slots of the package URL in that
            // order, and the archive is fetched with GET.
            HttpUtil.download(zipFile, HttpUtil.openConnection(
                new URL(String.format("https://www.nuget.org/api/v2/package/%s/%s", packageName,
                    packageVersion))), HttpUtil.Method.GET, null);

            // The target folder is created only after the download completes, so a failed download
            // leaves no folder and the next call tries again.
            targetDirectory.mkdirs();

            // The folder, for example lib/net45/, is the first ZipOptions value. The predicate
            // accepts only names ending in .dll.
            Zip.unzip(zipFile, targetDirectory, new Zip.ZipOptions(folder, false, fileName -> fileName.endsWith(".dll")));
            return true;
        } catch (IOException | GeneralSecurityException e) {
            // The error is logged with the package and version and reported as false rather than
            // thrown, so the remaining packages are still tried.
            MBC_SSRASRS.ERR_FAILED_TO_DOWNLOAD_DLLS.log(e, "package: " + packageName + ", version: " + packageVersion);
            return false;
        }
    }
}
