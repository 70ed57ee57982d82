package MITI.sdk.mix;

import java.io.File;

import MITI.MIRException;
import MITI.sdk.MIRDirectoryStructureModel;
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

	public MIRMixManager(File mainFile) {
		this.mainFile = mainFile;
	}

	/** The main file of a multi-model: main.xml in a folder, or the file itself. */
	public static File getMultiModelFile(File file) {
		return file.isDirectory() ? new File(file, "main.xml") : file;
	}

	/** The file of a single model: model.xml in a folder, or the file itself. */
	public static File getModelFile(File file) {
		return file.isDirectory() ? new File(file, "model.xml") : file;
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

	public void saveDirectoryStructure(MIRDirectoryStructureModel model) throws MIRException {
		new MIRMIXExport().run(mainFile, model);
	}

	/** Loads the model of a store content of the main file, from the file that its ModelFile attribute names; null when it names none. */
	public MIRStoreModel loadModel(MIRStoreContent storeContent) throws MIRException {
		Object name = storeContent.getAttributeValues().get("ModelFile");
		if (name == null) {
			return storeContent.getModel();
		}
		File file = new File(mainFile.getAbsoluteFile().getParentFile(), name.toString());
		return (MIRStoreModel) MIRMIXImport.load(file);
	}
}
