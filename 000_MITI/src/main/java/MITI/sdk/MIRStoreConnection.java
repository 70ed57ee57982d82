package MITI.sdk;

/** A connection of a model to a store: the packages it reaches. */
public class MIRStoreConnection extends MIRElement {
	@Override
	public short getElementType() {
		return MIRElementType.STORE_CONNECTION;
	}
}
