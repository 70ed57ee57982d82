package MITI.sdk;

/** A transformation that groups rows and aggregates their columns. */
public class MIRAggregationTransformation extends MIRTransformation {
	@Override
	public short getElementType() {
		return MIRElementType.AGGREGATION_TRANSFORMATION;
	}

	public boolean getSortedInput() {
		return getBoolean("SortedInput");
	}

	public boolean setSortedInput(boolean sortedInput) {
		return set("SortedInput", sortedInput);
	}
}
