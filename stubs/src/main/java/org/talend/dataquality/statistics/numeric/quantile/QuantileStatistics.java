// Stand-in for the data profiling library's quantile result (see Analyzer).
package org.talend.dataquality.statistics.numeric.quantile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The quantiles of a column's numbers, interpolated between the two nearest. */
public class QuantileStatistics {
	private final List<Double> values = new ArrayList<Double>();
	private boolean sorted = true;

	public void add(double value) {
		values.add(value);
		sorted = false;
	}

	/** The value below which the share p (0 to 1) of the numbers lie; NaN when there are none. */
	public double getQuantile(double p) {
		if (values.isEmpty()) {
			return Double.NaN;
		}
		if (!sorted) {
			Collections.sort(values);
			sorted = true;
		}
		double position = p * (values.size() - 1);
		int below = (int) Math.floor(position);
		int above = Math.min(below + 1, values.size() - 1);
		return values.get(below) + (position - below) * (values.get(above) - values.get(below));
	}

	public double getMedian() {
		return getQuantile(0.5);
	}

	public double getLowerQuartile() {
		return getQuantile(0.25);
	}

	public double getUpperQuartile() {
		return getQuantile(0.75);
	}
}
