/*
 * Client for a Tableau server's REST API that signs in, lists sites, data sources, workbooks,
 * views, flows, projects and users, and downloads content files. authenticate probes API versions
 * from pinpointVersions, newest first, and stores the answering version and the session token;
 * every later URL and request header depends on those two fields, so it must run first. The
 * site-scoped queries also read currentUser's site id. Each query pages through an endpoint,
 * passes every page through write for its cache file, then builds objects by reading that cache
 * back, so a non-empty cache file skips the network entirely.
 */
package MITI.bridges.Tableau.Import.server.rest;

import MITI.MIRException;
import MITI.bridges.Tableau.Import.file.MIRTableauImport;
import MITI.bridges.Tableau.Import.server.CacheFiles;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase;
import MITI.bridges.Tableau.Import.server.http.TableauServerConnectionBase;
import MITI.bridges.Tableau.Import.server.http.TableauSite;
import MITI.bridges.Tableau.Import.server.http.TableauUser;
import MITI.bridges.Tableau.Import.server.http.TableauView;
import MITI.bridges.Tableau.Objects.TableauDataStoreTypes;
import MITI.bridges.Tableau.Objects.TableauUtil;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTableau.MBI_TABLEAU;
import MITI.util.XmlUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Represents a tableau server connection. Allows to query tableau sites and
 * download objects.
 */
public class TableauServerConnectionRest extends TableauServerConnectionBase {

	/**
	 * Used both as the page size sent in each list URL and as the step of the paging loops. With
	 * 2500 objects: after page 1, 1000 < 2500 continues; after page 2, 2000 < 2500 continues;
	 * after page 3, 3000 is not below 2500 and the loop stops.
	 */
	private static final int pageSize = 1000;
	/**
	 * Every REST URL is built as server + this prefix + the negotiated version + one of the
	 * postfixes below.
	 */
	private static final String urlPrefix = "/api/";
	private static final String urlAuthentication = "/auth/signin";
	/**
	 * The page number is appended to the end of each list postfix, and String.format fills any %s
	 * with the site id.
	 */
	private static final String urlSites = "/sites?pageSize=" + String.valueOf(pageSize) + "&pageNumber=";
	private static final String urlDatasources = "/sites/%s/datasources?datasource.fields=_all_&pageSize=" + String.valueOf(pageSize) + "&pageNumber=";
	private static final String urlUsers = "/sites/%s/users?pageSize=" + String.valueOf(pageSize) + "&pageNumber=";
	private static final String urlProjects = "/sites/%s/projects?pageSize=" + String.valueOf(pageSize) + "&pageNumber=";
	private static final String urlWorkbooks = "/sites/%s/workbooks?pageSize=" + String.valueOf(pageSize) + "&pageNumber=";
	private static final String urlViews = "/sites/%s/views?includeUsageStatistics=true&pageSize=" + String.valueOf(pageSize) + "&pageNumber=";
	/**
	 * Formatted with the site id, workbook id and view id, in that order.
	 */
	private static final String urlWorkbookViewImage = "/sites/%s/workbooks/%s/views/%s/previewImage";
	private static final String urlFlows = "/sites/%s/flows?pageSize=" + String.valueOf(pageSize) + "&pageNumber=";
	/**
	 * Appended straight to the server address, without the /api/ prefix or version.
	 */
	private static final String urlGraphQl = "/relationship-service-war/graphql";

	/**
	 * The three content postfixes may get "?includeExtract=false" appended before String.format
	 * fills in the site id and object id.
	 */
	private static final String urlDownloadWorkbook = "/sites/%s/workbooks/%s/content";
	private static final String urlDownloadDatasource = "/sites/%s/datasources/%s/content";
	private static final String urlDownloadFlow = "/sites/%s/flows/%s/content";

	/**
	 * Sign-in body whose three placeholders take the XML-escaped user name, password and content
	 * url.
	 */
	private static final String SigninRequest = "<tsRequest>"
			+ "  <credentials name=\"%s\" password=\"%s\" >"
			+ "    <site contentUrl=\"%s\" />"
			+ "  </credentials>"
			+ "</tsRequest>";
	/**
	 * Same layout as SigninRequest, but the user name and password arguments fill the personal
	 * access token name and secret instead.
	 */
	private static final String SigninTokenRequest = "<tsRequest>"
			+ "  <credentials personalAccessTokenName=\"%s\" personalAccessTokenSecret=\"%s\" >"
			+ "    <site contentUrl=\"%s\" />"
			+ "  </credentials>"
			+ "</tsRequest>";
	/**
	 * GraphQL body asking for each flow's id, name and vizportalUrlId; queryFlowGraphIds matches
	 * flows on vizportalUrlId.
	 */
	private static final String flowsRequest = "{\"query\":\"query GetFlows {flows " +
	  		"{id name vizportalUrlId}" +
	  		"}\"}";
	/**
	 * API version that ended the sign-in probe. getUrl and the includeExtract checks read it.
	 */
	private String version;
	/**
	 * Session token from the sign-in response, sent as the X-Tableau-Auth header on every later
	 * request.
	 */
	private String token;
	/**
	 * Vizportal helper that gets the same credentials and current user. queryWorkbooks uses it to
	 * fill in workbook short ids.
	 */
	TableauServerConnectionRestVizportal vizportal;
	private boolean importPreviews;


	/**
	 * Maps each API version to a rank. The LinkedHashMap keeps insertion order, so authenticate
	 * tries 3.15 first and 2.2 last. The download methods compare the rank of the chosen version
	 * with the rank of "3.0" (3). For example, 2.8 has rank 2, so no includeExtract parameter is
	 * added.
	 */
	private static final Map<String, Integer> pinpointVersions = new LinkedHashMap<String, Integer>();
	static {
		pinpointVersions.put("3.15", 5);
		pinpointVersions.put("3.4", 4);
		pinpointVersions.put("3.0", 3);
		pinpointVersions.put("2.8", 2);
		pinpointVersions.put("2.2", 1);
	}
	/**
	 * Users map filled on the first loadUsers call and returned unchanged by later calls.
	 */
	private Map<String, String> usersBuffer;

	/**
	 * Creates new instance of tableau server connection.
	 * @param sServerUrl uri of the tableau server
	 * @throws MIRException when error occurs during communication to tableau server
	 */
	public TableauServerConnectionRest(String sServerUrl, boolean importPreviews, BackupStorage bs) throws MIRException {
		super(sServerUrl, bs);
		this.importPreviews = importPreviews;
		// A failure to build the Vizportal helper is only logged, so the REST connection can still
		// be constructed.
		try
		{
			vizportal = new TableauServerConnectionRestVizportal(sServerUrl, bs);
		} 
		catch (Exception ex) {
			MBI_TABLEAU.DBG_GENERAL.log(ex, "Vizportal is not accessible.");
		}
	}

	/**
	 * Login into the tableau server.
	 * @param sUserName user name
	 * @param sPassword password
	 * @param sContentUrl content url
	 * @return authenticated tableau user
	 * @throws MIRException when authentication error occurs.
	 */
	@Override
	public TableauUser authenticate(String sUserName, String sPassword, String sContentUrl) throws MIRException {
		// Vizportal receives the same credentials before the REST sign-in starts.
		vizportal.init(sUserName, sPassword, sContentUrl);
		try {
			HttpURLConnection connection = null;
			String signinRequest = SigninRequest;
			Iterator<String> it = pinpointVersions.keySet().iterator();
			// Each pass advances to the next version, so a token retry after a 401 goes to the
			// next version. For example, a 401 from 3.15 with the password body is followed by the
			// token body against 3.4. If every version answers 404 or higher, the loop ends on 2.2
			// with that last connection.
			while (it.hasNext()){
				version = it.next();
				connection = getConnection(new URL(getServer() + urlPrefix + version + urlAuthentication));
				connection.setRequestMethod("POST");
				connection.setUseCaches(false);
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "text/xml");

				try (BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(connection.getOutputStream(), "UTF-8"))) {
					writer.write(String.format(signinRequest, XmlUtil.escapeXml(sUserName), XmlUtil.escapeXml(sPassword), XmlUtil.escapeXml(sContentUrl)));
					writer.flush();
				}

				// If authentication failed retry with token
				if(connection.getResponseCode() == 401 && signinRequest == SigninRequest)
					signinRequest = SigninTokenRequest;
				else if(connection.getResponseCode() < 404)
					break;
			}
			MBI_TABLEAU.STS_VERSION.log(version);
			connection.connect();
			// A non-200 response makes parseXmlResponse throw through getResponseStream. On
			// success, the handler yields both the token and the returned user.
			LoginResponseHandler h = new LoginResponseHandler(sUserName);
			parseXmlResponse(connection, h);
			token = h.getToken();
			return h.getResults();
		} catch (IOException ex) {
			throw new MIRException(ex.getMessage(), ex);
		}
	}

	@Override
	public void setCurrentUser(TableauUser currentUser) {
		this.currentUser = currentUser;
		vizportal.setCurrentUser(currentUser);
	}

	private String getUrl(String postfix) {
		// version comes from authenticate. With 3.15 and the sites postfix, the result ends in
		// /api/3.15/sites?pageSize=1000&pageNumber=.
		return getServer() + urlPrefix + version + postfix;
	}

	/**
	 * Query all the sites.
	 * @return a lst of tableau sites
	 * @throws MIRException when error occurs during communication to tableau server
	 */
	@Override
	public List<TableauSite> querySites() throws MIRException {
		// The server is queried only when the cache file is missing or empty. Otherwise the cached
		// pages are reused as they are.
		File file = getFile(CacheFiles.Sites.getName(), CacheFiles.Sites.getExtension());

		List<TableauSite> result = new LinkedList<TableauSite>();  

		if(!file.exists() || file.length() == 0)
		{
			HttpURLConnection conn = null;
			try {

				int pageNumber = 0;
				int numberOfObjects = 0;

				do {
					// The sites postfix has no placeholder, so String.format here only returns the
					// concatenated text.
					URL url = new URL(String.format(getUrl(urlSites)+String.valueOf(++pageNumber)));
					MBI_TABLEAU.DBG_REQUESTING_URL.log("query Sites", url.toExternalForm());
					conn = getConnection(url);
					conn.setRequestProperty("X-Tableau-Auth", this.token);
					conn.setRequestMethod("GET");
					conn.connect();

					// Each page goes through write for the Sites cache, and the total object count
					// is taken from its result to drive the loop condition.
					numberOfObjects = TotalResponseHandler.parse(write(CacheFiles.Sites, conn.getInputStream()));

					MBI_TABLEAU.DBG_PROCESSING.log(new Object[] {pageNumber, numberOfObjects / pageSize + 1});
				} while ( pageNumber * pageSize < numberOfObjects );
			} catch (IOException ex) {
				try {
					// A 403 is turned into a warning and a null return instead of a list, so
					// callers must accept null. Any other failure, or a failure while reading the
					// response code, becomes a MIRException.
					if(conn==null || conn.getResponseCode() != 403)
						throw new MIRException(ex.getMessage(), ex);
					else
					{
						MBI_TABLEAU.WRN_CANNOT_QUERY_SITES.log();
						return null;
					}
				} catch (IOException e) {
					throw new MIRException(ex.getMessage(), e);
				}
			}
		}
		// The sites are always built from the cache file, whether it was just written or already
		// present.
		result.addAll(readCollectionFromCache(CacheFiles.Sites, () -> new SiteResponseHandler()));

		return result;
	}

	/**
	 * Query all the data sources for a site.
	 * @return a list of data sources associated with the site.
	 * @throws MIRException when error occurs during communication to tableau server
	 */
	@Override
	public Collection<TableauBrowseObjectBase.TableauBrowseDatasource> queryDatasources() throws MIRException {
		File file = getFile(CacheFiles.Datasources.getName(), CacheFiles.Datasources.getExtension());

		Collection<TableauBrowseObjectBase.TableauBrowseDatasource> result = new LinkedList<TableauBrowseObjectBase.TableauBrowseDatasource>();
		Map<String, String> links = new LinkedHashMap<String, String>();

		if(!file.exists() || file.length() == 0)
		{
			try {
				int pageNumber = 0;
				int numberOfObjects = 0;
				do {
					URL url = new URL(String.format(getUrl(urlDatasources)+String.valueOf(++pageNumber),
							currentUser.getSiteId()));
					MBI_TABLEAU.DBG_REQUESTING_URL.log("query Data Sources", url.toExternalForm());
					HttpURLConnection conn = getConnection(url);
					conn.setRequestProperty("X-Tableau-Auth", this.token);
					conn.setRequestMethod("GET");
					conn.connect();

					numberOfObjects = TotalResponseHandler.parse(write(CacheFiles.Datasources, conn.getInputStream()));

					MBI_TABLEAU.DBG_PROCESSING.log(new Object[] {pageNumber, numberOfObjects / pageSize + 1});
				} while ( pageNumber * pageSize < numberOfObjects );
			} catch (IOException ex) {
				throw new MIRException(ex.getMessage(), ex);
			}
		}
		// The users map is loaded, or reused from usersBuffer, and handed to the data source
		// handler.
		links.putAll(loadUsers());
		result.addAll(readCollectionFromCache(CacheFiles.Datasources, () -> new DataSourceResponseHandler(links)));
		
		return result;
	}

	/**
	 * Query data sources for a site and the specified data source type.
	 * @param tableauDataStoreType
	 * @return a list of data sources associated with the site and of the specified type.
	 * @throws MIRException when a list of data sources cannot be retrieved.
	 */
	@Override
	public Collection<TableauBrowseObjectBase.TableauBrowseDatasource> queryDatasources(TableauDataStoreTypes tableauDataStoreType) throws MIRException {
		Collection<TableauBrowseObjectBase.TableauBrowseDatasource> datasources = queryDatasources();
		// A null type returns every data source. Otherwise the list is filtered in place, keeping
		// entries whose type equals the type's Tableau id.
		if(tableauDataStoreType != null) {
			Iterator<TableauBrowseObjectBase.TableauBrowseDatasource> it = datasources.iterator();
			while(it.hasNext()) {
				TableauBrowseObjectBase.TableauBrowseDatasource ds = it.next();
				if(!tableauDataStoreType.getTableauId().equals(ds.getType()))
				it.remove();
			}
		}
		return datasources;
	}

	/**
	 * Query all workbooks for a site.
	 * @return a list of workbooks associated with the site.
	 * @throws MIRException when a list of workbooks cannot be retrieved.
	 */
	@Override
	public Collection<TableauBrowseObjectBase.TableauBrowseWorkbook> queryWorkbooks() throws MIRException {
		File file = getFile(CacheFiles.Workbooks.getName(), CacheFiles.Workbooks.getExtension());

		Collection<TableauBrowseObjectBase.TableauBrowseWorkbook> result = new ArrayList<TableauBrowseObjectBase.TableauBrowseWorkbook>();

		if(!file.exists() || file.length() == 0)
		{
			try {
				int pageNumber = 0;
				int numberOfObjects = 0;

				do {
					URL url = new URL(String.format(getUrl(urlWorkbooks)+String.valueOf(++pageNumber),
							currentUser.getSiteId()));
					MBI_TABLEAU.DBG_REQUESTING_URL.log("query Workbooks", url.toExternalForm());
					HttpURLConnection conn = getConnection(url);
					conn.setRequestProperty("X-Tableau-Auth", this.token);
					conn.setRequestMethod("GET");
					conn.connect();

					numberOfObjects = TotalResponseHandler.parse(write(CacheFiles.Workbooks, conn.getInputStream()));
					
					MBI_TABLEAU.DBG_PROCESSING.log(new Object[] {pageNumber, numberOfObjects / pageSize + 1});
				} while ( pageNumber * pageSize < numberOfObjects );
			} catch (IOException ex) {
				throw new MIRException(ex.getMessage(), ex);
			}
		}
		// The same users map used for data sources is given to the workbook handler.
		Map<String, String> users = loadUsers();
		result.addAll(readCollectionFromCache(CacheFiles.Workbooks, () -> new WorkbooksResponseHandler(users)));

		// Short ids are taken from Vizportal only when the REST API returned none
		if(!result.stream().anyMatch(x -> x.getShortId() != null && !x.getShortId().isEmpty()))
		{
			try
			{
				// Vizportal failures are only logged, so workbooks keep their empty short ids
				// instead of failing the query. Authentication failures and query failures are
				// logged with separate messages.
				vizportal.authenticate();
				try
				{
					vizportal.queryWorkbooks();
					// Each workbook's short id is looked up in Vizportal by its repository url.
					for (TableauBrowseObjectBase.TableauBrowseWorkbook w : result)
						w.setShortId(vizportal.getWorkbookId(w.getRepositoryUrl()));
				}
				catch (Exception ex) {
					MBI_TABLEAU.DBG_GENERAL.log(ex, "Vizportal: cannot query workbooks.");
				}
			}
			catch (Exception ex)
			{
				MBI_TABLEAU.DBG_GENERAL.log(ex, "Vizportal: cannot authenticate.");
			}
		}

		return result;
	}

	/**
	 * Query all views defined for workbook's sheet for a site.
	 * @return a list of views associated with usage statistics.
	 * @throws MIRException when a list of views cannot be retrieved.
	 */
	@Override
	public Collection<TableauView> queryViews() throws MIRException {
		// Unlike the other queries, network and server errors here are only logged at debug level.
		// The method then reads whatever the cache holds, which can give a partial or empty list
		// instead of an exception.
		File file = getFile(CacheFiles.Views.getName(), CacheFiles.Views.getExtension());
		Collection<TableauView> result = new ArrayList<TableauView>();

		if (!file.exists() || file.length() == 0)
		{
			try {
				MBI_TABLEAU.DBG_SERVER_QUERY_VIEWS.log();
				int pageNumber = 0;
				int numberOfObjects = 0;
				InputStream utilizationStatisticsStream = null;
				
				do {
					// Usage statistics are requested with every page, so the views come with their
					// usage data.
					String urlViewsStr = String.format(getUrl(urlViews) + String.valueOf(++pageNumber),
							currentUser.getSiteId());
					
					URL url = new URL(urlViewsStr);
					MBI_TABLEAU.DBG_REQUESTING_URL.log("query Views", url.toExternalForm());
					HttpURLConnection conn = getConnection(url);
					conn.setRequestProperty("X-Tableau-Auth", this.token);
					conn.setRequestMethod("GET");
					conn.connect();

					numberOfObjects = TotalResponseHandler.parse(write(CacheFiles.Views, conn.getInputStream()));
					MBI_TABLEAU.DBG_PROCESSING.log(new Object[] {pageNumber, numberOfObjects / pageSize + 1});
				} while (pageNumber * pageSize < numberOfObjects);
				
			} catch (IOException | MIRException ex) {
				BLIB.DBG_DEBUG.log(ex, ex.getMessage());
			}
		}

		result.addAll(readCollectionFromCache(CacheFiles.Views, () -> new WorkbookViewsResponseHandler()));
		return result;
	}

	/**
	 * Query all the flows for a site.
	 * @return a list of flows associated with the site.
	 * @throws MIRException when a list of flows cannot be retrieved.
	 */
	@Override
	public Collection<TableauBrowseObjectBase.TableauBrowseFlow> queryFlows() throws MIRException {
		File file = getFile(CacheFiles.Flows.getName(), CacheFiles.Flows.getExtension());
		Collection<TableauBrowseObjectBase.TableauBrowseFlow> result = new LinkedList<TableauBrowseObjectBase.TableauBrowseFlow>();

		if(!file.exists() || file.length() == 0)
		{
			try {
				int pageNumber = 0;
				int numberOfObjects = 0;

				do {
					URL url = new URL(String.format(getUrl(urlFlows)+String.valueOf(++pageNumber),
							currentUser.getSiteId()));
					MBI_TABLEAU.DBG_REQUESTING_URL.log("query Flows", url.toExternalForm());
					HttpURLConnection conn = getConnection(url);
					conn.setRequestProperty("X-Tableau-Auth", this.token);
					conn.setRequestMethod("GET");
					conn.connect();

					numberOfObjects = TotalResponseHandler.parse(write(CacheFiles.Flows, conn.getInputStream()));

					MBI_TABLEAU.DBG_PROCESSING.log(new Object[] {pageNumber, numberOfObjects / pageSize + 1});
				} while ( pageNumber * pageSize < numberOfObjects );
			} catch (IOException ex) {
				throw new MIRException(ex.getMessage(), ex);
			}
		}

		result.addAll(readCollectionFromCache(CacheFiles.Flows, () -> new FlowsResponseHandler()));
		// Graph ids are attached to the flows after the REST list is built, because matching needs
		// their repository urls.
		queryFlowGraphIds(result);
		return result;
	}

	private void queryFlowGraphIds(Collection<TableauBrowseObjectBase.TableauBrowseFlow> flows) throws MIRException {
		// Runs a single GraphQL request with no paging, and its response is cached like the REST
		// pages.
		File file = getFile(CacheFiles.FlowsGraphIds.getName(), CacheFiles.FlowsGraphIds.getExtension());

		if(!file.exists() || file.length() == 0)
		{
			try {
				URL url = new URL(getServer() + urlGraphQl);
				MBI_TABLEAU.DBG_REQUESTING_URL.log("query Flows", url.toExternalForm());
				HttpURLConnection conn = getConnection(url);
				conn.setRequestProperty("X-Tableau-Auth", this.token);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);

				conn.getOutputStream().write(flowsRequest.getBytes(StandardCharsets.UTF_8));
				conn.connect();

				write(CacheFiles.FlowsGraphIds, conn.getInputStream());
			} catch (IOException ex) {
				// A failed GraphQL call is logged as GraphQL being disabled. The method still goes
				// on to read the cache file.
				MBI_TABLEAU.ERR_GRAPHQL_DISABLED.log(ex, ex.getClass().getSimpleName(), ex.getMessage());
			}
		}

		readFromCache(CacheFiles.FlowsGraphIds, inputStream -> {
			// Flows are matched by the last segment of their repository url, which is the vizportalUrlId
			Map<String, TableauBrowseObjectBase.TableauBrowseFlow> vizportalIdToFlows = flows.stream().collect(Collectors.toMap(f -> f.getRepositoryUrl().substring(f.getRepositoryUrl().lastIndexOf('/') + 1), Function.identity()));
			JSONParser parser = new JSONParser();
			try
			{
				// Expects a JSON object whose "data" member holds a "flows" array.
				JSONObject data = (JSONObject) ((JSONObject) parser.parse(new InputStreamReader(inputStream))).get("data");
			    for (Object o : (JSONArray) data.get("flows"))
			    {
			    	JSONObject jsonObject = (JSONObject) o;
			    	String graphId = (String) jsonObject.get("id");
			    	String name = (String) jsonObject.get("name");
			    	String vizportalUrlId = (String) jsonObject.get("vizportalUrlId");
			    	// GraphQL flows with no matching REST flow are only reported as a warning and
			    	// get no graph id.
			    	TableauBrowseObjectBase.TableauBrowseFlow flow = vizportalIdToFlows.get(vizportalUrlId);
			    	if(flow != null)
			    		flow.setGraphId(graphId);
			    	else
			    	    MBI_TABLEAU.WRN_CANNOT_IDENTIFY_FLOW.log(name);
			    }
			} catch (ParseException | IOException ex) {
				// Parse or read errors in the cached JSON are rethrown as MIRException.
				throw new MIRException(ex.getMessage(), ex);
			}
		});
	}

	@Override
	public boolean downloadDatasource(TableauBrowseObjectBase.TableauBrowseDatasource ds, File folder, int retries, MIRTableauImport.TableauInputType fileType)
			throws Exception {
		
		// Extracts are left out only when the chosen version ranks at or above 3.0 and the
		// requested type is not Dataextract. For example, version 3.4 (rank 4) with a non-extract
		// type adds "?includeExtract=false", while version 2.2 (rank 1) adds nothing.
		String urlExt = pinpointVersions.get("3.0") <= pinpointVersions.get(version)  &&
				fileType != MIRTableauImport.TableauInputType.Dataextract ? "?includeExtract=false" : "";
				
		// urlExt is appended before formatting, so the site id and data source id still fill the
		// two placeholders.
		String sUrl = String.format(getUrl(urlDownloadDatasource + urlExt), currentUser.getSiteId(), ds.getId());
		URL url = new URL(sUrl);
		HttpURLConnection connection = null;
		File packageFile = null;
		try {
			connection = getConnection(url);
			connection.setRequestProperty("X-Tableau-Auth", this.token);
			connection.setRequestMethod("GET");
			connection.connect();
			// The name comes from the response, with the repository url plus ".tds" as the
			// fallback. createFileWithUniqueName keeps an existing file from being overwritten.
			String fileName = getDownloadingFileName(connection, ds.getRepositoryUrl() + ".tds");
			packageFile = TableauUtil.createFileWithUniqueName(folder, fileName);
			printDownloadDetailsMessage(packageFile.getName(), connection);

			IOException ex = null;
			int handler = 0;
			// handler counts attempts. From the second attempt on, the retry is logged and the
			// method waits one second. The loop repeats only while the response code is 500 or 400
			// and fewer than retries attempts have been made. For example, retries = 3 with a
			// constant 500 gives three attempts; retries of 0 or 1 gives one.
			do {
				if(++handler > 1)
				{
					MBI_TABLEAU.STS_SERVER_REDOWNLOAD_DATASOURCE.log(ds.getName(), ds.getId(), String.valueOf(handler));
					Thread.sleep(1000);
				}
				try
				{
					TableauUtil.persistResponse(connection.getInputStream(), packageFile);
					// Unpacking may return a different file than the one downloaded, so
					// packageFile is reassigned to the result.
					packageFile = TableauUtil.unpackFile(folder, packageFile, fileType);
					// Clearing the error on success keeps an earlier failed attempt from being
					// thrown after a later attempt succeeds.
					ex = null;
				}
				catch (IOException e)
				{
					ex = e;
				}
				finally
				{
					if(connection != null) {
						connection.getResponseCode();
					}
				}
			} while ((connection.getResponseCode() == 500 || connection.getResponseCode() == 400) && handler < retries);
			// The error from the last attempt is rethrown once retrying stops.
			if(ex != null)
				throw ex;
			MBI_TABLEAU.DBG_SERVER_DOWNLOADED_PACKAGE_DETAILS.log(fileName);
		} finally {
			if(connection != null) {
				connection.disconnect();
			}
		}
		// Records the path of the unpacked file, not necessarily the downloaded archive.
		ds.setFile(packageFile.getAbsolutePath());
		return true;
	}

	@Override
	public boolean downloadWorkbook(TableauBrowseObjectBase.TableauBrowseWorkbook wb, File folder, int retries) throws Exception {
		// Workbooks have no type exception, so only the version rank decides whether extracts are
		// left out.
		String urlExt = pinpointVersions.get("3.0") <= pinpointVersions.get(version) ? "?includeExtract=false"
				: "";
		String sUrl = String.format(getUrl(urlDownloadWorkbook + urlExt), currentUser.getSiteId(), wb.getId());
		URL url = new URL(sUrl);
		HttpURLConnection connection = null;
		File downloadingFile = null;
		try {
			connection = getConnection(url);
			connection.setRequestProperty("X-Tableau-Auth", this.token);
			connection.setRequestMethod("GET");
			connection.connect();
			String fileName = getDownloadingFileName(connection, wb.getRepositoryUrl() + ".twb");
			downloadingFile = TableauUtil.createFileWithUniqueName(folder, fileName);
			printDownloadDetailsMessage(downloadingFile.getName(), connection);
			IOException ex = null;
			int handler = 0;
			do {
				if(++handler > 1)
				{
					MBI_TABLEAU.STS_SERVER_REDOWNLOAD_WORKBOOK.log(wb.getName(), wb.getRepositoryUrl(), String.valueOf(handler));
					Thread.sleep(1000);
				}
				try
				{
					TableauUtil.persistResponse(connection.getInputStream(), downloadingFile);
					// Unpacked as a workbook, and downloadingFile is reassigned to the file
					// returned by unpacking.
					downloadingFile = TableauUtil.unpackFile(folder, downloadingFile, MIRTableauImport.TableauInputType.Workbook);
					ex = null;
				}
				catch (IOException e)
				{
					ex = e;
				}
				finally
				{
					if(connection != null) {
						connection.getResponseCode();
					}
				}
			} while ((connection.getResponseCode() == 500 || connection.getResponseCode() == 400) && handler < retries);
			if(ex != null)
				throw ex;
			MBI_TABLEAU.DBG_SERVER_DOWNLOADED_PACKAGE_DETAILS.log(fileName);
		} finally {
			if(connection != null) {
				connection.disconnect();
			}
		}
		wb.setFile(downloadingFile.getAbsolutePath());

		// Preview images are fetched only when the connection was built with importPreviews, and
		// only after the workbook file has been recorded.
		if(importPreviews) {
			MBI_TABLEAU.DBG_SERVER_DOWNLOAD_PREVIEWS.log(wb.getName());
			downloadViewPreviewImages(wb, folder, getDownloadingFileName(connection, wb.getRepositoryUrl()));
		}
		return true;
	}

	@Override
	public boolean downloadFlow(TableauBrowseObjectBase.TableauBrowseFlow flow, File folder, int retries) throws Exception {
		// Flows follow the same version-only extract rule as workbooks.
		String urlExt = pinpointVersions.get("3.0") <= pinpointVersions.get(version)  ? "?includeExtract=false" : "";
		String sUrl = String.format(getUrl(urlDownloadFlow + urlExt), currentUser.getSiteId(), flow.getId());
		URL url = new URL(sUrl);
		HttpURLConnection connection = null;
		File packageFile = null;
		try {
			connection = getConnection(url);
			connection.setRequestProperty("X-Tableau-Auth", this.token);
			connection.setRequestMethod("GET");
			connection.connect();
			// Fallback name is the repository url plus ".tfl".
			String fileName = getDownloadingFileName(connection, flow.getRepositoryUrl() + ".tfl");
			packageFile = TableauUtil.createFileWithUniqueName(folder, fileName);
			printDownloadDetailsMessage(packageFile.getName(), connection);

			IOException ex = null;
			int handler = 0;
			do {
				if (++handler > 1)
				{
					MBI_TABLEAU.STS_SERVER_REDOWNLOAD_FLOW.log(flow.getName(), flow.getId(), String.valueOf(handler));
					Thread.sleep(1000);
				}
				try
				{
					TableauUtil.persistResponse(connection.getInputStream(), packageFile);
					// Unpacked as a flow, and packageFile is reassigned to the file returned by
					// unpacking.
					packageFile = TableauUtil.unpackFile(folder, packageFile, MIRTableauImport.TableauInputType.Flow);
					ex = null;
				}
				catch (IOException e)
				{
					ex = e;
				}
				finally
				{
					if (connection != null) {
						connection.getResponseCode();
					}
				}
			} while ((connection.getResponseCode() == 500 || connection.getResponseCode() == 400) && handler < retries);
			if (ex != null)
				throw ex;
			MBI_TABLEAU.DBG_SERVER_DOWNLOADED_PACKAGE_DETAILS.log(fileName);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		flow.setFile(packageFile.getAbsolutePath());
		return true;
	}

	/**
	 * Downloads one preview per view of the workbook into a uniquely named file based on the view
	 * id. Each view's failure is logged at debug level and skipped, so one bad preview neither
	 * stops the others nor fails the workbook download.
	 */
	private void downloadViewPreviewImages(TableauBrowseObjectBase.TableauBrowseWorkbook wb, File folder, String fileName) {
		Iterator<Map.Entry<String, TableauView>> views = wb.getViews().entrySet().iterator();
		while(views.hasNext()) {
			Map.Entry<String, TableauView> entry = views.next();
			File file = TableauUtil.createFileWithUniqueName(folder, entry.getValue().getId());
			String urlWorkbookViewImageStr = String.format(getUrl(urlWorkbookViewImage), currentUser.getSiteId(),
					wb.getId(), entry.getValue().getId());
			HttpURLConnection conn = null;
			try {
				URL url = new URL(urlWorkbookViewImageStr);
				conn = getConnection(url);
				conn.setRequestProperty("X-Tableau-Auth", this.token);
				conn.setRequestMethod("GET");
				conn.connect();
				TableauUtil.persistResponse(conn.getInputStream(), file);
			} catch (IOException | MIRException ex) {
				BLIB.DBG_DEBUG.log(ex, ex.getMessage());
			} finally {
				if(conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	@Override
	public Collection<TableauBrowseObjectBase.TableauBrowseProject> queryProjects() throws MIRException {
		File file = getFile(CacheFiles.Projects.getName(), CacheFiles.Projects.getExtension());
		Collection<TableauBrowseObjectBase.TableauBrowseProject> result = new ArrayList<TableauBrowseObjectBase.TableauBrowseProject>();

		if(!file.exists() || file.length() == 0)
		{
			try {
				int pageNumber = 0;
				int numberOfObjects = 0;

				do {
					URL url = new URL(String.format(getUrl(urlProjects)+String.valueOf(++pageNumber),
							currentUser.getSiteId()));
					MBI_TABLEAU.DBG_REQUESTING_URL.log("query Projects", url.toExternalForm());
					HttpURLConnection conn = getConnection(url);
					conn.setRequestProperty("X-Tableau-Auth", this.token);
					conn.setRequestMethod("GET");
					conn.connect();

					numberOfObjects = TotalResponseHandler.parse(write(CacheFiles.Projects, conn.getInputStream()));

					MBI_TABLEAU.DBG_PROCESSING.log(new Object[] {pageNumber, numberOfObjects / pageSize + 1});
				} while ( pageNumber * pageSize < numberOfObjects );
			} catch (IOException ex) {
				throw new MIRException(ex.getMessage(), ex);
			}
		}

		// Projects get an empty map, so no users are loaded for them.
		result.addAll(readCollectionFromCache(CacheFiles.Projects, () -> new ProjectsResponseHandler(Collections.emptyMap())));

		return result;
	}

	private Map<String, String> loadUsers() throws MIRException {
		// The map is assigned before any request, so even after a failed load later calls return
		// this same, possibly empty, map without querying again.
		if(usersBuffer != null)
			return usersBuffer;

		File file = getFile(CacheFiles.Users.getName(), CacheFiles.Users.getExtension());
		usersBuffer = new LinkedHashMap<String, String>();

		if(!file.exists() || file.length() == 0)
		{
			try {
				int pageNumber = 0;
				int numberOfObjects = 0;

				do {
					URL url = new URL(String.format(getUrl(urlUsers)+String.valueOf(++pageNumber),
							currentUser.getSiteId()));
					MBI_TABLEAU.DBG_REQUESTING_URL.log("query Users", url.toExternalForm());
					HttpURLConnection conn = getConnection(url);
					conn.setRequestProperty("X-Tableau-Auth", this.token);
					conn.setRequestMethod("GET");
					conn.connect();

					numberOfObjects = TotalResponseHandler.parse(write(CacheFiles.Users, conn.getInputStream()));

					MBI_TABLEAU.DBG_PROCESSING.log(new Object[] {pageNumber, numberOfObjects / pageSize + 1});
				} while ( pageNumber * pageSize < numberOfObjects );
			} catch (IOException ex) {
				// Neither an I/O failure nor a server error stops the caller. Both are logged, and
				// whatever the cache file holds is read.
				MBI_TABLEAU.DBG_GENERAL.log(ex, ex.getMessage());
			} catch (TableauHttpException ex)
			{
				MBI_TABLEAU.WRN_CANNOT_QUERY_USERS.log(ex, ex.getMessage());
			}
		}
		usersBuffer.putAll(readMapFromCache(CacheFiles.Users, () -> new UsersResponseHandler()));

		return usersBuffer;
	}

	private void parseXmlResponse(HttpURLConnection connection, DefaultHandler handler)
			throws MIRException, IOException {
		// try-with-resources closes the response stream once the handler has parsed it. Non-200
		// answers throw before parsing starts.
		try (InputStream responseStream = getResponseStream(connection)) {
			parseXmlResponse(responseStream, handler);
		}
	}

	/**
	 * @param connection
	 * @return the response stream when the server answered with HTTP 200
	 * @throws IOException
	 * @throws MIRException
	 */
	public InputStream getResponseStream(HttpURLConnection connection) throws IOException, MIRException, TableauHttpException {
		// Any answer other than 200 ends in a TableauHttpException, except one: an XML error body
		// from which the handler extracts no error. That case returns null.
		int respCode = connection.getResponseCode();
		if (respCode == 200) {
			return connection.getInputStream();
		} else if (respCode == 404) {
			// 404 is treated as the REST API being unavailable, and the message points to the
			// server option that enables it.
			throw new TableauHttpException(MBI_TABLEAU.ERR_SERVER.getMessage("HTTP 404", "API is not available.", "Please make sure that option 'api.server.enabled' is set to true on the Tableau server."), respCode);
		} else {
			
			String contentType = connection.getHeaderField("Content-Type");
			boolean isXml = contentType != null && contentType.startsWith("application/xml");
			if (isXml) {
				// An XML error body is parsed into code, summary and detail for the exception
				// message.
				ErrorResponseHandler handler = new ErrorResponseHandler();
				try (InputStream responseStream = connection.getErrorStream()) {
					parseXmlResponse(responseStream, handler);
				}
				if(handler.getResults() != null)
				{
					ErrorResponseHandler.RestError error = handler.getResults();
					throw new TableauHttpException(MBI_TABLEAU.ERR_SERVER.getMessage(error.code, error.summary, error.detail), respCode);
				}
			} else {
				String str = null;
				try (Scanner s = new Scanner(connection.getErrorStream(), "UTF-8")) {
					// The "\\A" delimiter (start of input) makes the first token the whole error
					// body, so the entire text ends up in the message.
					s.useDelimiter("\\A");
					str = s.hasNext() ? s.next() : "";
				}
				throw new TableauHttpException(MBI_TABLEAU.ERR_SERVER.getMessage(String.valueOf(respCode), "unrecognised server error", str != null ? str : ""), respCode);

			}
			return null;
		}
	}

	@Override
	public boolean queryWorkbookPermissions(TableauBrowseObjectBase.TableauBrowseWorkbook workbook) throws MIRException {
		// Always returns false, and no permission request is made.
		return false;
	}

	@Override
	public String getAuthenticationToken() {
		// Returns null until authenticate has completed.
		return token;
	}
}
