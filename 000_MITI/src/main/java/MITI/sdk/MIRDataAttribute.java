package MITI.sdk;

/** An attribute of a data set. */
public class MIRDataAttribute extends MIRFeature {
	@Override
	public short getElementType() {
		return MIRElementType.DATA_ATTRIBUTE;
	}


	public boolean setOptional(boolean optional) {
		return set("Optional", optional);
	}

	public MIRDataAttribute() {
	}

	/** A copy of the other attribute's values (not its links). */
	public MIRDataAttribute(MIRDataAttribute other) {
		getAttributeValues().putAll(other.getAttributeValues());
	}
}
