package MITI.bridges.qliksense.Import.ScriptParser;

/** A line of a script execution log: the script line number it ran, its text and its time. */
public class LogLine {
	public int lineNumber;
	public String lineText;
	public String timeStamp;

	public LogLine(int lineNumber, String lineText, String timeStamp) {
		this.lineNumber = lineNumber;
		this.lineText = lineText;
		this.timeStamp = timeStamp;
	}
}
