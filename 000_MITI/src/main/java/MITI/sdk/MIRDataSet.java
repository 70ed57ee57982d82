package MITI.sdk;

/** A set of data, such as the result of a query: its data attributes. */
public class MIRDataSet extends MIRClassifier {
	@Override
	public short getElementType() {
		return MIRElementType.DATA_SET;
	}
}
