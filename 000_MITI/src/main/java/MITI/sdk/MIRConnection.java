package MITI.sdk;

/** A connection between two contents of a directory: the client and the server of a store connection. */
public class MIRConnection extends MIRModelObject {
	@Override
	public short getElementType() {
		return MIRElementType.CONNECTION;
	}
}
