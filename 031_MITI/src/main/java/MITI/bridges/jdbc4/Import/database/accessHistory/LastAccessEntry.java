/*
 * Holds one table's catalog, schema and name, its last access and last update times, and the set
 * of users recorded for it.
 */
package MITI.bridges.jdbc4.Import.database.accessHistory;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class LastAccessEntry {
    private final String catalog;
    private final String schema;
    private final String table;
    private final long lastAccessTime;
    private final long lastUpdateTime;
    /**
     * Filled from the constructor argument in iteration order. A null collection leaves it empty,
     * and users that are equal collapse to one.
     */
    private final Set<LastAccessUser> users = new LinkedHashSet<LastAccessUser>();
    
    public LastAccessEntry(String catalog,
                    String schema,
                    String table,
                    long lastAccessTime,
                    long lastUpdateTime,
                    Collection<LastAccessUser> users) {
        super();
        this.catalog = catalog;
        this.schema = schema;
        this.table = table;
        this.lastAccessTime = lastAccessTime;
        this.lastUpdateTime = lastUpdateTime;
        if (users != null) {
            this.users.addAll(users);
        }
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getTable() {
        return table;
    }

    public long getLastAccessTime() {
        return lastAccessTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Returns the internal set itself, so a caller that adds or removes users changes this entry.
     */
    public Set<LastAccessUser> getUsers() {
        return users;
    }
}
