/*
 * Checks Qlik Sense load script handling in two ways: by parsing a four-statement script directly,
 * and by importing an app served by a Qlik engine stub over TLS. The import test writes the same
 * script and an app.json of table fields into an apps folder. It then generates a certificate,
 * picks a free port, starts the server and waits for it to listen before running the
 * QlikSenseImport bridge.
 */
package MITI.test.qliksense;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.bridges.mimb.MIRModelBridges;
import MITI.bridges.qliksense.Import.ScriptParser.LogLine;
import MITI.bridges.qliksense.Import.ScriptParser.QlikSenseLoadStatement;
import MITI.bridges.qliksense.Import.ScriptParser.QlikSenseStatement;
import MITI.bridges.qliksense.Import.ScriptParser.ScriptParser;
import MITI.sdk.MIRReportDataSet;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.qliksense.QlikEngineServer;

/** The load script of an app, read from the engine and split into the statements its lineage comes from. */
class QlikSenseAppScriptTest {
	/**
	 * A load with a FROM source, a LEFT JOIN load into the same table, a STORE and a DROP, which
	 * the parser test expects as exactly four statements in this order.
	 */
	static final String SCRIPT = "Orders:\nLOAD OrderId, CustomerId, Amount\nFROM [lib://Data/orders.csv] (txt, utf8, embedded labels, delimiter is ',');\n"
			+ "LEFT JOIN (Orders)\nLOAD CustomerId, Name\nFROM [lib://Data/customers.csv] (txt, utf8, embedded labels, delimiter is ',');\n"
			+ "STORE Orders INTO [lib://Data/orders.qvd] (qvd);\nDROP TABLE Orders;\n";

	@Test
	void scriptGivesLoadsJoinStoreAndDrop() {
		ScriptParser parser = new ScriptParser(null, new HashMap<>());
		// parse fills parser.qvStatements, which is read next. The log line list and the map
		// passed here start empty.
		parser.parse(SCRIPT, MIRLogger.getLogger(), new MIRReportDataSet(), new ArrayList<LogLine>(), new LinkedHashMap<String, String>());
		List<QlikSenseStatement> statements = parser.qvStatements;
		assertEquals(4, statements.size());
		QlikSenseLoadStatement orders = (QlikSenseLoadStatement) statements.get(0);
		assertEquals("Orders", orders.datasetName);
		assertTrue(orders.hasSource);
		QlikSenseLoadStatement customers = (QlikSenseLoadStatement) statements.get(1);
		// The prefix is compared lower-cased, so LEFT and left both pass.
		assertEquals("left", customers.loadPrefix.toLowerCase());
		assertEquals(QlikSenseStatement.STATEMENT_TYPE.STORE, statements.get(2).type);
		assertEquals(QlikSenseStatement.STATEMENT_TYPE.DROP, statements.get(3).type);
	}

	@Test
	void importsTheAppFromTheEngine(@TempDir Path dir) throws Exception {
		Path app = Files.createDirectories(dir.resolve("apps/sales"));
		Files.writeString(app.resolve("script.qvs"), SCRIPT);
		Files.writeString(app.resolve("app.json"), "{\"title\":\"Sales\",\"tables\":[{\"qName\":\"Orders\",\"fields\":["
				+ "{\"qName\":\"OrderId\",\"tags\":[\"$key\",\"$integer\"]},{\"qName\":\"CustomerId\",\"tags\":[\"$key\",\"$integer\"]},"
				+ "{\"qName\":\"Amount\",\"tags\":[\"$numeric\"]},{\"qName\":\"Name\",\"tags\":[\"$text\"]}]}]}");
		File certificate = dir.resolve("engine.pfx").toFile();
		Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair", "-keyalg", "RSA",
				"-alias", "engine", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
				"-keystore", certificate.getPath(), "-storepass", "secret", "-keypass", "secret").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		int port;
		// Opening a server socket on port 0 and closing it at once gives a free port number for
		// the engine.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		QlikEngineServer server = new QlikEngineServer(dir.resolve("apps").toFile(), port);
		server.useTls(certificate, "secret");
		server.start();
		try {
			// Polls up to 100 times, 100 ms apart (about ten seconds), until a connection
			// succeeds. The bridge runs afterwards even if none did.
			for (int tries = 0; tries < 100 && !listening(port); tries++) {
				Thread.sleep(100);
			}
			File model = dir.resolve("sales.xml").toFile();
			assertEquals(0, MIRModelBridges.run("import", "QlikSenseImport", model.getPath(), "Server URL=wss://127.0.0.1:" + port + "/",
					"User directory=DIR", "User=analyst", "User certificate=" + certificate, "Certificate password=secret", "App ID=sales",
					"App name=Sales", "Modified date=2026-12-01T10:00:00.000Z", "Miscellaneous=-log.notavailable"));
			String xml = Files.readString(model.toPath());
			assertTrue(xml.contains("<Dimension id=") && xml.contains("Name=\"Orders\""));
			assertTrue(xml.contains("<DimensionAttribute id=") && xml.contains("Name=\"CustomerId\""));
			assertTrue(xml.contains("<StoreConnection id=") && xml.contains("Name=\"Data/orders.qvd\""));
			// The STORE into orders.qvd is expected as a store connection named Data/orders.qvd,
			// with a Write usage.
			assertTrue(xml.contains("Name=\"Usage\" Value=\"Write\""));
		} finally {
			// Called in finally, so the server stops even when an assertion fails.
			server.stop(1000);
		}
	}

	/**
	 * Any IOException on connecting, such as a refused connection, counts as not yet listening.
	 */
	private static boolean listening(int port) {
		try (java.net.Socket socket = new java.net.Socket("127.0.0.1", port)) {
			return true;
		} catch (java.io.IOException e) {
			return false;
		}
	}
}
