package MITI.bridges.jdbc4.Import.database.metadata;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import MITI.messages.MIRModelBridge.BLIB;

/** Checks that the user can read the metadata tables (catalog views) that the importer queries. */
public class PermissionValidator {
	private final Connection connection;
	private final String[] tables;
	private final DatabaseImporter importer;

	public PermissionValidator(Connection connection, String[] tables, DatabaseImporter importer) {
		this.connection = connection;
		this.tables = tables;
		this.importer = importer;
	}

	/** True when every table can be read (or the importer names none); each table that cannot is logged. */
	public boolean validate() {
		boolean valid = true;
		for (String table : tables == null ? new String[0] : tables) {
			try (Statement statement = connection.createStatement();
					ResultSet rs = statement.executeQuery("SELECT * FROM " + table + " WHERE 1 = 0")) {
				rs.next();
			} catch (SQLException e) {
				BLIB.DBG_DEBUG.log("The metadata table " + table + " is not accessible: " + e.getMessage());
				valid = false;
			}
		}
		return valid;
	}
}
