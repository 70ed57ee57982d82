package MITI.bridges.bridgelib;

import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportItem;

/** Helpers that build reports: each item added takes the next position among its siblings. */
public class MIRReportingLib {
	public static void addReportItem(MIRReport report, MIRReportItem item) {
		report.addReportItem(item);
		item.setPosition((short) report.getReportItemCount());
	}

	public static void addChildReportItem(MIRReportItem parent, MIRReportItem child) {
		parent.addChildReportItem(child);
		child.setPosition((short) parent.getChildReportItemCount());
	}
}
