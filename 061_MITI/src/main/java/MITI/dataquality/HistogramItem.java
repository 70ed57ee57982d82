package MITI.dataquality;

import java.util.Date;

/** A bin of a column's histogram: how many values lie from its lower bound to its upper one (numbers or dates). */
public class HistogramItem {
	private final long count;
	private final Object lower;
	private final Object upper;

	public HistogramItem(long count, double lower, double upper) {
		this.count = count;
		this.lower = lower;
		this.upper = upper;
	}

	public HistogramItem(long count, Date lower, Date upper) {
		this.count = count;
		this.lower = lower;
		this.upper = upper;
	}

	@Override
	public String toString() {
		return "[" + lower + ", " + upper + "]: " + count;
	}
}
