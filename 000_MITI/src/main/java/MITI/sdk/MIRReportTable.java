package MITI.sdk;

/** A table of a report page. */
public class MIRReportTable extends MIRReportBlock {
	@Override
	public short getElementType() {
		return MIRElementType.REPORT_TABLE;
	}
}
