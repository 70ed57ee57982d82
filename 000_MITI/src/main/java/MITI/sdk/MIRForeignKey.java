package MITI.sdk;

/** A foreign key of a class: it refers to a candidate key. */
public class MIRForeignKey extends MIRKey {
	@Override
	public short getElementType() {
		return MIRElementType.FOREIGN_KEY;
	}
}
