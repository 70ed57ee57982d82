package MITI.sdk;

/** How an identity (auto increment) column is generated. */
public class MIRIdentity extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.IDENTITY;
	}
}
