package MITI.sdk;

/** Makes model objects by element type id. */
public final class MIRAllClasses {
	private MIRAllClasses() {
	}

	public static MIRObject createMIRObject(short type) {
		switch (type) {
		case MIRElementType.REPORT_CHART:
			return new MIRReportChart();
		case MIRElementType.REPORT_TABLE:
			return new MIRReportTable();
		default:
			throw new IllegalArgumentException("No model class of element type " + type);
		}
	}
}
