/*
 * Splits a path string without touching the file system. Backslashes become slashes and trailing
 * slashes are dropped, then the last slash and the last dot split the path into parts.
 */
package MITI.bridges.file.common.utils;

/** The parts of a file path: its parent folder, its name, and its extension. */
public class FileNameParser {
	private String parentFolderPath;
	private String fileNameWithExtension;
	private String fileName;
	private String fileExtension;

	public static FileNameParser parse(String path) {
		FileNameParser parser = new FileNameParser();
		String normalized = path.replace('\\', '/');
		// The length check keeps a lone / as the root.
		while (normalized.length() > 1 && normalized.endsWith("/")) {
			normalized = normalized.substring(0, normalized.length() - 1);
		}
		int slash = normalized.lastIndexOf('/');
		// C:\data\sales.csv gives the parent C:/data; /x.csv gives /; x.csv gives an empty parent.
		parser.parentFolderPath = slash < 0 ? "" : slash == 0 ? "/" : normalized.substring(0, slash);
		parser.fileNameWithExtension = normalized.substring(slash + 1);
		int dot = parser.fileNameWithExtension.lastIndexOf('.');
		// dot <= 0 keeps a name that starts with a dot, such as .profile, whole with no extension;
		// a.tar.gz splits into a.tar and gz.
		parser.fileName = dot <= 0 ? parser.fileNameWithExtension : parser.fileNameWithExtension.substring(0, dot);
		parser.fileExtension = dot <= 0 ? "" : parser.fileNameWithExtension.substring(dot + 1);
		return parser;
	}

	public String getParentFolderPath() {
		return parentFolderPath;
	}

	public String getFileNameWithExtension() {
		return fileNameWithExtension;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileExtension() {
		return fileExtension;
	}
}
