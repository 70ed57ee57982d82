// Stand-in for the data preparation library's histogram range (see Type).
package org.talend.dataprep.api.dataset.statistics;

/** The bounds of a histogram bin. */
public class Range {
	private final double min;
	private final double max;

	public Range(double min, double max) {
		this.min = min;
		this.max = max;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}
}
