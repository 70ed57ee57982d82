package MITI.bridges.jdbc4.Import.database.objects;

/** An argument of a stored procedure: a feature of the procedure, whose package is its classifier. */
public class Argument extends Feature {
	public enum ArgumentType {
		UNKNOWN, IN, IN_OUT, OUT, RESULT
	}

	private final String procedureName;
	private ArgumentType kind = ArgumentType.UNKNOWN;
	private String procedureId;

	public Argument(String catalogName, String schemaName, String classifierName, String procedureName, String name, String canonicalName) {
		super(catalogName, schemaName, classifierName, name, canonicalName);
		this.procedureName = getNameString(procedureName);
	}

	public String getProcedureName() {
		return procedureName;
	}

	/** The procedure of the argument, with its native id. */
	public Procedure getProcedure() {
		Procedure procedure = new Procedure(getCatalogName(), getSchemaName(), getClassifierName(), procedureName, null);
		procedure.setNativeId(procedureId);
		return procedure;
	}

	public ArgumentType getKind() {
		return kind;
	}

	public void setKind(ArgumentType kind) {
		this.kind = kind;
	}

	public String getProcedureId() {
		return procedureId;
	}

	public void setProcedureId(String procedureId) {
		this.procedureId = procedureId;
	}
}
