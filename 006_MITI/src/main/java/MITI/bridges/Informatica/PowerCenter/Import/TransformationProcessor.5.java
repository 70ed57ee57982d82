package MITI.bridges.Informatica.PowerCenter.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.messages.MIRInformaticaPowerCenter.MBI_IPC;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRLookupTransformation;
import MITI.sdk.MIRParameterDefinition;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRWriterTransformation;
import MITI.util.XmlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.w3c.dom.Element;

public class TransformationProcessor {

	/**
	 * fK_Name holds child nodes by key, and pK_Name starts empty.
	 */
	static class XMLHierarchy {
		private String name;

		public XMLHierarchy(String name, String gname) {
			this.name = name;
			this.groupName = gname;
			pK_Name = "";
			fK_Name = new HashMap<>();
		}

		public HashMap<String, XMLHierarchy> fK_Name;

		public String pK_Name;

		public String getName() {
			return name;
		}

		private String groupName;

		public String getGroupName() {
			return groupName;
		}
	}

	/**
	 * Only Snowflake and Redshift V2 read operations carry a query. The CUSTOM_TABLE node wins,
	 * then INFARS_CUSTOM_SCHEMA. Any other case, or unparsable XML, gives an empty string.
	 */
	static String getReadOperationSql(Element transformation, MIRConnectedTransformation ctx,
			String connectionParameterPrefix) {
		MIRPropertyValue propertyValue = ctx.getPropertyValue("ReadOperation");
		if (propertyValue != null) {
			String group = propertyValue.getPropertyType().getGroup();

			if (group.startsWith("SnowflakeCloud") || group.startsWith("AmazonRedshiftV2_amazonredshift")) {
				Element dom = XmlUtil.parseString(propertyValue.getValue());
				if (null != dom) {
					Element graph = Util.getChildElementsFirst(dom, "aso1:ComplexASO", "lGraph");
					if (null != graph) {
						String localDecodedString = Util.getDecodedString(
								Util.getChildElementFilteredAttribute(graph, "nodes", "L_Node", "name", "CUSTOM_TABLE", "query"));
						if (localDecodedString.isEmpty()) {
							localDecodedString = Util
									.getDecodedString(Util.getChildElementFilteredAttribute(graph, "nodes", "L_Node", "name",
											"INFARS_CUSTOM_SCHEMA", "query"));
						}
						return localDecodedString;
					}
				}
			}
		}
		return "";
	}

	/**
	 * Always defines both optional parameters and their classifier maps, even when the Pre SQL or
	 * Post SQL attribute is empty.
	 */
	static void createPrePostSqlClassiferMaps(Element transformation, MIRConnectedTransformation ctx,
			String connectionParameterPrefix) {
		// Create sqlPreQuery parameter
		String expr = Util.getTableAttributeValue(transformation, "Pre SQL");
		String name = connectionParameterPrefix + "SqlPreQuery";
		Util.defineParameter(ctx.getDiModel(), name, expr, "OptionalParameter");
		// Create Pre Sql CM;
		MIRClassifierMap classifierMap = createClassifierMap(name, "SqlPreQuery", ctx);
		classifierMap.setNativeType("SqlPreQuery");
		Util.createTxUdpOptinal(ctx, "SqlPreQuery", name);
		// Create sqlPostQuery parameter
		expr = Util.getTableAttributeValue(transformation, "Post SQL");
		name = connectionParameterPrefix + "SqlPostQuery";
		Util.defineParameter(ctx.getDiModel(), name, expr, "OptionalParameter");
		// Create Post Sql CM;
		classifierMap = createClassifierMap(name, "SqlPostQuery", ctx);
		classifierMap.setNativeType("SqlPostQuery");
		Util.createTxUdpOptinal(ctx, "SqlPostQuery", name);
	}

	static void createXMLAttributes(String attrName, MIRFeature target, String xmlName) {
		MIRFeature feature = DesignTreeProcessor.linkReaderAttributes(xmlName, attrName, target)
				.getSourceFeature(attrName);
		// Positions are 1-based, and never below 1.
		feature.setPosition((short) Math.max(1, feature.getClassifier().getFeatureCount() + 1));
		feature.setLineageOption(8192);
	}

	/**
	 * Walks the hierarchy depth-first and prepends each node, so children end up before their
	 * parent: root "A" with child "B" gives "/B/A". The set both marks visited nodes and stops
	 * cycles; only the part after the last "/" of a name is used.
	 */
	static void generateXpath(XMLHierarchy referenced, HashSet<XMLHierarchy> SubTableNames,
			StringBuilder XPath) {
		if (SubTableNames.contains(referenced)) {
			return;
		}
		XPath.insert(0, "/");
		// get attribute name if has
		int attrPos = referenced.getName().lastIndexOf("/");
		XPath.insert(1, attrPos < 0 ? referenced.getName() : referenced.getName().substring(attrPos + 1));
		SubTableNames.add(referenced);
		for (XMLHierarchy child : referenced.fK_Name.values()) {
			if (child != null) {
				generateXpath(child, SubTableNames, XPath);
			}
		}
	}

	/**
	 * Maps each field name to its start position. Source positions are byte offsets from 0; target
	 * positions are ordinals from 1. Example: source fields of width 10 and 5 get 0 and 10; the
	 * same fields as target get 1 and 2.
	 */
	public static HashMap<String, Short> getFilePositions(Element fileElement, boolean source) {
		HashMap<String, Short> datePositions = new HashMap<String, Short>();
		short IdPosition = (short) (source ? 0 : 1);
		List<Element> FieldElems = Util.getElements(fileElement,
				fileElement.getNodeName().equals("SOURCE") ? "SOURCEFIELD" : "TARGETFIELD");
		for (Element FieldElem : FieldElems) {
			String name = FieldElem.getAttribute("NAME");
			String length = FieldElem.getAttribute("PRECISION");
			String picturetext = FieldElem.getAttribute("PICTURETEXT");
			String dataType = FieldElem.getAttribute("DATATYPE");
			// Records the position before advancing it, so each name gets its own start. A
			// repeated name keeps the later position.
			datePositions.put(name, IdPosition);
			if (source) {

				int dateLength = -1;

				// Numeric fields with picture text take their width from it. Everything else uses
				// the field precision, or the PRECISION attribute when that gives -1.
				if (!picturetext.isEmpty() && dataType.equals("number")) {
					dateLength = Util.getNumberLength(picturetext);
				} else {
					dateLength = Util.getFieldPrecision(FieldElem, getDateTimeLength(fileElement, fileElement));
				}

				if (dateLength != -1) {
					// Compound assignment narrows to short without a check, so a running total
					// past 32767 wraps negative.
					IdPosition += dateLength;
				} else {
					IdPosition += Util.saveParseInt(length);
				}
			} else {
				IdPosition++;
			}
		}
		return datePositions;
	}

	/**
	 * Returns the width that advances the next field's offset. Picture text always updates the
	 * feature, but it only sets the width for "number" types; otherwise the type length is used.
	 */
	public static int processFlatFileFormat(MIRDiModel diModel, Element fileElem, MIRFeature diFeature) {
		/* PICTURETEXT field attribute is used here */
		int size = -1;
		String picturetext = fileElem.getAttribute("PICTURETEXT");
		if (!picturetext.isEmpty()) { // find the picturetext
			Util.processPictureText(diModel, diFeature, diFeature.getType().getLength(), picturetext);
			if (diFeature.getType().getNativeDataType().equals("number")) { // try to set length for numeric
				size = Util.getNumberLength(picturetext);
			}
		}
		if (size == -1) { // we haven't up size so get it natively
			size = diFeature.getType().getLength();
		}
		return size;
	}

	/**
	 * Returns null when the instance has no referenced database object. The transformation has
	 * already been filled by processTransformation at that point.
	 */
	static MIRWriterTransformation createWriter(MIRDiModel diModel, Element sourceElement, Element instanceElem,
			BiConsumer<MIRElement, Object> consumer, Consumer<InformaticaTaskPlanner.TaskConnection> taskAction) throws MIRException {
		MIRWriterTransformation writerTx = new MIRWriterTransformation();
		processTransformation(diModel, writerTx, sourceElement, instanceElem, consumer);
		String paramNamePrefix = "";
		// Resolve DB Config for connection name
		Element rdb = Util.findElementByInstance(instanceElem);
		if (rdb == null) {
			MBI_IPC.ERR_CANT_FIND_REFERENCED_OBJECT.log(new Object[] { writerTx.getPath() });
			return null;
		}
		String connection = Util.getDesignConnectionName(rdb.getAttribute("DATABASETYPE"), "");
		MIRParameterDefinition connectionParam = Util.defineParameter(diModel,
				"$" + paramNamePrefix + writerTx.getName() + ".WRITER.Connection", connection);
		writerTx.setConnectionName(connectionParam.getName());
		String physicalObjectName = rdb.getAttribute("DATABASETYPE");
		taskAction.accept(new InformaticaTaskPlanner.TaskConnection(connection, physicalObjectName, false, true));
		MIRTransformationDataSet trDS = new MIRTransformationDataSet();
		trDS.setName("INPUT");
		writerTx.addInputTransformationDataSet(trDS);
		MIRClassifierMap inputCsMapTr = new MIRClassifierMap();
		writerTx.addClassifierMap(inputCsMapTr);
		inputCsMapTr.addSourceClassifier(trDS);
		String instanceName = instanceElem.getAttribute("NAME");
		String paramName = Util.normalizeParameterName("$" + paramNamePrefix + instanceName + ".WRITER.");
		String queryParamName = paramName + "Query";
		String fullTableName = "";
		// File targets get 0-based byte offsets, each set before that field's width is added.
		// Example: widths 8 and 4 give positions 0 and 8.
		if (Util.isFileStore(physicalObjectName)) {
			int dateTimeLength = getDateTimeLength(rdb, instanceElem);
			int idx = 0;
			MIRFlatFileDescriptor fileDescriptor = Util.createFlatFileMetadata(rdb);
			writerTx.addFlatFileDescriptor(fileDescriptor);
			for (Element fldDef : Util.getElements(sourceElement, "TARGETFIELD")) {
				MIRTransformationDataAttribute diFeature = Util.createTransformationDataAtribute(diModel, fldDef, physicalObjectName, dateTimeLength);
				trDS.addFeature(diFeature);
				diFeature.setPosition((short) idx);
				if (fileDescriptor.isInstanceOf((short) 326)
						&& physicalObjectName.equals("Flat File")) {
					idx += processFlatFileFormat(diModel, fldDef, diFeature);
				} else {
					idx += diFeature.getType().getLength();
				}
			}
			fullTableName = sourceElement.getAttribute("NAME");
			// The connection parameter value is replaced by the file connection, and the query
			// parameter later holds only the target name.
			connectionParam.setValue(Util.getFileConnectionName(connection, fullTableName));
		} else {
			String updateOverride = Util.getTableAttributeValue(instanceElem, "Update Override");
			if (!updateOverride.isEmpty()) {
				// A user-defined update query turns off the attribute links built below.
				writerTx.setUserDefinedQuery(true);
			}


			boolean createConnection2Items = !writerTx.getUserDefinedQuery() && Environment.getInstance()
					.getMiscellaneousBoolean("-a", true);
			Element mapping = (Element) instanceElem.getParentNode();
			ArrayList<String> activeAttributeNames = new ArrayList<>();
			List<Element> conectors = Util.getElements(mapping, "CONNECTOR");
			// Connectors are sorted so the active-name list, and with it the column order, stays
			// the same between runs. The list keeps each target field once.
			conectors.sort(Environment.getInstance().getConnectorsComparator());
			for (Element connector : conectors) {
				if (connector.getAttribute("TOINSTANCETYPE").equals("Target Definition")) {
					if (checkTransfomrationName(connector.getAttribute("TOINSTANCE"), writerTx)) {
						String fName = connector.getAttribute("TOFIELD");
						boolean found = false;
						for (int i = 0, size = activeAttributeNames.size(); i < size; i++) {
							if (fName.equals(activeAttributeNames.get(i))) {
								found = true;
								break;
							}
						}
						if (!found)
							activeAttributeNames.add(fName);
					}
				}
			}
			String paramTableName = paramName + "TableName";
			String tbl = Util.getTableAttributeValue(instanceElem, "Target Table Name");
			if (tbl.isEmpty()) {
				tbl = sourceElement.getAttribute("NAME");
			}
			// A "$" table name becomes a parameter of its own, defaulting to the target NAME when
			// it has no value yet.
			if (tbl.startsWith("$")) { // define parameter
				MIRParameterDefinition ppx = Util.defineParameter(diModel, tbl, null);
				if ( ppx.getValue().isEmpty() ) {
					ppx.setValue( sourceElement.getAttribute("NAME") );
				}
			}
			Util.defineParameter(diModel, paramTableName, tbl);
			String paramSchemaName = paramName + "SchemaName";
			Util.defineParameter(diModel, paramSchemaName, "").setNativeType("OptionalParameter");
			// Builds e.g. "INSERT INTO <schema param><table param> (A, B) VALUES (?A?, ?B?)", with
			// names as getDataBaseObjectName renders them.
			String sql  = "INSERT INTO " + paramSchemaName + Util.getDataBaseObjectName(paramTableName) + " (";
			String sqlDataColumns = "";
			String sqlDataLabels = "";
			for (Element fldDef : Util.getElements(sourceElement, "TARGETFIELD")) {
				final String fldName = fldDef.getAttribute("NAME");
				MIRTransformationDataAttribute diFeature = Util.createTransformationDataAtribute(diModel, fldDef, physicalObjectName);
				// Relational attributes are numbered 1-based in order of addition, unlike the byte
				// offsets used for files.
				diFeature.setPosition((short) (trDS.getFeatureCount() + 1));
				trDS.addFeature(diFeature);
				// When no connector reaches this target, every field counts as active.
				boolean active = activeAttributeNames.size() == 0;
				for (int i = 0, size = activeAttributeNames.size(); i < size; i++) {
					if (fldName.equals(activeAttributeNames.get(i))) {
						active = true;
						break;
					}
				}
				if (active) {
					if (createConnection2Items) {
						DesignTreeProcessor.linkWriterAttributes(diFeature, MIRBridgeLib.getPhysicalName(diFeature),
								null);
					}
					if (!sqlDataColumns.isEmpty()) {
						sqlDataColumns += ", ";
						sqlDataLabels += ", ";
					}
					sqlDataColumns += Util.getDataBaseObjectName(MIRBridgeLib.getPhysicalName(diFeature));
					sqlDataLabels += "?" + MIRBridgeLib.getPhysicalName(diFeature) + "?";
				}
			}
			sql += sqlDataColumns + ") VALUES (" + sqlDataLabels + ")";
			fullTableName = sql;
			// UPDATE
			if (!updateOverride.isEmpty()) {
				MIRClassifierMap sqlUdateQueryCM = new MIRClassifierMap();
				sqlUdateQueryCM.setName( "UPDATE" );
				sqlUdateQueryCM.addSourceClassifier(trDS);
				sqlUdateQueryCM.setOperation( updateOverride );
				writerTx.addClassifierMap(sqlUdateQueryCM);
				MIRConnectionDataSet destCS = new MIRConnectionDataSet();
				destCS.setName("data");
				sqlUdateQueryCM.addDestinationClassifier(destCS);
				writerTx.addConnectionDataSet( destCS );
			}
			if (createConnection2Items) {
				// With linked attributes the query is just the schema-plus-table reference instead
				// of the INSERT text.
				fullTableName = paramSchemaName + Util.getDataBaseObjectName(paramTableName);
			}

			MIRParameterDefinition sqlQueryParam = Util.defineParameter(diModel, paramName + "SqlQuery",
					updateOverride, "OptionalParameter");
			Util.createTxUdpOptinal(writerTx, "SqlQuery", sqlQueryParam.getName());
		}
		MIRParameterDefinition sqlConnAttrs = Util.defineParameter(diModel, paramName + "ConnectionAttributes", "",
				"OptionalParameter");
		Util.createTxUdpOptinal(writerTx, "ConnectionAttributes", sqlConnAttrs.getName());
		Util.defineParameter(diModel, queryParamName, fullTableName);
		inputCsMapTr.setOperation(queryParamName);
		// Adds the "data" destination only when the input map has none.
		if (inputCsMapTr.getDestinationClassifier() == null) {
			MIRConnectionDataSet destCS = new MIRConnectionDataSet();
			destCS.setName("data");
			inputCsMapTr.addDestinationClassifier(destCS);
			writerTx.addConnectionDataSet(destCS);
		}
		createPrePostSqlClassiferMaps(instanceElem, writerTx, paramName);
		return writerTx;
	}

	static MIRConnectionDataSet createRecordAdapter( Element AROOT, Element rec ) {
		String strName = rec.getAttribute("name");
		MIRConnectionDataSet recordSet = new MIRConnectionDataSet();
		recordSet.setName( strName );
		for ( Element fld : Util.getChildElements( rec, "fieldList", "Field"  ) ) {
			String generatedName = fld.getAttribute("generatedName");
			String uniqueName = fld.getAttribute("uniqueName");
			// The stereotype carries the datatype name. createJDBCLookup later turns it into an
			// ODBC type and clears it.
			strName = Util.getElementFilteredAttribute(rec, "adapter:DataType", "imx:id", fld.getAttribute("datatype"), generatedName );

			// Attributes are keyed by generatedName, and the first field of a name wins. A
			// physical name is set only when uniqueName differs.
			MIRConnectionDataAttribute attr = (MIRConnectionDataAttribute)recordSet.getFeature( generatedName );
			if ( attr == null ) {
				attr = new MIRConnectionDataAttribute();
				attr.setName( generatedName );
				if ( !uniqueName.equals( generatedName ) ) {
					attr.setPhysicalName( uniqueName );
				}
				attr.setStereotype( strName );
				recordSet.addFeature( attr );
			}
		}
		return recordSet;
	}

	static MIRTransformation createJDBCLookup(MIRDiModel diModel, Element meta, Element instanceElem,
			BiConsumer<MIRElement, Object> consumer, Consumer<InformaticaTaskPlanner.TaskConnection> taskAction) throws MIRException {
		boolean reusable = Util.getBooleanValue(instanceElem.getAttribute("REUSABLE"));
		// The same element serves as both metadata and instance when the lookup is defined
		// directly in the mapping.
		boolean isMapping = meta == instanceElem;
		MIRElement ctx = diModel;
		String paramNamePrefix = "$LOOKUP.";
		MIRLookupTransformation lookupTx = new MIRLookupTransformation();
		processTransformation(diModel, lookupTx, meta, instanceElem, consumer);
		if (!isMapping) {
			// Reusable lookups put parameters in a named context under "$LOOKUP."; non-reusable
			// ones use "$<name>.LOOKUP." on the model. Mapping-level lookups keep "$LOOKUP." on
			// the model.
			if (reusable) { // calculate named context
				ctx = Util.getNamedParameterContext(diModel, lookupTx.getName(), lookupTx.getNativeType());
			} else {
				paramNamePrefix = "$" + lookupTx.getName() + ".LOOKUP.";
			}
		}
		paramNamePrefix = Util.normalizeParameterName(paramNamePrefix);
		String sourceRecord = Util.getElementFilteredAttribute(meta, "METADATAEXTENSION", "NAME", "SourceRecord", "VALUE" );
		String lookupOperation = Util.getElementFilteredAttribute(meta, "METADATAEXTENSION", "NAME", "LookupOperation", "VALUE");
		MIRConnectionDataSet sourceCS = null;
		String tableName = "";
		if (!sourceRecord.isEmpty()) {
			Element AROOT = XmlUtil.parseString( sourceRecord );
			sourceCS = createRecordAdapter(AROOT, Util.getElementsFirst( AROOT, "adapter:Record") );
		}
		Element rdbDoc = XmlUtil.parseString(lookupOperation);

		String connection = "JDBC";
		taskAction.accept(new InformaticaTaskPlanner.TaskConnection(connection, connection, true, false ));
		connection = Util.defineParameter(ctx, paramNamePrefix + "Connection", connection).getName();
		lookupTx.setConnectionName(connection);
		MIRTransformationDataSet csControl = new MIRTransformationDataSet();
		csControl.setName( "CONTROL" );
		lookupTx.addControlTransformationDataSet(csControl);
		MIRTransformationDataSet csData = new MIRTransformationDataSet();
		csData.setName( "DATA" );
		lookupTx.addDataTransformationDataSet(csData);
		MIRTransformationDataSet csOutput = new MIRTransformationDataSet();
		csOutput.setName("OUTPUT");
		lookupTx.addOutputTransformationDataSet(csOutput);

		MIRClassifierMap mainCS = new MIRClassifierMap();
		mainCS.setName( "data" );
		mainCS.setNativeType( "Data" );
		mainCS.addSourceClassifier(csControl);
		mainCS.addDestinationClassifier(csData);
		lookupTx.addClassifierMap(mainCS);

		if ( sourceCS != null ) {
			lookupTx.addConnectionDataSet( sourceCS );
			mainCS.addSourceClassifier( sourceCS );
			tableName = sourceCS.getName();
		}
		MIRParameterDefinition param = Util.defineParameter(ctx, paramNamePrefix + "TableName", tableName);
		// The query parameter's value is the table-name parameter's name, so the query resolves
		// through it.
		MIRParameterDefinition sqlQueryParam = Util.defineParameter(ctx, paramNamePrefix + "Query", param.getName());
		mainCS.setOperation( sqlQueryParam.getName() );
		MIRClassifierMap outputCS = new MIRClassifierMap();
		outputCS.setName( "output" );
		outputCS.addSourceClassifier( csData);
		outputCS.addSourceClassifier( csControl);
		outputCS.addDestinationClassifier( csOutput );
		lookupTx.addClassifierMap( outputCS );

		for (Element FieldElem : Util.getElements(meta, "TRANSFORMFIELD")) {
			String portType = FieldElem.getAttribute("PORTTYPE");
			MIRTransformationDataAttribute diFeature = Util.createTransformationDataAtribute(diModel, FieldElem,
					"INFORMATICA POWERCENTER");
			csOutput.addFeature(diFeature);
			diFeature.setPosition((short)(csOutput.getFeatureCount() + 1));
			Util.createTxUdp(diFeature, "PortType", portType);
			// Any port type containing INPUT also feeds the control set. Only an exact "OUTPUT"
			// port reads from the data source.
			if (portType.indexOf("INPUT") >= 0) {
				MIRTransformationDataAttribute csControlAttr = Util.createTransformationDataAtribute(diModel, FieldElem,
						"INFORMATICA POWERCENTER");
				csControl.addFeature(csControlAttr);
				csControlAttr.setPosition((short)(csControl.getFeatureCount() + 1));
				DesignTreeProcessor.linkAttributes(csControlAttr, diFeature, outputCS);
			}
			if ( portType.equals( "OUTPUT" ) ) {
				MIRTransformationDataAttribute csDataAttr = Util.createTransformationDataAtribute(diModel, FieldElem,
						"INFORMATICA POWERCENTER");
				csData.addFeature(csDataAttr);
				csDataAttr.setPosition((short)(csData.getFeatureCount() + 1));
				DesignTreeProcessor.linkAttributes(csDataAttr, diFeature, outputCS);
				Element fd = Util.getElementsFilteredFirst( rdbDoc, "adapter:FieldInfo", "generatedName", csDataAttr.getName());
				if (fd != null) {
					// Resolves the source data set through the field's recordInfo id. A record
					// with no name falls back to "table".
					String dataSetName = Util.getElementFilteredAttribute(rdbDoc, "adapter:RecordInfo", "imx:id", fd.getAttribute("recordInfo"), "name");
					sourceCS = (MIRConnectionDataSet)mainCS.getSourceClassifier( dataSetName );
					if ( sourceCS == null ) {
						sourceCS = new MIRConnectionDataSet();
						sourceCS.setName( dataSetName.isEmpty() ? "table" : dataSetName );
						mainCS.addSourceClassifier(sourceCS);
						lookupTx.addConnectionDataSet( sourceCS );
					}
					MIRConnectionDataAttribute AttrDI =(MIRConnectionDataAttribute) sourceCS.getFeature( fd.getAttribute("uniqueName") );
					if (AttrDI == null ) {
						AttrDI = new MIRConnectionDataAttribute();
						AttrDI.setName( fd.getAttribute("uniqueName") );
						sourceCS.addFeature(AttrDI);
					} else {
						// An attribute from the record adapter still holds its datatype name as
						// stereotype; it is converted to a type once and cleared.
						if (!AttrDI.getStereotype().isEmpty()) {
							AttrDI.addType(Util.getType(diModel, "ODBC", AttrDI.getStereotype(), 0, 0, ""));
							AttrDI.setStereotype("");
						}
					}
					DesignTreeProcessor.linkAttributes(AttrDI, csDataAttr, null);
				}
			}
		}
		MIRCondition lookupCondition = new MIRCondition();
		lookupCondition.setName( "LOOKUP CONDITION" );
		csData.addFeatureUniqueName(lookupCondition, '_');
		MIRFeatureMap featureMap = new MIRFeatureMap();
		featureMap.addDestinationFeature(lookupCondition);
		mainCS.addFeatureMap(featureMap);
		Element LWReadOperationADO = Util.getElementsFirst(rdbDoc, "adapter:LWReadOperation");
		if (LWReadOperationADO != null) {
			Element p = null;
			for (Element e : Util.getChildElements( LWReadOperationADO, "filterCriteria", "LWFilterCondition"  ) ) {
				String fieldInfo = e.getAttribute("fieldInfo");
				// fieldInfo may list several ids separated by spaces. Each matched field
				// contributes its control port and its source column to the lookup condition.
				for (String imx : fieldInfo.split(" ")) {
					p = Util.getElementsFilteredFirst(rdbDoc, "adapter:FieldInfo", "imx:id", imx);
					if (p != null) {
						MIRFeature feature = csControl.getFeature(p.getAttribute("generatedName"));
						if (feature != null) {
							featureMap.addSourceFeature(feature);
						}
						// sourceCS here is the data set last resolved in the port loop, or the
						// record adapter when no output port matched.
						feature = sourceCS.getFeature(p.getAttribute("uniqueName"));
						if (feature != null) {
							featureMap.addSourceFeature(feature);
						}
					}
				}
			}
		}

		return lookupTx;
	}


}
