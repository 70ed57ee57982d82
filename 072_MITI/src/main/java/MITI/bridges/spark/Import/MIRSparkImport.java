/*
 * Builds a directory structure model from a directory of Spark scripts. run collects scripts of
 * the chosen language, mirrors their subdirectories as folders and adds one design per script,
 * storing the script's absolute path in the design's description. For Python, processScripts reads
 * that path back, parses each script with a PythonParser that has SparkUtil's handlers registered,
 * and saves each design's data integration model through the mix manager before deleting it. Scala
 * scripts get designs but no parsed models. processScripts is public and static; any caller must
 * supply designs whose descriptions hold script file paths.
 */
package MITI.bridges.spark.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.code.PythonParser;
import MITI.messages.MIRApacheSpark.MBI_SPRK;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRObject;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Imports the Spark scripts of a directory: a folder a directory, a design a script, and in each
 * design the data integration model of the script's reads, transformations and writes.
 */
public class MIRSparkImport extends JavaBridge implements MultiModelImport {

	@Override
	public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager mixManager) throws MIRException {
		String directory = options.getValue(MBI_SPRK.BP_DIRECTORY_PATH, true);
		File root = new File(directory);
		// A path that does not exist also fails this test, so it is reported as a missing
		// directory.
		if (!root.isDirectory()) {
			throw new MIRException(MBI_SPRK.ERR_MISSING_REQUIRED_DIRECTORY.getMessage(directory));
		}
		MIRConnectionManager.init(options.getValue(MBI_SPRK.BP_MISCELLANEOUS));
		String charset = StandardCharsets.UTF_8.name();
		String misc = options.getValue(MBI_SPRK.BP_MISCELLANEOUS);
		// Looks for a -e token at the start or after whitespace. With "-x -e ISO-8859-1 -y" the
		// encoding becomes "ISO-8859-1". The greedy leading .* makes the last -e win when several
		// are given. An unsupported name only logs a warning and keeps UTF-8.
		if (misc != null && misc.matches(".*(^|\\s)-e\\s+\\S+.*")) {
			String encoding = misc.replaceAll(".*(^|\\s)-e\\s+(\\S+).*", "$2");
			if (Charset.isSupported(encoding)) {
				charset = encoding;
			} else {
				MBI_SPRK.WRN_UNSUPPORTED_ENCODING.log(encoding);
			}
		}
		// Any language value other than the Scala id, including a missing one
		// (equalsIgnoreCase(null) is false), selects Python.
		boolean python = !MBI_SPRK.BP_LANGUAGE_ENUM_SCALA.getId().equalsIgnoreCase(options.getValue(MBI_SPRK.BP_LANGUAGE));

		MIRDirectoryStructureModel model = new MIRDirectoryStructureModel();
		model.setName(root.getName());
		model.setType((byte) 0);
		model.addMetadataOrigin(generateMetadataOrigin());

		// Each script becomes a design in the folders of its path below the directory; only
		// Python scripts are parsed.
		List<File> scripts = new ArrayList<File>();
		collect(root, python ? ".py" : ".scala", scripts);
		for (File script : scripts) {
			MIRFolder parent = null;
			// Backslashes become slashes so the split works on Windows too. Example: root /data
			// and script /data/etl/daily/load.py give "etl/daily/load.py", so the folders etl and
			// daily are found or made and the design goes under daily.
			String relative = root.toPath().relativize(script.toPath()).toString().replace('\\', '/');
			String[] parts = relative.split("/");
			for (int i = 0; i < parts.length - 1; i++) {
				MIRFolderContent folder = parent != null ? parent.getFolderContent(parts[i]) : model.getFolderContent(parts[i]);
				// A lookup that returns nothing or a non-folder of that name leads to a new
				// folder.
				if (!(folder instanceof MIRFolder)) {
					folder = new MIRFolder();
					folder.setName(parts[i]);
					if (parent != null) {
						parent.addFolderContent(folder);
					} else {
						model.addFolderContent(folder);
					}
				}
				parent = (MIRFolder) folder;
			}
			MIRDiDesignContent design = new MIRDiDesignContent();
			design.setName(script.getName());
			design.setNativeId(relative);
			// processScripts opens the script through this description, so it must stay the
			// absolute file path.
			design.setDescription(script.getAbsolutePath());
			design.setLastModificationTime(new MIRDate(script.lastModified()));
			design.setExecutable(true);
			if (parent != null) {
				parent.addFolderContent(design);
			} else {
				model.addFolderContent(design);
			}
		}
		// The count includes every collected script, even Scala ones that are never parsed.
		MBI_SPRK.STS_PARSING.log(String.valueOf(scripts.size()));
		if (python) {
			processScripts(model, charset, mixManager, matcher(options.getValue(MBI_SPRK.BP_FILE_FILTER)), root.getAbsolutePath(),
					matcher(options.getValue(MBI_SPRK.BP_DIRECTORY_FILTER)), false);
		}
		return model;
	}

	private static void collect(File directory, String extension, List<File> scripts) {
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		// Sorting the listing makes the order of designs the same on every run. Subdirectories are
		// walked recursively, and an unreadable directory (listFiles returns null) is skipped
		// without notice.
		java.util.Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				collect(file, extension, scripts);
			} else if (file.getName().toLowerCase().endsWith(extension)) {
				scripts.add(file);
			}
		}
	}

	private static PathMatcher matcher(String filter) {
		// A null or blank filter gives null, which processScripts treats as no filter. Otherwise
		// the trimmed text is a glob such as "*_etl.py".
		return filter == null || filter.trim().isEmpty() ? null : FileSystems.getDefault().getPathMatcher("glob:" + filter.trim());
	}

	/**
	 * Parses the script of each design of the directory model (its description holds the script's
	 * path) into the design's own data integration model, which is saved into its file. Only
	 * Python scripts (.py, or .python for notebooks) are parsed. The filters, when given, keep the
	 * scripts whose name and whose folder match them.
	 */
	public static void processScripts(MIRDirectoryStructureModel model, String charset, MIRMixManager mixManager,
			PathMatcher fileFilter, String directory, PathMatcher directoryFilter, boolean databricks) throws MIRException {
		List<MIRDiDesignContent> designs = new ArrayList<MIRDiDesignContent>();
		// Designs come from the model, not from a file list, so this works on any model built the
		// same way.
		collectDesigns(model, designs);
		File tmpDir = MIRBridgeLib.makeTempDir("ApacheSpark");
		for (MIRDiDesignContent design : designs) {
			File script = new File(design.getDescription());
			// A design is skipped when its description is not a file, its name does not end in .py
			// or .python, the file filter rejects the bare file name, or the directory filter
			// rejects the name of the immediate parent folder only. A filter of "staging" passes
			// /data/staging/a.py but not /data/staging/sub/a.py.
			if (!script.isFile() || !script.getName().toLowerCase().matches(".*\\.(py|python)") || fileFilter != null && !fileFilter.matches(Paths.get(script.getName()))
					|| directoryFilter != null && script.getParentFile() != null && !directoryFilter.matches(Paths.get(script.getParentFile().getName()))) {
				continue;
			}
			MBI_SPRK.STS_PARSING_FILE.log(script.getPath());
			MIRDiModel diModel = new MIRDiModel();
			diModel.setName(design.getName());
			MIRMetadataOrigin origin = new MIRMetadataOrigin();
			origin.setName(MIRSparkImport.class.getSimpleName());
			origin.setImportDate(MIRDate.getCurrentDate());
			diModel.addMetadataOrigin(origin);
			// The model joins the design before parsing, so a failed parse still saves whatever
			// was built.
			design.addModel(diModel);
			try {
				String code = new String(Files.readAllBytes(script.toPath()), charset);
				PythonParser parser = new PythonParser(tmpDir, design.getName(),
						databricks ? PythonParser.PythonModuleLoader.DATABRICKS_LOADER : PythonParser.PythonModuleLoader.PYTHON_LOADER);
				// The parser has the directory, or the script's own folder when the directory is
				// null, set as its directory path.
				parser.setDirectoryPath(directory != null ? directory : script.getParent());
				// The handlers must be registered before parse, or no reads, writes or
				// transformations are recognised.
				SparkUtil.registerTransformationHandlers(parser);
				parser.parse(code, diModel);
			} catch (IOException | MIRException | RuntimeException e) {
				// The failure is logged per file and the loop goes on to the next design.
				MBI_SPRK.ERR_CANNOT_PROCESS_FILE.log(script.getPath());
			}
			// The model goes into its own file; the design keeps only the file's name.
			mixManager.saveModel(design);
			// Deleting after the save keeps only one script's model in memory at a time.
			diModel.delete();
		}
	}

	private static void collectDesigns(MIRObject parent, List<MIRDiDesignContent> designs) {
		// Only non-design contents are descended into, so designs nested inside a design are not
		// collected.
		for (MIRObject child : parent.getLinks("FolderContent")) {
			if (child instanceof MIRDiDesignContent) {
				designs.add((MIRDiDesignContent) child);
			} else {
				collectDesigns(child, designs);
			}
		}
	}
}
