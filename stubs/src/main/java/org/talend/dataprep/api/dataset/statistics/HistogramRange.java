// Stand-in for the data preparation library's histogram bin (see Type).
package org.talend.dataprep.api.dataset.statistics;

/** A bin of a histogram and how many values fell in it. */
public class HistogramRange {
	private final Range range;
	private final long occurrences;

	public HistogramRange(Range range, long occurrences) {
		this.range = range;
		this.occurrences = occurrences;
	}

	public Range getRange() {
		return range;
	}

	public long getOccurrences() {
		return occurrences;
	}

	/** Counts the values into the given number of bins of equal width between their least and greatest. */
	public static long[] count(double[] values, int size, double min, double max) {
		long[] bins = new long[size];
		double width = (max - min) / size;
		for (double value : values) {
			int bin = width == 0 ? 0 : (int) Math.min(size - 1, Math.floor((value - min) / width));
			bins[bin]++;
		}
		return bins;
	}
}
