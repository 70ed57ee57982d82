package MITI.sdk;

/** A SQL statement of a data integration model, as a transformation: the tables it reads, the table it writes, and the column maps between them. */
public class MIRSqlQuery extends MIRTransformation {
	@Override
	public short getElementType() {
		return MIRElementType.SQL_QUERY;
	}
}
