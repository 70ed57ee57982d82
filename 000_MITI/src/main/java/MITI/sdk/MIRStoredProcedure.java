package MITI.sdk;

/** A stored procedure of a database. */
public class MIRStoredProcedure extends MIRClassifier {
	@Override
	public short getElementType() {
		return MIRElementType.STORED_PROCEDURE;
	}
}
