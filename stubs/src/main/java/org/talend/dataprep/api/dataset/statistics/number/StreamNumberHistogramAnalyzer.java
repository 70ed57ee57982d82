// Stand-in for the data preparation library's number histogram analyzer (see Type).
package org.talend.dataprep.api.dataset.statistics.number;

import org.talend.dataquality.common.inference.ColumnAnalyzer;
import org.talend.dataquality.statistics.type.DataTypeEnum;

/** Makes the histogram of each numeric column, in ten bins. */
public class StreamNumberHistogramAnalyzer extends ColumnAnalyzer<StreamNumberHistogramStatistics> {
	private static final long serialVersionUID = 1L;
	private static final int BINS = 10;

	private final DataTypeEnum[] types;

	public StreamNumberHistogramAnalyzer(DataTypeEnum[] types) {
		this.types = types;
	}

	@Override
	protected StreamNumberHistogramStatistics newResult(int column) {
		return new StreamNumberHistogramStatistics(BINS);
	}

	@Override
	protected void analyze(StreamNumberHistogramStatistics result, int column, String value) {
		Double number = toNumber(value);
		if (number != null && column < types.length && types[column].isNumeric()) {
			result.add(number);
		}
	}
}
