package MITI.sdk.mix;

import java.util.LinkedHashMap;
import java.util.Map;

import MITI.MIRException;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;

/** Loads the models of a directory's store contents through the mix manager, each once, keeping at most a number of them. */
public class MIRMixCache {
	private final MIRMixManager manager;
	private int size = 10;
	private final Map<MIRStoreContent, MIRStoreModel> models = new LinkedHashMap<MIRStoreContent, MIRStoreModel>(16, 0.75f, true);

	public MIRMixCache(MIRMixManager manager) {
		this.manager = manager;
	}

	/** How many models stay loaded; the one used longest ago goes first. */
	public void setSize(int size) {
		this.size = Math.max(1, size);
	}

	public MIRStoreModel getModel(MIRStoreContent storeContent) throws MIRException {
		MIRStoreModel model = models.get(storeContent);
		if (model == null) {
			model = (MIRStoreModel) manager.loadModel(storeContent);
			models.put(storeContent, model);
			while (models.size() > size) {
				models.remove(models.keySet().iterator().next());
			}
		}
		return model;
	}

	/** Forgets the model, wherever it was loaded from. */
	public void removeModel(MITI.sdk.MIRModel model) {
		models.values().remove(model);
	}
}
