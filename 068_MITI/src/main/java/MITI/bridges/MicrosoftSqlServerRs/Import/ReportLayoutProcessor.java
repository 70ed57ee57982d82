/*
 * Builds the report's layout in the model's "Report Layout" design package. processReportSection
 * creates one MIRReport named after the model and a page per section, and hands each page body's
 * items to processReportItems. Data regions become tables with their own "Layout" data set.
 * createTextbox turns each text box into plain text or, when its value is an expression, into a
 * field backed by a data attribute. Top-level text boxes with expressions share one "Report Items"
 * data set.
 */
package MITI.bridges.MicrosoftSqlServerRs.Import;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportItem;
import MITI.sdk.MIRReportField;
import MITI.sdk.MIRReportPage;
import MITI.sdk.MIRReportTable;
import MITI.sdk.MIRReportText;
import MITI.sdk.MIRStoreModel;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The report's layout: a page per report section body, a table per data region (Tablix, Table, Chart...) and a
 * text or field per text box. An expression's text box gets an attribute of its data region's "Layout" data set
 * whose map holds the expression, so that the fields it names become its sources.
 */
public class ReportLayoutProcessor
{
	private final List<MIRClassifier> sourceDataSets;

	public ReportLayoutProcessor(List<MIRClassifier> sourceDataSets)
	{
		this.sourceDataSets = sourceDataSets;
	}

	public void processReportSection(MIRStoreModel model, Element root)
	{
		// An existing package of this name is reused, so repeated calls add further reports to the
		// same package.
		MIRDesignPackage layout = Util.getDesignPackage(model, "Report Layout", "Report Layout");
		MIRReport report = new MIRReport();
		report.setName(model.getName());
		report.setNativeType("Report");
		layout.addNamespaceElement(report);
		List<Element> sections = Util.getChildElements(root, "ReportSections", "ReportSection");
		if (sections.isEmpty())
		{
			// A root without ReportSections is treated as a single section, so its own Body is
			// read.
			sections = java.util.Collections.singletonList(root);
		}
		short position = 0;
		for (Element section : sections)
		{
			MIRReportPage page = new MIRReportPage();
			// A section without a Name attribute gives a page named "Body".
			page.setName(section.hasAttribute("Name") ? section.getAttribute("Name") : "Body");
			page.setNativeType("Body");
			page.setPosition(position++);
			report.addReportItem(page);
			// "*" takes every child element of Body/ReportItems, whatever its kind.
			processReportItems(layout, page, Util.getChildElements(Util.getElementsFirst(section, "Body"), "ReportItems", "*"));
		}
	}

	private void processReportItems(MIRDesignPackage layout, MIRReportItem parent, List<Element> items)
	{
		short position = 0;
		for (Element item : items)
		{
			if (item.getTagName().equals("Textbox"))
			{
				// Top-level text boxes pass no region data set, so any expression among them goes
				// to the shared "Report Items" data set.
				parent.addChildReportItem(createTextbox(layout, null, item, position++));
				continue;
			}
			// Any element that is not a Textbox is treated as a data region and becomes a table.
			MIRReportTable table = new MIRReportTable();
			table.setName(item.getAttribute("Name"));
			table.setNativeType(item.getTagName());
			table.setPosition(position++);
			String dataSetName = Util.getElementsValue(item, "DataSetName");
			if (!dataSetName.isEmpty())
			{
				table.setDescription("DataSet: " + dataSetName);
			}
			parent.addChildReportItem(table);
			MIRDataSet regionData = new MIRDataSet();
			regionData.setName(item.getAttribute("Name"));
			regionData.setNativeType("Layout");
			layout.addNamespaceElementUniqueName(regionData);
			// getElementsByTagName finds text boxes at any depth, including those inside nested
			// regions. All of them are numbered in one sequence under this table.
			NodeList textboxes = item.getElementsByTagName("Textbox");
			short fieldPosition = 0;
			for (int i = 0; i < textboxes.getLength(); i++)
			{
				table.addChildReportItem(createTextbox(layout, regionData, (Element)textboxes.item(i), fieldPosition++));
			}
			// A region without any expression text box added no feature, so its empty Layout data
			// set is removed again.
			if (regionData.getFeatureCount() == 0)
			{
				regionData.delete();
			}
		}
	}

	/** A text for a text box of plain text; a field for one with an expression (the value starts with =). */
	private MIRReportItem createTextbox(MIRDesignPackage layout, MIRDataSet regionData, Element textbox, short position)
	{
		StringBuilder value = new StringBuilder();
		NodeList values = textbox.getElementsByTagName("Value");
		// The text of every Value descendant is joined: the runs "Total " and "Sales" give "Total
		// Sales". The box counts as an expression only if the first run starts with "=".
		for (int i = 0; i < values.getLength(); i++)
		{
			value.append(values.item(i).getTextContent());
		}
		String text = value.toString();
		MIRReportItem reportItem;
		if (text.startsWith("="))
		{
			if (regionData == null)
			{
				// The shared data set is created on the first top-level expression and found by
				// name for every later one.
				regionData = (MIRDataSet)layout.getNamespaceElement("Report Items");
				if (regionData == null)
				{
					regionData = new MIRDataSet();
					regionData.setName("Report Items");
					regionData.setNativeType("Layout");
					layout.addNamespaceElement(regionData);
				}
			}
			MIRDataAttribute attribute = new MIRDataAttribute();
			attribute.setName(textbox.getAttribute("Name"));
			attribute.setNativeType("Textbox");
			attribute.setPosition(position);
			regionData.addFeature(attribute);
			// The expression is stored as the operation of the attribute's feature map, where
			// Util.FeatureMapParser finds names such as Fields!Amount.Value.
			MIRBridgeLib.getDestinationOfFeatureMap(attribute, true).setOperation(text);
			MIRReportField field = new MIRReportField();
			// The report field takes the attribute as its feature, which ties the layout item to
			// the data set column.
			field.addFeature(attribute);
			reportItem = field;
		}
		else
		{
			MIRReportText reportText = new MIRReportText();
			reportText.setValue(text);
			reportItem = reportText;
		}
		reportItem.setName(textbox.getAttribute("Name"));
		reportItem.setNativeType("Textbox");
		reportItem.setPosition(position);
		return reportItem;
	}
}
