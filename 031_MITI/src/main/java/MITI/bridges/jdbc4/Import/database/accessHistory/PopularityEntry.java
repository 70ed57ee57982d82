package MITI.bridges.jdbc4.Import.database.accessHistory;

/** How often an object was accessed. */
public abstract class PopularityEntry {

}
