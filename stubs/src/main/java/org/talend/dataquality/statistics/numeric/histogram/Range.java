// Stand-in for the data profiling library's histogram range (see Analyzer).
package org.talend.dataquality.statistics.numeric.histogram;

/** A bin of a histogram: from its lower bound to its upper one. */
public class Range {
	private final double lower;
	private final double upper;

	public Range(double lower, double upper) {
		this.lower = lower;
		this.upper = upper;
	}

	public double getLower() {
		return lower;
	}

	public double getUpper() {
		return upper;
	}
}
