package MITI.bridges.qliksense.Import;

import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRConnectionUsageType;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;

/** What the Qlik Sense imports share: the base types of a model and the usage of its connections. */
public class MIRQlikMultiModelCommon {
	/** The model's base type of that name, made when it has none. */
	public static MIRBaseType getBaseType(String name, MIRStoreModel model) {
		return MIRTypeLib.getBaseType(model, name);
	}

	/** The usage that the import recorded on the connection (its "Usage" property); 0 when none. */
	public static byte getConnectionUsage(MIRStoreConnection connection, MIRStoreModel model) {
		MIRPropertyType type = MIRUdpLib.fetchPropertyType(model, (short) 216, "Usage", (byte) 0, MIRQlikSenseAppImport.PROPERTY_USAGE_BI, "", "SQL_VARCHAR", false);
		MIRPropertyValue value = type == null ? null : MIRUdpLib.getPropertyValue(type, connection);
		return value == null ? 0 : MIRConnectionUsageType.parseString(value.getValue());
	}
}
