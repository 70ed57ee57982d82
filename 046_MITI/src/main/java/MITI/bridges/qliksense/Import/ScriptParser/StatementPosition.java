package MITI.bridges.qliksense.Import.ScriptParser;

/** Where a statement starts and ends among a log's lines, and the line the split goes on from. */
public class StatementPosition {
	public int startPosition;
	public int endPosition;
	public int currentIndex;
}
