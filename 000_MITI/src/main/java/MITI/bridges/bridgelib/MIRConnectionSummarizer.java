package MITI.bridges.bridgelib;

import java.util.function.Predicate;

import MITI.MIRException;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.mix.MIRMixManager;

/**
 * The store connections of a directory's models, and the models of the stores that they connect
 * to. This program keeps each model's store connections as the bridge made them (summarizing
 * leaves them unchanged), and saves the connection models that a bridge adds to the directory.
 */
public class MIRConnectionSummarizer {
	/** Leaves the model's store connections as they are. */
	public static void summarizeConnections(MIRModel model, boolean replace) {
	}

	/** Leaves the model's store connections as they are, those that the filter keeps included. */
	public static void summarizeConnections(MIRModel model, Predicate<MIRStoreConnection> keep, boolean replace) {
	}

	/** Saves the model of each connection content of the directory into its own file, then lets go of it. */
	public static void saveConnectionModels(MIRDirectoryStructureModel directory, MIRMixManager mixManager) throws MIRException {
		for (MIRStoreContent content : directory.getConnectionStoreContents()) {
			if (content.getModel() != null) {
				mixManager.saveModel(content);
				content.removeModel();
			}
		}
	}
}
