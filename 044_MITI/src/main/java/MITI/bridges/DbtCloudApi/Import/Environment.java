package MITI.bridges.DbtCloudApi.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.messages.DbtCloudApi.MBC_DBT;
import MITI.util.MiscParams;
import MITI.util.file.FileUtil;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Environment class stores the global variables used in the DbtCloudApi program
 */

public class Environment {
    /**
     * One shared instance. init must run before other classes read tempDirectory, miscParams or
     * jsonParser.
     */
    private static final Environment INSTANCE = new Environment();
    private File tempDirectory;
    MiscParams miscParams;
    String pattern;
    Gson jsonParser;

    public static Environment getInstance() {
        return INSTANCE;
    }

    private Environment() {}

    /**
     * Initialization of Environment instance
     * @param miscParams - miscellaneous parameters, e.g. backup
     * @param pattern - a string value set as a model's name
     * @throws MIRException in case of exception
     */
    public static void init(String miscParams, String pattern) throws MIRException {
        Environment env = Environment.getInstance();
        // A fresh temp directory is made on each init call.
        env.tempDirectory = MIRBridgeLib.makeTempDir("dbt-cloud-api-temp");
        env.miscParams = MiscParams.parse(miscParams);
        if (pattern != null && !pattern.isEmpty())
            env.miscParams.addValue("-model.name", pattern);
        env.jsonParser = new Gson();

        String backupPath = env.getBackupPath();
        if (backupPath != null && !backupPath.isEmpty()) {
            try {
                File backupDir = new File(backupPath);
                if (!backupDir.exists()) {
                    Files.createDirectories(backupDir.toPath());
                }
            } catch (IOException e) {
                // Failure is only logged, so import continues without a backup directory.
                MBC_DBT.INFO_MSG.log("Backup directory wasn't created");
            }
        }
    }

    File getTempDirectory() {
        return tempDirectory;
    }

    /**
     * Delete the temporary directory, copying it to the backup path first if one is set
     * @throws MIRException in case of exception
     */
    void deleteTempDirectory() throws MIRException {
        if (tempDirectory != null && tempDirectory.exists()) {
            if (getBackupPath() != null) {
                // Copied before deletion so the backup holds everything written to the temp
                // directory.
                FileUtil.copy(tempDirectory, new File(getBackupPath()));
                MBC_DBT.DEBUG_MSG.log("Temporary directory was backuped");
            }
            FileUtil.delete(tempDirectory);
        }
    }

    String getBackupPath() {
        return miscParams != null ? miscParams.getValue("-backup") : null;
    }

}
