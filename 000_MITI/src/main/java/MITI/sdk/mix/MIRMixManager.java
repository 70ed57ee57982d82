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
	private int count;

	/** A folder given as the main file stands for main.xml in it. */
	public MIRMixManager(File mainFile) {
		this.mainFile = getMultiModelFile(mainFile);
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
	public synchronized void copyModel(MIRContent content, File file) throws MIRException {
		String name = mainFile.getName() + ".models/" + (++count) + ".xml";
		File target = new File(mainFile.getAbsoluteFile().getParentFile(), name);
		target.getParentFile().mkdirs();
		try {
			Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new MIRException(e);
		}
		content.getAttributeValues().put("ModelFile", name);
	}

	/** Loads the model that the content's ModelFile attribute names; the content's own model when it names none. */
	public MIRModel loadModel(MIRContent content) throws MIRException {
		if (content.getModelKey().isEmpty()) {
			return content.getModel();
		}
		return (MIRModel) MIRMIXImport.load(new File(mainFile.getAbsoluteFile().getParentFile(), content.getModelKey()));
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
		return (MIRDirectoryStructureModel) MIRMIXImport.load(getMultiModelFile(mainFile));
	}

	/** The file of the content's model in this import's models, named in the content's ModelFile attribute (the same file on each call). */
	public synchronized File getFile(MIRContent content) {
		String name = content.getModelKey();
		if (name.isEmpty()) {
			name = mainFile.getName() + ".models/" + (++count) + ".xml";
			content.getAttributeValues().put("ModelFile", name);
		}
		File file = new File(mainFile.getAbsoluteFile().getParentFile(), name);
		file.getParentFile().mkdirs();
		return file;
	}

	/** Loads the model of a store content of the main file, from the file that its ModelFile attribute names; null when it names none. */
	public MIRStoreModel loadModel(MIRStoreContent storeContent) throws MIRException {
		return (MIRStoreModel) loadModel((MIRContent) storeContent);
	}


	/** Saves the model that the store content holds into its own file. */
	public void saveModel(MIRStoreContent storeContent) throws MIRException {
		MIRStoreModel model = storeContent.getModel();
		if (model == null) {
			return;
		}
		String name = mainFile.getName() + ".models/" + (++count) + ".xml";
		new MIRMIXExport().run(new File(mainFile.getAbsoluteFile().getParentFile(), name), model);
		storeContent.getAttributeValues().put("ModelFile", name);
	}

	/** Saves the model that the store content holds, a part of the multi-model, into its own file. */
	public void savePartialModel(MIRStoreContent content) throws MIRException {
		saveModel(content);
	}
}
