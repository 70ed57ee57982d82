package MITI.bridges.file.common.utils;

import java.util.regex.Pattern;

/** Paths that start with a file system's scheme, such as s3a://bucket/dir or file:/dir. */
public class SystemPathMatcher {
	/** Group 1 the scheme, group 3 the bucket or host, group 4 the rest of the path. */
	public static final Pattern commonPathPattern = Pattern.compile("^([a-zA-Z][a-zA-Z0-9+.-]+):(//)?([^/]*)(/.*)?$");

	private static final Pattern PREFIX = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]+:/.*");

	/** A one-letter scheme is a Windows drive, not a file system. */
	public static boolean startsWithSystemPrefix(String path) {
		return path != null && PREFIX.matcher(path).matches();
	}

	/** The path without its scheme and host: s3a://bucket/dir gives /dir, file:/dir gives /dir. */
	public static String excludeSystemPrefix(String path) {
		if (!startsWithSystemPrefix(path)) {
			return path;
		}
		String rest = path.substring(path.indexOf(':') + 1);
		if (rest.startsWith("//")) {
			int slash = rest.indexOf('/', 2);
			return slash < 0 ? "/" : rest.substring(slash);
		}
		return rest;
	}
}
