package MITI.sdk;

/** The result of a query or a table that a SQL statement writes, with its columns. */
public class MIRQueryTable extends MIRTransformationDataSet {
	@Override
	public short getElementType() {
		return MIRElementType.QUERY_TABLE;
	}
}
