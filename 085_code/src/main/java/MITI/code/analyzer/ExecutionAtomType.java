package MITI.code.analyzer;

/** What kind of value an execution atom holds. */
public enum ExecutionAtomType {
	UNKNOWN, NONE, STRING, NUMBER, BOOLEAN, SEQUENCE, MODULE, CLASS, FUNCTION, OBJECT;

	/** The name of the type as atoms carry it in their original type: string, number... */
	public String getName() {
		return name().toLowerCase();
	}
}
