// Stand-in for the data preparation library's date histogram result (see Type).
package org.talend.dataprep.api.dataset.statistics.date;

import java.util.ArrayList;
import java.util.List;

import org.talend.dataprep.api.dataset.statistics.Histogram;
import org.talend.dataprep.api.dataset.statistics.HistogramRange;
import org.talend.dataprep.api.dataset.statistics.Range;

/** The dates of a column (milliseconds since 1970) and their histogram. */
public class StreamDateHistogramStatistics {
	private final int numberOfBins;
	private final List<Long> dates = new ArrayList<Long>();

	public StreamDateHistogramStatistics(int numberOfBins) {
		this.numberOfBins = numberOfBins;
	}

	public void add(long date) {
		dates.add(date);
	}

	/** The bins of equal length between the earliest and latest date. */
	public Histogram getHistogram() {
		Histogram histogram = new Histogram();
		if (dates.isEmpty()) {
			return histogram;
		}
		double min = dates.stream().mapToLong(Long::longValue).min().getAsLong();
		double max = dates.stream().mapToLong(Long::longValue).max().getAsLong();
		long[] counts = HistogramRange.count(dates.stream().mapToDouble(Long::doubleValue).toArray(), numberOfBins, min, max);
		double width = (max - min) / numberOfBins;
		for (int i = 0; i < numberOfBins; i++) {
			histogram.getItems().add(new HistogramRange(new Range(min + i * width, i == numberOfBins - 1 ? max : min + (i + 1) * width), counts[i]));
		}
		return histogram;
	}
}
