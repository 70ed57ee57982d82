package MITI.bridges.jdbc4.Import.database.mimb;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.dataquality.DataQualityBridgeOptions;
import MITI.bridges.dataquality.DataQualityUtil;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.DataQualityOptions;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbGenericOperationBridgeInterface;
import MITI.bridges.javabridgeinterface.MimbGenericOperationOptions;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.maven.ArtifactId;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.util.MiscParams;
import MITI.util.file.Zip;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.stream.Stream;

/**
 * Base implementation of the bridge interface for JDBC based bridges.
 */
public abstract class AbstractJdbcBridgeInterface implements BridgeInterface, MimbGenericOperationBridgeInterface {

    /**
     * jdbcDriverPath is set as a side effect of configureClassPath and read afterwards for
     * java.library.path. The instance therefore carries state between the two calls.
     */
    private String defaultJarFolder = null;
    private String jdbcDriverPath = null;


    /**
     * @param defaultJarFolder The sub folder under Jdbc containing default JARs. Can be null, meaning in this case that there are no default JARs, the user should
     * specify path to drivers. Can also be an empty string, meaning all JARs are in the Jdbc folder, i.e.
     * the user should either setup the default JARs or specify path to drivers explicitly.
     */
    public AbstractJdbcBridgeInterface(final String defaultJarFolder) {
        this.defaultJarFolder = defaultJarFolder;
    }


    /**
     * Sets the location of the JDBC drivers.
     *
     * @param location
     */
    protected void setJdbcDriverLocation(final String location) {
        jdbcDriverPath = location;
    }


    /**
     * Returns the name of the bridge class to run.
     */
    protected abstract String getBridgeClass();

    /**
     * These are JAR names relative to the Java directory, appended after the three base JARs. The
     * result must not be null, because its length is read.
     */
    protected abstract String[] getDependencies();


    /**
     * Update class path with drivers needed by the bridge.
     *
     * @throws MIRException
     */
    public void appendJdbcDriverClassPath(final ClassPath classPath, final String jdbcDriversPath, final File javaDirectory, final MIRLogger log) throws MIRException {

        // Create jar file object
        File jar = null;

        // An empty path adds nothing. A path that exists but is neither a file nor a directory
        // also adds nothing.
        if (!jdbcDriversPath.isEmpty()) {
            jar = new File(jdbcDriversPath);

            // Check if file exists
            if (!jar.exists()) {
                throw new MIRException(BLIB.ERR_UNABLE_TO_OPEN_INPUT_FILE.getMessage(jdbcDriversPath, "Path does not exist"));
            }
        }

        // If a path to the drivers was provided
        if (jar != null) {

            // If jar file object points to a single file, add the file
            if (jar.isFile()) {
                classPath.addFiles(jar);

                // if jar file object points to the folder, add content of the folder
            } else if (jar.isDirectory()) {
                classPath.addDirectory(jar);
            }
        }
    }


    /**
     * Include the given maven dependencies into the classpath.
     */
    protected void addArtifacts(final ClassPath classPath, final ArtifactId[] dependencies) {
        classPath.addArtifacts(dependencies);
    }


    /**
     * Order: base JARs, Data Quality, driver JARs, Maven artifacts, then the completeness check.
     * Callers rely on jdbcDriverPath being set here before they build the Java command.
     */
    @Override
    public void configureClassPath(final ClassPath classPath, final MimbOptions options, final BridgeEnvironment env, final MIRLogger log) throws MIRException {

        final File javaDirectory = env.getJavaDirectory();

        // Add basic API jars to class path
        final String[] jarFiles0 = {"JdbcCommon.jar", "DdlScriptLib.jar", "MIRSummaryUtil.jar"};
        final String[] dependencies = getDependencies();
        // For two dependencies the array has 5 entries, with the three base JARs first.
        final String[] jarFiles = new String[jarFiles0.length + dependencies.length];
        System.arraycopy(jarFiles0, 0, jarFiles, 0, jarFiles0.length);
        System.arraycopy(dependencies, 0, jarFiles, jarFiles0.length, dependencies.length);
        classPath.addRelativePaths(javaDirectory, jarFiles);

        // If requested, add Data Quality API
        final String extendedOptions = options.getOptionValue(MBI_JDBC4.BP_MISCELLANEOUS.getParameterId(), false);
        final boolean isDataQuality = DataQualityBridgeOptions.hasProfilingOptions(extendedOptions);
        if (isDataQuality) {
            classPath.addRelativePaths(javaDirectory, new String[]{"DataQuality.jar"});
            // Add external dependencies of the Data Quality library
            DataQualityUtil.resolveExternalDependencies(env, classPath, log);
        }

        // Set of artifact to download
        ArtifactId[] artifactsToDownload = null;

        // When -restore is given in the miscellaneous options, no driver JARs are added from any
        // source; only third party artifacts are still added.
        final String restoreDriver = MIRBridgeLib.removeQuotes(MiscParams.parse(extendedOptions).getValue("-restore"));

        // Add driver JARs only when no restore is requested
        if (restoreDriver == null) {

            // Generate user driver location path
            final String userDriverLocationPath = getUserDriverLocationPath(options);

            // Load driver if the path was provided
            if (userDriverLocationPath != null && !userDriverLocationPath.isEmpty()) {

                // If path exists, add driver to the class path
                if (new File(userDriverLocationPath).exists()) {
                    appendJdbcDriverClassPath(classPath, userDriverLocationPath, javaDirectory, log);

                    // Set driver location for java properties
                    jdbcDriverPath = userDriverLocationPath;
                }

            } else {
                // Use default JAR folder
                final File jdbcDir = new File(javaDirectory, "Jdbc");

                // The default folder is used only when it is named, exists and holds at least one
                // entry.
                if (defaultJarFolder != null && !defaultJarFolder.isEmpty() && new File(jdbcDir, defaultJarFolder).exists() && (new File(jdbcDir, defaultJarFolder).listFiles().length != 0)) {

                    final File defaultDriver = new File(jdbcDir, defaultJarFolder);

                    if (!defaultDriver.exists() || defaultDriver.listFiles().length == 0) {
                        throw new MIRException(BLIB.ERR_UNABLE_TO_OPEN_INPUT_FILE.getMessage(defaultDriver.getPath(), "Path does not exist or the default driver folder is empty."));
                    }

                    jdbcDriverPath = defaultDriver.getAbsolutePath();
                    appendJdbcDriverClassPath(classPath, jdbcDriverPath, javaDirectory, log);

                } else {

                    // Try to find maven dependencies
                    artifactsToDownload = getDriverDownloadArtifacts(options);

                    // If maven dependencies were not defined, download from the URLs if the driver folder is empty
                    if (artifactsToDownload != null) {
                        jdbcDriverPath = artifactsToDownload[0].getJarFile(env.getSetup().getDownloadDirectory()).getParent();

                    } else if (jdbcDriverPath != null) {
                        final File driverFolder = new File(jdbcDriverPath);

                        if (!driverFolder.exists()) {
                            throw new MIRException("Can't download JDBC drivers into '" + driverFolder.getAbsolutePath() + "'. The path doesn't exists.");
                        }

                        if (driverFolder.listFiles().length == 0) {

                            String[] urls = getDriverDownloadUrls();

                            if (null != urls) {
                                for (String url : urls) {

                                    // Download the driver
                                    if (!downloadFile(url, driverFolder)) {
                                        throw new MIRException("Can't download '" + url + "' into '" + driverFolder.getAbsolutePath() + "'");
                                    }
                                }
                            }
                        }

                        jdbcDriverPath = driverFolder.getAbsolutePath();
                        appendJdbcDriverClassPath(classPath, jdbcDriverPath, javaDirectory, log);
                    }
                }
            }
        }

        // Additional third party dependencies
        final ArtifactId[] thirdPartyArtifactsToDownload = getThirdPartyDownloadArtifacts();

        // Merge dependencies
        ArtifactId[] mergedArtifacts = null;
        // A null array means no artifacts. When both arrays are present, driver artifacts come
        // first.
        if (artifactsToDownload != null && thirdPartyArtifactsToDownload != null) {
            mergedArtifacts = concatenate(artifactsToDownload, thirdPartyArtifactsToDownload);

        } else if (artifactsToDownload != null) {
            mergedArtifacts = artifactsToDownload;

        } else if (thirdPartyArtifactsToDownload != null) {
            mergedArtifacts = thirdPartyArtifactsToDownload;
        }

        // Add dependencies to the class path
        if (mergedArtifacts != null) {
            addArtifacts(classPath, mergedArtifacts);
        }

        // Class path construction is done => check if all specified jars were found
        if (!classPath.isComplete()) {
            BLIB.SOME_JARS_NOT_FOUND.log(log);
        }
    }


    /**
     * Concatenates two arrays into a new array of the first array's component type.
     */
    private <T> T[] concatenate(final T[] first, final T[] second) {
        // The result array is created by reflection with the first array's component type, because
        // a generic array cannot be created directly.
        return Stream.concat(Arrays.stream(first), Arrays.stream(second))
                .toArray(size -> (T[]) Array.newInstance(first.getClass().getComponentType(), size));
    }


    /**
     * Get additional third party dependency artifacts.
     */
    protected ArtifactId[] getThirdPartyDownloadArtifacts() {
        // Null means there are no third party artifacts. Subclasses override this to add some.
        return null;
    }


    /**
     * Get the driver dependency artifacts in the maven repository, or null if none are defined.
     */
    protected ArtifactId[] getDriverDownloadArtifacts(final MimbOptions options) throws MIRException {
        // Null makes configureClassPath fall back to the preset driver location and URL downloads.
        return null;
    }

    /**
     * If path to the driver folder is not provided, try to download driver.
     *
     * @return - urls of the JDBC drivers to be downloaded
     */
    protected String[] getDriverDownloadUrls() {
        // Null means there is nothing to download.
        return null;
    }


    /**
     * Download a driver file into the target folder.
     *
     * @throws MIRException
     */
    private boolean downloadFile(final String urlString, final File targetFolder) throws MIRException {
        // Returns false when the download or unpacking fails; the caller turns that into an
        // exception. Returns true without downloading when the folder already holds files.
        boolean result = true;

        if (urlString == null || urlString.trim().isEmpty()) {
            throw new IllegalArgumentException("The JDBC driver URL is empty.");
        }

        final String[] split = urlString.split("/");

        // The last part of the URL is the file name
        if (split.length < 2) {
            throw new IllegalArgumentException("The JDBC driver URL should contain the remote file name to download.");
        }

        if (targetFolder == null) {
            throw new IllegalArgumentException("The target folder (File) was not provided.");
        }

        final String fileName = split[split.length - 1];

        // Download only into an empty target folder
        if (targetFolder.listFiles().length == 0) {

            // Download
            try {
                final URL url = new URL(urlString);
                MBCM.MSG_MAVEN_DOWNLOADING_FILE.log(url.toString());

                final File savedFile = new File(targetFolder, fileName);

                // Download without user and password
                MIRBridgeLib.downloadWebPageToFile(url, savedFile, "", MIRLogger.getLogger());

                // Unpack if archive
                if (fileName.endsWith(".zip")) {
                    if (savedFile.exists()) {
                        Zip.unzip(savedFile, targetFolder);

                    } else {
                        result = false;
                    }
                }

            } catch (final MalformedURLException e) {
                // URL and IO failures are logged and reported through the return value, not
                // thrown.
                BLIB.DBG_ERROR_DOWNLOADING_FROM_URL.log(urlString);
                result = false;

            } catch (final IOException e) {
                BLIB.ERR_OPERATION_FAILED.log(e.getMessage());
                result = false;
            }
        }

        return result;
    }


    /**
     * Returns the driver location path specified by the user.
     *
     * @throws MIRException
     */
    protected abstract String getUserDriverLocationPath(final MimbOptions options) throws MIRException;


    /**
     * configureClassPath must run before setJavaProperty, because it sets jdbcDriverPath. The same
     * order holds in test, browse and runGenericOperation.
     */
    @Override
    public boolean run(final String inBaseName, final File mimbFile, final MimbOptions options, final BridgeEnvironment env, final MIRLogger log) throws MIRException {

        // Create and configure class path
        final ClassPath classPath = new ClassPath(env, log, options);
        configureClassPath(classPath, options, env, log);

        // Launch java bridge exec
        final JavaBridgeExec javaBridgeExec = new JavaBridgeExec(log, getBridgeClass(), classPath, env);
        addJdkJavaOption(javaBridgeExec);
        // The driver location becomes java.library.path only when it is non-empty. This may be a
        // single JAR file path.
        setJavaProperty(javaBridgeExec, "java.library.path", jdbcDriverPath);
        javaBridgeExec.javaImport(mimbFile, options, getSpecification(inBaseName));

        // Success
        return true;
    }


    /**
     * Does nothing by default.
     * Override in a derived class if you need an additional JDK option line.
     *
     * @param javaBridgeExec
     */
    protected void addJdkJavaOption(final JavaBridgeExec javaBridgeExec) {
        // Intentionally empty by default
    }


    /**
     * Sets java system property to the specified value.
     *
     * @param javaBridgeExec
     * @param propName
     * @param propValue
     */
    private void setJavaProperty(final JavaBridgeExec javaBridgeExec, final String propName, final String propValue) {
        if (jdbcDriverPath != null && !jdbcDriverPath.isEmpty()) {
            javaBridgeExec.addJavaProperty(propName, propValue);
        }
    }


    @Override
    public boolean test(final String inBaseName, final MimbOptions options, final BridgeEnvironment env, final MIRLogger log) throws MIRException {

        // Create and configure class path
        final ClassPath classPath = new ClassPath(env, log, options);
        configureClassPath(classPath, options, env, log);

        // Launch java bridge exec
        final JavaBridgeExec javaBridgeExec = new JavaBridgeExec(log, getBridgeClass(), classPath, env);
        addJdkJavaOption(javaBridgeExec);
        setJavaProperty(javaBridgeExec, "java.library.path", jdbcDriverPath);
        javaBridgeExec.javaTest(options);

        // Success
        return true;
    }


    @Override
    public boolean browse(final String inBaseName, final File mimbFile, final String resultFileBaseName, final MimbOptions options, final BridgeEnvironment env, final MIRLogger log) throws MIRException {

        // Create and configure class path
        final ClassPath classPath = new ClassPath(env, log, options);
        configureClassPath(classPath, options, env, log);

        // Launch java bridge exec
        final JavaBridgeExec javaBridgeExec = new JavaBridgeExec(log, getBridgeClass(), classPath, env);
        addJdkJavaOption(javaBridgeExec);
        setJavaProperty(javaBridgeExec, "java.library.path", jdbcDriverPath);
        javaBridgeExec.javaBrowse(mimbFile, options, getSpecification(inBaseName), resultFileBaseName);

        // Success
        return true;
    }


    /**
     * Same sequence as run, plus the Data Quality JARs for Data Quality operations.
     */
    @Override
    public void runGenericOperation(final String inBaseName, final MimbOptions options, final BridgeEnvironment env, final MimbGenericOperationOptions goOptions, final MIRLogger log) throws MIRException {

        final String bridgeClass = getBridgeClass();

        // Create and configure class path
        final ClassPath classPath = new ClassPath(env, log, options);
        configureClassPath(classPath, options, env, log);

        // Add Data Quality API for data quality operations
        if (goOptions instanceof DataQualityOptions) {
            classPath.addRelativePaths(env.getJavaDirectory(), new String[]{"DataQuality.jar"});
            DataQualityUtil.resolveExternalDependencies(env, classPath, log);
        }

        // Class path construction is done => check if all specified jars were found
        if (!classPath.isComplete()) {
            BLIB.SOME_JARS_NOT_FOUND.log(log);
        }

        // Launch java bridge exec
        final JavaBridgeExec javaBridgeExec = new JavaBridgeExec(log, bridgeClass, classPath, env);
        addJdkJavaOption(javaBridgeExec);
        setJavaProperty(javaBridgeExec, "java.library.path", jdbcDriverPath);
        javaBridgeExec.javaGenericOperation(options, goOptions);
    }
}
