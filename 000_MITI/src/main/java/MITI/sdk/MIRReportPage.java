package MITI.sdk;

/** A page of a report, such as the application of a rule to columns. */
public class MIRReportPage extends MIRReportItem {
	@Override
	public short getElementType() {
		return MIRElementType.REPORT_PAGE;
	}
}
