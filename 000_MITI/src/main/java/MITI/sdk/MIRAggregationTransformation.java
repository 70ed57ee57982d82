package MITI.sdk;

/** A transformation that aggregates rows. */
public class MIRAggregationTransformation extends MIRTransformation {
	@Override
	public short getElementType() {
		return 228;
	}

	public boolean getSortedInput() {
		return getBoolean("SortedInput");
	}

	public boolean setSortedInput(boolean sortedInput) {
		return set("SortedInput", sortedInput);
	}
}
