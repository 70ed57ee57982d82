/*
 * Feeds five two-column rows to a profiler with the quantile, summary, data type quality and
 * streaming histogram analyzers, closes it, and then checks the indicators computed for each
 * column. The results are read only after close.
 */
package MITI.dataquality;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.EnumSet;

import org.junit.jupiter.api.Test;

class DataProfilerTest {
	/** The advanced analyzers run over the rows kept, each column taken as its most frequent type. */
	@Test
	void advancedAnalyzersAddQuantilesVarianceAndValidity() throws Exception {
		DataProfiler profiler = new DataProfiler(2, EnumSet.of(DataAnalyzerType.Quantile, DataAnalyzerType.Summary,
				DataAnalyzerType.DataTypeQuality, DataAnalyzerType.StreamNumberHistogram));
		// The first column holds four integers and one non-numeric "x", so INTEGER is the most
		// frequent type and "x" counts as invalid. The second column holds one null.
		String[][] rows = {{"1", "a"}, {"2", "b"}, {"3", "c"}, {"4", "d"}, {"x", null}};
		for (String[] row : rows) {
			profiler.analyze(row);
		}
		profiler.close();
		ProfiledColumn numbers = profiler.getResults()[0];

		assertEquals(ProfiledColumnDataType.INTEGER, numbers.getSuggestedDataType());
		// Over 1, 2, 3, 4 the median is 2.5, and the lower quantile lies 0.75 of the way from 1 to
		// 2, giving 1.75. The sample variance is (2.25+0.25+0.25+2.25)/3 = 5/3.
		assertEquals(2.5, (Double) numbers.getKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Median.getName()), 1e-9);
		assertEquals(1.75, (Double) numbers.getKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.LowerQuantile.getName()), 1e-9);
		assertEquals(5.0 / 3, (Double) numbers.getKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Variance.getName()), 1e-9);
		assertEquals(4L, numbers.getKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Valid.getName()));
		assertEquals(1L, numbers.getKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Invalid.getName()));
		assertEquals(1L, profiler.getResults()[1].getKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Null.getName()));
	}
}
