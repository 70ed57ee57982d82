package MITI.bridges.qlikviewfiles.Import;

import java.io.File;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.ArrayList;
import java.util.List;

/**
 * The include and exclude filters of the import: glob patterns separated by commas (such as
 * *.qvw, **.qvd, sales/*.qvw). A pattern matches a file when it matches the file's path from one
 * of its folders down, with '/' between the names.
 */
class ImportOptions {
	private final List<PathMatcher> includes = new ArrayList<PathMatcher>();
	private final List<PathMatcher> excludes = new ArrayList<PathMatcher>();

	void setIncludeFilter(String filter) {
		parse(filter, includes);
	}

	void setExcludeFilter(String filter) {
		parse(filter, excludes);
	}

	/** Whether the file is to be read: always when there is no include filter. */
	boolean isDirectoryIncluded(File file) {
		return includes.isEmpty() || matches(file, includes);
	}

	boolean isDirectoryExcluded(File file) {
		return matches(file, excludes);
	}

	private static void parse(String filter, List<PathMatcher> matchers) {
		matchers.clear();
		for (String pattern : (filter == null ? "" : filter).split(",")) {
			if (!pattern.trim().isEmpty()) {
				matchers.add(FileSystems.getDefault().getPathMatcher("glob:" + pattern.trim().replace('\\', '/')));
			}
		}
	}

	private static boolean matches(File file, List<PathMatcher> matchers) {
		Path path = file.getAbsoluteFile().toPath();
		for (int start = path.getNameCount() - 1; start >= 0; start--) {
			Path tail = path.subpath(start, path.getNameCount());
			for (PathMatcher matcher : matchers) {
				if (matcher.matches(tail)) {
					return true;
				}
			}
		}
		return false;
	}
}
