package MITI.sdk;

/** A transformation that keeps the rows meeting its condition. */
public class MIRFilteringTransformation extends MIRTransformation {
	@Override
	public short getElementType() {
		return MIRElementType.FILTERING_TRANSFORMATION;
	}
}
