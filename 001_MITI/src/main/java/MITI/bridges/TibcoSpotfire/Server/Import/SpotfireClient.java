package MITI.bridges.TibcoSpotfire.Server.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTibcoSpotfire.MBI_TSFS;
import MITI.util.file.FileUtil;
import MITI.util.net.HttpMessage;
import MITI.util.net.HttpUtil;
import MITI.util.net.UrlUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.List;

/**
 * Class that connects to the Spotfire Server via HTTP connections.
 * Handles the manifest and authentication.
 */
public class SpotfireClient
{
	/** Server connections timeouts */
	protected int connectTimeout; 
	/**
	 * Both timeouts are held in seconds and multiplied by 1000 wherever they reach a connection,
	 * e.g. 30 becomes 30000 ms.
	 */
	protected int readTimeout; 

	/** Base URL to the Spotfire Server */
	protected String serverUrl; 

	/** The cookie manager with access to Spotfire Server */
	protected CookieManager cookieManager;
	
	/** Manifest file on the Spotfire Server */
	protected SpotfireServerManifest manifest;
	
	/**
	 * Constructor
	 * @param url to the Spotfire Server
	 * @param store for import log and backups 
	 * @param connectTimeout for HTTP connections to the Spotfire Server
	 * @param readTimeout for HTTP reads from the Spotfire Server
	 */
	public SpotfireClient(String url, BackupStorage store, int connectTimeout, int readTimeout)
	{
		this.serverUrl = url;
		this.fileStorage = store;
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
		this.cookieManager = new CookieManager();
	}
	
	/** Objects for storing log and backup files */
	protected BackupStorage fileStorage;
	
	
	/**
	 * Prepares URL object
	 * @param path to append the server URL to
	 * @return {@link URL} to the Spotfire Server
	 * @throws MIRException
	 */
	protected URL prepareUrl(String path) throws MIRException
	{
		// UrlUtil.append joins the base server URL and the path. A malformed result is reported
		// with the joined string, not the bare path.
		String urlStr = UrlUtil.append(serverUrl, path);
		URL url = null;
		try
		{
			url = new URL(urlStr);
		}
		catch (MalformedURLException e)
		{
			throw new MIRException(MBI_TSFS.ERR_INVALID_URL.getMessage(urlStr), e);
		}
		return url;
	}
	
	/**
	 * Helper that checks, if the file is valid.
	 * @param file to verify 
	 * @return true if the file exists and is not empty
	 */
	public static boolean isAvailable(File file)
	{
		// A null file, a missing file and a zero-length file all count as unavailable, so an empty
		// leftover file is fetched again.
		boolean exists = (file != null && file.exists());
		long fileLength = (file != null ? file.length() : 0);
		return exists && fileLength > 0;
	}
	
	
	/**
	 * Gets the manifest
	 * @param setCookies for storing the returned Set-Cookie header.
	 * @return {@link SpotfireServerManifest} from the Spotfire Server
	 * @throws MIRException
	 */
	protected SpotfireServerManifest getManifest(List<String> setCookies) throws MIRException
	{
		// Setup HTTP request.
		String path = "/manifest";	
		URL url = prepareUrl(path);	

		// Create a new Manifest file.
		File manifestFile = fileStorage.getFile(path, "SpotfireServerManifest", ".xml"); 
		// A manifest already in backup storage is reused and the server is not contacted. In that
		// case setCookies is left untouched.
		if (!isAvailable(manifestFile))
		{
			// Connect and read the Manifest file.
			HttpURLConnection connection = null;
			try
			{
				// Connect.
				connection = HttpUtil.openConnection(url);
				connection.setRequestMethod("GET");
				// Seconds are converted to milliseconds; for HttpURLConnection a value of 0 means
				// no timeout.
				connection.setConnectTimeout(this.connectTimeout * 1000); 
				connection.setReadTimeout(this.readTimeout * 1000);
				
				//Check for any Set-Cookie headers. 
				List<String> cookies = connection.getHeaderFields().get("Set-Cookie");
				if (cookies != null)
					setCookies.addAll(cookies);
			    	
				// Get data.
				InputStream errorStream = null;
				int responseCode = connection.getResponseCode();
				if (responseCode != HttpURLConnection.HTTP_OK)
				{
					// Get the error data.
					String responseMessage = connection.getResponseMessage();
					String erroMessage = HttpUtil.getErrorMessage(connection);
					// Builds text such as "404 Not Found <body>"; a null response message becomes
					// an empty string.
					String msg = String.join(" ", String.valueOf(responseCode), (responseMessage != null ? responseMessage: ""), erroMessage);
					throw new MIRException(MBI_TSFS.ERR_ERROR_CONNECTING_TO_SERVER.getMessage(url.toString(), msg));
				}
				
				// Get the input data.
				InputStream dataStream = connection.getInputStream();
				// The file is written only after a 200 response, so a failed call never leaves a
				// manifest behind.
				FileUtil.copy(dataStream, manifestFile);
			}
			catch (IOException | GeneralSecurityException e)
			{
				throw new MIRException (MBI_TSFS.ERR_ERROR_CONNECTING_TO_SERVER.getMessage(url.toString(), e.getMessage()), e);
			}
			finally 
			{
				if(connection != null)
				{
					connection.disconnect();
				}
			}
		}

		// Initialize from the returned XML file.
		return manifestFile.exists() ? new SpotfireServerManifest(manifestFile) : null;
	}

	
	/**
	 * Logs into the Spotfire Server
	 * @param authorization credential string
	 * @param scopes API scopes
	 * @throws MIRException if a problem occurs
	 */
	public void login(String authorization, List<String> scopes) throws MIRException
	{
		// Setup HTTP request.
		URL url = prepareUrl("/oauth2/token");
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("grant_type", "client_credentials");
		// Scopes go in one space-separated form field; an empty list sends an empty scope.
		params.put("scope", String.join(" ", scopes));
		
		String txtResults = null;
		HttpURLConnection connection = null;
		try
		{
			connection = HttpUtil.openConnection(url);
			connection.setUseCaches(false);
			connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; Trident/7.0; rv:11.0) like Gecko");
			// The credential is sent verbatim as the Authorization header value, so it must
			// already carry its scheme.
			connection.setRequestProperty("Authorization", authorization);
			connection.setConnectTimeout(this.connectTimeout * 1000);
			connection.setReadTimeout(this.readTimeout * 1000);

			// Make call.
			txtResults = HttpUtil.get(connection, HttpUtil.Method.POST, new HttpMessage(HttpMessage.ContentType.WWW_FORM_URLENCODED, params));
		}
		catch (IOException | GeneralSecurityException e)
		{
			// Transport errors are logged, not thrown. txtResults stays null, so the else branch
			// below logs as well and no authorization is stored.
			MBI_TSFS.ERROR_AUTHENTICATION.log(e, url.toString(), e.getMessage());
		}
		finally
		{
			if (connection != null)
			{
				connection.disconnect();
			}
		}
		
		// Verify and parse response.
		if (txtResults != null)
		{
			try
			{
				// The response carries the access token, so its content is not logged.
				BLIB.DBG_DEBUG.log("Received OAuth response");
				// A response that parses but is not a JSON object is ignored and no authorization
				// is stored.
				JsonElement element = JsonParser.parseString(txtResults);
				if (element.isJsonObject())
				{
					JsonObject jsonObj = element.getAsJsonObject();
					
					String accessToken = jsonObj.get("access_token").getAsString();
					String tokenType = jsonObj.get("token_type").getAsString();
					// The stored header value is "<token_type> <access_token>", e.g. "Bearer
					// abc123".
					String authorizationResponse = tokenType + " " + accessToken;
					// SOAP clients read the first stored authorization header from this shared
					// manager, so login must run before they build their options.
					this.cookieManager.setAuthorizationHeaders(authorizationResponse);
				}
			}
			catch (JsonSyntaxException e)
			{
				MBI_TSFS.ERROR_PARSING_AUTHENTICATION_RESPONSE.log(e, txtResults, e.getMessage());
			}
		}
		else
		{
			MBI_TSFS.ERROR_PARSING_AUTHENTICATION_RESPONSE.log(txtResults, "");
		}
	}

	/**
	 * Gets the CookieManager for sharing the cookies among services
	 * @return {@link CookieManager}
	 */
	public CookieManager getCookieManager() { return this.cookieManager; }

	/**
	 * Getter for all the usages of serverUrl
	 * @return {@link String}
	 */
	public String getServerUrl() { return this.serverUrl; }

	/**
	 * Getter for all the usages of connectTimeout
	 * @return connect timeout in seconds
	 */
	public int getConnectTimeout() { return this.connectTimeout; }
	
	/**
	 * Getter for all the usages of readTimeout
	 * @return read timeout in seconds
	 */
	public int getReadTimeout() { return this.readTimeout; }

}
