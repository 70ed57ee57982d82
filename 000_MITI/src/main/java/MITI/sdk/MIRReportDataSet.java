package MITI.sdk;

/** A data set of a report: the fields, expressions or variables that its items use. */
public class MIRReportDataSet extends MIRClassifier {
	@Override
	public short getElementType() {
		return MIRElementType.REPORT_DATA_SET;
	}
}
