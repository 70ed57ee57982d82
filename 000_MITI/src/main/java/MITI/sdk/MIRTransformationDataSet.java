package MITI.sdk;

/** A data set flowing into or out of a transformation. */
public class MIRTransformationDataSet extends MIRClassifier {
	@Override
	public short getElementType() {
		return MIRElementType.TRANSFORMATION_DATA_SET;
	}

	public MIRJoinTransformation getOutputOfJoinTransformation() {
		MIRObject transformation = getLink("OutputOfTransformation");
		return transformation instanceof MIRJoinTransformation ? (MIRJoinTransformation) transformation : null;
	}
}
