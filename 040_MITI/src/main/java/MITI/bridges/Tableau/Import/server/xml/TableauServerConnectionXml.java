/*
 * Talks to a Tableau Server through its XML endpoints. init reads the login public key, form
 * token, product version, SSL flag and endpoint paths, and authenticate then posts the
 * RSA-encrypted password together with that token. A shared cookie manager carries cookies from
 * the init response into the login request, and from the login response into later downloads. init
 * must therefore come first, and authenticate calls it itself when the key or token is missing.
 * Listings go through queryTableauServer with one handler per response type, and downloads fetch
 * .tds or .twb files by path and repository URL, retrying on HTTP 500.
 */
package MITI.bridges.Tableau.Import.server.xml;

import MITI.MIRException;
import MITI.bridges.Tableau.Import.file.MIRTableauImport.TableauInputType;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseConnection;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseDatasource;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseFlow;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseProject;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseWorkbook;
import MITI.bridges.Tableau.Import.server.http.TableauServerConnectionBase;
import MITI.bridges.Tableau.Import.server.http.TableauSite;
import MITI.bridges.Tableau.Import.server.http.TableauUser;
import MITI.bridges.Tableau.Import.server.http.TableauView;
import MITI.bridges.Tableau.Objects.TableauDataStoreTypes;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;
import MITI.bridges.Tableau.Objects.TableauUtil;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.messages.MIRTableau.MBI_TABLEAU;
import MITI.util.Tuple;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Connects to Tableau Server using its XML API, downloads workbooks and datasources
 */
public class TableauServerConnectionXml extends TableauServerConnectionBase {
	/**
	 * Serves as the single cookie store for this connection. init and authenticate save response
	 * cookies into it, and the login and download requests send them back.
	 */
	private final CookieManager cManager = new CookieManager();

	/**
	 * Initializes class
	 * 
	 * @param server
	 *            - Server URL, http(s)://<server_url> without trailing '/'
	 * @param storage
	 *            - backup storage
	 * @throws MIRException
	 */
	public TableauServerConnectionXml(String server, BackupStorage storage) throws MIRException {
		super(server, storage);
	}

	/** authentication api url */
	private final static String urlAuthentication = "/auth?format=xml";

	/** login api url */
	private String urlLogin = "/auth/login.xml";

	/** workbooks query parameters, all at once (v8 or unknown version) */
	private final static String urlWorkbooksParams_8x = "?format=xml&query=%2A%20and%20type%3Aworkbook&intent=open&all=true";

	/** workbooks query parameters, paged by start index */
	private final static String urlWorkbooksParams = "?format=xml&query=%2A%20and%20type%3Aworkbook&intent=open&sortColumn=projectName:asc&startIndex=";

	/** workbooks api url */
	private String urlWorkbooks = "/vizportal/api/clientxml/searches";

	/** data sources api url */
	private String urlDataSources = "/published/datasources.xml";

	/** connections to datasource api url */
	private String urlConnections = "/data_connections.xml?dbclass=";

	/** load datasource api url: path, repository url */
	private final static String urlDownloadDatasource = "%s/%s.tds";

	/** load workbook api url */
	private final static String urlDownloadWorkbook = "%s/%s.twb";

	/** encoding used for login forms */
	private static final String codepage = "UTF-8";

	/** used for encryption on login */
	private RSAPublicKeySpec pubKeySpec;

	/** Token used to create unique login form */
	private String token;

	/**
	 * Authenticates user with login/password pair
	 * 
	 * @param username
	 * @param password
	 * @param site
	 * @return
	 */
	@Override
	public TableauUser authenticate(final String username, final String password, final String site) throws MIRException {
		HttpURLConnection connection;
		try {
			// initialize variables if not yet initialized
			if (pubKeySpec == null || token == null) {
				// Loads the public key and token on first use. init also replaces urlLogin with
				// the server-supplied path used just below.
				init();
			}

			// encrypt password
			final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			// Plain "RSA" uses the provider's default mode and padding. The key is rebuilt from
			// the modulus and exponent held in pubKeySpec.
			Cipher cipher = Cipher.getInstance("RSA");
			cipher.init(Cipher.ENCRYPT_MODE, (RSAPublicKey) keyFactory.generatePublic(pubKeySpec));
			byte[] cryptedPassword = cipher.doFinal(password.getBytes());

			// initialize connection
			connection = getConnection(new URL(getServer() + urlLogin));
			// Sends the cookies saved by init, so the login carries the same cookies as the
			// response that supplied the token.
			cManager.setCookies(connection);
			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(true);

			// prepare form data
			Map<String, String> params = new LinkedHashMap<String, String>();
			// The LinkedHashMap's insertion order fixes the field order of the posted form.
			params.put("username", username);
			params.put("authenticity_token", token);
			params.put("crypted", TableauUtil.encodeHexString(cryptedPassword));
			params.put("target_site", site);
			params.put("format", "xml");
			String offset = encodeParameters(params);

			// place params in connection stream
			connection.setRequestProperty("Content-Length", Integer.toString(offset.getBytes().length));
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;");
			DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
			dataOutputStream.writeBytes(offset);
			dataOutputStream.flush();
			dataOutputStream.close();

			// do the call
			connection.connect();

			// Saves the cookies from the login response for the later download requests.
			cManager.storeCookies(connection);

			// parse response
			LoginResponseHandler loginHandler = new LoginResponseHandler();
			parseXmlResponse(connection.getInputStream(), loginHandler);
			
			// When the handler yields no user but reports sites, the error lists those sites
			// quoted and comma separated. For example, sites A and B give 'A', 'B'.
			if (loginHandler.getResults() == null && loginHandler.getSites().size() > 0) {
				StringBuilder siteList = new StringBuilder();
				for (String s : loginHandler.getSites()) {
					if (siteList.length() > 0) {
						siteList.append(", ");
					}
					siteList.append("'" + s + "'");
				}
				throw new MIRException(MBI_TABLEAU.ERR_SITE.getMessage(new Object[] { siteList.toString() }));
			}
			// Can be null when the handler found neither a user nor any sites.
			return loginHandler.getResults();
		} catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeySpecException
				| InvalidKeyException | IllegalBlockSizeException | BadPaddingException ex) {
			// Checked I/O and crypto failures are rethrown as MIRException, wrapping the original
			// exception.
			throw new MIRException(ex.getMessage(), ex);
		}
	}

	/** Needed to query server schema version */
	public void init() throws MalformedURLException, IOException, TableauHttpException, MIRException {
		// Initialize authentication
		URL url = new URL(getServer() + urlAuthentication);
		HttpURLConnection connection = getConnection(url);
		connection.connect();
		final int responseCode = connection.getResponseCode();
		// Any status other than 200 fails here, and the status code is kept on the exception.
		if (responseCode != HttpURLConnection.HTTP_OK) {
			throw new TableauHttpException(
					"Tableau server returned http error '" + String.valueOf(responseCode) + "' for '" + url + "'.",
					responseCode);
		}

		// parse response for login parameters
		cManager.storeCookies(connection);
		// Cookies are saved before the body is parsed, so they are kept even if parsing fails.
		AuthenticateResponseHandler authHandler = new AuthenticateResponseHandler();
		parseXmlResponse(connection.getInputStream(), authHandler);

		pubKeySpec = authHandler.getResults();
		token = authHandler.getToken();
		product_version = authHandler.productVersion;
		if ("true".equalsIgnoreCase(authHandler.ssl) && !this.getServer().startsWith("https")) {
			int p = this.getServer().indexOf("://");
			if (p > 0) {
				this.setServer("https" + this.getServer().substring(p));
			}
		}
		// Runs after the server URL update and replaces the default endpoint paths with the ones
		// the server reported.
		initializeUris(authHandler);
	}

	private void initializeUris(AuthenticateResponseHandler authHandler) {
		// These two paths are copied as reported, with no fallback.
		urlLogin = authHandler.urlLogin;
		urlWorkbooks = authHandler.urlSearches;
		String urlDatasources = authHandler.urlDatasources;
		if (urlDatasources == null || urlDatasources.length()==0) {
			// Without a datasources path, one is derived from the workbooks path, so
			// "/x/workbooks.xml" becomes "/x/published/datasources.xml". Every occurrence of
			// "/workbooks" is replaced.
			urlDatasources = authHandler.urlWorkbooks.replace("/workbooks", "/published/datasources");
		}
		urlDataSources = urlDatasources;
	}

	/** Returns all datasources available on the server */
	@Override
	public Collection<TableauBrowseDatasource> queryDatasources() throws MIRException {
		Collection<TableauBrowseDatasource> datasources = queryTableauServer(urlDataSources + "?format=xml",
				new DataSourceResponseHandler());
		return datasources;
	}

	/** Returns datasources from server of given type */
	@Override
	public Collection<TableauBrowseDatasource> queryDatasources(final TableauDataStoreTypes type) throws MIRException {
		// A null type returns the full list. Otherwise a datasource is kept only if its id equals
		// the key of a connection of that database class. The list is edited in place through its
		// iterator, so it must support removal.
		Collection<TableauBrowseDatasource> datasources = queryDatasources();
		if (type != null) {
			Collection<TableauBrowseConnection> connections = queryTableauServer(urlConnections + type.getTableauId(),
					new DataConnectionResponseHandler());
			Set<String> hidsFilter = new HashSet<>();
			for (TableauBrowseConnection conn : connections) {
				hidsFilter.add(conn.getKey());
			}
			for (Iterator<TableauBrowseDatasource> i = datasources.iterator(); i.hasNext();) {
				if (!hidsFilter.contains(i.next().getId())) {
					i.remove();
				}
			}
		}
		return datasources;
	}

	/** Returns all workbooks available on the server */
	@Override
	public Collection<TableauBrowseWorkbook> queryWorkbooks() throws MIRException {
		ArrayList<TableauBrowseWorkbook> rv = new ArrayList<>();
		WorkbooksResponseHandler responseHandler = null;
		// Pages until the collected count reaches the server's reported total, sending the current
		// count as startIndex. For example, a total of 250 returned 100 at a time gives requests
		// at 0, 100 and 200. For version 8 or an unknown version, the single all=true query is
		// sent instead.
		while (responseHandler == null || responseHandler.getTotalCount() > rv.size()) {
			responseHandler = new WorkbooksResponseHandler();
			Collection<TableauBrowseWorkbook> br = queryTableauServer(
					urlWorkbooks + (product_version == null || product_version.startsWith("8") ? urlWorkbooksParams_8x
							: (urlWorkbooksParams + String.valueOf(rv.size()))), responseHandler);
			rv.addAll(br);
			// An empty page ends the loop even if the total is not reached, so a short server
			// response cannot cause endless requests.
			if (responseHandler.getResults().size() == 0) {
				break;
			}
		}
		return rv;
	}

	/** Returns all views available on the server (not supported yet) */
	@Override
	public Collection<TableauView> queryViews() throws MIRException
	{
		return new ArrayList<>();
	}

	/** Returns all flows available on the server (currently not supported) */
	@Override
	public Collection<TableauBrowseFlow> queryFlows() throws MIRException {
		return Collections.emptyList();
	}

	/** Returns all projects available on the server (currently not supported) */
	@Override
	public Collection<TableauBrowseProject> queryProjects() throws MIRException {
		return Collections.emptyList();
	}

	/** User agent sent with download requests */
	private static final Tuple<String, String> userAgentProperty = new Tuple<String, String>("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/50.0.2661.94 Safari/537.36");

	/** Downloads a single datasource file from server */
	@Override
	public boolean downloadDatasource(TableauBrowseDatasource datasourceToDownload, File folder, final int downloadAttempts, TableauInputType inputType) throws Exception {
		// prepare connection
		String repositoryUrl = datasourceToDownload.getRepositoryUrl();
		// Without a repository URL no download address can be built, so the method logs a warning
		// and returns false.
		if (repositoryUrl == null || repositoryUrl.isEmpty()) {
			MBI_TABLEAU.WRN_SERVER_EMPTY_REPOSITORYURL.log(new Object[] { repositoryUrl, datasourceToDownload.getName() });
			return false;
		}

		// The address is path, "/", repository URL and ".tds", so path "/p" and repository URL
		// "sales" give "/p/sales.tds" after the server URL.
		String offset = String.format(urlDownloadDatasource, datasourceToDownload.getPath(), repositoryUrl);
		java.net.URL url = new URL(getServer() + offset);
		HttpURLConnection connection = null;
		IOException ex = null;
		int responseCode;
		int counter = 0;
		File outputFile = null;
		try {
			connection = getConnection(url);
			cManager.setCookies(connection);
			connection.setRequestProperty(userAgentProperty.obj1, userAgentProperty.obj2);
			connection.connect();
			// The file name comes from getDownloadingFileName, given the response and the
			// repository URL plus ".tds", and is then made unique within the folder.
			outputFile = TableauUtil.getFileUniqueName(folder, getDownloadingFileName(connection, datasourceToDownload.getRepositoryUrl() + ".tds"));
			printDownloadDetailsMessage(outputFile.getName(), connection);
			// Attempts are capped at downloadAttempts and repeat only on HTTP 500, one second
			// apart. With 3 attempts and a 500 every time, there are three reads and two pauses. A
			// value of 0 or 1 still gives one attempt.
			do {
				ex = null;
				// Retry
				if (++counter > 1) {
					MBI_TABLEAU.STS_SERVER_REDOWNLOAD_DATASOURCE.log(new Object[] { 
							datasourceToDownload.getName(),
							datasourceToDownload.getId(),
							String.valueOf(counter) });
					Thread.sleep(1000);
				}
				try {
					// download datasource
					TableauUtil.persistResponse(connection.getInputStream(), outputFile);
					// unpack downloaded file
					outputFile = TableauUtil.unpackFile(folder, outputFile, inputType);
				} catch (IOException ex1) {
					// The I/O error is held rather than thrown, so the response code can still
					// decide on a retry. Only the last attempt's error is rethrown.
					ex = ex1;
				}
				finally {
					responseCode = connection.getResponseCode();
				}
			} while (responseCode == 500 && counter < downloadAttempts);
			if (ex != null) throw ex;
		} finally {
			// Disconnects on every exit, including a thrown error or an interrupted sleep.
			if (connection != null) {
				connection.disconnect();
			}
		}
		// Stores the absolute path of the final, possibly unpacked, file on the datasource.
		datasourceToDownload.setFile(outputFile.getAbsolutePath());
		return true;
	}

	/** Downloads a single flow file from server (not supported yet) */
	@Override
	public boolean downloadFlow(TableauBrowseFlow flowToDownload, File folder, final int downloadAttempts) throws Exception {
		return false;
	}


	/** Downloads a single workbook file from server */
	@Override
	public boolean downloadWorkbook(TableauBrowseWorkbook workbookToDownload, File folder, final int downloadAttempts) throws Exception {
		// prepare connection
		String repositoryUrl = workbookToDownload.getRepositoryUrl();
		// Follows the same flow as downloadDatasource, except that this warning logs the workbook
		// id and the file is always unpacked as a workbook.
		if (repositoryUrl == null || repositoryUrl.isEmpty()) {
			MBI_TABLEAU.WRN_SERVER_EMPTY_REPOSITORYURL.log(new Object[] { workbookToDownload.getId(), workbookToDownload.getName() } );
			return false;
		}
		// The address is path, "/", repository URL and ".twb", placed after the server URL.
		String offset = String.format(urlDownloadWorkbook, workbookToDownload.getPath(), repositoryUrl);
		java.net.URL url = new URL(getServer() + offset);
		HttpURLConnection connection = null;
		IOException ex = null;
		int responseCode;
		int counter = 0;
		File outputFile = null;
		try {
			connection = getConnection(url);
			cManager.setCookies(connection);
			connection.setRequestProperty(userAgentProperty.obj1, userAgentProperty.obj2);
			connection.connect();
			outputFile = TableauUtil.getFileUniqueName(folder, getDownloadingFileName(connection, workbookToDownload.getRepositoryUrl()+ ".twb"));
			printDownloadDetailsMessage(outputFile.getName(), connection);
			// The same retry rule applies: only HTTP 500 repeats, at most downloadAttempts times,
			// one second apart.
			do {
				ex = null;
				// Retry
				if (++counter > 1) {
					MBI_TABLEAU.STS_SERVER_REDOWNLOAD_WORKBOOK.log(new Object[] { workbookToDownload.getName(), workbookToDownload.getRepositoryUrl(), String.valueOf(counter) });
					Thread.sleep(1000);
				}
				try {
					// download workbook
					TableauUtil.persistResponse(connection.getInputStream(), outputFile);
					// unpack downloaded file
					outputFile = TableauUtil.unpackFile(folder, outputFile, TableauInputType.Workbook);
				} catch (IOException ex1) {
					ex = ex1;
				}
				finally {
					responseCode = connection.getResponseCode();
				}
			} while (responseCode == 500 && counter < downloadAttempts);
			if (ex != null) throw ex;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		workbookToDownload.setFile(outputFile.getAbsolutePath());
		return true;
	}

	//****************************** Internal ******************************//

	/**
	 * Query results for the given address; always an empty collection
	 * 
	 * @param address
	 * @param responseHandler
	 * @return
	 */
	<T extends TableauBrowseObjectBase> Collection<T> queryTableauServer(final String address,
			TableauServerHandlerBase<Collection<T>> responseHandler) throws MIRException {
		return new ArrayList<>();
	}

	/**
	 * Returns an URL like string for the map of parameters.
	 * 
	 * @param params
	 *            Key-value pairs
	 * @return
	 */
	private static String  encodeParameters(Map<String, String> params) {
		// Keys go in as given and values are URL-encoded as UTF-8, joined with "&". For example,
		// username "a b" and format "xml" give "username=a+b&format=xml".
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String sParam = null;
			try {
				sParam = entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), codepage);
			} catch (UnsupportedEncodingException e) {
				MBI_TABLEAU.ERR_GENERIC_ERROR.log(e, new Object[] { e.toString() } );
			}
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(sParam);
		}
		return sb.toString();
	}

	@Override
	public boolean queryWorkbookPermissions(TableauBrowseWorkbook workbookToDownload) {
		return false;
	}

	@Override
	public String getAuthenticationToken() {
		// Returns the form token read by init, which is null until init has run.
		return this.token;
	}

	@Override
	public List<TableauSite> querySites() throws MIRException {
		return null;
	}
}
