/*
 * Builds a small shop database on a local PostgreSQL server, or as two databases on a MariaDB
 * server, then runs the database imports through CommandRun and checks the model XML for schemas,
 * tables, keys, index, view and comments. Each PostgreSQL test first calls
 * createPostgreSqlDatabase, which drops and recreates the database, so every test starts from the
 * same SHOP script. assertShop holds the checks that the shop imports share. Further tests cover
 * backing up an import and restoring it without the server, and the error of a wrong password.
 */
package MITI.bridges.jdbc4.Import;

import MITI.bridges.mimb.CommandRun;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;


/**
 * The JDBC database imports, run as a user runs them against the PostgreSQL and MariaDB servers
 * that ci-db.sh starts (user mimb, password mimb, on 127.0.0.1); each test makes its own
 * database, and is skipped when its server is not reachable.
 */
public class JdbcImportsTest {
	private static final String HOST = "127.0.0.1";
	private static final String USER = "mimb";
	private static final String PASSWORD = "mimb";
	/**
	 * The process id in the name keeps test runs in separate JVMs apart on one server, while tests
	 * within one run reuse and reset the same database.
	 */
	private static final String DATABASE = "mimb_jdbc_test_" + ProcessHandle.current().pid();

	/** Two schemas: a table with a primary key and a comment, and one with a foreign key to it, an index and a view. */
	private static final String[] SHOP = {
		"CREATE SCHEMA hr",
		"CREATE SCHEMA sales",
		"CREATE TABLE hr.employee (id integer PRIMARY KEY, name varchar(40) NOT NULL, salary numeric(10,2))",
		"CREATE TABLE sales.orders (id integer PRIMARY KEY, seller integer REFERENCES hr.employee(id), placed date, total numeric(12,2))",
		"CREATE INDEX orders_placed_idx ON sales.orders (placed)",
		"CREATE VIEW sales.big_orders AS SELECT id, total FROM sales.orders WHERE total > 1000",
	};
	/**
	 * Run after SHOP since they name its tables; the MariaDB test sets the same two comments
	 * inline instead.
	 */
	private static final String[] PG_COMMENTS = {
		"COMMENT ON TABLE hr.employee IS 'People who work here'",
		"COMMENT ON COLUMN hr.employee.name IS 'Full name'",
	};

	@TempDir
	Path dir;

	/**
	 * Returns exit code, standard output and error output as text, in that order.
	 */
	private String[] run(String... args) {
		return CommandRun.run(args);
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** Makes the test database anew on the PostgreSQL server, or skips the test when the server is not there. */
	private static void createPostgreSqlDatabase() throws SQLException {
		Connection server;
		try {
			server = DriverManager.getConnection("jdbc:postgresql://" + HOST + ":5432/postgres", USER, PASSWORD);
		} catch (SQLException e) {
			// A failed assumption aborts the test as skipped rather than failed.
			assumeTrue(false, "PostgreSQL is not reachable: " + e.getMessage());
			// Never reached, since assumeTrue(false) throws; the return lets the compiler treat
			// server as assigned below.
			return;
		}
		// The connection is to postgres, not the test database, because PostgreSQL refuses to drop
		// a database a session is using; dropping first clears what an earlier run with the same
		// pid left.
		try (Connection c = server; Statement s = c.createStatement()) {
			s.execute("DROP DATABASE IF EXISTS " + DATABASE);
			s.execute("CREATE DATABASE " + DATABASE);
		}
		// A second connection is needed because a PostgreSQL connection stays on the database it
		// opened.
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://" + HOST + ":5432/" + DATABASE, USER, PASSWORD);
				Statement s = c.createStatement()) {
			for (String sql : SHOP) {
				s.execute(sql);
			}
			for (String sql : PG_COMMENTS) {
				s.execute(sql);
			}
		}
	}

	/** The model of the shop database: its two schemas, tables, keys, index, view and comments. */
	private static void assertShop(String model) {
		assertShop(model, true);
	}

	/** As assertShop, the table's comment left out for an import that reads no table comments. */
	private static void assertShop(String model, boolean tableComments) {
		assertTrue(model.contains("<DatabaseSchema") && model.contains("Name=\"hr\"") && model.contains("Name=\"sales\""), model);
		// With tableComments false the first operand is true, so the table comment goes unchecked;
		// the column comment on the next line is checked in every case.
		assertTrue(!tableComments || model.contains("Name=\"employee\" Description=\"People who work here\""), model);
		// These matches read attribute text, so they rely on Name coming directly before
		// Description in the written XML.
		assertTrue(model.contains("Name=\"name\" Description=\"Full name\""), model);
		assertTrue(model.contains("<CandidateKey") && model.contains("<ForeignKey"), model);
		assertTrue(model.contains("<Index") && model.contains("Name=\"orders_placed_idx\""), model);
		assertTrue(model.contains("<SQLViewEntity") && model.contains("Name=\"big_orders\""), model);
	}

	@Test
	public void postgreSqlImportGivesSchemasTablesKeysIndexesAndViews() throws Exception {
		createPostgreSqlDatabase();
		File model = dir.resolve("pg.xml").toFile();
		String[] result = run("import", "PostgreSqlImport", model.getPath(), "Host=" + HOST, "Port=5432", "Database=" + DATABASE,
				"User=" + USER, "Password=" + PASSWORD, "Import indexes=true");
		// On failure the message is the run's error output.
		assertEquals("0", result[0], result[2]);
		assertShop(read(model));
	}

	@Test
	public void jdbcImportGivesSchemasTablesKeysIndexesAndViews() throws Exception {
		createPostgreSqlDatabase();
		File model = dir.resolve("jdbc.xml").toFile();
		// The generic import needs the driver class, URL and catalog spelled out, and takes both
		// schemas as one semicolon list.
		String[] result = run("import", "JdbcImport", model.getPath(), "Driver class=org.postgresql.Driver",
				"URL=jdbc:postgresql://" + HOST + ":5432/" + DATABASE, "User=" + USER, "Password=" + PASSWORD, "Catalog=" + DATABASE,
				"Schema=hr; sales", "Import indexes=true");
		assertEquals("0", result[0], result[2]);
		assertShop(read(model));
	}

	@Test
	public void greenplumImportReadsAServerOfThePostgreSqlProtocol() throws Exception {
		createPostgreSqlDatabase();
		File model = dir.resolve("gp.xml").toFile();
		String[] result = run("import", "GreenplumImport", model.getPath(), "Host=" + HOST, "Port=5432", "Database=" + DATABASE,
				"User=" + USER, "Password=" + PASSWORD, "Import indexes=true");
		assertEquals("0", result[0], result[2]);
		// Same server and database as the PostgreSQL import, but this import is not expected to
		// bring the table comment.
		assertShop(read(model), false);
	}

	@Test
	public void mySqlImportGivesDatabasesTablesKeysIndexesAndViews() throws Exception {
		Connection server;
		try {
			// MariaDB has no schema level inside a database, so the connection names no database
			// and hr and sales are created as databases.
			server = DriverManager.getConnection("jdbc:mysql://" + HOST + ":3306/", USER, PASSWORD);
		} catch (SQLException e) {
			assumeTrue(false, "MariaDB is not reachable: " + e.getMessage());
			return;
		}
		try (Connection c = server; Statement s = c.createStatement()) {
			// sales is dropped before hr because sales.orders holds a foreign key to hr.employee.
			s.execute("DROP DATABASE IF EXISTS sales");
			s.execute("DROP DATABASE IF EXISTS hr");
			s.execute("CREATE DATABASE hr");
			s.execute("CREATE DATABASE sales");
			for (String sql : SHOP) {
				// CREATE SCHEMA lines are skipped since the databases take their place; the
				// qualified names then read as database.table.
				if (!sql.startsWith("CREATE SCHEMA")) {
					// The first replacement adds the column comment after name's NOT NULL; the
					// second matches only the end of hr.employee, since sales.orders ends in
					// numeric(12,2)), and adds the table comment after it.
					s.execute(sql.replace("varchar(40) NOT NULL", "varchar(40) NOT NULL COMMENT 'Full name'")
							.replace("salary numeric(10,2))", "salary numeric(10,2)) COMMENT 'People who work here'"));
				}
			}
		}
		File model = dir.resolve("my.xml").toFile();
		String[] result = run("import", "MySqlImport", model.getPath(), "Host=" + HOST, "Port=3306", "User=" + USER, "Password=" + PASSWORD,
				"Schema=hr; sales", "Import indexes=true");
		assertEquals("0", result[0], result[2]);
		assertShop(read(model));
	}

	@Test
	public void backupOfAnImportIsImportedAgainWithoutTheServer() throws Exception {
		createPostgreSqlDatabase();
		File live = dir.resolve("live.xml").toFile();
		File backup = dir.resolve("backup").toFile();
		String[] result = run("import", "PostgreSqlImport", live.getPath(), "Host=" + HOST, "Port=5432", "Database=" + DATABASE,
				"User=" + USER, "Password=" + PASSWORD, "Import indexes=true", "Miscellaneous=-backup " + backup.getPath());
		assertEquals("0", result[0], result[2]);
		File restored = dir.resolve("restored.xml").toFile();
		// The restore run gets host nowhere, port 1, and no database or credentials, so its
		// success shows the model came from the backup folder.
		result = run("import", "PostgreSqlImport", restored.getPath(), "Host=nowhere", "Port=1", "Miscellaneous=-restore " + backup.getPath());
		assertEquals("0", result[0], result[2]);
		// ImportDate differs between the two runs, so that attribute is cut from both texts before
		// they are compared whole.
		assertEquals(read(live).replaceAll("ImportDate=\"[^\"]*\"", ""), read(restored).replaceAll("ImportDate=\"[^\"]*\"", ""));
	}

	@Test
	public void wrongPasswordEndsInTheConnectionError() throws Exception {
		createPostgreSqlDatabase();
		String[] result = run("import", "PostgreSqlImport", dir.resolve("none.xml").toString(), "Host=" + HOST, "Port=5432",
				"Database=" + DATABASE, "User=" + USER, "Password=wrong");
		assertNotEquals("0", result[0]);
		// The server's own authentication message must reach the error output.
		assertTrue(result[2].contains("password authentication failed"), result[2]);
	}
}
