package MITI.util.net;

/** URL helpers. */
public class UrlUtil {
	/** The URL with the path after it, joined by one '/'. */
	public static String append(String url, String path) {
		if (url == null || url.isEmpty()) {
			return path;
		}
		if (path == null || path.isEmpty()) {
			return url;
		}
		return url.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
	}
}
