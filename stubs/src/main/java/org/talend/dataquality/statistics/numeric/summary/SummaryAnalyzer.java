// Stand-in for the data profiling library's summary analyzer (see Analyzer).
package org.talend.dataquality.statistics.numeric.summary;

import org.talend.dataquality.common.inference.ColumnAnalyzer;
import org.talend.dataquality.statistics.type.DataTypeEnum;

/** Sums up the numbers of the numeric columns. */
public class SummaryAnalyzer extends ColumnAnalyzer<SummaryStatistics> {
	private static final long serialVersionUID = 1L;

	private final DataTypeEnum[] types;

	public SummaryAnalyzer(DataTypeEnum[] types) {
		this.types = types;
	}

	@Override
	protected SummaryStatistics newResult(int column) {
		return new SummaryStatistics();
	}

	@Override
	protected void analyze(SummaryStatistics result, int column, String value) {
		Double number = toNumber(value);
		if (number != null && column < types.length && types[column].isNumeric()) {
			result.add(number);
		}
	}
}
