package MITI.bridges.file.common.partitions.filter;

import java.util.regex.Pattern;

/**
 * The partition directories that a user names: a path whose parts may be {column} (a partition
 * column, {*} for one without a name) or [dataset] (the name of the partitioned data set).
 */
public class PartitionsFilter {
	public static final Pattern COLUMN_NAME_PATTERN = Pattern.compile("\\{[^}/]*\\}");
	public static final Pattern DATASET_NAME_PATTERN = Pattern.compile("\\[[^\\]/]*\\]");

	/** The text between the brackets: {year} gives year. */
	public static String trimBrackets(String part) {
		return part.length() < 2 ? part : part.substring(1, part.length() - 1);
	}

	/** A pattern whose last part names files (has an extension) rather than a directory. */
	public static boolean isFilesBasedPartitionPattern(String pattern) {
		String last = pattern.substring(pattern.lastIndexOf('/') + 1);
		return last.contains(".") && pattern.lastIndexOf('/') > 0;
	}

	/** A pattern that ends in "/**": every file below its directory belongs to the partition. */
	public static boolean isEtlFilesOnlyPartitionPattern(String pattern) {
		return pattern.endsWith("/**");
	}

	/** A pattern that ends in "/*": the application's own layout below its directory. */
	public static boolean isCustomApplicationPartitionPattern(String pattern) {
		return pattern.endsWith("/*") && !pattern.endsWith("/**");
	}

	/** The pattern without its trailing "/*" or "/**". */
	public static String trimPatterns(String pattern) {
		return pattern.replaceAll("/\\*{1,2}$", "");
	}
}
