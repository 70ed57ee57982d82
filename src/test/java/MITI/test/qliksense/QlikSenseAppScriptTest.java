package MITI.test.qliksense;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.bridges.qliksense.Import.ScriptParser.LogLine;
import MITI.bridges.qliksense.Import.ScriptParser.QlikSenseLoadStatement;
import MITI.bridges.qliksense.Import.ScriptParser.QlikSenseStatement;
import MITI.bridges.qliksense.Import.ScriptParser.ScriptParser;
import MITI.bridges.qliksense.Import.WebSocketClient.WebSocketController;
import MITI.bridges.qliksense.Import.WebSocketClient.WebsocketClientEndpoint;
import MITI.bridges.qliksense.Import.Wrappers.GetScriptWrapper;
import MITI.bridges.qliksense.Import.Wrappers.GetTables;
import MITI.bridges.qliksense.Import.Wrappers.GetTablesLayout;
import MITI.bridges.qliksense.Import.Wrappers.OpenDocWrapper;
import MITI.bridges.qliksense.Import.QlikSenseObject.Table;
import MITI.sdk.MIRReportDataSet;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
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
	static final String SCRIPT = "Orders:\nLOAD OrderId, CustomerId, Amount\nFROM [lib://Data/orders.csv] (txt, utf8, embedded labels, delimiter is ',');\n"
			+ "LEFT JOIN (Orders)\nLOAD CustomerId, Name\nFROM [lib://Data/customers.csv] (txt, utf8, embedded labels, delimiter is ',');\n"
			+ "STORE Orders INTO [lib://Data/orders.qvd] (qvd);\nDROP TABLE Orders;\n";

	@Test
	void scriptGivesLoadsJoinStoreAndDrop() {
		ScriptParser parser = new ScriptParser(null, new HashMap<>());
		parser.parse(SCRIPT, MIRLogger.getLogger(), new MIRReportDataSet(), new ArrayList<LogLine>(), new LinkedHashMap<String, String>());
		List<QlikSenseStatement> statements = parser.qvStatements;
		assertEquals(4, statements.size());
		QlikSenseLoadStatement orders = (QlikSenseLoadStatement) statements.get(0);
		assertEquals("Orders", orders.datasetName);
		assertTrue(orders.hasSource);
		QlikSenseLoadStatement customers = (QlikSenseLoadStatement) statements.get(1);
		assertEquals("left", customers.loadPrefix.toLowerCase());
		assertEquals(QlikSenseStatement.STATEMENT_TYPE.STORE, statements.get(2).type);
		assertEquals(QlikSenseStatement.STATEMENT_TYPE.DROP, statements.get(3).type);
	}

	@Test
	void engineServesTheAppsScriptAndTablesAndRefusesAnUnknownApp(@TempDir Path dir) throws Exception {
		Path app = Files.createDirectories(dir.resolve("apps/sales"));
		Files.writeString(app.resolve("script.qvs"), SCRIPT);
		Files.writeString(app.resolve("app.json"), "{\"title\":\"Sales\",\"tables\":[{\"qName\":\"Orders\",\"fields\":["
				+ "{\"qName\":\"OrderId\",\"tags\":[\"$key\",\"$integer\"]},{\"qName\":\"Name\",\"tags\":[\"$text\"]}]}]}");
		File certificate = dir.resolve("engine.pfx").toFile();
		Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair", "-keyalg", "RSA",
				"-alias", "engine", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
				"-keystore", certificate.getPath(), "-storepass", "secret", "-keypass", "secret").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		QlikEngineServer server = new QlikEngineServer(dir.resolve("apps").toFile(), port);
		server.useTls(certificate, "secret");
		server.start();
		try {
			for (int tries = 0; tries < 100 && !listening(port); tries++) {
				Thread.sleep(100);
			}
			WebsocketClientEndpoint client = new WebsocketClientEndpoint(new URI("wss://127.0.0.1:" + port + "/sales"), certificate, "",
					"secret", "DIR", "analyst", new ArrayList<String>(), 10, 1000000);
			WebSocketController controller = new WebSocketController(client.tyrus, null);
			long doc = controller.sendRequest(new OpenDocWrapper("sales", false));
			assertEquals(1, doc);
			GetScriptWrapper script = new GetScriptWrapper(doc);
			controller.sendRequest(script);
			assertEquals(SCRIPT, script.script);
			GetTablesLayout layout = new GetTablesLayout(controller.sendRequest(new GetTables(doc)));
			controller.sendRequest(layout);
			Table orders = layout.tables.get("Orders");
			assertEquals("OrderId", orders.getFields().get(0).getName());
			assertTrue(orders.getFields().get(0).tags.contains("$key"));
			assertEquals(-1, controller.sendRequest(new OpenDocWrapper("missing", false)));
			controller.closeSession();
		} finally {
			server.stop(1000);
		}
	}

	private static boolean listening(int port) {
		try (java.net.Socket socket = new java.net.Socket("127.0.0.1", port)) {
			return true;
		} catch (java.io.IOException e) {
			return false;
		}
	}
}
