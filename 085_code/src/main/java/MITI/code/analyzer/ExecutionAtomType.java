package MITI.code.analyzer;

/** What kind of value an execution atom holds. */
public enum ExecutionAtomType {
	UNKNOWN, NONE, STRING, NUMBER, BOOLEAN, SEQUENCE, MODULE, CLASS, FUNCTION, OBJECT
}
