/*
 * Gives the import tests one shared folder export and helpers that run the program's command line
 * and read what an import writes. modelFile finds, in the directory file, which model file holds a
 * named content. lineage loads that model, links each FeatureMap's destination feature to its
 * sources, and walks those links breadth-first to collect every upstream feature. Features are
 * named transformation/data set/feature throughout, so the tests compare plain strings such as
 * SQ_ORDERS/data/AMOUNT.
 */
package MITI.bridges.Informatica;

import MITI.bridges.mimb.CommandRun;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;


/** Runs the PowerCenter imports as a user does, and reads the lineage of the model files they write. */
public class PowerCenterTestSupport {
	/** An export of one folder: a source, a target, a mapping with an expression and a filter, a workflow with a session. */
	public static final String EXPORT = ""
		+ "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
		+ "<!DOCTYPE POWERMART SYSTEM \"powrmart.dtd\">\n"
		+ "<POWERMART CREATION_DATE=\"12/01/2026 10:00:00\" REPOSITORY_VERSION=\"187.96\">\n"
		+ "<REPOSITORY NAME=\"REP_DEV\" VERSION=\"187\" CODEPAGE=\"UTF-8\" DATABASETYPE=\"Oracle\">\n"
		+ "<FOLDER NAME=\"SALES\" GROUP=\"\" OWNER=\"admin\" SHARED=\"NOTSHARED\" DESCRIPTION=\"\" PERMISSIONS=\"rwx---r--\" UUID=\"f1\">\n"
		+ "<SOURCE BUSINESSNAME=\"\" DATABASETYPE=\"Oracle\" DBDNAME=\"SRC_DB\" DESCRIPTION=\"\" NAME=\"ORDERS\" OBJECTVERSION=\"1\" OWNERNAME=\"SALES\" VERSIONNUMBER=\"1\">\n"
		+ "<SOURCEFIELD BUSINESSNAME=\"\" DATATYPE=\"number\" DESCRIPTION=\"\" FIELDNUMBER=\"1\" FIELDPROPERTY=\"0\" FIELDTYPE=\"ELEMITEM\" HIDDEN=\"NO\" KEYTYPE=\"PRIMARY KEY\" LENGTH=\"0\" LEVEL=\"0\" NAME=\"ORDER_ID\" NULLABLE=\"NOTNULL\" OCCURS=\"0\" OFFSET=\"0\" PHYSICALLENGTH=\"10\" PHYSICALOFFSET=\"0\" PICTURETEXT=\"\" PRECISION=\"10\" SCALE=\"0\" USAGE_FLAGS=\"\"/>\n"
		+ "<SOURCEFIELD BUSINESSNAME=\"\" DATATYPE=\"number\" DESCRIPTION=\"\" FIELDNUMBER=\"2\" FIELDPROPERTY=\"0\" FIELDTYPE=\"ELEMITEM\" HIDDEN=\"NO\" KEYTYPE=\"NOT A KEY\" LENGTH=\"0\" LEVEL=\"0\" NAME=\"AMOUNT\" NULLABLE=\"NULL\" OCCURS=\"0\" OFFSET=\"10\" PHYSICALLENGTH=\"12\" PHYSICALOFFSET=\"10\" PICTURETEXT=\"\" PRECISION=\"12\" SCALE=\"2\" USAGE_FLAGS=\"\"/>\n"
		+ "</SOURCE>\n"
		+ "<TARGET BUSINESSNAME=\"\" CONSTRAINT=\"\" DATABASETYPE=\"Oracle\" DESCRIPTION=\"\" NAME=\"BIG_ORDERS\" OBJECTVERSION=\"1\" TABLEOPTIONS=\"\" VERSIONNUMBER=\"1\">\n"
		+ "<TARGETFIELD BUSINESSNAME=\"\" DATATYPE=\"number\" DESCRIPTION=\"\" FIELDNUMBER=\"1\" KEYTYPE=\"PRIMARY KEY\" NAME=\"ORDER_ID\" NULLABLE=\"NOTNULL\" PICTURETEXT=\"\" PRECISION=\"10\" SCALE=\"0\"/>\n"
		+ "<TARGETFIELD BUSINESSNAME=\"\" DATATYPE=\"number\" DESCRIPTION=\"\" FIELDNUMBER=\"2\" KEYTYPE=\"NOT A KEY\" NAME=\"AMOUNT_TAX\" NULLABLE=\"NULL\" PICTURETEXT=\"\" PRECISION=\"12\" SCALE=\"2\"/>\n"
		+ "</TARGET>\n"
		+ "<MAPPING DESCRIPTION=\"\" ISVALID=\"YES\" NAME=\"m_big_orders\" OBJECTVERSION=\"1\" VERSIONNUMBER=\"1\">\n"
		+ "<TRANSFORMATION DESCRIPTION=\"\" NAME=\"SQ_ORDERS\" OBJECTVERSION=\"1\" REUSABLE=\"NO\" TYPE=\"Source Qualifier\" VERSIONNUMBER=\"1\">\n"
		+ "<TRANSFORMFIELD DATATYPE=\"decimal\" DEFAULTVALUE=\"\" DESCRIPTION=\"\" NAME=\"ORDER_ID\" PICTURETEXT=\"\" PORTTYPE=\"INPUT/OUTPUT\" PRECISION=\"10\" SCALE=\"0\"/>\n"
		+ "<TRANSFORMFIELD DATATYPE=\"decimal\" DEFAULTVALUE=\"\" DESCRIPTION=\"\" NAME=\"AMOUNT\" PICTURETEXT=\"\" PORTTYPE=\"INPUT/OUTPUT\" PRECISION=\"12\" SCALE=\"2\"/>\n"
		+ "<TABLEATTRIBUTE NAME=\"Sql Query\" VALUE=\"\"/>\n"
		+ "<TABLEATTRIBUTE NAME=\"Source Filter\" VALUE=\"\"/>\n"
		+ "</TRANSFORMATION>\n"
		+ "<TRANSFORMATION DESCRIPTION=\"\" NAME=\"EXP_TAX\" OBJECTVERSION=\"1\" REUSABLE=\"NO\" TYPE=\"Expression\" VERSIONNUMBER=\"1\">\n"
		+ "<TRANSFORMFIELD DATATYPE=\"decimal\" DEFAULTVALUE=\"\" DESCRIPTION=\"\" EXPRESSION=\"ORDER_ID\" EXPRESSIONTYPE=\"GENERAL\" NAME=\"ORDER_ID\" PICTURETEXT=\"\" PORTTYPE=\"INPUT/OUTPUT\" PRECISION=\"10\" SCALE=\"0\"/>\n"
		+ "<TRANSFORMFIELD DATATYPE=\"decimal\" DEFAULTVALUE=\"\" DESCRIPTION=\"\" EXPRESSION=\"AMOUNT\" EXPRESSIONTYPE=\"GENERAL\" NAME=\"AMOUNT\" PICTURETEXT=\"\" PORTTYPE=\"INPUT\" PRECISION=\"12\" SCALE=\"2\"/>\n"
		+ "<TRANSFORMFIELD DATATYPE=\"decimal\" DEFAULTVALUE=\"\" DESCRIPTION=\"\" EXPRESSION=\"AMOUNT * 1.2\" EXPRESSIONTYPE=\"GENERAL\" NAME=\"AMOUNT_TAX\" PICTURETEXT=\"\" PORTTYPE=\"OUTPUT\" PRECISION=\"12\" SCALE=\"2\"/>\n"
		+ "</TRANSFORMATION>\n"
		+ "<TRANSFORMATION DESCRIPTION=\"\" NAME=\"FIL_BIG\" OBJECTVERSION=\"1\" REUSABLE=\"NO\" TYPE=\"Filter\" VERSIONNUMBER=\"1\">\n"
		+ "<TRANSFORMFIELD DATATYPE=\"decimal\" DEFAULTVALUE=\"\" DESCRIPTION=\"\" NAME=\"ORDER_ID\" PICTURETEXT=\"\" PORTTYPE=\"INPUT/OUTPUT\" PRECISION=\"10\" SCALE=\"0\"/>\n"
		+ "<TRANSFORMFIELD DATATYPE=\"decimal\" DEFAULTVALUE=\"\" DESCRIPTION=\"\" NAME=\"AMOUNT_TAX\" PICTURETEXT=\"\" PORTTYPE=\"INPUT/OUTPUT\" PRECISION=\"12\" SCALE=\"2\"/>\n"
		+ "<TABLEATTRIBUTE NAME=\"Filter Condition\" VALUE=\"AMOUNT_TAX &gt; 1000\"/>\n"
		+ "</TRANSFORMATION>\n"
		+ "<INSTANCE DESCRIPTION=\"\" NAME=\"ORDERS\" TRANSFORMATION_NAME=\"ORDERS\" TRANSFORMATION_TYPE=\"Source Definition\" TYPE=\"SOURCE\" DBDNAME=\"SRC_DB\"/>\n"
		+ "<INSTANCE DESCRIPTION=\"\" NAME=\"SQ_ORDERS\" REUSABLE=\"NO\" TRANSFORMATION_NAME=\"SQ_ORDERS\" TRANSFORMATION_TYPE=\"Source Qualifier\" TYPE=\"TRANSFORMATION\">\n"
		+ "<ASSOCIATED_SOURCE_INSTANCE NAME=\"ORDERS\"/>\n"
		+ "</INSTANCE>\n"
		+ "<INSTANCE DESCRIPTION=\"\" NAME=\"EXP_TAX\" REUSABLE=\"NO\" TRANSFORMATION_NAME=\"EXP_TAX\" TRANSFORMATION_TYPE=\"Expression\" TYPE=\"TRANSFORMATION\"/>\n"
		+ "<INSTANCE DESCRIPTION=\"\" NAME=\"FIL_BIG\" REUSABLE=\"NO\" TRANSFORMATION_NAME=\"FIL_BIG\" TRANSFORMATION_TYPE=\"Filter\" TYPE=\"TRANSFORMATION\"/>\n"
		+ "<INSTANCE DESCRIPTION=\"\" NAME=\"BIG_ORDERS\" TRANSFORMATION_NAME=\"BIG_ORDERS\" TRANSFORMATION_TYPE=\"Target Definition\" TYPE=\"TARGET\"/>\n"
		+ "<CONNECTOR FROMFIELD=\"ORDER_ID\" FROMINSTANCE=\"ORDERS\" FROMINSTANCETYPE=\"Source Definition\" TOFIELD=\"ORDER_ID\" TOINSTANCE=\"SQ_ORDERS\" TOINSTANCETYPE=\"Source Qualifier\"/>\n"
		+ "<CONNECTOR FROMFIELD=\"AMOUNT\" FROMINSTANCE=\"ORDERS\" FROMINSTANCETYPE=\"Source Definition\" TOFIELD=\"AMOUNT\" TOINSTANCE=\"SQ_ORDERS\" TOINSTANCETYPE=\"Source Qualifier\"/>\n"
		+ "<CONNECTOR FROMFIELD=\"ORDER_ID\" FROMINSTANCE=\"SQ_ORDERS\" FROMINSTANCETYPE=\"Source Qualifier\" TOFIELD=\"ORDER_ID\" TOINSTANCE=\"EXP_TAX\" TOINSTANCETYPE=\"Expression\"/>\n"
		+ "<CONNECTOR FROMFIELD=\"AMOUNT\" FROMINSTANCE=\"SQ_ORDERS\" FROMINSTANCETYPE=\"Source Qualifier\" TOFIELD=\"AMOUNT\" TOINSTANCE=\"EXP_TAX\" TOINSTANCETYPE=\"Expression\"/>\n"
		+ "<CONNECTOR FROMFIELD=\"ORDER_ID\" FROMINSTANCE=\"EXP_TAX\" FROMINSTANCETYPE=\"Expression\" TOFIELD=\"ORDER_ID\" TOINSTANCE=\"FIL_BIG\" TOINSTANCETYPE=\"Filter\"/>\n"
		+ "<CONNECTOR FROMFIELD=\"AMOUNT_TAX\" FROMINSTANCE=\"EXP_TAX\" FROMINSTANCETYPE=\"Expression\" TOFIELD=\"AMOUNT_TAX\" TOINSTANCE=\"FIL_BIG\" TOINSTANCETYPE=\"Filter\"/>\n"
		+ "<CONNECTOR FROMFIELD=\"ORDER_ID\" FROMINSTANCE=\"FIL_BIG\" FROMINSTANCETYPE=\"Filter\" TOFIELD=\"ORDER_ID\" TOINSTANCE=\"BIG_ORDERS\" TOINSTANCETYPE=\"Target Definition\"/>\n"
		+ "<CONNECTOR FROMFIELD=\"AMOUNT_TAX\" FROMINSTANCE=\"FIL_BIG\" FROMINSTANCETYPE=\"Filter\" TOFIELD=\"AMOUNT_TAX\" TOINSTANCE=\"BIG_ORDERS\" TOINSTANCETYPE=\"Target Definition\"/>\n"
		+ "<TARGETLOADORDER ORDER=\"1\" TARGETINSTANCE=\"BIG_ORDERS\"/>\n"
		+ "</MAPPING>\n"
		+ "<WORKFLOW DESCRIPTION=\"\" ISENABLED=\"YES\" ISRUNNABLESERVICE=\"NO\" ISSERVICE=\"NO\" ISVALID=\"YES\" NAME=\"wf_big_orders\" REUSABLE_SCHEDULER=\"NO\" SERVERNAME=\"IS_DEV\" SUSPEND_ON_ERROR=\"NO\" TASKS_MUST_RUN_ON_SERVER=\"NO\" VERSIONNUMBER=\"1\">\n"
		+ "<TASK DESCRIPTION=\"\" NAME=\"Start\" REUSABLE=\"NO\" TYPE=\"Start\" VERSIONNUMBER=\"1\"/>\n"
		+ "<SESSION DESCRIPTION=\"\" ISVALID=\"YES\" MAPPINGNAME=\"m_big_orders\" NAME=\"s_m_big_orders\" REUSABLE=\"NO\" SORTORDER=\"Binary\" VERSIONNUMBER=\"1\">\n"
		+ "<SESSTRANSFORMATIONINST ISREPARTITIONPOINT=\"NO\" PIPELINE=\"1\" SINSTANCENAME=\"ORDERS\" STAGE=\"1\" TRANSFORMATIONNAME=\"ORDERS\" TRANSFORMATIONTYPE=\"Source Definition\"/>\n"
		+ "<SESSTRANSFORMATIONINST ISREPARTITIONPOINT=\"YES\" PIPELINE=\"1\" SINSTANCENAME=\"SQ_ORDERS\" STAGE=\"1\" TRANSFORMATIONNAME=\"SQ_ORDERS\" TRANSFORMATIONTYPE=\"Source Qualifier\"/>\n"
		+ "<SESSTRANSFORMATIONINST ISREPARTITIONPOINT=\"YES\" PIPELINE=\"1\" SINSTANCENAME=\"BIG_ORDERS\" STAGE=\"2\" TRANSFORMATIONNAME=\"BIG_ORDERS\" TRANSFORMATIONTYPE=\"Target Definition\"/>\n"
		+ "<SESSIONEXTENSION NAME=\"Relational Reader\" SINSTANCENAME=\"SQ_ORDERS\" SUBTYPE=\"Relational Reader\" TRANSFORMATIONTYPE=\"Source Qualifier\" TYPE=\"READER\">\n"
		+ "<CONNECTIONREFERENCE CNXREFNAME=\"DB Connection\" CONNECTIONNAME=\"ORA_SRC\" CONNECTIONNUMBER=\"1\" CONNECTIONSUBTYPE=\"Oracle\" CONNECTIONTYPE=\"Relational\" VARIABLE=\"\"/>\n"
		+ "</SESSIONEXTENSION>\n"
		+ "<SESSIONEXTENSION NAME=\"Relational Writer\" SINSTANCENAME=\"BIG_ORDERS\" SUBTYPE=\"Relational Writer\" TRANSFORMATIONTYPE=\"Target Definition\" TYPE=\"WRITER\">\n"
		+ "<CONNECTIONREFERENCE CNXREFNAME=\"DB Connection\" CONNECTIONNAME=\"ORA_DWH\" CONNECTIONNUMBER=\"1\" CONNECTIONSUBTYPE=\"Oracle\" CONNECTIONTYPE=\"Relational\" VARIABLE=\"\"/>\n"
		+ "</SESSIONEXTENSION>\n"
		+ "<ATTRIBUTE NAME=\"Parameter Filename\" VALUE=\"\"/>\n"
		+ "</SESSION>\n"
		+ "<TASKINSTANCE DESCRIPTION=\"\" ISENABLED=\"YES\" NAME=\"Start\" REUSABLE=\"NO\" TASKNAME=\"Start\" TASKTYPE=\"Start\"/>\n"
		+ "<TASKINSTANCE DESCRIPTION=\"\" FAIL_PARENT_IF_INSTANCE_DID_NOT_RUN=\"NO\" FAIL_PARENT_IF_INSTANCE_FAILS=\"YES\" ISENABLED=\"YES\" NAME=\"s_m_big_orders\" REUSABLE=\"NO\" TASKNAME=\"s_m_big_orders\" TASKTYPE=\"Session\" TREAT_INPUTLINK_AS_AND=\"YES\"/>\n"
		+ "<WORKFLOWLINK CONDITION=\"\" FROMTASK=\"Start\" TOTASK=\"s_m_big_orders\"/>\n"
		+ "</WORKFLOW>\n"
		+ "</FOLDER>\n"
		+ "</REPOSITORY>\n"
		+ "</POWERMART>\n";

	/** Runs the program; returns the exit code, the output and the errors. */
	public static String[] run(String... args) {
		// Returns the exit code at index 0, the output at 1 and the errors at 2, as the tests
		// index them.
		return CommandRun.run(args);
	}

	public static Element load(File file) throws Exception {
		// Builds a new default parser on each call and returns the root element; a parse failure
		// propagates as an exception and fails the test.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
	}

	/** The model file of the content of that name and native type in the directory file. */
	public static File modelFile(File main, String name, String nativeType) throws Exception {
		// "*" matches every descendant element of the root in document order, but not the root
		// itself, so the first element with that Name and NativeType that also has a ModelFile
		// attribute wins.
		NodeList contents = load(main).getElementsByTagName("*");
		for (int i = 0; i < contents.getLength(); i++) {
			Element content = (Element) contents.item(i);
			if (name.equals(content.getAttribute("Name")) && nativeType.equals(content.getAttribute("NativeType"))
				&& content.hasAttribute("ModelFile")) {
				// ModelFile is resolved against the directory file's folder: out/main.xml with a
				// ModelFile of x.xml gives out/x.xml.
				return new File(main.getParentFile(), content.getAttribute("ModelFile"));
			}
		}
		// An AssertionError makes a missing model fail the test, with the name and file in its
		// message.
		throw new AssertionError("no model of " + name + " in " + main);
	}

	/**
	 * The features that the feature of that path (transformation/data set/feature) comes from, at
	 * any distance: the sources of the feature maps into it, or, for a map that has only an
	 * operation, the features of its classifier map's sources that the operation names.
	 */
	public static Set<String> lineage(File model, String path) throws Exception {
		Element root = load(model);
		// Indexes every element by id so that Link refs can be resolved; when an id repeats, the
		// last element found keeps it.
		Map<String, Element> ids = new HashMap<String, Element>();
		NodeList all = root.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			Element element = (Element) all.item(i);
			if (element.hasAttribute("id")) {
				ids.put(element.getAttribute("id"), element);
			}
		}
		// Maps each destination feature path to its direct source paths; several maps into the
		// same feature add to one list.
		Map<String, List<String>> sources = new HashMap<String, List<String>>();
		for (Element map : ids.values()) {
			// Only FeatureMap elements describe a flow into a feature; every other element with an
			// id is skipped.
			if (!map.getTagName().equals("FeatureMap")) {
				continue;
			}
			String destination = null;
			List<String> from = new ArrayList<String>();
			// Only the map's own Link children count: a DestinationFeature link sets the target,
			// and each SourceFeature link adds a source.
			for (Element link : links(map)) {
				if (link.getAttribute("role").equals("DestinationFeature")) {
					destination = path(ids.get(link.getAttribute("ref")));
				} else if (link.getAttribute("role").equals("SourceFeature")) {
					from.add(path(ids.get(link.getAttribute("ref"))));
				}
			}
			// A map without source links is read through its parent, whose SourceClassifier links
			// give the classifiers whose features the operation may name.
			if (from.isEmpty() && map.getParentNode() instanceof Element) {
				for (Element link : links((Element) map.getParentNode())) {
					if (link.getAttribute("role").equals("SourceClassifier")) {
						for (Element feature : children(ids.get(link.getAttribute("ref")))) {
							// A feature counts when its name appears as a whole word anywhere in
							// the Operation, and (?s) lets the match span lines. An operation
							// AMOUNT * 1.2 names AMOUNT but not ORDER_ID, and because the
							// underscore is a word character, \b keeps AMOUNT from matching inside
							// AMOUNT_TAX.
							if (map.getAttribute("Operation").matches("(?s).*\\b" + feature.getAttribute("Name") + "\\b.*")) {
								from.add(path(feature));
							}
						}
					}
				}
			}
			// A map without a destination link files its sources under the null key, which a walk
			// starting from a real path never reaches.
			sources.computeIfAbsent(destination, d -> new ArrayList<String>()).addAll(from);
		}
		// Holds each source once, in the order it was first reached.
		Set<String> found = new LinkedHashSet<String>();
		// A queue taken from the front, so the walk goes breadth-first from the requested feature.
		List<String> todo = new ArrayList<String>(List.of(path));
		while (!todo.isEmpty()) {
			for (String source : sources.getOrDefault(todo.remove(0), List.of())) {
				// add returns false for a feature already found, so each is queued once and a
				// cycle cannot loop forever; the starting path is in the result only when a cycle
				// leads back to it.
				if (found.add(source)) {
					todo.add(source);
				}
			}
		}
		// The tests expect the result for BIG_ORDERS/data/AMOUNT_TAX to contain
		// FIL_BIG/OUTPUT/AMOUNT_TAX, EXP_TAX/OUTPUT/AMOUNT_TAX and SQ_ORDERS/data/AMOUNT.
		return found;
	}

	/**
	 * Collects only the element's direct Link children, in document order; links nested deeper are
	 * left out.
	 */
	private static List<Element> links(Element element) {
		List<Element> links = new ArrayList<Element>();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && ((Element) child).getTagName().equals("Link")) {
				links.add((Element) child);
			}
		}
		return links;
	}

	/**
	 * Collects the direct element children other than Link, such as a classifier's features; text
	 * and comment nodes are skipped.
	 */
	private static List<Element> children(Element element) {
		List<Element> children = new ArrayList<Element>();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && !((Element) child).getTagName().equals("Link")) {
				children.add((Element) child);
			}
		}
		return children;
	}

	/**
	 * The feature's parent gives the data set name and its grandparent the transformation name, as
	 * in SQ_ORDERS/data/AMOUNT.
	 */
	private static String path(Element feature) {
		Element dataSet = (Element) feature.getParentNode();
		return ((Element) dataSet.getParentNode()).getAttribute("Name") + "/" + dataSet.getAttribute("Name") + "/"
			+ feature.getAttribute("Name");
	}
}
