/*
 * Writes data-quality rule definitions, rule measures, table URLs, profiling statistics and data
 * samples as CSV files under one root directory given to the constructor. Each public write method
 * gets its target subfolder (Rules, Profiling or Sampling) from getDirectory, opens one
 * SimpleCsvWriter with the EXCEL_US options, prints a header row built from the FIELD_ constants
 * and then one row per input item, logging and swallowing any IOException. Multi-valued cells such
 * as frequency lists, typed indicator values and string lists are flattened by the static helpers,
 * with ';' as item separator and backslash escapes. Data sampling also writes one CSV per table in
 * a nested folder tree whose names are sanitized by removeIllegalCharacters, which keeps a
 * per-instance counter of truncated long names.
 */
package MITI.bridges.MetaIntegrationDataQuality.Import.Csv;

import MITI.bridges.MetaIntegrationDataQuality.Column;
import MITI.bridges.MetaIntegrationDataQuality.DataStoreType;
import MITI.bridges.MetaIntegrationDataQuality.Folder;
import MITI.bridges.MetaIntegrationDataQuality.Import.DqRulesUtil;
import MITI.bridges.MetaIntegrationDataQuality.Rule;
import MITI.bridges.MetaIntegrationDataQuality.RuleApplication;
import MITI.bridges.MetaIntegrationDataQuality.RuleMeasure;
import MITI.bridges.MetaIntegrationDataQuality.Table;
import MITI.bridges.dataquality.DataSampler;
import MITI.dataquality.FrequencyListItem;
import MITI.dataquality.ProfiledColumn;
import MITI.dataquality.ProfiledTable;
import MITI.dataquality.TabularDataSampler;
import MITI.messages.MIRMetaIntegrationDataQualityCsv.MBI_DQRC;
import MITI.util.StringUtil;
import MITI.util.csv.SimpleCsvOptions;
import MITI.util.csv.SimpleCsvWriter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A writer for the CSV file(s).
 */
public class CsvWriter {

    /**
     * Root output folder; every file is created below it, either in a named subfolder through
     * getDirectory or, for the table URL file, directly in it.
     */
    private String directoryPath;

    /**
     * Subfolder that receives the folder, rule, rule application, rule application column and rule
     * measure files.
     */
    final static String DIR_RULES = "Rules";

    final static String CSV_FOLDER = "Folder.csv";
    final static String CSV_RULE = "Rule.csv";
    final static String CSV_RULEAPPLICATION = "Rule Application.csv";
    final static String CSV_RULEAPPLICATIONCOLUMN = "Rule Application Column.csv";
    final static String CSV_RULEMEASURE = "Rule Measure.csv";
    /**
     * Written by writeTableUrls straight into the root folder, not into a subfolder.
     */
    final static String CSV_TABLEURLS = "Table Url.csv";

    /**
     * Subfolder holding the sampling index file and the per-table sample tree beneath it.
     */
    final static String DIR_SAMPLING = "Sampling";

    final static String CSV_DATASAMPLING = "Data Sampling.csv";

    /**
     * Subfolder receiving both the column and the table profiling files.
     */
    final static String DIR_PROFILING = "Profiling";

    final static String CSV_DATAPROFILINGFORCOLUMNS = "Column.csv";
    final static String CSV_DATAPROFILINGFORTABLES = "Table.csv";

    final static String FIELD_ID = "Id";
    final static String FIELD_NAME = "Name";
    final static String FIELD_PARENTFOLDERID = "Parent Folder Id";
    final static String FIELD_PARENTPATH = "Parent Path";
    final static String FIELD_FOLDERID = "Folder Id";
    final static String FIELD_DESCRIPTION = "Description";
    final static String FIELD_OPERATION = "Operation";
    final static String FIELD_DIMENSION = "Dimension";
    final static String FIELD_URL = "Url";
    final static String FIELD_RULEID = "Rule Id";
    final static String FIELD_RULEAPPLICATIONID = "Rule Application Id";
    final static String FIELD_COLUMNPATHS = "Column Paths";
    final static String FIELD_THREASHOLD = "Threshold";
    final static String FIELD_DATE = "Date";
    final static String FIELD_ROWSTOTAL = "Rows Total";
    final static String FIELD_ROWSFAILED = "Rows Failed";
    final static String FIELD_SCORE = "Score";
    final static String FIELD_TYPE = "Type";
    final static String FIELD_SERVER = "Server";
    final static String FIELD_CATALOG = "Catalog";
    final static String FIELD_SCHEMA = "Schema";
    final static String FIELD_TABLE = "Table";
    final static String FIELD_COLUMN = "Column";
    final static String FIELD_COLUMNPATH = "Column Path";
    final static String FIELD_CREATIONDATE = "Creation Date";
    final static String FIELD_DATATYPEINVALIDVALUES = "Data Type Invalid Values";
    final static String FIELD_DATATYPEFREQUENCY = "Data Type Frequency";
    final static String FIELD_PATTERNFREQUENCY = "Pattern Frequency";
    final static String FIELD_VALUEFREQUENCY = "Value Frequency";

    final static String FIELD_HISTOGRAM = "Histogram";

    final static String FIELD_RECORDSALL = "Records All";
    final static String FIELD_DATAUPDATEDATE = "Data Update Date";
    final static String FIELD_RECORDSPROCESSED = "Records Processed";

    final static String FIELD_DATASAMPLINGFILE = "Data Sampling File";

    final static String FIELD_TYPEFOLDER = "Type Folder";
    final static String FIELD_SERVERFOLDER = "Server Folder";
    final static String FIELD_CATALOGFOLDER = "Catalog Folder";
    final static String FIELD_SCHEMAFOLDER = "Schema Folder";
    final static String FIELD_TABLEFILE = "Table File";

    /**
     * Written by writeFrequencyList in place of a null frequency key, so the entry does not start
     * with an empty key field.
     */
    final static String VALUE_NULL = "<NULL>";

    /**
     * No check is made here; a directory that cannot be created is only reported later, by
     * getDirectory, when a write method runs.
     */
    public CsvWriter(String directoryPath) {
        this.directoryPath = directoryPath;
    }

    /**
     * Save the Folders
     *
     * @param folders Folders to save
     */
    public void writeFolders(Collection<Folder> folders) {
        // getDirectory returns null after logging when the Rules folder cannot be created, and in
        // that case nothing is written.
        File dir = getDirectory(DIR_RULES);
        if (dir != null) {
            // Write Folder.csv file
            MBI_DQRC.STS_FILE_WRITING.log(CSV_FOLDER);
            // try-with-resources closes the writer even when a row fails; the IOException is then
            // logged with the file name rather than rethrown, so callers never see the failure.
            try (SimpleCsvWriter csvWriter = new SimpleCsvWriter(new File(dir, CSV_FOLDER), SimpleCsvOptions.EXCEL_US)) {
                // Header columns must stay in the same order as the values printed for each folder
                // below.
                csvWriter.printLine(new String[]{FIELD_ID, FIELD_NAME, FIELD_PARENTFOLDERID, FIELD_DESCRIPTION});
                for (Folder folder : folders) {
                    // A root folder gets an empty parent id; a child row refers to its parent
                    // through the parent's original id, the same value written in the parent's own
                    // Id column.
                    csvWriter.printLine(new String[] {
                            folder.getOriginalId(),
                            folder.getName(),
                            (folder.getParentFolder() != null ? folder.getParentFolder().getOriginalId() : ""),
                            folder.getDescription()
                    });
                }
            } catch (IOException ex) {
                MBI_DQRC.ERR_CANNOT_WRITE_FILE.log(ex, CSV_FOLDER);
            }
        }
    }

    /**
     * Save the Rules
     *
     * @param rules Rules to save
     */
    public void writeRules(Collection<Rule> rules) {
        File dir = getDirectory(DIR_RULES);
        if (dir != null) {
            // Write Rule.csv file
            MBI_DQRC.STS_FILE_WRITING.log(CSV_RULE);
            try (SimpleCsvWriter csvWriter = new SimpleCsvWriter(new File(dir, CSV_RULE), SimpleCsvOptions.EXCEL_US)) {
                csvWriter.printLine(new String[]{FIELD_ID, FIELD_NAME, FIELD_FOLDERID, FIELD_DESCRIPTION, FIELD_OPERATION, FIELD_DIMENSION, FIELD_URL});
                for (Rule rule : rules) {
                    // A rule without a folder or dimension gets an empty cell in that column; the
                    // dimension is written by its name.
                    csvWriter.printLine(new String[] {
                            rule.getOriginalId(),
                            rule.getName(),
                            (rule.getFolder() != null ? rule.getFolder().getId() : ""),
                            rule.getDescription(),
                            rule.getOperation(),
                            (rule.getDimension() != null ? rule.getDimension().getName() : ""),
                            rule.getUrl()
                    });
                }
            } catch (IOException ex) {
                MBI_DQRC.ERR_CANNOT_WRITE_FILE.log(ex, CSV_RULE);
            }
        }
    }

    /**
     * Save the Rule Applications
     *
     * @param applications Rule Applications to save
     */
    public void writeRuleApplications(Collection<RuleApplication> applications) {
        File dir = getDirectory(DIR_RULES);
        if (dir != null) {
            // Write Rule Application.csv file
            MBI_DQRC.STS_FILE_WRITING.log(CSV_RULEAPPLICATION);
            // Collects, per rule application original id, the columns beyond the first; they do
            // not fit the single column slot of the main file and are written afterwards to Rule
            // Application Column.csv.
            Map<String, List<Column>> ruleApplicationColumnsMap = new HashMap<>();
            try (SimpleCsvWriter csvWriter = new SimpleCsvWriter(new File(dir, CSV_RULEAPPLICATION), SimpleCsvOptions.EXCEL_US)) {
                csvWriter.printLine(new String[]{FIELD_ID, FIELD_RULEID, FIELD_TYPE, FIELD_SERVER, FIELD_CATALOG, FIELD_SCHEMA, FIELD_TABLE, FIELD_COLUMN, FIELD_DESCRIPTION, FIELD_THREASHOLD});
                for (RuleApplication application : applications) {
                    // Copies the column array into a mutable list so the first element can be
                    // removed without touching the application's own array.
                    List<Column> ruleApplicationColumns = new ArrayList<>(Arrays.asList(application.getColumns()));
                    // The first column fills the location cells of the main row; for example
                    // columns A, B, C put A in this row and leave B and C in the list.
                    Column firstColumn = ruleApplicationColumns.size() > 0 ? ruleApplicationColumns.remove(0) : null;
                    // A column without a data store type is written as JDBC, the same default used
                    // throughout this class.
                    csvWriter.printLine(new String[] {
                            application.getOriginalId(),
                            application.getRule().getOriginalId(),
                            (firstColumn.getType() != null ? firstColumn.getType().getName() : DataStoreType.JDBC.getName()),
                            firstColumn.getServer(),
                            firstColumn.getCatalog(),
                            firstColumn.getSchema(),
                            firstColumn.getTable(),
                            firstColumn.getName(),
                            application.getDescription(),
                            DqRulesUtil.writeFloat(application.getThresholds())
                    });
                    // Only applications with two or more columns get a map entry, so the extra
                    // file lists just the additional columns; in the A, B, C example the map holds
                    // B and C under the application's id.
                    if (ruleApplicationColumns.size() > 0)
                        ruleApplicationColumnsMap.put(application.getOriginalId(), ruleApplicationColumns);
                }
            } catch (IOException ex) {
                MBI_DQRC.ERR_CANNOT_WRITE_FILE.log(ex, CSV_RULEAPPLICATION);
            }
            // Write additional columns of Rule Application
            writeRuleApplicationColumns(ruleApplicationColumnsMap);
        }
    }

    /**
     * Save the Rule Application Columns
     */
    public void writeRuleApplicationColumns(Map<String, List<Column>> ruleApplicationColumns) {
        File dir = getDirectory(DIR_RULES);
        if (dir != null) {
            // Write Rule Application Column.csv file
            MBI_DQRC.STS_FILE_WRITING.log(CSV_RULEAPPLICATIONCOLUMN);
            // Each map entry expands to one row per column, all sharing the application id; row
            // order across applications follows the map's iteration order, which for the HashMap
            // built by writeRuleApplications is unspecified.
            try (SimpleCsvWriter csvWriter = new SimpleCsvWriter(new File(dir, CSV_RULEAPPLICATIONCOLUMN), SimpleCsvOptions.EXCEL_US)) {
                csvWriter.printLine(new String[]{FIELD_RULEAPPLICATIONID, FIELD_TYPE, FIELD_SERVER, FIELD_CATALOG, FIELD_SCHEMA, FIELD_TABLE, FIELD_COLUMN});
                for (Map.Entry<String, List<Column>> entry : ruleApplicationColumns.entrySet()) {
                    String ruleApplicationId = entry.getKey();
                    for (Column column : entry.getValue()) {
                        csvWriter.printLine(new String[] {
                                ruleApplicationId,
                                (column.getType() != null ? column.getType().getName() : DataStoreType.JDBC.getName()),
                                column.getServer(),
                                column.getCatalog(),
                                column.getSchema(),
                                column.getTable(),
                                column.getName()
                        });
                    }
                }
            } catch (IOException ex) {
                MBI_DQRC.ERR_CANNOT_WRITE_FILE.log(ex, CSV_RULEAPPLICATIONCOLUMN);
            }
        }
    }

    /**
     * Save the Rule Measures
     *
     * @param measures Rule Measures to save
     */
    public void writeRuleMeasures(Collection<RuleMeasure> measures) {
        File dir = getDirectory(DIR_RULES);
        if (dir != null) {
            // Write Rule Measure.csv file
            MBI_DQRC.STS_FILE_WRITING.log(CSV_RULEMEASURE);
            try (SimpleCsvWriter csvWriter = new SimpleCsvWriter(new File(dir, CSV_RULEMEASURE), SimpleCsvOptions.EXCEL_US)) {
                // Dates go through DqRulesUtil.writeDate and the score through writeFloat; row
                // counts go through writeLong, so a negative count such as -1 leaves the cell
                // empty.
                csvWriter.printLine(new String[]{FIELD_ID, FIELD_RULEAPPLICATIONID, FIELD_DATE, FIELD_ROWSTOTAL, FIELD_ROWSFAILED, FIELD_SCORE});
                for (RuleMeasure measure : measures) {
                    // Each measure refers to its rule application through the application's
                    // original id, the same value writeRuleApplications puts in its Id column.
                    csvWriter.printLine(new String[] {
                            measure.getOriginalId(),
                            measure.getRuleApplication().getOriginalId(),
                            DqRulesUtil.writeDate(measure.getDate()),
                            writeLong(measure.getRowsTotal()),
                            writeLong(measure.getRowsFailed()),
                            DqRulesUtil.writeFloat(measure.getScore())
                    });
                }
            } catch (IOException ex) {
                MBI_DQRC.ERR_CANNOT_WRITE_FILE.log(ex, CSV_RULEMEASURE);
            }
        }
    }

    /**
     * Save the Table URLs
     *
     * @param tablesUrl Table URLs to save
     */
    public void writeTableUrls(Map<Table, String> tablesUrl) {
        // Unlike the other writers this one does not call getDirectory, so it does not create the
        // root folder itself and relies on it existing or on an earlier getDirectory call.
        MBI_DQRC.STS_FILE_WRITING.log(CSV_TABLEURLS);
        try (SimpleCsvWriter csvWriter = new SimpleCsvWriter(new File(directoryPath, CSV_TABLEURLS), SimpleCsvOptions.EXCEL_US)) {
            csvWriter.printLine(new String[]{FIELD_TYPE, FIELD_SERVER, FIELD_CATALOG, FIELD_SCHEMA, FIELD_TABLE, FIELD_URL});
            for (Map.Entry<Table, String> entry : tablesUrl.entrySet()) {
                // Each table becomes one row: its location from store type to table name, followed
                // by the URL mapped to it.
                csvWriter.printLine(new String[] {
                        (entry.getKey().getType() != null ? entry.getKey().getType().getName() : DataStoreType.JDBC.getName()),
                        entry.getKey().getServer(),
                        entry.getKey().getCatalog(),
                        entry.getKey().getSchema(),
                        entry.getKey().getName(),
                        entry.getValue()
                });
            }
        } catch (IOException ex) {
            MBI_DQRC.ERR_CANNOT_WRITE_FILE.log(ex, CSV_TABLEURLS);
        }
    }

    /**
     * Save the profiling informations for columns
     *
     * @param columnsData profiling informations for Columns to save
     */
    public void writeDataProfilingForColumns(Map<Column, ProfiledColumn> columnsData) {
        File dir = getDirectory(DIR_PROFILING);
        if (dir != null) {
            // Write Column.csv file
            MBI_DQRC.STS_FILE_WRITING.log(CSV_DATAPROFILINGFORCOLUMNS);
            try (SimpleCsvWriter csvWriter = new SimpleCsvWriter(new File(dir, CSV_DATAPROFILINGFORCOLUMNS), SimpleCsvOptions.EXCEL_US)) {
                // Indicator header names come from ProfiledColumn.KeyProfilingIndicator, and each
                // row below must supply its values in exactly this order, followed by the four
                // list columns.
                csvWriter.printLine(new String[]{
                        FIELD_TYPE, FIELD_SERVER, FIELD_CATALOG, FIELD_SCHEMA, FIELD_TABLE, FIELD_COLUMN, FIELD_CREATIONDATE,
                        ProfiledColumn.KeyProfilingIndicator.Count.getName(),
                        ProfiledColumn.KeyProfilingIndicator.Distinct.getName(),
                        ProfiledColumn.KeyProfilingIndicator.Duplicate.getName(),
                        ProfiledColumn.KeyProfilingIndicator.Valid.getName(),
                        ProfiledColumn.KeyProfilingIndicator.Null.getName(),
                        ProfiledColumn.KeyProfilingIndicator.Blank.getName(),
                        ProfiledColumn.KeyProfilingIndicator.Zero.getName(),
                        ProfiledColumn.KeyProfilingIndicator.Invalid.getName(),
                        ProfiledColumn.KeyProfilingIndicator.Min.getName(),
                        ProfiledColumn.KeyProfilingIndicator.Max.getName(),
                        ProfiledColumn.KeyProfilingIndicator.Mean.getName(),
                        ProfiledColumn.KeyProfilingIndicator.Variance.getName(),
                        ProfiledColumn.KeyProfilingIndicator.Median.getName(),
                        ProfiledColumn.KeyProfilingIndicator.LowerQuantile.getName(),
                        ProfiledColumn.KeyProfilingIndicator.UpperQuantile.getName(),
                        ProfiledColumn.KeyProfilingIndicator.AvgLength.getName(),
                        ProfiledColumn.KeyProfilingIndicator.MinLength.getName(),
                        ProfiledColumn.KeyProfilingIndicator.MaxLength.getName(),
                        FIELD_DATATYPEINVALIDVALUES, FIELD_DATATYPEFREQUENCY, FIELD_PATTERNFREQUENCY, FIELD_VALUEFREQUENCY
                });
                // The invalid value types are copied into a new array before writeStrings, which
                // rewrites the elements of the array it receives in place.
                for (Map.Entry<Column, ProfiledColumn> entry : columnsData.entrySet()) {
                    // The Count cell is filled from getCountAll through writeLong and so has no
                    // type prefix, whereas every other indicator is looked up by name and written
                    // with one, such as i:12 or d:3.5; an absent, NaN or infinite indicator leaves
                    // an empty cell.
                    csvWriter.printLine(new String[] {
                            (entry.getKey().getType() != null ? entry.getKey().getType().getName() : DataStoreType.JDBC.getName()),
                            entry.getKey().getServer(),
                            entry.getKey().getCatalog(),
                            entry.getKey().getSchema(),
                            entry.getKey().getTable(),
                            entry.getKey().getName(),
                            DqRulesUtil.writeDate(entry.getValue().getCreationTime()),
                            writeLong(entry.getValue().getCountAll()),
                            writeKeyProfilingIndicator(entry.getValue().getKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Distinct.getName())),
                            writeKeyProfilingIndicator(entry.getValue().getKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Duplicate.getName())),
                            writeKeyProfilingIndicator(entry.getValue().getKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Valid.getName())),
                            writeKeyProfilingIndicator(entry.getValue().getKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Null.getName())),
                            writeKeyProfilingIndicator(entry.getValue().getKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Blank.getName())),
                            writeKeyProfilingIndicator(entry.getValue().getKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Zero.getName())),
                            writeKeyProfilingIndicator(entry.getValue().getKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Invalid.getName())),
                            writeKeyProfilingIndicator(entry.getValue().getKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Min.getName())),
                            writeKeyProfilingIndicator(entry.getValue().getKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Max.getName())),
                            writeKeyProfilingIndicator(entry.getValue().getKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Mean.getName())),
                            writeKeyProfilingIndicator(entry.getValue().getKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Variance.getName())),
                            writeKeyProfilingIndicator(entry.getValue().getKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Median.getName())),
                            writeKeyProfilingIndicator(entry.getValue().getKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.LowerQuantile.getName())),
                            writeKeyProfilingIndicator(entry.getValue().getKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.UpperQuantile.getName())),
                            writeKeyProfilingIndicator(entry.getValue().getKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.AvgLength.getName())),
                            writeKeyProfilingIndicator(entry.getValue().getKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.MinLength.getName())),
                            writeKeyProfilingIndicator(entry.getValue().getKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.MaxLength.getName())),
                            writeStrings(entry.getValue().getInvalidValuesType().toArray(new String[entry.getValue().getInvalidValuesType().size()])),
                            writeFrequencyList(entry.getValue().getDataTypeFrequency()),
                            writeFrequencyList(entry.getValue().getPatternFrequency()),
                            writeFrequencyList(entry.getValue().getValueFrequency())
                    });
                }
            } catch (IOException ex) {
                MBI_DQRC.ERR_CANNOT_WRITE_FILE.log(ex, CSV_DATAPROFILINGFORCOLUMNS);
            }
        }
    }

    /**
     * Save the profiling informations for tables
     *
     * @param tablesData profiling informations for Tables to save
     */
    public void writeDataProfilingForTables(Map<Table, ProfiledTable> tablesData) {
        // Shares the Profiling folder with the file written by writeDataProfilingForColumns.
        File dir = getDirectory(DIR_PROFILING);
        if (dir != null) {
            // Write Table.csv file
            MBI_DQRC.STS_FILE_WRITING.log(CSV_DATAPROFILINGFORTABLES);
            try (SimpleCsvWriter csvWriter = new SimpleCsvWriter(new File(dir, CSV_DATAPROFILINGFORTABLES), SimpleCsvOptions.EXCEL_US)) {
                csvWriter.printLine(new String[]{
                        FIELD_TYPE, FIELD_SERVER, FIELD_CATALOG, FIELD_SCHEMA, FIELD_TABLE,
                        FIELD_CREATIONDATE, FIELD_DATAUPDATEDATE, FIELD_RECORDSALL, FIELD_RECORDSPROCESSED
                });
                for (Map.Entry<Table, ProfiledTable> entry : tablesData.entrySet()) {
                    // Creation and update times are converted with Date.from and then formatted; a
                    // missing time leaves the cell empty instead of reaching writeDate, and
                    // negative record counts also come out empty through writeLong.
                    csvWriter.printLine(new String[] {
                            (entry.getKey().getType() != null ? entry.getKey().getType().getName() : DataStoreType.JDBC.getName()),
                            entry.getKey().getServer(),
                            entry.getKey().getCatalog(),
                            entry.getKey().getSchema(),
                            entry.getKey().getName(),
                            (entry.getValue().getCreationTime() != null ? DqRulesUtil.writeDate(Date.from(entry.getValue().getCreationTime())) : ""),
                            (entry.getValue().getDataUpdateTime() != null ? DqRulesUtil.writeDate(Date.from(entry.getValue().getDataUpdateTime())) : ""),
                            writeLong(entry.getValue().getRecordsAll()),
                            writeLong(entry.getValue().getRecordsProcessed())
                    });
                }
            } catch (IOException ex) {
                MBI_DQRC.ERR_CANNOT_WRITE_FILE.log(ex, CSV_DATAPROFILINGFORTABLES);
            }
        }
    }

    /**
     * Save the Data Sampling
     *
     * @param dataSamplers Data Sampling to save
     */
    public void writeDataSampling(Map<Table, ? extends DataSampler> dataSamplers) {
        // If the Sampling folder cannot be created, neither the index file nor any sample file is
        // written.
        File dir = getDirectory(DIR_SAMPLING);
        if (dir != null) {
            // Write Data Sampling.csv file
            MBI_DQRC.STS_FILE_WRITING.log(CSV_DATASAMPLING);
            try (SimpleCsvWriter csvWriter = new SimpleCsvWriter(new File(dir, CSV_DATASAMPLING), SimpleCsvOptions.EXCEL_US)) {
                csvWriter.printLine(new String[]{
                        FIELD_TYPE, FIELD_SERVER, FIELD_CATALOG, FIELD_SCHEMA, FIELD_TABLE,
                        FIELD_CREATIONDATE, FIELD_TYPEFOLDER, FIELD_SERVERFOLDER, FIELD_CATALOGFOLDER, FIELD_SCHEMAFOLDER, FIELD_TABLEFILE
                });
                for (Map.Entry<Table, ? extends DataSampler> entry : dataSamplers.entrySet()) {
                    // Entries whose sampler is not a TabularDataSampler are skipped entirely, with
                    // no index row and no sample file.
                    if (entry.getValue() instanceof TabularDataSampler) {
                        DataStoreType dataStoreType = entry.getKey().getType() != null ? entry.getKey().getType() : DataStoreType.JDBC;
                        String folderName0 = removeIllegalCharacters(dataStoreType.getName());
                        String serverName = entry.getKey().getServer();
                        String folderName1 = "";
                        // File-based store types get no server folder; the empty name adds no
                        // level to the path built below.
                        if (!dataStoreType.isFile())
                            folderName1 = (serverName != null && !serverName.isEmpty()) ? removeIllegalCharacters(serverName) : CsvWriter.DIR_NO_NAME;
                        String catalogName = entry.getKey().getCatalog();
                        String folderName2 = "";
                        // Only catalog-based store types get a catalog folder level.
                        if (dataStoreType.isCatalogBased())
                            folderName2 = (catalogName != null && !catalogName.isEmpty()) ? removeIllegalCharacters(catalogName) : CsvWriter.DIR_NO_NAME;
                        String schemaName = entry.getKey().getSchema();
                        // The schema level is always present, with _No_name standing in for a
                        // missing or empty schema.
                        String folderName3 = (schemaName != null && !schemaName.isEmpty()) ? removeIllegalCharacters(schemaName) : CsvWriter.DIR_NO_NAME;
                        // Sanitized table name plus .csv; a name over 240 characters is cut and
                        // numbered, so two such tables sharing a 241-character prefix become
                        // prefix_1.csv and prefix_2.csv.
                        String fileName = removeIllegalCharacters(entry.getKey().getName()) + ".csv";
                        // Builds type/server/catalog/schema below the Sampling folder, e.g.
                        // type/srv/_No_name/sales for a catalog-based type with server srv, no
                        // catalog and schema sales; a failure here throws an IOException caught by
                        // the outer catch, which ends the loop for all remaining tables.
                        Path dataSamplingPath = Files.createDirectories(
                                Paths.get(dir.toString(), folderName0, folderName1, folderName2, folderName3)
                        );
                        // Writes the sample file before its index row; errors while writing it are
                        // logged inside the helper and do not stop the index row from being
                        // printed.
                        writeDataSampling(new File(dataSamplingPath.toFile(), fileName), entry.getValue());
                        // The index row keeps the unsanitized names next to the folder and file
                        // names actually used, so each sample file can be located from its table.
                        csvWriter.printLine(new String[] {
                                dataStoreType.getName(),
                                entry.getKey().getServer(),
                                entry.getKey().getCatalog(),
                                entry.getKey().getSchema(),
                                entry.getKey().getName(),
                                DqRulesUtil.writeDate(((TabularDataSampler) entry.getValue()).getCreationTime()),
                                folderName0,
                                folderName1,
                                folderName2,
                                folderName3,
                                fileName
                        });
                    }
                }
            } catch (IOException ex) {
                MBI_DQRC.ERR_CANNOT_WRITE_FILE.log(ex, CSV_DATASAMPLING);
            }
        }
    }

    /**
     * Writes one sampler's headers and records to csvFile; a non-tabular sampler or a null file
     * makes it return without logging anything.
     */
    private void writeDataSampling(File csvFile, DataSampler dataSampler) {
        if (dataSampler instanceof TabularDataSampler == false)
            return;
        if (csvFile == null)
            return;
        MBI_DQRC.STS_FILE_WRITING.log(csvFile.getName());
        try (SimpleCsvWriter csvWriter = new SimpleCsvWriter(csvFile, SimpleCsvOptions.EXCEL_US)) {
            String[] headers = ((TabularDataSampler) dataSampler).getHeaders();
            // Missing or empty headers are reported as a write error and the method returns before
            // any line is printed.
            if (headers == null || headers.length == 0) {
                MBI_DQRC.ERR_CANNOT_WRITE_FILE.log(csvFile.getName());
                return;
            }
            csvWriter.printLine(headers);
            // Records are printed until the first null line; any record after it is not written.
            for (String[] dataLine : ((TabularDataSampler) dataSampler).getRecords()) {
                if (dataLine == null)
                    break;
                csvWriter.printLine(dataLine);
            }
        } catch (IOException ex) {
            MBI_DQRC.ERR_CANNOT_WRITE_FILE.log(ex, csvFile.toString());
        }
    }

    // Map to hold 240 character filename prefixes to the number of occurrences.
    // If more than one using the 240 characters, then the list value is used to create a unique filename.
    private final Map<String, Integer> longFilenames = new HashMap<>();

    /**
     * Longest sanitized name kept as is; longer names are cut and given a numeric suffix.
     */
    private static final int FILENAME_MAX_LEN = 240;

    /**
     * Matches backslash, slash, colon, asterisk, question mark, double quote, less-than,
     * greater-than and pipe; each match is replaced by an underscore, so a/b:c becomes a_b_c.
     */
    private static final String FILENAME_INVALID_CHARS_PATTERN = "[\\\\\\/\\:\\*\\?\"\\<\\>\\|]"; // Include windows invalid file characters.
    private static final String FILENAME_INVALID_CHARS_REPLACEMENT = "_"; // Alternate character to replace invalid filename characters.

    /**
     * Returns an empty string for null or empty input. A long name is keyed by its first 241
     * characters in longFilenames, and each call with that prefix increments its counter, so even
     * the first long name gets _1, while names of 240 characters or fewer are never counted. The
     * counter lives in this instance, so numbering continues across calls and tables.
     */
    private String removeIllegalCharacters(String filename) {
        String keys;
        String file = "";
        if (filename == null || filename.isEmpty())
            return file;
        file = filename.replaceAll(FILENAME_INVALID_CHARS_PATTERN, FILENAME_INVALID_CHARS_REPLACEMENT);
        // Example: a 300-character name keeps characters 0 to 240 and gains _1, giving 243
        // characters before any .csv extension is added.
        if (file.length() > FILENAME_MAX_LEN) {
            keys = file.substring(0, FILENAME_MAX_LEN + 1); // NOTE: size 1 larger than max length for .CSV filename.
            int ndx = this.longFilenames.getOrDefault(keys, 0);
            this.longFilenames.put(keys, ++ndx);
            file = keys + FILENAME_INVALID_CHARS_REPLACEMENT + ndx;
        }
        return file;
    }

    /**
     * Folder name used in the sampling tree when a server, catalog or schema name is null or
     * empty.
     */
    public final static String DIR_NO_NAME = "_No_name";
    /**
     * Creates directoryPath/directory together with any missing parents and succeeds when it
     * already exists; on IOException it logs the error and returns null, which each caller treats
     * as a signal to skip its file.
     */
    private File getDirectory(String directory) {
        File dataSamplingDirectory = null;
        try {
            dataSamplingDirectory = Files.createDirectories(
                    Paths.get(directoryPath, directory)
            ).toFile();
        } catch (IOException ex) {
            MBI_DQRC.ERR_CANNOT_CREATE_DIR.log(ex, directory);
        }
        return dataSamplingDirectory;
    }

    /**
     * Write the Frequency List to string object
     *
     * @param frequencyList set of pairs (Object, Count)
     * @param <T> Object type
     * @return String value
     */
    static <T> String writeFrequencyList(List<FrequencyListItem<T>> frequencyList) {
        // Each item becomes key,count,ratio, with commas in the key escaped as \, and then
        // semicolons anywhere in the entry escaped as \;, and items are joined with ;. For example
        // keys x,y (count 3) and z (count 5) give x\,y,3,r1;z,5,r2, where r1 and r2 are the
        // formatted ratios. A null key is written as <NULL> and a negative count as an empty
        // field.
        List<String> frequencyListStrings = new ArrayList<>();
        if (frequencyList != null) {
            for (FrequencyListItem<T> kv : frequencyList) {
                String key = kv.getKey() != null ? String.valueOf(kv.getKey()).replace(",", "\\,") : VALUE_NULL;
                String count = writeLong(kv.getValue());
                String ratio = DqRulesUtil.writeFloat(kv.getRatio());
                frequencyListStrings.add(String.format("%s,%s,%s", key, count, ratio).replace(";", "\\;"));
            }
        }
        return StringUtil.join(frequencyListStrings, ";");
    }

    /**
     * Write the Key Profiling indicator object to string object
     *
     * @param statistic Key Profiling indicator object
     * @return String value
     */
    static String writeKeyProfilingIndicator(Object statistic) {
        // Prefixes the value with its type letter from getKeyProfilingIndicatorType and a colon,
        // escaping semicolons in the value; a Long 7 gives l:7 and the string a;b gives s:a\;b,
        // while a null, NaN or infinite value yields an empty string.
        String indicatorString = "";
        String type = getKeyProfilingIndicatorType(statistic);
        if (type != null)
            indicatorString = String.format("%s:%s", type, String.valueOf(statistic).replace(";", "\\;"));
        return indicatorString;
    }


    /**
     * Evaluate the class of statistic object
     *
     * @param statistic Key Profiling indicator object
     * @return String value
     */
    static String getKeyProfilingIndicatorType(Object statistic) {
        // Integer maps to i, Long to l, a finite Double to d and any other non-null object, Float
        // included, to s; null, NaN and infinite Doubles map to null so the caller writes nothing.
        if (statistic instanceof Integer)
            return "i";
        else if (statistic instanceof Long)
            return "l";
        else if (statistic instanceof Double) {
            if (((Double) statistic).isNaN() || ((Double) statistic).isInfinite()) {
                return null;
            } else
                return "d";
        } else if (statistic != null)
            return "s";
        else
            return null;
    }

    /**
     * Write the string array to string object
     *
     * @param array array of strings
     * @return String value
     */
    static String writeStrings(String[] array) {
        // Escapes semicolons in place, overwriting the caller's array elements, then joins with ;,
        // so {a;b, c} gives a\;b;c.
        for (int i = 0; i < array.length; i++)
            array[i] = array[i].replace(";", "\\;");
        return StringUtil.join(array, ";");
    }

    /**
     * Write the array of strings to string object
     *
     * @param path array of strings
     * @return String value
     */
    static String writePath(String[] path) {
        // Escapes each slash as \/ in place within the given array and joins the parts with /, so
        // {db, a/b} gives db/a\/b.
        for (int i = 0; i < path.length; i++)
            path[i] = path[i].replace("/", "\\/");
        return StringUtil.join(path, "/");
    }

    /**
     * Write the list of path (array of strings) to string object
     *
     * @param paths list of path: array of strings
     * @return String value
     */
    static String writePaths(List<String[]> paths) {
        // Each path is first joined by writePath, then its semicolons are escaped and the paths
        // are joined with ;, so path parts may contain both separators; {x;y} and {z} give x\;y;z.
        List<String> pathStrings = new LinkedList<>();
        for (String[] path : paths) {
            pathStrings.add(writePath(path).replace(";", "\\;"));
        }
        return StringUtil.join(pathStrings, ";");
    }

    /**
     * Write the Long value to string object
     *
     * @param value Long value
     * @return String value
     */
    static String writeLong(long value) {
        // Zero and positive values are written in decimal; a negative value such as -1 becomes an
        // empty string, which the writers above use for unknown counts.
        if (value >= 0)
            return String.valueOf(value);
        return "";
    }

}
