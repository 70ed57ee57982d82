package MITI.sdk;

/** A package reached through a store connection, such as a schema. */
public class MIRConnectionPackage extends MIRElement {
	@Override
	public short getElementType() {
		return MIRElementType.CONNECTION_PACKAGE;
	}
}
