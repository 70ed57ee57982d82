/*
 * Profiles a set of columns row by row with a group of Talend statistics analyzers, then copies
 * their per-column results into the ProfiledColumn objects. The constructor picks one data type
 * per column from that column's type frequencies. It builds the analyzers the caller asked for and
 * always adds an internal counter of null, empty and "0" values. Rows reach the analyzers through
 * the base class's analyze method, one string per column in column order. When the base class
 * closes or hands out its columns, closeInternal walks every analyzer's result list in step with
 * the columns, so the i-th statistics object is taken as belonging to the i-th column.
 */
package MITI.dataquality;

import MITI.messages.DataQuality.DQ;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.talend.dataprep.api.dataset.ColumnMetadata;
import org.talend.dataprep.api.dataset.statistics.HistogramRange;
import org.talend.dataprep.api.dataset.statistics.date.StreamDateHistogramAnalyzer;
import org.talend.dataprep.api.dataset.statistics.date.StreamDateHistogramStatistics;
import org.talend.dataprep.api.dataset.statistics.number.StreamNumberHistogramAnalyzer;
import org.talend.dataprep.api.dataset.statistics.number.StreamNumberHistogramStatistics;
import org.talend.dataprep.api.type.Type;
import org.talend.dataprep.transformation.actions.date.DateParser;
import org.talend.dataquality.common.inference.Analyzer;
import org.talend.dataquality.common.inference.ValueQualityStatistics;
import org.talend.dataquality.statistics.numeric.histogram.Range;
import org.talend.dataquality.statistics.numeric.quantile.QuantileAnalyzer;
import org.talend.dataquality.statistics.numeric.quantile.QuantileStatistics;
import org.talend.dataquality.statistics.numeric.summary.SummaryAnalyzer;
import org.talend.dataquality.statistics.numeric.summary.SummaryStatistics;
import org.talend.dataquality.statistics.quality.DataTypeQualityAnalyzer;
import org.talend.dataquality.statistics.type.DataTypeEnum;

class DataAnalyzerAdvanced extends DataAnalyzerBase {
    /**
     * Each analyzer field stays null unless its type was requested in the constructor;
     * closeInternal and toString test for null before using them.
     */
    StreamNumberHistogramAnalyzer aStreamNumberHistogram;
    MITIStreamDateHistogramAnalyzer aStreamDateHistogram;
    MITIStandardAnalyzer aStandard;  // counts null, 0 for number and '' for string
    QuantileAnalyzer aQuantile;
    SummaryAnalyzer aSummary;
    DataTypeQualityAnalyzer aDataTypeQuality;


    /**
     * Per-column counters filled by MITIStandardAnalyzer, one instance per column position.
     */
    private static class MITIStandardStatistics  {
        long nullCounter;
        long blankCounter;
        long zeroCounter;
    }


    /**
     * Counts, for each column position, values that are null, empty, or exactly the string "0"; a
     * value such as "0.0" or " " falls into none of the three counters.
     */
    private static class MITIStandardAnalyzer implements Analyzer<MITIStandardStatistics> {

        /**
         * Stays null until a non-empty row arrives, which getResult then reports as an empty list.
         */
        MITIStandardStatistics[] result;

        private static final long serialVersionUID = 1L;
        /**
         * Column count is fixed by the first non-empty row; later rows with more values have the
         * extra ones ignored, and shorter rows only update the leading positions.
         */
        int size;

        @Override
        public void init() {
        }

        /**
         * A null or empty row changes nothing, and the else-if chain puts each value into at most
         * one counter. The method always returns true.
         */
        @Override
        public boolean analyze(String... values) {

            if (values != null && values.length > 0) {
                if (this.result == null) {
                    this.size = values.length;
                    this.result = new MITIStandardStatistics[this.size];
                    for (int i = 0; i < this.size; i++)
                        result[i] = new MITIStandardStatistics();
                }
                for (int i = 0; i < values.length && i < this.size; i++) {
                    final String s = values[i];
                    final MITIStandardStatistics statistics = this.result[i];
                    if (s == null) {
                        ++statistics.nullCounter;
                    } else if (s.isEmpty()) {
                        ++statistics.blankCounter;
                    } else if ("0".equals(s)) {
                        ++statistics.zeroCounter;
                    }
                }
            }
            return true;
        }

        @Override
        public void end() {
        }

        @Override
        public void close() throws Exception {
        }

        @Override
        public List<MITIStandardStatistics> getResult() {
            if (this.result != null)
                return Arrays.asList(this.result);
            else
                return Collections.emptyList();
        }
    }


    /**
     * Date histogram analyzer that first turns null values into empty strings and never lets an
     * exception escape to its caller.
     */
    private static class MITIStreamDateHistogramAnalyzer extends StreamDateHistogramAnalyzer {
        private static final long serialVersionUID = 1L;

        public MITIStreamDateHistogramAnalyzer(List<ColumnMetadata> list, DataTypeEnum[] dtes, DateParser dateParser) {
            super(list, dtes, dateParser);
        }

        @Override
        public boolean analyze(String... values) {
            if (values != null && values.length > 0) {
                // Works on a copy so that the caller's row array, which is handed to every other
                // analyzer too, keeps its nulls.
                values = Arrays.copyOf(values, values.length);
                for (int i = 0; i < values.length; i++) {
                    if (values[i] == null)
                        values[i] = "";
                }
            }
            // Because every Throwable is caught here, a failure in the date histogram returns
            // false instead of reaching DataAnalyzerBase.analyze, so it never puts the analyzer
            // into the FAILED state; the base also ignores the returned value.
            try {
                return super.analyze(values);
            } catch (Throwable e) {
                if (e instanceof NoClassDefFoundError) {
                    // class not available at runtime - just ignore
                    return false;
                }
                // Other errors are logged as ERR_PROFILER_FAILED with the exception's message.
                DQ.ERR_PROFILER_FAILED.log(e, e.getMessage());
                return false;
            }
        }
    }


    /**
     * Takes the columns in the order in which later rows supply their values; the type array and
     * the metadata list share that indexing.
     */
    DataAnalyzerAdvanced(ProfiledColumn[] pcs, EnumSet<DataAnalyzerType> analyzerTypes) {

        this.columns = pcs;
        DataTypeEnum[] dtypes = new DataTypeEnum[pcs.length];
        List<ColumnMetadata> metadataList = new ArrayList<>();
        for (int i = 0; i < pcs.length; i++) {
            // Each column's type is the suggested value of its type frequencies. It is converted
            // by name into the Talend DataTypeEnum and, through toTalendString, into the column
            // metadata Type that the date analyzer receives.
            ProfiledColumnDataType dt = ProfiledColumn.getSuggestedValue(pcs[i].getDataTypeFrequency());
            dtypes[i] = DataTypeEnum.get(dt.toString());
            metadataList.add(ColumnMetadata.Builder.column().type(Type.valueOf(dt.toTalendString())).build());
        }

        List<Analyzer<?>> anList = new ArrayList<>();

        // The standard analyzer is always built and always first, so closeInternal can read it
        // without a null check.
        anList.add(this.aStandard = new MITIStandardAnalyzer());

        if (analyzerTypes.contains(DataAnalyzerType.StreamNumberHistogram)) {
            anList.add(this.aStreamNumberHistogram = new StreamNumberHistogramAnalyzer(dtypes));
        }
        if (analyzerTypes.contains(DataAnalyzerType.StreamDateHistogram)) {
            anList.add(this.aStreamDateHistogram = new MITIStreamDateHistogramAnalyzer(metadataList, dtypes, new DateParser()));
        }
        if (analyzerTypes.contains(DataAnalyzerType.Quantile)) {
            anList.add(this.aQuantile = new QuantileAnalyzer(dtypes));
        }
        if (analyzerTypes.contains(DataAnalyzerType.Summary)) {
            anList.add(this.aSummary = new SummaryAnalyzer(dtypes));
        }
        if (analyzerTypes.contains(DataAnalyzerType.DataTypeQuality)) {
            anList.add(this.aDataTypeQuality = new DataTypeQualityAnalyzer(dtypes));
        }

        // The array order decides the order in which DataAnalyzerBase feeds each row to the
        // analyzers.
        this.analyzers = anList.toArray(new Analyzer<?>[anList.size()]);
    }

    /**
     * Copies results into the columns; it is called from DataAnalyzerBase.close or getColumns
     * while the state is INITIALIZED.
     */
    @Override
    void closeInternal() {
        // One iterator per analyzer, null for analyzers that were not created; each is advanced at
        // most once per column below.
        Iterator<StreamNumberHistogramStatistics> itStreamNumberHistogramStat = (this.aStreamNumberHistogram != null ? this.aStreamNumberHistogram.getResult().iterator() : null);
        Iterator<StreamDateHistogramStatistics> itStreamDateHistogramStat = (this.aStreamDateHistogram != null ? this.aStreamDateHistogram.getResult().iterator() : null);
        Iterator<QuantileStatistics> itQuantileStat = (this.aQuantile != null ? this.aQuantile.getResult().iterator() : null);
        Iterator<SummaryStatistics> itSummaryStat = (this.aSummary != null ? this.aSummary.getResult().iterator() : null);
        Iterator<ValueQualityStatistics> itDataTypeQualityStat = (this.aDataTypeQuality != null ? this.aDataTypeQuality.getResult().iterator() : null);
        Iterator<MITIStandardStatistics> itStandardStat = this.aStandard.getResult().iterator();

        for (ProfiledColumn pc : this.columns) {
            ProfiledColumnDataType dt = pc.getSuggestedDataType();
            // The statistics object is taken before the type test so that a skipped column still
            // consumes its entry and the following columns stay paired with their own results.
            if (itStreamNumberHistogramStat != null && itStreamNumberHistogramStat.hasNext()) {
                StreamNumberHistogramStatistics streamNumberHistogramStat = itStreamNumberHistogramStat.next();
                // For example, a STRING column in position 2 still takes the third histogram entry
                // but gets no Min, Max or Mean.
                if (dt == ProfiledColumnDataType.INTEGER || dt == ProfiledColumnDataType.DOUBLE) {
                    pc.addKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Min.getName(), streamNumberHistogramStat.getMin());
                    pc.addKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Max.getName(), streamNumberHistogramStat.getMax());
                    pc.addKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Mean.getName(), streamNumberHistogramStat.getMean());

                    List<HistogramItem> h = new LinkedList<>();
                    for (Map.Entry<Range, Long> n : streamNumberHistogramStat.getHistogram().entrySet()) {
                        // Bins with a null count are left out, and a column keeps whatever
                        // histogram it already had when no bin remains.
                        if (n.getValue() != null) {
                            h.add(new HistogramItem(n.getValue().longValue(), n.getKey().getLower(), n.getKey().getUpper()));
                        }
                    }
                    if (!h.isEmpty())
                        pc.setHistogram(h);
                }
            }
            if (itStreamDateHistogramStat != null && itStreamDateHistogramStat.hasNext()) {
                StreamDateHistogramStatistics streamDateHistogramStat = itStreamDateHistogramStat.next();
                // For DATE columns the bin bounds are cast to long and passed to Date, which reads
                // them as milliseconds since the epoch; bins without a range are dropped.
                if (dt == ProfiledColumnDataType.DATE) {
                    List<HistogramItem> h = new LinkedList<>();
                    for (HistogramRange n : streamDateHistogramStat.getHistogram().getItems()) {
                        if (n.getRange() != null)
                            h.add(new HistogramItem(n.getOccurrences(), new Date((long) n.getRange().getMin()), new Date((long) n.getRange().getMax())));
                    }
                    if (!h.isEmpty())
                        pc.setHistogram(h);
                }
            }
            // Median and quartiles are kept only for numeric columns; the upper and lower
            // quartiles are stored under the UpperQuantile and LowerQuantile indicator names.
            if (itQuantileStat != null && itQuantileStat.hasNext()) {
                QuantileStatistics quantileStat = itQuantileStat.next();
                if (dt == ProfiledColumnDataType.INTEGER || dt == ProfiledColumnDataType.DOUBLE) {
                    pc.addKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Median.getName(), quantileStat.getMedian());
                    pc.addKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.LowerQuantile.getName(), quantileStat.getLowerQuartile());
                    pc.addKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.UpperQuantile.getName(), quantileStat.getUpperQuartile());
                }
            }
            if (itSummaryStat != null && itSummaryStat.hasNext()) {
                SummaryStatistics summaryStat = itSummaryStat.next();
                if (dt == ProfiledColumnDataType.INTEGER || dt == ProfiledColumnDataType.DOUBLE) {
                    pc.addKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Variance.getName(), summaryStat.getVariance());
                }
            }
            // Valid and Invalid counts and the invalid values are recorded for every column,
            // whatever its suggested type.
            if (itDataTypeQualityStat != null && itDataTypeQualityStat.hasNext()) {
                ValueQualityStatistics dataTypeQualityStat = itDataTypeQualityStat.next();
                pc.addKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Valid.getName(), dataTypeQualityStat.getValidCount());
                pc.addKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Invalid.getName(), dataTypeQualityStat.getInvalidCount());
                pc.setInvalidValuesType(dataTypeQualityStat.getInvalidValues());
            }
            // The null count is always recorded; numeric columns then get the count of "0" strings
            // and all other types the count of empty strings. If no non-empty row was ever
            // analyzed, the result list is empty and nothing is added.
            if (itStandardStat.hasNext()) {
                MITIStandardStatistics standardStat = itStandardStat.next();
                pc.addKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Null.getName(), standardStat.nullCounter);
                if (dt == ProfiledColumnDataType.INTEGER || dt == ProfiledColumnDataType.DOUBLE) {
                    pc.addKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Zero.getName(), standardStat.zeroCounter);
                } else {
                    pc.addKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Blank.getName(), standardStat.blankCounter);
                }
            }
        }
    }

    /**
     * Builds a multi-line text dump of the raw analyzer results in a fixed section order, skipping
     * analyzers that were not created; the standard counters are not printed.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (this.aDataTypeQuality != null)
            printDataTypeQuality(this.aDataTypeQuality.getResult(), sb);
        if (this.aSummary != null)
            printSummary(this.aSummary.getResult(), sb);
        if (this.aQuantile != null)
            printQuantile(this.aQuantile.getResult(), sb);
        if (this.aStreamNumberHistogram != null)
            printStreamNumberHistogram(this.aStreamNumberHistogram.getResult(), sb);
        if (this.aStreamDateHistogram != null)
            printStreamDateHistogram(this.aStreamDateHistogram.getResult(), sb);
        return sb.toString();
    }

    /**
     * Each line is prefixed by the column position in quotes, and the histogram's bins are listed
     * with their min, max and occurrence count.
     */
    private void printStreamDateHistogram(List<StreamDateHistogramStatistics> lst, StringBuilder sb) {
        sb.append("StreamDateHistogram: " + "\n");
        int i = 0;

        for (StreamDateHistogramStatistics x : lst) {
            StringBuilder histSb = new StringBuilder();
            for (HistogramRange r : x.getHistogram().getItems()) {
                if (histSb.length() > 0)
                    histSb.append(", ");
                histSb.append("[min: " + r.getRange().getMin() + ", max: " + r.getRange().getMax() + ", occurrences: " + r.getOccurrences() + "]");
            }
            sb.append("\t\t'" + i++ + "'(" + "histogram: " + histSb + "); \n");
        }
    }

    private void printDataTypeQuality(List<ValueQualityStatistics> lst, StringBuilder sb) {
        sb.append("DataTypeQuality: " + "\n");
        int i = 0;

        for (ValueQualityStatistics x : lst) {
            StringBuilder invSb = new StringBuilder();
            for (String iv : x.getInvalidValues()) {
                if (invSb.length() > 0)
                    invSb.append(", ");
                invSb.append(iv);
            }
            StringBuilder uSb = new StringBuilder();
            for (String u : x.getUnknownValues()) {
                if (uSb.length() > 0)
                    uSb.append(", ");
                uSb.append(u);
            }
            sb.append("\t\t'" + i++ + "'(" + "count: " + x.getCount() + ", emptyCount: " + x.getEmptyCount() + ", invalidCount: " + x.getInvalidCount() + ", validCount: "
                    + x.getValidCount() + ", unknownCount: " + x.getUnknownCount() + "invalidValues: " + invSb + "unknownValues: " + uSb + "); \n");
        }
    }

    private void printSummary(List<SummaryStatistics> lst, StringBuilder sb) {
        sb.append("Summary: " + "\n");
        int i = 0;

        for (SummaryStatistics x : lst) {
            sb.append("\t\t'" + i++ + "'(" + "max: " + x.getMax() + ", min: " + x.getMin() + ", mean: " + x.getMean() + ", sum: " + x.getSum() + ", variance: " + x.getVariance()
                    + "); \n");
        }
    }

    /**
     * Lists, per column position, the histogram's summary numbers followed by each bin's bounds
     * and count.
     */
    private void printStreamNumberHistogram(List<StreamNumberHistogramStatistics> lst, StringBuilder sb) {
        sb.append("StreamNumberHistogram: " + "\n");
        int i = 0;

        for (StreamNumberHistogramStatistics x : lst) {
            StringBuilder histSb = new StringBuilder();
            for (Map.Entry<Range, Long> r : x.getHistogram().entrySet()) {
                if (histSb.length() > 0)
                    histSb.append(", ");
                histSb.append("[lower: " + r.getKey().getLower() + "upper: " + r.getKey().getUpper() + "val: " + r.getValue() + "]");
            }
            sb.append("\t\t'" + i++ + "'(" + "max: " + x.getMax() + ", min: " + x.getMin() + ", mean: " + x.getMean() + ", bins: " + x.getNumberOfBins() + ", noValues: "
                    + x.getNumberOfValues() + ", histogram : " + histSb + "); \n");
        }
    }

    private void printQuantile(List<QuantileStatistics> lst, StringBuilder sb) {
        sb.append("Quantile: " + "\n");
        int i = 0;

        for (QuantileStatistics x : lst) {
            // getQuantile(1.0d) asks for the 1.0 quantile, which is printed beside the median and
            // both quartiles.
            sb.append("\t\t'" + i++ + "'(" + "quantile: " + x.getQuantile(1.0d) + ", median: " + x.getMedian() + ", upperQuartile: " + x.getUpperQuartile() + ", lowerQuartile: "
                    + x.getLowerQuartile() + "); \n");
        }
    }

}
