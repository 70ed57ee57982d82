// Stand-in for the data preparation library's histogram (see Type).
package org.talend.dataprep.api.dataset.statistics;

import java.util.ArrayList;
import java.util.List;

/** The bins of a histogram, lowest first. */
public class Histogram {
	private final List<HistogramRange> items = new ArrayList<HistogramRange>();

	public List<HistogramRange> getItems() {
		return items;
	}
}
