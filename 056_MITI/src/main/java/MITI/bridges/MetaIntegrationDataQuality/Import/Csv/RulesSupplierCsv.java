/*
 * Adapts a CsvReader over a directory to the RulesSupplier contract. The constructor creates the
 * reader and validates it at once, so a bad directory fails before any getter runs. Each getter
 * then hands back the result of one reader method, without caching or changing it.
 */
package MITI.bridges.MetaIntegrationDataQuality.Import.Csv;

import MITI.bridges.MetaIntegrationDataQuality.Column;
import MITI.bridges.MetaIntegrationDataQuality.Folder;
import MITI.bridges.MetaIntegrationDataQuality.Import.RulesSupplier;
import MITI.bridges.MetaIntegrationDataQuality.Rule;
import MITI.bridges.MetaIntegrationDataQuality.RuleApplication;
import MITI.bridges.MetaIntegrationDataQuality.RuleMeasure;
import MITI.bridges.MetaIntegrationDataQuality.Table;
import MITI.bridges.dataquality.DataSampler;
import MITI.dataquality.ProfiledColumn;
import MITI.dataquality.ProfiledTable;

import java.util.List;
import java.util.Map;

class RulesSupplierCsv implements RulesSupplier {
    /**
     * Shared by every getter and set only by the constructor.
     */
    CsvReader reader;

    RulesSupplierCsv(String directoryPath) {
        reader = new CsvReader(directoryPath);

        // Runs before any read, so callers never get data from a directory that failed validation.
        reader.validate();
    }

    @Override
    public List<Folder> getFolders() {
        return reader.readFolders();
    }

    @Override
    public List<Rule> getRules() {
        return reader.readRules();
    }

    @Override
    public List<RuleApplication> getRuleApplications() {
        return reader.readRuleApplications();
    }

    @Override
    public List<RuleMeasure> getRuleMeasures() {
        return reader.readRuleMeasures();
    }

    @Override
    public Map<Table, String> getTableUrls() {
        return reader.readTableUrls();
    }

    @Override
    public Map<Table, DataSampler> getDataSampling() {
        return reader.readDataSampling();
    }

    @Override
    public Map<Table, ProfiledTable> getDataProfilingTables() {
        return reader.readDataProfilingForTables();
    }

    @Override
    public Map<Column, ProfiledColumn> getDataProfilingColumns() {
        return reader.readDataProfilingForColumns();
    }
}
