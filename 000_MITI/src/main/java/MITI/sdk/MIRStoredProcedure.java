package MITI.sdk;

/** A stored procedure or function of a schema: its arguments and its result. */
public class MIRStoredProcedure extends MIROperation {
	@Override
	public short getElementType() {
		return MIRElementType.STORED_PROCEDURE;
	}
}
