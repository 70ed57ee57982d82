package mssqlbi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import MITI.bridges.mimb.MIRModelBridges;

/** The Analysis Services import of an XMLA database script (a data source view, a dimension and a cube), run as a user runs it. */
public class MicrosoftSqlServerXmlaImportTest {
	@TempDir
	Path dir;

	private File copyScript() throws Exception {
		File script = dir.resolve("Sales.xmla").toFile();
		try (InputStream in = getClass().getResourceAsStream("/mssqlbi/Sales.xmla")) {
			Files.copy(in, script.toPath());
		}
		return script;
	}

	@Test
	public void importsDatabaseScript() throws Exception {
		File model = dir.resolve("model.xml").toFile();
		assertEquals(0, MIRModelBridges.run("import", "MicrosoftSqlServerXmlaImport", model.getPath(), "File=" + copyScript().getPath()));
		String xml = Files.readString(model.toPath());
		assertTrue(xml.contains("<StoreModel id=\"1\"") && xml.contains("NativeType=\"AS Database\"") && xml.contains("Name=\"Sales\""));
		// The data source's table from the view, the dimension, and the cube with its measure.
		assertTrue(xml.matches("(?s).*<Class id=\"\\d+\"[^>]* Name=\"Orders\".*"), xml);
		assertTrue(xml.matches("(?s).*<Dimension id=\"\\d+\"[^>]* Name=\"Customer\"[^>]* NativeType=\"Dimension\".*"), xml);
		assertTrue(xml.matches("(?s).*<Cube id=\"\\d+\"[^>]* Name=\"SalesCube\".*<Measure id=\"\\d+\"[^>]* Name=\"Amount\".*"), xml);
	}

	/** A file that is no XML fails with the parser's message and writes no model. */
	@Test
	public void fileThatIsNoXmlFails() throws Exception {
		File file = dir.resolve("notes.xmla").toFile();
		Files.writeString(file.toPath(), "not a database script");
		File model = dir.resolve("model.xml").toFile();
		assertEquals(1, MIRModelBridges.run("import", "MicrosoftSqlServerXmlaImport", model.getPath(), "File=" + file.getPath()));
		assertFalse(model.exists());
	}
}
