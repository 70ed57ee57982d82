package MITI.bridges.jdbc4.Import.database;

/** Times the steps of an import for the log. */
public class JdbcSimpleTimer {

}
