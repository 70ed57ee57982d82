package MITI.sdk;

/** The condition of a query, held as a feature of its table. */
public class MIRQueryFilter extends MIRFeature {
	@Override
	public short getElementType() {
		return MIRElementType.QUERY_FILTER;
	}
}
