package MITI.bridges.Informatica.PowerCenter.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.MIRException;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRLookupTransformation;
import MITI.sdk.MIRParameterDefinition;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.w3c.dom.Element;

/**
 * Static builders that turn PowerCenter lookup transformation elements into MIR transformations.
 * Each has CONTROL (or INPUT), DATA and OUTPUT data sets, a "data" map feeding DATA and an
 * "output" map feeding OUTPUT. source supplies REUSABLE and the folder; when modelElement and
 * source are the same element, the definition itself is being processed.
 */
public class TransformationProcessor {

	// Builds a lookup whose source is a Source Qualifier as a generic transformation.
	static MIRTransformation createSqLookup(MIRDiModel model, Element modelElement, Element source, BiConsumer<MIRElement, Object> attributeProcessors) {
		MIRGenericTransformation result = new MIRGenericTransformation();
		processTransformation(model, result, modelElement, source, attributeProcessors);
		
		MIRTransformationDataSet input = new MIRTransformationDataSet();
		input.setName("INPUT");
		result.addInputTransformationDataSet(input);
		
		MIRTransformationDataSet controlInput = new MIRTransformationDataSet();
		controlInput.setName("CONTROL");
		result.addInputTransformationDataSet(controlInput);
		
		MIRTransformationDataSet data = new MIRTransformationDataSet();
		data.setName("DATA");
		result.addInputTransformationDataSet(data);
		
		MIRTransformationDataSet output = new MIRTransformationDataSet();
		output.setName("OUTPUT");
		result.addOutputTransformationDataSet(output);
		
		MIRClassifierMap inputMapping = new MIRClassifierMap();
		inputMapping.setName("data");
		inputMapping.setNativeType("Data");
		inputMapping.addSourceClassifier(input);
		inputMapping.addSourceClassifier(controlInput);
		inputMapping.addDestinationClassifier(data);
		result.addClassifierMap(inputMapping);
		
		MIRClassifierMap outputMapping = new MIRClassifierMap();
		outputMapping.setName("output");
		outputMapping.addSourceClassifier(data);
		outputMapping.addSourceClassifier(controlInput);
		outputMapping.addDestinationClassifier(output);
		result.addClassifierMap(outputMapping);

		for (Element attribute : Util.getElements(modelElement, "TRANSFORMFIELD")) {
			String portType = attribute.getAttribute("PORTTYPE");
			MIRTransformationDataAttribute newAttr = Util.createTransformationDataAtribute(model, attribute, "INFORMATICA POWERCENTER");
			output.addFeature(newAttr);
			Util.createFieldAttributeUdp(attribute, newAttr, "IGNORE_NULL_INPUTS", "IgnoreNull");
			Util.createFieldAttributeUdp(attribute, newAttr, "IGNORE_IN_COMPARE", "Ignore in Comparison");
			Util.createFieldAttributeUdp(attribute, newAttr, "REF_FIELD", "Associated Expression");
			Util.createTxUdp(newAttr, "PortType", portType);
			// The INPUT test comes first, so an INPUT/OUTPUT port becomes a control input and gets
			// no DATA or INPUT attribute. Ports matching none of the three words appear only in
			// OUTPUT.
			if (portType.indexOf("INPUT") >= 0) {		 
				MIRTransformationDataAttribute newAttrData = Util.createTransformationDataAtribute(model, attribute, "INFORMATICA POWERCENTER");
				controlInput.addFeature(newAttrData);
				newAttrData.setPosition((short)(controlInput.getFeatureCount()+1));	
				DesignTreeProcessor.linkAttributes(newAttrData, newAttr, outputMapping);
			} else if (portType.indexOf("OUTPUT") >= 0 || portType.indexOf("LOOKUP") >= 0) {
				MIRTransformationDataAttribute newAttrData = Util.createTransformationDataAtribute(model, attribute, "INFORMATICA POWERCENTER");
				data.addFeature(newAttrData);
				newAttrData.setPosition((short)(data.getFeatureCount()+1));
				DesignTreeProcessor.linkAttributes(newAttrData, newAttr, outputMapping);
				// Output and lookup ports are carried INPUT to DATA to OUTPUT, the first hop
				// through the data map.
				MIRTransformationDataAttribute newAttrInput = Util.createTransformationDataAtribute(model, attribute, "INFORMATICA POWERCENTER");
				input.addFeature(newAttrInput);
				newAttrInput.setPosition((short)(data.getFeatureCount()+1));
				DesignTreeProcessor.linkAttributes(newAttrInput, newAttrData, inputMapping);
			}  
		}
		// The condition is kept only when non-empty, as the operation of a feature map on the data
		// map.
		String condition = Util.getTableAttributeValue(modelElement, "Lookup Condition");
		if (!condition.isEmpty()) {
			MIRCondition rc = new MIRCondition();
			rc.setName("LOOKUP CONDITION");
			data.addFeatureUniqueName(rc, '_');
			MIRFeatureMap featureMap = new MIRFeatureMap();
			featureMap.addDestinationFeature(rc);
			featureMap.setOperation(condition);	
	    	inputMapping.addFeatureMap(featureMap);
		}
    	return result;
	}
	
	/**
	 * The connection is fixed to "Application:Salesforce". The data map's operation is the raw
	 * object type, while TableName holds the same value as a parameter.
	 */
	static MIRTransformation createSaleforceLookup(MIRDiModel model, Element modelElement, Element source, BiConsumer<MIRElement, Object> attributeProcessors, Consumer<InformaticaTaskPlanner.TaskConnection> setConnection) throws MIRException {
    	boolean reusable = Util.getBooleanValue(source.getAttribute("REUSABLE"));	
    	boolean isReusable = modelElement == source;
    	String paramPrefix = "$LOOKUP.";
    	MIRElement paramContainer = model;
    	MIRLookupTransformation result = new MIRLookupTransformation();
    	processTransformation(model, result, modelElement, source, attributeProcessors);

    	// When modelElement differs from source, a reusable source puts the parameters, still
    	// prefixed "$LOOKUP.", in a context named after the transformation. A non-reusable one
    	// keeps the model as container and prefixes the name, e.g. "$LKP_X.LOOKUP.", before
    	// normalizing. When both are the same element, "$LOOKUP." stays on the model.
    	if (!isReusable) {
    		if (reusable) {
    			paramContainer = Util.getNamedParameterContext(model, result.getName(), result.getNativeType());
    		} else {
    			paramPrefix =  "$" + result.getName() + ".LOOKUP.";
    		}
        }
    	paramPrefix = Util.normalizeParameterName(paramPrefix);
		String connectionNamePrametr = "Application:Salesforce";
		setConnection.accept(new InformaticaTaskPlanner.TaskConnection(connectionNamePrametr, "SALESFORCE",  true, false));
    	MIRParameterDefinition connectionParameter =  Util.defineParameter(paramContainer, paramPrefix + "Connection", connectionNamePrametr);
    	result.setConnectionName(connectionParameter.getName());
		
		MIRTransformationDataSet input = new MIRTransformationDataSet();
		input.setName("CONTROL");
		result.addControlTransformationDataSet(input);
		
		MIRTransformationDataSet data = new MIRTransformationDataSet();
		data.setName("DATA");
		result.addDataTransformationDataSet(data);
		
		MIRTransformationDataSet output = new MIRTransformationDataSet();
		output.setName("OUTPUT");
		result.addOutputTransformationDataSet(output);
		
		MIRClassifierMap inputMapping = new MIRClassifierMap();
		inputMapping.setName("data");
		inputMapping.setNativeType("Data");
		inputMapping.addDestinationClassifier(data);
		inputMapping.addSourceClassifier(input);
		result.addClassifierMap(inputMapping);
		
		MIRClassifierMap outputMapping = new MIRClassifierMap();
		outputMapping.setName("output");
		outputMapping.addSourceClassifier(data);
		outputMapping.addSourceClassifier(input);
		outputMapping.addDestinationClassifier(output);
		result.addClassifierMap(outputMapping);
		String filter = Util.getTableAttributeValue(source, modelElement, "Lookup Source Filter");
		String objectType = Util.getElementFilteredAttribute(modelElement, "METADATAEXTENSION", "NAME", "Object Type",  "VALUE"); 
		MIRParameterDefinition nameType = Util.defineParameter(paramContainer, paramPrefix + "TableName", objectType);
    	Util.createTxUdp(result, "TableName", nameType.getName());
		inputMapping.setOperation(objectType);
		Element folder = (Element)source.getParentNode();
		List<String> linkedAttr = new ArrayList<String>();
		// Only the TOFIELD names are used, and only through contains, so the sort does not change
		// the result.
		List<Element> connectors = Util.getElementsFiltered(folder, "CONNECTOR", "TOINSTANCE", result.getName(), false);
		connectors.sort(Environment.getInstance().getConnectorsComparator());	
		for(Element connector : connectors) {
			linkedAttr.add(connector.getAttribute("TOFIELD"));
		}
		for (Element attribute : Util.getElements(modelElement, "TRANSFORMFIELD")) {
			String dataType = Util.getTxFieldAttribute(attribute, "SforceDataType");
			String fieldName = Util.getTxFieldAttribute(attribute, "SforceName");
			String dataFeature = objectType;
			// A qualified Salesforce name is "Object.Field"
			String[] fn = fieldName.split("\\.");
			// With more than two parts, as in "A.B.C", the first part names the object and the
			// last the field; middle parts are dropped. Without a dot, the field belongs to the
			// object type from the metadata extension.
			if (fn.length > 1) {
				dataFeature = fn[0];
				fieldName = fn[fn.length - 1];
			}
			MIRTransformationDataAttribute newAttr = Util.createTransformationDataAtribute(model, attribute, "INFORMATICA POWERCENTER");
			output.addFeature(newAttr);
			newAttr.setPosition((short)(output.getFeatureCount()+1));
			// Fields without a Salesforce name or type get no connection attribute. They become
			// control inputs feeding the output, except LKP_MATCHIDX, which stays an output only.
			// The output attribute was already added before either continue.
			if (fieldName.isEmpty() || dataType.isEmpty())  {
				if (fieldName.equals("LKP_MATCHIDX")) {
					continue;
				}

				MIRTransformationDataAttribute newAttrInput = Util.createTransformationDataAtribute(model, attribute, "INFORMATICA POWERCENTER");
				input.addFeature(newAttrInput);
				newAttrInput.setPosition((short)(input.getFeatureCount()+1));
				DesignTreeProcessor.linkAttributes(newAttrInput, newAttr, outputMapping);
				continue;
			}
			MIRTransformationDataAttribute newAttrData = Util.createTransformationDataAtribute(model, attribute, "INFORMATICA POWERCENTER");
			data.addFeature(newAttrData);
			newAttrData.setPosition((short)(data.getFeatureCount()+1));
			DesignTreeProcessor.linkAttributes(newAttrData, newAttr, outputMapping);

			// There is one connection data set per Salesforce object, created on first use and
			// registered both as a source of the data map and on the transformation. Fields
			// repeated under the same name reuse one connection attribute.
			MIRConnectionDataSet newEntity = (MIRConnectionDataSet)inputMapping.getSourceClassifier(dataFeature);
			if(newEntity == null) {
				newEntity = new MIRConnectionDataSet();

				newEntity.setName(dataFeature);
				inputMapping.addSourceClassifier(newEntity);

				result.addConnectionDataSet(newEntity);
			}

			MIRConnectionDataAttribute newFeature = (MIRConnectionDataAttribute)newEntity.getFeature(fieldName);
			if (newFeature == null) {
				newFeature = new MIRConnectionDataAttribute();
				newFeature.setName(fieldName);
				newFeature.addType(Util.getType(model, "SALESFORCE", dataType, 0, 0, ""));
				newEntity.addFeature(newFeature);
			}
			
			DesignTreeProcessor.linkAttributes(newFeature, newAttrData, null);
			// A data field that is also the target of a connector into this instance gets an extra
			// control input attribute; it is not linked to anything.
			if (linkedAttr.contains(newAttrData.getName())) {
				MIRTransformationDataAttribute newAttrInput = Util.createTransformationDataAtribute(model, attribute, "INFORMATICA POWERCENTER");
				input.addFeature(newAttrInput);
				newAttrInput.setPosition((short)(input.getFeatureCount()+1));
			}  
		}
		MIRParameterDefinition filterParameter =  Util.defineParameter(paramContainer, paramPrefix + "SqlFilter", filter, "OptionalParameter");
    	Util.createTxUdp(result, "SqlFilter", filterParameter.getName());

    	return result;
	}
	
	/**
	 * The "Source Type" attribute decides the result. A Source Qualifier yields a generic
	 * transformation; anything else yields a MIRLookupTransformation with TableName, SqlFilter,
	 * Connection, SqlQuery (Database only), Query and ConnectionAttributes parameters.
	 */
	static MIRTransformation createLookup(MIRDiModel model, Element modelElement, Element source, BiConsumer<MIRElement, Object> attributeProcessors, Consumer<InformaticaTaskPlanner.TaskConnection> setConnection) throws MIRException {
		String sourceType = Util.getTableAttributeValue(modelElement, "Source Type"); 
		boolean reusable = Util.getBooleanValue(source.getAttribute("REUSABLE"));	
		boolean isReusable = modelElement == source;
		String paramPrefix = "$LOOKUP.";
		MIRElement paramContainer = model;
		if (sourceType.equalsIgnoreCase("Source Qualifier")) {
			MIRTransformation result = createSqLookup(model, modelElement, source, attributeProcessors);
			String tableName = Util.getTableAttributeValue(reusable ? source : modelElement, "Lookup table name");
	    	// Unlike the path below, here the case modelElement == source also gets the
	    	// name-prefixed form. Only a reusable source reached through a different modelElement
	    	// gets a named context.
	    	if (!isReusable && reusable) {
	    		paramContainer = Util.getNamedParameterContext(model, result.getName(), result.getNativeType());
	    	} else {
	    		paramPrefix =  "$" + result.getName() + ".LOOKUP.";
	    	}
	    	paramPrefix = Util.normalizeParameterName(paramPrefix);
	    	Util.defineParameter(paramContainer, paramPrefix + "SQName", tableName);
			// The Source Qualifier is found by the lookup table name among the TRANSFORMATION
			// elements of the source's folder. Its SQL and join attributes are copied as UDPs only
			// when it exists.
			Element condition = Util.findElementByNameAndType((Element)source.getParentNode(), "TRANSFORMATION", tableName, "Source Qualifier");
			if (condition != null) {
				Util.createTableAttributeUdp(condition, result, "Sql Query", "SqlQuery");
				Util.createTableAttributeUdp(condition, result, "Pre SQL");
				Util.createTableAttributeUdp(condition, result, "Post SQL");
				Util.createTableAttributeUdp(condition, result, "User Defined Join");
				Util.createTableAttributeUdp(condition, result, "Number of Sorted Ports");
				Util.createTxUdp(result, "Associated Source Definition", tableName);
			} 
			return result;
		}
    	MIRLookupTransformation result = new MIRLookupTransformation();
    	processTransformation(model, result, modelElement, source, attributeProcessors);
    	if (!isReusable) {
    		if (reusable) {
    			paramContainer = Util.getNamedParameterContext(model, result.getName(), result.getNativeType());
    		} else {
    			paramPrefix =  "$" + result.getName() + ".LOOKUP.";
    		}
        }
    	paramPrefix = Util.normalizeParameterName(paramPrefix);
		String name = Util.getTableAttributeValue(source, modelElement, "Lookup table name");
		String filter = Util.getTableAttributeValue(source, modelElement, "Lookup Source Filter");
    	MIRParameterDefinition nameType = Util.defineParameter(paramContainer, paramPrefix + "TableName", name);
    	Util.createTxUdp(result, "TableName", nameType.getName());
    	MIRParameterDefinition filterParameter =  Util.defineParameter(paramContainer, paramPrefix + "SqlFilter", filter, "OptionalParameter");
    	Util.createTxUdp(result, "SqlFilter", filterParameter.getName());
		Util.createTableAttributeUdp(modelElement, result, "Lookup Policy on Multiple Match");
		String connectionName = getConnectionName(source, modelElement);
		setConnection.accept(new InformaticaTaskPlanner.TaskConnection(connectionName, "",  true, false));
    	MIRParameterDefinition connectionParameter =  Util.defineParameter(paramContainer, paramPrefix + "Connection", connectionName);
    	result.setConnectionName(connectionParameter.getName());
		
		MIRTransformationDataSet input = new MIRTransformationDataSet();
		input.setName("CONTROL");
		result.addControlTransformationDataSet(input);
		
		MIRTransformationDataSet data = new MIRTransformationDataSet();
		data.setName("DATA");
		result.addDataTransformationDataSet(data);
		
		MIRTransformationDataSet output = new MIRTransformationDataSet();
		output.setName("OUTPUT");
		result.addOutputTransformationDataSet(output);
		
		MIRClassifierMap inputMapping = new MIRClassifierMap();
		inputMapping.setName("data");
		inputMapping.setNativeType("Data");
		inputMapping.addDestinationClassifier(data);
		inputMapping.addSourceClassifier(input);
		result.addClassifierMap(inputMapping);
		
		MIRClassifierMap outputMapping = new MIRClassifierMap();
		outputMapping.setName("output");
		outputMapping.addSourceClassifier(data);
		outputMapping.addSourceClassifier(input);
		outputMapping.addDestinationClassifier(output);
		result.addClassifierMap(outputMapping);
		
		String sqlQuery = "";
		boolean sqlGenerated = false;
		boolean laps = true;
		if (sourceType.compareToIgnoreCase("Database") == 0) {
			sqlQuery = Util.getTableAttributeValue(source, modelElement, "Lookup Sql Override");
			MIRParameterDefinition queryParameter = Util.defineParameter(paramContainer, paramPrefix + "SqlQuery", sqlQuery, "OptionalParameter");
			Util.createTxUdp(result, "SqlQuery", queryParameter.getName());
			// The SELECT is generated only for a Database source with no override; an override is
			// kept as given.
			sqlGenerated = sqlQuery.isEmpty(); 
		} else {
			String fileConnectionName = Util.getFileConnectionName(connectionName, "file");	
			// For non-Database sources the Connection parameter's value becomes the file
			// connection name. setConnection above has already received the original name.
			connectionParameter.setValue(fileConnectionName);
			result.addFlatFileDescriptor(Util.createFlatFileMetadata(modelElement));
		}

    	
    	List<String> linkedAttr = new ArrayList<String>();
		if (!reusable && sqlGenerated) {
			Element folder = (Element)source.getParentNode();
			List<Element> connectors = Util.getElements(folder, "CONNECTOR");
			connectors.sort(Environment.getInstance().getConnectorsComparator());
			for(Element connector : connectors) {
				if (!connector.getAttribute("FROMINSTANCETYPE").equals("Lookup Procedure") || !connector.getAttribute("FROMINSTANCE").equals(result.getName())) {
					continue;
				}
				String fieldName = connector.getAttribute("FROMFIELD");
				boolean found = false;
				for (int j = 0; j < linkedAttr.size(); j++) {
					if (fieldName.equals(linkedAttr.get(j))) {
						found = true;
						break;
					}
				}
				if (found == false) {
					linkedAttr.add(fieldName);
				}
				
			}
		}
		// This is evaluated before the port loop, so sqlQuery here is empty only when there is no
		// SQL override. A flat-file descriptor, any filter, or the "-a" option set false rules the
		// simple form out.
		boolean useSimpleLookup = (sqlQuery.isEmpty() && filter.isEmpty() && Environment.getInstance().getMiscellaneousBoolean("-a", true) && (result.getFlatFileDescriptor() == null));
		// Flat-file lookups never get the user-defined query flag.
		if (!useSimpleLookup && (result.getFlatFileDescriptor() == null)) {
			result.setUserDefinedQuery(true);
		}
    	for (Element attribute : Util.getElements(modelElement, "TRANSFORMFIELD")) {
			String portType = attribute.getAttribute("PORTTYPE");
			MIRTransformationDataAttribute newAttr = Util.createTransformationDataAtribute(model, attribute, "INFORMATICA POWERCENTER");
			output.addFeature(newAttr);
			newAttr.setPosition((short)(output.getFeatureCount()+1));
			newAttr.setNativeType(portType);
			Util.createFieldAttributeUdp(attribute, newAttr, "IGNORE_NULL_INPUTS", "IgnoreNull");
			Util.createFieldAttributeUdp(attribute, newAttr, "IGNORE_IN_COMPARE", "Ignore in Comparison");
			Util.createFieldAttributeUdp(attribute, newAttr, "REF_FIELD", "Associated Expression");
			Util.createTxUdp(newAttr, "PortType", portType);
			// The routing is the same as in createSqLookup. A port whose type holds both INPUT and
			// LOOKUP takes this branch and adds no column to the default query.
			if (portType.indexOf("INPUT") >= 0) {		 
				MIRTransformationDataAttribute newAttrData = Util.createTransformationDataAtribute(model, attribute, "INFORMATICA POWERCENTER");
				input.addFeature(newAttrData);
				newAttrData.setPosition((short)(input.getFeatureCount()+1));
				DesignTreeProcessor.linkAttributes(newAttrData, newAttr, outputMapping);
			} else if (portType.indexOf("OUTPUT") >= 0 || portType.indexOf("LOOKUP") >= 0) {
				MIRTransformationDataAttribute newAttrData = Util.createTransformationDataAtribute(model, attribute, "INFORMATICA POWERCENTER");
				data.addFeature(newAttrData);
				newAttrData.setPosition((short)(data.getFeatureCount()+1));
				DesignTreeProcessor.linkAttributes(newAttrData, newAttr, outputMapping);
				// Build the default lookup query from the lookup ports
				if ((portType.indexOf("LOOKUP") >= 0) && sqlGenerated && laps) {
					if (useSimpleLookup) {
						DesignTreeProcessor.linkReaderAttributes(newAttrData.getName(), newAttrData);
					}
					String fieldName = attribute.getAttribute("NAME");
					// Each LOOKUP port appends one column. Ports A and B give "SELECT T.A AS A,
					// T.B AS B", with the names as returned by getDataBaseObjectName. If no port
					// is a LOOKUP port, the query stays empty and no FROM clause is added.
					StringBuilder sql = new StringBuilder(sqlQuery.isEmpty() ? "SELECT " : sqlQuery + ", ");
					sql.append("T.");
					sql.append(Util.getDataBaseObjectName(fieldName));
					sql.append(" AS ");
					sql.append(Util.getDataBaseObjectName(fieldName));
					sqlQuery = sql.toString();
				}
			}  
		}
		if (sqlGenerated && !sqlQuery.isEmpty()) {
			// The FROM and WHERE clauses hold parameter names, not the table name or filter text,
			// so the query follows whatever values those parameters get.
			sqlQuery += " FROM " + nameType.getName() + " T";
			if (!filter.isEmpty()) {
				sqlQuery += " WHERE " + filterParameter.getName();
			}
		}
		String condition = Util.getTableAttributeValue(source, modelElement, "Lookup Condition");
		if (!condition.isEmpty()) {
			MIRCondition rc = new MIRCondition();
			rc.setName("LOOKUP CONDITION");
			data.addFeatureUniqueName(rc, '_');
			MIRFeatureMap featureMap = new MIRFeatureMap();
			featureMap.addDestinationFeature(rc);
			featureMap.setOperation(condition);	
	    	inputMapping.addFeatureMap(featureMap);
		}
		if (useSimpleLookup) {
			// A simple lookup replaces any generated SELECT with the table name parameter's name,
			// so the Query parameter then names the table. Reader links made in the port loop stay
			// in place.
			sqlQuery = nameType.getName();
		}
    	inputMapping.setOperation(Util.defineParameter(paramContainer, paramPrefix + "Query", sqlQuery).getName());
    	// This is defined on the model, not on paramContainer, so it never goes into the named
    	// context.
    	MIRParameterDefinition connectionAttributesParam = Util.defineParameter(model, paramPrefix + "ConnectionAttributes", "", "OptionalParameter");
    	
    	Util.createTxUdpOptinal(result, "ConnectionAttributes", connectionAttributesParam.getName());
    	return result;
	}
	

}
