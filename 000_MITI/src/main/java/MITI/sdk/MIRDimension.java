package MITI.sdk;

/** A dimension of a business intelligence model, such as a view of a LookML model: its dimension attributes. */
public class MIRDimension extends MIRClassifier {
	@Override
	public short getElementType() {
		return MIRElementType.DIMENSION;
	}

	/** The kind of dimension: 0 regular, others as the tool numbers them. */
	public boolean setType(byte type) {
		return set("Type", type);
	}
}
