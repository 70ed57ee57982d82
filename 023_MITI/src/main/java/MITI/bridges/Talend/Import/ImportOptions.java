/*
 * Reads the bridge's connection settings and miscellaneous parameters once, at construction, and
 * turns the optional folder parameters into checked paths. The server URL, login, password and
 * preparation selection are plain strings. The folder getters read the shared miscellaneous
 * parameters on each call: they return null when the parameter is absent, throw when a source
 * folder is missing, or create the backup folder on demand.
 */
package MITI.bridges.Talend.Import;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.messages.MIRTalendDataPreparation.MBI_TALENDDP;
import MITI.util.MiscParams;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ImportOptions
{
	private String url;
	private String login;
    private String pwd;
    private String preparationsPath;
    /**
     * Static, so each new ImportOptions replaces the parameters that every instance's folder
     * getters read; the getters need a constructor call first.
     */
    private static MiscParams miscParams;

    public String getUrl()
	{
		return url;
	}

	public String getLogin()
	{
		return login;
	}

	public String getPwd()
	{
		return pwd;
	}

	public String getPreparationsToImport()
	{
        return preparationsPath;
    }

    public ImportOptions(BridgeOptions options) throws MIRException
	{
		this.url = options.getValue(MBI_TALENDDP.BP_SERVER_URL);
		this.login = options.getValue(MBI_TALENDDP.BP_LOGIN);
		this.pwd = options.getValue(MBI_TALENDDP.BP_PWD);
        this.preparationsPath = options.getValue(MBI_TALENDDP.BP_PREPARATIONS_TO_IMPORT);
        miscParams = MiscParams.parse(options.getValue(MBI_TALENDDP.BP_MISCELLANEOUS));
    }

    public Path getExportSrcFolder() throws MIRException 
    {
        // -esrc wins over -pexp when both are given. The path only has to exist, so it may name a
        // single file as well as a folder.
        String exportFolder = miscParams.getValue("-esrc"); 
        if (exportFolder == null) {
            exportFolder = miscParams.getValue("-pexp"); 
        }
        Path dumpPath = null;
        if (exportFolder != null)
        {
            dumpPath = Paths.get(exportFolder);
            if (!Files.exists(dumpPath)) {
                MBI_TALENDDP.ERROR_DUMP_FOLDER_NOT_EXISTS.log(exportFolder);
                throw new MIRException("Folder " + exportFolder + " does not exists");
            }
        }
        return dumpPath;
    }
    public Path getRestoreFolder() throws MIRException 
    {
        String dumpFolder = miscParams.getValue("-restore"); 
        Path dumpPath = null;
        if (dumpFolder != null) {
            dumpPath = Paths.get(dumpFolder);
            // Unlike the export source, a restore path must be an existing directory; a plain file
            // is rejected here.
            if (!Files.exists(dumpPath) || !Files.isDirectory(dumpPath)) {
                MBI_TALENDDP.ERROR_DUMP_FOLDER_NOT_EXISTS.log(dumpFolder);
                throw new MIRException("Folder " + dumpFolder + " does not exists");
            }
        }
        return dumpPath;
    }

    public Path getDumpFolder()
    {
        String dumpFolder = miscParams.getValue("-backup"); 
        Path dumpPath = null;
        if (dumpFolder != null) {
            dumpPath = Paths.get(dumpFolder);
            try {
                // Creates the folder and any missing parents on every call. A failure only warns
                // and returns null, so the import goes on without saving responses.
                Files.createDirectories(dumpPath);
            } catch (IOException e) {
                MBI_TALENDDP.WARNING_FAILED_TO_DUMP.log(dumpFolder, e.toString());
                dumpPath = null;
            }
        }
        return dumpPath;
    }
}
