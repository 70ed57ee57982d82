/*
 * Reads a Data Source View DOM, meaning the XSD block under its Schema element, into a store
 * model. Each table or view becomes a class or SQL view entity inside a database or connection
 * package. When dimensions are requested, each element also becomes a dimension in a design
 * package, mapped back to its source. importDataSourceView drives the whole import. It first walks
 * the xs:element nodes to build classifiers and columns, and buffers unique, key, keyref and
 * relationship records in instance lists. Only after every table exists does it turn those buffers
 * into candidate keys, foreign keys with associations, and joins with conditions. An SQL
 * expression parser then fills in traceability for the dimension and join maps.
 */
package MITI.bridges.MicrosoftSqlServerDsv.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRRelationalLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.dom.MIRDOMElement;
import MITI.messages.MIRMicrosoftSqlServerDsv.MBI_SSDSV;
import MITI.sdk.MIRAssociation;
import MITI.sdk.MIRAssociationRole;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConcreteType;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRJoin;
import MITI.sdk.MIRJoinRole;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRSQLViewAttribute;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStructuralFeature;
import MITI.sdk.MIRType;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DsvReader {
	private MIRLogger log;
	/**
	 * Holds the tag and attribute name constants used for every DOM lookup in this reader.
	 */
	private DSVTAG D_TAG = new DSVTAG();
	private DSVATT D_ATT = new DSVATT();
	/**
	 * Target of the import. Every package, type and connection created here is added to it.
	 */
	private MIRStoreModel model;
	/**
	 * Set by importDataSourceView before any element is imported, and read by importElement and
	 * every lookup by name or id. It is null before an import and after an import that produced an
	 * empty package.
	 */
	private MIRDesignPackage designPackage;
	/**
	 * Assigned only when createDimensions is set. findClassifierByName searches its packages
	 * first, and fetchSchema falls back to it when an element names no data source.
	 */
	private MIRStoreConnection connection;
	private MIRDataTypeConverter dataTypeConverter;
	/**
	 * Chooses connection packages over database schemas for tables, and turns on creation of
	 * dimensions, dimension attributes and joins.
	 */
	private boolean createDimensions;
	/**
	 * When set, no OLAP schema is created and dimensions are not imported into one.
	 */
	private boolean isConnectionModel;

	// Temporary data structures used to accumulate information during import
	private List<UniqueConstraint> uniques = new ArrayList<>();
	/**
	 * Filled by importRelationship during the element pass and consumed by processRelationship
	 * after all tables and dimensions exist.
	 */
	private List<Relationship> relationships = new ArrayList<>();
	/**
	 * Filled by importKeyRef. Each entry is used twice: once as a foreign key and once as a join.
	 */
	private List<KeyRef> keyRefs = new ArrayList<>();
	private SQLExpressionParser expressionParser;
	/**
	 * Keyed by the element's name attribute, its native id. processUniques reads it to find
	 * tables. A later element with the same id replaces the earlier entry.
	 */
	private Map<String, MIRClassifier> physicalTableMap = new HashMap<>();

	/**
	 * Constructor for the DSV reader
	 */
	public DsvReader(MIRStoreModel model, MIRLogger log, boolean createDimensions, boolean isConnectionModel) throws MIRException {
		this.model = model;
		this.log = log;
	    this.createDimensions = createDimensions;
	    this.isConnectionModel = isConnectionModel;
	    // Passes this reader to the parser, which gives the parser access to the public lookup
	    // methods such as findClassifierByName, fetchSchema and getBaseType.
	    this.expressionParser = new SQLExpressionParser(this, log);
	    expressionParser.setDatabaseType(2);
	    
	    //Create the datatype converter
	    MIRDataStoreVersion dsvDataStoreVersion = new MIRDataStoreVersion("MICROSOFT DSV",9,0,0);
	    // The converter is built for the DSV data store version. getDSVDatatypeMappingInfo uses it
	    // to map source type names to logical type names.
	    dataTypeConverter = new MIRDataTypeConverter(dsvDataStoreVersion, "MICROSOFT DSV");
	}
		
	/**
	 * Utility function that decodes DSV encoded strings
	 */
	public static String stringEscape(String origString) {
		// Matches an escape token: "_x", exactly four hex digits, then "_". Group 1 is the whole
		// token, so offsets 2 to 6 hold the digits.
		String pattern = "(_x" + "\\p{XDigit}\\p{XDigit}\\p{XDigit}\\p{XDigit}" + "_)";		
		Pattern r = Pattern.compile(pattern);
		Matcher m = r.matcher(origString);
		StringBuffer result = new StringBuffer();
		int unicodeUntampered;

		String finalString;
		// A string with no token is returned as the same instance, unchanged.
		if (m.find()) {
			String s;
			do {
				String token = m.group(1);
				// Takes the four hex digits after "_x" and parses them base 16. Four digits fit a
				// char, so the cast never truncates. For example, "by_x0020_Product" decodes to
				// "by Product", the same mapping importKeyrefAsJoin applies literally.
				String hexVal = token.substring(2,6);
				unicodeUntampered = Integer.parseInt(hexVal, 16);
				char c = (char)unicodeUntampered;
				s = "";
				// appendReplacement treats '$' as a group reference, so a decoded dollar sign gets
				// a backslash in front and is inserted literally.
				if (c == '$')
					s = "\\";
				s += c;
				m.appendReplacement(result, s);
			} while (m.find());
			// Copies the text after the last token. Without this step the tail of the string would
			// be lost.
			m.appendTail(result);
			finalString = result.toString();
		} else {
			finalString = origString;
		}
		return finalString;
	}

	/**
	 * Look up the DSV datatype to map to
	 * 
	 * @param dataTypeName
	 * @return
	 */
	private String getDSVDatatypeMappingInfo(String dataTypeName) {
		// The returned logical name becomes the logicalName argument of getConcreteType, which
		// decides the varchar length rule and the base type from it.
		return dataTypeConverter.getImportTypeName(dataTypeName);	
	}

	/**
	 * get the store connection based on the id
	 * 
	 * @param nativeId
	 * @return
	 */
	private MIRStoreConnection getStoreConnection(String nativeId) {
		// Tries the model's own lookup first. If that fails, it scans every connection for an
		// exact, case-sensitive native id match.
		MIRStoreConnection conn = model.getStoreConnection(nativeId);
		//search all connections in the model for a native id match
		if (conn == null) {
			Iterator iter = model.getStoreConnections().iterator();
			while (iter.hasNext()) {
				MIRStoreConnection conn2 = (MIRStoreConnection)iter.next();
				if (conn2.getNativeId().equals(nativeId)) {
					conn = conn2;
					break;
				}
			}
		}
		// When nothing matches, a connection is created and added to the model. It is named after
		// the id, or "Unknown" for an empty id, and tagged as a SQL Server 9.0.0 data store.
		// nativeId must not be null.
		if (conn==null) {
			conn = new MIRStoreConnection();
			String name = "Unknown";
			if (!nativeId.isEmpty())
				name = nativeId;
			conn.setName(name);
			MIRDataStoreVersion dsVersion = new MIRDataStoreVersion("MICROSOFT SQL SERVER",9,0,0);
			MIRDataTypeLib.setDataStore(conn, dsVersion);
			model.addStoreConnection(conn);
		}
		return conn;
	}

	/**
	 * Walk all the packages to try and find a specific design package 
	 * @param model
	 * @param nativeId
	 * @return
	 */
	private MIRDesignPackage findDesignPackageByNativeId(MIRStoreModel model, String nativeId) {
		@SuppressWarnings("unchecked")
		Iterator<MIRDesignPackage> iter = model.getDesignPackages().iterator();
		// Depth-first search over the top-level design packages. The first package whose subtree
		// holds a match is returned.
		while (iter.hasNext()) {
			MIRDesignPackage pp = iter.next();
			MIRDesignPackage pp2 = findDesignPackageByNativeId(pp,nativeId);
			if (pp2!=null)
				return pp2;
		}
		return null;
	}
	private MIRDesignPackage findDesignPackageByNativeId(MIRNamespace boko, String nativeId) {
		MIRDesignPackage pp;
		// Checks the namespace itself when its element type is 9, comparing native ids without
		// regard to case. It then recurses only into children of that same type, so packages
		// nested under other element kinds are not reached.
		if (boko.getElementType() == 9) {
			pp = (MIRDesignPackage)boko;
			if (pp.getNativeId().equalsIgnoreCase(nativeId)) {
				return pp;
			}
		}
		@SuppressWarnings("unchecked")
		SortedSet<MIRNamespaceElement> nse = (SortedSet<MIRNamespaceElement>)boko.getNamespaceElements();
		Iterator<MIRNamespaceElement> iter = nse.iterator();
		while (iter.hasNext()) {
			MIRNamespaceElement me = iter.next();
			if (me.getElementType() == 9) {
				MIRDesignPackage pp2 = findDesignPackageByNativeId((MIRDesignPackage)me,nativeId);
				if (pp2!=null)
					return pp2;
			}
		}
		return null;
	}

	/**
	 * Find a classifier by its name and element type
	 * @param elementType
	 * @param tname
	 * @return
	 */
	public MIRClassifier findClassifierByName(short elementType, String tname) {
		//first check the connection model
		if (connection!=null && elementType != 87) {
			@SuppressWarnings("unchecked")
			Iterator<MIRConnectionPackage> iter = connection.getConnectionPackages().iterator();
			while (iter.hasNext()) {
				MIRClassifier x2 = findClassifierByName(iter.next(),elementType,tname);
				if (x2!=null)
					return x2;
			}
		}
		// Requires designPackage to be set, that is, importDataSourceView must have started.
		return findClassifierByName(designPackage,elementType,tname);
	}
	private MIRClassifier findClassifierByName(MIRPackage package1, short elementType, String tname) {
		// Matches by physical name, then requires the exact element type. An element with the same
		// name but another type yields null.
		MIRClassifier boko = Util.getClassifierByPhysicalName(package1,tname);
		if (boko!=null && boko.getElementType()==elementType)
			return boko;
		return null;
	}

	/**
	 * Find a classifier by its nativeId and element type
	 * @param package1
	 * @param elementType
	 * @param tname
	 * @return
	 */
	private MIRClassifier findClassifierByID(MIRPackage package1, short elementType, String tname) {
		@SuppressWarnings("unchecked")
		Iterator<MIRNamespaceElement> iter = package1.getNamespaceElements().iterator();
		// Linear scan of the owned elements only, with an exact, case-sensitive native id
		// comparison.
		while (iter.hasNext()) {
			MIRNamespaceElement me = iter.next();
			if (me.getElementType()==elementType && me.getNativeId().equals(tname))
				return (MIRClassifier)me;
		}
		@SuppressWarnings("unchecked")
		Iterator<MIRNamespaceElement> iter2 = package1.getImportedNamespaceElements().iterator();
		// Imported elements are never returned. With assertions enabled, the loop only checks that
		// none of them matches by type and name.
		while (iter2.hasNext()) {
			MIRNamespaceElement me = iter2.next();
			assert (!(me.getElementType()==elementType && me.getName().equals(tname)));
		}
		return null;
	}

	/**
	 * Fetch a schema based on the datasource(connection model) name and schema name
	 * @param sourceName
	 * @param schemaName
	 * @return
	 */
	public MIRDataPackage fetchSchema(String sourceName, String schemaName) {
		MIRDataPackage schema = null;
		MIRStoreConnection myConnection = connection;
		// An empty sourceName keeps the connection field. That field is only read in dimension
		// mode, which is the only mode that sets it.
		if (!sourceName.isEmpty()) //try to get the specific one based on the dom
			myConnection = getStoreConnection(sourceName);
		// In dimension mode the schema is a connection package under the chosen connection,
		// created on first use. Otherwise it is a model-level database schema found by name or
		// added with a unique name. Two elements with the same source and schema names therefore
		// share one package.
		if (createDimensions) {
			schema = myConnection.getConnectionPackage(schemaName);
			if (schema == null) {
			    schema = new MIRConnectionPackage();
			    schema.setName(schemaName);
			    myConnection.addConnectionPackage((MIRConnectionPackage)schema);
			}
		} else {
			schema = model.getDataPackage(schemaName);
			if (schema == null) {
			    schema = new MIRDatabaseSchema();
			    schema.setName(schemaName);
			    model.addDataPackageUniqueName(schema);
			}
		}
		return schema;
	}
	/**
	 * Copy common attributes from the DOM to the MIR
	 * @param dsvNode
	 * @param element
	 */
	private void importCommonProperties(MIRDOMElement dsvNode, MIRElement element) {
		// Name and description come from child elements, but the native id comes from the node's
		// name attribute.
		element.setName(dsvNode.getFirstElementValue(D_TAG.x_Name));
		element.setNativeId(dsvNode.getAttribute(D_ATT.a_name));
		element.setDescription(dsvNode.getFirstElementValue(D_TAG.x_Description));
	}

	/**
	 * Import a DSV file into the mir, by parsing a DOMElement.  Return the associated design package
	 * 
	 * @param dsvNode
	 * @return
	 * @throws MIRException 
	 */
	public MIRDesignPackage importDataSourceView(MIRDOMElement dsvNode) throws MIRException {
		// A null node or a node with the wrong tag is logged and yields null before anything is
		// read or created.
		if (dsvNode == null || !dsvNode.getTagName().equals(D_TAG.x_DataSourceView)) {
			if (dsvNode != null)
				MBI_SSDSV.MICROSOFT_DSV_R_UNKOWN_TAG.log(log,new Object[]{dsvNode.getTagName()});
			else
				MBI_SSDSV.MICROSOFT_DSV_R_NULL_DSV_NODE.log(log,new Object[0]);
			return null;
		}
		
	    // Missing or empty ID and DataSourceID values get fixed placeholders, and "." is rewritten
	    // as "(local)". The data source id later selects the store connection.
	    String nativeId = "";
	    MIRDOMElement IDNode = dsvNode.getFirstElement("ID");
	    if (IDNode!=null)
	    	nativeId = IDNode.getValue();
	    if (nativeId.isEmpty())
	    	nativeId = "UnknownId";
	    
	    String dataSourceId = "";
	    MIRDOMElement DSNode = dsvNode.getFirstElement("DataSourceID");
	    if (DSNode!=null) {
	    	dataSourceId = DSNode.getValue();
	    	if (dataSourceId.equals("."))
	    		dataSourceId = "(local)";
	    }
	    if (dataSourceId.isEmpty())
	    	dataSourceId = "UnknownDataSourceId";
	    
	    String name = dsvNode.getFirstElementValue(D_TAG.x_Name);
	    if (name.isEmpty())
	    	name = "Unknown";

	    // Check for xsd block before anything is added to the model
	    MIRDOMElement dsvSchemaNode = dsvNode.getFirstElement(D_TAG.x_Schema);
	    if (dsvSchemaNode == null) {
	    	return null;
	    }
	    MIRDOMElement xs_schemaNode = dsvSchemaNode.getFirstElement(D_TAG.x_xs_schema);
	    if (xs_schemaNode == null) {
	    	return null;
	    }
	    
	    // reuse an existing design package with the same native id, otherwise create one
	    MIRDesignPackage dPackage = findDesignPackageByNativeId(model, nativeId);
	    if (dPackage == null) {
	    	dPackage = new MIRDesignPackage();
	    	importCommonProperties(dsvNode, dPackage);
	    	dPackage.setNativeId(nativeId);
	    	dPackage.setNativeType("DataSourceView");
	    	if (dPackage.getName().isEmpty())
	    		dPackage.setName("UnknownPackage");
	    }
	    // Must be set before importElement runs, because importElement adds entities and
	    // dimensions to it and looks dimensions up in it.
	    designPackage = dPackage;   

	    // Import the subnodes of tables xsNode and relationship rsNode
		MBI_SSDSV.MICROSOFT_DSV_I_INPUT_PARSING_DSV.log(log,new Object[]{name}); 
		// In dimension mode every element without its own DataSourceID lands in this connection.
		if (createDimensions) {
			connection = getStoreConnection(dataSourceId);
		}
	    MIROlapSchema schemaFirstClassObject = null;
	    // The OLAP schema is created only in dimension mode outside a connection model. Otherwise
	    // null is passed on, and importElement dereferences it only under those same two
	    // conditions.
	    if (createDimensions && !isConnectionModel) {
	    	//add a first class schema object that imports the created dimensions
	    	//only if it is not a connection model
		    schemaFirstClassObject = new MIROlapSchema();
		    schemaFirstClassObject.setName(designPackage.getName());
		    model.addDataPackageUniqueName(schemaFirstClassObject);
	    }
	    
	    MBI_SSDSV.MICROSOFT_DSV_I_INPUT_PARSING_TABLE.log(log, new Object[0]);
	    //get the hierarchy and description and  load the uniques and keyrefs
	    List<MIRDOMElement> hierarchyList = xs_schemaNode.getElements(D_TAG.x_xs_element);
	    // An element with a TableType is a table or view. Any other element is a container: the
	    // elements under its complexType choice are imported, and its unique, key and keyref
	    // children are buffered.
	    for (MIRDOMElement elementNode : hierarchyList) {
	    	//handle tables
	    	if (!elementNode.getAttribute(D_ATT.a_msprop_TableType).isEmpty()) {
	    		importElement(elementNode, schemaFirstClassObject, name);
	    	} else {
	    		//for the repeating entities nested under a choice
	    		MIRDOMElement xsComplexType = elementNode.getFirstElement(D_TAG.x_xs_complexType);
    			if (xsComplexType!=null) {
		    		MIRDOMElement xsChoicetNode = xsComplexType.getFirstElement(D_TAG.x_xs_choice);
		    		if (xsChoicetNode!=null) {
				    	List<MIRDOMElement> valueNodes = xsChoicetNode.getElements(D_TAG.x_xs_element);
				    	for (MIRDOMElement valueNode : valueNodes) {
				    		importElement(valueNode, schemaFirstClassObject, name);
				    	}
				    }
    			}
	    		// Unique and key constraints share one record type. Only the PrimaryKey attribute
	    		// tells them apart.
	    		List<MIRDOMElement> List2 = elementNode.getElements(D_TAG.x_xs_unique);
	    		for (MIRDOMElement childNode : List2) {
		    		importUnique(childNode);
	    		}
	    		List2 = elementNode.getElements(D_TAG.x_xs_key);
	    		for (MIRDOMElement childNode : List2) {
		    		importUnique(childNode);
	    		}
	    		List2 = elementNode.getElements(D_TAG.x_xs_keyref);
	    		for (MIRDOMElement childNode : List2) {
		    		importKeyRef(childNode);
	    		}
	    	}
	    	
	    }

	    //handle relationships annotation
    	MIRDOMElement annotationNode = xs_schemaNode.getFirstElement(D_TAG.x_xs_annotation);
    	if (annotationNode!=null) {
    		MIRDOMElement appInfoNode = annotationNode.getFirstElement(D_TAG.x_xs_appinfo);
    		if (appInfoNode!=null) {
    			List<MIRDOMElement> relationshipList = appInfoNode.getElements(D_TAG.x_msdata_Relationship);
    			for (MIRDOMElement relationship : relationshipList) {
    				importRelationship(relationship);
    			}
    		}
    	}

    	MBI_SSDSV.MICROSOFT_DSV_I_INPUT_PARSING_TRACE.log(log,new Object[0]);

		// Dimensions are copied into a list before traceability runs, because parsing may change
		// the package's contents while it is being iterated.
		@SuppressWarnings("unchecked")
		SortedSet<MIRNamespaceElement> namespaceElements = (SortedSet<MIRNamespaceElement>)dPackage.getNamespaceElements(); 
    	List<MIRDimension> dims = new ArrayList<MIRDimension>();
    	List<MIRJoin> joins = new ArrayList<MIRJoin>();
    	for (MIRNamespaceElement me : namespaceElements) {
    		if (me.getElementType() == 87)
    			dims.add((MIRDimension)me);
    	}

	    for (MIRDimension term : dims) {
	    	processTraceability(term, schemaFirstClassObject);
	    }
		MBI_SSDSV.MICROSOFT_DSV_I_INPUT_PARSING_ASSOCIATION.log(log,new Object[0]);
	    // Uniques must be processed before keyrefs, since processKeyrefs needs unique.mirKey,
	    // which only processUniques sets.
	    for (UniqueConstraint unique : uniques) {
	    	processUniques(dPackage, unique);
	    }
	    for (KeyRef keyRef : keyRefs) {
	    	processKeyrefs(dPackage, keyRef);
	    }
		//load the joins
	    MBI_SSDSV.MICROSOFT_DSV_I_INPUT_PARSING_JOIN.log(log,new Object[0]);
	    // Keyref joins are created before relationship joins. processRelationship can then find a
	    // join with the same native id and append to its condition instead of creating a
	    // duplicate.
	    for (KeyRef keyRef : keyRefs) {
	    	importKeyrefAsJoin(dPackage, keyRef);
	    }
	    for (Relationship relationship : relationships) {
	    	processRelationship(dPackage, relationship);
	    }
	    // Read again because the joins were added after the first read.
	    namespaceElements = (SortedSet<MIRNamespaceElement>)dPackage.getNamespaceElements();
    	for (MIRNamespaceElement me : namespaceElements) {
    		if (me.getElementType() == 92)
    			joins.add((MIRJoin)me);
    	}
    	for (MIRJoin term : joins) {
    		processTraceability(term, schemaFirstClassObject);
    	}

		// If the design package is empty remove it from the model
		if (dPackage.getNamespaceElementCount() == 0) {
			dPackage.delete();
			dPackage = null;
			designPackage = null;
		}
		return dPackage;
	}

	/**
	 * Parse the unique and primary key constraints
     * 	<xs:element name="ProductProductPhotoDimension" msprop:DbSchemaName="Production" msprop:DbTableName="ProductPhoto" msprop:FriendlyName="_x0024_ Product_x0020_Product Photo Dimension" msprop:DbSchemaCatalog="AdventureWorks" msprop:TableType="Table" minOccurs="0" type="xs:string" />
     * 	<xs:unique name="Constraint1">
     * 		<xs:selector xpath=".//ProductProductPhotoDimension" />
     * 		<xs:field xpath="ProductPhotoID" />
     * 	</xs:unique>
	 * @param dsvNode
	 */
	private void importUnique(MIRDOMElement dsvNode) {
		// Following the example above, this builds a record with selector
		// ".//ProductProductPhotoDimension" and fields ["ProductPhotoID"]. The field order
		// matters, because keyref fields are paired with these by position.
		UniqueConstraint x = new UniqueConstraint(); 
		x.name = dsvNode.getAttribute(D_ATT.a_name);
		x.constraintName = dsvNode.getAttribute(D_ATT.a_msdata_ConstraintName);
		// Only the exact lowercase "true" marks a primary key.
		x.isPrimaryKey = dsvNode.getAttribute(D_ATT.a_msdata_PrimaryKey).equals("true");
		// A second selector child would overwrite the first. Each field child is decoded and
		// appended in document order.
		for (int i = 0; i<dsvNode.getElementCount(); i++) {
			MIRDOMElement childNode = dsvNode.getElement(i);
			if (childNode.getTagName().equals(D_TAG.x_xs_selector)) {
				String selectorXpath = childNode.getAttribute(D_ATT.a_xpath); 
				x.selector = stringEscape(selectorXpath);
			}
			else if (childNode.getTagName().equals(D_TAG.x_xs_field)) {
				String fieldXpath = childNode.getAttribute(D_ATT.a_xpath); 
				fieldXpath = stringEscape(fieldXpath);
				x.fields.add(fieldXpath);
			}
		}
		uniques.add(x);
	}

	/**
	 * Parse the traceability for a keyref element 
     * 	<xs:keyref name="R_26" msprop:FriendlyName="by Product ID" refer="Constraint2" msprop:IsLogical="False" msprop:rel_Description="_x0024_ Product_x0020_ID">
     * 		<xs:selector xpath="./SalesOrderDetailFact" />
     * 		<xs:field xpath="ProductID" />
     * 	</xs:keyref>
	 * @param dsvNode
	 */
	private void importKeyRef(MIRDOMElement dsvNode) {
		KeyRef x = new KeyRef(); 
		x.name = dsvNode.getAttribute(D_ATT.a_name);
		// refer holds the name of the unique or key record this keyref points at. findUniqueByID
		// later resolves it.
		x.ref = dsvNode.getAttribute(D_ATT.a_refer);
		x.isLogical = dsvNode.getAttribute(D_ATT.a_msprop_rel_IsLogical).equals("true");
		x.description = dsvNode.getAttribute(D_ATT.a_msprop_rel_Description);
		for (int i=0; i<dsvNode.getElementCount(); i++) {
			MIRDOMElement childNode = dsvNode.getElement(i);
			if (childNode.getTagName().equals(D_TAG.x_xs_selector)) {
				String selectorXpath = childNode.getAttribute(D_ATT.a_xpath);
				x.selector = stringEscape(selectorXpath);
			}
			else if (childNode.getTagName().equals(D_TAG.x_xs_field)) {
				String fieldXpath = childNode.getAttribute(D_ATT.a_xpath); 
				fieldXpath = stringEscape(fieldXpath);
				x.fields.add(fieldXpath);
			}
		}
		keyRefs.add(x);
	}

	/**
	 * Parse the traceability for a relationship element 
     * 	<msdata:Relationship name="FK_FactInternetSale_DimProduct_ProductKey" msdata:parent="DimProduct" msdata:child="FactInternetSales" msdata:parentkey="ProductKey" msdata:childkey="ProductKey" msprop:rel_Description="_x0024_ Product_x0020_Dimension" msprop:IsLogical="False">
	 * @param dsvNode
	 */
	private void importRelationship(MIRDOMElement dsvNode) {
		Relationship x = new Relationship(); 
		x.name = dsvNode.getAttribute(D_ATT.a_name);
		// Parent and child names are decoded here. The key strings are kept raw, because
		// processRelationship decodes them one token at a time after splitting on spaces.
		x.parent = stringEscape(dsvNode.getAttribute(D_ATT.a_msdata_parent));
		x.parentKey = dsvNode.getAttribute(D_ATT.a_msdata_parentkey);
		x.child = stringEscape(dsvNode.getAttribute(D_ATT.a_msdata_child));
		x.childKey = dsvNode.getAttribute(D_ATT.a_msdata_childkey);
		x.description = dsvNode.getAttribute(D_ATT.a_msprop_rel_Description);
		// Unlike the keyref flag, this one compares against "True" with a capital T.
		x.isLogical = dsvNode.getAttribute(D_ATT.a_msprop_IsLogical).equals("True");
		relationships.add(x);
	}
	
	/**
	 * Import a table, view or named query element together with its columns
	 * @param complexTypeNode
	 * @param schemaFirstClassObject
	 * @param dataSourceName
	 */
	private void importElement(MIRDOMElement complexTypeNode, MIROlapSchema schemaFirstClassObject, String dataSourceName) {
    	MIRClassifier classifier = null;
    	MIRClassifier entityClassifier = null;
    	MIRDataPackage schema = null;
    	boolean isTable = true;
    	boolean isNamedQuery = false;

    	String tableType = complexTypeNode.getAttribute(D_ATT.a_msprop_TableType);	    	
    	String nativeId = complexTypeNode.getAttribute(D_ATT.a_name);	    	
    	String description = complexTypeNode.getAttribute(D_ATT.a_msprop_Description);
    	String queryDefinition = complexTypeNode.getAttribute(D_ATT.a_msprop_QueryDefinition);// if it is a namedquery or something
    	String sourceName = complexTypeNode.getAttribute("msprop:DataSourceID");
    	String friendlyName = complexTypeNode.getAttribute(D_ATT.a_msprop_FriendlyName);
    	String schemaName = complexTypeNode.getAttribute(D_ATT.a_msprop_DbSchemaName);
    	String dbTableName = stringEscape(complexTypeNode.getAttribute(D_ATT.a_msprop_DbTableName));
		// tname is the logical name and prefers the friendly name. tname2 is the physical name and
		// prefers the database table name. With friendly "Sales" and table "FactSales" the entity
		// is named "Sales" with physical name "FactSales". If either value is empty, both become
		// the other.
		String tname = friendlyName;
	    if (tname.isEmpty())
    		tname = dbTableName;
	    String tname2 = dbTableName;
    	if (tname2.isEmpty())
    		tname2 = friendlyName;
    	
    	// sometimes there is the friendly name and no table schema or name
	    if (tableType.equals("Table")) {
	    	isTable = true;
	    	schema = fetchSchema(sourceName,schemaName);
	    	entityClassifier = findClassifierByName(schema,(short)13,tname2);
	    	if (entityClassifier==null) {
	    		entityClassifier = new MIRClass();
	    		((MIRClass)entityClassifier).setCppPersistent(true);
				((MIRClass)entityClassifier).setCppClassType((byte)0);
	    	}
	    }
	    else if (tableType.equals("View")) {
	    	isTable = false;
	    	// A view with a QueryDefinition is a named query. It gets no entity at all, only a
	    	// dimension whose map carries the query text.
	    	isNamedQuery = !queryDefinition.isEmpty();
	    	if (isNamedQuery==false) {
		    	schema = fetchSchema(sourceName,schemaName);
	    		entityClassifier = findClassifierByName(schema,(short)25,tname2);
		    	if (entityClassifier==null) {
		    		entityClassifier = new MIRSQLViewEntity();
		    		((MIRSQLViewEntity)entityClassifier).setViewStatement(queryDefinition);
		    	}
	    	}
	    }
	    else if (!tableType.isEmpty()) {
	    	MBI_SSDSV.MICROSOFT_DSV_R_UNKOWN_TABLE_TYPE.log(log,new Object[]{tableType});
	    	return;
	    }
	    
	    if (entityClassifier!=null) {
	    	entityClassifier.setName(tname);
	    	// The physical name is stored only when it differs from the logical name.
	    	if (!tname.equals(tname2))
	    		entityClassifier.setPhysicalName(tname2);
	    	entityClassifier.setDescription(description);
	    	if (isTable)
	    		entityClassifier.setNativeType("Table");
	    	else
	    		entityClassifier.setNativeType("View");
	    	entityClassifier.setNativeId(nativeId);
	    	// In dimension mode the entity is owned by the connection package and added only once.
	    	// Otherwise the design package owns it and the database schema imports it.
	    	if (createDimensions) {
		    	if (!schema.containsNamespaceElement(entityClassifier))
		    		schema.addNamespaceElementUniqueName(entityClassifier);
	    	} else {
	    		designPackage.addNamespaceElementUniqueName(entityClassifier);
	    		schema.addImportedNamespaceElementUniqueName(entityClassifier);
	    	}
	    	physicalTableMap.put(nativeId, entityClassifier);
	    }
	    if (createDimensions) {
		    // The dimension name is the friendly name. If that is empty, it is the native id when
		    // the table name is also empty, otherwise the table name. With friendly "" and table
		    // "DimProduct" the term is "DimProduct", and the table name is cleared so the
		    // dimension gets no separate physical name.
		    String term = friendlyName;
		    if (term.isEmpty() && dbTableName.isEmpty())
		    	term = nativeId;
		    if (term.isEmpty())
		    	term = dbTableName;
		    if (dbTableName.equals(term))
		    	dbTableName = ""; //clear out the physical name when it is the same as the name
		    
	    	// An existing dimension of the same name is reused unchanged, along with its map.
	    	classifier = findClassifierByName(designPackage,(short)87,term);
	    	if (classifier==null) {
	    		//create the dimension
	    		MIRDimension dimension = new MIRDimension();
	    	    dimension.setType((byte)3);
	    	    dimension.setName(term);
	    	    dimension.setDescription(description);
	    	    dimension.setNativeId(nativeId);
	    	    dimension.setPhysicalName(dbTableName);
	    	    
	    	    String nativeType = (isTable) ? "Table" : ((isNamedQuery) ? "NamedQuery" : "View");
	    	    dimension.setNativeType(nativeType);
	    	    // The dimension's classifier map points at the entity when there is one. For a
	    	    // named query it holds the query text as its operation, and processTraceability
	    	    // later parses that text.
	    	    MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(dimension, true);
	    	    if (entityClassifier!=null)
	    	    	classifierMap.addSourceClassifier(entityClassifier);
	    	    else
	    	    	classifierMap.setOperation(queryDefinition);
	    	    // The description field of the map is used to carry the element's DataSourceID.
	    	    classifierMap.setDescription(sourceName); // keep the data source id
	    	    designPackage.addNamespaceElementUniqueName(dimension);
	    	    if (!isConnectionModel && !schemaFirstClassObject.containsImportedNamespaceElement(dimension))
	    	    	schemaFirstClassObject.addImportedNamespaceElement(dimension);
	    	    classifier = dimension;
	    	}
	    }
		MIRDOMElement xsComplexType = complexTypeNode.getFirstElement(D_TAG.x_xs_complexType);
		if (xsComplexType!=null) {
    		MIRDOMElement xsSequenceNode = xsComplexType.getFirstElement(D_TAG.x_xs_sequence);
    		if (xsSequenceNode!=null) {
    			// A fresh set per element, so physical name uniqueness is enforced within one
    			// table only.
    			HashSet<String> physicalAttNames = new HashSet<String>();
    	    	List<MIRDOMElement> tagNodes = xsSequenceNode.getElements(D_TAG.x_xs_element);
    	    	for (MIRDOMElement tagNode : tagNodes)
    	    		importColumn(tagNode, entityClassifier, classifier, physicalAttNames);
    		}
		}
	}

	/**
	 * Make sure everything is good in terms of uniqueness for physical names
	 * @param physicalAttNames
	 * @param classifier
	 * @param physicalName
	 */
	private String makeUniquePhysicalName(Set<String> physicalAttNames, MIRClassifier classifier, String physicalName) {
    	// An empty name is returned as is. Otherwise " n" is appended to the original name until
    	// it is unused. If "Code" and "Code 1" are taken, the result is "Code 2", and the rename
    	// is logged.
    	String newPhysicalName = physicalName;
    	if (!newPhysicalName.isEmpty()) {
			int suffix = 1;
			while (suffix < Integer.MAX_VALUE) {
				if (physicalAttNames.contains(newPhysicalName)) {
					newPhysicalName = physicalName+" "+suffix;
					suffix++;
				} else
					break;
			}
			if (!physicalName.equals(newPhysicalName))
				MBI_SSDSV.MICROSOFT_DSV_I_WARNING_VALID_PHYSICAL_NAME.log(log,new Object[]{classifier.getName(),physicalName,newPhysicalName});
		}
		return newPhysicalName;
	}
	/**
	 * Import a column into the table or view and into the dimension
	 * @param xsdTagNode
	 * @param classifier
	 * @param classifier2
	 * @param physicalAttNames
	 */
	private void importColumn(MIRDOMElement xsdTagNode, MIRClassifier classifier, MIRClassifier classifier2, Set<String> physicalAttNames) {
		// The logical column name is decoded, while the native id keeps the raw, still encoded
		// name attribute.
		String columnName = stringEscape(xsdTagNode.getAttribute(D_ATT.a_name));
		String nativeId = xsdTagNode.getAttribute(D_ATT.a_name);
		String complexFieldFormula = xsdTagNode.getAttribute(D_ATT.a_msprop_ComputedColumnExpression);
		String friendlyName = xsdTagNode.getAttribute(D_ATT.a_msprop_FriendlyName);
	    String dbColumnName = stringEscape(xsdTagNode.getAttribute(D_ATT.a_msprop_DbColumnName));
	    String minOccurs = xsdTagNode.getAttribute(D_ATT.a_minOccurs);
	    String description = xsdTagNode.getAttribute(D_ATT.a_msprop_Description);
		
	    MIRType scalarType = null;
	    MIRStructuralFeature att2 = null;
	    //create the scalar type
	    String dataTypeName = xsdTagNode.getAttribute(D_ATT.a_type);
    	// Without a type attribute, the type comes from an inline simpleType restriction: its base
    	// names the type, and maxLength gives a length. A non-numeric or negative length becomes
    	// 0. A missing simpleType or restriction gives the undefined base type.
    	if (dataTypeName.isEmpty()) {
    		MIRDOMElement xs_simpleTypeNode = xsdTagNode.getFirstElement(D_TAG.x_xs_simpleType);
        	if (xs_simpleTypeNode!=null) {
        		MIRDOMElement restrictionNode = xs_simpleTypeNode.getFirstElement(D_TAG.x_xs_restriction);
        		if (restrictionNode != null) {
        			String dataType = restrictionNode.getAttribute(D_ATT.a_base);
        			int length = 0;
        			MIRDOMElement maxLengthNode = restrictionNode.getFirstElement(D_TAG.x_xs_maxLength);
        			if (maxLengthNode != null) {
        				String n = maxLengthNode.getAttribute(D_ATT.a_value);
        				try {
							length = Integer.parseInt(n);
        				}
        				 catch (java.lang.NumberFormatException nfe) {
        					 length = 0;
        				 }
    					if (length < 0) {
    						length = 0;
    					}
        			}
        			scalarType = getConcreteType(getDSVDatatypeMappingInfo(dataType),dataType, length);
        		} else {
            		scalarType = getBaseType("undefined");
        		}
        	} else {
        		scalarType = getBaseType("undefined");
        	}
    	} else {
    		int length = 0;
			String dataLengthAttr;
			// Only xs:string columns read a length, taken from msprop:DataSize. An unparsable
			// value gives 0, which getConcreteType treats as no length.
			if ("xs:string".equals(dataTypeName) &&
			    (dataLengthAttr = xsdTagNode.getAttribute("msprop:DataSize")) != null) {
        		try {
					length = Integer.parseInt(dataLengthAttr);
        		}
        		 catch (java.lang.NumberFormatException nfe) {
        			 length = 0;
        		 }
			}
    		scalarType = getConcreteType(getDSVDatatypeMappingInfo(dataTypeName), dataTypeName, length);
    	}
    	
		// With friendly name "Product Key" and column name "ProductKey", the name is "Product Key"
		// and the physical name "ProductKey". When both would be equal, the physical name is left
		// empty.
		String name = friendlyName;
		if (name.isEmpty())
			name = columnName;
	    String physicalName = dbColumnName;
    	if (physicalName.isEmpty())
    		physicalName = columnName;
    	if (physicalName.equals(name))
    		physicalName = "";
    	
	    // A table or view column is created only when no feature with that name exists and the
	    // column has no computed expression. Computed columns exist only as dimension attributes.
	    if (classifier!=null && !name.isEmpty()) { //first deal with the column in the table or view
	    	att2 = (MIRStructuralFeature)classifier.getFeature(name);
	    	if (att2 == null && complexFieldFormula.isEmpty()) {
		    	// The attribute class follows the owner's element type: 13 gives MIRAttribute, 25
		    	// gives MIRSQLViewAttribute, and anything else gives a dimension attribute.
		    	if (classifier.getElementType()==13) {
			    	att2 = new MIRAttribute();
		    	} else if (classifier.getElementType()==25) {
			    	att2 = new MIRSQLViewAttribute();
		    	} else {
			    	att2 = new MIRDimensionAttribute();
		    	}
		    	att2.setName(name);
		    	att2.setNativeId(nativeId);
		    	att2.setPhysicalName(physicalName);
		    	att2.setDescription(description);
		    	att2.addType(scalarType);
		    	// The column counts as optional whenever the minOccurs attribute is present,
		    	// whatever its value.
		    	att2.setOptional(!minOccurs.isEmpty());
		    	// The position is the current feature count, so columns keep their document order.
		    	att2.setPosition((short)classifier.getFeatureCount());
		    	// For element type 13 the physical name is made unique, and the feature is added
		    	// with '_' as the unique-name separator.
		    	if (classifier.getElementType()==13) {
			    	att2.setPhysicalName(makeUniquePhysicalName(physicalAttNames,classifier,physicalName));
			    	classifier.addFeatureUniqueName(att2,'_');	
			    	physicalAttNames.add(att2.getName());
		    	}
		    	else {
		    		classifier.addFeature(att2);
		    	}
	    	}
	    }
	    // In dimension mode classifier2 is always set by importElement, either to the reused
	    // dimension or to the one just created.
	    if (createDimensions) { //now deal with the attribute in the dimension
		    MIRDimensionAttribute att = (MIRDimensionAttribute)classifier2.getFeature(friendlyName);
		    if (att==null) {
		    	att = new MIRDimensionAttribute();
		    	att.setName(name);
		    	att.setNativeId(columnName);
		    	att.setPhysicalName(columnName);
		    	att.setDescription(description);
		    	att.addType(scalarType);
		    	// Dimension attributes are always optional, and their native and physical names
		    	// are the decoded column name. importKeyrefAsJoin relies on that native id when it
		    	// matches keyref fields.
		    	att.setOptional(true);
		    	att.setPosition((short)classifier2.getFeatureCount());
		    	classifier2.addFeature(att);
		    	
		    	// A computed column stores its formula as the map operation, with the
		    	// "computationExpression" native type as a marker that processTraceability reads
		    	// and clears. A plain column's operation is the quoted physical name of its
		    	// source, such as "ProductKey" in quotes.
		    	if (att2 != null || !complexFieldFormula.isEmpty()) { //could have no source attribute
			    	MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(att,true);
			    	MIRBridgeLib.addSourceFeature(featureMap, att2);
			    	if (!complexFieldFormula.isEmpty()) {
				    	featureMap.setOperation(complexFieldFormula); //put the complex formula directly
				    	featureMap.setNativeType("computationExpression"); //save that this was a complex formula 
			    	} else {
				    	featureMap.setOperation("\"" + MIRBridgeLib.getPhysicalName(att2) +"\"");
			    	}
		    	}
		    }
	    }
	}

	/**
	 * Process the keys and add them to the MIR
	 * @param dimension
	 * @param unique
	 */
	private void processUniques(MIRDesignPackage dimension, UniqueConstraint unique) {
		// The table is the text after the last '/' in the selector.
		// ".//ProductProductPhotoDimension" gives "ProductProductPhotoDimension", which is then
		// looked up in physicalTableMap. A selector without '/' is logged and skipped.
		int pos = unique.selector.lastIndexOf('/');
		if (pos==-1) {
			MBI_SSDSV.MICROSOFT_DSV_R_COULD_NOT_REC_XPATH.log(log,new Object[]{unique.selector});
			return;
		}
		String attNames = unique.selector.substring(pos+1);
		MIRClassifier classifier = (MIRClassifier)physicalTableMap.get(attNames);
		// Only classifiers of element type 13 receive keys. Views and missing tables are skipped
		// without a log entry.
		if (classifier == null || classifier.getElementType()!=13)
			return;
		MIRClass table = (MIRClass)classifier;
		MIRCandidateKey key = new MIRCandidateKey();
		// The key is named after the constraint name when there is one, otherwise the record name.
		// Its native id is always the record name, which keyrefs refer to.
		if (unique.constraintName.isEmpty())
			key.setName(unique.name);
		else
			key.setName(unique.constraintName);
		key.setNativeId(unique.name);
		key.setUniqueKey(true);
		boolean keyHasAttribute = false;
    	for (String fieldRef : unique.fields) {
    		// Each field is resolved by physical name. Resolved attributes join the key and become
    		// mandatory. Unresolved ones are logged and skipped.
    		MIRFeature boko = Util.getFeatureByPhysicalName(table,fieldRef);
    		if (boko!=null && boko.isInstanceOf((short)14)) {
    			MIRAttribute att = (MIRAttribute)boko;
    			key.addAttribute((MIRAttribute)att);
    			att.setOptional(false);
    			keyHasAttribute = true;
    		}
    		else
    			MBI_SSDSV.MICROSOFT_DSV_R_COULD_NOT_FOUND_ATT.log(log,new Object[]{unique.name,fieldRef});
    	}
    	// A key with no resolved attribute is deleted. Otherwise it is recorded in mirKey for
    	// processKeyrefs. It becomes primary only if the table has no primary key yet, so the
    	// first primary record wins.
    	if (keyHasAttribute) {
    		table.addKey(key);
    		unique.mirKey = key;
    		if (unique.isPrimaryKey) {
    			if (table.getPrimaryCandidateKey() == null) {
    				table.addPrimaryCandidateKey(key);
    			}
    		}
    	} else
    		key.delete();
		return;
	}

	/**
	 * Find the primary key with the specified id and return it
	 * 
	 * @param dsvId
	 * @return
	 */
	private UniqueConstraint findUniqueByID(String dsvId) {
		Iterator<UniqueConstraint> iter = null;
		// Returns the first record whose name equals the id exactly. Duplicate names shadow later
		// records.
		for (iter = uniques.iterator(); iter.hasNext(); ) {
			UniqueConstraint unique = iter.next();
			if (unique.name.equals(dsvId))
				return unique;
		}
		return null;
	}
	
	/**
	 * Process the foreign keys and add them to the MIR
	 * @param dimension
	 * @param keyRef
	 */
	private void processKeyrefs(MIRDesignPackage dimension, KeyRef keyRef) {
		int pos = keyRef.selector.lastIndexOf('/');
		if (pos==-1) {
			MBI_SSDSV.MICROSOFT_DSV_R_COULD_NOT_REC_XPATH.log(log,new Object[]{keyRef.selector});
			return;
		}
		String attNames = keyRef.selector.substring(pos+1);
		// The foreign key table is looked up by native id among the design package's own elements.
		// In dimension mode tables live in connection packages, so this returns null there and no
		// foreign key is built.
		MIRClass classifier = (MIRClass)findClassifierByID(designPackage,(short)13, attNames);
		if (classifier==null)
			return;
		UniqueConstraint unique = findUniqueByID(keyRef.ref);
		// The referenced key must exist, have already produced a candidate key, and have as many
		// fields as the keyref.
		if (unique == null || unique.fields.size() != keyRef.fields.size() || unique.mirKey==null)
			return;
		
		pos = unique.selector.lastIndexOf('/');
		if (pos==-1) {
			MBI_SSDSV.MICROSOFT_DSV_R_COULD_NOT_REC_XPATH.log(log,new Object[]{unique.selector});
			return;
		}
		String pkClassNames = unique.selector.substring(pos+1);
		MIRClass pkClassifier = (MIRClass)findClassifierByID(designPackage,(short)13, pkClassNames);
		if (pkClassifier==null)
			return;
		
		if (keyRef.fields.size() != unique.fields.size()) {
			MBI_SSDSV.MICROSOFT_DSV_I_WARNING_FKPK_MISMATCH.log(log,new Object[]{keyRef.name,unique.name});
    		return;
    	}
		
		MIRForeignKey rk = new MIRForeignKey();
		rk.setName(keyRef.name);
		// The foreign key references the candidate key that processUniques built for the
		// referenced record.
		rk.addCandidateKey(unique.mirKey);

		MIRAssociation r = null;
    	// Fields are paired by position: keyref field i goes with unique field i, and both are
    	// resolved by feature name on their own tables.
    	for (int i=0; i<keyRef.fields.size(); i++) {
    		String attNameFK = keyRef.fields.get(i);
    		String attNamePK = unique.fields.get(i);
    		MIRAttribute att2FK = (MIRAttribute)classifier.getFeature(attNameFK);
    		MIRAttribute att2PK = (MIRAttribute)pkClassifier.getFeature(attNamePK);
    		if (att2FK != null && att2PK != null)  {
        		// The association is created on the first resolved pair. The role on the foreign
        		// key side has multiplicity 0..*, holds the foreign key and is not the source. The
        		// role on the key side has multiplicity 0..1 and is the source.
        		if (r == null) {
        			//create an association from the fact to the dimension
        			r = new MIRAssociation();
        			dimension.addNamespaceElement(r);
        			MIRAssociationRole role1 = new MIRAssociationRole();
        			role1.setSource(false);
        			role1.setMultiplicity("0..*");
        			role1.addForeignKey(rk);
        			role1.addAssociatedClass(classifier);
        			MIRAssociationRole role2 = new MIRAssociationRole();
        			role2.setSource(true);
        			role2.setMultiplicity("0..1");
        			role2.addAssociatedClass(pkClassifier);
        			r.addAssociationRole(role1);
        			r.addAssociationRole(role2);
        		}
    			rk.addAttribute(att2FK);
    			MIRRelationalLib.createARNM(att2PK, att2FK,rk,false);
    		}
    		else {
    			if (att2FK == null)
    				MBI_SSDSV.MICROSOFT_DSV_I_WARNING_ATTRIBUTE_NOT_FOUND.log(log,new Object[]{attNameFK});
    			if (att2PK == null)
    				MBI_SSDSV.MICROSOFT_DSV_I_WARNING_ATTRIBUTE_NOT_FOUND.log(log,new Object[]{attNamePK});
    			// The first unresolved pair is logged and stops the loop, keeping the pairs
    			// already linked.
    			break;
    		}
    	}
		// The foreign key is added to the table even when no pair resolved. The aggregation
		// property is set only if an association was created.
		classifier.addKey(rk);
    	
    	if (r!=null)
    		MIRBridgeLib.setAggregationProperty(r); 
		return;
	}
	
	/**
	 * Import foreign keys as MIR Joins
	 * @param dimension
	 * @param keyRef
	 */
	private void importKeyrefAsJoin(MIRDesignPackage dimension, KeyRef keyRef) {
		// Unlike processKeyrefs, this method matches dimensions by native id, exists only in
		// dimension mode, and returns silently on every failure.
		int pos = keyRef.selector.lastIndexOf('/');
		if (pos==-1)
			return;
		String attNames = keyRef.selector.substring(pos+1);
		MIRDimension classifier = (MIRDimension)findClassifierByID(designPackage,(short)87, attNames);
		if (classifier==null)
			return;
		UniqueConstraint unique = findUniqueByID(keyRef.ref);
		if (unique == null || unique.fields.size() != keyRef.fields.size())
			return;
		
		pos = unique.selector.lastIndexOf('/');
		if (pos==-1)
			return;
		String pkClassNames = unique.selector.substring(pos+1);
		MIRDimension pkClassifier = (MIRDimension)findClassifierByID(designPackage,(short)87, pkClassNames);
		if (pkClassifier==null)
			return;
		
		MIRJoin join = new MIRJoin();
    	// Only the "_x0020_" escape is turned into a space in the join name, so "by_x0020_Product"
    	// becomes "by Product". The name doubles as the native id that processRelationship
    	// searches for.
    	join.setName(keyRef.name.replaceAll("_x0020_", " "));
    	join.setNativeId(join.getName());
		join.setDescription(keyRef.description);
    	
		// The foreign key dimension is the left role with multiplicity 0..*. The referenced
		// dimension is the right role with multiplicity 0..1.
		MIRJoinRole role = new MIRJoinRole();
		role.setMultiplicity("0..*");
		role.addClassifier(classifier);
		
		MIRJoinRole role1 = new MIRJoinRole();
		role1.setMultiplicity("0..1");
		role1.addClassifier(pkClassifier);

		role.setLeft(true);
		role1.setLeft(false);
		
		join.addJoinRole(role);
		join.addJoinRole(role1);
		
		//now create a condition that has traceability to the fk/pk on each side of the join
		MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(join,true);
		MIRBridgeLib.addSourceClassifier(classifierMap, classifier);
		MIRBridgeLib.addSourceClassifier(classifierMap, pkClassifier);

		dimension.addNamespaceElementUniqueName(join);
		MIRCondition condition = new MIRCondition();
		condition.setName(keyRef.name);
		join.addFeature(condition);
		
		MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(condition,true);
    	boolean hasAtLeastOneAtt = false;
    	String op = "";
    	for (int i=0; i<keyRef.fields.size(); i++) {
    		String attNameFK = keyRef.fields.get(i);
    		String attNamePK = unique.fields.get(i);
    		MIRFeature att2FK = null;
    		// Features are matched by native id, ignoring case. Dimension attributes carry the
    		// decoded column name as their native id, and keyref fields are decoded too.
    		for (Iterator<MIRFeature> iter2 = classifier.getFeatures().iterator(); iter2.hasNext(); ) {
    			MIRFeature f = iter2.next();
    			if (f.getNativeId().equalsIgnoreCase(attNameFK)) {
    				att2FK = f;
    				break;
    			}
    		}
    		MIRFeature att2PK = null;
    		for (Iterator<MIRFeature> iter2 = pkClassifier.getFeatures().iterator(); iter2.hasNext(); ) {
    			MIRFeature f = iter2.next();
    			if (f.getNativeId().equalsIgnoreCase(attNamePK)) {
    				att2PK = f;
    				break;
    			}
    		}

    		// Pairs that do not resolve on both sides are skipped rather than stopping the loop.
    		// Each resolved pair adds both features as sources and appends a term.
    		if (att2FK != null && att2PK != null) {
    			MIRBridgeLib.addSourceFeature(featureMap, att2FK);
    			MIRBridgeLib.addSourceFeature(featureMap, att2PK);
    			if (hasAtLeastOneAtt)
    				op += " AND ";
    			hasAtLeastOneAtt = true;
    			// Builds terms such as "Fact"."ProductID" = "Product"."ProductID" (each name in
    			// double quotes), with successive terms joined by " AND ".
    			op += "\""+classifier.getName()+"\".\""+att2FK.getName()+"\" = ";
    			op += "\""+pkClassifier.getName()+"\".\""+att2PK.getName()+"\"";
    		}
    	}
    	featureMap.setOperation(op);
		return;
	}
	
	/**
	 * Process the relationships and add them to the MIR as joins
	 * @param dimension
	 * @param relationship
	 */
	private void processRelationship(MIRDesignPackage dimension, Relationship relationship) {
    	//create the join that links the parent and the child dimensions
    	String name = relationship.name;
    	// The decoded relationship name is both the join name and the native id used to find an
    	// existing join.
    	name = stringEscape(name);
		// Parent and child dimensions are found by native id. If either is missing, the
		// relationship is dropped silently.
		MIRDimension dim1 = (MIRDimension)findClassifierByID(designPackage,(short)87, relationship.parent);
		if (dim1==null)
			return;
		MIRDimension dim2 = (MIRDimension)findClassifierByID(designPackage,(short)87, relationship.child);
		if (dim2==null)
			return;
		
		// Key lists are split on single spaces and paired by position, and extra entries on the
		// longer side are ignored. Parent key "A B" with child key "C D" gives the pairs A=C and
		// B=D. Each token is decoded after the split.
		String[] att = relationship.parentKey.split(" ");
		String[] att2 = relationship.childKey.split(" ");
		MIRFeatureMap featureMap = null;
		boolean hasAtLeastOneAtt = false;
		String op = "";
    	for (int i=0; i<att.length && i<att2.length; i++) {
    		String attName = stringEscape(att[i]);
    		String att2Name = stringEscape(att2[i]);
    		MIRFeature boko1 = dim1.getFeature(attName);
    		MIRFeature boko2 = dim2.getFeature(att2Name);
    		if (boko1 != null && boko2!= null)  {
        		// On the first resolved pair, an existing join with this native id is reused
        		// through the first feature map of its classifier map. Otherwise a new join is
        		// built with a condition named after the parent.
        		if (featureMap == null) {
        			MIRJoin joinOrCondition = (MIRJoin)findClassifierByID(dimension,(short)92, name);
        			if (joinOrCondition != null) { // we already have a join for that
            			MIRClassifierMap classifierMap = joinOrCondition.getClassifierMap();
            			if (classifierMap==null)
            				return;
        				MIRFeatureMap fm = (MIRFeatureMap)classifierMap.getFeatureMaps().first();
        				if (fm==null)
        					return;
    					featureMap = (MIRFeatureMap)fm;
    				} else {//create a new join
    					//create the condition under the join
    					MIRCondition condition = new MIRCondition();
    					condition.setName(relationship.parent);

    					joinOrCondition = new MIRJoin();
    					//name the join
    			    	joinOrCondition.setName(name);
    			    	joinOrCondition.setNativeId(joinOrCondition.getName());
    					joinOrCondition.setDescription(relationship.description);
    			    	
    					// The parent is the left role with multiplicity 0..*. The child is the
    					// right role with multiplicity 0..1.
    					MIRJoinRole role = new MIRJoinRole();
    					role.setMultiplicity("0..*");
    					role.addClassifier(dim1);
    					
    					MIRJoinRole role1 = new MIRJoinRole();
    					role1.setMultiplicity("0..1");
    					role1.addClassifier(dim2);

    					role.setLeft(true);
    					role1.setLeft(false);
    					
    					joinOrCondition.addJoinRole(role);
    					joinOrCondition.addJoinRole(role1);
    					joinOrCondition.addFeature(condition);
    					
						MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(joinOrCondition,true);
						MIRBridgeLib.addSourceClassifier(classifierMap, dim1);
						MIRBridgeLib.addSourceClassifier(classifierMap, dim2);
    					featureMap = MIRBridgeLib.getDestinationOfFeatureMap(condition,true);

    			    	dimension.addNamespaceElement(joinOrCondition);
        			}
        			if (featureMap==null)
        				return;
    				// The existing operation seeds the text, so new terms are appended after the
    				// terms of a reused keyref join.
    				op = featureMap.getOperation();
    				hasAtLeastOneAtt = op.length()>0;
        		}
    			// A term is appended only when at least one of the two features is new to the map.
    			// Pairs the keyref join already covered are not repeated.
    			boolean needSetOp = false;
    			if (!featureMap.containsSourceFeature(boko1)) {
    				featureMap.addSourceFeature(boko1);
    				needSetOp = true;
    			}
    			if (!featureMap.containsSourceFeature(boko2)){
    				featureMap.addSourceFeature(boko2);
    				needSetOp = true;
    			}
    			if (needSetOp) {
	    			if (hasAtLeastOneAtt)
	    				op += " AND ";
	    			hasAtLeastOneAtt = true;
	    			op += "\""+dim1.getName()+"\".\""+boko1.getName()+"\" = ";
	    			op += "\""+dim2.getName()+"\".\""+boko2.getName()+"\"";
    			}
    		}
    	}
    	// The operation is written back only when at least one term exists.
    	if (hasAtLeastOneAtt && featureMap!=null)
    		featureMap.setOperation(op);
	}

	// Parse the named queries and column expressions of the dsv dimensions to build their traceability
	@SuppressWarnings("unchecked")
	private void processTraceability(MIRDimension dimension, MIROlapSchema schemaFirstClassObject) throws MIRException {
		// The parser flag is false for dimensions and true for joins, and the same parser instance
		// serves both.
		expressionParser.toReturnDimension = false;
		MIRClassifierMap classifierMap = dimension.getDestinationOfClassifierMap();
		if (classifierMap==null)
			return;
		// A map with no source classifier belongs to a named query, or to a dimension without an
		// entity. Its operation is parsed to find the tables, then cleared unless the dimension's
		// native type is NamedQuery.
		if (classifierMap.getSourceClassifierCount()<1) {
			//we have to find the tables
			expressionParser.parse(classifierMap); //this might change operation!
			if (!dimension.getNativeType().equalsIgnoreCase("NamedQuery"))
				classifierMap.setOperation(""); //clear it since we are only interested in the map for NamedQueries
		}
		Iterator<MIRFeatureMap> iter2 = classifierMap.getFeatureMaps().iterator();
		while (iter2.hasNext()) {
			MIRFeatureMap featureMap = iter2.next();
			// Each feature map without an expression is parsed. The computation marker set by
			// importColumn is consumed here, and its formula is kept. Other operations survive
			// only on named query dimensions.
			if (featureMap.getExpression()==null) {
				//we have to find the attributes
				expressionParser.parse(featureMap);
				boolean v = false;
				if (featureMap.getNativeType().equalsIgnoreCase("computationExpression")) {
					v = true;
					featureMap.setNativeType("");
				}
				if (!dimension.getNativeType().equalsIgnoreCase("NamedQuery") && !v)
					featureMap.setOperation(""); //clear it since we are only interested in the map for NamedQueries or complex derived formula
			}
		}
	}
	private void processTraceability(MIRJoin join, MIROlapSchema schemaFirstClassObject) throws MIRException {
		// Only condition features, those of element type 84, that have a feature map without an
		// expression are parsed.
		expressionParser.toReturnDimension = true;
    	for (int i=0; i<join.getFeatureCount(); i++) {//deal with conds
			MIRFeature feature = (MIRFeature)join.getFeatures().first();
    		if (feature == null)
    			break;
    		if (feature.getElementType() == 84) {
    			MIRCondition condition = (MIRCondition)feature;
    			MIRFeatureMap featureMap = condition.getDestinationOfFeatureMap();
    			if (featureMap == null)
    				continue;
				if (featureMap.getExpression()==null) {
					//we have to find the attributes
					expressionParser.parse(featureMap);
				}
    		}
    	}
	}

	/**
	 * Retrieve a base type by name
	 * @param nativeDataType
	 * @return
	 */
	public MIRBaseType getBaseType(String nativeDataType) {
		// Looks the type up in the model by name. If absent, it creates the type, falling back to
		// "undefined" when the name cannot be created, and adds it so later calls reuse the same
		// instance.
		MIRType baseType = MIRTypeLib.getType(model, nativeDataType, (short)4);
		if (baseType == null) {
			baseType = MIRTypeLib.createBaseType(nativeDataType);
			if (baseType == null) {
				baseType = MIRTypeLib.createBaseType("undefined");
			}
			model.addType(baseType);
		}
		return (MIRBaseType)baseType;
	}

	/**
	 * This method creates a MIRDerivedType and adds it to the model
	 * @param logicalName
	 * @param dataType
	 * @param length
	 * @return defaultTypeName
	 */
	private MIRConcreteType getConcreteType(String logicalName, String dataType, int length) {
		// An empty data type yields the shared undefined base type instead of a new derived type.
		if (dataType.isEmpty())
			return getBaseType("undefined"); //make sure it exists in the model

		// Each call creates a new derived type, so identical columns get separate type objects.
		MIRDerivedType type = new MIRDerivedType();
		type.setUserDefined(false);
		String defaultTypeName = dataType;		
		// The type name is the data type plus its length: "xs:string" with length 50 gives
		// "xs:string 50". Integer.MAX_VALUE gives the suffix " -1", and 0 gives no suffix.
		if (length == Integer.MAX_VALUE) {
			defaultTypeName += " -1";
		} else if (length != 0) {
			defaultTypeName += " " + length;
		}
		// A SQL_VARCHAR type with length 0 or Integer.MAX_VALUE gets length -1. A zero-length
		// varchar is therefore named "xs:string" but stored with length -1.
		boolean varChar = logicalName.equals("SQL_VARCHAR");
		boolean maxStringLength = length == 0 || length == Integer.MAX_VALUE;
		if (varChar && maxStringLength) {
			length = -1;
		}
		type.setName(defaultTypeName);
		type.setDataType(logicalName);
		type.setLength(length);
		type.setNativeDataType(dataType);
		type.setPhysicalName(MIRTypeLib.buildTypePhysicalName(type));
		// The base type comes from the logical name and must be set after the derived type's own
		// fields.
		type.addDerivedFromConcreteType(getBaseType(MIRBaseTypeList.getLogicalName(logicalName)));
		type.addModel(model);
		return type;
	}	
}
