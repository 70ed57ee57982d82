package MITI.sdk;

/** A column of a query's result. */
public class MIRQueryColumn extends MIRDataAttribute {
	@Override
	public short getElementType() {
		return MIRElementType.QUERY_COLUMN;
	}
}
