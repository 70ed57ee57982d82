package MITI.sdk;

/** A condition of a transformation. */
public class MIRCondition extends MIRFeature {
	@Override
	public short getElementType() {
		return 236;
	}
}
