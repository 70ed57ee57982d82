/*
 * Logs into a Tableau server through its vizportal JSON endpoints and reads the workbook listing
 * into a map from repository URL to workbook id. Callers store credentials with init(user,
 * password, site), call authenticate(), then queryWorkbooks(), and then look ids up with
 * getWorkbookId. authenticate fetches an RSA public key once, posts the encrypted password to
 * login, and then switches to the requested site. cManager saves cookies from those responses and
 * replays them on later requests, and getConnection copies any XSRF-TOKEN cookie into a request
 * header. The remaining overrides return null, an empty collection or false.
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
import MITI.bridges.Tableau.Import.server.xml.CookieManager;
import MITI.bridges.Tableau.Objects.TableauDataStoreTypes;
import MITI.bridges.Tableau.Objects.TableauUtil;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.messages.MIRTableau.MBI_TABLEAU;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * This class implements access to workbook details from the vizportal API.
 * It implements a minimum set of methods and only implements what is missing from the Rest API. In particular, this connection class
 * only implements the workbook query.
 */

class TableauServerConnectionRestVizportal extends TableauServerConnectionBase {
	/**
	 * Holds the session cookies: storeCookies records them after the login and switchSite
	 * responses, and setCookies sends them on the key, switchSite and workbook requests, so
	 * queryWorkbooks sends whatever cookies authenticate stored.
	 */
	private final CookieManager cManager = new CookieManager();
	private static final String urlGeneratePublKey = "/vizportal/api/web/v1/generatePublicKey";
	private static final String urlLogin = "/vizportal/api/web/v1/login";
	private static final String urlWorkbooks = "/vizportal/api/web/v1/getWorkbooks";
	private static final String urlSwitchSite = "/vizportal/api/web/v1/switchSite";

	/**
	 * Filled together by init() from one generatePublicKey response; authenticate refetches only
	 * when either one is null, so later logins reuse the same key and keyId.
	 */
	private RSAPublicKeySpec publicKeySpec;
	private String keyId;

	/**
	 * Cache for Workbook id
	 */
	private Map<String, String> workbookRepositoryUrlToId = new LinkedHashMap<>();
	/**
	 * Credentials and site urlName saved by init(String, String, String) for the no-argument
	 * authenticate(); they stay null until that init is called.
	 */
	private String user;
	private String password;

	private String site;

	TableauServerConnectionRestVizportal(	final String pServerURL, final BackupStorage pBackupStorage)
		throws MIRException {
		super(pServerURL, pBackupStorage);
	}

	/**
	 * Datasources are not read through vizportal; both overloads return null.
	 */
	@Override
	public Collection<TableauBrowseObjectBase.TableauBrowseDatasource> queryDatasources() throws MIRException {
		return null;
	}

	@Override
	public Collection<TableauBrowseObjectBase.TableauBrowseDatasource> queryDatasources(final TableauDataStoreTypes pDataStoreType) throws MIRException {
		// not implemented
		return null;
	}

	@Override
	public Collection<TableauBrowseObjectBase.TableauBrowseWorkbook> queryWorkbooks() throws MIRException {
		// If the caching file is around, then there is no reason to do all this.
		// If it isn't then we proceed with the reads.
		File lFile = getFile(CacheFiles.VizportalWorkbooks.getName(), CacheFiles.VizportalWorkbooks.getExtension());
		// Doubles as the loop flag: it is set to true only when the cache file is missing or
		// empty, and after that it follows the server's moreItems flag.
		boolean lReadAllPages = false;
		if (!lFile.exists() || lFile.length() == 0) {
			try {
				// This is a start index, not a page number: it advances by the number of workbooks
				// returned, so pages of 1000 and then 400 items are requested with startIndex 0
				// and then 1000.
				int currPage = 0;
				lReadAllPages = true;
				// set the start index and try keep on retrieving data
				final URL url = new URL(getServer() + urlWorkbooks);
				while (lReadAllPages) {
					MBI_TABLEAU.DBG_REQUESTING_URL.log("query Workbook details", url.toExternalForm());
					HttpURLConnection urlConn = getConnection(url);
					urlConn.setRequestMethod("POST");
					// The workbook call carries no credentials of its own, so the session cookies
					// stored by authenticate must be attached.
					cManager.setCookies(urlConn);
					/* Now send the request */
					try (DataOutputStream out = new DataOutputStream(urlConn.getOutputStream())) {
						out.writeBytes("{\"method\": \"getWorkbooks\", \"params\": {\"order\":[{\"field\": "
							+ "\"name\", \"ascending\": true }], \"page\": {\"startIndex\": " + currPage + ","
							+ " \"maxItems\": 1000}}}"
						);
						out.flush();
					}
					urlConn.connect();
					// Any status other than 200 ends the loop with TableauHttpException before the
					// body is read.
					handleHttpException(url, urlConn);
					Object lResObj;
					try {
						// The body is read through write for the VizportalWorkbooks cache entry
						// and then parsed as JSON; a parse failure is rethrown as a MIRException.
						lResObj = new JSONParser().parse(new InputStreamReader(write(CacheFiles.VizportalWorkbooks, urlConn.getInputStream())));
					} catch (final ParseException pPE) {
						throw new MIRException(pPE.getMessage(), pPE);
					}
					// pagination for operation
					JSONObject lResult = (JSONObject) ((JSONObject) lResObj).get("result");
					Boolean b = (Boolean) lResult.get("moreItems");
					// A missing moreItems stops paging, just as false does.
					lReadAllPages = b != null ? b : false;
					JSONArray lAllValues = (JSONArray) lResult.get("workbooks");
					// The size of this page's workbooks array moves the next startIndex, so the
					// array must be present in every response.
					currPage = currPage + lAllValues.size();
				}
			} catch (final IOException pIOe) {
				throw new MIRException(pIOe.getMessage(), pIOe);
			}
		}
		// Whether the data was just fetched or was already on disk, the map is filled by
		// re-reading the cache through readWorkbooks. The method then returns null, so callers get
		// ids through getWorkbookId.
		readFromCache(CacheFiles.VizportalWorkbooks, pIs -> readWorkbooks(pIs));
		return null;
	}

	/**
	 * Parses one cached getWorkbooks response and maps each workbook's repositoryUrl to its id. A
	 * repeated repositoryUrl keeps the last id seen, and an entry is stored when either value is
	 * present, so a key or a value may be null.
	 */
	private void readWorkbooks(final InputStream pInputStream) throws MIRException {
		try {
			Object lPayload = new JSONParser().parse(new InputStreamReader(pInputStream));
			JSONObject lResult = (JSONObject) ((JSONObject) lPayload).get("result");
			JSONArray lAllValues = (JSONArray) lResult.get("workbooks");
			for (Object lObj : lAllValues) {
				String repositoryContent = (String) ((JSONObject) lObj).get("repositoryUrl");
				String viewId = (String) ((JSONObject) lObj).get("id");
				if ((repositoryContent != null) || (viewId != null)) {
					workbookRepositoryUrlToId.put(repositoryContent, viewId);
				}
			}
		} catch (final ParseException | IOException pE) {
			throw new MIRException(pE.getMessage(), pE);
		}
	}

	/**
	 * Views, flows and projects are returned as empty collections rather than null.
	 */
	@Override
	public Collection<TableauView> queryViews() throws MIRException {
		return new ArrayList<>();
	}

	@Override
	public Collection<TableauBrowseObjectBase.TableauBrowseFlow> queryFlows() throws MIRException {
		return Collections.emptyList();
	}

	/**
	 * Downloads and permission checks are not handled by this connection and report false.
	 */
	@Override
	public boolean downloadDatasource(

		final TableauBrowseObjectBase.TableauBrowseDatasource pDatasource,
		final File pExportFile,
		final int pExportRows,
		final MIRTableauImport.TableauInputType pType) throws Exception {
		return false;
	}

	@Override
	public boolean downloadWorkbook(

		final TableauBrowseObjectBase.TableauBrowseWorkbook pWb,
		final File pExportFile,
		final int pExportRows)

		throws Exception {
		return false;
	}

	@Override
	public Collection<TableauBrowseObjectBase.TableauBrowseProject> queryProjects() throws MIRException {
		return Collections.emptyList();

	}

	void init(String user, String password, String site) {
		this.user = user;
		this.password = password;
		this.site = site;
	}

	/**
	 * Logs in with the credentials and site saved by init(String, String, String).
	 */
	TableauUser authenticate() throws MIRException {
		return authenticate(user, password, site);
	}

	/**
	 * Returns null; the result that matters is the session cookies left in cManager.
	 */
	@Override
	protected TableauUser authenticate(String pUserName, String pPassword, String pSiteURLName) throws MIRException {
		try {
			/* Use the public key if not done yet */
			if ((publicKeySpec == null) || (keyId == null)) {
				// The public key must be fetched before the cipher is built, because publicKeySpec
				// feeds generatePublic.
				init();
			}
			KeyFactory vKeyFactory = KeyFactory.getInstance("RSA");
			// encrypt password
			Cipher encryptCipher = Cipher.getInstance("RSA");
			encryptCipher.init(Cipher.ENCRYPT_MODE, (RSAPublicKey) vKeyFactory.generatePublic(publicKeySpec));
			// The password's UTF-8 bytes are encrypted with the server's key, and the ciphertext
			// goes through TableauUtil.encodeHexString. It is sent with the keyId from the same
			// generatePublicKey response.
			String encrPass = TableauUtil.encodeHexString(encryptCipher.doFinal(pPassword.getBytes("UTF-8")));
			URL url = new URL(getServer() + urlLogin);
			HttpURLConnection con = getConnection(url);
			con.setRequestMethod("POST");
			/* Now send the login request */
			try (DataOutputStream out = new DataOutputStream(con.getOutputStream())) {
				// JSONObject.escape keeps quotes or backslashes in the user name, password text or
				// keyId from breaking this hand-built JSON.
				out.writeBytes("{ \"method\": \"login\", \"params\": {" + "\"username\": \"" + JSONObject.escape(pUserName)
					+ "\"," + "\"encryptedPassword\": \"" + JSONObject.escape(encrPass)
					+ "\"," + "\"keyId\": \"" + JSONObject.escape(keyId) + "\"" + "}}"
				);
				out.flush();
			}
			con.connect();
			handleHttpException(url, con);
			// Cookies from the login response must be saved before switchSite, because that
			// request replays them.
			cManager.storeCookies(con);
			// Set the current site
			URL url2 = new URL(getServer() + urlSwitchSite);
			HttpURLConnection con2 = getConnection(url2);
			cManager.setCookies(con2);
			con2.setRequestMethod("POST");
			// target site info
			try (DataOutputStream out = new DataOutputStream(con2.getOutputStream())) {
				out.writeBytes("{\"method\":\"switchSite\",\"params\":{\"urlName\":\"" + JSONObject.escape(pSiteURLName) + "\"}}");
				out.flush();
			}
			con2.connect();
			handleHttpException(url2, con2);
			// Cookies are stored again so that later requests carry those returned by switchSite.
			cManager.storeCookies(con2);
		} catch (final IOException | NoSuchAlgorithmException | NoSuchPaddingException |
					InvalidKeySpecException | InvalidKeyException | IllegalBlockSizeException
					| BadPaddingException pE) {
			throw new MIRException(pE.getMessage(), pE);
		}
		return null;
	}

	private void handleHttpException(

		final URL pUrl,
		final HttpURLConnection pCon)

		throws IOException, TableauHttpException {
		// Only 200 passes. For example, 204 or a 302 redirect also throws, with a message that
		// names the code and the URL.
		int code = pCon.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			throw new TableauHttpException(
				"Tableau server returned http error '" + String.valueOf(code) + "'"
					+ " for '" + pUrl.toString() + "'.",
				code
			);
		}
	}

	/**
	 * Posts generatePublicKey with any stored cookies, then reads result.keyId and the n and e
	 * fields of result.key.
	 */
	private void init() throws MalformedURLException, IOException, TableauServerConnectionBase.TableauHttpException, MIRException {
		URL url = new URL(getServer() + urlGeneratePublKey);
		HttpURLConnection con = getConnection(url);
		con.setRequestMethod("POST");
		cManager.setCookies(con);
		// add the method info
		try (DataOutputStream out = new DataOutputStream(con.getOutputStream())) {
			out.writeBytes("{\"method\": \"generatePublicKey\", \"params\": {}}");
			out.flush();
		}
		con.connect();
		handleHttpException(url, con);
		Object lObj;
		try {
			lObj = new JSONParser().parse(new InputStreamReader(con.getInputStream()));
		} catch (final ParseException pPE) {
			throw new MIRException(pPE.getMessage(), pPE);
		}
		// decode the public key retrieved
		JSONObject lResult = (JSONObject) ((JSONObject) lObj).get("result");
		keyId = (String) lResult.get("keyId");
		JSONObject lPublicKey = (JSONObject) lResult.get("key");
		String modString = (String) lPublicKey.get("n");
		String exponentString = (String) lPublicKey.get("e");
		/* Now create public key */
		BigInteger exponent = new BigInteger(exponentString, 16);
		BigInteger modulus = new BigInteger(modString, 16);
		publicKeySpec = new RSAPublicKeySpec(modulus, exponent);
	}

	/**
	 * Returns null until queryWorkbooks has filled the map, or when no workbook had that
	 * repositoryUrl.
	 */
	public String getWorkbookId(final String pRepositoryUrl) {
		return workbookRepositoryUrlToId.get(pRepositoryUrl);
	}

	@Override
	protected HttpURLConnection getConnection(final URL pUrl) throws MIRException {
		final HttpURLConnection vConnection = super.getConnection(pUrl);
		// Every vizportal call here is a JSON POST that sends a body and reads a response, so
		// caching is turned off and both input and output are enabled.
		vConnection.setUseCaches(false);
		vConnection.setDoInput(true);
		vConnection.setDoOutput(true);
		vConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
		// Pass the XSRF token cookie on as a request header
		String xsrf = cManager.getCookie(vConnection, "XSRF-TOKEN");
		if (xsrf != null) {
			vConnection.setRequestProperty("X-XSRF-TOKEN", xsrf);
		}
		return vConnection;
	}

	@Override
	public boolean queryWorkbookPermissions(final TableauBrowseObjectBase.TableauBrowseWorkbook pWb) {
		return false;
	}

	/**
	 * The authentication token and the site listing are not provided by this connection; both
	 * return null.
	 */
	@Override
	public String getAuthenticationToken() {
		return null;
	}

	@Override
	public boolean downloadFlow(

		final TableauBrowseObjectBase.TableauBrowseFlow pFlow,
		final File pExportFile,
		final int pExportRows)

		throws Exception {
		return false;
	}

	@Override
	public List<TableauSite> querySites() throws MIRException {
		return null;
	}
}
