/*
 * Runs the data quality import. It loads the options into the shared Environment and then picks a
 * CSV source. When a restore path with a CSV subdirectory exists, that directory is used.
 * Otherwise ModelManager is filled over REST and saved as CSV to a temporary directory, which is
 * optionally backed up. The CSV is imported into a MIRStoreModel, and native ids are then assigned
 * to tables from their URL property and to packages and elements from the folder list. The
 * temporary directory is deleted in a finally block. browse lists the projects, and test only
 * performs a login.
 */
package MITI.bridges.InformaticaCloudDataQualityCsv.Import;

import MITI.MIRException;
import MITI.bridges.InformaticaCloudDataQualityCsv.Common.ModelManager;
import MITI.bridges.MetaIntegrationDataQuality.Folder;
import MITI.bridges.MetaIntegrationDataQuality.Import.Csv.CsvReader;
import MITI.bridges.MetaIntegrationDataQuality.Import.Csv.MIRMetaIntegrationDataQualityCsvImport;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.ModelTest;
import MITI.messages.MIRInformaticaCloudDataQualityCsv.MBC_ICDQC;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.util.ObjectCollector;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Set;

/**
* MIMB Informatica Cloud Data Quality Import bridge: public class.
* See {@link JavaBridge} and {@link Browse} interfaces.
*/
public class InformaticaCloudDataQualityCsvImport extends JavaBridge implements ModelImport, Browse, ModelTest {

	/**
	 * This subdirectory name is appended both to the backup path when saving and to the restore
	 * path when loading.
	 */
	private final String BACKUP_CSV_DIR = "$CsvDirectory";
	MIRStoreModel model;
	Environment environment;

	/**
	 * Cleanup runs even when the import throws. The model is returned only on success.
	 */
	@Override
	public MIRStoreModel run(BridgeOptions options) throws MIRException {
		environment = Environment.getInstance();
		environment.init(options);
		try {
			run();
		} finally {
		    if (tempDirectory != null) {
		        deleteTempFiles(tempDirectory);
            }
		}
		return model;
	}

	/**
	 * A restore path without the CSV subdirectory falls through to the remote fetch. The backup is
	 * taken only when no restore path is given at all.
	 */
	private void run() throws MIRException {
        String csvDirectory = null;
        if (!environment.getRestore().isEmpty()) {
            Path csvProfileOnly = Paths.get(environment.getRestore(), BACKUP_CSV_DIR);
            if (Files.exists(csvProfileOnly)) {
                csvDirectory = csvProfileOnly.toString();
            }
        }
        ModelManager modelManager = null;
        if (csvDirectory == null) {
            modelManager = new ModelManager();
            modelManager.init();
            RestManager rest = new RestManager();
            rest.init(false);
            rest.loadContent(modelManager);
            modelManager.generateCsvObjects();
            tempDirectory = MIRBridgeLib.makeTempDir("InformaticaCloudDataQualityCsvImport");
            modelManager.saveToCsv(tempDirectory.toString());
            csvDirectory = tempDirectory.toString();
            if (environment.getRestore().isEmpty() && !environment.getBackup().isEmpty()) {
                tryBackup(tempDirectory, Paths.get(environment.getBackup(), BACKUP_CSV_DIR).toString());
            }
        }
        // The model must exist before the native-id passes below, which both read it.
        model = MIRMetaIntegrationDataQualityCsvImport.importModel(environment.getModelName(), csvDirectory);
        List<Folder> folders = null;
        if (modelManager != null) {
            folders = modelManager.getFolders();
        }
        else {
            // A restored import has no ModelManager, so its folders come from the CSV itself. A
            // close failure is ignored.
            CsvReader csvReader = new CsvReader(csvDirectory);
            folders = csvReader.readFolders();
            try {
                csvReader.close();
            }
            catch (IOException e) {
            }
        }

        addTablesNativeId();

        postProcessContainers(folders);
	}

    // Native id of data profile and data quality tables is the last segment of their URL property
    private void addTablesNativeId() {
        // Objects are collected by one type code, and only those matching either of two other
        // codes get a native id.
        final ObjectCollector oc = new ObjectCollector(new short[] {75});
        oc.collect(model);
        for (MIRClassifier cls : (Set<MIRClassifier>) (Set) oc.getObjects()) {
            if (cls.isInstanceOf((short) 254) || cls.isInstanceOf((short) 209)) {
                MIRPropertyValue propNativeId = cls.getPropertyValue("URL");
                if (propNativeId != null)
                    cls.setNativeId(propNativeId.getValue().substring(propNativeId.getValue().lastIndexOf('/') + 1));
            }
        }
    }

    /**
     * A folder with a parent is treated as the tail under its parent head. A top-level folder is
     * its own head. Packages and elements are found by name, and only empty native ids are filled,
     * so ids set earlier are kept.
     */
    private void postProcessContainers(List<Folder> folders) {
        for (Folder folder : folders) {
            Folder sourceHead = folder.getParentFolder() != null ? folder.getParentFolder() : folder;
            Folder sourceTail = null;
            if (!sourceHead.equals(folder))
                sourceTail = folder;

            MIRDesignPackage targetHead = model.getDesignPackage(sourceHead.getName());

            if (targetHead != null) {
                if (targetHead.getNativeId().isEmpty()) {
                    targetHead.setNativeId(sourceHead.getId());
                }

                if (sourceTail != null) {
                    MIRNamespaceElement targetTail = targetHead.getNamespaceElement(sourceTail.getName());

                    if (targetTail != null
                            && targetTail.getNativeId().isEmpty()
                            && targetTail.isInstanceOf((short) 9))
                        targetTail.setNativeId(sourceTail.getId());
                }
            }
        }
    }

    /**
     * The root uses "*" as its native id, and each project name serves as both the name and the
     * native id of its item.
     */
    @Override
    public MIRDirectoryStructureModel browse(String bridgeId, BridgeOptions options) throws MIRException {
        Environment.getInstance().init(options);
        RestManager rest = new RestManager();
        rest.init(true);

        MIRDirectoryStructureModel model = new MIRDirectoryStructureModel();
        model.setName("All Projects");
        model.setNativeId("*");
        model.addMetadataOrigin(getDirectoryStructureMetaDataOrigin());

        for (String project : rest.browseProjects()) {
            MIRStoreContent item = new MIRStoreContent();
            item.setName(project);
            item.setNativeId(project);
            model.addFolderContent(item);
        }
        return model;
    }

    private MIRMetadataOrigin getDirectoryStructureMetaDataOrigin() {
        final MIRMetadataOrigin origin = generateMetadataOrigin();
        origin.setBridgeName("InformaticaCloudDataQualityCsv");
        return origin;
    }

    /**
     * Returns true once doLogin returns. It never returns false.
     */
    @Override
    public boolean test(BridgeOptions options) throws MIRException {
        environment = Environment.getInstance();
        environment.init(options);
        RestManager restManager = new RestManager();
        restManager.doLogin();
        return true;
    }

	/**
	 * Failures are only logged, so a failed backup does not stop the import.
	 */
	private void tryBackup(File source, String backup) {
		if (backup == null)
			return;
		try{
			Path destDir = Paths.get(backup);
			if (!Files.exists(destDir)) {
				Files.createDirectories(destDir);
			}
			copyDir(source, destDir.toFile());
		} catch (Exception e) {
			MBC_ICDQC.DEBUG_MSG.log("Backup from directory '" + source.toString() + "' to directory '" + backup + "' failed because: " + e);
		}
	}

	/**
	 * Recurses into subdirectories, creating them as needed, and overwrites files that already
	 * exist in the target.
	 */
	private void copyDir(File sourceDir, File targetDir) throws IOException {
	    File[] list = sourceDir.listFiles();
	    for (File f : list) {
	        if (f.isFile()) { // copy files of the directory
	            Files.copy(f.toPath(), targetDir.toPath().resolve(f.getName()), StandardCopyOption.REPLACE_EXISTING);
            }
            else { // copy subdirectory recursively
                Path createDir = Paths.get(targetDir.toString(), f.getName());
                if (!Files.exists(createDir)) {
                    Files.createDirectories(createDir);
                }
                copyDir(f, createDir.toFile());
            }
        }
    }

    /**
     * Set only on the remote-fetch path, so a restored import deletes nothing.
     */
    private File tempDirectory = null;

    // deepest paths first, so directories are empty when deleted
    private void deleteTempFiles(File tempDirectory) {
        try {
            // The swapped arguments sort paths in descending order of depth. For example,
            // "tmp/a/b.csv" (3 segments) comes before "tmp/a" (2 segments).
            Files.walk(tempDirectory.toPath())
                    .sorted((first, second) -> Util.comparePaths(second.toString(), first.toString()))
                    .forEach(this::deleteTempFile);
        } catch (Exception e) {
            MBC_ICDQC.DEBUG_MSG.log("Deleting temp directory '" + tempDirectory.toString() + "' failed because: " + e);
        }
    }

    /**
     * Each failure is logged and skipped, so the remaining paths are still attempted.
     */
    private void deleteTempFile(Path dir) {
	    if (dir == null)
	        return;
        try {
            Files.deleteIfExists(dir);
        } catch (Exception e) {
            MBC_ICDQC.DEBUG_MSG.log("Deleting temp file '" + dir + "' failed because: " + e);
        }
    }
}
