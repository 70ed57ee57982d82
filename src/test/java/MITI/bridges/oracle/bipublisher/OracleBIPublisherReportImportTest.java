/*
 * Builds a report archive in a temporary folder, a zip that holds a data model and an RTF layout,
 * and runs the OracleBIPublisherReportImport bridge on it. The test then inspects out.xml and the
 * bridge's output. template encodes layout tags as form fields, archive packs the layout with
 * DATA_MODEL, and importReport runs the bridge. The tests cover binding a field to a group's
 * element, a tag under an unknown group and a file that is not a zip.
 */
package MITI.bridges.oracle.bipublisher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import MITI.bridges.MetaIntegrationDataQuality.DataQualityFiles;

class OracleBIPublisherReportImportTest {
	/** A data model: data set Q1 and its group G_1 of ORDER_ID and AMOUNT. */
	private static final String DATA_MODEL = "<?xml version='1.0' encoding='utf-8'?>\n"
			+ "<dataModel xmlns='http://xmlns.oracle.com/oxp/xmlp' version='2.0' defaultDataSourceRef='demo'>\n"
			+ "<dataSets><dataSet name='Q1' type='simple'><sql dataSourceRef='demo'>select ORDER_ID, AMOUNT from ORDERS</sql></dataSet></dataSets>\n"
			+ "<output rootName='DATA_DS'><nodeList name='data-structure'><dataStructure tagName='DATA_DS'>\n"
			+ "<group name='G_1' source='Q1'><element name='ORDER_ID' value='ORDER_ID' dataType='xsd:integer'/>"
			+ "<element name='AMOUNT' value='AMOUNT' dataType='xsd:double'/></group>\n"
			+ "</dataStructure></nodeList></output></dataModel>\n";

	@TempDir
	Path dir;

	/** An RTF layout: a text, then a form field per tag, each tag in a document variable. */
	private static String template(String... tags) {
		StringBuilder rtf = new StringBuilder("{\\rtf1\\ansi");
		// Each tag i is stored Base64-encoded in document variable xdo<i>, which keeps the RTF
		// ASCII-only for the US_ASCII write in archive.
		for (int i = 0; i < tags.length; i++) {
			rtf.append("{\\docvar {xdo").append(i).append("}{")
					.append(Base64.getEncoder().encodeToString(tags[i].getBytes(StandardCharsets.UTF_8))).append("}}");
		}
		rtf.append("{\\rtlch Orders}");
		// Field i refers back to its variable with <?ref:xdo i?> and shows F<i>. For the three
		// tags of the first test, F0 opens the for-each on G_1, F1 holds <?AMOUNT?> and F2 closes
		// the loop.
		for (int i = 0; i < tags.length; i++) {
			rtf.append("{\\field{\\fldinst FORMTEXT {\\formfield{\\fftype0}{\\ffstattext <?ref:xdo").append(i)
					.append("?>}}}{\\fldrslt {\\rtlch F").append(i).append("}}}");
		}
		return rtf.append("}").toString();
	}

	private Path archive(String template) throws Exception {
		// The file name never changes, so each call replaces the previous archive.
		Path file = dir.resolve("orders.xdoz");
		// try-with-resources closes the zip before the stream, so the archive is complete on disk
		// before the bridge reads it.
		try (OutputStream out = Files.newOutputStream(file); ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("_datamodel.xdm"));
			zip.write(DATA_MODEL.getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("orders.rtf"));
			zip.write(template.getBytes(StandardCharsets.US_ASCII));
		}
		return file;
	}

	private String[] importReport(Path file) {
		return DataQualityFiles.run("import", "OracleBIPublisherReportImport", dir.resolve("out.xml").toString(), "Report file=" + file);
	}

	@Test
	void importsTheDataModelAndBindsTheTemplateFields() throws Exception {
		String[] result = importReport(archive(template("<?for-each:G_1?>", "<?AMOUNT?>", "<?end for-each?>")));

		assertEquals("0", result[0], result[1] + result[2]);
		String model = Files.readString(dir.resolve("out.xml"));
		// The element AMOUNT gets id 6, which the field link checked below refers to.
		assertTrue(model.contains("Name=\"G_1\" NativeType=\"Group\"") && model.contains("<Attribute id=\"6\" role=\"Feature\" reverse=\"Classifier\" Name=\"AMOUNT\""), model);
		// Both the layout text Orders and the layout entry orders.rtf appear in the model.
		assertTrue(model.contains("Name=\"Orders\" Value=\"Orders\"") && model.contains("Name=\"orders.rtf\""), model);
		// the AMOUNT field inside the for-each is bound to the group's element, which takes its data type
		assertTrue(model.contains("Name=\"F1\" Description=\"&lt;?AMOUNT?&gt;\" Position=\"3\">\n            <Link role=\"Feature\" reverse=\"ReportField\" ref=\"6\"/>"), model);
		// The bound element's data type xsd:double appears as a type.
		assertTrue(model.contains("Name=\"xsd:double\""), model);
	}

	@Test
	void aTagOutsideAKnownGroupStaysUnbound() throws Exception {
		// G_9 is not a group of the data model.
		String[] result = importReport(archive(template("<?for-each:G_9?>", "<?AMOUNT?>", "<?end for-each?>")));

		assertEquals("0", result[0], result[1] + result[2]);
		// The import still ends with status 0 and reports the unknown group in its output, and no
		// field gets a Feature link.
		assertTrue((result[1] + result[2]).contains("Unknown Group 'G_9'"), result[1] + result[2]);
		assertFalse(Files.readString(dir.resolve("out.xml")).contains("role=\"Feature\" reverse=\"ReportField\""));
	}

	@Test
	void aFileThatIsNotAnArchiveIsRejected() throws Exception {
		// Plain text under the .xdoz name.
		Path file = Files.writeString(dir.resolve("orders.xdoz"), "not a zip");
		String[] result = importReport(file);

		assertNotEquals("0", result[0]);
		assertTrue((result[1] + result[2]).contains("is not supported"), result[1] + result[2]);
	}
}
