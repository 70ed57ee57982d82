package MITI.bridges.bo.webintelligence.Import.Restful;

import MITI.MIRException;
import MITI.bridges.bo.atom.AtomEntry;
import MITI.bridges.bo.atom.AtomParser;
import MITI.bridges.bo.atom.BoAttributes;
import MITI.bridges.bo.common.ConnectionList;
import MITI.bridges.bo.common.XmlParser;
import MITI.bridges.bo.webintelligence.Import.MIRBoWebIntelligenceImport;
import MITI.bridges.bo.webintelligence.Import.Restful.dataprovider.DataProvider;
import MITI.bridges.bo.webintelligence.Import.Restful.dataprovider.DataProviderExpression;
import MITI.bridges.bo.webintelligence.Import.Restful.dataprovider.DataProviderInfo;
import MITI.bridges.bo.webintelligence.Import.Restful.dataprovider.DataSourceLocation;
import MITI.bridges.bo.webintelligence.Import.Restful.dataprovider.DataSourceType;
import MITI.bridges.bo.webintelligence.Import.Restful.queryspec.BoQuery;
import MITI.bridges.bo.webintelligence.Import.Restful.queryspec.BoQuerySpec;
import MITI.bridges.bo.webintelligence.Import.Restful.queryspec.ConditionTreeNode;
import MITI.bridges.bo.webintelligence.Import.Restful.queryspec.ObjectReference;
import MITI.bridges.bo.webintelligence.Import.Restful.queryspec.ResultObject;
import MITI.bridges.bo.webintelligence.Import.WebiDocDataProvider;
import MITI.bridges.bo.webintelligence.Import.WebiUtil;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.dom.MIRDOM;
import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.javabridge.JavaBridge;
import MITI.messages.MIRBoWebIntelligenceCommon.MBI_BOWEB;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionClassifier;
import MITI.sdk.MIRConnectionFeature;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportAttribute;
import MITI.sdk.MIRReportAxis;
import MITI.sdk.MIRReportBlock;
import MITI.sdk.MIRReportChart;
import MITI.sdk.MIRReportDataSet;
import MITI.sdk.MIRReportField;
import MITI.sdk.MIRReportItem;
import MITI.sdk.MIRReportList;
import MITI.sdk.MIRReportMatrix;
import MITI.sdk.MIRReportPage;
import MITI.sdk.MIRReportPageBody;
import MITI.sdk.MIRReportPageFooter;
import MITI.sdk.MIRReportPageHeader;
import MITI.sdk.MIRReportRectangle;
import MITI.sdk.MIRReportTable;
import MITI.sdk.MIRReportText;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import MITI.util.DateUtil;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Imports a BO Web Intelligence document through the RESTful API
 */
public class WebIntelligenceRestfulImport {
	private MIRBoWebIntelligenceImport mainBridge = null;
	private BoWebiRestfulClient boClient = null;
	private MIRStoreModel model = null;
	private Map<String, MIRBaseType> baseTypes = new HashMap<String, MIRBaseType>();
	private MIRReport report = null;
	private MIRDataTypeConverter dataTypeConverter = null;

	private String bo_documentId;
	private Map<String, MIRFeature> dsdpFeatures = new HashMap<String, MIRFeature>(); // List of UUID referenced columns from Data Providers and Data Sources
	private Map<String, MIRDataSet> dataProviders = new HashMap<String, MIRDataSet>(); // List of imported dataproviders. Key = DataProvider ID
	private Map<String, MIRFeature> formulas = new HashMap<String, MIRFeature>();
	private Map<String, MIRFeature> variableFeatures = new HashMap<String, MIRFeature>();
	private Map<BoQuery, MIRCondition> conditions = new HashMap<BoQuery, MIRCondition>(); // Key=BO Query, Value=MIR Features
	private Map<MIRCondition, MIRStoreConnection> condition2connection = new HashMap<MIRCondition, MIRStoreConnection>(); // needed for lineage
	private Map<MIRClassifier, MIRStoreConnection> sqlDataProviders = new HashMap<MIRClassifier, MIRStoreConnection>();
	
	private List<Variable> variables = null;
	private List<Link> links = null;
	private List<Report> reports = null;
	private ConnectionList connectionList = null;
	private List<WebiDocDataProvider> webiDocDataProviders = null;
	private MIRLogger logger;
	private BackupStorage fileStorage;
	
	private static final String TAG_START_QUERY = "<query>";
	private static final String TAG_END_QUERY = "</query>";

	/**
	 * Constructor
	 * @param mainBridge
	 * @param connectionList
	 * @param fileStorage
	 */
    public WebIntelligenceRestfulImport(MIRBoWebIntelligenceImport mainBridge, ConnectionList connectionList, BackupStorage fileStorage) {
        this.mainBridge = mainBridge;
		this.connectionList = connectionList;
        this.fileStorage = fileStorage;
        this.logger = MIRLogger.getLogger();
    }

	/**
	 * Creates a session using the user name and password
	 * @param host
	 * @param user
	 * @param password
	 * @param auth
	 * @throws MIRException
	 */
	public void login(String host, String user, String password, String auth) throws MIRException {
		// The client is created once and reused by later logins, so the host passed to a later
		// call is ignored.
		if (boClient == null)
			boClient = new BoWebiRestfulClient(host, fileStorage, logger);

		// Get and display BO server version
		String about = boClient.getAbout();
		if (about != null && about.length() > 0) {
			MIRDOM dom = new MIRDOM(logger);
			MIRDOMElement root = dom.parseString(about);
			About aboutData = new About(root);
			String buildVer = aboutData.getBuild();
			MBI_BOWEB.DETECTED_SERVER_VERSION.log(buildVer);
		}

		boClient.loginWithCredentials(user, password, auth);
	}
	
	/**
	 * Creates a session using a serialized session
	 * @param host
	 * @param sessionToken
	 * @throws MIRException
	 */
	public void login(String host, String sessionToken) throws MIRException {
		if (boClient == null)
			boClient = new BoWebiRestfulClient(host, fileStorage, logger);

		// Get and display BO server version
		String about = boClient.getAbout();
		if (about != null && about.length() > 0) {
			MIRDOM dom = new MIRDOM(logger);
			MIRDOMElement root = dom.parseString(about);
			About aboutData = new About(root);
			String buildVer = aboutData.getBuild();
			MBI_BOWEB.DETECTED_SERVER_VERSION.log(buildVer);
		}

		boClient.loginWithSerializedSession(sessionToken);
	}
	
	/**
	 * Close a BO RESTful API session
	 */
	public void logout() {
		// Does nothing when no client was created.
		if (boClient != null)
			boClient.logout();
	}


	/**
	 * The first feature registered for an id wins, and later registrations under the same id are
	 * ignored. Dictionary columns of a data provider are registered before its connection
	 * features, so they take precedence when ids coincide.
	 */
	private void storeDsDpFeature(String uuid, MIRFeature imiFeature) {
		if (!dsdpFeatures.containsKey(uuid))
			dsdpFeatures.put(uuid, imiFeature);
	}

	private MIRFeature getDsDpFeature(String uuid) {
		return dsdpFeatures.get(uuid);
	}

	/**
	 * Example: ("Sales", "Revenue") gives "[Sales].[Revenue]", and a null class name gives
	 * "[Revenue]".
	 */
	private String formatObjectName(String className, String featureName) {
		String fullName = null;
		if (className == null)
			fullName = String.format("[%s]", featureName);
		else
			fullName = String.format("[%s].[%s]", className, featureName);

		return fullName;
	}


	/**
	 * Retrieves the specifications for a Data Provider.
	 * <ul>Response format:<br>
	 * <pre>
	 * <spec>
	 *   <query duplicatedRowsProperty="rowsProperty" operator="UNION">
	 *     <resultObjects>
	 *       <resultObject id="idResultObjects_DP1" name="nameResultObjects_DP1" />
	 *     </resultObjects>
	 *     <conditions>
	 *       <conditionTree>
	 *         <leaf>
	 *           <object id="idObject_DP1" name="nameObject_DP1"/>
	 *           <comparisonOperator name="comparisonOperator_DP1"/>
	 *           <operands>
	 *             <operand id="idOperand_DP1" name="nameOperand_DP1"/>
	 *           </operands>
	 *         </leaf>
	 *         <booleanOperator type="AND"/>
	 *         ...
	 *         <leaf>
	 *           <object id="idObject_DPn" name="nameObject_DPn"/>
	 *           <comparisonOperator name="comparisonOperator_DPn"/>
	 *           <operands>
	 *             <operand id="idOperand_DPn" name="nameOperand_DPn"/>
	 *           </operands>
	 *         </leaf>
	 *       </conditionTree>
	 *       <expression>
	 *         Object id_DP1 AND ... AND Object id_DPn
	 *       </expression>
	 *     </conditions>
	 *   </query>
	 *   <query duplicatedRowsProperty="rowsProperty_n" operator="UNION">
	 *     ...
	 *   </query>
	 * </spec>
	 * </pre>
	 * @param docId
	 * @param dp
	 * @return the BO Query specifications as a XML document
	 * @throws MIRException
	 */
	private BoQuerySpec getDataProviderSpecification(String docId, DataProvider dp) throws MIRException {		
		String dpId = dp.getId();
		String xmlStr = boClient.getDataProviderSpecification(docId, dpId);
		BoQuerySpec result = null;
		// A parse failure logs the raw XML at debug level and aborts the import.
		try {
			MIRDOM dom = new MIRDOM(logger);
			MIRDOMElement spec = dom.parseString(xmlStr);
			result = new BoQuerySpec(spec);
		} catch (MIRException e) {
			BLIB.DBG_DEBUG.log("XML string: " + xmlStr);
			throw new MIRException("Failed to parse query specification", e);
		}
		return result;
	}
	
	/**
	 * Extract the Data Provider's DataSource information from the XML document
	 * <ul>Response format:<br>
	 * <pre>
	 *  <universe revisionnumber="0" createdby="string" lastUpdateBy="string">
	 *    <id>int</id>
	 *    <cuid>string</cuid>
	 *    <name>string</name>
	 *    <status>string</status>
	 *    <description>string</description>
	 *    ...
	 *  <universe>
	 * </pre>
	 * @param dp
	 */
	private InfoObject getDataSourceInfo(DataProvider dp) {
		InfoObject result = null;
		
		// ID of the data source, if any
		String universeId = dp.getDataSourceId();

		// CUID of the data source, used when no ID is given
		String universeCuid = dp.getDataSourceCuid();
		
		String objectInfo = null;
		// The numeric id is preferred, and the CUID is used only when no id is given. A lookup
		// failure is logged and yields null, so the caller falls back to names from the document.
		if (universeId != null && !universeId.isEmpty()) {
			try {
				objectInfo = boClient.getObjectInfoById(universeId);
				 
			} catch (MIRException e) {
				MBI_BOWEB.NO_DATASOURCE_DETAILS.log((Throwable)e, universeId, dp.getName());
				return null;
			}
			
		} else if (universeCuid != null && !universeCuid.isEmpty()) {
			try {
				objectInfo = boClient.getObjectInfoByCuid(universeCuid);
			} catch (MIRException e) {
				MBI_BOWEB.NO_DATASOURCE_DETAILS.log((Throwable)e, universeCuid, dp.getName());
				return null;
			}
			
		} else {
			String msg = String.format("Data provider '%s' (%s) is not based on a datasource", dp.getName(), dp.getId());
			BLIB.DBG_DEBUG.log(msg);
			MBI_BOWEB.NO_DATASOURCE_DETAILS.log("", dp.getName());
			return null;
		}
		
		try {
			MIRDOM dom = new MIRDOM(logger);
			MIRDOMElement universe = dom.parseString(objectInfo);
			result = new InfoObject();
			result.parse(universe);
			
			// Obtain OLAP connection properties for the data provider using CMS
			if (result != null && result.getType().equals("CommonConnection")) {
				OlapConnection olapConnection = getOlapConnectionProperties(result.getId());
				dp.setOlapConnection(olapConnection);
			}
		} catch (MIRException e) {
			if (universeId != null && !universeId.isEmpty())
				MBI_BOWEB.NO_DATASOURCE_DETAILS.log((Throwable)e, universeId, dp.getName());
			else if (universeCuid != null && !universeCuid.isEmpty())
				MBI_BOWEB.NO_DATASOURCE_DETAILS.log((Throwable)e, universeCuid, dp.getName());
		}
		
		return result;
	}
	
	private OlapConnection getOlapConnectionProperties(String cmsid) throws MIRException {
		OlapConnection result = null;
		AtomEntry entry = boClient.cmsQueryOlapConnectionProperties(cmsid);
		// Returns null when the CMS query finds no entry.
		if (entry != null) {
			result = new OlapConnection();
			
			String name = entry.getAttributeValue("SI_NAME");
			String id = entry.getAttributeValue("SI_ID");
			result.setName(name);
			result.setId(id);
			
			String dbCaption = entry.getAttributeValue("SI_PROVIDER_CAPTION");
			// Only BW connections get cube and BEx query names; for other providers the
			// OlapConnection keeps only its name and id.
			if ("SAP Business Warehouse".equals(dbCaption) ||
				"SAP BW (incl. BW/4HANA and S/4HANA)".equals(dbCaption)) {
				String dbType = entry.getAttributeValue("SI_CONNECTION_TYPE");
				String paramStr = entry.getAttributeValue("SI_CONNECTION_PARAMETERS");
				BoAttributes params = AtomParser.parseAttributes(paramStr);
				if (params != null) {
					String catalog = params.getAttributeValue("CATALOG");
					String command = params.getAttributeValue("CUBE");
					// InfoProviders get the catalog as cube and an empty BEx query, so the cube
					// name is used for naming. BW queries also record the CUBE parameter as the
					// BEx query name.
					if (dbType.equals("BW_INFOPROVIDER")) {
						result.setCubeName(catalog);
						result.setBexQueryName("");
					} else if (dbType.equals("BW_QUERY")) {
						result.setCubeName(catalog);
						result.setBexQueryName(command);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Extract the Data Providers associated with the document
	 * @param documentId
	 * @return a list of Data Providers associated with this document
	 * @throws MIRException
	 */
	private List<DataProvider> getDocumentDataProviders(String documentId) throws MIRException {
		String xmlStr = boClient.getDataProviders(documentId);
		List<DataProviderInfo> dataProviders = new ArrayList<DataProviderInfo>();
		
		// An empty response, an unparseable response or a document with no data providers each
		// abort the import.
		if (xmlStr == null || xmlStr.isEmpty()) 
			throw new MIRException(MBI_BOWEB.CANNOT_RETRIEVE_DATA_PROVIDERS.getMessage(documentId));
		
		// Extract only the "dataprovider" top-level element, then process each one of
		// them and extract their child elements in detail.
		try {
			MIRDOM dom = new MIRDOM(logger);
			MIRDOMElement response = dom.parseString(xmlStr);
			List<MIRDOMElement> dpElems = response.getElements("dataprovider");
			for(MIRDOMElement dpElem : dpElems) {
				DataProviderInfo dpInfo = new DataProviderInfo(dpElem);
				dataProviders.add(dpInfo);
			}

		} catch (MIRException e) {
			throw new MIRException(MBI_BOWEB.CANNOT_PARSE_DATA_PROVIDERS.getMessage(documentId, xmlStr), e);
		}
		
		if (dataProviders.isEmpty()) {
			String msg = String.format("Unable to find data providers for document'%s'", documentId);
			throw new MIRException(msg);
		}

		List<DataProvider> result = new ArrayList<DataProvider>();

		for (DataProviderInfo dpInfo : dataProviders) 	{
			String dpID = dpInfo.getId();
			// Entries without an id are skipped silently.
			if (XmlParser.isEmpty(dpID))
				continue;
			String dpStr = boClient.getDataProvider(documentId, dpID);
			if (dpStr == null || dpStr.isEmpty()) 
				throw new IllegalArgumentException("No data provider XML!");
			
			// Extract the query string, if any, from the data provider xml.
			// The query string is removed from the xml and passed separately, unescaped.
			String queryXmlStr = null;
			// The query text is cut out of the raw data provider XML before parsing and handed
			// over separately, unescaped. Both tags must be found past position 0, so a "<query>"
			// at the very start of the string is not matched. Without a closing tag the XML is
			// parsed as received, with no separate query.
			int queryStartIndex = dpStr.indexOf(TAG_START_QUERY);
			int queryEndIndex = dpStr.indexOf(TAG_END_QUERY);
			if (queryStartIndex > 0 && queryEndIndex > 0) {
				int firstIndex = queryStartIndex + TAG_START_QUERY.length();
				int lastIndex = queryEndIndex;
				queryXmlStr = dpStr.substring(firstIndex, lastIndex);
				// String.replace removes every occurrence of the extracted text, so the parser
				// receives an empty query element. Example: "...<query>A &lt; B</query>..." leaves
				// "...<query></query>..." in the XML and gives a query string of "A < B".
				dpStr = dpStr.replace(queryXmlStr, "");
				queryXmlStr = unescapeXml(queryXmlStr);
			}
			
			DataProvider dp = BoXmlParser.parseDataProviderXml(dpStr, queryXmlStr);
			// A data provider whose XML fails to parse is logged and left out of the result, and
			// the import continues with the others.
			if (dp != null) {
				BoQuerySpec querySpec = this.getDataProviderSpecification(documentId, dp);
				if (querySpec != null) {
					String duplicatedRowsProperty = querySpec.getQueryParameter("duplicatedRowsProperty");
					// The duplicate-rows setting is left unchanged when the spec does not carry
					// it.
					if (duplicatedRowsProperty != null)
						dp.setDuplicatedRows(duplicatedRowsProperty);

					dp.setQueryOperator(querySpec.getOperator());
					dp.setBoQueries(querySpec.getQueries());
				}

				result.add(dp);
			} else {
				MBI_BOWEB.DATAPROVIDER_PARSE_FAILED.log(dpID, documentId);
			}
		}

		return result;
	}

	/**
	 * Unescapes the XML entities in the given string
	 * @param str
	 * @return
	 */
	private String unescapeXml(String str) {
	    // Turns entities back into characters, for example "&lt;" into "<".
	    return StringEscapeUtils.unescapeXml(str);
	}
	
	/**
	 * Imports the document variables
	 * @return a list of document variables
	 * @throws MIRException
	 */
	private List<Variable> getDocumentVariables(String docId) throws MIRException {
		String docVars = boClient.getDocumentVariables(docId);
		List<Variable> vars = new ArrayList<Variable>();
		// Any parse failure is logged and yields the variables collected so far, which may be an
		// empty list.
		try {
			MIRDOM dom = new MIRDOM(logger);
			MIRDOMElement response = dom.parseString(docVars);
			List<MIRDOMElement> elems = response.getElements("variable");
			if (elems.isEmpty()) {
				String msg = String.format("The document has no variables");
				BLIB.DBG_DEBUG.log(msg);
			}
			for (MIRDOMElement variable : elems) {
				String variableId = variable.getFirstElementValue("id");
				String variableStr = boClient.getDocumentVariable(docId, variableId);
				Variable myVariable = BoXmlParser.parseVariableXml(variableStr);
				vars.add(myVariable);
			}

		} catch (MIRException e) {
			// Ignore
			String msg = String.format("Could not parse document variables (could be missing)");
			BLIB.DBG_DEBUG.log(msg);
		}
		
		return vars;
	}
	
	/**
	 * Imports the document linked dimensions
	 * @return a list of document linked dimensions
	 * @throws MIRException
	 */
	private List<Link> getDocumentLinks(String docId) throws MIRException {
		String docLinks = boClient.getDocumentLinks(docId);
		List<Link> links = new ArrayList<Link>();
		try {
			MIRDOM dom = new MIRDOM(logger);
			MIRDOMElement response = dom.parseString(docLinks);
			List<MIRDOMElement> elems = response.getElements("link");
			if (elems.isEmpty()) {
				String msg = String.format("The document has no linked dimensions");
				BLIB.DBG_DEBUG.log(msg);
				// Returns null rather than an empty list when there are no links or they cannot be
				// parsed; importLinks accepts both.
				return null;
			}
			for (MIRDOMElement link : elems) {
				String linkId = link.getFirstElementValue("id");
				String linkStr = boClient.getDocumentLink(docId, linkId);
				Link myLink = BoXmlParser.parseLinkXml(linkStr);
				if (myLink != null)
					links.add(myLink);
			}

		} catch (MIRException e) {
			// Ignore
			String msg = String.format("Could not parse document linked dimensions (could be missing)");
			BLIB.DBG_DEBUG.log(msg);
			return null;
		}
		
		return links;
	}
	
	/**
	 * Imports the document reports
	 * @return a list of document reports
	 * @throws MIRException
	 */
	private List<Report> getDocumentReports(String docId) throws MIRException {
		String docReports = boClient.getDocumentReports(docId);
		Document xmlDoc = XmlParser.parseXMLString(docReports);
		
		if (xmlDoc == null) {
			// Ignore
			String msg = String.format("Could not parse document reports (could be missing)");
			BLIB.DBG_DEBUG.log(msg);
			return null;
		}

		NodeList reportElements = xmlDoc.getElementsByTagName("report");
		List<Report> result = new ArrayList<Report>();

		for (int i = 0; i < reportElements.getLength(); i++) {
          Element reportElement = (Element)reportElements.item(i);
          String reportId = XmlParser.getXmlElementValue(reportElement, "id");
          String reportName = XmlParser.getXmlElementValue(reportElement, "name");
          String reportReference = XmlParser.getXmlElementValue(reportElement, "reference");
          // Get the Web Intelligence Report from the BO Rest API.
          String xml = null;
          try {
        	  xml = boClient.getDocumentReport(docId, reportId);
        	  if( xml == null ) {
              	MBI_BOWEB.CANNOT_RETRIEVE_REPORT_LAYOUT_SPECIFICATION.log(reportName);
              }
          }catch(MIRException e) {
        	  	MBI_BOWEB.CANNOT_RETRIEVE_REPORT_LAYOUT_SPECIFICATION.log((Throwable)e,reportName);
          }
          // A report whose layout cannot be fetched is still listed with null XML, so its page is
          // created without content.
          Report myReport = new Report(reportId, reportName, reportReference, xml,null);
          result.add(myReport);
		}

		return result;
	}

	/**
	 * Imports the report elements of a Web Intelligence document (grids, etc.)
	 * @param reportId
	 * @return a list of report elements
	 */
	private List<ReportElement> getDocumentReportElements(String docId, String reportId)
			throws MIRException {
		String docReportElements = boClient.getDocumentReportElements(docId, reportId);
		Document xmlDoc = XmlParser.parseXMLString(docReportElements);
		
		if (xmlDoc == null) {
			// Ignore
			String msg = String.format("Could not parse report reportelements (could be missing)");
			BLIB.DBG_DEBUG.log(msg);
			return null;
		}

		NodeList reportElements = xmlDoc.getElementsByTagName("element");
		List<ReportElement> result = new ArrayList<ReportElement>();

		for (int i = 0; i < reportElements.getLength(); i++) {
          Element reportElement = (Element)reportElements.item(i);
          String reportElementId = XmlParser.getXmlElementValue(reportElement, "id");
          String reportElementName = XmlParser.getXmlElementValue(reportElement, "name");
          String reportElementType = reportElement.getAttribute("type");
          String reportElementReference = XmlParser.getXmlElementValue(reportElement, "reference");
          
          ReportElement myReportElement = new ReportElement(reportElementId, 
        		  reportElementName, reportElementType, reportElementReference, null);
          result.add(myReportElement);
		}

		return result;
	}

	/**
	 * Populate the model properties associated with the document. The model is
	 * created if it doesn't exist yet.
	 * @param documentId
	 */
	private void setModelProperties(String documentId) throws MIRException {
		String objectInfo = boClient.getObjectInfoById(documentId);
		InfoObject universe = null;
		try {
			MIRDOM dom = new MIRDOM(logger);
			MIRDOMElement root = dom.parseString(objectInfo);
			universe = new InfoObject();
			universe.parse(root);
		} catch (MIRException mirE) {
			String msg = String.format("Failed to obtain document properties: %s", documentId);
			throw new MIRException(msg, mirE);
		}

		if (model == null)
			model = new MIRStoreModel();
		
		model.setAuthor(universe.getAuthor());
		String title = universe.getTitle();
		MIRBoWebIntelligenceImport.setModelProperty(model,model,"Title",title);
		Date sourceDate = DateUtil.parseUtcDate(universe.getUpdated());
		model.setModificationTime(new MIRDate(sourceDate));
		String name = universe.getName();
		String description = universe.getDescription();
		String cuid = universe.getCuid();

		// Extract document extended properties
		Document xmlDoc = null;
		String documentProperties = boClient.getDocumentProperties(documentId);
		xmlDoc = XmlParser.parseXMLString(documentProperties);
		// Missing extended properties abort the import.
		if (xmlDoc == null) {
			String msg = String.format("Failed to obtain document extended properties: %s", documentId);
			throw new MIRException(msg);
		}

		Map<String, String> propertyMap = BoXmlParser.parseDocumentProperties(xmlDoc);
		String lastRefreshDate = (String) propertyMap.get("lastrefreshdate");
		MIRBoWebIntelligenceImport.setModelProperty(model,model,"Last Refresh Date",lastRefreshDate);
		String refreshDuration = (String) propertyMap.get("lastrefreshduration");
		MIRBoWebIntelligenceImport.setModelProperty(model,model,"Last Refresh Duration",refreshDuration);
		String locale = (String) propertyMap.get("locale");
		MIRBoWebIntelligenceImport.setModelProperty(model,model,"Locale",locale);
		String keywords = (String) propertyMap.get("keywords");
		MIRBoWebIntelligenceImport.setModelProperty(model,model,"Keywords",keywords);

		String strDocVersion = null;
		MIRMetadataOrigin mdOrig = null;
		// Uses the main bridge's origin when running inside it, otherwise a generic one for this
		// bridge class.
		if (mainBridge != null)
			mdOrig = mainBridge.generateMetadataOrigin();
		else
			mdOrig = JavaBridge.generateMetadataOrigin(MIRBoWebIntelligenceImport.class);
		// The document version becomes the format version of the metadata origin.
		strDocVersion = (String) propertyMap.get("documentversion");
		mdOrig.setFormatVersion(strDocVersion);
		model.addMetadataOrigin(mdOrig);

		MBI_BOWEB.STS_OPEN_DOC_SUCCESS.log(name);
		model.setName(name);
		model.setDescription(description);

		model.setNativeType("WebIntelligence Document");
		model.setStoreType((byte) 4); 
		model.setNativeId(cuid);
	}

	/**
	 * Finds or creates a Connection classifier based on the name
	 * @param conn
	 * @param classifierName
	 * @return
	 */
	private MIRConnectionClassifier findOrCreateConnectionClassifier(MIRStoreConnection conn, String classifierName) {
		MIRConnectionClassifier connClassifier = conn.getConnectionClassifier(classifierName);
		if (connClassifier == null) {
			// if it doesn't exist, create it
			connClassifier = new MIRConnectionClassifier();
			connClassifier.setName(classifierName);
			conn.addConnectionClassifier(connClassifier);
		}
		return connClassifier;
	}

	/**
	 * Find the connection feature based on the object ID
	 * @param connClassifier
	 * @param objectId
	 * @return
	 */
	private MIRConnectionFeature findConnectionFeatureById(MIRConnectionClassifier connClassifier, String objectId) {
		// Search by Object ID.
		Iterator<MIRConnectionFeature> iter = connClassifier.getFeatureIterator();
		while (iter.hasNext()) {
			MIRConnectionFeature connFeature = iter.next();
			String externalId = connFeature.getExternalId();					
			if (objectId.equals(externalId)) 
				return connFeature;
		}
		
		return null;
	}
	
	
	/**
	 * Find or create a Connection Feature based on the Object Reference
	 * @param conn
	 * @param objRef
	 * @param olapConnection
	 * @return
	 */
	private MIRConnectionFeature findOrCreateConnectionFeature(MIRStoreConnection conn, ObjectReference objRef, OlapConnection olapConnection) {
		String objectId = objRef.getId();
		String objectName = objRef.getName();
		

		// Classifier naming precedence is a non-empty BEx query name, then a non-empty cube name,
		// then the object name, then the object id. An InfoProvider connection has an empty BEx
		// query name, so it falls through to the cube name.
		String connClassifierName = objectName;
		String secondaryConnectionFeatureName = "";
		if (olapConnection != null) {
			String bexQueryName = olapConnection.getBexQueryName();
			String cubeName = olapConnection.getCubeName();
			if (bexQueryName != null && !bexQueryName.isEmpty()) {
				connClassifierName = bexQueryName;
				secondaryConnectionFeatureName = "QUERY";
			} else if (cubeName != null && !cubeName.isEmpty()) {
				connClassifierName = cubeName;
				secondaryConnectionFeatureName = "CUBE";
			}
		}
		
		if (connClassifierName == null || connClassifierName.isEmpty())
			connClassifierName = objectId;
		
		MIRConnectionClassifier connClassifier = findOrCreateConnectionClassifier(conn, connClassifierName);
		// The native type is rewritten on every call, so a reused classifier carries the value
		// from the most recent object reference.
		connClassifier.setNativeType(secondaryConnectionFeatureName); // BEX Query, BEX Cube or none
		
		// the object ID is a dot-separated path:
		// extract the last item and use that for the feature id
		String uuid = objectId;
		if (objectId != null) {
			String[] strlist = objectId.split("[.]");
			if (strlist != null)
				objectId = strlist[strlist.length-1];
			else
				objectId = null;
		}
		
		if (objectId == null)
			objectId = connClassifierName;
		
		if (objectName == null || objectName.isEmpty())
			objectName = objectId;
		
		MIRConnectionFeature feature = findConnectionFeatureById(connClassifier, objectId);
		
		if (feature == null) {
			feature = new MIRConnectionFeature();
			feature.setName(objectName);
			feature.setExternalId(objectId);
			// Position is the feature count before adding, so connection features are numbered
			// from 0.
			feature.setPosition((short)connClassifier.getFeatureCount());
			connClassifier.addFeatureUniqueName(feature);
			storeDsDpFeature(uuid, feature);
		}
		
		return feature;
	}

	/**
	 * Find or create a Connection based on information from the Data Provider
	 * @param dp
	 * @param docDataSource
	 * @return
	 */
	private MIRStoreConnection findOrCreateStoreConnection(DataProvider dp, WebiDocDataProvider docDataSource) {
		InfoObject universe = getDataSourceInfo(dp);
		String universeCuid = dp.getDataSourceCuid();
		DataSourceType dst = dp.getDataSourceType();
		
		String connName = "Undefined";
		// Without data source details the data provider's CUID is the key, or an empty string when
		// it has none.
		String connGuid = universeCuid != null ? universeCuid : "";
		int connectionType = 1; // 0=local, 1=remote
		String nativeConnectionType = "Undefined";
		if (universe != null) {
			// With data source details, the server's name and CUID override the fallbacks.
			connName = universe.getName();
			connGuid = universe.getCuid(); // we'll use the CUID
			String universeType = universe.getType();
			nativeConnectionType = universeType; 
			// if BEX -> CommonConnection
			// if UNX -> DSL.Universe
		} else {
			// get the data source name from the webi doc
			if (docDataSource != null) {
				connName = docDataSource.getDataSourceName();
				if (connName == null || connName.isEmpty())
					connName = docDataSource.getName();
			}
			// Map the data source type to the semantic layer type.
			if (dst == DataSourceType.FHQL)
				nativeConnectionType = "CCIS.DataConnection";
			else if (dst == DataSourceType.UNV)
				nativeConnectionType = "Universe";
			else if (dst == DataSourceType.UNX)
				nativeConnectionType = "DSL.Universe";
			else if (dst == DataSourceType.BEX)
				nativeConnectionType = "CommonConnection";
			else	// we have no idea. Lets just assume it's universe
				nativeConnectionType = "Universe";
		}
				
		// look for an existing connection with the same universe CUID
		MIRStoreConnection conn = null;
		// Connections are shared. A data provider whose key matches an existing connection reuses
		// it and ignores the name and type computed above.
		Iterator<MIRStoreConnection> connIter = model.getStoreConnectionIterator();
		while (connIter.hasNext()) {
			MIRStoreConnection existingConn = connIter.next();
			String existingGuid = existingConn.getConnection();
			if (existingGuid.equals(connGuid)) {
				conn = existingConn;
				break;
			}
		}
		
		if (conn == null) {
			// if conn doesn't exist, create it
			conn = new MIRStoreConnection();
			conn.setName(connName);
			
			// Universes and common connections are remote (1) and CCIS data connections are local
			// (0). Any other type is stored as given with the remote default.
			if (nativeConnectionType != null) {
				if (nativeConnectionType.equals("Universe") ||
					nativeConnectionType.equals("DSL.Universe")) {
					conn.setNativeType("Universe");
					connectionType = 1;
				} else if (nativeConnectionType.equals("CommonConnection")) {
					conn.setNativeType("Connection");
					connectionType = 1;
				} else if (nativeConnectionType.equals("CCIS.DataConnection")) {
					conn.setNativeType("Connection");
					connectionType = 0; // local
				} else
					conn.setNativeType(nativeConnectionType);
			}
				
			conn.setConnection(connGuid);
			conn.setStoreType((byte)connectionType);
			
			// For semantic layers, we might have a system type based on the outbound connection ID
			// we perform a lookup to see if we have a matching type
			String connSystemType = connectionList.getDataStoreType(connGuid);
			if (connSystemType != null && !connSystemType.isEmpty())
				conn.setSystemType(connSystemType);
			
			model.addStoreConnectionUniqueName(conn);
		}
		
		return conn;
	}

	/**
	 * Finds the base type associated with a data type
	 * @param dataType
	 * @return
	 */
	private MIRBaseType getBaseType(String dataType) {
		// There is one base type per name; the "undefined" base type used for unmatched query
		// columns is created the same way.
		MIRBaseType mirBaseType = baseTypes.get(dataType); 
		if (mirBaseType == null) {
			mirBaseType = new MIRBaseType();
			mirBaseType.setName(dataType);
			mirBaseType.setDataType(MIRBaseTypeList.getDataTypeName(dataType));
			mirBaseType.setPhysicalName(MIRBaseTypeList.getDataTypeName(dataType));
			model.addType(mirBaseType);
			baseTypes.put(dataType, mirBaseType);
		}
		return mirBaseType;
	}

	/**
	 * Imports the data type
	 * @param rawDataType
	 * @return
	 */
	private MIRType importDataType(String rawDataType) {
		// Types are shared. A derived type already in the model under the converter's name is
		// reused, and each new one derives from a base type cached by logical name.
		MIRDerivedType derivedType = dataTypeConverter.getImportType(rawDataType, 0, 0, "");
		
		MIRType existingType = model.getType(derivedType.getName());
		if (existingType != null)
			return existingType;
		
		MIRBaseType baseType = getBaseType(MIRBaseTypeList.getLogicalName(derivedType.getDataType()));
		derivedType.setUserDefined(false);
		model.addType(derivedType);
		derivedType.addDerivedFromConcreteType(baseType);
		// The converter's logical type moves into the native data type, and the logical field is
		// cleared.
		derivedType.setNativeDataType(derivedType.getNativeLogicalDataType());
		derivedType.setNativeLogicalDataType("");
		return derivedType;
	}

	/**
	 * Find or create a report dataset (Variables, Linked dimesions, etc.)based on the name
	 * @param reportDataSetName
	 * @return
	 */
	private MIRReportDataSet getReportDataSet(String reportDataSetName) {
		// Looks up the dataset by name among the report's classifiers and creates one attached to
		// the report when absent, so Variables, Merged Dimensions and Formulas each exist at most
		// once.
		MIRReportDataSet reportDataSet = null;
		Iterator<MIRClassifier> iter = report.getClassifierIterator();
		
		while (iter.hasNext()) {
			MIRClassifier classifier = iter.next();
			// 122 is the report dataset element type
			if (classifier.getElementType() == 122 &&
				classifier.getName().equals(reportDataSetName)){
				reportDataSet = (MIRReportDataSet)classifier;
				break;
			}
		}
		
		if (reportDataSet == null) {
			reportDataSet = new MIRReportDataSet();
			reportDataSet.setName(reportDataSetName);
			reportDataSet.addReport(report);
		}
		return reportDataSet;
	}


	/**
	 * Imports the document variables
	 */
	private void importVariables() {
		if (variables == null || variables.isEmpty())
			return;

		MIRClassifier reportDataSet = getReportDataSet("Variables");
		reportDataSet.setNativeType("Variables");
		
		for (Variable inputVariable : variables) {
			MIRReportAttribute reportAttribute = new MIRReportAttribute();
			reportAttribute.setName(inputVariable.getName());
			reportAttribute.setNativeId(inputVariable.getId());
			reportDataSet.addFeatureUniqueName(reportAttribute);
			MIRType type = importDataType(inputVariable.getDataType());
			reportAttribute.addType(type);
			variableFeatures.put(inputVariable.getId(), reportAttribute);
			MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(reportAttribute, true);
			featureMap.setOperation(inputVariable.getDefinition());
			reportAttribute.setNativeType("Dimension");
			String qualification = inputVariable.getQualification();
			// Same qualification rules as data provider columns, without the Attribute case; the
			// qualification must not be null.
			if (qualification.equalsIgnoreCase("Measure")) {
				if (MIRBaseTypeList.isMIRNumeric(type.getDataType())) {
					reportAttribute.setUsage((byte) 1);
					reportAttribute.setNativeType("Measure");
				} else {
					reportAttribute.setNativeType("Detail");
				}
			} else if (qualification.equalsIgnoreCase("DETAIL")) {
				reportAttribute.setNativeType("Detail");
			}
		}
	}
	
	/**
	 * Imports the document linked dimensions
	 */
	private void importLinks() {
		if (links == null || links.isEmpty())
			return;

		MIRClassifier reportDataSet = getReportDataSet("Merged Dimensions");
		reportDataSet.setNativeType("Merged Dimensions");
		
		for (Link inputLink : links) {
			MIRReportAttribute reportAttribute = new MIRReportAttribute();
			reportAttribute.setName(inputLink.getName());
			reportDataSet.addFeatureUniqueName(reportAttribute);
			MIRType type = importDataType(inputLink.getDataType());
			reportAttribute.addType(type);

			reportAttribute.setNativeType("Dimension");
			String qualification = inputLink.getQualification();
			// Same qualification rules as variables.
			if (qualification.equalsIgnoreCase("Measure")) {
				if (MIRBaseTypeList.isMIRNumeric(type.getDataType())) {
					reportAttribute.setUsage((byte) 1);
					reportAttribute.setNativeType("Measure");
				} else {
					reportAttribute.setNativeType("Detail");
				}
			} else if (qualification.equalsIgnoreCase("DETAIL")) {
				reportAttribute.setNativeType("Detail");
			}

			List<String> linkIds = inputLink.getLinkedIds();
			if (!linkIds.isEmpty()) {
				MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(reportAttribute, true);
				
				for (String linkedId : linkIds) {
					// match the uuid to find the column
					MIRFeature dsdpFeature = getDsDpFeature(linkedId);
					if (dsdpFeature == null) {
						// Check in the report-level (Variables)
						dsdpFeature = variableFeatures.get(linkedId);
					}

					if (dsdpFeature != null) {
						MIRBridgeLib.addSourceFeature(featureMap, dsdpFeature);
					} else {
						MIRFeature destFeature = featureMap.getDestinationFeature();
						MIRClassifier destParent = destFeature.getClassifier();
						String msg = String.format("Cannot resolve linkedExpression: " +
								"'%s.%s', id='%s'", destParent.getName(), 
								destFeature.getName(), linkedId);
						BLIB.DBG_DEBUG.log(msg);
					}
				}
			} // for linkIds
		} // for links
	}

	/**
	 * Creates a MIR DataSet based on the Web Intelligence document data
	 * @param conn The store connection associated with the document
	 * @param dp The Web Intelligence Data Provider
	 * @param query The query of the Data Provider
	 * @param pkg The MIR design package
	 * @param parentElement The parent dataset for linkages
	 * @param dataAttributes Receives the created attributes (key=result object id)
	 * @return
	 */
	private MIRDataSet importDataProviderQuery(MIRStoreConnection conn, 
			DataProvider dp, BoQuery query, MIRDesignPackage pkg, MIRDataSet parentElement,
			Map<String,MIRDataAttribute>dataAttributes) {
		String queryName = query.getName();
		String queryId = query.getId();
		String subName = "";
		if (queryId != null && queryId.length() > 3)
			subName = " (" + queryId.substring(3) + ")";
				
		// parentElement must not be null when the query has no name.
		if (queryName == null || queryName.isEmpty())
			queryName = parentElement.getName();

		MIRDataSet ds = new MIRDataSet();
		ds.setName(queryName); 
		ds.setDesignLevel((byte) 1);
		ds.setNativeType("Query");
		pkg.addNamespaceElement(ds);	
		
		List<ResultObject> resultObjects = query.getResultObjects();
		
		// Iterate the result objects for the query, and import columns
		for (ResultObject resultObject : resultObjects) {
			String colName = resultObject.getName();
			String objectId = resultObject.getId();

			DataProviderExpression dict = dp.findExpression(objectId);
			MIRFeature parentColumn = null;
			if (dict != null)
				parentColumn = getDataProviderColumn(parentElement, dict);
			// Column names fall back in order: result object name, then dictionary expression
			// name, then result object id.
			if (colName == null || colName.isEmpty()) {
				if (dict != null && !WebiUtil.isEmpty(dict.getName()))
					colName = dict.getName();
				else
					colName = resultObject.getId();
			}

			MIRDataAttribute featureCol = new MIRDataAttribute();
			featureCol.setName(colName);
			// Query columns are numbered from 1, because the count is read before the column is
			// added.
			featureCol.setPosition((short)(ds.getFeatureCount()+1)); // start with 1
			ds.addFeatureUniqueName(featureCol);
			// The caller uses this map to link each result object id to its column; every result
			// object of the query ends up in it.
			dataAttributes.put(resultObject.getId(),featureCol);
			
			if (parentColumn != null) {
				// The query column is recorded as a source of the data provider column. It also
				// copies that column's native type and data type.
				MIRFeatureMap fMap = MIRBridgeLib.getDestinationOfFeatureMap(parentColumn, true);
				MIRBridgeLib.addSourceFeature(fMap, featureCol);
				featureCol.setNativeType(parentColumn.getNativeType());
				MIRType type = parentColumn.getType();
				featureCol.addType(type);
			} else {
				// we have no underlying metadata
				MBI_BOWEB.DATA_PROVIDER_COLUMN_NOT_FOUND_FOR_QUERY.log(colName,parentElement.getName(),queryName);
				MIRBaseType baseType = getBaseType("undefined");
				featureCol.addType(baseType);
				featureCol.setNativeType("Dimension");
			}
		}
		
		// import the condition tree, and evaluate it later
		ConditionTreeNode conditionTree = query.getConditionTree();
		if (conditionTree != null) {
			// add this to the store element only if it has conditions
			MIRCondition queryFilter = new MIRCondition();
			queryFilter.setName("Query Filter");
			ds.addFeatureUniqueName(queryFilter);
			// Read after adding, so the filter takes the last position, one past the columns.
			queryFilter.setPosition((short)ds.getFeatureCount());
			conditions.put(query, queryFilter);
			condition2connection.put(queryFilter, conn);
		}
		
		return ds;
	}

	
	/**
	 * Imports the Web Intelligence Data Provider
	 * @param dp
	 * @param wiPkg
	 */
	private void importDataProvider(DataProvider dp, MIRDesignPackage wiPkg) {
		String dataProviderName = dp.getName();
		String dataProviderId = dp.getId();
		DataSourceType dst = dp.getDataSourceType();
		
		WebiDocDataProvider docDataProvider = getWebiDocDataProvider(dataProviderId);
		
		MBI_BOWEB.STS_IMPORTING_DATAPROVIDER.log(dataProviderName);
		
		MIRDesignPackage dpPkg = new MIRDesignPackage();
		dpPkg.setName(dataProviderName);
		dpPkg.addNamespace(wiPkg);
		MIRDataSet ds = new MIRDataSet();
		ds.setName(dataProviderName);
		ds.setDesignLevel((byte) 1);
		ds.setNativeType("Data Provider");
		ds.setNativeId(dataProviderId);
		dpPkg.addNamespaceElement(ds);
		
		// Registered before the type-specific branches, so the early returns for unsupported or
		// unreachable sources still leave the data provider dataset in the model.
		dataProviders.put(dataProviderId, ds);

		// determine allow-duplicate-rows properties of data provider
		MIRBoWebIntelligenceImport.setDataProviderAllowDuplicateRows(model, ds, dp.getDuplicatedRows());
		
		// Stays null for Excel and text sources, so their query filters get no connection.
		MIRStoreConnection conn = null;
		// import the dictionary first, so we can align the import query objects later
		List<DataProviderExpression> dictionary = dp.getDictionary();
		if (dictionary != null && !dictionary.isEmpty()) {
			for (DataProviderExpression dict : dictionary) {
				importDataProviderColumn(ds, dict);
			}
			
		}

		Map<String, String> dpProperties = dp.getProperties();
		if (dst == DataSourceType.FHQL) {
			// determine whether we need a new or existing connection.
			conn = findOrCreateStoreConnection(dp, docDataProvider);
			
			// custom SQL of the data provider, if any
			String sqlCommand = dpProperties.get("sql");
			if (sqlCommand != null && !sqlCommand.isEmpty()) {
				// The same SQL is set on the data provider dataset and on every query dataset.
				MIRBridgeLib.getDestinationOfClassifierMap(ds, true).setOperation(sqlCommand);
			}
			
			List<BoQuery> queries = dp.getBoQueries();
			if (queries != null && !queries.isEmpty()) {
				MIRDesignPackage qPkg = getQueriesPackage(dpPkg);
				for (BoQuery query : queries) {
					Map<String,MIRDataAttribute>dataAttributes = new HashMap<String,MIRDataAttribute>();
					MIRDataSet dsQuery = importDataProviderQuery(conn, dp, query, qPkg, ds, dataAttributes);
					
					// remember the query dataset and its connection
					sqlDataProviders.put(dsQuery, conn);
					
					if (sqlCommand != null && !sqlCommand.isEmpty()) {
						MIRBridgeLib.getDestinationOfClassifierMap(dsQuery, true).setOperation(sqlCommand);
					}
				}
			}
		} else if (dst == DataSourceType.EXCEL) {
			DataSourceLocation dsl = dp.getDataSourceLocation();
			String dataSourceURL = dp.getDataSourceLongName(); 
			
			// An empty location or a file stored in the repository leaves the data provider with
			// its columns but no file lineage.
			if (dataSourceURL == null || dataSourceURL.isEmpty() || dsl == DataSourceLocation.BOE)
				return;
			
			MIRBridgeLib.FileConnectionOptions options = new MIRBridgeLib.FileConnectionOptions();
			StringBuilder fileName = new StringBuilder();
			MIRConnectionNamespace connNS = MIRBridgeLib.getConnectionNamespace(model, dataSourceURL, options, fileName);
			MIRStoreConnection fileConn = MIRBridgeLib.getStoreConnection(connNS);

			fileConn.setStoreType((byte) 2); // remote file
			fileConn.setNativeType("Connection");
			MIRFlatTextFile flatText = getFileClassifier(connNS, fileName.toString());
			MIRDelimitedFileDescriptor desc = (MIRDelimitedFileDescriptor) flatText.getFlatFileDescriptor();

			String sheetName = dpProperties.get("selectedSheet");
			String boolString = dpProperties.get("firstRowAsObjectNames");
			// Only the exact string "true" counts; a first row of names means one row is skipped.
			boolean firstRowAsNames = boolString != null && boolString.equals("true") ? true : false;
			desc.setFirstRowsToSkip(firstRowAsNames ? 1 : 0);
			
			List<BoQuery> queries = dp.getBoQueries();
			if (queries != null && !queries.isEmpty()) {
				MIRDesignPackage qPkg = getQueriesPackage(dpPkg);
				for (BoQuery query : queries) {
					Map<String,MIRDataAttribute>dataAttributes = new HashMap<String,MIRDataAttribute>();
					MIRDataSet dsQuery = importDataProviderQuery(conn, dp, query, qPkg, ds, dataAttributes);
					MIRBridgeLib.addSourceClassifier(MIRBridgeLib.getDestinationOfClassifierMap(dsQuery, true), flatText);
					for (MIRFeature dsFeature : dsQuery.getFeatureByPosition()) {
						String colName;
						// check if we need to add the sheetname
						if (sheetName != null && !sheetName.isEmpty()) {
							colName = sheetName + "." + dsFeature.getName();
						} else
							colName = dsFeature.getName();
						MIRFeature txtFeature = getFileFeature(flatText, colName);
						txtFeature.addType(dsFeature.getType());
						MIRFeatureMap fMap = MIRBridgeLib.getDestinationOfFeatureMap(dsFeature, true);
						MIRBridgeLib.addSourceFeature(fMap, txtFeature);
					}
				}
			}
		} else if (dst == DataSourceType.TEXT) {
			DataSourceLocation dsl = dp.getDataSourceLocation();
			String dataSourceURL = dp.getDataSourceLongName(); 
			
			if (dataSourceURL == null || dataSourceURL.isEmpty() || dsl == DataSourceLocation.BOE)
				return;

			MIRBridgeLib.FileConnectionOptions options = new MIRBridgeLib.FileConnectionOptions();
			StringBuilder fileName = new StringBuilder();
			MIRConnectionNamespace connNS = MIRBridgeLib.getConnectionNamespace(model, dataSourceURL, options, fileName);
			MIRStoreConnection fileConn = MIRBridgeLib.getStoreConnection(connNS);

			fileConn.setStoreType((byte) 2); // remote file
			fileConn.setNativeType("Connection");
			MIRFlatTextFile flatText = getFileClassifier(connNS, fileName.toString());
			MIRDelimitedFileDescriptor desc = (MIRDelimitedFileDescriptor) flatText.getFlatFileDescriptor();

			String separator = dpProperties.get("separator");
			String delimiter = dpProperties.get("delimiter");
			String dateFormat = dpProperties.get("datePattern");
			String locale = dpProperties.get("locale");
			String boolString = dpProperties.get("firstRowAsObjectNames");
			boolean firstRowAsNames = boolString != null && boolString.equals("true") ? true : false;
			
			desc.setFirstRowsToSkip(firstRowAsNames ? 1 : 0);
			// The separator property becomes the field delimiter, the delimiter property becomes
			// the escape character, and the locale becomes the code page.
			desc.setDelimiter(separator);
			desc.setEscapeCharacter(delimiter);
			desc.setCodePage(locale);
			desc.setDateFormat(dateFormat);

			List<BoQuery> queries = dp.getBoQueries();
			if (queries != null && !queries.isEmpty()) {
				MIRDesignPackage qPkg = getQueriesPackage(dpPkg);
				for (BoQuery query : queries) {
					Map<String,MIRDataAttribute>dataAttributes = new HashMap<String,MIRDataAttribute>();
					MIRDataSet dsQuery = importDataProviderQuery(conn, dp, query, qPkg, ds, dataAttributes);
					MIRBridgeLib.addSourceClassifier(MIRBridgeLib.getDestinationOfClassifierMap(dsQuery, true), flatText);
					for (MIRFeature dsFeature : dsQuery.getFeatureByPosition()) {
						MIRFeature txtFeature = getFileFeature(flatText, dsFeature.getName());
						txtFeature.addType(dsFeature.getType());
						MIRFeatureMap fMap = MIRBridgeLib.getDestinationOfFeatureMap(dsFeature, true);
						MIRBridgeLib.addSourceFeature(fMap, txtFeature);
					}
				}
			}
		
		} else if (dst == DataSourceType.ODATA) {
			return; // not implemented
			
		} else if (dst == DataSourceType.WEBI) {
			return; // do not support Web Intelligence
			
		} else { // the rest are Universe importers, or OLAP
			// determine whether we need a new or existing connection.
			conn = findOrCreateStoreConnection(dp, docDataProvider);
			
			// custom query string of the data provider, if any
			String sqlCommand = dp.getQuery();
			if (!XmlParser.isEmpty(sqlCommand)) {
				MIRBoWebIntelligenceImport.setDataProviderSQL(model, ds, sqlCommand);
			}

			// Obtain OLAP connection properties for the data provider retrieved using CMS queries
			OlapConnection olapConnection = dp.getOlapConnection();
			
			List<BoQuery> queries = dp.getBoQueries();
			if (queries != null && !queries.isEmpty()) {
				MIRDesignPackage qPkg = getQueriesPackage(dpPkg);
				for (BoQuery query : queries) {
					Map<String,MIRDataAttribute>dataAttributes = new HashMap<String,MIRDataAttribute>();
					importDataProviderQuery(conn, dp, query, qPkg, ds, dataAttributes);
					
					for (ResultObject resultObject : query.getResultObjects()) {
						// Every result object was put into this map by importDataProviderQuery, so
						// each query column gets a connection feature as its source.
						MIRDataAttribute dataAttrib = dataAttributes.get(resultObject.getId());
						
						MIRConnectionFeature innerFeature = findOrCreateConnectionFeature(conn, resultObject, olapConnection);
						
						MIRFeatureMap fMap = MIRBridgeLib.getDestinationOfFeatureMap(dataAttrib, true);
						MIRBridgeLib.addSourceFeature(fMap, innerFeature);
					}
				}
			}
		}
	}

	public Map<MIRClassifier, MIRStoreConnection> getSqlDataProviders() {
		return sqlDataProviders;
	}
	
	/**
	 * Imports the data provider column, which is the expression in the Webi Document
	 * @param ds the data set
	 * @param dic the dictionary item
	 * @return
	 */
	private MIRDataAttribute importDataProviderColumn(MIRDataSet ds, DataProviderExpression dic) {
		String guid = dic.getId();
		String colName = dic.getName(); // we may have an alias
		String qualification = dic.getQualification();
		String dataType = dic.getDataType();
		MIRDataAttribute col = new MIRDataAttribute();
		col.setName(colName);
		col.setNativeId(guid);
		MIRType type = importDataType(dataType);
		col.addType(type);
		ds.addFeatureUniqueName(col);
		// Read after adding, so dictionary columns are numbered from 1.
		col.setPosition((short)ds.getFeatureCount());
		storeDsDpFeature(guid, col);
		col.setNativeType("Dimension");
		// A Measure keeps usage 1 and the Measure native type only for numeric data types.
		// Non-numeric measures, DETAIL and Attribute become Detail, and anything else stays
		// Dimension. The qualification must not be null.
		if (qualification.equalsIgnoreCase("Measure")) {
			if (MIRBaseTypeList.isMIRNumeric(type.getDataType())) {
				col.setUsage((byte) 1);
				col.setNativeType("Measure");
			} else {
				col.setNativeType("Detail");
			}
		} else if (qualification.equalsIgnoreCase("DETAIL")) {
			col.setNativeType("Detail");
		} else if (qualification.equalsIgnoreCase("Attribute")) {
			col.setNativeType("Detail");
		}
		
		return col;
	}

	private static MIRFeature getDataProviderColumn(MIRDataSet ds, DataProviderExpression dict) {
		String nativeId = dict.getId();
		
		SortedSet<MIRFeature> features = ds.getFeatures();
		// Matches by native id, which dictionary columns carry; returns null when the dictionary
		// had no column for the expression.
		for (MIRFeature feature : features) {
			if (feature.getNativeId().equals(nativeId))
				return feature;
		}
		
		return null;
	}

	/**
	 * Add the lineage to the query filter based on the objects referenced by its condition tree
	 * @param query
	 * @param queryFilter
	 * @param olapConnection
	 */
	private void processQueryFilter(BoQuery query, MIRCondition queryFilter, OlapConnection olapConnection) {
		List<ObjectReference> referencedObjects = new ArrayList<ObjectReference>();
		ConditionTreeNode conditionTree = query.getConditionTree();
		if (conditionTree != null) {
			conditionTree.collectReferencedObjects(referencedObjects);
		}

		// The filter's operation is the query's condition expression text, and each referenced
		// object becomes a source feature of this map.
		MIRFeatureMap filterMap = MIRBridgeLib.getDestinationOfFeatureMap(queryFilter, true);
		String expr = query.getConditionExpression();
		filterMap.setOperation(expr);

		StringBuilder sb = new StringBuilder();
		for (ObjectReference objRef : referencedObjects) {
			String objectId = objRef.getId();
			MIRFeature dsdpFeature = getDsDpFeature(objectId);
			String className = null;
			String colName = null;
			
			if (dsdpFeature != null) {
				MIRBridgeLib.addSourceFeature(filterMap, dsdpFeature);
				if (!(dsdpFeature instanceof MIRConnectionFeature)) {
					colName = dsdpFeature.getName();
					className = dsdpFeature.getClassifier().getName();
				} else {
					colName = dsdpFeature.getName();
				}
			} else {
				// Objects not found by id are resolved against the connection recorded for this
				// filter, creating the connection feature if needed. Filters of file-based
				// providers were recorded with a null connection and only produce a debug message
				// here.
				MIRStoreConnection conn = condition2connection.get(queryFilter);
				if (conn != null) {
					MIRConnectionFeature connDef = findOrCreateConnectionFeature(conn, objRef, olapConnection);
					MIRBridgeLib.addSourceFeature(filterMap, connDef);
				} else {
					String logStr = "Filter object '" + objectId + "': can't find the universe!";
					BLIB.DBG_DEBUG.log(logStr);
				}

				colName = objectId;
			}
			
			String fullName = formatObjectName(className, colName);
			if (sb.length() > 0)
				sb.append(" || ");
			sb.append(fullName);
		} // for objects
		
		String description = "Filter lineage expression";
		filterMap.setDescription(description);
	}

	/**
	 * Imports the pages of each Web Intelligence Report
	 */ 
	private void importReportPages() throws MIRException {
		for (Report report : reports) {
			importReportPage(report);
		}
	}

	/**
	 * Imports a Web Intelligence Report Page
	 * @throws MIRException 
	 */ 
	private void importReportPage(Report reportIMI) throws MIRException {
		MBI_BOWEB.STS_IMPORTING_REPORT.log(reportIMI.getName());
		MIRReportPage reportPage = new MIRReportPage();
		reportPage.setName(reportIMI.getName());
		reportPage.setNativeId(reportIMI.getReference());
		// Read before adding, so pages are numbered from 0.
		reportPage.setPosition((short)report.getReportItemCount());
		report.addReportItem(reportPage);
		
		String xmlReportPage = reportIMI.getXml();
		if (xmlReportPage != null && xmlReportPage.length() > 0) {
			// Parse the XML
				Document xmlDoc = XmlParser.parseXMLString(xmlReportPage);
				Element elem = xmlDoc.getDocumentElement();
				// The root rId attribute becomes part of the native id of every item below.
				String rid = elem.getAttribute("rId");
				importReportPageNodes(elem, reportPage, rid);
		}
	}
	
	private MIRReportItem importReportPageExpression(String expr, String name) {
		MIRReportItem reportItem = null;
		if (expr != null && expr.length() > 0) {
			// A leading "=" marks a formula, which becomes a field bound to a Formulas attribute.
			// Any other content becomes literal text, and empty or null content yields no item.
			if(expr.startsWith("=")) {
				MIRFeature myMirFeature = importReportExpression(expr);
				if (myMirFeature != null)
					reportItem = createReportField(myMirFeature,name);
			} else {
				reportItem = createReportText(expr,name);
			}
		}
		return reportItem;
	}
	
	// maps a block tag name to the user-friendly names of its feed axes
	private static HashMap<String, HashMap<String, String>>axisDescriptors = new HashMap<String, HashMap<String, String>>();

	/**
	 * Keys of axisDescriptors are the tag names of the block that contains FEEDS; each value maps
	 * feed tags to display names.
	 */
	private static HashMap<String, String>TABLE = new HashMap<String, String>();
	private static HashMap<String, String>PIE = new HashMap<String, String>();
	private static HashMap<String, String>PIE_DEPTH = new HashMap<String, String>();
	private static HashMap<String, String>DUAL_XY_CHART = new HashMap<String, String>();
	private static HashMap<String, String>TREEMAP = new HashMap<String, String>();
	private static HashMap<String, String>BUBBLE = new HashMap<String, String>();
	private static HashMap<String, String>XY_CHART = new HashMap<String, String>();
	private static HashMap<String, String>TAGCLOUD = new HashMap<String, String>();
	private static HashMap<String, String>WATERFALL = new HashMap<String, String>();
	private static HashMap<String, String>BAR_3D = new HashMap<String, String>();
	private static HashMap<String, String>SCATTER = new HashMap<String, String>();
	private static HashMap<String, String>BOXPLOT = new HashMap<String, String>();
	private static HashMap<String, String>RADAR = new HashMap<String, String>();
	private static HashMap<String, String>HEATMAP = new HashMap<String, String>();
	private static HashMap<String, String>POLAR_SCATTER = new HashMap<String, String>();
	private static HashMap<String, String>POLAR_BUBBLE = new HashMap<String, String>();

	static {
		// Table
		TABLE.put("AXIS","Axis");
		
		// Pie chart
		PIE.put("PIE_SECTOR_SIZE","Pie Sector Size");
		PIE.put("PIE_SECTOR_COLOR", "Pie Chart Sector Color");
		
		// Pie Chart
		PIE_DEPTH.put("PIE_SECTOR_SIZE", "Pie Sector Size");
		PIE_DEPTH.put("PIE_DEPTH_SIZE","Pie Chart Depth Size");
		PIE_DEPTH.put("PIE_SECTOR_COLOR", "Pie Chart Sector Color");
		
		// dual_xy_chart
		DUAL_XY_CHART.put("CATEGORY", "Category Axis");
		DUAL_XY_CHART.put("VALUE1", "Value Axis 1");
		DUAL_XY_CHART.put("VALUE2", "Value Axis 2");
		DUAL_XY_CHART.put("COLOR", "Region Color");

		// treemap
		TREEMAP.put("RECTANGLE_TITLE", "Rectangle Title");
		TREEMAP.put("RECTANGLE_WEIGHT", "Rectangle Weight");
		TREEMAP.put("COLOR", "Rectangle Color");

		// bubble
		BUBBLE.put("VALUE1", "Value Axis 1");
		BUBBLE.put("VALUE2", "Value Axis 2");
		BUBBLE.put("BUBBLE_WIDTH", "Bubble Width");
		BUBBLE.put("BUBBLE_HEIGHT", "Bubble Height");
		BUBBLE.put("COLOR", "Region Color");
		BUBBLE.put("SHAPE", "Region Shape");

		// XY Chart (aka Bar, Line, Step, area, etc)
		XY_CHART.put("CATEGORY", "Category Axis");
		XY_CHART.put("VALUE", "Value Axis 1");
		XY_CHART.put("COLOR", "Region Color");
		
		// Tags
		TAGCLOUD.put("CATEGORY", "Tags Name");
		TAGCLOUD.put("TAGS_WEIGHT", "Tags Weight");
		TAGCLOUD.put("TAGS_FAMILY", "Tags Family");
		
		// waterfall
		WATERFALL.put("CATEGORY", "Category Axis");
		WATERFALL.put("VALUE", "Value Axis 1");
		
		// 3D Bar
		BAR_3D.put("CATEGORY", "Category Axis");
		BAR_3D.put("VALUE", "Value Axis 1");
		BAR_3D.put("COLOR", "Region Color");
		
		// Scatter
		SCATTER.put("VALUE1", "Value Axis 1");
		SCATTER.put("VALUE2", "Value Axis 2");
		SCATTER.put("COLOR", "Region Color");
		SCATTER.put("SHAPE", "Region Shape");

		// Box Plot
		BOXPLOT.put("CATEGORY", "Category Axis");
		BOXPLOT.put("VALUE", "Value Axis 1");
		BOXPLOT.put("COLOR", "Region Color");
		
		// Radar
		RADAR.put("CATEGORY", "Radar Axes");
		RADAR.put("VALUE", "Radar Axes Values");
		RADAR.put("COLOR", "Region Color");
		RADAR.put("SHAPE", "Region Shape");
		
		// Heat Map
		HEATMAP.put("MAIN_CATEGORY", "Main Category Axis");
		HEATMAP.put("SECONDARY_CATEGORY", "Secondary Category Axis");
		HEATMAP.put("COLOR", "Rectangle Color");
		
		// Polar Scatter
		POLAR_SCATTER.put("ANGULAR_VALUE", "Angular Values");
		POLAR_SCATTER.put("RADIAL_VALUE", "Radial Values");
		POLAR_SCATTER.put("COLOR", "Region Color");
		POLAR_SCATTER.put("SHAPE", "Region Shape");

		// Polar Bubble
		POLAR_BUBBLE.put("ANGULAR_VALUE", "Angular Values");
		POLAR_BUBBLE.put("RADIAL_VALUE", "Radial Values");
		POLAR_BUBBLE.put("BUBBLE_WIDTH", "Bubble Width");
		POLAR_BUBBLE.put("COLOR", "Region Color");
		POLAR_BUBBLE.put("SHAPE", "Region Shape");
		
		// populate the hash map. 
		axisDescriptors.put("HTABLE", TABLE);
		axisDescriptors.put("VTABLE", TABLE);
		axisDescriptors.put("XTABLE", TABLE);
		axisDescriptors.put("SECTION", TABLE);
		axisDescriptors.put("PIE", PIE);
		axisDescriptors.put("PIE_DEPTH", PIE_DEPTH);
		axisDescriptors.put("DUAL_XY_CHART", DUAL_XY_CHART);
		axisDescriptors.put("TREEMAP", TREEMAP);
		axisDescriptors.put("BUBBLE", BUBBLE);

		axisDescriptors.put("XY_CHART", XY_CHART);
		axisDescriptors.put("TAGCLOUD", TAGCLOUD);
		axisDescriptors.put("WATERFALL", WATERFALL);
		axisDescriptors.put("BAR_3D", BAR_3D);
		axisDescriptors.put("SCATTER", SCATTER);
		axisDescriptors.put("BOXPLOT", BOXPLOT);
		axisDescriptors.put("RADAR", RADAR);
		axisDescriptors.put("HEATMAP", HEATMAP);
		axisDescriptors.put("POLAR_SCATTER", POLAR_SCATTER);
		axisDescriptors.put("POLAR_BUBBLE", POLAR_BUBBLE);
	}
	
	/**
	 * Import report pages recursively
	 * @param nodeParent
	 * @param parentElement
	 * @param reportId
	 */
	private void importReportPageNodes(Element nodeParent, MIRReportItem parentElement, String reportId) {
		// A null parent stops the recursion for this branch.
		if (parentElement == null)
			return;
		
		NodeList nodes = nodeParent.getChildNodes();
		if (nodes == null)
			return;

		for (int x=0; x < nodes.getLength(); x++) { 
			Node node = nodes.item(x);
			if (node instanceof Element) {
				Element elem = (Element) node;
				String nodeName = elem.getTagName();
				String elemName = elem.getAttribute("name");
				
				MIRReportItem reportItem = null;
				
				if (nodeName.equals("PAGE_HEADER")) {
					reportItem = new MIRReportPageHeader();
					reportItem.setName("Page Header");
				} else if (nodeName.equals("PAGE_BODY")) {
					reportItem = new MIRReportPageBody();
					reportItem.setName("Page Body");
				
				} else if (nodeName.equals("PAGE_FOOTER")) {
					reportItem = new MIRReportPageFooter();
					reportItem.setName("Page Footer");
					
				// Just a table
				} else if (nodeName.equals("HTABLE") || nodeName.equals("VTABLE")) {
					reportItem = new MIRReportTable();
					reportItem.setName(elemName);
					
				// xtab
				} else if (nodeName.equals("XTABLE")) {
					reportItem = new MIRReportMatrix();
					reportItem.setName(elemName);
					
				// chart
				} else if (nodeName.equals("VISU")) {
					reportItem = new MIRReportChart();
					reportItem.setName(elemName);
					
				} else if (nodeName.equals("SECTION")) {
					reportItem = new MIRReportList();
					reportItem.setName("Section");
					
				// label/description for a chart
				} else if (nodeName.equals("TITLE")) {
					// A chart title becomes the description of the chart item. No item is created,
					// so children of TITLE attach to the current parent.
					String desc = elem.getAttribute("label");
					if (elem.getParentNode().getNodeName().equals("VISU"))
						parentElement.setDescription(desc);
					
				// get the axis name
				} else if (elem.getParentNode().getNodeName().equals("FEEDS") && 
						   parentElement instanceof MIRReportBlock) {
					// we convert the names from the xml node name
					// into a more user-friendlier name that resembles 
					// the representation in the web intelligence designer
					Node grandParent=elem.getParentNode();
					grandParent = grandParent.getParentNode();
					String parentNodeName = ((Element)grandParent).getTagName();
					String axisName = nodeName; // default
					HashMap<String, String> unmapped = axisDescriptors.get(parentNodeName);
					if (unmapped != null) {
						String mapped = unmapped.get(nodeName);
						if (mapped != null) 
							axisName = mapped;
					}

				reportItem = new MIRReportAxis();
				reportItem.setName(axisName);
				
				// Section elements
				} else if (nodeName.equals("ROWGROUP")) {
					String groupName = elem.getAttribute("type");
					reportItem = new MIRReportRectangle();
					reportItem.setName(groupName);
				
				// Table cells
				} else if (nodeName.equals("CELL") ||
						   nodeName.equals("TDCELL") ||
						   nodeName.equals("FEED_EXPR")) {
					
					String strExpr = XmlParser.getXmlElementValue(elem, "CONTENT");
					reportItem = importReportPageExpression(strExpr,elemName);
				}
				
				// recurse under the new item, or under the current parent if none was created
				if (reportItem != null) {
					parentElement.addChildReportItem(reportItem);
					// Position is read after adding, so child items are numbered from 1.
					reportItem.setPosition((short)parentElement.getChildReportItemCount());
					
					// add the bId as the native id reference, in the form UIREF:RID=rid:BID=bid.
					// don't set the ID if we've been passed an invalid report ID
					String bid = elem.getAttribute("bId");
					if (reportId != null && reportId.length() > 0 &&
						bid != null && bid.length() > 0) {
						// Example: report id "1" and block id "12" give "UIREF:RID=1:BID=12".
						reportItem.setNativeId("UIREF:RID=" + reportId + ":" + "BID=" + bid);
					}
					importReportPageNodes(elem, reportItem, reportId);
				} else {
					importReportPageNodes(elem, parentElement, reportId);
				}
			}
		} // for nodes
	}

	/**
	 * Create a report field from a given object
	 * @param mirFeature
	 * @param cellName
	 * @return
	 */
	private MIRReportField createReportField(MIRFeature mirFeature,String cellName) {
		MIRReportField field = new MIRReportField();
		
		String fName = mirFeature.getName();
		// Strips the wrapper when it surrounds a single bracketed name. Example:
		// "=NameOf([Revenue])" becomes "Revenue", where 9 is the length of "=NameOf([".
		// "=[Revenue]" also becomes "Revenue", while "=[Sales].[Revenue]" keeps its full text
		// because the inner part still contains brackets.
		if (fName.startsWith("=NameOf([") && fName.endsWith("])")) {
			String tmp = fName.substring(9, fName.length() - 2);
			if (!tmp.contains("[") && !tmp.contains("]"))
				fName = tmp;
		} else if (fName.startsWith("=[") && fName.endsWith("]")) {
			String tmp = fName.substring(2, fName.length() - 1);
			if (!tmp.contains("[") && !tmp.contains("]"))
				fName = tmp;
		}

		// A non-empty cell name takes precedence over the derived name.
		if (cellName != null && cellName.length() > 0)
			field.setName(cellName);
		else
			field.setName(fName);
		
		field.addFeature(mirFeature);
		return field;
	}
	
	/**
	 * Create a report text value
	 * @param value
	 * @param cellName
	 * @return
	 */
	private MIRReportText createReportText(String value, String cellName) {
		MIRReportText cell = new MIRReportText();
		
		if (cellName != null && cellName.length() > 0)
			cell.setName(cellName);
		else 
			cell.setName("Cell");
		cell.setValue(value);
		
		return cell;
	}

	/**
	 * Imports a report formula as an attribute of the Formulas report dataset,
	 * reusing the attribute already imported for the same expression.
	 * @param expression
	 * @return
	 */
	private MIRFeature importReportExpression(String expression) {
		MIRFeature expr = null;
		if (expression != null && expression.length() != 0) {
			// There is one attribute per distinct expression text, so a formula repeated across
			// cells shares a single attribute and its lineage.
			expr = formulas.get(expression);
			if (expr == null) {
				MIRReportDataSet reportDataSet = getReportDataSet("Formulas");
				reportDataSet.setNativeType("Formulas");
				MIRReportAttribute reportAttribute = new MIRReportAttribute();
				reportAttribute.setName(expression);
				reportAttribute.addType(importDataType("string"));
				formulas.put(expression, reportAttribute);
				reportDataSet.addFeatureUniqueName(reportAttribute);
				MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(reportAttribute, true);
				featureMap.setOperation(expression);
				expr = reportAttribute;
			}
		}
		return expr;
	}

	private WebiDocDataProvider getWebiDocDataProvider(String dpName) {
		if (webiDocDataProviders == null)
			return null;
		
		// Matches the argument against the entry id; returns null when no list was given.
		for (WebiDocDataProvider entry : webiDocDataProviders)
			if (entry.getId().equals(dpName))
				return entry;

		return null;
	}
	
	/**
	 * Import the Web Intelligence document, which contains potential multiple Data Providers
	 * @param docId
	 * @param docDataProviders
	 * @throws MIRException
	 */
	public MIRStoreModel importDocument(String docId, List<WebiDocDataProvider> docDataProviders) throws MIRException {
		// Set the model properties
		setModelProperties(docId);
		bo_documentId = docId;
		this.webiDocDataProviders = docDataProviders;
		
		// Create the main reports package
		MIRDesignPackage reportsPkg = new MIRDesignPackage();
		reportsPkg.setName("Reports and Document Variables");
		reportsPkg.setUserDefined(false);
		model.addDesignPackage(reportsPkg);

		// Add a namespace element to hold the variables
		report = new MIRReport();
		report.setName(model.getName());
		report.setNativeType(model.getNativeType());
		reportsPkg.addNamespaceElement(report);
		
		// Create the data type converter
		MIRDataStoreVersion bowiDataStoreVersion = new MIRDataStoreVersion("BO WEB INTELLIGENCE", 14, 0, 0);
		dataTypeConverter = new MIRDataTypeConverter(bowiDataStoreVersion, "BO WEB INTELLIGENCE");
		
		MIRDesignPackage pkg = new MIRDesignPackage();
		pkg.setName("Data Providers");
		pkg.setUserDefined(true);
		pkg.setDesignLevel((byte) 1);
		model.addDesignPackage(pkg);
		List<DataProvider> dps = getDocumentDataProviders(docId);
		for (DataProvider dp : dps) {
			importDataProvider(dp, pkg);
		}
		
		// process query filters to capture lineage
		for (DataProvider dp : dps) {
			OlapConnection olapConnection = dp.getOlapConnection();
			for (BoQuery query : dp.getBoQueries()) {
				MIRCondition queryFilter = conditions.get(query);
				if (queryFilter != null)
					processQueryFilter(query, queryFilter, olapConnection);
			}
		}
		
		// Variables must be imported before linked dimensions, because link resolution falls back
		// to variableFeatures.
		variables = getDocumentVariables(docId);
		importVariables();

		// extract linked dimensions for the document
		links = getDocumentLinks(docId);
		importLinks();

		reports = getDocumentReports(docId);
		importReportPages();

		return model;
	}

	/**
	 * Adds a Queries package to the parent package
	 * @param parentPkg
	 * @return the new query package
	 */
	private static MIRDesignPackage getQueriesPackage(MIRDesignPackage parentPkg) {
		// Each call creates a new Queries package under the parent.
		MIRDesignPackage qPkg = new MIRDesignPackage();
		qPkg.setName("Queries");
		qPkg.addNamespace(parentPkg);
		return qPkg;
	}
	
	/**
	 * Reuses a classifier with the same name in the namespace. A newly created one always gets a
	 * delimited descriptor, which callers cast to.
	 */
	private static MIRFlatTextFile getFileClassifier(MIRConnectionNamespace connNS, String fName) {
		MIRClassifier flatText = null;

		for (MIRNamespaceElement elem : connNS.getNamespaceElements()) {
			if (elem instanceof MIRClassifier) {
				if (elem.getName().equals(fName)) {
					flatText = (MIRClassifier)elem;
					break;
				}
			}
		}

		if (flatText == null) {
			// need to create it
			flatText = new MIRFlatTextFile();
			flatText.setName(fName);
			MIRDelimitedFileDescriptor desc = new MIRDelimitedFileDescriptor();
			((MIRFlatTextFile)flatText).addFlatFileDescriptor(desc);
			connNS.addNamespaceElementUniqueName(flatText);
		}
		
		return (MIRFlatTextFile)flatText;
	}

	private static MIRFeature getFileFeature(MIRClassifier flatText, String colName) {
		MIRFeature feature = flatText.getFeature(colName);
		if (feature == null) {
			feature = new MIRAttribute();
			feature.setName(colName);
			// File columns are numbered from 1.
			feature.setPosition((short)(flatText.getFeatureCount() + 1));
			flatText.addFeatureUniqueName(feature);
		}
		
		return feature;
	}
	
}
