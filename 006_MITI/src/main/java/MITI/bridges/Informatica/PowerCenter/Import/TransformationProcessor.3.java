package MITI.bridges.Informatica.PowerCenter.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.MIRException;
import MITI.messages.MIRInformaticaPowerCenter.MBI_IPC;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRCustomTransformation;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRUnionTransformation;
import MITI.util.XmlUtil;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.w3c.dom.Element;

public class TransformationProcessor {

    /*
     * Create a Union Stage
     * model         - MIR including the transformation
     * transformation - the transformation
     * parent - parent transformation
     */
    static MIRUnionTransformation createUnion(MIRDiModel model, org.w3c.dom.Element transformation, org.w3c.dom.Element parent, BiConsumer<MIRElement, Object> setNamingUni) throws MIRException {
        MIRUnionTransformation etl = createCustom(new MIRUnionTransformation(), model, transformation, parent, false, setNamingUni);

        Util.createTableAttributeUdp(transformation, etl, "Is Partitionable");
        Util.createTableAttributeUdp(transformation, etl, "Tracing Level");

        MIRTransformationDataSet outputDataSet = etl.getOutputTransformationDataSet();
        // A union without an output group is reported as corrupted, since there is nothing to map
        // the inputs to.
        if (outputDataSet == null) {
            throw new MIRException(MBI_IPC.ERR_CORRUPTED_UNION_TRANSFORMATION.getMessage(new Object[]{transformation.getAttribute("NAME")}));
        }

        boolean bstrLinkClassCount = false;
        boolean bCorruption = true;
        for (MIRFeature outputDataAttr : (SortedSet<MIRFeature>) (SortedSet) outputDataSet.getFeatures()) {
            if (outputDataAttr.getDestinationOfFeatureMap() == null) {
                bCorruption = false;
            }
        }
        if (bstrLinkClassCount) {
            if (!bCorruption) {
                throw new MIRException(MBI_IPC.ERR_CORRUPTED_UNION_TRANSFORMATION.getMessage(new Object[]{transformation.getAttribute("NAME")}));
            }
        } else {
            List<MIRFeature> outputFeatureList = outputDataSet.getFeatureByPosition();
            for (MIRTransformationDataSet inputDataSet : (SortedSet<MIRTransformationDataSet>) (SortedSet) etl.getInputTransformationDataSets()) {
                // Every input group must have exactly as many ports as the output group. An output
                // group of 3 ports with an input group of 2 is rejected rather than partially
                // linked.
                if (outputDataSet.getFeatureCount() != inputDataSet.getFeatureCount()) {
                    throw new MIRException(MBI_IPC.ERR_CORRUPTED_UNION_TRANSFORMATION.getMessage(new Object[]{transformation.getAttribute("NAME")}));
                }
                List<MIRFeature> inputFeatureList = inputDataSet.getFeatureByPosition();
                for (int i = 0; i < outputDataSet.getFeatureCount(); ++i) {
                    // Ports are paired purely by position: input feature i of every input group
                    // feeds output feature i, so port order in each group must match the output
                    // group.
                    DesignTreeProcessor.linkAttributes(inputFeatureList.get(i), outputFeatureList.get(i), null);
                }
            }
        }
        return etl;
    }

    /**
     * One XML group. name is the GROUPSAT text and groupName the GROUPNAME. fK_Name maps each
     * hierarchy column to the group it references, or null when unresolved. pK_Name stays empty
     * unless the parser records the group's key.
     */
    static class XMLHierarchy {
        public String pK_Name;
        public HashMap<String, XMLHierarchy> fK_Name;
        private String groupName;
        private String name;

        public XMLHierarchy(String name, String groupName) {
            this.name = name;
            this.groupName = groupName;
            pK_Name = "";
            fK_Name = new HashMap<String, XMLHierarchy>();
        }

        public String getName() {
            return name;
        }

        public String getGroupName() {
            return groupName;
        }
    }

    /*
     * Create a XML Generator Transformer
     * model         - MIR including the transformation
     * transformation - the transformation
     * parent - parent transformation
     */
    static MIRCustomTransformation createXMLGenerator(MIRDiModel model, org.w3c.dom.Element transformation, org.w3c.dom.Element parent, BiConsumer<MIRElement, Object> setNamingUni) throws MIRException {
        MIRCustomTransformation etl = createCustom(new MIRCustomTransformation(), model, transformation, parent, false, (name) -> !(name.startsWith("FK_") || name.startsWith("XPK_")), setNamingUni);

        // Case-insensitive keys let CONNECTOR TOFIELD and Referenced_Key_Field names match
        // regardless of case. Fields whose names differ only by case collapse to the last one
        // read.
        Map<String, org.w3c.dom.Element> fieldsMap = new TreeMap<String, org.w3c.dom.Element>(String.CASE_INSENSITIVE_ORDER);
        for (org.w3c.dom.Element field : Util.getElements(transformation, "TRANSFORMFIELD")) {
            fieldsMap.put(field.getAttribute("NAME"), field);
        }

        HashMap<String, XMLHierarchy> groupToKey = new HashMap<String, XMLHierarchy>();
        String xmlString = Util.getElementFilteredAttribute(transformation, "METADATAEXTENSION", "NAME", "XMLInfo", "VALUE");
        // Without XMLInfo the group map stays empty, so no XPath comments or join conditions are
        // produced.
        if (!xmlString.isEmpty()) {
            org.w3c.dom.Element xml = XmlUtil.parseString(xmlString);
            createXmlInfoOptionalUDPs(etl, xml);
            String text = Util.getElementFilteredAttribute(xml, "XMLTEXT", "TYPE", "TABLE", "TEXT");
            if (!text.isEmpty()) {
                org.w3c.dom.Element doc = XmlUtil.parseString(text);
                if (doc != null) {
                    for (org.w3c.dom.Element group : Util.getElements(doc, "GROUP")) {
                        org.w3c.dom.Element key = Util.getElementsFirst(group, "GROUPSAT");
                        // Groups without GROUPSAT are not recorded, so their fields later get no
                        // XPath because setXpath returns on a null group.
                        if (key == null) {
                            continue;
                        }

                        XMLHierarchy groupInfo = new XMLHierarchy(key.getTextContent(), group.getAttribute("GROUPNAME"));
                        for (org.w3c.dom.Element column : Util.getElements(group,"COLUMN")) {
                            // Only hierarchy columns are kept as foreign keys, each starting with
                            // no referenced group.
                            if (!column.getAttribute("RELATIONSHIP").equals("hierarchy")) {
                                continue;
                            }
                            groupInfo.fK_Name.put(column.getAttribute("COLUMN_NAME"), null);
                        }
                        // Groups are keyed by GROUPNAME; a repeated name replaces the earlier
                        // entry.
                        groupToKey.put(groupInfo.groupName, groupInfo);
                    }
                }

                // All join conditions go onto the first output group only; none are made when
                // there is no output group or it has no classifier map.
                MIRTransformationDataSet outputGroup = etl.getOutputTransformationDataSetCount() > 0 ? (MIRTransformationDataSet) etl.getOutputTransformationDataSets().first() : null;
                for (XMLHierarchy groupInfo : groupToKey.values()) {
                    for (Map.Entry<String, XMLHierarchy> foreignKey : groupInfo.fK_Name.entrySet()) {
                        String primaryKeyName = Util.getElementFilteredAttribute(fieldsMap.get(foreignKey.getKey()), "TRANSFORMFIELDATTR", "NAME", "Referenced_Key_Field", "VALUE");
                        if (primaryKeyName.isEmpty()) {
                            continue;
                        }

                        String pkGroup = Util.getElementFilteredAttribute(transformation, "TRANSFORMFIELD", "NAME", primaryKeyName, "GROUP");
                        if (pkGroup.isEmpty()) {
                            continue;
                        }

                        XMLHierarchy pkGroupInfo = groupToKey.get(pkGroup);
                        // A key that references a field in its own group creates no parent link
                        // and no condition.
                        if (pkGroupInfo == groupInfo) {
                            continue;
                        }

                        // Points this hierarchy column at the group owning the referenced key.
                        // Entries left null mean no parent was resolved.
                        foreignKey.setValue(pkGroupInfo);

                        if (outputGroup != null && outputGroup.getDestinationOfClassifierMap() != null) {
                            MIRCondition outputAttribute = new MIRCondition();
                            outputAttribute.setName("XML TRANSFORMATION CONDITION");

                            outputGroup.addFeatureUniqueName(outputAttribute, '_');

                            // add feature map between classifier and the extended PK field
                            MIRFeatureMap fm = new MIRFeatureMap();
                            fm.addDestinationFeature(outputAttribute);
                            // Example: group Order, key column FK_Customer and referenced field
                            // XPK_Customer give the operation "Order.FK_Customer=XPK_Customer".
                            fm.setOperation(groupInfo.groupName + "." + foreignKey.getKey() + "=" + primaryKeyName);
                            outputGroup.getDestinationOfClassifierMap().addFeatureMap(fm);
                        }

                    }
                }
            }
        }

        // Only fields that are the target of a CONNECTOR into this instance get an XPath and
        // position. TOINSTANCE is compared with the transformation name exactly.
        Set<String> incomingFields = Util.getElements((org.w3c.dom.Element) parent.getParentNode(), "CONNECTOR").stream().filter(x -> x.getAttribute("TOINSTANCE").equals(etl.getName())).map(x -> x.getAttribute("TOFIELD")).collect(Collectors.toSet());
        for (Map.Entry<String, org.w3c.dom.Element> field : fieldsMap.entrySet()) {
            String fieldName = field.getKey();
            if (!incomingFields.contains(fieldName)) {
                continue;
            }

            org.w3c.dom.Element xmlGroup = field.getValue();
            String group = xmlGroup.getAttribute("GROUP");
            MIRTransformationDataSet inputGroup = etl.getInputTransformationDataSet(group);
            MIRFeature inputAttribute = inputGroup.getFeature(fieldName);// find input attribute

            setXpath(groupToKey.get(group), xmlGroup, inputAttribute, "TRANSFORMFIELDATTR", "XPath", null);

            // set virtual physical offset
            inputAttribute.setPosition((short) Util.GetInt(xmlGroup.getAttribute("PHYSICALOFFSET")));
        }
        return etl;
    }

    /*
     * Create a XML Parser Transformer
     * model         - MIR including the transformation
     * transformation - the transformation
     * parent - parent transformation
     */
    static MIRCustomTransformation createXMLParser(MIRDiModel model, org.w3c.dom.Element transformation, org.w3c.dom.Element parent, BiConsumer<MIRElement, Object> setNamingUni) throws MIRException {
        MIRCustomTransformation etl = createCustom(new MIRCustomTransformation(), model, transformation, parent, false, (name) -> false, setNamingUni);

        Map<String, org.w3c.dom.Element> fieldsMap = new TreeMap<String, org.w3c.dom.Element>(String.CASE_INSENSITIVE_ORDER);
        for (org.w3c.dom.Element field : Util.getElements(transformation, "TRANSFORMFIELD")) {
            fieldsMap.put(field.getAttribute("NAME"), field);
        }

        HashMap<String, XMLHierarchy> groupToKey = new HashMap<String, XMLHierarchy>();
        String xmlString = Util.getElementFilteredAttribute(transformation, "METADATAEXTENSION", "NAME", "XMLInfo", "VALUE");
        if (!xmlString.isEmpty()) {
            org.w3c.dom.Element xml = XmlUtil.parseString(xmlString);
            createXmlInfoOptionalUDPs(etl, xml);
            String text = Util.getElementFilteredAttribute(xml, "XMLTEXT", "TYPE", "TABLE", "TEXT");
            if (!text.isEmpty()) {
                org.w3c.dom.Element doc = XmlUtil.parseString(text);
                if (doc != null) {
                    for (org.w3c.dom.Element group : Util.getElements(doc, "GROUP")) {
                        org.w3c.dom.Element key = Util.getElementsFirst(group, "GROUPSAT");
                        if (key == null) {
                            continue;
                        }

                        XMLHierarchy groupInfo = new XMLHierarchy(key.getTextContent(), group.getAttribute("GROUPNAME"));
                        for (org.w3c.dom.Element column : Util.getElements(group, "COLUMN")) {
                            if (!column.getAttribute("RELATIONSHIP").equals("hierarchy")) {
                                continue;
                            }
                            groupInfo.fK_Name.put(column.getAttribute("COLUMN_NAME"), null);
                        }
                        groupToKey.put(groupInfo.groupName, groupInfo);
                    }
                }

                for (XMLHierarchy groupInfo : groupToKey.values()) {
                    for (Map.Entry<String, XMLHierarchy> foreignKey : groupInfo.fK_Name.entrySet()) {
                        String primaryKeyName = Util.getElementFilteredAttribute(fieldsMap.get(foreignKey.getKey()), "TRANSFORMFIELDATTR", "NAME", "Referenced_Key_Field", "VALUE");
                        if (primaryKeyName.isEmpty()) {
                            continue;
                        }

                        String pkGroup = Util.getElementFilteredAttribute(transformation, "TRANSFORMFIELD", "NAME", primaryKeyName, "GROUP");
                        if (pkGroup.isEmpty()) {
                            continue;
                        }

                        XMLHierarchy pkGroupInfo = groupToKey.get(pkGroup);
                        // The referenced group's primary key is recorded before the self-reference
                        // check, so a group whose key points into itself still gets its pK_Name.
                        // Line 316 reads this value, so this must run for all keys before the port
                        // loop.
                        pkGroupInfo.pK_Name = primaryKeyName;

                        if (pkGroupInfo == groupInfo) {
                            continue;
                        }

                        foreignKey.setValue(pkGroupInfo);
                    }
                }
            }
        }

        // find the input data field
        MIRTransformationDataSet inputGroup = (MIRTransformationDataSet) etl.getInputTransformationDataSets().first();
        String oldDataField = "";
        // The data field is the first TRANSFORMFIELD with a TRANSFORMFIELDATTR whose VALUE is
        // "$DataField". Without one, the first input port by position is used, which needs a
        // non-empty input group.
        org.w3c.dom.Element field = Util.getElements(transformation, "TRANSFORMFIELD").stream().filter(x -> Util.getElementsFilteredFirst(x, "TRANSFORMFIELDATTR", "VALUE", "$DataField") != null).findFirst().orElse(null);
        if (field != null) {
            oldDataField = field.getAttribute("NAME");
        }

        MIRFeature inputAttribute = oldDataField.isEmpty() ? (MIRFeature) inputGroup.getFeatureByPosition().get(0) : inputGroup.getFeature(oldDataField);

        // link output ports to their input sources
        for (Map.Entry<String, org.w3c.dom.Element> field2 : fieldsMap.entrySet()) {
            String group = field2.getValue().getAttribute("GROUP");
            // DataInput ports are the parser's input side and have no output port to link.
            if ("DataInput".equals(group)) {
                continue;
            }

            MIRTransformationDataSet outputGroup = etl.getOutputTransformationDataSet(group);
            String fieldName = field2.getKey();
            MIRFeature outputAttribute = outputGroup.getFeature(fieldName);
            String physicalOffset = field2.getValue().getAttribute("PHYSICALOFFSET");
            String refFileField = Util.getTxFieldAttribute(field2.getValue(), "Referenced_Ref_Field");

            if (!physicalOffset.isEmpty()) {
                // An offset that is not a number or exceeds the short range makes parseShort throw
                // NumberFormatException.
                outputAttribute.setPosition(Short.parseShort(physicalOffset));
            }

            // Source rule: FK_/XPK_ ports get a new derived input port. Ports with
            // Referenced_Ref_Field take that input port. All others read the data field and get an
            // XPath.
            MIRFeature source = inputAttribute;

            // key fields get a derived input attribute
            if (fieldName.startsWith("FK_") || fieldName.startsWith("XPK_")) {
                source = new MIRTransformationDataAttribute();
                source.setName(fieldName);
                source.setNativeType(outputAttribute.getNativeType());
                source.addType(outputAttribute.getType());

                inputGroup.addFeatureUniqueName(source, '_');

                // A condition is added only for FK_ ports of a group that has a classifier map and
                // whose hierarchy entry was resolved to a parent group at line 263. Unresolved
                // entries stay null and are skipped.
                if (fieldName.startsWith("FK_") && outputGroup.getDestinationOfClassifierMap() != null && groupToKey.containsKey(group) && groupToKey.get(group).fK_Name.get(fieldName) != null) {
                    MIRCondition outputAttribute2 = new MIRCondition();
                    outputAttribute2.setName("XML TRANSFORMATION CONDITION");

                    outputGroup.addFeatureUniqueName(outputAttribute2, '_');

                    // add feature map between classifier and the extended PK field
                    MIRFeatureMap fm = new MIRFeatureMap();
                    fm.addDestinationFeature(outputAttribute2);
                    // Example: port FK_Order whose parent group recorded pK_Name XPK_Order gives
                    // the operation "FK_Order=XPK_Order".
                    fm.setOperation(fieldName + "=" + groupToKey.get(group).fK_Name.get(fieldName).pK_Name);
                    outputGroup.getDestinationOfClassifierMap().addFeatureMap(fm);
                }
            } else if (!refFileField.isEmpty()) {
                source = inputGroup.getFeature(refFileField);
            } else {
                setXpath(groupToKey.get(group), field2.getValue(), outputAttribute, "TRANSFORMFIELDATTR", "XPath", null);
            }

            MIRFeatureMap fm = outputAttribute.getDestinationOfFeatureMap();
            // The source can be null when the Referenced_Ref_Field port does not exist in the
            // input group; the port is then left without a source.
            if (fm != null && source != null) {
                fm.addSourceFeature(source);
            }
        }
        return etl;
    }

    /**
     * Stores a rebuilt XPath in the attribute's comment. Nothing is set when the port's group is
     * not in the hierarchy map.
     */
    private static void setXpath(XMLHierarchy groupInfo, org.w3c.dom.Element field, MIRFeature attribute, String isAttribute, String value, String isValue) {
        if (groupInfo == null) {
            return;
        }

        String xpath = Util.getElementFilteredAttribute(field, isAttribute, "NAME", value, "VALUE");

        // "$PassThru" ports have no XML location, so no comment is set.
        if (xpath.isEmpty() || xpath.equals("$PassThru")) {
            return;
        }

        // extract name
        String lastToken = xpath.substring(xpath.lastIndexOf("/") + 1);
        StringBuilder xpath2 = new StringBuilder("/");
        generateXpath(groupInfo, new HashSet<XMLHierarchy>(10), xpath2);

        if (lastToken.startsWith("@")) {
            lastToken = lastToken.substring(1);
            xpath2.append(lastToken);
        } else {
            if (lastToken.equals(".")) {
                // delete last slash
                if (xpath2.length() > 0 && xpath2.charAt(xpath2.length() - 1) == '/') {
                    xpath2.deleteCharAt(xpath2.length() - 1);
                }
            } else {
                xpath2.append(lastToken);
            }
            xpath2.append(".$value$");
        }

        attribute.setComment(xpath2.toString());

        if (isValue != null) {
            createXMLAttributes(lastToken, attribute, isValue);
        }
    }

    /*
     * Create a IDoc Interpreter Transformer
     * model           - MIR including the transformation
     * transformation - the transformation
     * parent - parent transformation
     */
    static MIRGenericConnectedTransformation createIDocInterpreter(MIRDiModel model, org.w3c.dom.Element transformation, org.w3c.dom.Element parent, BiConsumer<MIRElement, Object> setNamingUni) {
        MIRGenericConnectedTransformation etl = createCustom(new MIRGenericConnectedTransformation(), model, transformation, parent, false, setNamingUni);
        etl.setNativeType("SAP/ALE IDoc Interpreter");

        // Each interpreter gets its own reader connection and package, holding one connection data
        // set per output group.
        MIRStoreConnection connection = new MIRStoreConnection();
        connection.setName("__MITI_BRIDGE_TRANSPORT_READER_CONNECTION__");
        connection.setNativeType("__MITI_BRIDGE_TRANSPORT_READER_CONNECTION__");
        model.addStoreConnectionUniqueName(connection);

        MIRConnectionPackage package1 = new MIRConnectionPackage();
        connection.addConnectionPackage(package1);

        // The first input group is the IDoc control group, and its first port is the control
        // feature on every generated map. Nothing is linked when that group has no ports.
        MIRTransformationDataSet control = (MIRTransformationDataSet) etl.getInputTransformationDataSets().first();
        if (control != null && control.getFeatureCount() > 0) {
            MIRFeature controlAttribute = (MIRFeature) control.getFeatures().first();

            for (MIRTransformationDataSet group : (SortedSet<MIRTransformationDataSet>) (SortedSet) etl.getOutputTransformationDataSets()) {
                MIRConnectionDataSet set = new MIRConnectionDataSet();
                set.setFrom(group);
                etl.addConnectionDataSet(set);

                package1.addClassifier(set);
                for (MIRFeature outputAttribute : (SortedSet<MIRFeature>) (SortedSet) group.getFeatures()) {
                    MIRConnectionDataAttribute inputAttribute = new MIRConnectionDataAttribute();
                    inputAttribute.setFrom(outputAttribute);

                    set.addFeature(inputAttribute);

                    MIRFeatureMap fm = DesignTreeProcessor.linkAttributes(inputAttribute, outputAttribute, null);
                    fm.addControlFeature(controlAttribute);

                    MIRClassifierMap classifierMap = fm.getClassifierMap();
                    // The control group is added to a classifier map only if not already present,
                    // since many ports can share one map.
                    if (!classifierMap.containsControlClassifier(control)) {
                        classifierMap.addControlClassifier(control);
                    }
                }
            }
        }
        return etl;
    }

    /*
     * Create a IDoc Prepare Transformer
     * model           - MIR including the transformation
     * transformation - the transformation
     * parent - parent transformation
     */
    static MIRGenericConnectedTransformation createIDocPrepare(MIRDiModel model, org.w3c.dom.Element transformation, org.w3c.dom.Element parent, BiConsumer<MIRElement, Object> setNamingUni) {
        MIRGenericConnectedTransformation etl = createCustom(new MIRGenericConnectedTransformation(), model, transformation, parent, false, setNamingUni);
        etl.setNativeType("SAP/ALE IDoc Prepare");

        MIRStoreConnection connection = new MIRStoreConnection();
        connection.setName("__MITI_BRIDGE_TRANSPORT_WRITER_CONNECTION__");
        connection.setNativeType("__MITI_BRIDGE_TRANSPORT_WRITER_CONNECTION__");
        model.addStoreConnectionUniqueName(connection);

        MIRConnectionPackage package1 = new MIRConnectionPackage();
        connection.addConnectionPackage(package1);

        // For Prepare the control group is the first output group. Every input port feeds both its
        // connection attribute and the control port.
        MIRTransformationDataSet control = (MIRTransformationDataSet) etl.getOutputTransformationDataSets().first();
        if (control != null && control.getFeatureCount() > 0) {
            MIRFeature controlAttribute = (MIRFeature) control.getFeatures().first();

            for (MIRTransformationDataSet group : (SortedSet<MIRTransformationDataSet>) (SortedSet) etl.getInputTransformationDataSets()) {
                MIRConnectionDataSet set = new MIRConnectionDataSet();
                set.setFrom(group);
                etl.addConnectionDataSet(set);

                package1.addClassifier(set);
                for (MIRFeature inputAttribute : (SortedSet<MIRFeature>) (SortedSet) group.getFeatures()) {
                    MIRConnectionDataAttribute outputAttribute = new MIRConnectionDataAttribute();
                    outputAttribute.setFrom(inputAttribute);

                    set.addFeature(outputAttribute);

                    DesignTreeProcessor.linkAttributes(inputAttribute, outputAttribute, null);
                    DesignTreeProcessor.linkAttributes(inputAttribute, controlAttribute, null);
                }
            }
        }
        return etl;
    }

    /* Return length for date fields
     *
     */
    static int getDateTimeLength(org.w3c.dom.Element tableattributes, org.w3c.dom.Element project) {
        int length = 0;

        // find length if any
        String format = Util.getTableAttributeValue(project, "Datetime Format");
        // A project-level format takes precedence over the table's. Length stays 0 when neither
        // defines one.
        if (format.isEmpty()) {
            format = Util.getTableAttributeValue(tableattributes, "Datetime Format");
        }
        if (!format.isEmpty()) {
            length = Util.getDateTimeLength(format);
        }
        return length;
    }

    /*
     * Create a Reader Transformer
     * model           - MIR including the transformation
     * returns new MIRReaderTransformation object
     */
    static MIRReaderTransformation createReader(MIRDiModel model, org.w3c.dom.Element table, org.w3c.dom.Element project, BiConsumer<MIRElement, Object> setNamingUni, Consumer<InformaticaTaskPlanner.TaskConnection> addConnection) throws MIRException {
        // Same as the full overload with the flag set to false.
        return createReader(model, table, project, false, setNamingUni, addConnection);
    }

    /*
     * Create a classifier map with a new connection data set as destination
     * returns new MIRClassifierMap object
     */
    static MIRClassifierMap createClassifierMap(String source, String target, MIRConnectedTransformation etl) {
        // The map's name is the target and its operation the source. Its single destination is a
        // new data set named "data", also registered on the transformation.
        MIRClassifierMap group = new MIRClassifierMap();
        group.setName(target);
        group.setOperation(source);
        etl.addClassifierMap(group);

        MIRConnectionDataSet unlinkGroup = new MIRConnectionDataSet();
        unlinkGroup.setName("data");
        group.addDestinationClassifier(unlinkGroup);
        etl.addConnectionDataSet(unlinkGroup);

        return group;
    }

    /* Checks if the name passed corresponds to either the technicalname or user name
     *
     */
    static boolean checkTransfomrationName(String name, MIRTransformation tx) {
        // Matches either the technical or the display name, case-sensitively; name must not be
        // null.
        return (name.equals(tx.getTechnicalName()) || name.equals(tx.getName()));
    }
}
