package MITI.bridges.json.database.common;

import java.util.regex.Pattern;

// Escapes and unescapes characters that cannot be used in file names
public class FileNameUtil {

	private static String[] escapeCharacters;

	// array that contains all the escaped characters: 
	// the cell index is the ASCII code of the character - the value is the relative substitute
	static {
		// Cell index is the character code and the cell holds its substitute; other cells stay
		// null and are skipped by both loops.
		escapeCharacters = new String[256];
		escapeCharacters[0] = "&nul#";
		escapeCharacters[13] = "&cr#";
		escapeCharacters[10] = "&newline#";
		escapeCharacters[9] = "&tab#";
		escapeCharacters[8] = "&backsp#";
		escapeCharacters[12] = "&formf#";
		escapeCharacters[34] = "&quotes#"; 
		escapeCharacters[42] = "&star#";
		escapeCharacters[63] = "&quest#";
		escapeCharacters[92] = "&backsl#";
		escapeCharacters[47] = "&forwsl#";
		escapeCharacters[58] = "&colon#";
		escapeCharacters[124] = "&vline#";
		escapeCharacters[60] = "&less#";
		escapeCharacters[62] = "&more#";
	}

	// to replace escaped characters into file name
	public static String escapeFileName(String fileName) {
		for (String c : escapeCharacters) {
			if (c != null) {
				int escapedChar = indexOf(c);

				if (escapedChar >= 0) {
					// Pattern.quote is needed because *, ?, \ and | are regex metacharacters, e.g.
					// "a*b" becomes "a&star#b".
					fileName = fileName.replaceAll(Pattern.quote("" + (char) escapedChar), c);
				}
			}
		}
		return fileName;
	}

	// to restore the escaped characters in the file name
	public static String unescapeFileName(String fileName) {
		for (String c : escapeCharacters) {
			if (c != null) {
				int escapedChar = indexOf(c);

				if (escapedChar >= 0) {
					String unescaped = "" + (char) escapedChar;
					
					// a backslash has to be doubled in the replacement string
					if (unescaped.equals("\\")) {
						unescaped = "\\\\";
					}
					// Substitutes hold only letters, & and #, so they work as a regex without
					// quoting.
					fileName = fileName.replaceAll(c, unescaped);
				}
			}
		}
		return fileName;
	}

	/**
	 * Returns the first cell whose substitute equals the given string, which is its character
	 * code, or -1.
	 */
	private static int indexOf(String chars) {
		for (int i = 0; i < escapeCharacters.length; i++) {
			if (escapeCharacters[i] != null && escapeCharacters[i].equals(chars)) {
				return i;
			}
		}
		return -1;
	}

}
