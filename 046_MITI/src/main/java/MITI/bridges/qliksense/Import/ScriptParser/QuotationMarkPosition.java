package MITI.bridges.qliksense.Import.ScriptParser;

/** The span of a quoted text: the positions of its opening and closing quote. */
public class QuotationMarkPosition {
	private final int start;
	private final int end;

	public QuotationMarkPosition(int start, int end) {
		this.start = start;
		this.end = end;
	}

	/** Whether the quote opens at or after the position. */
	public boolean greather(int position) {
		return start >= position;
	}

	/** Whether the position is inside the quote. */
	public boolean contains(int position) {
		return start <= position && position <= end;
	}
}
