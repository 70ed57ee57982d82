package MITI.bridges.TibcoSpotfire.Server.Import;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.Stub;
import org.apache.axis2.context.NamedValue;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;

/**
 * Base class that implements common functionality for communicating with the Spotfire Server using SOAP.
 */
public abstract class SpotfireSoapClient
{
	/** The Spotfire client that handles authentication and cookies. */
	protected SpotfireClient authClient;
	
	/**
	 * Constructor.
	 * @param authClient that takes care of authentication and cookies
	 */
	public SpotfireSoapClient(SpotfireClient authClient)
	{
		this.authClient = authClient;
	}
		
	/**
	 * Creates a new HTTP Client that handles the HTTPS / TLS
	 * @param sslContext with the information on how to create the SSL handler.
	 * @param port the HTTPS / TLS port on which the function works
	 * @return new {@link CloseableHttpClient}
	 */
	protected CloseableHttpClient createHttpClient(SSLContext sslContext, int port)
	{
		CloseableHttpClient httpClient = null;
		SSLSocketFactory factory = new SSLSocketFactory(sslContext);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// 443 is always registered. An explicit other port is registered too with the same
		// factory, e.g. 8443 gives both 443 and 8443.
		schemeRegistry.register(new Scheme("https", 443, factory));
		if (port != -1 && port != 443)
		{
			schemeRegistry.register(new Scheme("https", port, factory));
		}
		// BasicClientConnectionManager keeps a single connection, so this client serves one
		// request at a time.
		BasicClientConnectionManager cm = new BasicClientConnectionManager(schemeRegistry);
		httpClient = new DefaultHttpClient(cm);
		
		return httpClient;
	}
	
	/**
	 * Configure AXIS to use the same authentication and session as the HTTP client.
	 * @param ls with the service connection that will use the authentication and session.
	 * @param options that will replicate the sessionId, authentication and cookie values.
	 * @throws AxisFault 
	 */
	protected void configureServiceSession(Stub ls, Options options) throws AxisFault
	{
		ServiceClient sc = ls._getServiceClient();
		// Override options take precedence over the stub's own options for every call.
		sc.setOverrideOptions(options);
	}
	
	/** Method that initializes service options.  Calls for a valid authentication token. */
	protected Options initializeServiceOptions(CloseableHttpClient httpClient)
	{
		// Get the default cookie manager for the class.
		CookieManager cm = this.authClient.getCookieManager();
	
		// Extract default values.
		Options opts = new Options();
		List <NamedValue> headerList = new ArrayList <NamedValue>();
		
		// Only the first value of each list is sent. An empty list sends the header with an empty
		// value.
		String xsrfToken = (cm.getXsrfToken().isEmpty() ? "" : cm.getXsrfToken().get(0));
		String authToken = (cm.getAuthorizationHeaders().isEmpty() ? "" : cm.getAuthorizationHeaders().get(0));
		String sharedCookie = (cm.getSharedCookie().isEmpty() ? "" : cm.getSharedCookie().get(0));
		headerList.add(new NamedValue("Cookie", sharedCookie));
		headerList.add(new NamedValue("X-XSRF-TOKEN", xsrfToken));
		headerList.add(new NamedValue("Authorization", authToken));
		opts.setProperty("HTTP_HEADERS", headerList);
		
		// Set client timeout.
		opts.setProperty("SO_TIMEOUT", (this.authClient.getReadTimeout() * 1000));
		opts.setProperty("CONNECTION_TIMEOUT", (this.authClient.getConnectTimeout() * 1000));
		// With no cached client, Axis creates its own HTTP client.
		if (httpClient != null)
		{
			opts.setProperty("CACHED_HTTP_CLIENT", httpClient);
		}
		
		return opts;
	}
}
