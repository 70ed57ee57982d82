/*
 * Pairs a table name and a count with the catalog and schema held by PopularityEntry.
 */
package MITI.bridges.jdbc4.Import.database.accessHistory;

/**
 * Data transfer object of 'popularity' information. 
 */
public class PopularityTableEntry
    extends PopularityEntry {
    private final String table;
    /**
     * Stored as the long passed in, with no range check.
     */
    private final long counter;
    
    public PopularityTableEntry(String catalog,
                    String schema,
                    String table,
                    long counter) {
        super(catalog, schema);
        this.table = table;
        this.counter = counter;
    }

    public String getTable() {
        return table;
    }

    public long getCounter() {
        return counter;
    }
}
