package MITI.sdk;

/** A package (schema) of a store connection. */
public class MIRConnectionPackage extends MIRConnectionNamespace {
	@Override
	public short getElementType() {
		return MIRElementType.CONNECTION_PACKAGE;
	}
}
