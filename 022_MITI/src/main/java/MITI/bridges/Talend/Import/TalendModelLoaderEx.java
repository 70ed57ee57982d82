/*
 * Loads a Talend project folder for browsing or for a full import. During import it can first copy
 * the metadata folder, the selected jobs, the jobs and joblets they call, and the runtime lineage
 * logs into a backup folder. After that it runs the ETL processor over the models and then over
 * the connections.
 */
package MITI.bridges.Talend.Import;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.ConverterFactory;
import MITI.bridges.Talend.Import.Processor.ETLProcessor2;
import MITI.bridges.Talend.Import.Processor.RepositoryContextImport;
import MITI.bridges.Talend.Import.lineagelog.LineageLogReader;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TalendModelLoaderEx {

	ImportOptions _options;
	ProjectStructure projectStruct;
	/**
	 * Items already copied in this loader's lifetime. Recursion through tRunJob and joblet links
	 * stops at any item already in this set.
	 */
	Set<ProjectStructure.ProjectItem> backedup = new HashSet<ProjectStructure.ProjectItem>();

	File projectFolder;
	/**
	 * Null turns off the whole backup step.
	 */
	Path backupFolder;

	public TalendModelLoaderEx(ImportOptions options) {
		_options = options;
		projectFolder = _options.getProjectFolder();
		backupFolder = _options.getBackupFolder();
	}

	/**
	 * Gets the content of current Talend repository in ready to browse format
	 * 
	 * @return directory with jobs, joblets and metadata
	 */
	public MIRDirectoryStructureModel browse() {
		return getProjectStructure().getDirectoryStructureForBrowse();
	}

	/**
	 * Imports an entire model from Talend source code
	 */
	public void importModel() {
		// Each call loads the structure again from disk. browse loads its own separate copy.
		projectStruct = getProjectStructure();

		RepositoryContextImport rci = new RepositoryContextImport(projectStruct);

		// This must run after projectStruct is assigned, because backupImport looks up the
		// selected jobs in it.
		backupImport();

		TalendDesignTreeProcessor.loadCodeRoutinesNames(projectStruct);
		ETLProcessor2 processor = new ETLProcessor2(_options, projectStruct, rci);
		processor.processModels(projectStruct);
		processor.processConnection(projectStruct);
	}

	/**
	 * Saves a copy of the imported data to a separate folder
	 */
	private void backupImport() {
		if (backupFolder == null)
			return;

		Path srcFolder = Paths.get(backupFolder.toString(), "project");
		try {
			// clearPath also deletes the backup root itself. The copy calls that follow recreate
			// the directories they need.
			clearPath(backupFolder);
			copyFolder(Paths.get(projectFolder.getPath(), "metadata"), Paths.get(srcFolder.toString(), "metadata"));
		} catch (IOException e1) {
			BLIB.DBG_DEBUG.log(e1, e1.getMessage());
		}

		// Only the user-selected jobs are copied, along with everything backupProjectItem reaches
		// from them.
		for (String job : _options.getUserSelectedJobs(projectStruct)) {
			backupProjectItem(projectStruct.getJobItem(job), srcFolder);
		}

		// backup used runtime lineage log files
		Path backupTargetDir = Paths.get(backupFolder.toString(), "runtimelineage");
		Path logsSrcFolderPath = _options.getRuntimeLineageFolder();

		if (logsSrcFolderPath != null) {
			Map<Path, Path> lineageFiles = LineageLogReader.getLineageLogFiles(logsSrcFolderPath.toString());
			for (Path file : lineageFiles.values()) {
				try {
					// The copy keeps each log file's path relative to the lineage folder, now
					// placed under runtimelineage.
					Path dstFilePath = backupTargetDir.resolve(logsSrcFolderPath.relativize(file));
					Files.createDirectories(dstFilePath);
					Files.copy(file, dstFilePath, StandardCopyOption.REPLACE_EXISTING);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Copy everything from a source folder to indicated directory
	 * 
	 * @param src
	 * @param dest
	 * @throws IOException
	 */
	public static void copyFolder(Path src, Path dest) throws IOException {
		// A missing source is skipped silently, so a project with no metadata folder still gets
		// backed up.
		if (!Files.exists(src))
			return;

		// Files.walk lists each directory before its contents, so target directories exist by the
		// time files are copied into them. Any failure on a single entry is ignored, and the walk
		// continues.
		Files.walk(src).forEach(source -> {
			try {
				Path target = dest.resolve(src.relativize(source));
				if (Files.isDirectory(source)) {
					if (!Files.exists(target))
						Files.createDirectories(target);
				} else {
					Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
				}
			} catch (Exception e) {
			}
		});
	}

	/**
	 * Saves a backup of a Talend repository item and of the jobs and joblets
	 * it uses
	 * 
	 * @param item
	 * @param backupRootDir
	 */
	private void backupProjectItem(ProjectStructure.ProjectItem item, Path backupRootDir) {
		if (item == null) {
			return;
		}
		if (backedup.contains(item)) {
			return; // the item was already backed up
		}
		backedup.add(item);

		String itemFile = item.getItemFilePath();
		String propFile = item.getPropertiesFilePath();

		Path itemPath = Paths.get(itemFile);
		// The project folder prefix is removed from the item path. With the project at P, the item
		// P/process/a.item is copied to backupRoot/process/a.item.
		Path itemBackupPath = Paths.get(backupRootDir.toString(), itemFile.replace(projectFolder.getPath(), ""));

		Path propPath = Paths.get(propFile);
		Path propBackupPath = Paths.get(backupRootDir.toString(), propFile.replace(projectFolder.getPath(), ""));

		try {
			Files.createDirectories(itemBackupPath);
			Files.copy(itemPath, itemBackupPath, StandardCopyOption.REPLACE_EXISTING);
			Files.copy(propPath, propBackupPath, StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException ignore) {
		}

		// Scans the item's nodes for dependencies. A tRunJob names its child job by item id, while
		// a joblet is looked up by its component name as a job name.
		for (INodeType n : item.getProcess().getNodes()) {
			if (n.getComponentName().contains("tRunJob")) {
				if (n.isParameterExists("PROCESS:PROCESS_TYPE_PROCESS")) {
					String procJobId = n.getParameter("PROCESS:PROCESS_TYPE_PROCESS").getValue();
					ProjectStructure.ProjectItem childJobToRun = projectStruct.getProjectItemById(procJobId);
					backupProjectItem(childJobToRun, backupRootDir);
				}
			} else if (ConverterFactory.isJoblet(n)) {
				String jobname = n.getComponentName();
				ProjectStructure.ProjectItem jobletItem = projectStruct.getJobItem(jobname);
				backupProjectItem(jobletItem, backupRootDir);
			}
		}
	}

	/**
	 * Clean up the folder.
	 * 
	 * @param path
	 */
	private static void clearPath(Path path) {
		if (path == null)
			return;

		try {
			// Each file is deleted on visit, and each directory once its contents are gone. This
			// order is needed because a directory can only be deleted when it is empty.
			Files.walkFileTree(path, new SimpleFileVisitor<Path>() {
				@Override
				public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
					Files.delete(dir);
					return FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
					Files.delete(file);
					return FileVisitResult.CONTINUE;
				}
			});
		} catch (IOException e) {
		}
	}

	/**
	 * Builds a new structure from the project folder held in the options.
	 */
	private ProjectStructure getProjectStructure() {
		ProjectStructure projStructure = new ProjectStructure();
		projStructure.LoadStructure(_options.getProjectFolder());
		return projStructure;
	}
}
