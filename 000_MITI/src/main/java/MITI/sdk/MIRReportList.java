package MITI.sdk;

/** A list of a report, such as a filter pane, with its fields. */
public class MIRReportList extends MIRReportItem {
	@Override
	public short getElementType() {
		return MIRElementType.REPORT_LIST;
	}
}
