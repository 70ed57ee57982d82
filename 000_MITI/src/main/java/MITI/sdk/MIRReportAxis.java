package MITI.sdk;

/** An axis of a report page, such as the measure of a rule at a date. */
public class MIRReportAxis extends MIRReportItem {
	@Override
	public short getElementType() {
		return MIRElementType.REPORT_AXIS;
	}

	public boolean setRole(byte role) {
		return set("Role", role);
	}
}
