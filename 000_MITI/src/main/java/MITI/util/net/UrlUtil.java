package MITI.util.net;

/** URL helpers of the bridges. */
public class UrlUtil {
	/** The base URL and the path joined by exactly one '/'. */
	public static String append(String base, String path) {
		if (base == null || base.isEmpty()) {
			return path;
		}
		if (path == null || path.isEmpty()) {
			return base;
		}
		return base.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
	}

	/** The path with the query appended. */
	public static String append(String path, QueryParameters parameters) {
		return parameters.isEmpty() ? path : path + (path.contains("?") ? "&" : "?") + parameters;
	}
}
