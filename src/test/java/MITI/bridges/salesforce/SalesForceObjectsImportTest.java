/*
 * Runs the SalesForceObjectsImport bridge against a local SalesForceServer that serves one JSON
 * description per object from a temporary folder. The test writes two objects and imports only
 * Account with the matching consumer key, then checks its class and attributes. Finally it checks
 * that a wrong consumer key fails.
 */
package MITI.bridges.salesforce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import MITI.bridges.mimb.MIRModelBridges;
import stubs.salesforce.SalesForceServer;

/** The Salesforce objects import, run as a user runs it against the stand-in server. */
public class SalesForceObjectsImportTest {
	@TempDir
	Path dir;

	@Test
	public void importsSelectedObjects() throws Exception {
		Path objects = Files.createDirectories(dir.resolve("objects"));
		// Id is not nillable and Name is; Invoice__c has no fields.
		Files.writeString(objects.resolve("Account.json"), "{\"name\":\"Account\",\"label\":\"Account\",\"custom\":false,\"fields\":["
				+ "{\"name\":\"Id\",\"label\":\"Account ID\",\"type\":\"id\",\"nillable\":false},"
				+ "{\"name\":\"Name\",\"label\":\"Account Name\",\"type\":\"string\",\"nillable\":true}]}");
		Files.writeString(objects.resolve("Invoice__c.json"), "{\"name\":\"Invoice__c\",\"label\":\"Invoice\",\"custom\":true,\"fields\":[]}");
		// The server accepts consumer key key1 and binds a free port.
		HttpServer server = SalesForceServer.start(objects.toFile(), "key1", 0);
		try {
			String url = "InstanceUrl=http://127.0.0.1:" + server.getAddress().getPort();
			Path model = dir.resolve("model.xml");
			assertEquals(0, MIRModelBridges.run("import", "SalesForceObjectsImport", model.toString(), url,
					"ConsumerKey=key1", "ConsumerSecret=s", "Objects=Account"));
			String xml = Files.readString(model);
			// The non-nillable Id becomes an attribute with Optional="false".
			assertTrue(xml.matches("(?s).*<Class [^>]*Name=\"Account\".*<Attribute [^>]*Name=\"Id\"[^>]*Optional=\"false\".*"), xml);
			// Objects=Account keeps Invoice__c out of the model.
			assertFalse(xml.contains("Invoice__c"), xml);
			assertNotEquals(0, MIRModelBridges.run("import", "SalesForceObjectsImport", model.toString(), url,
					"ConsumerKey=other", "ConsumerSecret=s"));
		} finally {
			// finally stops the server even when an assertion fails.
			server.stop(0);
		}
	}
}
