package MITI.sdk;

/** A data set that a transformation reads or produces. */
public class MIRTransformationDataSet extends MIRDataSet {
	@Override
	public short getElementType() {
		return MIRElementType.TRANSFORMATION_DATA_SET;
	}
}
