package MITI.bridges.datatypelib;

import MITI.sdk.MIRElement;

/** Records on a model or a connection the data store whose data types it uses. */
public class MIRDataTypeLib {
	public static void setDataStore(MIRElement element, MIRDataStoreVersion version) {
		if (element != null && version != null) {
			element.getAttributeMap().put("SystemType", version.getDataStoreType());
		}
	}
}
