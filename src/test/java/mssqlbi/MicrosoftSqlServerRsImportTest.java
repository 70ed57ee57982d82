/*
 * Writes small Reporting Services report definitions into a temporary directory, runs the report
 * import on them and checks the model XML, mostly through its feature maps. The lineage helper
 * indexes every element by id, then turns each FeatureMap into DESTINATION<-SOURCE strings that
 * the tests compare as whole sets. The cases cover a data set bound to a table, a calculated
 * field, a shared data set read from an .rsd file, and a file whose root is not a report.
 */
package mssqlbi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import MITI.bridges.mimb.MIRModelBridges;

/** The Reporting Services report import, run as a user runs it on report definitions the tests write. */
public class MicrosoftSqlServerRsImportTest {
	@TempDir
	Path dir;

	/**
	 * Builds one table cell holding a named textbox whose value is either literal text or an
	 * expression such as =Fields!Customer.Value.
	 */
	private static String textbox(String name, String value) {
		return "<TablixCell><CellContents><Textbox Name=\"" + name + "\"><Paragraphs><Paragraph><TextRuns><TextRun><Value>" + value
				+ "</Value></TextRun></TextRuns></Paragraph></Paragraphs></Textbox></CellContents></TablixCell>";
	}

	/** A report with a data source, a data set over a table of three fields (and the extra fields given), and a table. */
	private File writeReport(String extraFields, String cells) throws Exception {
		// The extra fields go after Amount inside Fields, and the cells form the single row of
		// OrdersTable, which is bound to the data set Orders through DataSetName. The file is
		// always Sales.rdl, and the first test expects its base name as the model's name.
		String rdl = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<Report xmlns=\"http://schemas.microsoft.com/sqlserver/reporting/2016/01/reportdefinition\" xmlns:rd=\"http://schemas.microsoft.com/SQLServer/reporting/reportdesigner\">"
				+ "<DataSources><DataSource Name=\"SalesDb\"><ConnectionProperties><DataProvider>SQL</DataProvider>"
				+ "<ConnectString>Data Source=localhost;Initial Catalog=Sales</ConnectString></ConnectionProperties></DataSource></DataSources>"
				+ "<DataSets><DataSet Name=\"Orders\"><Query><DataSourceName>SalesDb</DataSourceName>"
				+ "<CommandText>SELECT Id, Customer, Amount FROM dbo.Orders</CommandText></Query><Fields>"
				+ "<Field Name=\"Id\"><DataField>Id</DataField><rd:TypeName>System.Int32</rd:TypeName></Field>"
				+ "<Field Name=\"Customer\"><DataField>Customer</DataField><rd:TypeName>System.String</rd:TypeName></Field>"
				+ "<Field Name=\"Amount\"><DataField>Amount</DataField><rd:TypeName>System.Decimal</rd:TypeName></Field>" + extraFields
				+ "</Fields></DataSet></DataSets>"
				+ "<ReportSections><ReportSection><Body><ReportItems><Tablix Name=\"OrdersTable\"><TablixBody><TablixRows><TablixRow><TablixCells>"
				+ cells + "</TablixCells></TablixRow></TablixRows></TablixBody><DataSetName>Orders</DataSetName></Tablix></ReportItems></Body>"
				+ "</ReportSection></ReportSections></Report>";
		File file = dir.resolve("Sales.rdl").toFile();
		Files.writeString(file.toPath(), rdl);
		return file;
	}

	/** Each feature map of the model as DESTINATION<-SOURCE, a feature written as CLASSIFIER.FEATURE. */
	private static Set<String> lineage(File model) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(model).getDocumentElement();
		Map<String, Element> byId = new HashMap<String, Element>();
		NodeList all = root.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			Element e = (Element) all.item(i);
			// getAttribute gives an empty string when id is absent, so such elements share one key
			// and only the last of them is kept.
			byId.put(e.getAttribute("id"), e);
		}
		Set<String> lineage = new TreeSet<String>();
		NodeList maps = root.getElementsByTagName("FeatureMap");
		for (int i = 0; i < maps.getLength(); i++) {
			String destination = null;
			NodeList links = ((Element) maps.item(i)).getElementsByTagName("Link");
			// Links are read in document order. A DestinationFeature link sets the destination and
			// each other link adds one entry for it, so a destination link must come before its
			// sources or the entry begins with null. A feature is named after its parent's Name,
			// for example Fields.Customer<-Query.Customer.
			for (int j = 0; j < links.getLength(); j++) {
				Element link = (Element) links.item(j);
				Element feature = byId.get(link.getAttribute("ref"));
				String name = ((Element) feature.getParentNode()).getAttribute("Name") + "." + feature.getAttribute("Name");
				if (link.getAttribute("role").equals("DestinationFeature")) {
					destination = name;
				} else {
					lineage.add(destination + "<-" + name);
				}
			}
		}
		return lineage;
	}

	@Test
	public void importsReportWithDataSetAndTable() throws Exception {
		// The header textbox holds literal text, so only the two expression cells give lineage to
		// OrdersTable.
		File report = writeReport("", textbox("CustomerHeader", "Customer") + textbox("CustomerCell", "=Fields!Customer.Value")
				+ textbox("AmountCell", "=Fields!Amount.Value"));
		File model = dir.resolve("model.xml").toFile();
		assertEquals(0, MIRModelBridges.run("import", "MicrosoftSqlServerRsImport", model.getPath(), "RS File=" + report.getPath()));
		String xml = Files.readString(model.toPath());
		assertFalse(xml.indexOf("<StoreModel id=\"1\" Name=\"Sales\" NativeType=\"Report\"") < 0, xml);
		assertFalse(xml.indexOf("<ReportTable ") < 0 || xml.indexOf("Name=\"OrdersTable\"") < 0);
		// Each data set field comes from the query column of the same name, and each expression
		// cell from the field it reads. Id is in no cell, so it has only its query lineage.
		assertEquals(Set.of("Fields.Id<-Query.Id", "Fields.Customer<-Query.Customer", "Fields.Amount<-Query.Amount",
				"OrdersTable.CustomerCell<-Fields.Customer", "OrdersTable.AmountCell<-Fields.Amount"), lineage(model));
	}

	/** A calculated field (with a Value) gets no query column; its expression's fields are its sources. */
	@Test
	public void calculatedFieldComesFromTheFieldsItNames() throws Exception {
		File report = writeReport("<Field Name=\"Double\"><Value>=Fields!Amount.Value * 2</Value></Field>", textbox("DoubleCell", "=Fields!Double.Value"));
		File model = dir.resolve("model.xml").toFile();
		assertEquals(0, MIRModelBridges.run("import", "MicrosoftSqlServerRsImport", model.getPath(), "RS File=" + report.getPath()));
		Set<String> lineage = lineage(model);
		// Only entries naming Double are kept, turned into a set of objects to compare with the
		// expected strings.
		assertEquals(Set.of("Fields.Double<-Fields.Amount", "OrdersTable.DoubleCell<-Fields.Double"),
				Set.of(lineage.stream().filter(l -> l.contains("Double")).toArray()));
		assertFalse(lineage.stream().anyMatch(l -> l.startsWith("Query.Double") || l.endsWith("Query.Double")));
	}

	/** An XML file whose root is no report nor shared data set gives no model: the import fails and writes nothing. */
	@Test
	public void fileThatIsNoReportFails() throws Exception {
		File file = dir.resolve("catalog.rdl").toFile();
		Files.writeString(file.toPath(), "<Catalog><Item/></Catalog>");
		File model = dir.resolve("model.xml").toFile();
		// Exit code 1 marks the failure, and the model file must not exist afterwards.
		assertEquals(1, MIRModelBridges.run("import", "MicrosoftSqlServerRsImport", model.getPath(), "RS File=" + file.getPath()));
		assertFalse(model.exists());
	}

	/** A data set that references a shared data set takes the query of the .rsd file beside the report. */
	@Test
	public void sharedDataSetQueryComesFromItsFile() throws Exception {
		// The shared data set file is named after the SharedDataSetReference and sits in the same
		// directory as the report. The report itself has no namespace and no data source of its
		// own.
		Files.writeString(dir.resolve("OrdersShared.rsd"), "<SharedDataSet><DataSet Name=\"\"><Query><DataSourceReference>SalesDb</DataSourceReference>"
				+ "<CommandText>SELECT Id, Customer FROM dbo.Orders</CommandText></Query></DataSet></SharedDataSet>");
		File report = dir.resolve("Shared.rdl").toFile();
		Files.writeString(report.toPath(), "<Report><DataSets><DataSet Name=\"Orders\"><SharedDataSet><SharedDataSetReference>OrdersShared</SharedDataSetReference>"
				+ "</SharedDataSet><Fields><Field Name=\"Customer\"><DataField>Customer</DataField></Field></Fields></DataSet></DataSets></Report>");
		File model = dir.resolve("model.xml").toFile();
		assertEquals(0, MIRModelBridges.run("import", "MicrosoftSqlServerRsImport", model.getPath(), "RS File=" + report.getPath()));
		String xml = Files.readString(model.toPath());
		// The shared query's text must appear as an Operation, and the single field Customer takes
		// its lineage from that query's column.
		assertFalse(xml.indexOf("Operation=\"SELECT Id, Customer FROM dbo.Orders\"") < 0, xml);
		assertEquals(Set.of("Fields.Customer<-Query.Customer"), lineage(model));
	}
}
