/*
 * Pairs a query's text and a timestamp with the catalog and schema held by PopularityEntry.
 */
package MITI.bridges.jdbc4.Import.database.accessHistory;

/**
 * Data transfer object of 'popularity' information. 
 */
public class PopularityQueryEntry
    extends PopularityEntry {
    private final String queryText;
    /**
     * Stored exactly as passed in; the constructor neither checks nor converts it.
     */
    private final long timestamp;
    
    public PopularityQueryEntry(String catalog, 
                    String schema, 
                    String queryText, 
                    long timestamp) {
        super(catalog, schema);
        this.queryText = queryText;
        this.timestamp = timestamp;
    }

    public String getQueryText() {
        return queryText;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
