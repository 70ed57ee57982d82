package MITI.sdk;

/** A package of a data store's system, such as a database catalog. */
public class MIRSystemPackage extends MIRPackage {
	@Override
	public short getElementType() {
		return MIRElementType.SYSTEM_PACKAGE;
	}
}
