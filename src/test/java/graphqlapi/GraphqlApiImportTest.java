/*
 * Writes a small GraphQL schema and imports it both as a file and from a local HTTP server that
 * serves it. Each model XML is read back into CLASS.FIELD:TYPE:optional strings, and both imports
 * are checked against the same expected set. A third test feeds JSON that is not an introspection
 * result and checks the exit code and the error text on standard error.
 */
package graphqlapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpServer;

import MITI.bridges.mimb.MIRModelBridges;
import stubs.graphql.GraphqlServer;

/** The GraphQL schema file and server imports, run as a user runs them. */
public class GraphqlApiImportTest {
	/**
	 * A ! after a type makes the field non-optional, so id and title expect Optional false while
	 * genre, pages and alive expect true. Tags, a list of String, expects an array class with one
	 * item field. The trailing empty string ends the text with a newline.
	 */
	private static final String SCHEMA = String.join("\n",
		"type Query {", "  books: [Book!]!", "  author(id: ID!): Author", "}",
		"enum Genre { FICTION SCIENCE }",
		"type Book {", "  id: ID!", "  title: String!", "  genre: Genre", "  pages: Int", "  tags: [String]", "}",
		"type Author {", "  name: String!", "  alive: Boolean", "}", "");

	@TempDir
	Path dir;

	private File writeSchema() throws Exception {
		File schema = dir.resolve("library.graphql").toFile();
		Files.writeString(schema.toPath(), SCHEMA);
		return schema;
	}

	/** Each field of the model's classes as CLASS.FIELD:TYPE:optional, where TYPE is its type's name. */
	private static Set<String> fields(File model) throws Exception {
		// Type names are collected first from every element whose tag ends in Type and has an id,
		// since an attribute names its type only through a Link ref to that id.
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(model).getDocumentElement();
		java.util.Map<String, String> typeNames = new java.util.HashMap<String, String>();
		NodeList all = root.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			Element e = (Element) all.item(i);
			if (e.getTagName().endsWith("Type") && !e.getAttribute("id").isEmpty()) {
				typeNames.put(e.getAttribute("id"), e.getAttribute("Name"));
			}
		}
		// A TreeSet keeps the strings sorted, so a failed assertion prints them in a stable order,
		// and it collapses duplicates.
		Set<String> fields = new TreeSet<String>();
		NodeList attributes = root.getElementsByTagName("Attribute");
		for (int i = 0; i < attributes.getLength(); i++) {
			Element attribute = (Element) attributes.item(i);
			// Only the first Link of an attribute is read, and the class is the attribute's parent
			// element, named by its NativeType. For example, Book.pages with type Int and Optional
			// true gives Book.pages:Int:true.
			Element link = (Element) attribute.getElementsByTagName("Link").item(0);
			fields.add(((Element) attribute.getParentNode()).getAttribute("NativeType") + "." + attribute.getAttribute("Name")
				+ ":" + typeNames.get(link.getAttribute("ref")) + ":" + attribute.getAttribute("Optional"));
		}
		return fields;
	}

	private static void assertLibrary(Set<String> fields) {
		assertTrue(fields.contains("Book.id:ID:false"), fields.toString());
		assertTrue(fields.contains("Book.title:String:false"), fields.toString());
		assertTrue(fields.contains("Book.genre:Genre:true"), fields.toString());
		assertTrue(fields.contains("Book.pages:Int:true"), fields.toString());
		assertTrue(fields.contains("Book.tags:Array [String]:true"), fields.toString());
		assertTrue(fields.contains("Array [String].$nameless_array_item:String:true"), fields.toString());
		assertTrue(fields.contains("Author.name:String:false"), fields.toString());
		assertTrue(fields.contains("Author.alive:Boolean:true"), fields.toString());
	}

	@Test
	public void importsSchemaFile() throws Exception {
		File model = dir.resolve("model.xml").toFile();
		assertEquals(0, MIRModelBridges.run("import", "GraphqlApiFileImport", model.getPath(), "File=" + writeSchema()));
		assertLibrary(fields(model));
	}

	@Test
	public void importsSchemaFromServer() throws Exception {
		HttpServer server = GraphqlServer.start(writeSchema(), 0);
		try {
			File model = dir.resolve("model.xml").toFile();
			String url = "URL=http://127.0.0.1:" + server.getAddress().getPort() + "/graphql";
			assertEquals(0, MIRModelBridges.run("import", "GraphqlApiServerImport", model.getPath(), url));
			assertLibrary(fields(model));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void rejectsJsonThatIsNotAnIntrospectionResult() throws Exception {
		File file = dir.resolve("other.json").toFile();
		Files.writeString(file.toPath(), "{\"name\": \"not a schema\"}");
		// Standard error is swapped for an autoflushing buffer to catch the import's message. It
		// is put back in finally so that later tests print normally.
		PrintStream err = System.err;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setErr(new PrintStream(captured, true));
		try {
			assertEquals(1, MIRModelBridges.run("import", "GraphqlApiFileImport", dir.resolve("model.xml").toString(), "File=" + file));
		} finally {
			System.setErr(err);
		}
		assertTrue(captured.toString().contains("Undefined introspection schema format."), captured.toString());
	}
}
