package MITI.sdk;

/** A set of data of a data integration model: its data attributes. */
public class MIRDataSet extends MIRClassifier {
	@Override
	public short getElementType() {
		return MIRElementType.DATA_SET;
	}
}
