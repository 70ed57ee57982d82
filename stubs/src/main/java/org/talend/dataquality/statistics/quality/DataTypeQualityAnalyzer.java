// Stand-in for the data profiling library's data type quality analyzer (see Analyzer).
package org.talend.dataquality.statistics.quality;

import org.talend.dataquality.common.inference.ColumnAnalyzer;
import org.talend.dataquality.common.inference.ValueQualityStatistics;
import org.talend.dataquality.statistics.type.DataTypeEnum;

/** Counts, for each column, the values that are empty, of the column's data type, or not. */
public class DataTypeQualityAnalyzer extends ColumnAnalyzer<ValueQualityStatistics> {
	private static final long serialVersionUID = 1L;

	private final DataTypeEnum[] types;

	public DataTypeQualityAnalyzer(DataTypeEnum[] types) {
		this.types = types;
	}

	@Override
	protected ValueQualityStatistics newResult(int column) {
		return new ValueQualityStatistics();
	}

	@Override
	protected void analyze(ValueQualityStatistics result, int column, String value) {
		if (value == null || value.trim().isEmpty()) {
			result.addEmpty();
		} else if (column >= types.length || types[column].accepts(value)) {
			result.addValid();
		} else {
			result.addInvalid(value);
		}
	}
}
