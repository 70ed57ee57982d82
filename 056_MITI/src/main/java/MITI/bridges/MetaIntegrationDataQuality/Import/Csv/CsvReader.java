/*
 * Turns a directory of CSV exports into data quality model objects. Folders, rules, rule
 * applications and their measures come from the Rules folder, table URLs from the root, column and
 * table profiling from the Profiling folder, and sample rows from the Sampling folder. Each public
 * read method opens one fixed file, lets a matching validate method map header names to the fld*
 * column indexes, then builds one object per data row, skipping rows that are too short or lack
 * required ids. Folders, rules and rule applications go into a shared id cache where later files
 * look up their parents, so readFolders, readRules, readRuleApplications and readRuleMeasures only
 * link objects when called in that order on the same instance. Because the fld* indexes are
 * instance fields rewritten for every file, one reader cannot read two files at once.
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
import MITI.data.quality.DataQualityDimension;
import MITI.dataquality.FrequencyListItem;
import MITI.dataquality.ProfiledColumn;
import MITI.dataquality.ProfiledColumn.KeyProfilingIndicator;
import MITI.dataquality.ProfiledColumnDataType;
import MITI.dataquality.ProfiledTable;
import MITI.dataquality.TabularDataSampler;
import MITI.messages.MIRMetaIntegrationDataQualityCsv.MBI_DQRC;
import MITI.util.StringUtil;
import MITI.util.csv.SimpleCsvOptions;
import MITI.util.csv.SimpleCsvReader;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Closing only clears the id cache; each read method opens and closes its own SimpleCsvReader, so
 * no file stays open between calls.
 */
public class CsvReader implements Closeable{

    /**
     * Root of the export: the Rules, Profiling and Sampling subfolders and the Table Url.csv file
     * are all resolved against it.
     */
    private String directoryPath;

    /**
     * Zero-based position of each known header in the file being read, or -1 when the header is
     * absent; set by the validate methods and read by the row loops, readColumn and readTable.
     */
    private int fldId;
    private int fldName;
    private int fldDescription;
    private int fldOperation;
    private int fldDimension;
    private int fldUrl;
    private int fldRuleId;
    private int fldThreshold;
    private int fldDate;
    private int fldRowsTotal;
    private int fldRowsFailed;
    private int fldScore;
    private int fldServer;
    private int fldCatalog;
    private int fldSchema;
    private int fldTable;
    private int fldCreationDate;
    private int fldCount;
    private int fldDistinct;
    private int fldDuplicate;
    private int fldValid;
    private int fldNull;
    private int fldBlank;
    private int fldZero;
    private int fldInvalid;
    private int fldMin;
    private int fldMax;
    private int fldMean;
    private int fldVariance;
    private int fldMedian;
    private int fldLowerQuantile;
    private int fldUpperQuantile;
    private int fldAvgLength;
    private int fldMinLength;
    private int fldMaxLength;
    private int fldDataTypeInvalidValues;
    private int fldDataTypeFrequency;
    private int fldPatternFrequency;
    private int fldValueFrequency;
    private int fldDataUpdateDate;
    private int fldRecordsAll;
    private int fldRecordsProcessed;
    private int fldType;
    private int fldParentFolderId;
    private int fldFolderId;
    private int fldColumn;
    private int fldRuleApplicationId;
    private int fldTypeFolder;
    private int fldServerFolder;
    private int fldCatalogFolder;
    private int fldSchemaFolder;
    private int fldTableFile;
    /**
     * Maps ids from Folder.csv, Rule.csv and Rule Application.csv to the objects built from them;
     * all three share one key space, so a repeated id replaces the earlier entry, and callers
     * check the type with instanceof before casting.
     */
    private Map<String, Object> cache = new HashMap<String, Object>();


    /**
     * No checks run here; reset only puts every column index at -1, and the directory is checked
     * by validate or by each read method when it looks for its file.
     */
    public CsvReader(String directoryPath){
        this.directoryPath = directoryPath;
        reset();
    }

    /**
     * Bad input falls into two kinds: a missing path, a path that is not a directory or a missing
     * Rules folder throws IllegalArgumentException, while a missing required CSV file is logged
     * and reported as false. Rule Application Column.csv, Table Url.csv and the Profiling and
     * Sampling folders are not checked here, and their read methods return empty results when the
     * files are absent.
     */
    boolean validate(){
        if(directoryPath == null || directoryPath.isEmpty()){
            throw new IllegalArgumentException("Parameter 'directoryPath' must not be empty.");
        }
        File directory = new File(directoryPath);
        if(!directory.isDirectory()){
            throw new IllegalArgumentException("Parameter 'directoryPath' must point to an existing directory.");
        }

        //exactly 'Rules' folder is required
        File rulesFolder = new File(directory, "Rules");
        if(!rulesFolder.isDirectory()){
            throw new IllegalArgumentException("Directory must contain a predefined 'Rules' folder.");
        }

        Set<String> rulesFiles = new HashSet<>();
        // Only names are collected here; whether each entry is a regular file is checked again by
        // the read methods before opening.
        for(File file : rulesFolder.listFiles()){
            rulesFiles.add(file.getName());
        }
        //exactly files 'Folder.csv','Rule.csv','Rule Application.csv','Rule Measure.csv' are required
        if(!rulesFiles.contains("Folder.csv") || !rulesFiles.contains("Rule.csv") || !rulesFiles.contains("Rule Application.csv") || !rulesFiles.contains("Rule Measure.csv")){
            // All four names are logged whichever one is absent, and the method returns without
            // throwing so the caller decides whether to stop.
            MBI_DQRC.ERR_DIRECTORY_INCOMPLETE.log("Folder.csv", "Rule.csv", "Rule Application.csv", "Rule Measure.csv");
            return false;
        }
        
        return true;
    }


    /**
     * Every row with a non-empty Id becomes a Folder in the result and in the cache. A parent that
     * appeared earlier in the file is linked at once; otherwise the link waits until all rows are
     * read, so a child may come before its parent. A parent id that never matches a Folder leaves
     * the folder without a parent and logs nothing. An absent Rules folder or file, or a bad
     * header, gives an empty list.
     */
    public List<Folder> readFolders() {
        List<Folder> result = new LinkedList<Folder>();

        //check if 'Rules' directory exits
        File rulesFolder = new File(directoryPath, "Rules");
        if(!rulesFolder.exists() || !rulesFolder.isDirectory()){
            return result;
        }

        //check if 'Folder.csv' exits
        File folderFile = new File(rulesFolder, "Folder.csv");
        if(!folderFile.exists() || !folderFile.isFile()){
            return result;
        }

        MBI_DQRC.STS_FILE_READING.log("Folder.csv");
        
        // The EXCEL_US options are used for every CSV read by this class, including the sample
        // files, so all of them share that dialect.
        try(SimpleCsvReader reader = new SimpleCsvReader(folderFile, SimpleCsvOptions.EXCEL_US)){

            // The first line is the header; validateFolder resets and remaps the indexes, and an
            // empty file gives a null header, which fails validation.
            if(!validateFolder(reader.getNextLine())){
                return result;
            }

            Map<Folder, String> parentIds = new HashMap<Folder, String>();

            // Rows with no more fields than minSize, such as blank or truncated lines, are skipped
            // without a warning.
            int minSize = DqRulesUtil.max(fldId, fldName, fldParentFolderId, fldDescription);
            List<String> fields;
            while((fields = reader.getNextLine()) != null){
                if(fields.size() <= minSize){
                    continue;
                }

                String id = fields.get(fldId);
                if (id == null || id.isEmpty()) {
                    MBI_DQRC.WRN_OBJECT_INVALID_FIELD.log(reader.getLineNumber(), "Id");
                    continue;
                }

                // The parent is left null here and filled in below or in the second pass.
                Folder folder = new Folder(id, fields.get(fldName), fields.get(fldDescription), null);
                // Caching before the parent lookup lets rows further down the file resolve this
                // folder immediately; a duplicate id keeps both folders in the result but only the
                // later one in the cache.
                cache.put(id, folder);
                result.add(folder);

                // A blank parent id marks a root folder, so the row is done.
                String parentId = fields.get(fldParentFolderId);
                if (parentId == null || parentId.isEmpty()) {
                    continue;
                }

                if (cache.get(parentId) instanceof Folder){
                    folder.setParentFolder((Folder) cache.get(parentId));
                } else {
                    // The parent is not cached yet, either because it comes later in the file or
                    // because it never appears; the second pass decides which.
                    parentIds.put(folder, fields.get(fldParentFolderId));
                }

            } //read next line

            // By now every folder row has been cached, so one lookup per deferred entry is enough
            // and the HashMap iteration order does not matter.
            for(Map.Entry<Folder, String> entry : parentIds.entrySet()){
                Folder folder = entry.getKey();
                String parentId = entry.getValue();
                if(parentId != null && !parentId.isEmpty() && cache.get(parentId) instanceof Folder){
                    folder.setParentFolder((Folder) cache.get(parentId));
                }
            }

        }catch(IOException e){
            // Read errors are only logged; the folders read before the failure are still returned.
            MBI_DQRC.ERR_CANNOT_READ_FILE.log(e, "Folder.csv");
        }        
        
        return result;
    }
    
    /**
     * Static, so it lives for the whole class across all readers and calls: each unknown dimension
     * name is warned about once, and later files with the same name stay quiet.
     */
    private static Set<String> corruptedDimensions = new HashSet<String>();

    /**
     * Keeps rows that have an Id, a Folder Id that resolves to a cached Folder, and a non-empty
     * Name; blank ids are warned about, while an unknown folder or an empty name drops the row
     * without a warning. Dimension names are looked up in DataQualityDimension, and an unknown
     * name becomes a null dimension. The result depends on readFolders having filled the cache
     * first.
     */
    public List<Rule> readRules(){
        List<Rule> result = new LinkedList<Rule>();

        //check if 'Rules' directory exits
        File rulesFolder = new File(directoryPath, "Rules");
        if(!rulesFolder.exists() || !rulesFolder.isDirectory()){
            return result;
        }


        //check if 'Rule.csv' exits
        File rulesFile = new File(rulesFolder, "Rule.csv");
        if(!rulesFile.exists() || !rulesFile.isFile()){
            return result;
        }

        MBI_DQRC.STS_FILE_READING.log("Rule.csv");

        try(SimpleCsvReader reader = new SimpleCsvReader(rulesFile, SimpleCsvOptions.EXCEL_US)){

            // The header fixes the column positions for the whole loop; an invalid header logs the
            // expected names and returns the empty list.
            if(!validateRule(reader.getNextLine())){
                return result;
            }

            int minSize = DqRulesUtil.max(fldId, fldName, fldFolderId, fldDescription, fldOperation, fldDimension, fldUrl);
            List<String> fields;
            while((fields = reader.getNextLine()) != null){
                if(fields.size() <= minSize){
                    continue;
                }

                String id = fields.get(fldId);
                String ruleName = fields.get(fldName);
                if (id == null || id.isEmpty()) {
                    MBI_DQRC.WRN_OBJECT_INVALID_FIELD.log(reader.getLineNumber(), "Id");
                    continue;
                }

                String folderId = fields.get(fldFolderId);
                if (folderId == null || folderId.isEmpty()) {
                    MBI_DQRC.WRN_OBJECT_INVALID_FIELD.log(reader.getLineNumber(), "Folder Id");
                    continue;
                }
                
                // A Folder Id that is absent from the cache or cached as another type silently
                // drops the row.
                Object folder = cache.get(folderId);
                if(folder instanceof Folder){
                    String description = fields.get(fldDescription);
                    String operation = fields.get(fldOperation);
                    String dimensionName = fields.get(fldDimension);
                    String url = fields.get(fldUrl);

                    DataQualityDimension dimension = null;
                    // An empty Dimension cell gives a null dimension without any warning.
                    if(dimensionName != null && ! dimensionName.isEmpty()){
                        dimension = DataQualityDimension.get(dimensionName);
                        // Set.add returns true only for a name not seen before, so the warning
                        // below fires once per distinct bad name.
                        if(dimension == null && corruptedDimensions.add(dimensionName)){
                            //corrupted value -> warning
                            
                            List<String> allowedDimensionValues = Arrays.asList(DataQualityDimension.values()).stream().filter((Dim) ->
                                    Dim.getId() > 0
                            ).map((Dim) -> Dim.getName()).collect(Collectors.toList());
                            
                            // Only dimensions with an id above 0 are listed as allowed values in
                            // the warning.
                            MBI_DQRC.WRN_CORRUPTED_DIMENSION_VALUE.log(dimensionName, StringUtil.join(allowedDimensionValues, ", "));
                        }
                    }

                    //name is required
                    if (ruleName == null || ruleName.isEmpty()) {
                        // An unnamed rule is dropped without a warning, after any dimension
                        // warning for its row has already been logged.
                        continue;
                    }

                    // Cached under its own id so readRuleApplications can find it through the Rule
                    // Id column.
                    Rule rule = new Rule(id, ruleName, description, operation, dimension, url, (Folder) folder);
                    result.add(rule);
                    cache.put(id, rule);

                }
            }

        }catch(IOException e){
            MBI_DQRC.ERR_CANNOT_READ_FILE.log(e, "Rule.csv");
        }

        return result;
    }


    /**
     * Builds one RuleApplication per row that has an Id and a Rule Id found in the cache as a
     * Rule; blank ids are warned about, and unknown rules are dropped silently. Each application
     * gets its own column first, followed by any extra columns listed for the same id in Rule
     * Application Column.csv. Requires readRules to have run on this instance.
     */
    public List<RuleApplication> readRuleApplications(){
        List<RuleApplication> result = new LinkedList<RuleApplication>();

        //check if 'Rules' directory exits
        File rulesFolder = new File(directoryPath, "Rules");
        if(!rulesFolder.exists() || !rulesFolder.isDirectory()){
            return result;
        }

        // This call must come before validateRuleApplication, because it reads another header and
        // resets every fld* index; if it ran later it would overwrite the positions this loop
        // relies on. It also runs when Rule Application.csv itself is absent.
        Map<String, List<Column>> additionalColumnMap = readRuleApplicationColumns();

        //check if 'Rule Application.csv' exits
        File rulesFile = new File(rulesFolder, "Rule Application.csv");
        if(!rulesFile.exists() || !rulesFile.isFile()){
            return result;
        }

        MBI_DQRC.STS_FILE_READING.log("Rule Application.csv");
        
        try(SimpleCsvReader reader = new SimpleCsvReader(rulesFile, SimpleCsvOptions.EXCEL_US)){

            // From here on the indexes belong to Rule Application.csv.
            if(!validateRuleApplication(reader.getNextLine())){
                return result;
            }

            int minSize = DqRulesUtil.max(fldId, fldRuleId, fldType, fldServer, fldCatalog, fldSchema, fldTable,
                    fldColumn, fldDescription, fldThreshold);
            List<String> fields;
            while((fields = reader.getNextLine()) != null){
                if(fields.size() <= minSize){
                    continue;
                }

                String id = fields.get(fldId);
                if (id == null || id.isEmpty()) {
                    MBI_DQRC.WRN_OBJECT_INVALID_FIELD.log(reader.getLineNumber(), "Id");
                    continue;
                }

                String ruleId = fields.get(fldRuleId);
                if (ruleId == null || ruleId.isEmpty()) {
                    MBI_DQRC.WRN_OBJECT_INVALID_FIELD.log(reader.getLineNumber(), "Rule Id");
                    continue;
                }

                // The Type, Server, Catalog, Schema, Table and Column cells describe the main
                // column; blank parts are warned about by readColumn but do not drop the row.
                Column column = readColumn(fields, reader.getLineNumber());

                // The main column comes first in the array, followed by the extra columns in the
                // order they appear in their own file.
                List<Column> additionalColumns = new ArrayList<Column>();
                additionalColumns.add(column);

                if (additionalColumnMap.get(id) != null) {
                    additionalColumns.addAll(additionalColumnMap.get(id));
                }

                String description = fields.get(fldDescription);

                // The Threshold cell is parsed into the thresholds array by
                // DqRulesUtil.readFloats.
                float[] thresholds = DqRulesUtil.readFloats(fields.get(fldThreshold));

                // A Rule Id that is absent from the cache or belongs to a non-Rule entry drops the
                // row without a warning.
                Object rule = cache.get(ruleId);

                if (rule instanceof Rule) {
                    RuleApplication ruleApplication = new RuleApplication(id, (Rule) rule, additionalColumns.toArray(new Column[additionalColumns.size()]), description, thresholds);
                    result.add(ruleApplication);
                    // Cached so readRuleMeasures can resolve measures through their Rule
                    // Application Id.
                    cache.put(id, ruleApplication);

                }
            }

        }catch(IOException e){
            MBI_DQRC.ERR_CANNOT_READ_FILE.log(e, "Rule Application.csv");
        }
        return result;
    }

    /**
     * Groups the extra columns by Rule Application Id, keeping file order within each group; rows
     * without that id are warned about and skipped. It does not check that the id exists in Rule
     * Application.csv, and it resets the shared column indexes while reading, which is why
     * readRuleApplications calls it before parsing its own header. An absent file gives an empty
     * map.
     */
    public Map<String, List<Column>> readRuleApplicationColumns(){
        Map<String, List<Column>> result = new HashMap<String, List<Column>>();

        //check if 'Rules' directory exits
        File rulesFolder = new File(directoryPath, "Rules");
        if(!rulesFolder.exists() || !rulesFolder.isDirectory()){
            return result;
        }


        //check if 'Rule Application Column.csv' exits
        File rulesFile = new File(rulesFolder, "Rule Application Column.csv");
        if(!rulesFile.exists() || !rulesFile.isFile()){
            return result;
        }

        MBI_DQRC.STS_FILE_READING.log("Rule Application Column.csv");
        
        try(SimpleCsvReader reader = new SimpleCsvReader(rulesFile, SimpleCsvOptions.EXCEL_US)){

            if(!validateRuleApplicationColumn(reader.getNextLine())){
                return result;
            }

            int minSize = DqRulesUtil.max(fldRuleApplicationId, fldType, fldServer, fldCatalog, fldSchema, fldTable,
                    fldColumn);
            List<String> fields;
            while((fields = reader.getNextLine()) != null){
                if(fields.size() <= minSize){
                    continue;
                }

                String ruleApplicationId = fields.get(fldRuleApplicationId);
                if (ruleApplicationId == null || ruleApplicationId.isEmpty()) {
                    MBI_DQRC.WRN_OBJECT_INVALID_FIELD.log(reader.getLineNumber(), "Rule Application Id");
                    continue;
                }

                // The first row for an id creates its list; later rows with the same id append to
                // it.
                List<Column> columns = result.get(ruleApplicationId);

                if (columns == null) {
                    columns = new ArrayList<Column>();
                    result.put(ruleApplicationId, columns);
                }

                Column column = readColumn(fields, reader.getLineNumber());
                columns.add(column);

            }

        }catch(IOException e){
            MBI_DQRC.ERR_CANNOT_READ_FILE.log(e, "Rule Application Column.csv");
        }
        return result;
    }

    /**
     * Keeps rows with an Id, a Rule Application Id that resolves to a cached RuleApplication, and
     * a Date that DqRulesUtil.readDate turns into a non-null value; other rows are dropped, with a
     * warning only for blank ids. A positive Score gives a score-based measure, otherwise the Rows
     * Total and Rows Failed counts are used. Requires readRuleApplications to have run on this
     * instance.
     */
    public List<RuleMeasure> readRuleMeasures(){
        List<RuleMeasure> result = new LinkedList<RuleMeasure>();

        //check if 'Rules' directory exits
        File rulesFolder = new File(directoryPath, "Rules");
        if(!rulesFolder.exists() || !rulesFolder.isDirectory()){
            return result;
        }

        //check if 'Rule Measure.csv' exits
        File rulesFile = new File(rulesFolder, "Rule Measure.csv");
        if(!rulesFile.exists() || !rulesFile.isFile()){
            return result;
        }

        MBI_DQRC.STS_FILE_READING.log("Rule Measure.csv");
        
        try(SimpleCsvReader reader = new SimpleCsvReader(rulesFile, SimpleCsvOptions.EXCEL_US)){

            if(!validateRuleMeasure(reader.getNextLine())){
                return result;
            }

            int minSize = DqRulesUtil.max(fldId, fldRuleApplicationId, fldDate, fldRowsTotal, fldRowsFailed, fldScore);
            List<String> fields;
            while((fields = reader.getNextLine()) != null){
                if(fields.size() <= minSize){
                    continue;
                }

                String id = fields.get(fldId);
                if (id == null || id.isEmpty()) {
                    MBI_DQRC.WRN_OBJECT_INVALID_FIELD.log(reader.getLineNumber(), "Id");
                    continue;
                }

                String ruleApplicationId = fields.get(fldRuleApplicationId);
                if (ruleApplicationId == null || ruleApplicationId.isEmpty()) {
                    MBI_DQRC.WRN_OBJECT_INVALID_FIELD.log(reader.getLineNumber(), "Rule Application Id");
                    continue;
                }

                // The counts and the score are parsed for every row, even when the measure ends up
                // score-based.
                Date timestamp = DqRulesUtil.readDate(fields.get(fldDate));
                long count = DqRulesUtil.readLong(fields.get(fldRowsTotal));
                long failedCount = DqRulesUtil.readLong(fields.get(fldRowsFailed));
                // Score is the only optional column of this file, so an absent header (index -1)
                // is taken as score 0 instead of reading fields.get(-1).
                float score = fldScore >= 0 ? DqRulesUtil.readFloat(fields.get(fldScore)) : 0;

                Object ruleApplication = cache.get(ruleApplicationId);

                if (ruleApplication instanceof RuleApplication && timestamp != null) {
                    // Example: Score 0.8 gives RuleMeasure(id, application, date, 0.8) and the row
                    // counts are ignored; Score 0 or a negative score falls through to the count
                    // form, for instance with 1000 total and 25 failed.
                    if(score > 0){
                        result.add(new RuleMeasure(id, (RuleApplication) ruleApplication, timestamp, score));
                    }else{
                        // Negative counts are warned about, but the measure is still created with
                        // them.
                        if(count < 0){
                            MBI_DQRC.WRN_VALUE_INVALID_ROWSTOTAL.log(fields.get(fldRowsTotal));
                        }
                        if(failedCount < 0){
                            MBI_DQRC.WRN_VALUE_INVALID_ROWSFAILED.log(fields.get(fldRowsFailed));
                        }
                        result.add(new RuleMeasure(id, (RuleApplication) ruleApplication, timestamp, count, failedCount));
                    }
                }
            }

        }catch(IOException e){
            MBI_DQRC.ERR_CANNOT_READ_FILE.log(e, "Rule Measure.csv");
        }
        return result;
    }

    /**
     * Reads Table Url.csv from the root directory, not from Rules, and maps each row's table to
     * its Url cell, keeping file order. No id cache is involved, so it can be called at any point.
     */
    public Map<Table, String> readTableUrls(){
        Map<Table, String> result = new LinkedHashMap<Table, String>();

        //check if 'Table Url.csv' exits
        File urlFile = new File(directoryPath, "Table Url.csv");
        if (!urlFile.exists() || !urlFile.isFile()) {
            return result;
        }

        MBI_DQRC.STS_FILE_READING.log("Table Url.csv");
        
        try (SimpleCsvReader reader = new SimpleCsvReader(urlFile, SimpleCsvOptions.EXCEL_US)) {

            // validateTableUrls accepts the headers in any order but needs all six names.
            if (!validateTableUrls(reader.getNextLine())) {
                return result;
            }

            int minSize = DqRulesUtil.max(fldType, fldServer, fldCatalog, fldSchema, fldTable, fldUrl);
            List<String> fields;
            while ((fields = reader.getNextLine()) != null) {
                if (fields.size() <= minSize) {
                    continue;
                }

                // Type, Server, Catalog, Schema and Table identify the table; blank parts only
                // cause warnings.
                Table table = readTable(fields, reader.getLineNumber());
                String url = fields.get(fldUrl);

                result.put(table, url);
            }

        } catch (IOException e) {
            MBI_DQRC.ERR_CANNOT_READ_FILE.log(e, "Table Url.csv");
        }

        return result;
    }

    /**
     * Each row of Profiling/Column.csv becomes a ProfiledColumn keyed by the column it describes.
     * The header must hold all 29 expected names, with the column name headed either Column or
     * Name; an invalid header or an absent file gives an empty map.
     */
    public Map<Column, ProfiledColumn> readDataProfilingForColumns(){
        Map<Column, ProfiledColumn> result = new HashMap<Column, ProfiledColumn>();

        //check if 'Profiling' directory exits
        File profilingFolder = new File(directoryPath, "Profiling");
        if(!profilingFolder.exists() || !profilingFolder.isDirectory()){
            return result;
        }

        //check if 'Column.csv' exits
        File columnFile = new File(profilingFolder, "Column.csv");
        if(!columnFile.exists() || !columnFile.isFile()){
            return result;
        }

        MBI_DQRC.STS_FILE_READING.log("Column.csv");
        
        try(SimpleCsvReader reader = new SimpleCsvReader(columnFile, SimpleCsvOptions.EXCEL_US)){

            if(!validateProfiledColumns(reader.getNextLine())){
                return result;
            }

            // fldColumn is always -1 here, because validateProfiledColumns stores the Column or
            // Name header in fldName; readColumn then takes the column name from fldName.
            int minSize = DqRulesUtil.max(fldType, fldServer, fldCatalog, fldSchema, fldTable, fldColumn, fldCreationDate,
                    fldCount, fldDistinct, fldDuplicate, fldValid, fldNull, fldBlank, fldZero, fldInvalid, fldMin,
                    fldMax, fldMean, fldVariance, fldMedian, fldLowerQuantile, fldUpperQuantile, fldAvgLength,
                    fldMinLength, fldMaxLength, fldDataTypeInvalidValues, fldDataTypeFrequency, fldPatternFrequency, fldValueFrequency);
            List<String> fields;
            while((fields = reader.getNextLine()) != null){
                if(fields.size() <= minSize){
                    continue;
                }

                //read column
                Column column = readColumn(fields, reader.getLineNumber());

                // The data type frequency list and the creation date are constructor arguments;
                // all other statistics are set afterwards.
                ProfiledColumn profiledColumn = new ProfiledColumn(readDataTypeList(fields.get(fldDataTypeFrequency)), DqRulesUtil.readDate(fields.get(fldCreationDate)));

                //initialize common fields
                profiledColumn.setCountAll(DqRulesUtil.readLong(fields.get(fldCount)));
                // Data Type Invalid Values is a semicolon list with backslash escapes; putting it
                // in a HashSet drops duplicates and any order.
                profiledColumn.setInvalidValuesType(new HashSet<String>(Arrays.asList(DqRulesUtil.split(fields.get(fldDataTypeInvalidValues), ";", "\\"))));
                // Pattern and value frequencies use the lenient value,count,percent format parsed
                // by readStringList.
                profiledColumn.setPatternFrequency(readStringList(fields.get(fldPatternFrequency)));
                profiledColumn.setValueFrequency(readStringList(fields.get(fldValueFrequency)));

                // Each statistic cell carries its own type prefix, decoded by
                // addKeyProfilingIndicatorValue, and blank or unprefixed cells leave that
                // indicator unset; Count above is instead read as a plain long.
                addKeyProfilingIndicatorValue(profiledColumn, KeyProfilingIndicator.Distinct.getName(), fields.get(fldDistinct));
                addKeyProfilingIndicatorValue(profiledColumn, KeyProfilingIndicator.Duplicate.getName(), fields.get(fldDuplicate));
                addKeyProfilingIndicatorValue(profiledColumn, KeyProfilingIndicator.Valid.getName(), fields.get(fldValid));
                addKeyProfilingIndicatorValue(profiledColumn, KeyProfilingIndicator.Null.getName(), fields.get(fldNull));
                addKeyProfilingIndicatorValue(profiledColumn, KeyProfilingIndicator.Blank.getName(), fields.get(fldBlank));
                addKeyProfilingIndicatorValue(profiledColumn, KeyProfilingIndicator.Zero.getName(), fields.get(fldZero));
                addKeyProfilingIndicatorValue(profiledColumn, KeyProfilingIndicator.Invalid.getName(), fields.get(fldInvalid));

                addKeyProfilingIndicatorValue(profiledColumn, KeyProfilingIndicator.Min.getName(), fields.get(fldMin));
                addKeyProfilingIndicatorValue(profiledColumn, KeyProfilingIndicator.Max.getName(), fields.get(fldMax));
                addKeyProfilingIndicatorValue(profiledColumn, KeyProfilingIndicator.Mean.getName(), fields.get(fldMean));
                addKeyProfilingIndicatorValue(profiledColumn, KeyProfilingIndicator.Variance.getName(), fields.get(fldVariance));
                addKeyProfilingIndicatorValue(profiledColumn, KeyProfilingIndicator.Median.getName(), fields.get(fldMedian));
                addKeyProfilingIndicatorValue(profiledColumn, KeyProfilingIndicator.LowerQuantile.getName(), fields.get(fldLowerQuantile));
                addKeyProfilingIndicatorValue(profiledColumn, KeyProfilingIndicator.UpperQuantile.getName(), fields.get(fldUpperQuantile));

                addKeyProfilingIndicatorValue(profiledColumn, KeyProfilingIndicator.AvgLength.getName(), fields.get(fldAvgLength));
                addKeyProfilingIndicatorValue(profiledColumn, KeyProfilingIndicator.MinLength.getName(), fields.get(fldMinLength));
                addKeyProfilingIndicatorValue(profiledColumn, KeyProfilingIndicator.MaxLength.getName(), fields.get(fldMaxLength));

                // A later row whose Column key equals an earlier one replaces the earlier profile
                // in the map.
                result.put(column, profiledColumn);
            }

        }catch(IOException e){
            MBI_DQRC.ERR_CANNOT_READ_FILE.log(e, "Column.csv");
        }

        return result;
    }
    
    /**
     * Each row of Profiling/Table.csv becomes a ProfiledTable keyed by its table, in file order;
     * an invalid header or an absent file gives an empty map.
     */
    public Map<Table, ProfiledTable> readDataProfilingForTables(){
        Map<Table, ProfiledTable> result = new LinkedHashMap<Table, ProfiledTable>();

        //check if 'Profiling' directory exits
        File profilingFolder = new File(directoryPath, "Profiling");
        if(!profilingFolder.exists() || !profilingFolder.isDirectory()){
            return result;
        }

        //check if 'Table.csv' exits
        File tableFile = new File(profilingFolder, "Table.csv");
        if(!tableFile.exists() || !tableFile.isFile()){
            return result;
        }

        MBI_DQRC.STS_FILE_READING.log("Table.csv");
        
        try(SimpleCsvReader reader = new SimpleCsvReader(tableFile, SimpleCsvOptions.EXCEL_US)){

            if(!validateProfiledTables(reader.getNextLine())){
                return result;
            }

            int minSize = DqRulesUtil.max(fldType, fldServer, fldCatalog, fldSchema, fldTable, fldCreationDate, 
                    fldDataUpdateDate, fldRecordsAll, fldRecordsProcessed);
            List<String> fields;
            while((fields = reader.getNextLine()) != null){
                if(fields.size() <= minSize){
                    continue;
                }

                //read table
                Table table = readTable(fields, reader.getLineNumber());

                // Blank date cells skip readDate entirely and become null, which then passes a
                // null Instant to ProfiledTable below.
                Date creationDate = !fields.get(fldCreationDate).isEmpty() ? DqRulesUtil.readDate(fields.get(fldCreationDate)) : null;
                Date lastProfiledDate = !fields.get(fldDataUpdateDate).isEmpty() ? DqRulesUtil.readDate(fields.get(fldDataUpdateDate)) : null;
                // Records All and Records Processed are parsed with DqRulesUtil.readLong.
                long recordsAll = DqRulesUtil.readLong(fields.get(fldRecordsAll));
                long recordsProccessed = DqRulesUtil.readLong(fields.get(fldRecordsProcessed));

                // The constructor takes the processed count before the total, the reverse of the
                // order read above; keep that order when changing either.
                result.put(table, new ProfiledTable(creationDate != null ? creationDate.toInstant() : null, lastProfiledDate != null ? lastProfiledDate.toInstant() : null, recordsProccessed, recordsAll));
            }

        }catch(IOException e){
            MBI_DQRC.ERR_CANNOT_READ_FILE.log(e, "Table.csv");
        }

        return result;
    }
    
    /**
     * Reads the Sampling/Data Sampling.csv index, whose rows point each table at a separate CSV
     * holding its sample rows, and returns one sampler per table whose sample file could be read.
     * Tables without a usable path or file are left out of the map, which keeps file order.
     */
    public Map<Table, DataSampler> readDataSampling(){
        Map<Table, DataSampler> result = new LinkedHashMap<Table, DataSampler>();

        //check if 'Sampling' directory exits
        File samplingsFolder = new File(directoryPath, "Sampling");
        if(!samplingsFolder.exists() || !samplingsFolder.isDirectory()){
            return result;
        }

        //check if 'Data Sampling.csv' exits
        File dataSamplingFile = new File(samplingsFolder, "Data Sampling.csv");
        if(!dataSamplingFile.exists() || !dataSamplingFile.isFile()){
            return result;
        }

        MBI_DQRC.STS_FILE_READING.log("Data Sampling.csv");
        
        try(SimpleCsvReader reader = new SimpleCsvReader(dataSamplingFile, SimpleCsvOptions.EXCEL_US)){

            if(!validateTableDataSampling(reader.getNextLine())){
                return result;
            }

            int minSize = DqRulesUtil.max(fldType, fldServer, fldCatalog, fldSchema, fldTable, fldCreationDate, 
                    fldTypeFolder, fldServerFolder, fldCatalogFolder, fldSchemaFolder, fldTableFile);
            List<String> fields;
            while((fields = reader.getNextLine()) != null){
                if(fields.size() <= minSize){
                    continue;
                }

                //read table
                Table table = readTable(fields, reader.getLineNumber());
                
                //read data sampling
                String typeFolder = fields.get(fldTypeFolder);
                // Server Folder and Catalog Folder may be blank; null becomes an empty string so
                // Paths.get can still join them, and an empty segment adds no level to the path.
                String serverFolder = fields.get(fldServerFolder) != null ?  fields.get(fldServerFolder) : "";
                String catalogFolder = fields.get(fldCatalogFolder) != null ? fields.get(fldCatalogFolder): "";
                String schemaFolder = fields.get(fldSchemaFolder);
                String tableFile = fields.get(fldTableFile);
                DataSampler samples = null;
                // Type Folder, Schema Folder and Table File must all be non-empty, otherwise no
                // sample is read for the row.
                if( typeFolder != null &&  !typeFolder.isEmpty() && schemaFolder != null && !schemaFolder.isEmpty() && tableFile != null && !tableFile.isEmpty()){
                    // Example: Type Folder t, blank server and catalog folders, Schema Folder s
                    // and Table File x.csv resolve to Sampling/t/s/x.csv under the root directory.
                    samples = readDataSampling(Paths.get(samplingsFolder.toString(), typeFolder, serverFolder, catalogFolder, schemaFolder, tableFile).toFile(), DqRulesUtil.readDate(fields.get(fldCreationDate)));
                }
                // A row whose sample file is absent or could not be read yields null and is not
                // put in the map.
                if(samples != null){
                    result.put(table, samples);
                }
            }

        }catch(IOException e){
            MBI_DQRC.ERR_CANNOT_READ_FILE.log(e, "Data Sampling.csv");
        }

        return result;
    }

    /**
     * Loads one sample CSV: the first line becomes the header and every later line a record, all
     * held in memory so the sampler can be sized to the row count before the records are added.
     */
    private DataSampler readDataSampling(File dataSamplingFile, Date creationDate) {
        TabularDataSampler sampler = null;
        // A path that is not an existing file returns null without any warning.
        if (dataSamplingFile != null && dataSamplingFile.exists() && dataSamplingFile.isFile()) {
            MBI_DQRC.STS_FILE_READING.log(dataSamplingFile);
            
            try (SimpleCsvReader reader = new SimpleCsvReader(dataSamplingFile, SimpleCsvOptions.EXCEL_US)) {
                List<String> fields;

                String[] header = null;
                List<String[]> rows = new ArrayList<String[]>();
                // An empty file leaves the header null and no rows, and still produces a sampler
                // with zero records.
                if ((fields = reader.getNextLine()) != null) {
                    header = fields.toArray(new String[fields.size()]);

                    while ((fields = reader.getNextLine()) != null) {
                        rows.add(fields.toArray(new String[fields.size()]));
                    }
                }

                // Without a creation date from the index row, the sample is stamped with the
                // current time.
                if(creationDate == null){
                    creationDate = new Date();
                }

                sampler = new TabularDataSampler(rows.size(), creationDate, header);

                for(String[] row : rows){
                    sampler.addRecord(row);
                }

            } catch (IOException e) {
                // The error is logged under the index file name; a failure while reading lines
                // leaves sampler null, so the table is left out of the result.
                MBI_DQRC.ERR_CANNOT_READ_FILE.log(e, "Data Sampling.csv");
            }

        }

        return sampler;
    }


    /**
     * Cells hold a type prefix, a colon and the value: i gives an Integer, l a Long, d a Double
     * and s a String, so "i:42" stores 42 and "s:a:b" stores "a:b" because only the first colon
     * splits. Empty cells, cells without a colon or starting with one, and unknown prefixes are
     * ignored.
     */
    public void addKeyProfilingIndicatorValue(ProfiledColumn profiledColumn, String indicator, String value){
        if(value == null || value.isEmpty()){
            return;
        }

        int index = value.indexOf(":");
        // An index of 0 means an empty prefix and -1 means no colon; both leave the indicator
        // unset.
        if(index <= 0 || index >= value.length()){
            return;
        }
        String type = value.substring(0, index);
        String realValue = value.substring(index + 1);
        // A number that does not parse makes valueOf throw NumberFormatException, which the
        // caller's IOException handler does not catch; "i:" with nothing after the colon is one
        // such case.
        if("i".equals(type)){
            profiledColumn.addKeyProfilingIndicator(indicator, Integer.valueOf(realValue));
        } else if("l".equals(type)){
            profiledColumn.addKeyProfilingIndicator(indicator, Long.valueOf(realValue));
        } else if("d".equals(type)){
            // NaN and infinite doubles, such as "d:NaN", are parsed and then dropped, so they
            // never reach the profile.
            Double dVal = Double.valueOf(realValue);
            if(!dVal.isNaN() && !dVal.isInfinite()){
                profiledColumn.addKeyProfilingIndicator(indicator, Double.valueOf(realValue));
            }
        } else if("s".equals(type)){
            profiledColumn.addKeyProfilingIndicator(indicator, String.valueOf(realValue));
        }
    }

    /**
     * Parses entries of the form type,count,percent separated by semicolons, with backslash as the
     * escape; entries with fewer than three comma parts are skipped. Example: "A,12,40;B" yields
     * one item, the type looked up from A with count 12 and percent 40, while B is dropped. Null
     * input gives an empty list.
     */
    public List<FrequencyListItem<ProfiledColumnDataType>> readDataTypeList(String dataTypes){
        List<FrequencyListItem<ProfiledColumnDataType>> result = new LinkedList<FrequencyListItem<ProfiledColumnDataType>>();
        if(dataTypes != null){
            //split with handling escape character
            String[] tokens = DqRulesUtil.split(dataTypes, ";", "\\");
            // Each semicolon entry is split again on commas; any escaped semicolon still left in
            // the entry is turned back into a plain one first.
            for(String dt : tokens){
                //split with handling escape character
                String[] fields = DqRulesUtil.split(dt.replace("\\;", ";"), ",", "\\");
                if(fields.length > 2){
                    // The type name is looked up with ProfiledColumnDataType.get; count and
                    // percent go through the DqRulesUtil parsers.
                    ProfiledColumnDataType type = ProfiledColumnDataType.get(fields[0]);
                    long count = DqRulesUtil.readLong(fields[1]);
                    float percent = DqRulesUtil.readFloat(fields[2]);
                    result.add(new FrequencyListItem<ProfiledColumnDataType>(type, count, percent));
                }
            }
        }

        return result;
    }

    /**
     * Same entry format as readDataTypeList, but every entry is kept: a missing count or percent
     * becomes 0 and a missing value an empty string. Example: "x,5,50;y" yields (x, 5, 50) and (y,
     * 0, 0). Null input gives an empty list.
     */
    public List<FrequencyListItem<String>> readStringList(String line){
        List<FrequencyListItem<String>> result = new LinkedList<FrequencyListItem<String>>();
        if(line != null){
            //split with handling escape character
            String[] tokens = DqRulesUtil.split(line, ";", "\\");
            for(String dt : tokens){
                //split with handling escape character
                String[] fields = DqRulesUtil.split(dt.replace("\\;", ";"), ",", "\\");
                // Any escaped comma still left in the value is unescaped, so values may contain
                // commas.
                String value = fields.length > 0 ? fields[0].replace("\\,", ",") : "";
                long count = fields.length > 1 ? DqRulesUtil.readLong(fields[1]) : 0;
                float percent = fields.length > 2 ? DqRulesUtil.readFloat(fields[2]) : 0;
                
                result.add(new FrequencyListItem<String>(value, count, percent));
            }
        }

        return result;
    }

    // ---------------------------------------------------------------------
    // VALIDATION METHODS
    // ---------------------------------------------------------------------

    private boolean validateFolder(List<String> header){
        // Every validate method starts with reset so positions from the previously read file
        // cannot leak into this one; names are matched exactly, and a repeated header name keeps
        // its last position.
        reset();
        // A null header, or one with three or fewer entries, leaves all indexes at -1, so
        // validation fails.
        if(header != null && header.size()> 2){
            int pos = 0;
            for(String fld : header){
                if("Id".equals(fld)){
                    fldId = pos;
                }else if("Name".equals(fld)){
                    fldName = pos;
                }else if("Parent Folder Id".equals(fld)){
                    fldParentFolderId = pos;
                }else if("Description".equals(fld)){
                    fldDescription = pos;
                }

                pos++;
            }
        }

        // Description is optional here; only Id, Name and Parent Folder Id are required.
        boolean valid = fldId >= 0 && fldName >= 0 && fldParentFolderId >= 0;

        if (!valid) {
            String message = getRequiredFieldsMessage(
                    "Id",
                    "Name",
                    "Parent Path");

            MBI_DQRC.ERR_CORRUPTED_FILE.log("Folder.csv", message);
        }

        return valid;
    }

    /**
     * Needs more than five header entries and the names Id, Name, Folder Id, Operation, Dimension
     * and Url; Description may be absent.
     */
    private boolean validateRule(List<String> header){
        reset();
        if(header != null && header.size()> 5){
            int pos = 0;
            for(String fld : header){
                if("Id".equals(fld)){
                    fldId = pos;
                }else if("Name".equals(fld)){
                    fldName = pos;
                }else if("Folder Id".equals(fld)){
                    fldFolderId = pos;
                }else if("Description".equals(fld)){
                    fldDescription = pos;
                }else if("Operation".equals(fld)){
                    fldOperation = pos;
                }else if("Dimension".equals(fld)){
                    fldDimension = pos;
                }else if("Url".equals(fld)){
                    fldUrl = pos;
                }

                pos++;
            }
        }

        boolean valid = fldId >= 0 && fldName >= 0 && fldFolderId >= 0 && fldOperation >= 0 && fldDimension >= 0 && fldUrl >= 0;

        if (!valid) {
            String message = getRequiredFieldsMessage(
                    "Id",
                    "Name",
                    "Folder Id",
                    "Operation",
                    "Dimension",
                    "Url");

            MBI_DQRC.ERR_CORRUPTED_FILE.log("Rule.csv", message);
        }

        return valid;
    }

    /**
     * Needs more than eight header entries; every listed name is required except Description.
     */
    private boolean validateRuleApplication(List<String> header){
        reset();
        if(header != null && header.size()> 8){
            int pos = 0;
            for(String fld : header){
                if("Id".equals(fld)){
                    fldId = pos;
                }else if("Rule Id".equals(fld)){
                    fldRuleId = pos;
                }else if("Type".equals(fld)){
                    fldType = pos;
                }else if("Server".equals(fld)){
                    fldServer = pos;
                }else if("Catalog".equals(fld)){
                    fldCatalog = pos;
                }else if("Schema".equals(fld)){
                    fldSchema = pos;
                }else if("Table".equals(fld)){
                    fldTable = pos;
                }else if("Column".equals(fld)){
                    fldColumn = pos;
                }else if("Description".equals(fld)){
                    fldDescription = pos;
                }else if("Threshold".equals(fld)){
                    fldThreshold = pos;
                }

                pos++;
            }
        }

        boolean valid = fldId >= 0 && fldRuleId >= 0 && fldType >= 0 && fldServer >= 0 && fldCatalog >= 0 && fldSchema >= 0 && fldTable >= 0 && fldColumn >= 0 && fldThreshold >= 0;

        if (!valid) {
            String message = getRequiredFieldsMessage(
                    "Id",
                    "Rule Id",
                    "Threshold",
                    "Type",
                    "Server",
                    "Catalog",
                    "Schema",
                    "Table",
                    "Column");

            MBI_DQRC.ERR_CORRUPTED_FILE.log("Rule Application.csv", message);
        }

        return valid;
    }

    /**
     * Maps the header of Rule Application Column.csv; all seven names are required, and the file
     * has no Id column of its own.
     */
    private boolean validateRuleApplicationColumn(List<String> header){
        reset();
        if(header != null && header.size()> 6){
            int pos = 0;
            for(String fld : header){
                if("Rule Application Id".equals(fld)){
                    fldRuleApplicationId = pos;
                }else if("Type".equals(fld)){
                    fldType = pos;
                }else if("Server".equals(fld)){
                    fldServer = pos;
                }else if("Catalog".equals(fld)){
                    fldCatalog = pos;
                }else if("Schema".equals(fld)){
                    fldSchema = pos;
                }else if("Table".equals(fld)){
                    fldTable = pos;
                }else if("Column".equals(fld)){
                    fldColumn = pos;
                }

                pos++;
            }
        }

        boolean valid = fldRuleApplicationId >= 0 && fldType >= 0 && fldServer >= 0 && fldCatalog >= 0 && fldSchema >= 0 && fldTable >= 0 && fldColumn >= 0;

        if (!valid) {
            String message = getRequiredFieldsMessage(
                    "Rule Application Id",
                    "Type",
                    "Server",
                    "Catalog",
                    "Schema",
                    "Table",
                    "Column");

            MBI_DQRC.ERR_CORRUPTED_FILE.log("Rule Application Column.csv", message);
        }

        return valid;
    }

    /**
     * Needs more than four header entries; Score is optional and stays at -1 when absent, a case
     * readRuleMeasures handles.
     */
    private boolean validateRuleMeasure(List<String> header){
        reset();
        if(header != null && header.size()> 4){
            int pos = 0;
            for(String fld : header){
                if("Id".equals(fld)){
                    fldId = pos;
                }else if("Rule Application Id".equals(fld)){
                    fldRuleApplicationId = pos;
                }else if("Date".equals(fld)){
                    fldDate = pos;
                }else if("Rows Total".equals(fld)){
                    fldRowsTotal = pos;
                }else if("Rows Failed".equals(fld)){
                    fldRowsFailed = pos;
                }else if("Score".equals(fld)){
                    fldScore = pos;
                }

                pos++;
            }
        }

        boolean valid = fldId >= 0 && fldRuleApplicationId >= 0 && fldDate >= 0 && fldRowsTotal >= 0 && fldRowsFailed >= 0;

        if (!valid) {
            String message = getRequiredFieldsMessage(
                    "Id",
                    "Rule Application Id",
                    "Date",
                    "Rows Total",
                    "Rows Failed");

            MBI_DQRC.ERR_CORRUPTED_FILE.log("Rule Measure.csv", message);
        }

        return valid;
    }

    /**
     * Needs the six names Type, Server, Catalog, Schema, Table and Url in a header of more than
     * five entries.
     */
    private boolean validateTableUrls(List<String> header){
        reset();
        if(header != null && header.size()> 5){
            int pos = 0;
            for(String fld : header){
                // Type and Server use separate if statements while the rest form an else-if chain;
                // since the names differ, each header entry still sets at most one index.
                if("Type".equals(fld)){
                    fldType = pos;
                }
                if("Server".equals(fld)){
                    fldServer = pos;
                }
                if("Catalog".equals(fld)){
                    fldCatalog = pos;
                } else if("Schema".equals(fld)){
                    fldSchema = pos;
                }else if("Table".equals(fld)){
                    fldTable = pos;
                }else if("Url".equals(fld)){
                    fldUrl = pos;
                }

                pos++;
            }
        }

        boolean valid = fldType >= 0 && fldServer >= 0 && fldCatalog >= 0 && fldSchema >= 0 && fldTable >= 0 && fldUrl >= 0;

        if (!valid) {
            String message = getRequiredFieldsMessage("Type", "Server", "Catalog", "Schema", "Table", "Url");

            MBI_DQRC.ERR_CORRUPTED_FILE.log("Table Url.csv", message);
        }

        return valid;
    }

    /**
     * Needs all nine listed names in a header of more than four entries.
     */
    private boolean validateProfiledTables(List<String> header){
        reset();
        if(header != null && header.size()> 4){
            int pos = 0;
            for(String fld : header){
                if("Type".equals(fld)){
                    fldType = pos;
                }
                if("Server".equals(fld)){
                    fldServer = pos;
                }
                if("Catalog".equals(fld)){
                    fldCatalog = pos;
                } else if("Schema".equals(fld)){
                    fldSchema = pos;
                }else if("Table".equals(fld)){
                    fldTable = pos;
                }else if("Creation Date".equals(fld)){
                    fldCreationDate = pos;
                } else if("Data Update Date".equals(fld)){
                    fldDataUpdateDate = pos;
                } else if("Records All".equals(fld)){
                    fldRecordsAll = pos;
                } else if("Records Processed".equals(fld)){
                    fldRecordsProcessed = pos;
                }

                pos++;
            }
        }

        boolean valid = fldType >= 0 && fldServer >= 0 && fldCatalog >= 0 && fldSchema >= 0 && fldTable >= 0 && fldCreationDate >= 0 && fldDataUpdateDate >= 0 && fldRecordsAll >= 0 && fldRecordsProcessed >= 0;

        if (!valid) {
            String message = getRequiredFieldsMessage("Type", "Server", "Catalog", "Schema", "Table", "Creation Date",
                    "Data Update Date", "Records All", "Records Processed");

            MBI_DQRC.ERR_CORRUPTED_FILE.log("Table.csv", message);
        }

        return valid;
    }

    /**
     * Needs more than 26 header entries and all 29 listed names, with either Column or Name for
     * the column name.
     */
    private boolean validateProfiledColumns(List<String> header){
        reset();
        if(header != null && header.size()> 26){
            int pos = 0;
            for(String fld : header){
                if("Type".equals(fld)){
                    fldType = pos;
                }else if("Server".equals(fld)){
                    fldServer = pos;
                }else if("Catalog".equals(fld)){
                    fldCatalog = pos;
                } else if("Schema".equals(fld)){
                    fldSchema = pos;
                }else if("Table".equals(fld)){
                    fldTable = pos;
                }else if("Column".equals(fld) || "Name".equals(fld)){
                    // Both Column and Name map to fldName, and fldColumn is never set; the second
                    // chain is separate, so the statistics names are checked for every entry as
                    // well.
                    fldName = pos;
                }

                if("Creation Date".equals(fld)){
                    fldCreationDate = pos;
                } else if(KeyProfilingIndicator.Count.getName().equals(fld)){
                    fldCount = pos;
                } else if(KeyProfilingIndicator.Distinct.getName().equals(fld)){
                    fldDistinct = pos;
                } else if(KeyProfilingIndicator.Duplicate.getName().equals(fld)){
                    fldDuplicate = pos;
                } else if(KeyProfilingIndicator.Valid.getName().equals(fld)){
                    fldValid = pos;
                } else if(KeyProfilingIndicator.Null.getName().equals(fld)){
                    fldNull = pos;
                } else if(KeyProfilingIndicator.Blank.getName().equals(fld)){
                    fldBlank = pos;
                } else if(KeyProfilingIndicator.Zero.getName().equals(fld)){
                    fldZero = pos;
                } else if(KeyProfilingIndicator.Invalid.getName().equals(fld)){
                    fldInvalid = pos;
                } else if(KeyProfilingIndicator.Min.getName().equals(fld)){
                    fldMin = pos;
                } else if(KeyProfilingIndicator.Max.getName().equals(fld)){
                    fldMax = pos;
                } else if(KeyProfilingIndicator.Mean.getName().equals(fld)){
                    fldMean = pos;
                } else if(KeyProfilingIndicator.Variance.getName().equals(fld)){
                    fldVariance = pos;
                } else if(KeyProfilingIndicator.Median.getName().equals(fld)){
                    fldMedian = pos;
                } else if(KeyProfilingIndicator.LowerQuantile.getName().equals(fld)){
                    fldLowerQuantile = pos;
                } else if(KeyProfilingIndicator.UpperQuantile.getName().equals(fld)){
                    fldUpperQuantile = pos;
                } else if(KeyProfilingIndicator.AvgLength.getName().equals(fld)){
                    fldAvgLength = pos;
                } else if(KeyProfilingIndicator.MinLength.getName().equals(fld)){
                    fldMinLength = pos;
                } else if(KeyProfilingIndicator.MaxLength.getName().equals(fld)){
                    fldMaxLength = pos;
                } else if("Data Type Invalid Values".equals(fld)){
                    fldDataTypeInvalidValues = pos;
                } else if("Data Type Frequency".equals(fld)){
                    fldDataTypeFrequency = pos;
                } else if("Pattern Frequency".equals(fld)){
                    fldPatternFrequency = pos;
                } else if("Value Frequency".equals(fld)){
                    fldValueFrequency = pos;
                }

                pos++;
            }
        }

        // Because fldColumn stays -1 in this method, the Column/Name test can pass only through
        // fldName.
        boolean valid = fldType >= 0 && fldServer >= 0 && fldCatalog >= 0 && fldSchema >= 0 && fldTable >= 0 && (fldName >= 0 || fldColumn >=0 ) && fldCreationDate >= 0 && fldCount >= 0 && fldDistinct >= 0 && fldDuplicate >= 0
                && fldValid >= 0 && fldNull >= 0 && fldBlank >= 0 && fldZero >= 0 && fldInvalid >= 0
                && fldMin >= 0 && fldMax >= 0 && fldMean >= 0 && fldVariance >= 0 && fldMedian >= 0 && fldLowerQuantile >= 0 && fldUpperQuantile >= 0
                && fldAvgLength >= 0 && fldMinLength >= 0 && fldMaxLength >= 0
                && fldDataTypeInvalidValues >= 0 && fldDataTypeFrequency >= 0 && fldPatternFrequency >= 0 && fldValueFrequency >= 0;

        if (!valid) {
            String message = getRequiredFieldsMessage("Type", "Server", "Catalog", "Schema", "Table", "Column",
                    "Creation Date", KeyProfilingIndicator.Count.getName(), KeyProfilingIndicator.Distinct.getName(),
                    KeyProfilingIndicator.Duplicate.getName(), KeyProfilingIndicator.Valid.getName(),
                    KeyProfilingIndicator.Null.getName(), KeyProfilingIndicator.Blank.getName(),
                    KeyProfilingIndicator.Zero.getName(), KeyProfilingIndicator.Invalid.getName(),
                    KeyProfilingIndicator.Min.getName(), KeyProfilingIndicator.Max.getName(),
                    KeyProfilingIndicator.Mean.getName(), KeyProfilingIndicator.Variance.getName(),
                    KeyProfilingIndicator.Median.getName(), KeyProfilingIndicator.LowerQuantile.getName(),
                    KeyProfilingIndicator.UpperQuantile.getName(), KeyProfilingIndicator.AvgLength.getName(),
                    KeyProfilingIndicator.MinLength.getName(), KeyProfilingIndicator.MaxLength.getName(),
                    "Data Type Invalid Values", "Data Type Frequency", "Pattern Frequency", "Value Frequency");

            MBI_DQRC.ERR_CORRUPTED_FILE.log("Column.csv", message);
        }

        return valid;
    }

    /**
     * Needs more than ten header entries and all eleven listed names, covering both the identity
     * of the table and the folder path of its sample file.
     */
    private boolean validateTableDataSampling(List<String> header){
        reset();
        if(header != null && header.size()>10){
            int pos = 0;
            for(String fld : header){
                if("Type".equals(fld)){
                    fldType = pos;
                }else if("Server".equals(fld)){
                    fldServer = pos;
                }else if("Catalog".equals(fld)){
                    fldCatalog = pos;
                } else if("Schema".equals(fld)){
                    fldSchema = pos;
                }else if("Table".equals(fld)){
                    fldTable = pos;
                }else if("Creation Date".equals(fld)){
                    fldCreationDate = pos;
                } else if("Type Folder".equals(fld)){
                    fldTypeFolder = pos;
                } else if("Server Folder".equals(fld)){
                    fldServerFolder = pos;
                }else if("Catalog Folder".equals(fld)){
                    fldCatalogFolder = pos;
                } else if("Schema Folder".equals(fld)){
                    fldSchemaFolder = pos;
                }else if("Table File".equals(fld)){
                    fldTableFile = pos;
                }

                pos++;
            }
        }

        boolean valid = fldType >= 0 && fldServer >= 0 && fldCatalog >= 0 && fldSchema >= 0 && fldTable >= 0 && fldCreationDate >= 0 && fldTypeFolder >= 0 && fldServerFolder >= 0  && fldCatalogFolder >= 0 && fldSchemaFolder >= 0 && fldTableFile >= 0;

        if (!valid) {
            String message = getRequiredFieldsMessage("Type", "Server", "Catalog", "Schema", "Table", "Creation Date",
                    "Type Folder", "Server Folder", "Catalog Folder", "Schema Folder", "Table File");

            MBI_DQRC.ERR_CORRUPTED_FILE.log("Data Sampling.csv", message);
        }

        return valid;
    }

    /**
     * Quotes each name and joins them with commas, so ("Id", "Name") gives "'Id', 'Name'"; a null
     * array gives an empty string.
     */
    static String getRequiredFieldsMessage(String... fields) {
        if (fields != null) {
            return Arrays.stream(fields).map((fld) -> String.format("'%s'", fld)).collect(Collectors.joining(", "));
        } else {
            return "";
        }
    }

    /**
     * Puts every column index back to -1, meaning absent; the validate methods rely on this so
     * that only headers present in the current file end up non-negative.
     */
    private void reset(){
        fldId =-1;
        fldName =-1;
        fldDescription =-1;
        fldDate =-1;
        fldCreationDate =-1;
        fldOperation =-1;
        fldDimension =-1;
        fldThreshold =-1;
        fldRowsTotal =-1;
        fldRowsFailed =-1;
        fldUrl =-1;
        fldRuleId =-1;
        fldFolderId =-1;
        fldParentFolderId =-1;
        fldRuleApplicationId =-1;
        fldType =-1;
        fldServer =-1;
        fldCatalog =-1;
        fldSchema =-1;
        fldTable =-1;
        fldColumn =-1;
        fldTypeFolder =-1;
        fldServerFolder =-1;
        fldCatalogFolder =-1;
        fldSchemaFolder =-1;
        fldTableFile =-1;
        //Profiling coulmns initialization
        fldCount = -1;
        fldDistinct = -1;
        fldDuplicate = -1;
        fldValid = -1;
        fldNull = -1;
        fldBlank = -1;
        fldZero = -1;
        fldInvalid = -1;
        fldMin = -1;
        fldMax = -1;
        fldMean = -1;
        fldVariance = -1;
        fldMedian = -1;
        fldLowerQuantile = -1;
        fldUpperQuantile = -1;
        fldAvgLength = -1;
        fldMinLength = -1;
        fldMaxLength = -1;
        fldDataTypeInvalidValues = -1;
        fldDataTypeFrequency = -1;
        fldPatternFrequency = -1;
        fldValueFrequency = -1;
        fldDataUpdateDate = -1;
        fldRecordsAll = -1;
        fldRecordsProcessed = -1;
    }

    /**
     * Builds a Column from the Type, Server, Catalog, Schema, Table and Column (or Name) cells of
     * the current row. Returns null when the row has five or fewer fields or a needed index is -1;
     * otherwise blank parts are warned about with the line number, but the column is still built.
     */
    private Column readColumn(List<String> fields, int lineNumber){
        Column column = null;
        if(fields.size() > 5 && fldType > -1 && fldServer > -1 && fldCatalog > -1 && fldSchema > -1 && fldTable > -1 && (fldColumn > -1 || fldName >-1)){
            // A type name that getByName does not match is warned about and replaced by
            // DataStoreType.JDBC, so the row is not dropped for its type.
            DataStoreType type = DataStoreType.getByName(fields.get(fldType));
            if(type == null){
                //Missing type -> does not match any data store type -> warning
                MBI_DQRC.WRN_OBJECT_INVALID_FIELD.log(lineNumber, "Type");

                //Incorrect type -> set to JDBC if missing or not matched
                type = DataStoreType.JDBC;
            }
            
            String server = fields.get(fldServer);
            String catalog = fields.get(fldCatalog);
            // A blank catalog only raises a warning for catalog-based types; for other types it
            // passes silently.
            if(type.isCatalogBased() && (catalog==null || catalog.isEmpty())){
                //Empty catalog -> Warning
                MBI_DQRC.WRN_OBJECT_INVALID_FIELD.log(lineNumber, "Catalog");
            }

            String schema = fields.get(fldSchema);
            if(schema==null || schema.isEmpty()){
                //Empty schema -> Warning
                MBI_DQRC.WRN_OBJECT_INVALID_FIELD.log(lineNumber, "Schema");
            }

            String table = fields.get(fldTable);
            if(table==null || table.isEmpty()){
                //Empty table -> Warning
                MBI_DQRC.WRN_OBJECT_INVALID_FIELD.log(lineNumber, "Table");
            }

            // A set fldColumn takes precedence; otherwise the column name comes from fldName, as
            // it does for Profiling/Column.csv.
            String columnName = fldColumn > -1 ? fields.get(fldColumn) : fields.get(fldName);
            if(columnName==null || columnName.isEmpty()){
                //Empty column -> Warning
                MBI_DQRC.WRN_OBJECT_INVALID_FIELD.log(lineNumber, fldColumn > -1 ? "Column" : "Name");
            }
                
            column = new Column(columnName, table, schema, catalog, server, type);
        }
        return column;
    }

    /**
     * Follows the same rules as readColumn without the column part, so it needs more than four
     * fields and returns null when an index is -1.
     */
    private Table readTable(List<String> fields, int lineNumber){
        Table table = null;
        if(fields.size() > 4 && fldType > -1 && fldServer > -1 && fldCatalog > -1 && fldSchema > -1 && fldTable > -1){
            DataStoreType type = DataStoreType.getByName(fields.get(fldType));
            if(type == null){
                //Missing type -> does not match any data store type -> warning
                MBI_DQRC.WRN_OBJECT_INVALID_FIELD.log(lineNumber, "Type");

                //Incorrect type -> set to JDBC if missing or not matched
                type = DataStoreType.JDBC;
            }
            
            String server = fields.get(fldServer);
            String catalog = fields.get(fldCatalog);
            if(type.isCatalogBased() && (catalog==null || catalog.isEmpty())){
                //Empty catalog -> Warning
                MBI_DQRC.WRN_OBJECT_INVALID_FIELD.log(lineNumber, "Catalog");
            }

            String schema = fields.get(fldSchema);
            if(schema==null || schema.isEmpty()){
                //Empty schema -> Warning
                MBI_DQRC.WRN_OBJECT_INVALID_FIELD.log(lineNumber, "Schema");
            }

            String tableName = fields.get(fldTable);
            if(tableName ==null || tableName.isEmpty()){
                //Empty table -> Warning
                MBI_DQRC.WRN_OBJECT_INVALID_FIELD.log(lineNumber, "Table");
            }
            // A Table is built even when the schema or table name is blank, after the warnings
            // above.
            table = new Table(tableName, schema, catalog, server, type);
        }
        return table;
    }
    
    
    // ---------------------------------------------------------------------
    // CLOSE METHOD
    // ---------------------------------------------------------------------

    @Override
    public void close() throws IOException {
        // Clears only the id cache; the column indexes and the static set of warned dimension
        // names are kept, and after this call readRules finds no folders until readFolders runs
        // again.
        cache.clear();
    }

}
