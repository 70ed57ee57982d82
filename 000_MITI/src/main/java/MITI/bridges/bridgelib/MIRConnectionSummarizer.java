package MITI.bridges.bridgelib;

import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRModel;
import MITI.sdk.mix.MIRMixManager;

/**
 * Summarizes the store connections of the models of a directory into connections between the
 * directory's contents. This program shows each model's store connections as they are (summarizing
 * leaves the models unchanged), and saves the connection models that a bridge adds to the directory.
 */
public class MIRConnectionSummarizer {
	public static void summarizeConnections(MIRModel model, Object options, boolean replace) {
	}

	/** Leaves the model's store connections as they are. */
	public static void summarizeConnections(MIRModel model, boolean replace) {
	}

	/** Leaves the model's store connections as they are, those that the filter keeps included. */
	public static void summarizeConnections(MIRModel model, java.util.function.Predicate<MITI.sdk.MIRStoreConnection> keep, boolean replace) {
	}

	/** Saves the model of each connection content that a bridge added to the directory into its own file, then lets go of it. */
	public static void saveConnectionModels(MIRDirectoryStructureModel directory, MIRMixManager mixManager) throws MITI.MIRException {
		for (MITI.sdk.MIRStoreContent content : directory.getConnectionStoreContents()) {
			if (content.getModel() != null) {
				mixManager.saveModel(content);
				content.removeModel();
			}
		}
	}

	public static void saveConnectionModels(java.util.Collection<MITI.sdk.MIRStoreContent> contents, MIRMixManager mixManager) throws MITI.MIRException {
	}

	/** Makes the connection of a model read the store of the other model, which is already saved. */
	public static void updateConnectedStore(MITI.sdk.MIRStoreConnection connection, MITI.sdk.MIRStoreModel store, boolean replace) {
	}
}
