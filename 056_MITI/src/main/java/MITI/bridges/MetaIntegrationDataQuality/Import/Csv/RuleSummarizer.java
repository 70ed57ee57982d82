package MITI.bridges.MetaIntegrationDataQuality.Import.Csv;

import MITI.bridges.MetaIntegrationDataQuality.DQRules;
import MITI.bridges.MetaIntegrationDataQuality.Import.DqRulesUtil;
import MITI.bridges.MetaIntegrationDataQuality.RuleMeasure;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.data.quality.DataQualityDimension;
import MITI.data.quality.DataQualityHistory;
import MITI.data.quality.DataQualityScore;
import MITI.data.quality.DataQualityStatus;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRReportField;
import MITI.sdk.MIRReportItem;
import MITI.sdk.MIRReportPage;
import MITI.sdk.MIRStoreModel;
import MITI.util.time.DatePeriod;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * Collects one summary entry per rule measure under its report item. write then publishes Latest
 * Date, Score, Status and History properties on report items, their parents, dimension folders,
 * the model, features, tables, containers and connections.
 */
class RuleSummarizer {
    /**
     * A TreeSet of these keeps one entry per distinct (date, dimension, status, score). Two
     * measures that match on all four count once in every average.
     */
    private static class SummaryEntry implements Comparable<SummaryEntry> {
        private Date date; // Date of evaluation
        private DataQualityStatus status;
        private float score;
        private DataQualityDimension dimension;
        private boolean isLatest;

        public SummaryEntry(Date date, DataQualityStatus status, float score, DataQualityDimension dimension, boolean isLatest) {
            this.date = date;
            this.status = status;
            this.score = score;
            this.dimension = dimension;
            this.isLatest = isLatest;
        }

        @Override
        public int compareTo(SummaryEntry e) {
            // An entry without a date sorts before the others.
            if (e == null || date == null) return -1;
            if (e.date == null) return 1;
            int comp = date.compareTo(e.date);
            // On the same date, an entry without a dimension sorts after one that has a dimension.
            if (comp == 0 && dimension != e.dimension) {
                if (dimension == null)
                    comp = 1;
                else if (e.dimension == null)
                    comp = -1;
                else
                    comp = dimension.compareTo(e.dimension);
            }
            // A null status sorts before any status.
            if (comp == 0) comp = status == e.status ? 0 : status == null ? -1 : e.status == null ? 1 : status.compareTo(e.status);
            // A higher score sorts first.
            if (comp == 0) comp = score == e.score ? 0 : score > e.score ? -1 : 1; // Caution: Higher score assumed better
            return comp;
        }

        @Override
        public String toString() {
            return String.format("%s: %s, %s",
                    status != null ? status.getName() : "null",
                    score > 0 ? DqRulesUtil.writeFloat(score) : "0",
                    DqRulesUtil.writeDate(date));
        }
    }

    // Dates before which entries are aggregated by month, quarter and year respectively
    Date monthThreshold;
    Date quarterThreshold;
    Date yearThreshold;

    /**
     * Worked example for a day in May: month threshold 1 May, quarter threshold 1 April, year
     * threshold 1 January. For a day in April, the quarter start equals 1 April, so it moves back
     * to 1 January, and the year start then moves back to the previous 1 January.
     */
    RuleSummarizer() {
        Date today = new Date();
        Calendar calendar = Calendar.getInstance();
        // Set date limits for Month, Quarter and Year aggregation
        calendar.setTime(today);
        // The thresholds are still null here, so reset only clears the time fields.
        reset(calendar);
        calendar.set(Calendar.DAY_OF_MONTH, 1); // 1st day of the month
        monthThreshold = calendar.getTime();
        // Calendar.MONTH is zero based, so 3 * (m / 3) gives 0, 3, 6 or 9.
        calendar.set(Calendar.MONTH, 3 * (calendar.get(Calendar.MONTH) / 3)); // 1st month of the quarter
        if (!calendar.getTime().before(monthThreshold)) // Ensure quarterThreshold is before monthThreshold
            calendar.add(Calendar.MONTH, -3);
        quarterThreshold = calendar.getTime();
        calendar.set(Calendar.DAY_OF_YEAR, 1); // 1st day of the year
        if (!calendar.getTime().before(quarterThreshold)) // Ensure yearThreshold is before quarterThreshold
            calendar.add(Calendar.YEAR, -1);
        yearThreshold = calendar.getTime();
    }

    // Summary Entries for each report item
    Map<MIRReportItem, TreeSet<SummaryEntry>> summaries = new LinkedHashMap<>();

    // Add new summary data from rule measure
    void summarize(RuleMeasure ruleMeasure, MIRReportItem parentReportItem) {
        // A positive score is used as it is; otherwise the score is derived from failed and total
        // rows. isLatest is set only for the latest measure of its rule application.
        SummaryEntry summaryEntry = ruleMeasure.getScore() > 0 ? getSummaryEntry(ruleMeasure.getDate(), ruleMeasure.getRuleApplication().getThresholds(), ruleMeasure.getScore(), ruleMeasure.getRuleApplication().getRule().getDimension(), ruleMeasure.equals(DQRules.getLatestRuleMeasure(ruleMeasure.getRuleApplication())))
                : getSummaryEntry(ruleMeasure.getDate(), ruleMeasure.getRuleApplication().getThresholds(), ruleMeasure.getRowsFailed(), ruleMeasure.getRowsTotal(), ruleMeasure.getRuleApplication().getRule().getDimension(), ruleMeasure.equals(DQRules.getLatestRuleMeasure(ruleMeasure.getRuleApplication())));
        // Invalid data gives a null entry, which is dropped. A report item with no valid entry
        // gets no summary.
        if (summaryEntry != null)
            summaries.computeIfAbsent(parentReportItem, k -> new TreeSet<>()).add(summaryEntry);
    }

    // Write Data Quality Summaries for report items, their parents, dimensions, the model, features, tables, containers and connections
    void write(MIRStoreModel storeModel) {

        // Linked maps keep encounter order, so elements are written in the order they were first
        // met.
        Map<MIRElement, TreeSet<SummaryEntry>> reportMap = new LinkedHashMap<>(), reportFolderMap = new LinkedHashMap<>(), tableFolderMap = new LinkedHashMap<>(), containerFolderMap = new LinkedHashMap<>(), connectionMap = new LinkedHashMap<>();

        // Generate Summary Entries for report items and write them
        for (Map.Entry<MIRReportItem, TreeSet<SummaryEntry>> reportSummary : summaries.entrySet()) {
            // Write summaries for report items
            writeSummaries(reportSummary.getKey(), reportSummary.getValue(), storeModel);

            // Aggregate summaries for the parents of report items
            reportMap.computeIfAbsent((MIRElement) reportSummary.getKey().getParent(), k -> new TreeSet<>()).addAll(reportSummary.getValue());
            // Aggregate summaries for the features referenced by report fields
            for (MIRReportItem reportField : (SortedSet<MIRReportItem>) (SortedSet) reportSummary.getKey().getChildReportItems()) {
                // Each report field that references a feature passes the whole report item's
                // entries on to that feature.
                if (reportField instanceof MIRReportField) {
                    MIRFeature column = ((MIRReportField) reportField).getFeature();
                    if (column != null)
                        reportFolderMap.computeIfAbsent(column, k -> new TreeSet<>()).addAll(reportSummary.getValue());
                }
            }
        }
        // Entries are consumed here; a second write writes nothing new unless summarize is called
        // again.
        summaries.clear();

        // Write Data Quality Summaries for the parents of report items
        for (Map.Entry<MIRElement, TreeSet<SummaryEntry>> pageSummary : reportMap.entrySet()) {
            writeSummaries(pageSummary.getKey(), pageSummary.getValue(), storeModel);
        }

        // Create dimensions folder with a dimension folder for each dimension found
        MIRDesignPackage dimensionsFolder = new MIRDesignPackage();
        dimensionsFolder.setNativeType("Dimensions");
        dimensionsFolder.setName("Dimensions");
        // A new Dimensions folder is created and added on every call to write.
        storeModel.addDesignPackageUniqueName(dimensionsFolder);

        TreeSet<SummaryEntry> totalSummaries = new TreeSet<>();
        Map<String, TreeSet<SummaryEntry>> containerFolderDimensionMap = new LinkedHashMap<>();
        // Dimension folders and the model total are built from the parents of report items only.
        for (Map.Entry<MIRElement, TreeSet<SummaryEntry>> tableSummary : reportMap.entrySet()) {
            // Collect the dimension packages of this element
            Set<MIRDesignPackage> dimensionPackages = new LinkedHashSet<>();
            for (SummaryEntry summaryEntry : tableSummary.getValue()) {
                if (summaryEntry.dimension == null)
                    continue;

                // Dimensions are keyed by name. The first time a name appears, both its entry set
                // and its folder are created.
                TreeSet<SummaryEntry> dimensionSummaries = containerFolderDimensionMap.get(summaryEntry.dimension.getName());
                // Create dimension folders in dimensions folder if they don't exist
                MIRDesignPackage dimensionFolder =
                        (MIRDesignPackage) dimensionsFolder.getNamespaceElement(summaryEntry.dimension.getName());
                if (dimensionSummaries == null) {
                    dimensionSummaries = new TreeSet<>();
                    containerFolderDimensionMap.put(summaryEntry.dimension.getName(), dimensionSummaries);
                    dimensionFolder = new MIRDesignPackage();
                    dimensionFolder.setName(summaryEntry.dimension.getName());
                    dimensionFolder.setNativeType("Dimension");
                    dimensionsFolder.addNamespaceElement(dimensionFolder);
                }
                // Entries without a dimension were skipped above, so only dimensioned entries
                // reach folders and totals.
                dimensionPackages.add(dimensionFolder);
                totalSummaries.add(summaryEntry);

                // Aggregate summaries for dimension summaries
                dimensionSummaries.add(summaryEntry);
            }
            // Import the element into its dimension packages
            for (MIRDesignPackage dimensionPackage : dimensionPackages) {
                // The set holds each dimension folder once, so an element is imported at most once
                // per dimension.
                dimensionPackage.addImportedNamespaceElementUniqueName((MIRNamespaceElement) tableSummary.getKey());
            }
        }

        // Write Data Quality Summaries for the model
        writeSummaries(storeModel, totalSummaries, storeModel);
        totalSummaries.clear();

        // Write summaries for dimension packages
        for (Map.Entry<String, TreeSet<SummaryEntry>> dimensionSummary : containerFolderDimensionMap.entrySet()) {
            // The folder is found again by the same name it was created under above.
            writeSummaries((MIRElement) dimensionsFolder.getNamespaceElement(dimensionSummary.getKey()), dimensionSummary.getValue(), storeModel);
        }
        containerFolderDimensionMap.clear();
        reportMap.clear();

        // Write summaries for features and aggregate them for their parents
        for (Map.Entry<MIRElement, TreeSet<SummaryEntry>> reportFolderSummary : reportFolderMap.entrySet()) {

            // Write Summaries for feature
            writeSummaries(reportFolderSummary.getKey(), reportFolderSummary.getValue(), storeModel);

            // Aggregate feature summaries for table summary
            tableFolderMap.computeIfAbsent((MIRElement) reportFolderSummary.getKey().getParent(), k -> new TreeSet<>()).addAll(reportFolderSummary.getValue());
        }
        reportFolderMap.clear();

        // Write summaries for tables and aggregate them for containers and connections
        for (Map.Entry<MIRElement, TreeSet<SummaryEntry>> tableFolderSummary : tableFolderMap.entrySet()) {

            // Write Summaries for table
            writeSummaries(tableFolderSummary.getKey(), tableFolderSummary.getValue(), storeModel);

            // Aggregate table summaries for container summary
            containerFolderMap.computeIfAbsent((MIRElement) tableFolderSummary.getKey().getParent(), k -> new TreeSet<>()).addAll(tableFolderSummary.getValue());

            // Aggregate table summaries for connection summary
            connectionMap.computeIfAbsent(DqRulesUtil.getConnection(tableFolderSummary.getKey()), k -> new TreeSet<>()).addAll(tableFolderSummary.getValue());
        }
        tableFolderMap.clear();

        // Write Data Quality Summaries for containers
        for (Map.Entry<MIRElement, TreeSet<SummaryEntry>> containerSummary : containerFolderMap.entrySet()) {
            writeSummaries(containerSummary.getKey(), containerSummary.getValue(), storeModel);
        }

        // Write Data Quality Summaries for connections
        for (Map.Entry<MIRElement, TreeSet<SummaryEntry>> connectionSummary : connectionMap.entrySet()) {
            writeSummaries(connectionSummary.getKey(), connectionSummary.getValue(), storeModel);
        }
    }

    // Write Summary Entries
    private void writeSummaries(MIRElement element, Collection<SummaryEntry> summaryEntries, MIRStoreModel storeModel) {
        // With no entries nothing is written, not even empty properties.
        if (summaryEntries == null || summaryEntries.isEmpty())
            return;

        // Compute the values for the Latest Date, Score and Status Internal Properties
        String[] latestValues = computeLatestValues(summaryEntries);
        String latestDate = latestValues[0];
        String latestScore = latestValues[1];
        String latestStatus = latestValues[2];

        // Each Latest property is written only when a value could be computed; with no latest
        // entries all three are skipped.
        if (latestDate != null) {
            // Write Latest Date
            MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(
                storeModel, element.getElementType(), "Latest Date", (byte) 0, "", "", "SQL_DATE", true
            ), latestDate, element);
        }
        if (latestScore != null) {
            // Write Latest Score
            MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(
                storeModel, element.getElementType(), "Latest Score", (byte) 0, "", "", "SQL_DOUBLE", true
            ), latestScore, element);
        }
        if (latestStatus != null) {
            // Write Latest Status
            MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(
                storeModel, element.getElementType(), "Latest Status", (byte) 0, "", "", "SQL_VARCHAR", true
            ), latestStatus, element);
        }

        // Report pages receive the Latest properties but no History.
        if (element instanceof MIRReportPage)
            // For report pages we don't currently store history!
            return;

        // Compute and write the aggregated History values (based on date and dimension)
        Map<DataQualityDimension, Map<DatePeriod, List<SummaryEntry>>> dataSetEntryMap = new LinkedHashMap<>();
        // TreeMap keeps periods in date order. TOTAL is put first, so it comes first in the
        // history.
        Map<DatePeriod, List<SummaryEntry>> dataSetTotalEntryMap = new TreeMap<>();
        dataSetEntryMap.put(DataQualityDimension.TOTAL, dataSetTotalEntryMap);
        for (SummaryEntry summaryEntry : summaryEntries) {
            // Entries without a dimension count toward the Latest values but never toward History.
            if (summaryEntry.dimension == null)
                continue;

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(summaryEntry.date);
            // reset groups older entries by year, quarter or month start; entries from the current
            // month stay by day.
            DatePeriod datePeriod = reset(calendar);

            // Dimension map
            Map<DatePeriod, List<SummaryEntry>> dataSetEntryPeriodMap = dataSetEntryMap.get(summaryEntry.dimension);
            if (dataSetEntryPeriodMap == null) {
                dataSetEntryPeriodMap = new TreeMap<>();
                dataSetEntryMap.put(summaryEntry.dimension, dataSetEntryPeriodMap);
            }
            // Period map
            List<SummaryEntry> dimensionEntries = dataSetEntryPeriodMap.get(datePeriod);
            if (dimensionEntries == null) {
                dimensionEntries = new LinkedList<>();
                dataSetEntryPeriodMap.put(datePeriod, dimensionEntries);
            }
            // Dimension Period list of entries
            dimensionEntries.add(summaryEntry);

            // Total map
            List<SummaryEntry> totalEntries = dataSetTotalEntryMap.get(datePeriod);
            if (totalEntries == null) {
                totalEntries = new LinkedList<>();
                dataSetTotalEntryMap.put(datePeriod, totalEntries);
            }
            // Total Period list of entries
            totalEntries.add(summaryEntry);

        }

        DataQualityHistory dataQualityHistory = new DataQualityHistory();
        for (Map.Entry<DataQualityDimension, Map<DatePeriod, List<SummaryEntry>>> dimensionMap : dataSetEntryMap.entrySet()) {
            for (Map.Entry<DatePeriod, List<SummaryEntry>> periodMap : dimensionMap.getValue().entrySet()) {
                if (!periodMap.getValue().isEmpty()) {

                    // Scores are stored as percent times 100. Adding a float to an int truncates,
                    // and the average is integer division, e.g. 9550 and 8025 average to 8787.
                    int totalScore = 0;
                    for (SummaryEntry entries : periodMap.getValue()) {
                        totalScore += entries.score;
                    }
                    int averageScore = totalScore / periodMap.getValue().size();
                    dataQualityHistory.add(dimensionMap.getKey(), new DataQualityScore(periodMap.getKey(), averageScore));
                }
            }
        }

        if (!dataQualityHistory.isEmpty()) {
            // Write History
            MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(storeModel, element.getElementType(), "History", (byte) 0, "", "", "SQL_VARCHAR", true), dataQualityHistory.toString(),
                    element);
        }
    }

    // Compute latest values Date, Score and Status Internal Properties
    private String[] computeLatestValues(Collection<SummaryEntry> summaryEntries) {
        DataQualityStatus status = null;
        float sum = -1, latestScore = -1;
        Date latestDate = null;

        // Only entries flagged as latest take part; if none are, all three results are null.
        List<SummaryEntry> latestSummaries = summaryEntries.stream().filter(e -> e.isLatest).collect(Collectors.toList());
        if (!latestSummaries.isEmpty()) {
            sum = 0;
            // Aggregation output: lowest ordinal of statuses, Max of dates, Average of scores
            for (SummaryEntry entry : latestSummaries) {
                sum += entry.score;
                if (entry.status != null && (status == null || entry.status.ordinal() < status.ordinal()))
                    status = entry.status;
                if (entry.date != null && (latestDate == null || entry.date.after(latestDate)))
                    latestDate = entry.date;
            }
            // Undo the times-100 storage: 9550 and 8025 give 17575 / 2 / 100 = 87.875, printed as
            // "87.88".
            latestScore = sum / latestSummaries.size() / 100f;
        }

        String sLatestDate = latestDate != null ? DqRulesUtil.writeDate(latestDate) : null;
        // -1 marks that no latest entry exists. Locale.US keeps a dot as the decimal separator.
        String sLatestScore = latestScore != -1 ? String.format(Locale.US, "%.2f", latestScore) : null;
        String sLatestStatus = status != null ? status.getName() : null;

        return new String[]{sLatestDate, sLatestScore, sLatestStatus};
    }

    // Utility functions

    // Reset Calendar time parts and return a DatePeriod object for its date
    // Caution: Adding semantics (i.e. side effects) to a function is generally bad practice
    private DatePeriod reset(Calendar calendar) {
        // Clearing the time fields makes entries from the same day map to the same DatePeriod.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // The oldest threshold is checked first. A null threshold, as during construction, falls
        // through to DAY.
        if (yearThreshold != null && calendar.getTime().before(yearThreshold)) {
            calendar.set(Calendar.DAY_OF_YEAR, 1); // 1st day of the year
            return new DatePeriod(calendar.getTimeInMillis(), DatePeriod.Unit.YEAR);
        }
        if (quarterThreshold != null && calendar.getTime().before(quarterThreshold)) {
            calendar.set(Calendar.MONTH, 3 * (calendar.get(Calendar.MONTH) / 3)); // 1st month of the quarter
            return new DatePeriod(calendar.getTimeInMillis(), DatePeriod.Unit.QUARTER);
        }
        if (monthThreshold != null && calendar.getTime().before(monthThreshold)) {
            calendar.set(Calendar.DAY_OF_MONTH, 1); // 1st day of the month
            return new DatePeriod(calendar.getTimeInMillis(), DatePeriod.Unit.MONTH);
        }
        return new DatePeriod(calendar.getTimeInMillis(), DatePeriod.Unit.DAY);
    }

    // Calculate score from total and failed rows based on thresholds and return a new SummaryEntry for it. Null output for invalid data
    private static SummaryEntry getSummaryEntry(Date date, float[] thresholds, long failed, long total, DataQualityDimension dimension, boolean isLatest) {
        // A total of zero is rejected before the division, and so are more failed rows than total
        // rows. Example: 25 failed of 200 gives 87.5.
        if (date == null || total <= 0 || failed > total)
            return null;

        if (thresholds == null || thresholds.length == 0)
            return null;

        // Percentage of passing rows, 0 to 100.
        return getSummaryEntry(date, thresholds, (float) (total - failed) / total * 100, dimension, isLatest);
    }

    // Calculate status from score based on thresholds and return a new SummaryEntry for it. Null output for invalid data
    private static SummaryEntry getSummaryEntry(Date date, float[] thresholds, float score, DataQualityDimension dimension, boolean isLatest) {
        // A score of 0 yields no entry, so a measure where every row failed is not summarized.
        if (date == null || score == 0 || thresholds == null)
            return null;

        DataQualityStatus status;
        int index = 0;
        // Thresholds are read from last to first, and index counts how many of them the score is
        // below. With {50, 70, 90}: 95 gives 0, 80 gives 1, 60 gives 2, and 40 gives 3.
        for (int i = 0; i < thresholds.length && score < thresholds[thresholds.length - i - 1]; ++i) {
            ++index;
        }
        if (thresholds.length == 0)
            status = null;
        else
            status = thresholds.length > index ? DataQualityStatus.get(index) : DataQualityStatus.BAD;
        // Stored as percent times 100, truncated: 87.5 becomes 8750.
        return new SummaryEntry(date, status, (int) (score * 100), dimension, isLatest);
    }

}
