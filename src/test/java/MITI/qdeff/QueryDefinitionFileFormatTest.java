/*
 * Builds a mashup byte stream by hand and checks that opening it yields the formula section stored
 * in its package zip. The stream is a leading zero int followed by length-prefixed parts, each
 * prefix a four-byte little-endian count that part writes through le. The metadata part is built
 * the same way and nests a second zip with an empty Section1.m.
 */
package MITI.qdeff;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

import MITI.util.log.MIRLogger;

/** The Power Query data mashup ("qdeff") that a workbook holds gives the M sections of its queries. */
public class QueryDefinitionFileFormatTest {
	/**
	 * The expected text of the only section, stored as Formulas/Section1.m in the package zip.
	 */
	private static final String SECTION = "section Section1;\nshared Sales = let Source = Excel.CurrentWorkbook(){[Name=\"Sales\"]}[Content] in Source;";

	@Test
	public void readsTheFormulaSectionsOfTheMashup() throws Exception {
		ByteArrayOutputStream metadata = new ByteArrayOutputStream();
		metadata.write(le(0));
		part(metadata, "<LocalPackageMetadataFile><Items/></LocalPackageMetadataFile>".getBytes(StandardCharsets.UTF_8));
		part(metadata, zip("Formulas/Section1.m", ""));

		// The parts, in order, are the package zip with the section, the permissions XML, the
		// metadata blob and an empty last part.
		ByteArrayOutputStream mashup = new ByteArrayOutputStream();
		mashup.write(le(0));
		part(mashup, zip("Formulas/Section1.m", SECTION));
		part(mashup, "<PermissionList><FirewallEnabled>true</FirewallEnabled></PermissionList>".getBytes(StandardCharsets.UTF_8));
		part(mashup, metadata.toByteArray());
		part(mashup, new byte[0]);

		QueryDefinitionFileFormat format = QueryDefinitionFileFormat.open(new ByteArrayInputStream(mashup.toByteArray()), null, MIRLogger.getLogger());
		List<String> sections = format.getPackageParts().getPackageFormulaSections();
		// The list must hold exactly the package's section; the empty Section1.m inside the
		// metadata zip is not expected among them.
		assertEquals(List.of(SECTION), sections);
	}

	/**
	 * For example 5 becomes the bytes 05 00 00 00, lowest byte first.
	 */
	private static byte[] le(int value) {
		return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
	}

	private static void part(ByteArrayOutputStream out, byte[] data) throws IOException {
		out.write(le(data.length));
		out.write(data);
	}

	/**
	 * Returns a zip holding one entry, with the text encoded as UTF-8.
	 */
	private static byte[] zip(String name, String text) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(text.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}
}
