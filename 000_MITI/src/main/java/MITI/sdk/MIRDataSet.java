package MITI.sdk;

/** A set of data, such as a step of a query or the result of a stored procedure. */
public class MIRDataSet extends MIRClassifier {
	@Override
	public short getElementType() {
		return MIRElementType.DATA_SET;
	}
}
