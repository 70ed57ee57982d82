package MITI.sdk;

import java.util.SortedSet;

/** An item of a report, at a position among its siblings, with child items. */
public abstract class MIRReportItem extends MIRModelElement {
	public short getPosition() {
		return (short) getInt("Position");
	}

	public boolean setPosition(short position) {
		return set("Position", position);
	}

	public boolean addChildReportItem(MIRReportItem item) {
		return addOwned("ChildReportItem", "ParentReportItem", item);
	}

	public int getChildReportItemCount() {
		return getLinks("ChildReportItem").size();
	}

	public SortedSet<MIRReportItem> getChildReportItems() {
		return sortedSet("ChildReportItem");
	}
}
