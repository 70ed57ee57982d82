package MITI.bridges.datatypelib;

import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRElement;

/** Helpers for the data types of a store model. */
public class MIRDataTypeLib {
	/** Records the data store and its version on the model. */
	public static void setDataStore(MIRStoreModel model, MIRDataStoreVersion version) {
		model.setDataStoreVersion(version.toString());
	}

	public static void setDataStore(MIRElement element, MIRDataStoreVersion version) {
		if (element != null && version != null) {
			element.getAttributes().put("SystemType", version.getDataStoreType());
		}
	}

	/** Records the data store and its version on the directory whose models it holds. */
	public static void setDataStore(MITI.sdk.MIRDirectoryStructureModel model, MIRDataStoreVersion version) {
		model.setDataStoreVersion(version.toString());
	}
}
