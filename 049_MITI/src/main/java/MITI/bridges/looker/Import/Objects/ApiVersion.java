/*
 * Reads the server's release version string and its current API version from the login-free
 * version response. parseChild turns the nested "current_version" object into an
 * ApiVersionElement.
 */
package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

/**
 * The versions of the server and of its API.
 */
public class ApiVersion extends LookerBaseObject
{
	private String lookerReleaseVersion;
	private ApiVersionElement currentApiVersion;

	@Override
	public void parse(JSONObject object)
	{
		this.lookerReleaseVersion = (String) object.get("looker_release_version");
		this.currentApiVersion = parseChild(object, "current_version", ApiVersionElement.class);
	}

	public String getLookerReleaseVersion()
	{
		return lookerReleaseVersion;
	}

	public ApiVersionElement getCurrentApiVersion()
	{
		return currentApiVersion;
	}
}
