/*
 * Wraps a directory's DQRules store and adds a profiling cache keyed by columns whose stored name
 * carries a column id before a separator character. getInstance builds the object, attaches the
 * rules store and then loads any existing profiling CSV from the directory. The rule, application
 * and measure accessors pass straight through to DQRules. setColumnDataProfiling and
 * getColumnDataProfiling both look columns up through the id map. write saves the rules first and
 * then the profiling cache, raising a static flag so column names are written with their id
 * prefix.
 */
package MITI.bridges.InformaticaCloudDataQualityCsv.Common;

import MITI.bridges.MetaIntegrationDataQuality.Column;
import MITI.bridges.MetaIntegrationDataQuality.DQRules;
import MITI.bridges.MetaIntegrationDataQuality.DataStoreType;
import MITI.bridges.MetaIntegrationDataQuality.Import.Csv.CsvReader;
import MITI.bridges.MetaIntegrationDataQuality.Import.Csv.CsvWriter;
import MITI.bridges.MetaIntegrationDataQuality.Rule;
import MITI.bridges.MetaIntegrationDataQuality.RuleApplication;
import MITI.bridges.MetaIntegrationDataQuality.RuleMeasure;
import MITI.dataquality.ProfiledColumn;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Each column registered here is a CDQColumn, so getId and getName can recover the id and the
 * display name from one stored name.
 */
public class CDQRules {


    private CDQRules(String directory) {
        this.directory = directory;
    }

    /**
     * A null directory is passed on to DQRules, and read then returns at once, leaving the
     * profiling cache empty.
     */
    public static CDQRules getInstance(String directory) {
        CDQRules rules = new CDQRules(directory);
        rules.dqRules = DQRules.getInstance(directory);
        rules.read();
        return rules;
    }

    public Map<Column,ProfiledColumn> getColumnsDataProfiling() {
        return profilingCache;
    }

    /**
     * A known id reuses its stored column and replaces its profile, and the passed column is then
     * ignored. A new id gets a column named id + separator + name. For example, id "c7" and name
     * "AMOUNT" give a column whose getName is "AMOUNT" and whose getId is "c7".
     */
    public Column setColumnDataProfiling(String id, Column column, ProfiledColumn profiledColumn) {
        Column cdqColumn = null;

        if (columnById.containsKey(id)) {
            cdqColumn = columnById.get(id);

            profilingCache.put(cdqColumn, profiledColumn);
        } else {
            cdqColumn = new CDQColumn(
                    prepareCDQColumnName(id, column.getName()),
                    column.getTable(),
                    column.getSchema(),
                    column.getCatalog(),
                    column.getServer(),
                    column.getType()
            );

            columnById.put(id, cdqColumn);

            profilingCache.put(cdqColumn, profiledColumn);
        }

        return cdqColumn;
    }

    public Collection<Rule> getRules() {
        return dqRules.getRules();
    }

    public Rule setRule(Rule rule) {
        return dqRules.setRule(rule);
    }

    public Collection<RuleApplication> getRuleApplications() {
        return dqRules.getRuleApplications();
    }

    public RuleApplication setRuleApplication(RuleApplication ra) {
        return dqRules.setRuleApplication(ra);
    }

    public Collection<RuleMeasure> getRuleMeasures() {
        return dqRules.getRuleMeasures();
    }

    public RuleMeasure setRuleMeasure(RuleMeasure rm) {
        return dqRules.setRuleMeasure(rm);
    }

    public RuleMeasure getLatestRuleMeasure(String ruleId) {
        return dqRules.getLatestRuleMeasure(ruleId);
    }

    /**
     * Returns null when the id was never registered or read, or when its column has no profile.
     */
    public ProfiledColumn getColumnDataProfiling(String columnId) {
        ProfiledColumn profiledColumn = null;

        if (columnById.containsKey(columnId)) {
            Column key = columnById.get(columnId);
            profiledColumn = profilingCache.get(key);
        }

        return profiledColumn;
    }

    /**
     * Each column read from CSV is rewrapped as a CDQColumn so that its stored name is split
     * again. A stored name with no separator yields a null id key.
     */
    private void read() {
        if (directory == null)
            return;

        try (CsvReader reader = new CsvReader(directory)) {
            // The raw casts let the reader's entries be used as Column keys and put into the typed
            // cache.
            for (Map.Entry entry : (Set<Map.Entry>) (Set) reader.readDataProfilingForColumns().entrySet()) {
                Column keyCol = (Column) entry.getKey();

                Column column = new CDQColumn(
                        keyCol.getName(),
                        keyCol.getTable(),
                        keyCol.getSchema(),
                        keyCol.getCatalog(),
                        keyCol.getServer(),
                        keyCol.getType());

                ((Map) profilingCache).put(column, entry.getValue());

                String id = column.getId();
                columnById.put(id, column);
            }
        } catch (IOException e) {
            // On a read failure the trace is printed, and the entries already loaded stay in the
            // cache.
            e.printStackTrace();
        }
    }

    /**
     * While the flag is set, getName returns the full id-prefixed name, so the written CSV keeps
     * the ids that read later splits.
     */
    public void write() {
        dqRules.write();

        CsvWriter csWriter = new CsvWriter(directory);
        isCacheWrite = true;
        csWriter.writeDataProfilingForColumns(profilingCache);
        isCacheWrite = false;
    }

    private Map<String, Column> columnById = new HashMap<>();
    private Map<Column,ProfiledColumn> profilingCache = new HashMap<>();
    private String directory;
    private DQRules dqRules;
    /**
     * Static, so the flag is shared by the columns of every CDQRules instance during a write.
     */
    private static boolean isCacheWrite = false;

    class CDQColumn extends Column {
        @SuppressWarnings("javadoc")
        public CDQColumn(String name, String table, String schema, String catalog, String server, DataStoreType dst) {
            super(name, table, schema, catalog, server, dst);
        }

        /**
         * Outside a write, everything up to and including the first separator is dropped.
         */
        @Override
        public String getName() {
            String buf = super.getName();
            if (!isCacheWrite) {
                int index = buf.indexOf(separator);
                if (index > -1)
                    buf = buf.substring(index + 1, buf.length());
            }
            return buf;
        }

        /**
         * Returns the text before the first separator, or null when the name has none.
         */
        @Override
        public String getId() {
            String buf = null;

            int index = super.getName().indexOf(separator);
            if (index > -1)
                buf = super.getName().substring(0, index);

            return buf;
        }
    }

    /**
     * Both methods split at the first occurrence, so an id must not contain this character.
     */
    private static String separator = "\u2028";

    /**
     * Builds the name that CDQColumn splits back into id and name.
     */
    public static String prepareCDQColumnName(String colId, String colName) {
        return colId + separator + colName;
    }
}
