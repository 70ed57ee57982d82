// Stand-in for the data preparation library's number histogram result (see Type).
package org.talend.dataprep.api.dataset.statistics.number;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.talend.dataprep.api.dataset.statistics.HistogramRange;
import org.talend.dataquality.statistics.numeric.histogram.Range;

/** The numbers of a column: their least, greatest and mean, and their histogram. */
public class StreamNumberHistogramStatistics {
	private final int numberOfBins;
	private final List<Double> values = new ArrayList<Double>();
	private double min = Double.NaN;
	private double max = Double.NaN;
	private double sum;

	public StreamNumberHistogramStatistics(int numberOfBins) {
		this.numberOfBins = numberOfBins;
	}

	public void add(double value) {
		min = values.isEmpty() ? value : Math.min(min, value);
		max = values.isEmpty() ? value : Math.max(max, value);
		values.add(value);
		sum += value;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	public double getMean() {
		return values.isEmpty() ? Double.NaN : sum / values.size();
	}

	public int getNumberOfBins() {
		return numberOfBins;
	}

	public long getNumberOfValues() {
		return values.size();
	}

	/** The bins of equal width between the least and greatest number, each with its count. */
	public Map<Range, Long> getHistogram() {
		Map<Range, Long> histogram = new LinkedHashMap<Range, Long>();
		if (values.isEmpty()) {
			return histogram;
		}
		long[] counts = HistogramRange.count(values.stream().mapToDouble(Double::doubleValue).toArray(), numberOfBins, min, max);
		double width = (max - min) / numberOfBins;
		for (int i = 0; i < numberOfBins; i++) {
			histogram.put(new Range(min + i * width, i == numberOfBins - 1 ? max : min + (i + 1) * width), counts[i]);
		}
		return histogram;
	}
}
