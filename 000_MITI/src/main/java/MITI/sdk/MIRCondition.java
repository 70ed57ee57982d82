package MITI.sdk;

/** The condition of a transformation (a filter, a join) as a feature of its output. */
public class MIRCondition extends MIRFeature {
	@Override
	public short getElementType() {
		return MIRElementType.CONDITION;
	}

	public boolean setHide(boolean hide) {
		return set("Hide", hide);
	}
}
