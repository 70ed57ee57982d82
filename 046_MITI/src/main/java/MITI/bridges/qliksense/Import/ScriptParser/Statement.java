package MITI.bridges.qliksense.Import.ScriptParser;

/** A statement's text with its first and last script line numbers (-1 when not known). */
public class Statement {
	public int startLineNumber;
	public int endLineNumber;
	public String statement;

	public Statement(int startLineNumber, int endLineNumber, String statement) {
		this.startLineNumber = startLineNumber;
		this.endLineNumber = endLineNumber;
		this.statement = statement;
	}
}
