/*
 * Converts XML returned by the report service into model objects: document id lists, data
 * providers, links, variables, property maps and query specifications. Most of the work is in
 * parseQuerySpec, which builds one BoQuery per bOQuery element. For each query, parseBoQuery first
 * records its result objects, then harvestAllConditions gathers every object a condition refers to
 * and renders the condition tree as text. Rendering recurses from processConditionTree through
 * processChildren, the operator and data node handlers and processCondition down to operands,
 * ranks and sub-queries. Those call processConditionTree again for nested condition parts. All
 * methods are static and share no state beyond the BoQuery passed along.
 */
package MITI.bridges.bo.webintelligence.Import.Restful;

import MITI.MIRException;
import MITI.bridges.bo.common.XmlParser;
import MITI.bridges.bo.webintelligence.Import.Restful.dataprovider.DataProvider;
import MITI.bridges.bo.webintelligence.Import.Restful.queryspec.BoQuery;
import MITI.bridges.bo.webintelligence.Import.Restful.queryspec.ObjectReference;
import MITI.bridges.bo.webintelligence.Import.Restful.queryspec.ResultObject;
import MITI.bridges.dom.MIRDOM;
import MITI.bridges.dom.MIRDOMElement;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BoXmlParser {

    /**
     * Returns the text content of the first node whose name attribute matches elementName ignoring
     * case, or null when none matches; every node in the list must be an Element because each one
     * is cast.
     */
    public static String getXmlElementValue(NodeList nl, String elementName) {
        int count = nl.getLength();
        for (int i = 0; i < count; i++) {
            Element entryElement = (Element) nl.item(i);
            String name = entryElement.getAttribute("name");
            if (elementName.equalsIgnoreCase(name)) {
                return entryElement.getTextContent();
            }
        }
        return null;
    }

    /**
     * Treats its argument as XML text, not a file path, since it goes straight to parseXMLString.
     * Returns an empty list when parsing yields null or no document element exists; otherwise
     * collects, in document order, the non-empty id values XmlParser finds under each document
     * element.
     */
    public static ArrayList<String> getDocumentList(String xmlFileName) throws MIRException {
        ArrayList<String> aList = new ArrayList<String>();

        Document doc = XmlParser.parseXMLString(xmlFileName);
        if (doc == null) {
            return aList;
        }

        NodeList nlist = doc.getElementsByTagName("document");
        if (XmlParser.isEmpty(nlist)) {
            return aList;
        }
        int nodeCount = nlist.getLength();
        for (int i = 0; i < nodeCount; i++) {
            Element node = (Element) nlist.item(i);
            String docId = XmlParser.getXmlElementValue(node, "id");
            if (!XmlParser.isEmpty(docId)) {
                aList.add(docId);
            }
        }
        return aList;

    }

    /**
     * The try covers both parsing and the DataProvider constructor, so a MIRException from either
     * is rethrown wrapped with one generic message; docId is handed to the new DataProvider
     * unchanged.
     */
    public static DataProvider parseDataProviderXml(String xml, final String docId) throws MIRException {
        MIRDOMElement root = null;
        try {
            root = new MIRDOM(MIRLogger.getLogger()).parseString(xml);
            return new DataProvider(root, docId);
        } catch (MIRException ex) {
            throw new MIRException("Failed to parse data provider XML", ex);
        }
    }

    /**
     * Only the parse step is wrapped, and the message carries the whole XML text; a failure inside
     * the Link constructor propagates as is.
     */
    public static Link parseLinkXml(String xml) throws MIRException {
        MIRDOMElement root = null;
        try {
            root = new MIRDOM(MIRLogger.getLogger()).parseString(xml);
        } catch (MIRException ex) {
            throw new MIRException("Could not parse document link XML: " + xml, ex);
        }
        return new Link(root);
    }

    /**
     * Collects into boQuery every object that any condition refers to, then renders the condition
     * text. getElementsByTagName searches all descendants, so conditions and operands nested
     * inside sub-queries are gathered too. When no condition element exists at all, the method
     * returns before setQueryFilterText, so the query's condition expression is never set.
     */
    private static void harvestAllConditions(Element condElement, BoQuery boQuery) {
        NodeList nl = condElement.getElementsByTagName("condition");
        if (XmlParser.isEmpty(nl)) {
            return;
        }
        //Collect all conditions referencing an item
        int entryCount = nl.getLength();
        for (int i = 0; i < entryCount; i++) {
            Element e = (Element) nl.item(i);
            String idStr = e.getAttribute("itemIdentifier");
            String name = e.getAttribute("itemName");
            // Conditions without an itemIdentifier are skipped; the item name may be empty.
            if (idStr != null && !idStr.isEmpty()) {
                boQuery.addConditionObject(new ObjectReference(idStr, name, ObjectReference.Type.BUSINESS_OBJECT));
            }
        }

        //Collect all objects referenced by condition operands
        nl = condElement.getElementsByTagName("operands");
        if (!XmlParser.isEmpty(nl)) {

            entryCount = nl.getLength();
            for (int i = 0; i < entryCount; i++) {
                Element e = (Element) nl.item(i);
                // A data provider reference is recorded with an empty name and the
                // DATAPROVIDER_RESULT type, apart from the business objects collected below.
                String idStr = e.getAttribute("referencedDPObject");
                if (idStr != null && !idStr.isEmpty()) {
                    boQuery.addConditionObject(new ObjectReference(idStr, "", ObjectReference.Type.DATAPROVIDER_RESULT));
                }

                NodeList subNl = e.getElementsByTagName("resultObjects");
                if (XmlParser.isEmpty(subNl)) {
                    continue;
                }

                // Result objects inside an operand are added without an identifier check, so
                // entries with an empty identifier are recorded as well.
                int count = subNl.getLength();
                for (int j = 0; j < count; j++) {
                    Element entryElement = (Element) subNl.item(j);
                    String id = entryElement.getAttribute("identifier");
                    String name = entryElement.getAttribute("name");
                    boQuery.addConditionObject(new ObjectReference(id, name, ObjectReference.Type.BUSINESS_OBJECT));
                }
            }
        }

        //Set dynamic condition filter text
        setQueryFilterText(condElement, boQuery);
    }

    /**
     * Only conditionPart elements that are direct children of condElement are rendered; each one
     * overwrites conditionStr, so with several the last one's text is kept. With none, an empty
     * expression is stored.
     */
    private static void setQueryFilterText(Element condElement, BoQuery boQuery) {
        String conditionStr = "";
        NodeList nl = condElement.getElementsByTagName("conditionPart");
        if (!XmlParser.isEmpty(nl)) {

            int count = nl.getLength();
            for (int j = 0; j < count; j++) {
                Element entryElement = (Element) nl.item(j);
                if (entryElement.getParentNode() == condElement) {
                    conditionStr = processConditionTree(entryElement, boQuery);
                }
            }
        }
        boQuery.setConditionExpression(conditionStr);
    }

    /**
     * Renders the direct conditionTree children of entryElement; each overwrites the result, so
     * the last one wins. An operator node's logicalOperator gets a leading "\r\n", which puts each
     * following child on a new line: data nodes A and B under And give "A \r\nAnd B". A lone data
     * node is rendered with an empty separator. Unknown node types are only logged and leave the
     * result unchanged.
     */
    private static String processConditionTree(Element entryElement, BoQuery boQuery) {
        String conditionStr = "";
        //Parse condition nodes
        NodeList nl1 = entryElement.getElementsByTagName("conditionTree");
        if (!XmlParser.isEmpty(nl1)) {
            int count1 = nl1.getLength();
            for (int j1 = 0; j1 < count1; j1++) {
                Element subEntryElement = (Element) nl1.item(j1);
                if (subEntryElement.getParentNode() == entryElement) {
                    String logicalOp = "";
                    if (getNodeType(subEntryElement).equals("queryspec:ConditionOperatorNode")) {
                        logicalOp = subEntryElement.getAttribute("logicalOperator");
                        conditionStr = processChildren(subEntryElement, "\r\n" + logicalOp, boQuery);
                    } else if (getNodeType(subEntryElement).equals("queryspec:ConditionDataNode")) {
                        StringBuilder conditionLine = new StringBuilder();
                        processConditionDataNode("", boQuery, conditionLine, subEntryElement);
                        conditionStr = conditionLine.toString();
                    } else {
                        BLIB.DBG_DEBUG.log("Unsupported condition node: " + getNodeType(subEntryElement));
                    }
                }
            }
        }
        return conditionStr;
    }

    /**
     * Joins the direct children elements of element with logicalOp between them, in document
     * order; deeper children elements are skipped here because the nested operator node that owns
     * them renders them. An element with no children elements yields an empty string.
     */
    private static String processChildren(Element element, String logicalOp, BoQuery boQuery) {
        StringBuilder conditionLine = new StringBuilder();
        NodeList nl = element.getElementsByTagName("children");
        if (XmlParser.isEmpty(nl)) {
            return conditionLine.toString();
        }
        int count1 = nl.getLength();
        for (int j1 = 0; j1 < count1; j1++) {
            Element subEntryElement = (Element) nl.item(j1);
            if (subEntryElement.getParentNode() != element) {
                continue;
            }
            if (getNodeType(subEntryElement).equals("queryspec:ConditionDataNode")) {
                processConditionDataNode(logicalOp, boQuery, conditionLine, subEntryElement);
            } else if (getNodeType(subEntryElement).equals("queryspec:ConditionOperatorNode")) {
                processConditionOperatorNode(logicalOp, boQuery, conditionLine, subEntryElement);
            } else {
                BLIB.DBG_DEBUG.log("Unsupported condition node: " + getNodeType(element));
            }
        }
        return conditionLine.toString();
    }

    /**
     * Writes the outer separator only when something precedes this node. It then renders the
     * nested children inside parentheses, using this node's own logicalOperator without a line
     * break: an Or node holding C and D after A under And gives "A \r\nAnd (C Or D)".
     */
    private static void processConditionOperatorNode(String logicOp, BoQuery boQuery, StringBuilder conditionLine, Element subEntryElement) {
        String localLogicOp = subEntryElement.getAttribute("logicalOperator");
        if (conditionLine.length() > 0) {
            conditionLine.append(" " + logicOp + " ");
        }
        conditionLine.append("(");
        conditionLine.append(processChildren(subEntryElement, localLogicOp, boQuery));
        conditionLine.append(")");
    }

    /**
     * Only data nodes whose logicalOperator attribute equals "Null" ignoring case are rendered;
     * any other value, including an absent attribute, adds nothing. Each direct condition child is
     * appended, preceded by " " + logicOp + " " when the line is not empty; with the empty
     * operator used at the top level this is two spaces.
     */
    private static void processConditionDataNode(String logicOp, BoQuery boQuery, StringBuilder conditionLine, Element subEntryElement) {
        String logicalOp = subEntryElement.getAttribute("logicalOperator");

        if (logicalOp.equalsIgnoreCase("Null")) {
            NodeList nl = subEntryElement.getElementsByTagName("condition");
            if (!XmlParser.isEmpty(nl)) {
                int count1 = nl.getLength();
                for (int j1 = 0; j1 < count1; j1++) {
                    Element conditionElement = (Element) nl.item(j1);
                    if (conditionElement.getParentNode() == subEntryElement) {
                        if (conditionLine.length() > 0) {
                            conditionLine.append(" " + logicOp + " ");
                        }

                        Object processCondition = processCondition(conditionElement, boQuery);
                        conditionLine.append(processCondition);
                    }
                }
            }
        }
    }

    /**
     * Comparison and Predefined conditions render as item, operator and operands: item "Country",
     * operator "Equal" and an untyped constant "US" give "[Country] Equal ('US')". Unknown
     * condition types are logged and yield an empty string.
     */
    private static Object processCondition(Element element, BoQuery boQuery) {
        //Builds the text of a single condition depending on its condition type
        StringBuilder conditionLine = new StringBuilder();
        String conditionType = element.getAttribute("conditionType");
        if (conditionType.equalsIgnoreCase("Comparison") || conditionType.equalsIgnoreCase("Predefined")) {
            String compOperator = element.getAttribute("comparisonOperator");
            String itemName = getItemName(element, boQuery);
            conditionLine.append("[");
            conditionLine.append(itemName);
            conditionLine.append("]");
            conditionLine.append(" ");
            conditionLine.append(compOperator);
            conditionLine.append(" ");
            processOperands(element, boQuery, conditionLine);
        } else if (conditionType.equalsIgnoreCase("SubQuery")) {
            processSubQuery(element, boQuery, conditionLine);
        } else if (conditionType.equalsIgnoreCase("Rank")) {
            processRank(element, boQuery, conditionLine);
        } else {
            BLIB.DBG_DEBUG.log("Unsupported condition node: " + getNodeType(element));
        }
        return conditionLine.toString();
    }

    /**
     * Defaults to "Top" and "10" when the condition has no analyticalFunction or captionField
     * descendant; only the first of each is read, and an analyticalFunction without functionType
     * sets the rank type to an empty string. Rank type Top, value 5, item Revenue and order item
     * Store produce "Top 5  [Revenue]  Based On [Store]", the doubled spaces coming from the fixed
     * fragments, followed by any " Where " parts.
     */
    private static void processRank(Element element, BoQuery boQuery, StringBuilder conditionLine) {
        String itemName = getItemName(element, boQuery);
        String rankType = "Top";
        String rankValue = "10";
        String orderByItem = "";
        NodeList analyticalFunction = element.getElementsByTagName("analyticalFunction");
        if (!XmlParser.isEmpty(analyticalFunction) && analyticalFunction.getLength() > 0) {
            Element entry = (Element) analyticalFunction.item(0);
            orderByItem = getNameByrefId(entry, boQuery, "orderByIdentifier");
            rankType = entry.getAttribute("functionType"); // "Top"
        }
        NodeList captionFields = element.getElementsByTagName("captionField");
        if (!XmlParser.isEmpty(captionFields) && captionFields.getLength() > 0) {
            Element entry = (Element) captionFields.item(0);
            rankValue = entry.getAttribute("value");
        }
        conditionLine.append(rankType);
        conditionLine.append(" " + rankValue + " ");
        conditionLine.append(" [");
        conditionLine.append(itemName);
        conditionLine.append("] ");
        conditionLine.append(" Based On ");
        conditionLine.append("[" + orderByItem + "]");
        processConditionPart(element, boQuery, conditionLine);
    }

    /**
     * Renders "[item] operator correlationType " followed by the operands and then any nested
     * condition parts introduced by " Where ".
     */
    private static void processSubQuery(Element element, BoQuery boQuery, StringBuilder conditionLine) {
        String inList = element.getAttribute("correlationType");
        String compOperator = element.getAttribute("comparisonOperator");
        String itemName = getItemName(element, boQuery);
        conditionLine.append("[");
        conditionLine.append(itemName);
        conditionLine.append("]");
        conditionLine.append(" ");
        conditionLine.append(compOperator + " " + inList);
        conditionLine.append(" ");
        processOperands(element, boQuery, conditionLine);
        processConditionPart(element, boQuery, conditionLine);
    }

    /**
     * Every conditionPart descendant of element, at any depth, is rendered separately through
     * processConditionTree; empty results are dropped, others are appended after " Where ".
     */
    private static void processConditionPart(Element element, BoQuery boQuery, StringBuilder conditionLine) {
        NodeList nl = element.getElementsByTagName("conditionPart");
        if (!XmlParser.isEmpty(nl)) {
            int count1 = nl.getLength();
            for (int j1 = 0; j1 < count1; j1++) {
                String subConditionStr = processConditionTree((Element) nl.item(j1), boQuery);
                if (!subConditionStr.isEmpty()) {
                    conditionLine.append(" Where ");
                    conditionLine.append(subConditionStr);
                }
            }
        }
    }

    /**
     * Prefers the itemName attribute and only resolves itemIdentifier through the query's result
     * objects when the name is missing or empty.
     */
    private static String getItemName(Element conditionElement, BoQuery boQuery) {
        String itemName = conditionElement.getAttribute("itemName");
        if (itemName == null || itemName.isEmpty()) {
            itemName = getNameByrefId(conditionElement, boQuery, "itemIdentifier");
        }
        return itemName;
    }

    /**
     * Looks up the result object name by an ID, falling back to the ID itself.
     *
     * @param refAttribute Full name is found by this ID-attribute
     */
    private static String getNameByrefId(Element element, BoQuery boQuery, String refAttribute) {
        String itemId = element.getAttribute(refAttribute);
        // The lookup only finds result objects that parseBoQuery added before harvesting
        // conditions; for any other id the raw id is returned.
        String itemName = boQuery.getResultObjectById(itemId);
        if (itemName == null || itemName.isEmpty()) {
            itemName = itemId;
        }
        return itemName;
    }

    /**
     * Dispatches each operands descendant by its xsi:type, compared ignoring case; operand types
     * not listed here add nothing. Operands are appended with no separator, so two object operands
     * A and B give "[A][B]".
     */
    private static void processOperands(Element element, BoQuery boQuery, StringBuilder conditionLine) {
        NodeList nl = element.getElementsByTagName("operands");
        if (XmlParser.isEmpty(nl)) {
            return;
        }
        int count1 = nl.getLength();
        for (int j1 = 0; j1 < count1; j1++) {
            Element subEntryElement = (Element) nl.item(j1);
            if (getNodeType(subEntryElement).equalsIgnoreCase("queryspec:ConstantOperand")) {
                processConstant(subEntryElement, conditionLine);
            } else if (getNodeType(subEntryElement).equalsIgnoreCase("queryspec:ObjectOperand")) {
                processObjectOperand(boQuery, conditionLine, subEntryElement, "objectIdentifier");
            } else if (getNodeType(subEntryElement).equalsIgnoreCase("queryspec:DataProviderOperand")) {
                processObjectOperand(boQuery, conditionLine, subEntryElement, "referencedDPObject");
            } else if (getNodeType(subEntryElement).equalsIgnoreCase("queryspec:QueryPromptOperand")) {
                // Prompt operands without a name fall back to their question attribute, passed
                // through the result object lookup.
                processObjectOperand(boQuery, conditionLine, subEntryElement, "question");
            } else if (getNodeType(subEntryElement).equalsIgnoreCase("queryspec:SubQueryOperand")) {
                // Each resultObjects descendant of a sub-query operand is rendered as its own
                // bracketed operand, by name or else by identifier.
                NodeList subNl = subEntryElement.getElementsByTagName("resultObjects");
                if (!XmlParser.isEmpty(subNl)) {
                    int subCount = subNl.getLength();
                    for (int j = 0; j < subCount; j++) {
                        Element entry = (Element) subNl.item(j);
                        processObjectOperand(boQuery, conditionLine, entry, "identifier");
                    }
                }
            }
        }
    }

    /**
     * Uses the name attribute when present; otherwise resolves the id held in refAttribute,
     * falling back to the raw id, and wraps the result in square brackets.
     */
    private static void processObjectOperand(BoQuery boQuery, StringBuilder conditionLine, Element subEntryElement, String refAttribute) {
        String operandStr = subEntryElement.getAttribute("name");
        if (operandStr == null || operandStr.isEmpty()) {
            operandStr = getNameByrefId(subEntryElement, boQuery, refAttribute);
        }
        conditionLine.append("[");
        conditionLine.append(operandStr);
        conditionLine.append("]");
    }

    /**
     * Renders all captionField values as a comma-separated list in parentheses: untyped values get
     * single quotes, Date values go through convertToDate and other typed values stay bare.
     * Untyped "A" and "B" give "('A', 'B')"; with no captionField the result is "()".
     */
    private static void processConstant(Element subEntryElement, StringBuilder conditionLine) {
        String constantStr = "";
        NodeList nl = subEntryElement.getElementsByTagName("captionField");
        if (!XmlParser.isEmpty(nl)) {
            int count1 = nl.getLength();
            for (int j1 = 0; j1 < count1; j1++) {
                Element entry = (Element) nl.item(j1);
                if (constantStr.length() > 0) {
                    constantStr += ", ";
                }
                String quote = "";
                String dataType = entry.getAttribute("type");
                String value = entry.getAttribute("value");
                if (dataType == null || dataType.isEmpty()) {
                    quote = "'";
                } else if (dataType.equalsIgnoreCase("Date")) {
                    //Convert milliseconds value to date format
                    value = convertToDate(value);
                }
                constantStr += quote + value + quote;
            }
        }
        conditionLine.append("(");
        conditionLine.append(constantStr);
        conditionLine.append(")");
    }

    /**
     * Interprets the value as milliseconds and returns MIRDate's text form; anything
     * Long.parseLong rejects, including an empty string, is returned unchanged.
     */
    public static String convertToDate(final String value) {
        try {
            final long millis = Long.parseLong(value);
            final MIRDate d = new MIRDate(millis);
            return d.toString();
        } catch (NumberFormatException nfe) {
            //not number
            return value;
        }
    }

    /**
     * Reads the attribute by its literal qualified name, so it only matches when the document uses
     * the xsi prefix; otherwise DOM returns an empty string and no type branch matches.
     */
    private static String getNodeType(Element subEntryElement) {
        return subEntryElement.getAttribute("xsi:type");
    }

    /**
     * Parses bOQuery tag of query specification XML. This method is for internal use.
     */
    private static BoQuery parseBoQuery(Element entry) {
        if (entry == null) {
            return null;
        }
        // Any other tag name, compared ignoring case, is logged and rejected by returning null.
        if (!"bOQuery".equalsIgnoreCase(entry.getTagName())) {
            BLIB.DBG_DEBUG.log("Query type '" + entry.getTagName() + "' is not supported");
            return null;
        }
        BoQuery boQuery = new BoQuery();
        boQuery.setId(entry.getAttribute("identifier"));
        String name = entry.getAttribute("name");
        // An empty or missing name falls back to the identifier.
        if (name == null || name.isEmpty()) {
            name = boQuery.getId();
        }

        boQuery.setName(name);

        NodeList allChildNodes = entry.getChildNodes();
        // When XmlParser reports no child nodes the query is logged and dropped; parseQuerySpec
        // skips null results.
        if (XmlParser.isEmpty(allChildNodes)) {
            BLIB.DBG_DEBUG.log("BO Query node is empty: " + boQuery.getName());
            return null;
        }
        final int qCount = allChildNodes.getLength();
        // Only direct children named exactly resultObjects become result objects. They must be
        // added before harvestAllConditions runs, because condition items and operands resolve
        // their names from them.
        for (int j = 0; j < qCount; j++) {
            Node childNode = allChildNodes.item(j);
            if ("resultObjects".equals(childNode.getNodeName())) {
                Element queryObject = (Element) childNode;
                String idStr = queryObject.getAttribute("identifier");
                String qName = queryObject.getAttribute("name");
                boQuery.addResultObject(new ResultObject(idStr, qName));
            }
        }

        harvestAllConditions(entry, boQuery);

        return boQuery;
    }

    /**
     * Parses the Query Specification of the BO data provider
     */
    public static void parseQuerySpec(DataProvider dataProvider, final String xmlSpecification) throws MIRException {

        // Unlike getDocumentList, a specification that fails to parse is an error here.
        Document doc = XmlParser.parseXMLString(xmlSpecification);
        if (doc == null) {
            throw new MIRException("Failed to parse query specification");
        }

        //Check duplicated rows property
        NodeList nl = doc.getElementsByTagName("queryParameters");
        // Only the first queryParameters element and its first duplicatedRowsProperty descendant
        // are consulted; when either is missing the data provider's setting is left alone.
        if (!XmlParser.isEmpty(nl)) {
            Element queryParams = (Element) nl.item(0);
            NodeList dupProp = queryParams.getElementsByTagName("duplicatedRowsProperty");
            if (!XmlParser.isEmpty(dupProp)) {
                Element entry = (Element) dupProp.item(0);
                String value = entry.getAttribute("value");
                dataProvider.setDuplicatedRows(value);
            }
        }

        ArrayList<BoQuery> boQueries = new ArrayList<BoQuery>();
        //Check queries
        Element root = doc.getDocumentElement();
        // Every bOQuery element below the root, at any depth and in document order, is parsed;
        // those parseBoQuery rejects are left out.
        NodeList queryNodes = root.getElementsByTagName("bOQuery");
        if (!XmlParser.isEmpty(queryNodes)) {
            final int qCount = queryNodes.getLength();
            for (int j = 0; j < qCount; j++) {
                Element queryNode = (Element) queryNodes.item(j);
                BoQuery boQuery = parseBoQuery(queryNode);
                if (boQuery != null) {
                    boQueries.add(boQuery);
                }
            }
        }
        dataProvider.setBoQueries(boQueries);

        // The combining operator is only read when more than one query survived, and it comes from
        // the first queriesTree element.
        if (boQueries.size() > 1) {
            nl = doc.getElementsByTagName("queriesTree");
            if (!XmlParser.isEmpty(nl)) {
                Element top = (Element) nl.item(0);
                String operator = top.getAttribute("queryOperator");
                dataProvider.setQueryOperator(operator);
            }
        }

    }

    /**
     * As with links, only the parse step is wrapped, and the message includes the whole XML text.
     */
    public static Variable parseVariableXml(String xml) throws MIRException {
        MIRDOMElement root = null;
        try {
            root = new MIRDOM(MIRLogger.getLogger()).parseString(xml);
        } catch (MIRException ex) {
            throw new MIRException("Failed to parse variable specification: " + xml, ex);
        }
        return new Variable(root);
    }

    /**
     * Maps the key attribute of every property element at any depth to its text content. A later
     * property with the same key replaces the earlier one, and one without a key is stored under
     * the empty string. The HashMap keeps no document order, and a document without property
     * elements yields an empty map.
     */
    public static Map<String, String> parseDocumentProperties(Document doc) {
        NodeList nl = doc.getElementsByTagName("property");
        Map<String, String> propertiesMap = new HashMap<String, String>();
        if (!XmlParser.isEmpty(nl)) {
            for (int i = 0; i < nl.getLength(); i++) {
                Element propertyNode = (Element) nl.item(i);
                String key = propertyNode.getAttribute("key");
                String value = propertyNode.getTextContent();
                propertiesMap.put(key, value);
            }

        }
        return propertiesMap;
    }
}
