package MITI.bridges;

import java.io.File;
import java.io.IOException;

/** Helpers for the files of the bridges. */
public class FileHelper {
	/** Whether the name can name a file in the folder as it is: not empty, no path characters, and the file system takes it. */
	public static boolean isValidFileName(File folder, String name) {
		if (name == null || name.isEmpty() || name.equals(".") || name.equals("..")) {
			return false;
		}
		for (char c : name.toCharArray()) {
			if (c < ' ' || "\\/:*?\"<>|".indexOf(c) >= 0) {
				return false;
			}
		}
		try {
			new File(folder, name).getCanonicalPath();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
