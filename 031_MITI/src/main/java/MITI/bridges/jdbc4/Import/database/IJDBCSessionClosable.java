package MITI.bridges.jdbc4.Import.database;

import java.sql.ResultSet;
import java.sql.Statement;

/** An importer that closes the results and statements of its JDBC session, reporting failures itself. */
public interface IJDBCSessionClosable {
	void close(ResultSet resultSet);

	void close(Statement statement);
}
