package MITI.bridges.Informatica.PowerCenter.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.MIRException;
import MITI.messages.MIRInformaticaPowerCenter.MBI_IPC;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRParameterDefinition;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.util.XmlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TransformationProcessor {

	/**
	 * Plan node for one XML group. fK_Name maps each hierarchy column to the parent group it
	 * references, or to null while unresolved.
	 */
	static class XMLHierarchy {
        public HashMap<String, XMLHierarchy> fK_Name;

        /**
         * Primary key
         */
        public String pK_Name;

        private String groupName;

        private String name;

        public XMLHierarchy(String sName, String groupName) {
            this.name = sName;
            this.groupName = groupName;
            this.pK_Name = "";
            this.fK_Name = new HashMap<>();
        }

        public String getName() {
            return name;
        }

        public String getGroupName() {
            return groupName;
        }
    }

    /**
     * Builds the reader transformation of a source qualifier: its connection, query, output
     * attributes and classifier map.
     */
    static MIRReaderTransformation createReader(MIRDiModel model,
                                                Element transformationElement,
                                                Element folderInstance, boolean VSAM, BiConsumer<MIRElement, Object> hierarchyEl, Consumer<InformaticaTaskPlanner.TaskConnection> connectionEl
    ) throws MIRException {
        MIRReaderTransformation reader = new MIRReaderTransformation();
        // The prefix below reads the reader's name, so this call must come first.
        processTransformation(model, reader,
                transformationElement, folderInstance, hierarchyEl);

        reader.setPositionBasedQuery(true);

        MIRParameterDefinition param;
        String paramName;
        String prefix;

        String instanceName = "";
        // instanceName is always empty here, so the prefix is "$" + the technical name (or the
        // name when that is empty) + ".READER.", e.g. "$SQ_ORDERS.READER." before normalization.
        // All reader parameters below share this prefix.
        prefix = Util.normalizeParameterName("$" + instanceName
                + (reader.getTechnicalName().isEmpty() ? reader.getName() : reader.getTechnicalName()) + ".READER.");
        paramName = prefix + "Connection";
        param = Util.defineParameter(model, paramName, "");
        reader.setConnectionName(param.getName());
        String transformationInstanceName, transformationInstance;
        transformationInstance = transformationElement.getAttribute("TYPE");
        transformationInstanceName = "";
        String fileStoreName = "";
        int isSalesForce;
        isSalesForce = 0;
        int isXML;
        isXML = 0;
        boolean addProcessingFileName = false;
        Element folder = (Element) folderInstance.getParentNode();
        Element fileInfo = null;
        String databaseType = "";
        String connectionName;
        List<Element> connectors = Util.getElements(folder, "CONNECTOR");
        // Sorting makes the choice of the first matching source, and the order of tables and
        // columns in the generated query, independent of document order.
        connectors.sort(Environment.getInstance().getConnectorsComparator());
        for (Element connector : connectors) {
            if (!connector.getAttribute("TOINSTANCETYPE").equals(transformationInstance)) {
                continue;
            }
            if (!checkTransfomrationName(connector.getAttribute("TOINSTANCE"), reader)) {
                continue;
            }
            Element source = Util.findInstanceElement(folder, connector.getAttribute("FROMINSTANCETYPE"),
                    connector.getAttribute("FROMINSTANCE"));
            if (source == null) {
                continue;
            }
            Element sourceDB = Util.findElementByInstance(source);
            if (sourceDB == null) {
                continue;
            }
            databaseType = sourceDB.getAttribute("DATABASETYPE");

            String storeName = sourceDB.getAttribute("DBDNAME");
            if (storeName.isEmpty() && VSAM) {
                storeName = sourceDB.getAttribute("REF_DBD_NAME");
                databaseType = "VSAM";
            }
            boolean isFileStore = Util.isFileStore(databaseType);
            addProcessingFileName = Util.getTableAttributeValue(sourceDB,
                    "Add Currently Processed Flat File Name Port")
                    .equals("YES");

            String shortName = sourceDB.getAttribute("NAME");
            // File stores with a NAME are identified by that name; other stores by their DBDNAME,
            // or by REF_DBD_NAME for VSAM.
            connectionName = Util.getDesignConnectionName(databaseType, isFileStore && !shortName.isEmpty() ? shortName : storeName);

            param.setValue(connectionName);
            connectionEl.accept(new InformaticaTaskPlanner.TaskConnection(connectionName, databaseType, true, false));
            if (isFileStore) {
                fileStoreName = sourceDB.getAttribute("NAME");
                fileInfo = sourceDB;
                MIRFlatFileDescriptor sourceFile = Util.createFlatFileMetadata(sourceDB);
                // Only one flat file descriptor is kept, so a later source in the VSAM scan
                // replaces the earlier one.
                if (reader.getFlatFileDescriptor() != null)
                    reader.getFlatFileDescriptor().delete();
                reader.addFlatFileDescriptor(sourceFile);
                // The connection parameter ends up holding the file connection name, while the
                // task connection reported above keeps the design connection name.
                connectionName = Util.getFileConnectionName(connectionName, fileStoreName);
                param.setValue(connectionName);
            }
            // Non-VSAM readers stop at the first connector whose source resolves. VSAM readers
            // keep scanning until a Flat_File store, and each later source overwrites the
            // connection parameter and the flat file descriptor.
            if (!VSAM || storeName.equals("Flat_File")) {
                break;
            }
        }

        MIRTransformationDataSet outputSet = new MIRTransformationDataSet();
        outputSet.setName("OUTPUT");
        if (VSAM) {
            outputSet.setNativeType("VSAM");
        }
        reader.addOutputTransformationDataSet(outputSet);
        ArrayList<String> selectRepos = new ArrayList<>();
        String selectTables = "";
        String singleTable = "";
        ArrayList<Element> connectedFields = new ArrayList<Element>();

        /*
         * first try the query written by the user: SQL query, extract override
         * or the read operation of an application source qualifier
         */
        String transformQuery = Util.getTableAttributeValue(transformationElement, "Sql Query");
        if (transformQuery.isEmpty())
            transformQuery = Util.getTableAttributeValue(transformationElement, "Extract Override");
        if (transformQuery.isEmpty() && "Application Source Qualifier".equals(transformationInstance)) {
            transformQuery = getReadOperationSql(transformationElement, reader, prefix);
        }
        String queryParaName;
        queryParaName = prefix + "SqlQuery";
        param = Util.defineParameter(model, queryParaName, transformQuery, "OptionalParameter");
        Util.createTxUdp(reader, "SqlQuery", param.getName());
        param = Util.defineParameter(model, prefix + "ConnectionAttributes", "", "OptionalParameter");
        Util.createTxUdpOptinal(reader, "ConnectionAttributes", param.getName());
        String sourceFilter = Util.getTableAttributeValue(transformationElement, "Source Filter");
        param = Util.defineParameter(model, prefix + "SqlFilter", sourceFilter, "OptionalParameter");
        Util.createTxUdp(reader, "SqlFilter", param.getName());
        HashMap<String, Element[]> instanceCache = new HashMap<>();
        // A user query wins. The filter is dropped here so it is not appended as a WHERE clause
        // later, while the SqlFilter parameter above keeps its value. selectRepos and
        // connectedFields then stay empty, so no FROM clause or column list is built.
        if (!transformQuery.isEmpty()) {
            sourceFilter = "";
            Element sourceDB = Util.findElementByInstance(folderInstance);
            if (sourceDB != null) {
                String tableName = Util.getTableAttributeValue(folderInstance, transformationElement,
                        "Source Table Name");
                if (tableName.isEmpty())
                    tableName = sourceDB.getAttribute("NAME");
                param = Util.defineParameter(model, prefix + "TableName", tableName);
            }
        } else {
            for (Element connector : connectors) {
                if (!connector.getAttribute("TOINSTANCETYPE").equals(transformationInstance)) {
                    continue;
                }
                if (!checkTransfomrationName(connector.getAttribute("TOINSTANCE"), reader)) {
                    continue;
                }
                String instanceType = connector.getAttribute("FROMINSTANCETYPE");
                String instanceKey = connector.getAttribute("FROMINSTANCE");
                String instanceMapKey = instanceType + "$%$" + instanceKey;
                // Keyed by instance type and name so that several connectors from the same
                // instance resolve it only once. A failed lookup is cached too.
                Element[] sources = instanceCache.get(instanceType + "$%$" + instanceKey);
                Element source;
                Element sourceDB = null;
                if (sources == null) {
                    source = Util.findInstanceElement((Element) transformationElement.getParentNode(), instanceType,
                            instanceKey);
                    if (source != null)
                        sourceDB = Util.findElementByInstance(source);
                    instanceCache.put(instanceMapKey, new Element[]{source, sourceDB});
                } else {
                    source = sources[0];
                    sourceDB = sources[1];
                }
                if (source == null) {
                    continue;
                }
                // An instance that resolves but has no source definition aborts the import.
                if (sourceDB == null) {
                    throw new MIRException(
                            MBI_IPC.ERR_CANT_FIND_REFERENCED_OBJECT.getMessage(new Object[]{reader.getPath()}));
                }
                String sourceName = sourceDB.getAttribute("NAME");
                String sourceType = sourceDB.getAttribute("DATABASETYPE");
                if (sourceType.equals("XML")) {
                    isXML = 1;
                } else if (sourceType.equals("Salesforce")) {
                    isSalesForce = 1;
                    Element salesField = Util.getElementsFilteredFirst(sourceDB, "SOURCEFIELD", "NAME",
                            connector.getAttribute("FROMFIELD"));
                    if (salesField != null) {
                        instanceKey = Util.getElementFilteredAttribute(salesField,
                                "FIELDATTRIBUTE", "NAME", "Reference To", "VALUE");
                    }
                    if (instanceKey.isEmpty()) {
                        instanceKey = Util.getElementFilteredAttribute(sourceDB, "METADATAEXTENSION", "NAME",
                                "Object Type", "VALUE");
                    }
                }
                // selectRepos holds each table once, but every connector is still kept in
                // connectedFields for building the column list.
                if (!selectRepos.contains(instanceKey)) {
                    selectRepos.add(instanceKey);
                    String schemaName = "";
                    String tableName = instanceKey;
                    // isSalesForce is never reset, so once a Salesforce source is seen, later
                    // tables are also referenced by their key instead of by a parameter.
                    if (isSalesForce == 0) {
                        String tablePrefix = Util.normalizeParameterName("$" + instanceName + instanceKey + ".READER.");
                        // For other sources the FROM clause refers to parameters. Key ORDERS gives
                        // "$ORDERS.READER.TableName" and "$ORDERS.READER.SchemaName" before
                        // normalization; the parameter values hold the real names.
                        tableName = tablePrefix + "TableName";
                        // Table name precedence: the folder instance's "Source Table Name", then
                        // the source instance's, then the source NAME.
                        String table = Util.getTableAttributeValue(folderInstance, "Source Table Name");
                        if (table.isEmpty())
                            table = Util.getTableAttributeValue(source, "Source Table Name");
                        if (table.isEmpty())
                            table = sourceName;
                        // A table name starting with "$" is itself a parameter. It defaults to the
                        // source NAME when it has no value.
                        if (table.startsWith("$")) {
                            param = Util.defineParameter(model, table, null);
                            if (param.getValue().isEmpty())
                                param.setValue(sourceName);
                        }
                        String understandableName = sourceDB.getAttribute("BUSINESSNAME");
                        String ownerName = sourceDB.getAttribute("OWNERNAME");
                        if (Environment.getInstance().isCloud() && !understandableName.isEmpty()
                                && ownerName.equalsIgnoreCase("APIUSER")) {
                            table = Util.getDataBaseObjectName(understandableName.replaceAll("/", "."));
                        }
                        Util.defineParameter(model, tableName, table);
                        schemaName = tablePrefix + "SchemaName";
                        Util.defineParameter(model, schemaName, "", "OptionalParameter");
                    }
                    // Only the first table sets the single-table form, either "... T1" or, when
                    // the source name contains "/", a name derived from the source name itself.
                    // Further tables are only appended to the comma list.
                    if (!selectTables.isEmpty()) {
                        selectTables = selectTables + ", ";
                    } else if (sourceName.indexOf("/") >= 0) {
                        transformationInstanceName = Util.getDataBaseObjectName(sourceName);
                        singleTable = transformationInstanceName;
                    } else {
                        transformationInstanceName = schemaName + tableName + " T1";
                        singleTable = schemaName + tableName;
                    }
                    selectTables = selectTables + schemaName + Util.getDataBaseObjectName(tableName);
                }
                connectedFields.add(connector);
            }
        }
        ArrayList<String> fromFields = new ArrayList<String>();
        ArrayList<Element> fromToConnectors = new ArrayList<Element>();
        if (fileInfo == null) {
            for (Element connector : connectors) {
                // Records which output ports of this qualifier are used downstream. Duplicates are
                // skipped, so the list size is the number of used ports.
                if (!connector.getAttribute("FROMINSTANCETYPE").equals("Source Qualifier")) {
                    continue;
                }
                if (!checkTransfomrationName(connector.getAttribute("FROMINSTANCE"), reader)) {
                    continue;
                }
                String fromField = connector.getAttribute("FROMFIELD");
                int found;
                found = 0;
                for (int i = 0; i < fromFields.size(); i++) {
                    if (fromField.equals(fromFields.get(i))) {
                        found = 1;
                        break;
                    }
                }
                if (found == 0) {
                    fromFields.add(fromField);
                }
            }
        } else {
            for (Element connector : connectors) {
                if (!connector.getAttribute("TOINSTANCETYPE").equals(transformationInstance)) {
                    continue;
                }

                if (!checkTransfomrationName(connector.getAttribute("TOINSTANCE"), reader)) {
                    continue;
                }
                fromToConnectors.add(connector);
            }
        }

        int simpleTable;
        // Only a reader over exactly one plain table is simple: no filter, no query, no flat file,
        // and the "-a" option on (default true). Such a reader gets direct links to source
        // columns, and its query is just the table name.
        simpleTable = sourceFilter.isEmpty() && transformQuery.isEmpty()
                && reader.getFlatFileDescriptor() == null && Environment.getInstance().getMiscellaneousBoolean("-a", true) && selectRepos.size() == 1 ? 1 : 0;
        // File store readers are never flagged as user-defined queries.
        if (simpleTable == 0 && fileStoreName.isEmpty()) {
            /*
             * anything but a single plain table is a user-defined query
             */
            reader.setUserDefinedQuery(true);
        }
        HashMap<String, XMLHierarchy> xmlGroups = new HashMap<String, XMLHierarchy>();
        if (fileInfo != null) {

            if (isXML != 0) {
                Element xmlInfo = Util.getElementsFirst(fileInfo, "XMLINFO");
                if (xmlInfo != null) {
                    createXmlInfoOptionalUDPs(reader, xmlInfo);
                    String xmlDef = Util.getElementFilteredAttribute(xmlInfo, "XMLTEXT", "TYPE", "TABLE", "TEXT");
                    if (xmlDef.isEmpty() == false) {
                        org.w3c.dom.Element xmlRoot = XmlUtil.parseString(xmlDef);
                        if (xmlRoot != null) {
                            /* create xml groups hierarchy plan */
                            for (Element group : Util.getElements(xmlRoot, "GROUP")) {
                                Element satellite = Util.getElementsFirst(group, "GROUPSAT");
                                if (satellite == null)
                                    continue;
                                XMLHierarchy hierarchy = new XMLHierarchy(satellite.getTextContent(),
                                        group.getAttribute("GROUPNAME"));
                                for (Element column : Util.getElements(group, "COLUMN")) {
                                    if (column.getAttribute("RELATIONSHIP").equals("hierarchy") == false)
                                        continue;
                                    // Each hierarchy column starts with no parent; the loop below
                                    // fills it in.
                                    hierarchy.fK_Name.put(column.getAttribute("COLUMN_NAME"), null);
                                }
                                // Groups are keyed by GROUPNAME, so a later group with the same
                                // name replaces an earlier one.
                                xmlGroups.put(hierarchy.groupName, hierarchy);
                            }
                        }
                        /* set FK references of XMLHierarchy values */
                        for (XMLHierarchy hierarchy : xmlGroups.values()) {
                            // Only values are replaced during iteration, so the HashMap is not
                            // structurally modified. A self-reference leaves the value null, and a
                            // group name not among the parsed groups stores null as well.
                            for (Map.Entry<String, XMLHierarchy> fKeyItem : hierarchy.fK_Name.entrySet()) {
                                /* get reference to PK */
                                String refField = Util.getElementFilteredAttribute(fileInfo, "SOURCEFIELD", "NAME",
                                        fKeyItem.getKey(), "REFERENCEDFIELD");
                                if (refField.isEmpty() == false) {
                                    String refGroup = Util.getElementFilteredAttribute(fileInfo, "SOURCEFIELD",
                                            "NAME", refField, "GROUP");
                                    if (refGroup.isEmpty() == false) {
                                        /* set FK references to parent group */
                                        XMLHierarchy parentHierarchy = xmlGroups.get(refGroup);
                                        if (parentHierarchy != hierarchy)
                                            fKeyItem.setValue(parentHierarchy);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        int attributePos, attributePos2;
        attributePos = 1;
        attributePos2 = 1;
        boolean sourceFieldsPresent = false;
        HashMap<String, Short> filePositions = null;

        Map<String, Element> toFields = Util.createHashByAttribute(fromToConnectors, "TOFIELD");

        Map<String, Element> sourceFields = null;
        MIRClassifierMap classifierMap = new MIRClassifierMap();
        reader.addClassifierMap(classifierMap);
        classifierMap.addDestinationClassifier(outputSet);
        List<Element> transformFields = Util.getElements(transformationElement, "TRANSFORMFIELD");
        /* determine if at least one field is fed from a differently named source field */
        if (!fileStoreName.isEmpty()) {
            for (Element field : transformFields) {
                if (sourceFieldsPresent)
                    break; // already found
                String fieldName = field.getAttribute("NAME");
                Element fieldConnector = toFields.get(fieldName);
                if (fieldConnector != null) {
                    String fileField = fieldConnector.getAttribute("FROMFIELD");
                    if (fileField.equals(fieldName) == false)
                        sourceFieldsPresent = true;
                }
            }
        }
        for (Element field : transformFields) {
            String shortName = field.getAttribute("NAME");

            // Falls back to the generic PowerCenter type system when no source database type has
            // been found.
            MIRTransformationDataAttribute item = Util.createTransformationDataAtribute(model, field, !databaseType.isEmpty() ? databaseType : "INFORMATICA POWERCENTER");
            outputSet.addFeature(item);

            if (fileStoreName.isEmpty()) {
                boolean found;
                // With no downstream connectors recorded, every port counts as used and is
                // numbered 1, 2, 3 in declaration order.
                found = fromFields.size() == 0;
                for (int i = 0; i < fromFields.size(); i++) {
                    if (shortName.equals(fromFields.get(i))) {
                        found = true;
                        break;
                    }
                }
                if (found == false) {
                    // Ports not used downstream are numbered after all used ones. With A, C and D
                    // used and B not, A, C and D get 1 to 3 and B gets 3 + 1 = 4.
                    item.setPosition((short) (fromFields.size() + attributePos2++));
                    continue;
                } else {
                    item.setPosition((short) (attributePos++));
                    if (connectedFields.size() > 0) {
                        for (int i = 0; i < connectedFields.size(); i++) {
                            Element fieldConnector = connectedFields.get(i);
                            String fieldName = fieldConnector.getAttribute("TOFIELD");
                            if (fieldName.compareToIgnoreCase(shortName) != 0)
                                continue;
                            String connectorInstanceName = fieldConnector.getAttribute("FROMINSTANCE");
                            String connectorFieldName = fieldConnector.getAttribute("FROMFIELD");
                            Element source = Util.findInstanceElement(folder, fieldConnector.getAttribute("FROMINSTANCETYPE"),
                                    connectorInstanceName);

                            String salesTable = "";
                            // databaseType is overwritten here for each connected port. Ports
                            // created later therefore take their data type from the most recently
                            // resolved source, not from the one found in the first connector loop.
                            databaseType = "";
                            Element sourceDB = null;
                            Element sourceField = null;
                            if (source != null) {
                                sourceDB = Util.findElementByInstance(source);
                                if (sourceDB != null) {
                                    databaseType = sourceDB.getAttribute("DATABASETYPE");
                                    sourceField = Util.getElementsFilteredFirst(sourceDB, "SOURCEFIELD", "NAME",
                                            connectorFieldName);
                                    if (databaseType.equals("Salesforce")) {
                                        isSalesForce = 1;
                                        if (sourceField != null) {
                                            salesTable = Util.getElementFilteredAttribute(sourceField,
                                                    "FIELDATTRIBUTE", "NAME", "Reference To", "VALUE");
                                        }
                                        if (salesTable.isEmpty())
                                            salesTable = Util.getElementFilteredAttribute(sourceDB, "METADATAEXTENSION",
                                                    "NAME", "Object Type", "VALUE");

                                    }
                                }
                            }

                            if (simpleTable != 0) {
                                MIRFeatureMap rel = DesignTreeProcessor.linkReaderAttributes(salesTable, connectorFieldName, item);
                                // The source column receives a type only if it has none yet.
                                if (sourceField != null && !databaseType.isEmpty()) {
                                    MIRDerivedType type = Util.createFieldType(model, sourceField, databaseType);
                                    if (((MIRFeature) rel.getSourceFeatures().first()).getType() == null) {
                                        ((MIRFeature) rel.getSourceFeatures().first()).addType(type);
                                    }
                                }
                            }

                            // connectedFields is filled only when there was no user query, so the
                            // first matched port always starts a fresh SELECT. Each port adds one
                            // column, e.g. "SELECT SRC.ID AS ID, SRC.NAME AS NAME".
                            if (transformQuery.isEmpty()) {
                                transformQuery = "SELECT ";
                            } else
                                transformQuery = transformQuery + ", ";
                            transformQuery = transformQuery + Util.getDataBaseObjectName(connectorInstanceName) + "."
                                    + Util.getDataBaseObjectName(connectorFieldName) + " AS "
                                    + Util.getDataBaseObjectName(fieldName);
                            // Only the first connector whose TOFIELD matches the port, ignoring
                            // case, contributes a column.
                            break;
                        }
                    }
                    continue;
                }
            }
            if (fileInfo != null) {
                Element fileField;
                // -1 marks a port with no matching file field; it stays so unless a position is
                // found below.
                item.setPosition((short) -1);
                // skip the port added for the currently processed file name
                if (addProcessingFileName && shortName.equals("CurrentlyProcessedFileName"))
                    continue;
                Element fieldConnector = toFields.get(shortName);
                if (fieldConnector == null) {
                    continue;
                }
                String fileAttributeName;
                fileAttributeName = fieldConnector.getAttribute("FROMFIELD");
                if (!VSAM && isXML == 0) {
                    // File positions are computed once and reused for all ports.
                    if (filePositions == null)
                        filePositions = TransformationProcessor.getFilePositions(fileInfo,
                                reader.getFlatFileDescriptor() != null
                                        && reader.getFlatFileDescriptor().isInstanceOf((short) 326));
                    if (filePositions.containsKey(fileAttributeName))
                        item.setPosition(((Short) filePositions.get(fileAttributeName)).shortValue());
                    if (sourceFieldsPresent && item.getPosition() > -1) {
                        MIRFeatureMap rel = DesignTreeProcessor.linkReaderAttributes("source",
                                fileAttributeName, item);
                        if (rel != null) {
                            ((MIRFeature) rel.getSourceFeatures().first())
                                    .setPosition(item.getPosition());
                        }
                    }
                } else { // VSAM or XML
                    if (sourceFields == null) {
                        // Field lookup ignores case, and when names collide the last SOURCEFIELD
                        // wins.
                        sourceFields = new TreeMap<String, Element>(String.CASE_INSENSITIVE_ORDER);
                        NodeList nodes = fileInfo.getElementsByTagName("SOURCEFIELD");
                        for (int i = 0; i < nodes.getLength(); i++) {
                            fileField = (Element) nodes.item(i);
                            sourceFields.put(fileField.getAttribute("NAME"), fileField);
                        }
                    }
                    fileField = (Element) sourceFields.get(fileAttributeName);
                    if (fileField != null) {
                        if (isXML != 0) {
                            /* set XPath properties to feature */
                            setXpath(xmlGroups.get(fileField.getAttribute("GROUP")), fileField, item,
                                    "FIELDATTRIBUTE", "XML Mapping", transformationInstanceName);
                        } else {
                            item.setPhysicalName(Util.getVSAMFeatureName(fileField));
                        }
                        // VSAM and XML ports are positioned by the field's physical offset.
                        item.setPosition((short) Util.GetInt(fileField.getAttribute("PHYSICALOFFSET")));
                    }
                }

            }
        }

        // With a user query selectRepos is empty and no FROM clause is appended. One table uses
        // the aliased name, several use the comma list.
        if (selectRepos.size() == 1) {
            transformQuery = transformQuery + " FROM " + transformationInstanceName;
        } else if (selectRepos.size() > 1) {
            transformQuery = transformQuery + " FROM " + selectTables;
        }

        // sourceFilter is only non-empty when there was no user query.
        if (!sourceFilter.isEmpty()) {
            transformQuery = transformQuery + " WHERE " + sourceFilter;
            classifierMap.setNativeType("Filter");
        }

        // File readers and simple readers replace the built query entirely, with the file name or
        // the bare table name.
        if (!fileStoreName.isEmpty())
            transformQuery = fileStoreName;
        else if (simpleTable != 0)
            transformQuery = singleTable;

        String operateonParamName;
        operateonParamName = prefix + "Query";
        param = Util.defineParameter(model, operateonParamName, transformQuery);
        // The operation refers to the parameter name, not to its value.
        classifierMap.setOperation(operateonParamName);

        /* Create pre and post SQL classifier maps */
        createPrePostSqlClassiferMaps(transformationElement, reader, prefix);

        return reader;

    }

}
