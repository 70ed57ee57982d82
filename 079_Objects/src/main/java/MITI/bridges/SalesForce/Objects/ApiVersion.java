package MITI.bridges.SalesForce.Objects;

/** One API version that the server lists: its number and the path of its resources. */
public class ApiVersion {
	private final String version;
	private final String url;

	public ApiVersion(String version, String url) {
		this.version = version;
		this.url = url;
	}

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}
}
