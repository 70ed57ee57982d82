package MITI.sdk;

/** A cross table of a report: its dimension and measure axes. */
public class MIRReportMatrix extends MIRReportItem {
	@Override
	public short getElementType() {
		return MIRElementType.REPORT_MATRIX;
	}
}
