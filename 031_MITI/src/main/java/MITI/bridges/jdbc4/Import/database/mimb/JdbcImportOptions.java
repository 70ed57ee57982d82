package MITI.bridges.jdbc4.Import.database.mimb;

/** The options of a JDBC import: the driver class and the URL. */
public class JdbcImportOptions extends ImportOptions {

}
