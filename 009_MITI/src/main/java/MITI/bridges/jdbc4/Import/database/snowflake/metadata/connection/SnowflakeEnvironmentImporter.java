/*
 * Sets up a Snowflake JDBC connection for import. The constructor hands the options to the base
 * importer. applyInitialSettings reads those shared options as Snowflake options, sets a network
 * timeout when one is configured, and then switches the session to the configured warehouse, whose
 * name is first passed through toIdentifier.
 */
package MITI.bridges.jdbc4.Import.database.snowflake.metadata.connection;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.mimb.IJDBConnectionOptions;
import MITI.bridges.jdbc4.Import.database.snowflake.mimb.SnowflakeImportOptions;
import MITI.messages.MIRModelBridge.BLIB;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.Executors;

/**
 * Environment importer for Snowflake connections.
 */
public class SnowflakeEnvironmentImporter extends DatabaseEnvironmentImporter {

	public SnowflakeEnvironmentImporter(final IJDBConnectionOptions options, boolean forAssoc) throws MIRException, SQLException {
		super(options, forAssoc);
	}

	/**
	 * Applies the configured network timeout and selects the configured warehouse.
	 * 
	 * @param con - JDBC connection.
	 * @throws MIRException
	 */
	public void applyInitialSettings(Connection con) throws MIRException {
		// The base-class options must be a SnowflakeImportOptions here, or this cast throws
		// ClassCastException.
		SnowflakeImportOptions options = (SnowflakeImportOptions)this.options;
		int networkTimeout = options.getNetworkTimeout();
		// A value of 0 (the default) or a negative value leaves the driver's own timeout
		// untouched.
		if (networkTimeout > 0) {
			BLIB.DBG_DEBUG.log(String.format("The network timeout is set to " + networkTimeout + " milliseconds."));
			try {
				con.setNetworkTimeout(Executors.newSingleThreadExecutor(), networkTimeout);
			} catch (SQLException ex) {
				// A driver that rejects the timeout is only logged, and the warehouse step still
				// runs.
				BLIB.DBG_DEBUG.log(ex, "Jdbc driver does not support set network timeout for connections. Error: " + ex.getMessage());
			}
		}

		String warehouse = options.getWarehouse();
		// A null warehouse aborts setup after the timeout has already been applied and before any
		// command is sent.
		if (warehouse == null) {
			throw new IllegalArgumentException();
		} else {
			String useWarehouse = String.format("use warehouse %s", toIdentifier(warehouse.trim()));
			runCommandDirect(con, useWarehouse);
		}
	}

	/**
	 * Keeps a plain or already double-quoted identifier as it is and quotes any other name.
	 */
	private static String toIdentifier(String name) {
		// MY_WH and "My WH" (already quoted) pass through unchanged. My WH becomes "My WH", a"b
		// becomes "a""b", and 1WH is quoted because a plain name cannot start with a digit.
		if (name.matches("[A-Za-z_][A-Za-z0-9_$]*") || name.matches("\"([^\"]|\"\")*\"")) {
			return name;
		}
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
}
