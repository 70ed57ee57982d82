/*
 * Contract for a source of data-quality content to import. It yields the folders, rules, rule
 * applications and measures as lists.
 */
package MITI.bridges.MetaIntegrationDataQuality.Import;

import MITI.bridges.MetaIntegrationDataQuality.Column;
import MITI.bridges.MetaIntegrationDataQuality.Folder;
import MITI.bridges.MetaIntegrationDataQuality.Rule;
import MITI.bridges.MetaIntegrationDataQuality.RuleApplication;
import MITI.bridges.MetaIntegrationDataQuality.RuleMeasure;
import MITI.bridges.MetaIntegrationDataQuality.Table;
import MITI.bridges.dataquality.DataSampler;
import MITI.dataquality.ProfiledColumn;
import MITI.dataquality.ProfiledTable;

import java.util.List;
import java.util.Map;

public interface RulesSupplier {
    public List<Folder> getFolders();
    public List<Rule> getRules();
    public List<RuleApplication> getRuleApplications();
    public List<RuleMeasure> getRuleMeasures();
    /**
     * Per-table URLs, data samplers and profiling results are keyed by the same Table objects the
     * supplier returns, and column profiles are keyed by Column.
     */
    public Map<Table, String> getTableUrls();
    public Map<Table, DataSampler> getDataSampling();
    public Map<Table, ProfiledTable> getDataProfilingTables();
    public Map<Column, ProfiledColumn> getDataProfilingColumns();
}
