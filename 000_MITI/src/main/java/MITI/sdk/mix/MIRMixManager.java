package MITI.sdk.mix;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import MITI.MIRException;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;

/**
 * The files of a multi-model import: the directory structure goes into the main file, and each
 * store's model into its own file in the folder MAIN.models beside it, which the store content
 * names in its ModelFile attribute.
 */
public class MIRMixManager {
	private final File mainFile;
	private final File folder;
	private int count;

	/** A folder given as the main file stands for main.xml in it. */
	public MIRMixManager(File mainFile) {
		this.mainFile = getMultiModelFile(mainFile);
		this.folder = this.mainFile.getAbsoluteFile().getParentFile();
	}

	/** The main file of a multi-model: main.xml in a folder, or the file itself. */
	public static File getMultiModelFile(File file) {
		return file.isDirectory() ? new File(file, "main.xml") : file;
	}

	/** The file of a single model: model.xml in a folder, or the file itself. */
	public static File getModelFile(File file) {
		return file.isDirectory() ? new File(file, "model.xml") : file;
	}

	public void saveDirectoryStructure(MIRDirectoryStructureModel model) throws MIRException {
		new MIRMIXExport().run(mainFile, model);
	}

	/** Saves the content's model into the file given, such as a cache file. */
	public void saveModel(MIRContent content, File file) throws MIRException, IOException {
		new MIRMIXExport().run(file, content.getModel());
	}

	/** Copies a saved model file into this import's models, and names the copy in the content's ModelFile attribute. */
	public void copyModel(MIRContent content, File file) throws MIRException {
		File target = modelFile(content, newModelName());
		try {
			Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new MIRException(e);
		}
	}

	/** Loads the model that the content's ModelFile attribute names; the content's own model when it names none. */
	public MIRModel loadModel(MIRContent content) throws MIRException {
		if (content.getModelKey().isEmpty()) {
			return content.getModel();
		}
		return (MIRModel) MIRMIXImport.load(new File(folder, content.getModelKey()));
	}

	/** The main file. */
	public File getMultiModelFile() {
		return mainFile;
	}

	/** Saves the model that the content holds into its own file, which the content's ModelFile attribute names; returns that file. */
	public File saveModel(MIRContent content) throws MIRException {
		MIRModel model = content.getModel();
		if (model == null) {
			return null;
		}
		File file = getFile(content);
		new MIRMIXExport().run(file, model);
		return file;
	}

	/** Saves the model as saveModel does; a model file always holds the whole model. */
	public void savePartialModel(MIRContent content) throws MIRException {
		saveModel(content);
	}

	/** Loads the directory of models from the main file. */
	public MIRDirectoryStructureModel loadDirectoryStructure() throws MIRException {
		return (MIRDirectoryStructureModel) MIRMIXImport.load(mainFile);
	}

	/** The file of the content's model in this import's models, named in the content's ModelFile attribute (the same file on each call). */
	public File getFile(MIRContent content) {
		String name = content.getModelKey();
		return modelFile(content, name.isEmpty() ? newModelName() : name);
	}

	/** The name of a new model file in this import's models: MAIN.models/N.xml. */
	private synchronized String newModelName() {
		return mainFile.getName() + ".models/" + (++count) + ".xml";
	}

	/** The model file of that name, named in the content's ModelFile attribute; its folder is made. */
	private File modelFile(MIRContent content, String name) {
		content.getAttributeValues().put("ModelFile", name);
		File file = new File(folder, name);
		file.getParentFile().mkdirs();
		return file;
	}

	/** Loads the model of a store content as loadModel(MIRContent) does. */
	public MIRStoreModel loadModel(MIRStoreContent storeContent) throws MIRException {
		return (MIRStoreModel) loadModel((MIRContent) storeContent);
	}
}
