// Stand-in for the data profiling library's quantile analyzer (see Analyzer).
package org.talend.dataquality.statistics.numeric.quantile;

import org.talend.dataquality.common.inference.ColumnAnalyzer;
import org.talend.dataquality.statistics.type.DataTypeEnum;

/** Keeps the numbers of the numeric columns for their quantiles. */
public class QuantileAnalyzer extends ColumnAnalyzer<QuantileStatistics> {
	private static final long serialVersionUID = 1L;

	private final DataTypeEnum[] types;

	public QuantileAnalyzer(DataTypeEnum[] types) {
		this.types = types;
	}

	@Override
	protected QuantileStatistics newResult(int column) {
		return new QuantileStatistics();
	}

	@Override
	protected void analyze(QuantileStatistics result, int column, String value) {
		Double number = toNumber(value);
		if (number != null && column < types.length && types[column].isNumeric()) {
			result.add(number);
		}
	}
}
