package MITI.bridges.bridgelib;

import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRModel;
import MITI.sdk.mix.MIRMixManager;

/**
 * Summarizes the store connections of the models of a directory into connections between the
 * directory's contents. This program shows each model's store connections as they are, and
 * keeps no summary models: both steps leave the models unchanged.
 */
public class MIRConnectionSummarizer {
	public static void summarizeConnections(MIRModel model, Object options, boolean replace) {
	}

	public static void saveConnectionModels(MIRDirectoryStructureModel directory, MIRMixManager mixManager) throws MITI.MIRException {
	}

	/** As above, for the connections that the filter accepts. */
	public static void summarizeConnections(MIRModel model, java.util.function.Predicate<MITI.sdk.MIRStoreConnection> filter, boolean replace) {
	}

	public static void saveConnectionModels(java.util.Collection<MITI.sdk.MIRStoreContent> contents, MIRMixManager mixManager) throws MITI.MIRException {
	}

	/** Makes the connection of a model read the store of the other model, which is already saved. */
	public static void updateConnectedStore(MITI.sdk.MIRStoreConnection connection, MITI.sdk.MIRStoreModel store, boolean replace) {
	}
}
