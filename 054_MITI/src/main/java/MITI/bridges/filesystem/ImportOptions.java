/*
 * Holds import settings (a root folder, include and exclude glob filters, and a partitions filter)
 * and turns them into glob PathMatcher lists and directory patterns that later calls test paths
 * against. Every pattern and every tested path is made relative to rootElementName and lowercased,
 * so matching ignores case. setFolderRootPath should run before the filter setters, because
 * processFilterPatterns and concatPatternWithRootDir read rootFolderPath and getRelativePath reads
 * rootElementName. Partition patterns are also turned into regular expressions, so that
 * parsePathWithPattern can pull column values out of a matching path.
 */
package MITI.bridges.filesystem;

import MITI.MIRException;
import MITI.bridges.file.common.partitions.filter.PartitionsFilter;
import MITI.bridges.file.common.utils.CommonUtils;
import MITI.bridges.file.common.utils.NativePlatform;
import MITI.bridges.file.common.utils.SystemPathMatcher;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.os.MachineInfo;

import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.hadoop.fs.Path;

public class ImportOptions extends MITI.bridges.file.common.bridge.ImportOptions
{
	protected String rootFolderPath = null;
	protected List<String> additionalRootFolderPaths = new ArrayList<String>();

	protected String partitionsFilter = null;
	
	/**
	 * One glob matcher per comma-separated filter entry; when the list is empty, isPathIncluded
	 * accepts every path.
	 */
	protected ArrayList<PathMatcher> includePathMatchers = new ArrayList<PathMatcher>();
	protected ArrayList<PathMatcher> excludePathMatchers = new ArrayList<PathMatcher>();

	/**
	 * Directory globs derived from each filter entry by excludeFilesPatern, so whole directories
	 * can be pruned before their files are tested.
	 */
	private ArrayList<String> dirIncludePatterns = new ArrayList<String>();
	private ArrayList<String> dirExcludePatterns = new ArrayList<String>();

	protected int sampleSize;
	/**
	 * Absolute partition patterns built from partitionsFilter; entries build up across
	 * setPartitionsFilter calls, and duplicates are skipped.
	 */
	private ArrayList<String> customerDefinedPartitions = new ArrayList<String>();
	/**
	 * Splits on commas that are not followed by a '}' before any '{', so the comma in
	 * "*.{csv,txt},logs" stays inside the first entry.
	 */
	private static final String filtersSplitPattern = ",(?![^{]*})";
	private final static String filePrefix = "file:/";
	private boolean ignoreModificationDate = false;
	private String includeFilter;
	private String excludeFilter;

	
	/**
	 * Re-runs the setters with the stored strings; the setters append to the matcher, pattern and
	 * partition lists without clearing them.
	 */
	public void refreshFilters()
	{
		setIncludeFilter(includeFilter);
		setPartitionsFilter(partitionsFilter);
		setExcludeFilter(excludeFilter);
	}
	
	public String getRootFolderPath()
	{
		return rootFolderPath;
	}

	public ArrayList<String> getCustomerDefinedPartitions()
	{
		return this.customerDefinedPartitions;
	}

	public void setPartitionsFilter(String partitionsFilter)
	{
		this.partitionsFilter = partitionsFilter;
		fillCustomerDefinedPartitions();
	}

	public String getPartitionsFilter()
	{
		return partitionsFilter;
	}
	
	/**
	 * resetPartitoinsFilter() - re-applies partitionsFilter to customerDefinedPartitions
	 */
	public void resetPartitoinsFilter()
	{
		setPartitionsFilter(partitionsFilter);
	}

	public void setAdditionalRootFolderPaths(List<String> additionalRootFolderPaths)
	{
		this.additionalRootFolderPaths = additionalRootFolderPaths;
	}
	
	public List<String> getAdditionalRootFolderPaths()
	{
		return this.additionalRootFolderPaths;
	}
	
	/**
	 * Recurses through getParent until the path itself is a root, or, with checkParent, until its
	 * parent is.
	 */
	private Path findRootObjectPath(Path path, boolean checkParent)
	{
		if ((!checkParent && !path.isRoot()) || (checkParent && !path.getParent().isRoot()))
		{
			return findRootObjectPath(path.getParent(), checkParent);
		}
		else
		{
			return path;
		}
	}
	
	/**
	 * Sets rootFolderPath and rootElementName, which are the prefixes that every later
	 * relative-path computation strips.
	 */
	public void setFolderRootPath(String rootPath)
	{
		rootFolderPath = getNormalizedPath(rootPath).toString();
		String rootPathWithoutPrefix = getPathWithoutPrefix(rootPath);
		int lastIndexOfSlash = rootPathWithoutPrefix.indexOf("/");
		String rootPathName = "";
		// A colon past index 1 takes the text before the first slash as the root name; otherwise
		// the root name is the filesystem root of the path.
		if (rootPathWithoutPrefix.indexOf(":") > 1)
		{			
			rootPathName = rootPathWithoutPrefix.substring(0, (lastIndexOfSlash > 0) ? lastIndexOfSlash :rootPathWithoutPrefix.length());
		}
		else
		{
			rootPathName = findRootObjectPath(NativePlatform.getPath(getPathWithoutPrefix(rootPath)), false).toString();
		}
		// On non-Windows machines the name is forced to "/", and getRelativePath then strips no
		// root prefix.
		if (!MachineInfo.isWindows())
		{
			rootPathName = "/";
		}
		setRootElementName(rootPathName);
	}


	public void setRootElementName(String rootElementName)
	{
		this.rootElementName = rootElementName;
	}

	public String getRootElementName()
	{
		return rootElementName;
	}

	public int getSampleSize()
	{
		return sampleSize;
	}

	public void setSampleSize(int sampleSize)
	{
		this.sampleSize = sampleSize;
	}

	public void setIncludeFilter(String includeFilterString)
	{
		if (includeFilterString == null || includeFilterString.isEmpty())
		{
			return;
		}

		this.includeFilter = includeFilterString;
		processFilterPatterns(includeFilterString, includePathMatchers, dirIncludePatterns, FilterType.include);
	}

	enum FilterType
	{
		include, exclude
	}

	private void processFilterPatterns(String filterString, ArrayList<PathMatcher> pathMatchers, ArrayList<String> dirPatterns, FilterType type)
	{
		String[] globPatterns = filterString.replace("\\", "/").replace(" ,", ",").replace(", ", ",").split(filtersSplitPattern);
		for (String currentPattern : globPatterns)
		{
			String normalizedPattern = normalizeGlobPattern(currentPattern);
			BLIB.DBG_DEBUG.log("Normalized:" + normalizedPattern);
			String dirFilter = excludeFilesPatern(normalizedPattern);
			// An exclude entry that contains a dot yields no directory pattern, so excluding files
			// never prunes a whole directory.
			if(this.isFilePattern(normalizedPattern) && type.equals(FilterType.exclude)) dirFilter = "";
			
			if (!dirFilter.isEmpty())
			{
				// Both globs are prefixed with the root folder made relative, matching how
				// matchesGlob relativizes the tested paths.
				dirPatterns.add(getRelativePath(rootFolderPath) + dirFilter);
			}
			PathMatcher pathMatcher = getBlobPathMatcher(getRelativePath(rootFolderPath) + normalizedPattern);
			pathMatchers.add(pathMatcher);
		}
	}

	private String excludeFilesPatern(String pattern)
	{
		String result = pattern.replace("\\", "/");
		String stringsPattern = "*";
		if (result.contains("**"))
		{
			stringsPattern = "**";
		}
		if (isFilePattern(result) && !result.contains("/"))
		{
			if (stringsPattern.equals("*"))
			{
				return "/" + stringsPattern;
			}
			else
			{
				return "";
			}
		}

		String separator = "/**/";
		if (result.contains(separator))
		{
			result = result.substring(0, result.indexOf(separator));
		}
		else if (result.contains("/"))
		{
			result = result.substring(0, result.lastIndexOf("/"));
		}
		String dirFilter = result + "/" + stringsPattern;
		BLIB.DBG_DEBUG.log("Extracted directory filter: " + dirFilter);
		return dirFilter;
	}
	
	public void setExcludeFilter(String excludeFilterString)
	{
		if (excludeFilterString == null || excludeFilterString.isEmpty())
		{
			return;
		}
		this.excludeFilter = excludeFilterString;
		processFilterPatterns(excludeFilterString, excludePathMatchers, dirExcludePatterns, FilterType.exclude);
	}

	private String normalizeGlobPattern(String pattern)
	{
		String result = pattern.trim();
		if (!isFilePattern(result) && !result.endsWith("/") && !result.endsWith("*"))
		{
			result += "/" + "**";
		}
		if (!result.startsWith("/"))
		{
			result = "/" + result;
		}
		return result;
	}

	private boolean isFilePattern(String pattern)
	{
		// Any dot makes the pattern a file pattern, including a dot in a folder name.
		return pattern.contains(".");
	}

	/**
	 * Returns the partition patterns whose directory part matches the directory, or null (never an
	 * empty list) when none match.
	 */
	public ArrayList<String> getDirectoryRelatedCustomerDefinedPartitionedPattern(Path directory) throws MIRException
	{

		if (customerDefinedPartitions == null)
			return null;

		ArrayList<String> customerDefinedPartitionPatterns = new ArrayList<String>();

		for (String customerDefinedPartitionPattern : customerDefinedPartitions)
		{

			String relativePath = getRelativePath(resolvePatterns(customerDefinedPartitionPattern));

			if (PartitionsFilter.isCustomApplicationPartitionPattern(customerDefinedPartitionPattern)
					|| PartitionsFilter.isEtlFilesOnlyPartitionPattern(customerDefinedPartitionPattern))
			{
				// The checks run in order and a later one overrides an earlier one:
				// custom-application and ETL-only patterns use trimPatterns, and files-based
				// patterns use the text before their last slash.
				relativePath = getRelativePath(PartitionsFilter.trimPatterns(customerDefinedPartitionPattern));
			}

			if (PartitionsFilter.isFilesBasedPartitionPattern(customerDefinedPartitionPattern))
			{
				relativePath = getRelativePath(
						customerDefinedPartitionPattern.substring(0, customerDefinedPartitionPattern.lastIndexOf("/")));
			}

			PathMatcher matcher = getBlobPathMatcher(relativePath);
			boolean matches = matchesGlob(directory.toString(), matcher);
			if (matches)
			{
				customerDefinedPartitionPatterns.add(customerDefinedPartitionPattern);
			}

		}

		if (customerDefinedPartitionPatterns.isEmpty())
		{
			return null;
		}
		
		return customerDefinedPartitionPatterns;
	}

	/**
	 * The first pattern in list order whose file matcher accepts the path wins.
	 */
	public String getFileRelatedCustomerDefinedPartitionedPattern(String filePath) throws MIRException
	{
		if (customerDefinedPartitions == null)
		{
			return null;
		}

		for (String customerDefinedPartitionPattern : customerDefinedPartitions)
		{
			PathMatcher fileMatcher = createFilesMatcherFromCustomerDefinedPattern(customerDefinedPartitionPattern);
			boolean matchesFileNameOnly = matchesGlob(filePath, fileMatcher);
			if (matchesFileNameOnly)
			{
				return customerDefinedPartitionPattern;
			}
		}

		return null;
	}
	
	/**
	 * Compares the resolved pattern and the path as relative paths, ignoring case, and needs an
	 * exact match.
	 */
	public String getRelatedCustomerDefinedPartitionedPattern(String path) throws MIRException
	{

		if (customerDefinedPartitions == null)
			return null;

		for (String customerDefinedPartitionPattern : customerDefinedPartitions)
		{

			String relativePath = getRelativePath(resolvePatterns(customerDefinedPartitionPattern));
			path = getRelativePath(path);

			if (relativePath.toLowerCase().equals(path.toLowerCase()))
			{
				return customerDefinedPartitionPattern;
			}
		}
		return null;
	}

	/**
	 * "." adds only the root folder. The separator is the comma when any comma is present, else
	 * the semicolon, so "a;b,c" splits into "a;b" and "c".
	 */
	private void fillCustomerDefinedPartitions()
	{

		if (partitionsFilter == null || partitionsFilter.equals(""))
		{
			return;
		}

		if (partitionsFilter.equals("."))
		{
			customerDefinedPartitions.add(getRootFolderPath());
			return;
		}

		String splitSymbol = ";";
		if (partitionsFilter.contains(","))
		{
			splitSymbol = ",";
		}

		String[] list = partitionsFilter.split(splitSymbol);
		for (String pattern : list)
		{
			String normalizedPattern = concatPatternWithRootDir(pattern.trim().replace("\\", "/"));

			if (!customerDefinedPartitions.contains(normalizedPattern))
			{
				customerDefinedPartitions.add(normalizedPattern);
			}

		}
	}

	/**
	 * With root "/data", "sales/{year}" becomes "/data/sales/{year}"; with root "/data/", the
	 * added slash is dropped so the result is the same. A pattern that already contains the root,
	 * in any case, is returned unchanged.
	 */
	private String concatPatternWithRootDir(String pattern)
	{
		String result = pattern;

		if (!pattern.toLowerCase().contains(getRootFolderPath().toLowerCase()))
		{
			if (!pattern.startsWith("/"))
			{
				pattern = "/" + pattern;
			}
			if (getRootFolderPath().endsWith("/"))
			{
				pattern = pattern.substring(1);
			}
			result = getRootFolderPath() + pattern;
		}

		return result;

	}
	
	/**
	 * Remote paths become a Hadoop Path as given; local paths get the "file:/" prefix first.
	 */
	public Path getNormalizedPath(String fullPath)
	{
		String normalizedPath = getPathWithoutPrefix(fullPath);
		
		return NativePlatform.isRemotePath(normalizedPath)
					? new Path(normalizedPath)
					: NativePlatform.getPath(filePrefix + normalizedPath);
	}


	/**
	 * No exclude matchers means nothing is excluded, and for includes (below) no matchers means
	 * everything is included.
	 */
	public boolean isPathExcluded(Path filePath) throws MIRException
	{
		if (excludePathMatchers.isEmpty())
		{
			return false;
		}
		return pathMatchesMatchers(excludePathMatchers, filePath);
	}

	public boolean isPathIncluded(Path filePath) throws MIRException
	{
		if (includePathMatchers.isEmpty())
		{
			return true;
		}
		return pathMatchesMatchers(includePathMatchers, filePath);
	}

	private boolean pathMatchesMatchers(ArrayList<PathMatcher> matchers, Path filePath) throws MIRException
	{
		for (PathMatcher matcher : matchers)
		{
			if (matchesGlob(filePath.toString(), matcher))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * For each pattern, cuts it at the slash picked from the directory's segment count (falling
	 * back to the last slash) and re-adds the final segment unless the cut ends in "**", so a
	 * directory above the pattern's full depth can match its leading part.
	 */
	public boolean isDirectoryIncluded(Path directory) throws MIRException
	{
		if (dirIncludePatterns.isEmpty())
		{
			return true;
		}

		for (String name : dirIncludePatterns)
		{
			String stringPattern = name.substring(name.lastIndexOf("/"));
			String cutPattern = cutDirectoryPattern(name, directory);
			if (!cutPattern.endsWith("**"))
			{
				cutPattern += stringPattern;
			}
			// a dummy file name inside the directory is matched against the pattern
			if (matchesGlob(directory.toString() + "/" + "f.ext", getBlobPathMatcher(cutPattern)))
			{
				return true;
			}
		}
		return false;
	}

	public boolean isDirectoryExcluded(Path directory) throws MIRException
	{
		if (dirExcludePatterns.isEmpty())
		{
			return false;
		}

		// Exclude patterns are used whole, without the depth cutting that includes get.
		for (String excludePattern : dirExcludePatterns)
		{
			if (matchesGlob(directory.toString() + "/" + "f.ext", getBlobPathMatcher(excludePattern)))
			{
				return true;
			}
		}
		return false;
	}

	private String cutDirectoryPattern(String pattern, Path path)
	{
		int lastPathIndex = CommonUtils.ordinalIndexOf(pattern, "/",  getRelativePath(path.toString()).split("/").length - 1);
		
		if (lastPathIndex < 0)
		{
			lastPathIndex = pattern.lastIndexOf("/");
		}

		return pattern.substring(0, lastPathIndex);
	}

	/**
	 * A null matcher matches everything. The name is relativized and lowercased to pair with the
	 * lowercased globs from getBlobPathMatcher.
	 */
	public boolean matchesGlob(String resourceName, PathMatcher matcher) throws MIRException
	{
		if (matcher == null)
		{
			return true;
		}
		return matcher.matches(Paths.get(getRelativePath(resourceName).toLowerCase()));
	}

	public String getRelativePath(String fullPath)
	{
		return getRelativePath(fullPath, rootElementName);
	}

	public String getRelativeToRootDirPath(String fullPath)
	{
		return getRelativePath(fullPath, rootFolderPath);
	}

	/**
	 * On non-Windows, "/data/sales/x.csv" with root "/data" gives "data/sales/x.csv", then
	 * "/sales/x.csv". The root itself becomes "/", then "" once the trailing slash is trimmed.
	 */
	public String getRelativePath(String fullPath, String rootPath)
	{
		String relativePath = getPathWithoutPrefix(fullPath);

		if ((rootPath != null) && (!rootPath.equals("/")))
		{
			relativePath = relativePath.replaceFirst(getPathWithoutPrefix(rootPath), "");
		}

		if (relativePath.length() == 0)
		{
			relativePath = "/";
		}
		// A path whose second character is ':', such as "C:/x", gets no leading slash.
		if (!relativePath.startsWith("/") && relativePath.charAt(1) != ':')
		{
			relativePath = "/" + relativePath;
		}

		if (relativePath.endsWith("/"))
		{
			relativePath = relativePath.substring(0, relativePath.length() - 1);
		}

		return relativePath;
	}
	
	/**
	 * System-prefixed paths lose the prefix plus one more character, Windows paths get forward
	 * slashes, and other paths lose one leading slash, so "/data/x" becomes "data/x".
	 */
	public static String getPathWithoutPrefix(String fullPath)
	{
		String result;
		if(SystemPathMatcher.startsWithSystemPrefix(fullPath))
		{
			result = SystemPathMatcher.excludeSystemPrefix(fullPath).substring(1);
		}
		else if (MachineInfo.isWindows())
		{
			result = fullPath.replace("\\", "/");
		}
		else
		{
			result = (fullPath.charAt(0) == '/') ? fullPath.substring(1) : fullPath;
		}		
		return result;
	}
	
	/**
	 * Column placeholders become "*" and the dataset-name group is replaced by its bracket-trimmed
	 * text. ETL-only patterns match anything under the pattern's directory. A pattern with no
	 * slash past index 0 gives null, which matchesGlob treats as matching everything.
	 */
	public PathMatcher createFilesMatcherFromCustomerDefinedPattern(String customerDefinedPartitionPattern)
	{
		
		if (customerDefinedPartitionPattern == null)
		{
			return null;
		}

		String relativePath = getRelativePath(customerDefinedPartitionPattern);
		String filePattern = PartitionsFilter.COLUMN_NAME_PATTERN.matcher(relativePath).replaceAll("*");
		Matcher matcher = PartitionsFilter.DATASET_NAME_PATTERN.matcher(filePattern);
		if (matcher.find())
		{
			String rawPattern = PartitionsFilter.trimBrackets(matcher.group(0));
			filePattern = matcher.replaceAll(rawPattern);
		}

		int lastSlashIndex = filePattern.lastIndexOf("/");

		if (lastSlashIndex > 0 && lastSlashIndex < filePattern.length())
		{
			if (PartitionsFilter.isEtlFilesOnlyPartitionPattern(customerDefinedPartitionPattern))
			{
				return getBlobPathMatcher(filePattern.substring(0, lastSlashIndex) + "/**");
			}

			return getBlobPathMatcher(filePattern);
		}

		return null;
	}
	
	/**
	 * Builds a regex from the relative pattern and maps each column name, in insertion order, to
	 * the group of the same position. If find() matches more than once, later matches overwrite
	 * earlier values.
	 */
	public Map<String, String> parsePathWithPattern(String rawPath, String pattern) throws MIRException
	{
		if (pattern == null)
		{
			return null;
		}

		String filePath = getRelativePath(rawPath);

		String dirPattern = getRelativePath(pattern);
		LinkedHashSet<String> colnames = new LinkedHashSet<String>();
		String regexpPattern = translateCustomerDefinedToJavaPattern(dirPattern, colnames);

		Pattern p = Pattern.compile(regexpPattern);

		Matcher m = p.matcher(filePath);
		Map<String, String> result = new LinkedHashMap<String, String>();

		while (m.find())
		{
			int i = 0;
			for (String col : colnames)
			{
				i++;
				result.put(col, m.group(i));
			}
		}

		return result;
	}

	/**
	 * Builds the regex segment by segment. "{x}" becomes a capturing group, and "{*}" is named
	 * partitioned_column_N, where N counts the columns seen so far. "[text]" is inserted raw as
	 * regex, and "[*]" becomes ".*". A segment that the whole pattern ends with is escaped as a
	 * file name, and its own braces can add a group.
	 */
	public String translateCustomerDefinedToJavaPattern(String customerDefinedPattern, LinkedHashSet<String> namedCols)
	{
		StringBuilder builder = new StringBuilder();
		String slash = "";
		int custom_col_number = 0;

		for (String part : customerDefinedPattern.split("/"))
		{
			if (!part.isEmpty())
			{
				builder.append(slash);
				slash = "/";

				if (part.startsWith("{"))
				{
					String colname = PartitionsFilter.trimBrackets(part);
					if (colname.equals("*"))
					{
						colname = "partitioned_column_" + custom_col_number;
					}
					builder.append("(.*)");
					namedCols.add(colname);
					custom_col_number++;
				}
				else if (part.startsWith("["))
				{
					String text = PartitionsFilter.trimBrackets(part);
					if (text.equals("*"))
					{
						text = ".*";
					}
					builder.append(text);
				}
				else if (customerDefinedPattern.endsWith(part))
				{
					String filePattern = part.replace(".", "\\.").replace("*", ".*");
					String colnameGroupPattern = filePattern;
					if (part.contains("["))
					{
						colnameGroupPattern = filePattern.replace("[", "").replace("]", "");
					}
					String colname = part;
					if (part.contains("{"))
					{
						// A segment whose braces cannot be split is appended without adding a
						// column.
						try
						{
							colname = part.split("\\{")[1].split("\\}")[0];
							if (colname.equals("*"))
							{
								colname = "partitioned_column_" + custom_col_number;
								colnameGroupPattern = colnameGroupPattern.replace("{", "(").replace("}", ")");
							}

							String replacement = "(.*)";
							colnameGroupPattern = colnameGroupPattern.replace("{" + colname + "}", replacement);
							namedCols.add(colname);
							custom_col_number++;
						}
						catch (Exception ex)
						{

						}
					}
					builder.append(colnameGroupPattern);
				}
				else
				{
					builder.append(part.replace("*", ".*"));
				}
			}
		}
		return builder.toString();
	}
	
	private PathMatcher getBlobPathMatcher(String pattern)
	{
		FileSystem fileSystem = FileSystems.getDefault();
		// The pattern is lowercased because matchesGlob lowercases the tested path.
		return fileSystem.getPathMatcher("glob:" + pattern.toLowerCase());
	}

	
	/**
	 * Replaces the first dataset-name group with its bracket-trimmed text, cuts the result at that
	 * match's end minus two, and turns column placeholders into "*".
	 */
	public static String resolvePatterns(String input)
	{
		if (input == null)
		{
			return null;
		}

		String pattern = input;
		int numberOfReplacements = 0;

		Matcher matcher = PartitionsFilter.DATASET_NAME_PATTERN.matcher(input);
		if (matcher.find())
		{
			numberOfReplacements = matcher.end();
			String rawPattern = PartitionsFilter.trimBrackets(matcher.group(0));
			pattern = matcher.replaceAll(rawPattern);
			pattern = pattern.substring(0, numberOfReplacements - 2);
		}

		return PartitionsFilter.COLUMN_NAME_PATTERN.matcher(pattern).replaceAll("*");
	}


	public boolean ignoreModificationDate()
	{
		return ignoreModificationDate;
	}

	public void setIgnoreModificationDate(boolean ignoreModificationDate)
	{
		this.ignoreModificationDate = ignoreModificationDate;
	}

	/** The older -subst spelling of the root path substitute becomes -path.substitute. */
	public void calculateSubstitutes() throws MIRException
	{
		String value = miscParams.getValue("-subst");
		// Only when -path.substitute is absent: the whole miscellaneous string is re-parsed with
		// that option appended, carrying the -subst value.
		if (value != null && !miscParams.contains("-path.substitute"))
			miscParams = MITI.util.MiscParams.parse(miscellaneous + " -path.substitute \"" + value + "\"");
	}
}
