package MITI.EtlBridgeLib;

import MITI.MIRException;
import MITI.bridges.javabridge.JavaBridge;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

/**
 * Finishes the designs of an ETL import's directory: each design that still holds its model gets
 * the model's profile recorded on it, and its model saved into its own file. Designs without a
 * model are visited only when imvExecuteEmptyDesigns is set.
 */
public class DesignTreeProcessor {
	protected final MIRMixManager mixManager;
	protected final MIRDirectoryStructureModel model;
	protected boolean imvExecuteEmptyDesigns;

	public DesignTreeProcessor(JavaBridge bridge, MIRLogger logger, MIRMixManager mixManager, Object options, int flags,
			MIRDirectoryStructureModel model, String miscellaneous) {
		this.mixManager = mixManager;
		this.model = model;
	}

	/** The profile of the model, recorded on its design. */
	protected int getModelProfileId(MIRModel model) {
		return model.getMetadataOrigin() != null ? model.getMetadataOrigin().getProfileId() : 0;
	}

	public void execute() throws MIRException {
		execute(model);
	}

	private void execute(MIRObject parent) throws MIRException {
		for (MIRObject child : parent.getLinks("FolderContent")) {
			if (child instanceof MIRStoreContent) {
				MIRStoreContent design = (MIRStoreContent) child;
				MIRStoreModel designModel = design.getModel();
				if (designModel != null) {
					design.getAttributes().put("ProfileId", String.valueOf(getModelProfileId(designModel)));
					mixManager.saveModel(design);
					designModel.delete();
				} else if (imvExecuteEmptyDesigns) {
					design.getAttributes().put("ProfileId", String.valueOf(getModelProfileId(model)));
				}
			} else {
				execute(child);
			}
		}
	}

	public DesignTreeProcessor(JavaBridge bridge, MIRLogger logger, MIRMixManager mixManager, Object options, int flags,
			MIRDirectoryStructureModel model) {
		this(bridge, logger, mixManager, options, flags, model, null);
	}
}
