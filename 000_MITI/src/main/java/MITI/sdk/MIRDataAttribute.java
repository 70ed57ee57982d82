package MITI.sdk;

/** An attribute of a data set. */
public class MIRDataAttribute extends MIRStructuralFeature {
	@Override
	public short getElementType() {
		return MIRElementType.DATA_ATTRIBUTE;
	}

	public MIRDataAttribute() {
	}

	/** A copy of the other attribute's values (not its links). */
	public MIRDataAttribute(MIRDataAttribute other) {
		getAttributeValues().putAll(other.getAttributeValues());
	}
}
