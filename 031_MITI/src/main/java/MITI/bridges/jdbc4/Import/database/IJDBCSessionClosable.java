package MITI.bridges.jdbc4.Import.database;

/** An importer that holds a JDBC session that can be closed. */
public interface IJDBCSessionClosable {

}
