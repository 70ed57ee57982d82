package MITI.sdk;

/** A column of a query table. */
public class MIRQueryColumn extends MIRFeature {
	public MIRQueryColumn() {
	}

	/** A column with the name, position and lineage options of the other. */
	public MIRQueryColumn(MIRQueryColumn other) {
		setName(other.getName());
		setPosition(other.getPosition());
		setLineageOptions(other.getLineageOptions());
	}

	@Override
	public short getElementType() {
		return MIRElementType.QUERY_COLUMN;
	}
}
