package MITI.sdk;

/** A package of a data store's system, such as a database catalog or a store connection. */
public class MIRSystemPackage extends MIRConnectionNamespace {
	@Override
	public short getElementType() {
		return MIRElementType.SYSTEM_PACKAGE;
	}

	public boolean setSystemType(String systemType) {
		return set("SystemType", systemType);
	}
}
