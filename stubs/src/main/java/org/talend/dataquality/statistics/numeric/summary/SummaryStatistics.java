// Stand-in for the data profiling library's summary result (see Analyzer).
package org.talend.dataquality.statistics.numeric.summary;

/** The least, greatest, sum, mean and variance of a column's numbers. */
public class SummaryStatistics {
	private long count;
	private double min = Double.NaN;
	private double max = Double.NaN;
	private double sum;
	private double sumOfSquares;

	public void add(double value) {
		min = count == 0 ? value : Math.min(min, value);
		max = count == 0 ? value : Math.max(max, value);
		count++;
		sum += value;
		sumOfSquares += value * value;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	public double getSum() {
		return sum;
	}

	public double getMean() {
		return count == 0 ? Double.NaN : sum / count;
	}

	/** The sample variance; NaN for fewer than two numbers. */
	public double getVariance() {
		return count < 2 ? Double.NaN : (sumOfSquares - sum * sum / count) / (count - 1);
	}
}
