package MITI.sdk;

/** A column of the result of a query. */
public class MIRQueryColumn extends MIRDataAttribute {
	@Override
	public short getElementType() {
		return MIRElementType.QUERY_COLUMN;
	}
}
