/*
 * Runs each database import through CommandRun against a port or driver folder where nothing
 * answers, and checks for exit code 1 with the expected connection message in the error output.
 * Most messages are matched on the JDBC URL the import built from its Host, Port and Database or
 * Service settings, so the checks also pin down how each import assembles that URL.
 */
package MITI.bridges.jdbc4.Import;

import MITI.bridges.mimb.CommandRun;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;


/**
 * The database imports whose servers this machine does not have (Redshift, Netezza, Db2, Oracle,
 * Athena), run as a user runs them up to where each reaches for its server: a port where nothing
 * listens, or a driver that no package serves, ends in the bridge's own error and no model.
 */
public class JdbcVariantImportsTest {
	@TempDir
	Path dir;

	private String[] run(String... args) {
		return CommandRun.run(args);
	}

	/**
	 * Port 1 on the local host has no listener, so the driver's refusal is expected; the last
	 * check shows no model file is left behind.
	 */
	@Test
	public void redshiftImportOfAPortWithoutServerEndsInTheRefusedConnection() {
		String[] result = run("import", "RedshiftImport", dir.resolve("rs.xml").toString(), "Host=127.0.0.1", "Port=1", "Database=dev",
				"User=u", "Password=p");
		assertEquals("1", result[0], result[2]);
		assertTrue(result[2].contains("Connection to 127.0.0.1:1 refused"), result[2]);
		assertTrue(!dir.resolve("rs.xml").toFile().exists());
	}

	@Test
	public void netezzaImportWithoutItsDriverEndsInTheConnectionError() {
		String[] result = run("import", "NetezzaImport", dir.resolve("nz.xml").toString(), "Host=127.0.0.1", "Port=5480", "Database=SYSTEM",
				"User=u", "Password=p");
		assertEquals("1", result[0], result[2]);
		assertTrue(result[2].contains("'jdbc:netezza://127.0.0.1:5480/SYSTEM' failed"), result[2]);
	}

	@Test
	public void db2ImportOfAPortWithoutServerEndsInTheConnectionError() {
		String[] result = run("import", "Db2Import", dir.resolve("db2.xml").toString(), "Host=127.0.0.1", "Port=1", "Database=SAMPLE",
				"User=u", "Password=p");
		assertEquals("1", result[0], result[2]);
		assertTrue(result[2].contains("'jdbc:db2://127.0.0.1:1/SAMPLE' failed") && result[2].contains("Connection refused"), result[2]);
	}
	@Test
	public void oracleImportOfAPortWithoutServerEndsInTheConnectionError() {
		// OracleImport takes a Service instead of a Database, giving the thin URL form
		// @//host:port/service.
		String[] result = run("import", "OracleImport", dir.resolve("ora.xml").toString(), "Host=127.0.0.1", "Port=1", "Service=XE",
				"User=u", "Password=p");
		assertEquals("1", result[0], result[2]);
		assertTrue(result[2].contains("'jdbc:oracle:thin:@//127.0.0.1:1/XE' failed"), result[2]);
	}

	@Test
	public void athenaImportRefusesADriverFolderWithoutDriver() {
		// The folder none is never created inside the test folder, so the import stops at its own
		// driver folder check.
		String[] result = run("import", "AthenaImport", dir.resolve("ath.xml").toString(), "Driver location=" + dir.resolve("none"),
				"Region=us-east-1", "Location=s3://bucket/results", "Access Key ID=id", "Secret Access key=secret");
		assertEquals("1", result[0], result[2]);
		assertTrue(result[2].contains("Can't find/use local Athena JDBC drivers folder"), result[2]);
	}
}
