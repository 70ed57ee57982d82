/*
 * One column pair of a foreign key: the referenced key column and the referencing key column. The
 * rules, deferrability and disabled flag are set after construction. Both rules start UNSPECIFIED,
 * which tells a rule that was never read apart from NONE. The deferrability starts at 0 until set.
 */
package MITI.bridges.jdbc4.Import.database.objects;

/** A column of a foreign key: the primary key column it refers to, the foreign key column, and its rules. */
public class Association extends DbObject {
	public enum RuleType {
		UNSPECIFIED, NONE, CASCADE, RESTRICT, SET_NULL, SET_DEFAULT
	}

	private final KeyColumn pkColumn;
	private final KeyColumn fkColumn;
	private RuleType updateRule = RuleType.UNSPECIFIED;
	private RuleType deleteRule = RuleType.UNSPECIFIED;
	private short deferrability;
	private boolean disabled;

	public Association(KeyColumn pkColumn, KeyColumn fkColumn) {
		// Named by the foreign key column's name, which KeyColumn takes from the key name, so
		// every column of one foreign key carries that key's name. fkColumn must not be null.
		super(fkColumn.getName());
		this.pkColumn = pkColumn;
		this.fkColumn = fkColumn;
	}

	public KeyColumn getPkColumn() {
		return pkColumn;
	}

	public KeyColumn getFkColumn() {
		return fkColumn;
	}

	public RuleType getUpdateRule() {
		return updateRule;
	}

	public void setUpdateRule(RuleType updateRule) {
		this.updateRule = updateRule;
	}

	public RuleType getDeleteRule() {
		return deleteRule;
	}

	public void setDeleteRule(RuleType deleteRule) {
		this.deleteRule = deleteRule;
	}

	public short getDeferrability() {
		return deferrability;
	}

	public void setDeferrability(short deferrability) {
		this.deferrability = deferrability;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
}
