/*
 * Holds one API version entry read from JSON: its short version, full version and status strings.
 * parse fills all three, and getters are given for version and status.
 */
package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

/**
 * A version of the API that the server offers.
 */
public class ApiVersionElement extends LookerBaseObject
{
	private String version;
	private String fullVersion;
	private String status;

	@Override
	public void parse(JSONObject object)
	{
		this.version = (String) object.get("version");
		this.fullVersion = (String) object.get("full_version");
		this.status = (String) object.get("status");
	}

	public String getVersion()
	{
		return version;
	}

	public String getStatus()
	{
		return status;
	}
}
