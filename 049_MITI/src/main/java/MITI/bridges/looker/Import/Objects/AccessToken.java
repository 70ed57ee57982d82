package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

/**
 * The access token that a login returns, and how many seconds it lasts.
 */
public class AccessToken
{
	private String accessToken;
	private long expiresIn;

	public AccessToken(JSONObject object)
	{
		this.accessToken = (String) object.get("access_token");
		Object expires = object.get("expires_in");
		this.expiresIn = expires instanceof Number ? ((Number) expires).longValue() : 0L;
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public long getExpiresIn()
	{
		return expiresIn;
	}
}
