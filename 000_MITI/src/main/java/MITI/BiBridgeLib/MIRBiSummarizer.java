package MITI.BiBridgeLib;

import java.util.Map;
import java.util.TreeMap;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;

/** Sums up what a business intelligence import brought into its directory: how many contents of each native type, and how many connections they use. */
public class MIRBiSummarizer {
	public void run(MITI.sdk.MIRDirectoryStructureModel directory, MIRMixManager xmiManager) throws MIRException {
		Map<String, Integer> counts = new TreeMap<String, Integer>();
		int connections = 0;
		for (MIRObject object : new ObjectCollector<MIRObject>(new short[] {MITI.sdk.MIRElementType.CONTENT}).collect(directory)) {
			MIRContent content = (MIRContent) object;
			counts.merge(String.valueOf(content.getNativeType()), 1, Integer::sum);
			if (content instanceof MIRStoreContent) {
				connections += content.getClientOfConnections().size();
			}
		}
		BLIB.DBG_DEBUG.log("Contents by type: " + counts + "; connections: " + connections);
	}
}
