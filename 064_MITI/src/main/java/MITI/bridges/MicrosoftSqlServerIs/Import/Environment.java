/*
 * Holds the bridge's run-wide settings in one shared instance. init must run first: it requires a
 * File or Directory option, parses the miscellaneous options and chooses the input path. Until
 * then, every getter returns null and the miscellaneous lookups fail on the unset option set. The
 * backup methods copy the input packages and related files into the folder given by -backup.
 */
package MITI.bridges.MicrosoftSqlServerIs.Import;

import MITI.EtlBridgeLib.parameterProcessor.InternalParameterFinder;
import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.messages.MIRMicrosoftSqlServerIs.MBC_SSISDX;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.Predicate;

public final class Environment {
    private final static Environment INSTANCE = new Environment();
    private MIRMixManager xmiManager;
    private MIRLogger logger;
    private String miscellaneous;
    private MiscParams miscParams;
    private File input;
    private String variableFilesDir;
    private String backupFolder;
    private ConfigurationManager configurationManager;
    private InternalParameterFinder internalParameterFinder;

    static Environment getInstance() {
        return INSTANCE;
    }

    private Environment(){};

    /**
     * The File option wins over Directory. A non-empty -restore path replaces the input entirely.
     * A missing input throws a FileNotFoundException wrapped in a MIRException.
     */
    void init(final BridgeOptions bridgeOptions, final MIRMixManager xmiMerge) throws MIRException {
        if (!bridgeOptions.hasValue(MBC_SSISDX.BP_FILE_I) && !bridgeOptions.hasValue(MBC_SSISDX.BP_DIR_I)) {
            throw new MIRException(MBC_SSISDX.TOOL_INVALID_MANDATORY_OPTION.getMessage(new Object[]{"'File' or 'Directory'"}));
        }

        final String filePath = (bridgeOptions.hasValue(MBC_SSISDX.BP_FILE_I)) ? bridgeOptions.getValue(MBC_SSISDX.BP_FILE_I) : bridgeOptions.getValue(MBC_SSISDX.BP_DIR_I);
        this.miscellaneous = bridgeOptions.getValue(MBC_SSISDX.BP_MISCELLANEOUS);
        this.miscParams = MiscParams.parse(this.miscellaneous);

        final String restoreValue = this.miscParams.getValue("-restore");
        if (restoreValue != null && !restoreValue.isEmpty()) {
            this.input = new File(restoreValue);
        } else {
            this.input = new File(filePath);
            this.backupFolder = this.miscParams.getValue("-backup");
        }
        if (!this.input.exists()) {
            throw new MIRException(new FileNotFoundException(filePath));
        }

        this.variableFilesDir = bridgeOptions.getValue(MBC_SSISDX.BP_VARIABLE_VALUES_FILE);

        this.xmiManager = xmiMerge;
        this.logger = MIRLogger.getLogger();
        this.configurationManager = new ConfigurationManager();
        this.internalParameterFinder = new InternalParameterFinder();
    }

    public String getMiscellaneous(final String key, final String defaultValue) {
        final String value = this.miscParams.getValue(key);
        return (value != null)
                ? value
                : defaultValue;
    }

    /**
     * A key present with no value, an empty value, or TRUE or YES in any case reads as true. Any
     * other value, such as "no" or "1", reads as false, and an absent key gives the default.
     */
    public boolean getMiscellaneousBoolean(final String key, final boolean defaultValue) {
        if (this.miscParams.contains(key)) {
            final String value = this.miscParams.getValue(key);
            return (value == null || value.isEmpty() || value.equalsIgnoreCase("TRUE") || value.equalsIgnoreCase("YES"));
        } else {
            return defaultValue;
        }
    }

    public String getMiscellaneousString() {
        return (this.miscellaneous != null ? this.miscellaneous : "");
    }

    /**
     * Looks only at the regular files directly inside the directory, without recursion; a null
     * filter accepts every file. Each accepted file goes into the backup root.
     */
    public void tryBackupDir(final File path, final Predicate<String> accept) {
        if (path != null && path.isDirectory()) {
            for (final File file : path.listFiles()) {
                if (file.isFile() && (accept == null || accept.test(file.getName()))) {
                    tryBackupFile(file, "");
                }
            }
        }
    }

    /**
     * Copies into backupFolder joined with the subfolders, creating missing directories and
     * overwriting any earlier copy. I/O errors are only logged at debug level and never thrown.
     */
    public void tryBackupFile(final File path, final String... subfolders) {
        if (path != null && path.isFile()) {
            try {
                final Path backup = Paths.get(this.backupFolder, subfolders);
                if (!backup.toFile().exists()) {
                    Files.createDirectories(backup);
                }
                Files.copy(path.toPath(), backup.resolve(path.getName()), StandardCopyOption.REPLACE_EXISTING);
            } catch (final IOException e) {
                BLIB.DBG_DEBUG.log(e, new Object[]{e.getMessage()});
            }
        }
    }

    /**
     * Copies the input file, or the .dtsx and .conmgr files of an input directory (suffix matched
     * case-insensitively). It then copies Project.params from beside the input, the
     * -execution_script file and the variable values file.
     */
    public void tryBackupInput() {
        if (this.backupFolder != null && !this.backupFolder.isEmpty()) {
            if (this.input.isFile()) {
                tryBackupFile(this.input);
            } else {
                tryBackupDir(this.input, fileName -> fileName.toLowerCase().endsWith(".dtsx") || fileName.toLowerCase().endsWith(".conmgr"));
            }

            // For a file input, Project.params is looked up in that file's parent directory.
            final Path path = (this.input.isFile()) ? Paths.get(this.input.getPath()).getParent() : Paths.get(this.input.getPath());
            final File projectParms = new File(path.toString(), "Project.params");
            if (projectParms.isFile()) {
                tryBackupFile(projectParms);
            }

            final String executionScript = getMiscellaneous("-execution_script", null);
            if (null != executionScript) {
                tryBackupFile(new File(executionScript));
            }

            if (this.variableFilesDir != null && !this.variableFilesDir.isEmpty()) {
                tryBackupFile(new File(this.variableFilesDir), "");
            }
        }
    }

    MIRMixManager getXmiManager() {
        return this.xmiManager;
    }

    MIRLogger getLogger() {
        return this.logger;
    }

    String getMiscellaneous() {
        return this.miscellaneous;
    }

    MiscParams getMiscParams() {
        return this.miscParams;
    }

    File getInput() {
        return this.input;
    }

    String getVariableFilesDir() {
        return this.variableFilesDir;
    }

    String getBackupFolder() {
        return this.backupFolder;
    }

    ConfigurationManager getConfigurationManager() {
        return this.configurationManager;
    }

    InternalParameterFinder getInternalParameterFinder() {
        return this.internalParameterFinder;
    }
}
