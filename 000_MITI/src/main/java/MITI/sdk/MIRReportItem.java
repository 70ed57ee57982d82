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

	/** The child item of that name; null when none. */
	public MIRReportItem getChildReportItem(String name) {
		return (MIRReportItem) getNamed("ChildReportItem", name);
	}

	public java.util.List<MIRReportItem> getChildReportItemByPosition() {
		java.util.List<MIRReportItem> items = new java.util.ArrayList<MIRReportItem>(getChildReportItems());
		items.sort(java.util.Comparator.comparingInt(MIRReportItem::getPosition));
		return items;
	}

	public boolean addCondition(MIRCondition condition) {
		return addReference("Condition", "ReportItem", condition);
	}
}
