// Stand-in for the data preparation library's date histogram analyzer (see Type).
package org.talend.dataprep.api.dataset.statistics.date;

import java.util.List;

import org.talend.dataprep.api.dataset.ColumnMetadata;
import org.talend.dataprep.transformation.actions.date.DateParser;
import org.talend.dataquality.common.inference.ColumnAnalyzer;
import org.talend.dataquality.statistics.type.DataTypeEnum;

/** Makes the histogram of each date column, in ten bins. */
public class StreamDateHistogramAnalyzer extends ColumnAnalyzer<StreamDateHistogramStatistics> {
	private static final long serialVersionUID = 1L;
	private static final int BINS = 10;

	private final DataTypeEnum[] types;
	private final DateParser dateParser;

	public StreamDateHistogramAnalyzer(List<ColumnMetadata> columns, DataTypeEnum[] types, DateParser dateParser) {
		this.types = types;
		this.dateParser = dateParser;
	}

	@Override
	protected StreamDateHistogramStatistics newResult(int column) {
		return new StreamDateHistogramStatistics(BINS);
	}

	@Override
	protected void analyze(StreamDateHistogramStatistics result, int column, String value) {
		Long date = column < types.length && types[column] == DataTypeEnum.DATE ? dateParser.parse(value) : null;
		if (date != null) {
			result.add(date);
		}
	}
}
