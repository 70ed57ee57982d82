package MITI.bridges.TibcoSpotfire.Server.Import;

import java.util.ArrayList;
import java.util.List;

/** Keeps what the login returned (cookies, XSRF token, authorization header) for the other clients to send. */
public class CookieManager {
	private List<String> sharedCookie = new ArrayList<String>();
	private List<String> xsrfToken = new ArrayList<String>();
	private List<String> authorizationHeaders = new ArrayList<String>();

	/** Reads the Set-Cookie headers: all cookies are sent back as one header, the XSRF-TOKEN cookie also as its own header. */
	public void setCookieInfo(List<String> cookieInfo) {
		StringBuilder cookies = new StringBuilder();
		for (String cookie : cookieInfo) {
			String pair = cookie.split(";", 2)[0].trim();
			if (cookies.length() > 0)
				cookies.append("; ");
			cookies.append(pair);
			if (pair.startsWith("XSRF-TOKEN="))
				xsrfToken.add(pair.substring("XSRF-TOKEN=".length()));
		}
		if (cookies.length() > 0)
			sharedCookie.add(cookies.toString());
	}

	public List<String> getSharedCookie() {
		return sharedCookie;
	}

	public List<String> getXsrfToken() {
		return xsrfToken;
	}

	public List<String> getAuthorizationHeaders() {
		return authorizationHeaders;
	}

	public void setAuthorizationHeaders(String authorizationHeader) {
		authorizationHeaders.add(authorizationHeader);
	}
}
