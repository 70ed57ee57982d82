package MITI.sdk;

/** The body of a report page: the items laid out on it. */
public class MIRReportPageBody extends MIRReportItem {
	@Override
	public short getElementType() {
		return MIRElementType.REPORT_PAGE_BODY;
	}
}
