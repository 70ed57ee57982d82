package MITI.sdk;

/** A chart of a report page. */
public class MIRReportChart extends MIRReportBlock {
	@Override
	public short getElementType() {
		return MIRElementType.REPORT_CHART;
	}
}
