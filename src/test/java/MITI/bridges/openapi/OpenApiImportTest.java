/*
 * Runs the OpenApiImport bridge through MIRModelBridges.run on YAML files written to a temporary
 * folder, then inspects the saved XML model or the error output. One test checks that schemas,
 * their properties, a $ref and a required list map to classes, attributes, a class type and
 * optionality. The other checks that a YAML file without an OpenAPI header fails with the bridge's
 * message.
 */
package MITI.bridges.openapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import MITI.bridges.mimb.MIRModelBridges;

/** The OpenAPI file import, run as a user runs it. */
public class OpenApiImportTest {
	@TempDir
	Path dir;

	@Test
	public void importsSchemasAsClasses() throws Exception {
		File api = dir.resolve("pets.yaml").toFile();
		// Owner requires name, and Pet refers to Owner through $ref.
		Files.writeString(api.toPath(), String.join("\n",
			"openapi: 3.0.3",
			"info: {title: Pets, version: '1'}",
			"paths: {}",
			"components:",
			"  schemas:",
			"    Owner:",
			"      type: object",
			"      required: [name]",
			"      properties:",
			"        name: {type: string}",
			"    Pet:",
			"      type: object",
			"      properties:",
			"        age: {type: integer, format: int32}",
			"        owner: {$ref: '#/components/schemas/Owner'}",
			""));
		File model = dir.resolve("model.xml").toFile();
		// run returns the exit status, where 0 means the import succeeded.
		assertEquals(0, MIRModelBridges.run("import", "OpenApiImport", model.getPath(), "File=" + api));
		String xml = Files.readString(model.toPath());
		// (?s) lets . cross line ends and matches needs the whole document, so this requires the
		// owner attribute somewhere after the Pet class.
		assertTrue(xml.matches("(?s).*<Class [^>]*Name=\"Pet\".*<Attribute [^>]*Name=\"owner\".*"), xml);
		assertTrue(xml.matches("(?s).*<ClassType [^>]*Name=\"Owner\".*"), xml);
		// The required name becomes an attribute with Optional="false".
		assertTrue(xml.matches("(?s).*<Attribute [^>]*Name=\"name\"[^>]*Optional=\"false\".*"), xml);
	}

	@Test
	public void fileThatIsNotOpenApiFails() throws Exception {
		File notApi = dir.resolve("notes.yaml").toFile();
		Files.writeString(notApi.toPath(), "title: just notes\nitems: [a, b]\n");
		// System.err is redirected to capture the bridge's message and restored in finally, so a
		// failure does not leave it redirected for later tests; the check runs after the restore.
		PrintStream err = System.err;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setErr(new PrintStream(captured, true));
		try {
			assertNotEquals(0, MIRModelBridges.run("import", "OpenApiImport", dir.resolve("model.xml").toString(), "File=" + notApi));
		} finally {
			System.setErr(err);
		}
		assertTrue(captured.toString().contains("is not an OpenAPI or Swagger definition"), captured.toString());
	}
}
