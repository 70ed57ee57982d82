package MITI.sdk;

/** A measure of a dimension, such as a value field of a pivot table, with its aggregation. */
public class MIRMeasure extends MIRFeature {
	@Override
	public short getElementType() {
		return MIRElementType.MEASURE;
	}

	/** How the measure's values are summed up: 0 none, then sum, count, average, minimum, maximum... as the tool numbers them. */
	public boolean setDefaultAggregation(byte aggregation) {
		return set("DefaultAggregation", aggregation);
	}
}
