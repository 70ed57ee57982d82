package MITI.sdk;

/** A set of data, such as the parameters or the result of a stored procedure. */
public class MIRDataSet extends MIRClassifier {
	@Override
	public short getElementType() {
		return MIRElementType.DATA_SET;
	}}
