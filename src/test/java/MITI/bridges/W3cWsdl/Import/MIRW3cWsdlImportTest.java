/*
 * Runs W3cWsdlImport through CommandRun on a small WSDL and checks the names of its service, port
 * types, operations and messages in the main model and the schema element Order in the part model.
 * Other tests cover a missing file, a root element other than definitions, a missing File
 * parameter, and the list and params commands that describe the bridge. Each run returns exit
 * code, printed output and error output in that order.
 */
package MITI.bridges.W3cWsdl.Import;

import MITI.bridges.mimb.CommandRun;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;


class MIRW3cWsdlImportTest {
	/**
	 * Two port types each with one operation and one input message; OrderIn's part refers to
	 * element Order, PingIn's to the string type, and the service ports reach the port types
	 * through two bindings.
	 */
	private static final String WSDL = "<?xml version=\"1.0\"?>\n"
			+ "<wsdl:definitions name=\"Shop\" targetNamespace=\"urn:shop\" xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\"\n"
			+ " xmlns:tns=\"urn:shop\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n"
			+ " <wsdl:types><xsd:schema targetNamespace=\"urn:shop\">\n"
			+ "  <xsd:element name=\"Order\"><xsd:complexType><xsd:sequence>\n"
			+ "   <xsd:element name=\"item\" type=\"xsd:string\"/><xsd:element name=\"count\" type=\"xsd:int\" minOccurs=\"0\"/>\n"
			+ "  </xsd:sequence></xsd:complexType></xsd:element>\n"
			+ " </xsd:schema></wsdl:types>\n"
			+ " <wsdl:message name=\"OrderIn\"><wsdl:part name=\"order\" element=\"tns:Order\"/></wsdl:message>\n"
			+ " <wsdl:message name=\"PingIn\"><wsdl:part name=\"text\" type=\"xsd:string\"/></wsdl:message>\n"
			+ " <wsdl:portType name=\"OrderPort\"><wsdl:operation name=\"PlaceOrder\"><wsdl:input message=\"tns:OrderIn\"/></wsdl:operation></wsdl:portType>\n"
			+ " <wsdl:portType name=\"AdminPort\"><wsdl:operation name=\"Ping\"><wsdl:input message=\"tns:PingIn\"/></wsdl:operation></wsdl:portType>\n"
			+ " <wsdl:binding name=\"OrderBinding\" type=\"tns:OrderPort\"/><wsdl:binding name=\"AdminBinding\" type=\"tns:AdminPort\"/>\n"
			+ " <wsdl:service name=\"ShopService\"><wsdl:port name=\"P1\" binding=\"tns:OrderBinding\"/><wsdl:port name=\"P2\" binding=\"tns:AdminBinding\"/></wsdl:service>\n"
			+ "</wsdl:definitions>\n";

	@TempDir
	Path dir;

	private String[] run(String... args) {
		return CommandRun.run(args);
	}

	@Test
	void importsPortTypesOperationsAndMessagesByName() throws Exception {
		File wsdl = dir.resolve("shop.wsdl").toFile();
		Files.writeString(wsdl.toPath(), WSDL);
		// The model path given to import holds the main model, with part models under its name
		// plus .models.
		File model = dir.resolve("shop.xml").toFile();

		String[] result = run("import", "W3cWsdlImport", model.getPath(), "File=" + wsdl.getPath());

		assertEquals("0", result[0], result[2]);
		String main = Files.readString(model.toPath(), StandardCharsets.UTF_8);
		for (String name : new String[] {"ShopService", "OrderPort", "AdminPort", "PlaceOrder", "Ping", "OrderIn", "PingIn"}) {
			assertTrue(main.contains("Name=\"" + name + "\""), name);
		}
		// The XML Schema of the types section is expected in the first part model.
		String part = Files.readString(dir.resolve("shop.xml.models/1.xml"), StandardCharsets.UTF_8);
		assertTrue(part.contains("<Class") && part.contains("Name=\"Order\""), part);
		// item is at position 0 and count, second and with minOccurs 0, at position 1 and
		// optional.
		assertTrue(part.contains("Name=\"item\"") && part.contains("Name=\"count\" Position=\"1\" Optional=\"true\""), part);
	}

	@Test
	void missingFileEndsInTheBridgeMessage() {
		// The file is never written, so the path names nothing.
		String[] result = run("import", "W3cWsdlImport", dir.resolve("m.xml").toString(), "File=" + dir.resolve("none.wsdl"));
		assertEquals("1", result[0]);
		assertTrue(result[2].contains("The file does not exist."), result[2]);
	}

	@Test
	void fileWithoutDefinitionsIsRefused() throws Exception {
		File wsdl = dir.resolve("bad.wsdl").toFile();
		// The root element is types, after an XML comment, so the expected root definitions is
		// missing.
		Files.writeString(wsdl.toPath(), "<?xml version=\"1.0\"?>\n<!-- c --><types/>");
		// Test mode takes no model path, only the parameters.
		String[] result = run("test", "W3cWsdlImport", "File=" + wsdl.getPath());
		assertEquals("1", result[0]);
		assertTrue(result[2].contains("should be 'definitions'"), result[2]);
	}

	@Test
	void missingRequiredParameterIsNamed() {
		// No File parameter is given at all.
		String[] result = run("import", "W3cWsdlImport", dir.resolve("m.xml").toString());
		assertEquals("1", result[0]);
		assertTrue(result[2].contains("'File'"), result[2]);
	}

	@Test
	void listAndParametersShowTheBridge() {
		String[] list = run("list");
		assertTrue(list[1].contains("W3cWsdlImport"), list[1]);
		String[] params = run("params", "W3cWsdlImport");
		assertEquals("0", params[0]);
		// Each parameter is listed with its type, whether it is required and its file pattern.
		assertTrue(params[1].contains("File (FILE, required, *.wsdl)"), params[1]);
		// No ${ may be left in the printed text, such as an unfilled placeholder.
		assertTrue(params[1].contains("LIMITATIONS") && !params[1].contains("${"), params[1]);
	}
}
