/*
 * Imports one Web Intelligence document from an enterprise server into a MIR model, and can also
 * just test the connection. Both run and test first read the bridge options, then log on through
 * the enterprise SDK and check that the relevant servers are up. They then pick one importer by
 * bridge version: the RESTful one, which reuses the SDK session in serialized form, or the Rebean
 * one, which uses the live session. After an import, the features are indexed by name so the
 * expression parsers can resolve references back through lookupFeature. Finally the SQL, variables
 * and formulas are parsed, unmapped universe objects are pruned and the model's origin is stamped.
 */
package MITI.bridges.bo.webintelligence.Import;

import MITI.MIRException;
import MITI.bridges.bo.common.ConnectionList;
import MITI.bridges.bo.common.SapCrypto;
import MITI.bridges.bo.webintelligence.Import.Rebean.WebIntelligenceRebeanImport;
import MITI.bridges.bo.webintelligence.Import.Restful.WebIntelligenceRestfulImport;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRReportingLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.dom.MIRDOM;
import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.profiles.ProfileIds;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.messages.MIRBoCommon.MBI_BOCOM;
import MITI.messages.MIRBoWebIntelligenceCommon.MBI_BOWEB;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelElement;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRReportDataSet;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.util.ObjectCollector;
import MITI.util.MiscParams;
import MITI.util.log.MIRLogger;

import com.businessobjects.sdk.plugin.desktop.restwebservice.IRestWebService;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.framework.ISessionMgr;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.security.IEnterpriseLogonInformation;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.plugin.desktop.server.IServer;
import com.crystaldecisions.sdk.plugin.desktop.server.ServerState;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Holds per-run state in instance fields, so run or test must begin with decodeOptions and the
 * bridgeVersion assignment before any login or importer choice reads them.
 */
public class MIRBoWebIntelligenceImport extends JavaBridge implements ModelImport, ModelTest {

	/**
	 * Connection and document parameters filled by decodeOptions and passed along to login and
	 * importModel.
	 */
	private String loginServer;
	private String loginUser;
	private String loginPassword;
	private String loginAuthentication;
	private String locale;
	private String documentID;

	/**
	 * SDK session, info store and user, set only by a successful login and released by logout.
	 */
	private IEnterpriseSession enterpriseSession = null;
	private IInfoStore iStore = null;
	private IUserInfo userInfo = null;
	private Integer boEnterpriseVersion; // used for log
	private String sessionCUID = ""; // log only
	private BoInfoStoreUtil infoStoreUtil = null;
	private MIRStoreModel model = null;
	/**
	 * Compared as a string against enum ids, so version ordering is lexical.
	 */
	private String bridgeVersion; // used to select features
	/**
	 * At most one of restfulImport and rebeanImport is created per login, chosen by
	 * canUseRestfulImport; logout nulls both.
	 */
	private WebIntelligenceRestfulImport restfulImport = null;
	/**
	 * Either found by checkServers from the RESTful service object, or derived from the login host
	 * in restfulLogin.
	 */
	private String restfulWebServiceURL = null;
	/**
	 * Serialized form of the SDK session, handed to the RESTful importer so it logs in without the
	 * password.
	 */
	private String enterpriseSessionString = null;
	/**
	 * Created by decodeOptions; its index is written in the finally blocks of importModel and
	 * test.
	 */
	private BackupStorage fileStorage;
	private ConnectionList connectionList = new ConnectionList();
	/**
	 * Data providers read from the document's properties in importModel and passed to the RESTful
	 * importer.
	 */
	private List<WebiDocDataProvider> webiDocDataProviders = null;
	private WebIntelligenceRebeanImport rebeanImport = null;

	/**
	 * Set SQL statement property value in Data provider.
	 * 
	 * @param model source model.
	 * @param dataProvider MIRDataSet instance.
	 * @param sql SQL statement.
	 */
	public static void setDataProviderSQL(MIRStoreModel model, MIRDataSet dataProvider, String sql) {
		MIRBoWebIntelligenceImport.setModelProperty(model, dataProvider, "SQL Statement", sql);
	}

	/**
	 * Set Retrieve duplicate rows property value in Data provider.
	 * 
	 * @param model source model.
	 * @param dataProvider MIRDataSet instance.
	 * @param allowDuplicate true for Yes, false for No.
	 */
	public static void setDataProviderAllowDuplicateRows(MIRStoreModel model, MIRDataSet dataProvider, boolean allowDuplicate) {
		MIRBoWebIntelligenceImport.setModelProperty(model, dataProvider, "Retrieve duplicate rows",
				allowDuplicate ? "Yes" : "No");
	}

	/**
	 * Set a model property value.
	 * 
	 * @param model source model.
	 * @param modelObject modelElement instance to complete with property value.
	 * @param propertyName property name.
	 * @param propertyValue property value.
	 */
	public static void setModelProperty(MIRStoreModel model, MIRElement modelObject, String propertyName, String propertyValue) {
		// Fetches or defines a SQL_VARCHAR property type for the element's type at the model's
		// design level, then sets the value on that element.
		MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, modelObject.getElementType(), propertyName, model.getDesignLevel(),
				"ALL", "", "SQL_VARCHAR", true), propertyValue, modelObject);
	}

	/**
	 * Maps the authentication option id to the SDK authentication name, e.g. the Enterprise id
	 * gives "secEnterprise". Any other id returns null, which callers report as a wrong method.
	 * Calls equals on the argument, so it must not be null.
	 */
	private String getServerAuthMethod(String authentication) {

		String authMethod = null;

		if (authentication.equals(MBI_BOWEB.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE.getId())) {
			authMethod = "secEnterprise";
		} else if (authentication.equals(MBI_BOWEB.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_LDAP.getId())) {
			authMethod = "secLDAP";
		} else if (authentication.equals(MBI_BOWEB.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_WINDOWS_AD.getId())) {
			authMethod = "secWinAD";
		}

		return authMethod;
	}

	/**
	 * Opens the SDK session and fills enterpriseSession, userInfo, iStore, the version, the
	 * session CUID and the serialized session. Returns false, after logging the reason, on an
	 * unknown auth method, a null session, an expired password or any SDKException.
	 */
	private boolean login(String server, String user, String password, String authentication) {
		String authenticationType = getServerAuthMethod(authentication);

		if (authenticationType == null) {
			MBI_BOWEB.ERR_WRONG_AUTH_METHOD.log(authentication);
			return false;
		}

		try {
			// Lexical comparison of version ids; crypto setup runs only for versions at or after
			// 14.3.2.
			if (bridgeVersion.compareTo(MBI_BOWEB.BP_VERSION_ENUM_14_3_2.getId()) >= 0) {
				SapCrypto.init();
			}

			ISessionMgr sessionMgr = CrystalEnterprise.getSessionMgr();
			IEnterpriseLogonInformation logonInfo = sessionMgr.createLogonInfo();

			// Fixed client type string sent with every logon.
			logonInfo.setClientType("AVIDtyVgkkRGsYRNac8iUM0");
			enterpriseSession = sessionMgr.logonEx(user, password, server, authenticationType, logonInfo);
			if (enterpriseSession == null) {
				return false;
			}
			userInfo = enterpriseSession.getUserInfo();
			iStore = (IInfoStore) enterpriseSession.getService("InfoStore");
			// A password expiry of 0 is treated as expired and fails the login, although the
			// session was already opened.
			if (userInfo.getPasswordExpiry() == 0) {
				MBI_BOWEB.ERR_EXPIRED_PASSWORD.log();
				return false;
			}
			boEnterpriseVersion = enterpriseSession.getEnterpriseVersion();
			sessionCUID = enterpriseSession.getSessionCUID();
			// Kept for restfulLogin, which passes it to the RESTful importer.
			enterpriseSessionString = enterpriseSession.getSerializedSession();

		} catch (SDKException e) {
			MBI_BOWEB.ERR_LOGIN_ERROR.log(e, e.toString());
			return false;
		}
		return true;
	}

	/**
	 * Only acts when a RESTful importer exists; otherwise it returns false without logging. The
	 * user and password are not sent, since login reuses the serialized SDK session.
	 */
	private boolean restfulLogin(String enterpriseHost, String user, String password, String authentication) {
		if (restfulImport != null) {

			String logMessage = String.format("Detected BO server version %d, try to login to RESTful Web Service", boEnterpriseVersion);
			BLIB.DBG_DEBUG.log(logMessage);

			String authenticationType = getServerAuthMethod(authentication);

			if (authenticationType == null) {
				MBI_BOWEB.ERR_WRONG_AUTH_METHOD.log(authentication);
				return false;
			}

			try {
				// A URL already found by checkServers wins; otherwise one is derived from the
				// login host.
				if (restfulWebServiceURL == null) {

					int separatorIndex = enterpriseHost.indexOf(":");

					if (separatorIndex == -1) {
						restfulWebServiceURL = enterpriseHost;
					} else {
						// Keeps the host and replaces the port, e.g. "boserver:6400" becomes
						// "boserver:6405"; a host without a colon is used unchanged.
						restfulWebServiceURL = enterpriseHost.substring(0, separatorIndex) + ":6405";
					}
				}

				restfulImport.login(restfulWebServiceURL, enterpriseSessionString);

			} catch (MIRException e) {
				MBI_BOWEB.ERR_LOGIN_ERROR.log(e, e.getMessage());
				return false;
			}
			return true;
		}

		return false;
	}

	/**
	 * Returns servers whose title ends with the suffix; a null input gives an empty list. Each
	 * match is cast to IServer.
	 */
	private List<IServer> findServersBySuffix(List<IInfoObject> serverObjects, String titleSuffix) {
		List<IServer> servers = new ArrayList<IServer>();
		if (serverObjects != null) {
			for (IInfoObject serverObject : serverObjects) {
				if (serverObject.getTitle().endsWith(titleSuffix)) {
					servers.add((IServer) serverObject);
				}
			}
		}
		return servers;
	}

	/**
	 * Probes the classpath so that RESTful service types are only touched when the installed SDK
	 * provides them.
	 */
	private boolean classExists(String className) {
		try {
			Class.forName(className);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * Only logs diagnostics: checkServer's result is ignored, so a stopped server does not abort
	 * the import. Its one lasting effect is setting restfulWebServiceURL.
	 */
	private void checkServers() {
		String BO_WEBI_SERVER_SUFFIX = "WebIntelligenceProcessingServer";
		List<IInfoObject> serverObjects = infoStoreUtil.queryServers("webiserver");
		List<IServer> foundServers = findServersBySuffix(serverObjects, BO_WEBI_SERVER_SUFFIX);

		if (foundServers == null || foundServers.isEmpty()) {
			MBI_BOWEB.NO_SERVER_FOUND.log(BO_WEBI_SERVER_SUFFIX);
		} else {
			for (IServer foundServer : foundServers) {
				checkServer(foundServer);
			}
		}

		String BO_PAS_SERVER_SUFFIX = "WebApplicationContainerServer";
		serverObjects = infoStoreUtil.queryServers("pjs");
		foundServers = findServersBySuffix(serverObjects, BO_PAS_SERVER_SUFFIX);

		if (foundServers == null || foundServers.isEmpty()) {
			MBI_BOWEB.NO_SERVER_FOUND.log(BO_PAS_SERVER_SUFFIX);
		} else {
			for (IServer foundServer : foundServers) {
				checkServer(foundServer);
			}
		}

		final String RESTFUL_WEB_SERVICE_INTERFACE_NAME = "com.businessobjects.sdk.plugin.desktop.restwebservice.IRestWebService";
		final String RESTFUL_WEB_SERVICE_CLASS_NAME = "com.businessobjects.sdk.plugin.desktop.restwebservice.internal.RestWebService";

		// Both classes must load before querying, because the found object is then tested against
		// and cast to IRestWebService.
		if (canUseRestfulImport(bridgeVersion) && classExists(RESTFUL_WEB_SERVICE_INTERFACE_NAME) && classExists(RESTFUL_WEB_SERVICE_CLASS_NAME)) {
			// looking for Restful Web Service object
			IInfoObject restfulWebServiceObject = infoStoreUtil.queryRestWebServiceApplication();

			if (restfulWebServiceObject instanceof IRestWebService) {
				try {
					IRestWebService restfulWebService = (IRestWebService) restfulWebServiceObject;

					// Overrides any URL derived later in restfulLogin, since that method only
					// derives when this is still null.
					restfulWebServiceURL = restfulWebService.getURL();

					String logMessage = String.format("Found Restful Web Service: '%s'", restfulWebServiceURL);
					BLIB.DBG_DEBUG.log(logMessage);

				} catch (SDKException e) {
					// A failure here is only logged at debug level; restfulLogin then falls back
					// to the host-derived URL.
					BLIB.DBG_DEBUG.log(e.toString());
				}
			}
		}

	}

	/**
	 * Logs the server's identity and state, and returns true when it is not usable.
	 */
	private boolean checkServer(IServer server) {
		boolean isServerKO = false;

		try {
			String kind = server.getServerKind();
			String name = server.getName();
			String friendlyName = server.getFriendlyName();
			String serverName = server.getServerName();

			int protocol = server.getCommunicationProtocol();
			boolean isAlive = server.isAlive();
			boolean isDisabled = server.isDisabled();
			boolean isCurrentDisabled = server.getCurrentDisabledState();
			ServerState serverState = server.getState();
			String commandLine = server.getCurrentCommandLine();

			String reportMessage = "Found server: Kind=" + kind;

			reportMessage += ";name=" + name + ";friendlyName=" + friendlyName + ";serverName=" + serverName;
			String stateMessage = "alive=" + isAlive + ";disabled=" + isDisabled;
			stateMessage += ";currentDisabled=" + isCurrentDisabled + ";state=" + serverState;
			reportMessage += ";" + stateMessage;

			// Communication protocol codes: 1 is reported as DEFAULT, 2 as SSL, anything else as
			// "?".
			if (protocol == 1) {
				reportMessage += ";protocol=DEFAULT";
			} else if (protocol == 2) {
				reportMessage += ";protocol=SSL";
			} else {
				reportMessage += ";protocol=?";
			}

			reportMessage += ";commandLine=" + commandLine;

			BLIB.DBG_DEBUG.log(reportMessage);

			// if server is not ALIVE, or if is DISABLED, or if is OFF => error
			if (!isAlive || isCurrentDisabled || !serverState.equals(ServerState.RUNNING)) {
				isServerKO = true;
			}

			if (isServerKO) {
				MBI_BOWEB.SERVER_NOT_RUNNING.log(name, stateMessage);
			}

		} catch (SDKException e) {
			BLIB.DBG_DEBUG.log(e.toString());
			// Failing to read a server's state also counts as down.
			isServerKO = true;
		}

		return isServerKO;
	}

	/**
	 * Shuts down the importers before logging off the SDK session they were built from. Nulling
	 * each field makes a repeated call a no-op, so test can call it twice.
	 */
	private boolean logout() {
		if (restfulImport != null) {
			restfulImport.logout();
			restfulImport = null;
		}
		if (rebeanImport != null) {
			rebeanImport.shutdown();
			rebeanImport = null;
		}
		if (enterpriseSession != null) {
			enterpriseSession.logoff();
			enterpriseSession = null;
		}
		return true;
	}

	/**
	 * Document ids must be integers; "abc", or an id with no matching document, logs
	 * ERR_INVALID_DOCUMENT_ID and returns null.
	 */
	private IInfoObject lookupReportByID(String documentID) {
		int docID = -1;
		try {
			docID = Integer.parseInt(documentID);
		} catch (NumberFormatException e) {
			MBI_BOWEB.ERR_INVALID_DOCUMENT_ID.log(documentID);
			return null;
		}
		IInfoObject objReport = infoStoreUtil.queryWebiDocumentByID(docID);
		if (objReport == null) {
			MBI_BOWEB.ERR_INVALID_DOCUMENT_ID.log(documentID);
			return null;
		}
		return objReport;
	}

	/**
	 * Parses the SI_WEBI_DOC_PROPERTIES XML, which has a WEBI_DOC_PROPS root with WEBI_DP children
	 * carrying DPID, DPNAME, DSID and DSNAME attributes. Returns an empty list when the property
	 * is missing, empty, has another root or fails to parse; it never returns null.
	 */
	private List<WebiDocDataProvider> getWebiDocDataProviders(IInfoObject objReport) {
		List<WebiDocDataProvider> result = new ArrayList<WebiDocDataProvider>();
		String webiDocProps = (String) infoStoreUtil.getProperty(objReport, "SI_WEBI_DOC_PROPERTIES");
		if (webiDocProps != null && !webiDocProps.isEmpty()) {
			BLIB.DBG_DEBUG.log("SI_WEBI_DOC_PROPERTIES = " + webiDocProps);
			final String WEBI_DOC_PROPS = "WEBI_DOC_PROPS";
			final String DATA_PROVIDER = "WEBI_DP";
			final String DPID = "DPID";
			final String DPNAME = "DPNAME";
			final String DSID = "DSID";
			final String DSNAME = "DSNAME";

			try {
				MIRDOMElement documentPropertiesInfo = new MIRDOM(MIRLogger.getLogger()).parseString(webiDocProps);
				if (documentPropertiesInfo != null && documentPropertiesInfo.getTagName().equals(WEBI_DOC_PROPS)) {
					List<MIRDOMElement> dpElements = documentPropertiesInfo.getElements(DATA_PROVIDER);
					for (MIRDOMElement elem : dpElements) {
						String dpId = elem.getAttribute(DPID);
						String dpName = elem.getAttribute(DPNAME);
						String dsId = elem.getAttribute(DSID);
						String dsName = elem.getAttribute(DSNAME);
						result.add(new WebiDocDataProvider(dpId, dpName, dsId, dsName));
					}
				}
			} catch (MIRException e) {
				MBI_BOWEB.ERR_PARSING_PROPERTY_XML.log(e, "SI_WEBI_DOC_PROPERTIES", webiDocProps, e.getMessage());
			}
		}
		return result;
	}

	/**
	 * Logs on, imports through the chosen importer, then always writes the backup index and logs
	 * out, and finally post-processes the model. When login or every import path fails, it returns
	 * null, which run turns into an exception.
	 */
	private MIRStoreModel importModel(String loginServer, String loginUser, String loginPassword, String loginAuthentication, String documentID,
			String locale) throws MIRException {
		if (!login(loginServer, loginUser, loginPassword, loginAuthentication)) {
			// Login failed
			MBI_BOWEB.ERR_LOGIN_FAILED.log(loginUser, loginServer);
		} else {
			// We are now logged on BO Server
			MBI_BOWEB.STS_LOGIN_SUCCESS.log(loginUser, loginServer, boEnterpriseVersion.toString());
			BLIB.DBG_DEBUG.log("Session ID: " + sessionCUID);

			// infoStoreUtil must exist before checkServers, lookupReportByID and the Rebean
			// importer, which all query through it.
			infoStoreUtil = new BoInfoStoreUtil(iStore, MIRLogger.getLogger());
			checkServers();

			if (canUseRestfulImport(bridgeVersion)) {
				restfulImport = new WebIntelligenceRestfulImport(this, connectionList, fileStorage);
			} else {
				rebeanImport = new WebIntelligenceRebeanImport(this, infoStoreUtil);
			}

			try {
				// Lookup ID for document to report
				IInfoObject objReport = lookupReportByID(documentID);

				if (objReport != null) {
					// Data providers are gathered even for the RESTful path, which receives them
					// with the document id.
					webiDocDataProviders = getWebiDocDataProviders(objReport);
					if (webiDocDataProviders != null) {
						for (WebiDocDataProvider dataProvider : webiDocDataProviders) {
							MBI_BOWEB.DATAPROVIDER_DATASOURCE.log(dataProvider.getName(), dataProvider.getId(), dataProvider.getDataSourceName(),
									dataProvider.getDataSourceId());
						}
					}
				}

				// We have a Document, try and Report it!
				if (restfulImport != null) {
					// The RESTful login needs the serialized session captured by login above, so
					// it can only run after that.
					if (restfulLogin(loginServer, loginUser, loginPassword, loginAuthentication)) {
						model = restfulImport.importDocument(documentID, webiDocDataProviders);
						if (model != null) {
							processTraceability();
						}
					} else {
						// Login failed
						MBI_BOWEB.ERR_LOGIN_FAILED.log(loginUser, loginServer);
					}
				}
				// Rebean import runs only when no model was produced yet, a Rebean importer exists
				// and the document was found.
				if (model == null && rebeanImport != null && objReport != null) {
					model = rebeanImport.importDocument(enterpriseSession, objReport, locale);
					if (model != null) {
						processTraceability();
					}
				}

			} finally {
				// In finally so the backup index is saved and the sessions are closed even when an
				// import throws.
				fileStorage.writeIndex();
				logout();
			}
		}
		MBI_BOWEB.WI_I_POST_PROCESSING.log();

		if (model != null) {
			// Post processing
			removeUniverseObjects(model);
			MIRTypeLib.factorizeTypes(model);

			MIRReportingLib.postProcessReportFields(model, MIRLogger.getLogger(), "Formulas");

			MIRMetadataOrigin metaOrigin = model.getMetadataOrigin();
			metaOrigin.setFormatName("WID");
			metaOrigin.setSource(documentID);
			metaOrigin.setProfileId(ProfileIds.SAP_BUSINESSOBJECTS__WEBINTELLIGENCE);
		}
		return model;
	}

	/**
	 * Indexes features from the Variables and Merged Dimensions folders and from "Data Provider"
	 * data sets. It then parses the SQL of RESTful SQL data providers, the variables and the
	 * formulas. The parsers receive this object and resolve names through lookupFeature, so
	 * indexing must finish before any parsing starts.
	 */
	private void processTraceability() throws MIRException {

		ObjectCollector oc;
		// report data sets (folders)
		oc = new ObjectCollector(new short[] { 122 });

		model.depthTraversal(oc);

		Set<MIRDataSet> wiDocuments = oc.getObjects();

		MIRReportDataSet formulasFolder = null;
		MIRReportDataSet variablesFolder = null;

		for (MIRDataSet wiDocument : wiDocuments) {
			String folderName = wiDocument.getName();
			// The Formulas folder is only remembered for parsing below; its own features are not
			// added to the lookup maps.
			if (folderName.equals("Formulas")) {
				formulasFolder = (MIRReportDataSet) wiDocument;
				continue;
			} else if (folderName.equals("Variables")) {
				variablesFolder = (MIRReportDataSet) wiDocument;
			} else if (!folderName.equals("Merged Dimensions")) {
				continue;
			}

			for (MIRFeature feature : ((MIRReportDataSet) wiDocument).getFeatures()) {
				// pattern: qualified object name (Universe)
				prepareForLookup(feature);
			}
		}

		// data sets (data providers)
		oc = new ObjectCollector(new short[] { 106 });

		model.depthTraversal(oc);

		Set<MIRDataSet> wiRequests = oc.getObjects();

		for (MIRDataSet wiRequest : wiRequests) {
			String dataProviderType = wiRequest.getNativeType();
			if (dataProviderType.equals("Data Provider")) {
				for (MIRFeature feature : wiRequest.getFeatures()) {
					// pattern: qualified object name (Universe)
					prepareForLookup(feature);
				}
			}
		}

		MBI_BOWEB.WI_I_PARSING_EXPRESSIONS.log(MIRLogger.getLogger());
		ExpressionParser parser = new ExpressionParser(MIRLogger.getLogger(), this);

		if (restfulImport != null) {
			Map<MIRClassifier, MIRStoreConnection> sqlDataProviders = restfulImport.getSqlDataProviders();
			// parsing of data providers
			if (sqlDataProviders != null) {
				// Each SQL data provider maps to a connection whose system type selects the SQL
				// dialect; the query is the operation on the provider's classifier map and is
				// parsed only when non-empty.
				for (MIRClassifier dataProvider : sqlDataProviders.keySet()) {
					MIRStoreConnection fakeConnection = sqlDataProviders.get(dataProvider);

					final String dbType = fakeConnection.getSystemType();

					MIRClassifierMap source = MIRBridgeLib.getDestinationOfClassifierMap(dataProvider, true);

					// parsing SQL query
					if (!source.getOperation().isEmpty()) {
						SQLExpressionParser sqlParser = new SQLExpressionParser(MIRLogger.getLogger(), fakeConnection);
						sqlParser.setDatabaseType(MIRExpressionAnalyzer.getExpressionDatabaseType(dbType));
						sqlParser.parse(source);
					}
				}
			}
		}

		// parsing of variables
		if (variablesFolder != null) {
			for (MIRFeature feature : variablesFolder.getFeatures()) {
				MIRFeatureMap source = MIRBridgeLib.getDestinationOfFeatureMap(feature, true);
				parser.parse(source);
			}
		}

		// parsing of formulas
		if (formulasFolder != null) {
			for (MIRFeature feature : formulasFolder.getFeatures()) {
				MIRFeatureMap source = MIRBridgeLib.getDestinationOfFeatureMap(feature, true);
				parser.parse(source);
			}
		}
	}

	/**
	 * Collects model elements of Universe connections, then handles those of the two commented
	 * types. Each feature with no source feature map is deleted, and the classifier itself is
	 * deleted only when none of its features is mapped. Deletion is deferred to a separate loop so
	 * the sets being walked are not changed during iteration.
	 */
	private void removeUniverseObjects(MIRModel model) {
		TreeSet<MIRModelElement> idocUniverseObjects = new TreeSet<MIRModelElement>();

		for (MIRStoreConnection conn : model.getStoreConnections()) {
			String nativeType = conn.getNativeType();
			if (nativeType.equals("Universe")) {
				SortedSet<MIRConnectionPackage> packages = conn.getConnectionPackages();
				for (Iterator<MIRConnectionPackage> connPackIt = packages.iterator(); connPackIt.hasNext();) {
					MIRConnectionPackage package_ = connPackIt.next();
					SortedSet<MIRNamespaceElement> elements = package_.getNamespaceElements();
					for (MIRNamespaceElement namespaceElement : elements) {
						if (namespaceElement instanceof MIRModelElement) {
							idocUniverseObjects.add(((MIRModelElement) namespaceElement));
						}
					}
				}
			}
		}

		TreeSet<MIRModelObject> idocUniverseObjectsToBeDeleted = new TreeSet<MIRModelObject>();

		for (MIRModelElement modelElement : idocUniverseObjects) {
			short elemType = modelElement.getElementType();
			// BO table and BO core class types
			if (elemType == 87 || elemType == 89) {
				boolean treatClass = true;
				for (MIRFeature feature : ((MIRClassifier) modelElement).getFeatures()) {
					// Only the first source feature map is checked; null means the feature is
					// unmapped.
					MIRFeatureMap sfm = (MIRFeatureMap) feature.getSourceOfFeatureMapIterator().next();
					if (sfm != null) {
						// feature was mapped -> do not add the class to the list
						treatClass = false;
					} else {
						// feature was not mapped -> delete feature
						idocUniverseObjectsToBeDeleted.add(feature);
					}
				}

				if (treatClass) {
					idocUniverseObjectsToBeDeleted.add(modelElement);
				}
			}

		}

		for (MIRModelObject modelObject : idocUniverseObjectsToBeDeleted) {
			modelObject.delete();
		}

		idocUniverseObjectsToBeDeleted.clear();
		idocUniverseObjects.clear();
	}

	/**
	 * Filled by prepareForLookup; a later feature with the same key replaces an earlier one, so
	 * lookups return the last one registered.
	 */
	private Map<String, MIRFeature> featuresByName = new TreeMap<String, MIRFeature>();
	private Map<String, MIRFeature> featuresByQualifiedName = new TreeMap<String, MIRFeature>();

	/**
	 * Lookup for a Feature that belongs to the current MIR instance.
	 * 
	 * @param name MIRFeature name to do the lookup, or qualified name (&lt;Classifier name&gt;.&lt;MIRFeature name&gt;) if qualified param is true.
	 * @param qualified false for simple name, true for qualified name.
	 * @return The last MIRFeature registered with the same name or qualified name depending on the value of qualified param (documents,
	 *         variables, formulas).
	 */
	public MIRFeature lookupFeature(String name, boolean qualified) {
		if (qualified) {
			return featuresByQualifiedName.get(name);
		} else {
			return featuresByName.get(name);
		}
	}

	/**
	 * Registers the feature under its simple name, and under a qualified name chosen by element
	 * type. Type 120 uses the bare name; type 105 uses classifier and feature, e.g. "Sales" and
	 * "Revenue" give "Sales.Revenue". Other types keep the initial value of qualifiedFeatureName,
	 * so they all share one entry.
	 */
	private void prepareForLookup(MIRFeature feature) {
		// add by simple name
		String featureName = feature.getName();

		String classifierName = feature.getClassifier().getName();
		String qualifiedFeatureName = "";

		featuresByName.put(featureName, feature);

		// add by qualified name
		if (feature.getElementType() == 120) {
			qualifiedFeatureName = featureName;
		} else if (feature.getElementType() == 105) {
			qualifiedFeatureName = classifierName + "." + featureName;
		}

		featuresByQualifiedName.put(qualifiedFeatureName, feature);
	}

	/**
	 * True when the version id sorts lexically at or after either of the two enum ids.
	 */
	private boolean canUseRestfulImport(String version) {
		if (version.compareTo(MBI_BOWEB.BP_VERSION_ENUM_14_0_6.getId()) >= 0 || version.compareTo(MBI_BOWEB.BP_VERSION_ENUM_14_1.getId()) >= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads the options; the boolean marks each as required or optional. It also loads the
	 * optional connections list file and sets up backup storage under a per-document folder.
	 */
	private void decodeOptions(BridgeOptions options) throws MIRException {
		// the import / test parameters
		loginServer = options.getValue(MBI_BOWEB.BP_REPOSITORY_NAME, true);
		loginUser = options.getValue(MBI_BOWEB.BP_REPOSITORY_USER_NAME, true);
		loginPassword = options.getValue(MBI_BOWEB.BP_REPOSITORY_USER_PASSWORD, false);
		loginAuthentication = options.getValue(MBI_BOWEB.BP_REPOSITORY_AUTHENTICATION_MODE, true);
		locale = options.getValue(MBI_BOWEB.BP_WEBINTELLIGENCE_LOCALE, false);
		documentID = options.getValue(MBI_BOWEB.BP_WEBINTELLIGENCE_DOCUMENT_ID, true);

		// additional parameters (specific for this connector) used to complete importer connections info
		String importConnectionParamsFile = options.getValue(BLIB.BP_CONNECTIONS_LIST, false);
		String miscellaneous = options.getValue(MBI_BOCOM.BP_MISCELLANEOUS, false);

		File importConnectionFile = new File(importConnectionParamsFile);

		// The connections list is loaded only when the file exists; otherwise connectionList stays
		// empty.
		if (importConnectionFile.exists()) {
			connectionList.loadFromFile(importConnectionFile);
		}

		MiscParams miscParams = MiscParams.parse(miscellaneous);
		String backupDir = miscParams.getValue("-backup");
		File backupRoot = null;
		if (backupDir != null && !backupDir.isEmpty()) {
			// e.g. "-backup /tmp/bk" with document 1234 gives the folder /tmp/bk/1234, created if
			// missing.
			backupRoot = new File(backupDir, documentID);
			if (!backupRoot.exists()) {
				backupRoot.mkdirs();
			}
		}

		MIRLogger logger = MIRLogger.getLogger();

		if (backupRoot != null) {
			fileStorage = new BackupStorage(backupRoot, false, logger);
		} else {
			// Without a backup folder, storage is still created with a null root so writeIndex can
			// be called unconditionally.
			fileStorage = new BackupStorage(null, false, logger);
		}
	}

	/**
	 * Imports the Web Intelligence document.
	 */
	public MIRStoreModel run(BridgeOptions options) throws MIRException {
		decodeOptions(options);

		// Must be set before importModel, because login and canUseRestfulImport both read it.
		bridgeVersion = options.getValue(MBI_BOWEB.BP_VERSION, true);

		try {
			model = importModel(loginServer, loginUser, loginPassword, loginAuthentication, documentID, locale);
		} catch (Throwable t) {
			MBI_BOWEB.EXCEPTION.log(t, t.getMessage());
		}

		// model not set?
		// => an exception was thrown.
		if (model == null) {
			throw new MIRException(MBCM.ERR_IMPORT_ERROR.getMessage());
		}

		return model;
	}

	/**
	 * Tests the connection to the BO server.
	 */
	@Override
	public boolean test(BridgeOptions options) throws MIRException {
		// Performs the same logon, server check and importer choice as importModel, but imports
		// nothing. Returns true when the Rebean report engine starts or the RESTful login
		// succeeds.
		decodeOptions(options);

		bridgeVersion = options.getValue(MBI_BOWEB.BP_VERSION, true);

		int infoType = 0;
		boolean result = false;

		boolean loginSuccess = login(loginServer, loginUser, loginPassword, loginAuthentication);

		if (!loginSuccess) {
			// Login failed
			MBI_BOWEB.ERR_LOGIN_FAILED.log(loginUser, loginServer);
		} else {
			// We are now logged on BO Server
			MBI_BOWEB.STS_LOGIN_SUCCESS.log(loginUser, loginServer, boEnterpriseVersion.toString());
			BLIB.DBG_DEBUG.log("Session ID: " + sessionCUID);

			infoStoreUtil = new BoInfoStoreUtil(iStore, MIRLogger.getLogger());
			checkServers();

			if (canUseRestfulImport(bridgeVersion)) {
				restfulImport = new WebIntelligenceRestfulImport(this, connectionList, fileStorage);
			} else {
				rebeanImport = new WebIntelligenceRebeanImport(this, infoStoreUtil);
			}

			try {
				if (restfulImport == null) {
					result = rebeanImport.initReportEngine(enterpriseSession, true);
				} else {
					loginSuccess = restfulLogin(loginServer, loginUser, loginPassword, loginAuthentication);

					if (loginSuccess == false) {
						// Login failed
						MBI_BOWEB.ERR_LOGIN_FAILED.log(loginUser, loginServer);
					} else {
						result = true;
					}
				}
			} finally {
				fileStorage.writeIndex();
				logout();
			}
		}

		// A no-op after the finally block's logout, but it closes a session left open when login
		// failed after logging on, such as on an expired password.
		logout();

		return result;
	}

}
