package MITI.bridges.Tableau.Objects;

import MITI.MIRException;
import MITI.bridges.Tableau.Import.file.MIRTableauImport;
import MITI.bridges.Tableau.Import.file.MIRTableauImport.TableauInputType;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.messages.MIRTableau.MBI_TABLEAU;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRType;

import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Formatter;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class TableauUtil
{
	/**
	 * Comparator to sort MIRObjects (attribute, column, etc.) by name.
	 */
	public static Comparator<MIRObject> nameComparator = new Comparator<MIRObject>() {
		// A null argument sorts before any non-null object.
		@Override
		public int compare(final MIRObject o1, final MIRObject o2) {
			if (o1 == null) {
				return -1;
			}
			if (o2 == null) {
				return 1;
			}
			return o1.getName().compareTo(o2.getName());
		}
	};

	/**
	 * Comparator to sort MIRClass objects by name. Classes with dimensional role 1 are sorted first.
	 */
	public static Comparator<MIRClass> classComparator = new Comparator<MIRClass>() {
		// Ordering key: classes with dimensional role 1 come first; the rest are ordered by name,
		// including classes whose differing roles are both other than 1.
		@Override
		public int compare(final MIRClass o1, final MIRClass o2) {
			if (o1 == null) {
				return -1;
			}
			if (o2 == null) {
				return 1;
			}
			if (o1.getDimensionalRole() != o2.getDimensionalRole()) {
				if (o1.getDimensionalRole() == 1) {
					return -1;
				}
				if (o2.getDimensionalRole() == 1) {
					return 1;
				}
			}
			return o1.getName().compareTo(o2.getName());
		}
	};

	/**
	 * Doubles the single quotes within a string and replaces a leading and a trailing double quote with a single quote.
	 * A string already enclosed in single quotes keeps its enclosing quotes, only the inner single quotes are doubled.
	 *
	 * @param inString the string
	 * @return the converted string, or the input if it is null or empty
	 */
	public static String replaceDoubleQuoteWithSingle(final String inString) {
		// Example: "it's" in double quotes becomes 'it''s' in single quotes, and 'a'b' keeps its
		// outer quotes and becomes 'a''b'.
		if (inString != null && !inString.isEmpty()) {
			if (inString.startsWith("'") && inString.endsWith("'")) {
				String str = inString.substring(1, inString.length() - 1);
				return "'" + str.replace("'", "''") + "'";
			}
			String replacedString = inString.replace("'", "''");
			if (replacedString.startsWith("\"")) {
				replacedString = replacedString.substring(1, replacedString.length());
				replacedString = "'" + replacedString;
			}
			if (replacedString.endsWith("\"")) {
				replacedString = replacedString.substring(0, replacedString.length() - 1);
				replacedString = replacedString + "'";
			}
			return replacedString;
		}
		return inString;
	}

	/**
	 * Strips one leading "[" and one trailing "]", then turns each "]]" back into "]". Example:
	 * "[a]]b]" becomes "a]b".
	 */
	public static String removeSquareBrackets(final String name) {
		if (name != null && !name.isEmpty()) {
			String tmpName = name;
			if (tmpName.startsWith("[")) {
				tmpName = tmpName.substring(1, tmpName.length());
			}

			if (tmpName.endsWith("]")) {
				tmpName = tmpName.substring(0, tmpName.length() - 1);
			}

			return tmpName.replace("]]", "]");
		}
		return name;
	}

	public static String removeDoubleQuates(final String name) {
		if (name != null && !name.isEmpty()) {

			String tmpName = name;

			if (tmpName.startsWith("\"")) {
				tmpName = tmpName.substring(1, tmpName.length());
			}

			if (tmpName.endsWith("\"")) {
				tmpName = tmpName.substring(0, tmpName.length() - 1);
			}

			return tmpName;
		}

		return name;
	}

	/**
	 * Adds only the bracket that is missing, so "[a" becomes "[a]" and "[a]" is returned as is.
	 */
	public static String putIntoSquareBrackets(final String name) {

		if (name != null && !name.isEmpty()) {
			StringBuilder tmpString = new StringBuilder();

			if (!name.startsWith("[")) {
				tmpString.append("[");
			}

			tmpString.append(name);

			if (!name.endsWith("]")) {
				tmpString.append("]");
			}

			return tmpString.toString();

		}

		return name;
	}

	public static String removeDoubleGreaterLessSign(final String name) {
		if (name != null && !name.isEmpty()) {
			String tmpName = name.replace(">>", ">");

			return tmpName.replace("<<", "<");

		}

		return name;
	}

	/**
	 * Returns the physical name, if no name is defined
	 *
	 * @param obj MIRModelObject as input
	 * @return the name as String
	 */
	public static String getName(final MIRModelObject obj) {
		// Falls back to the physical name when the name is null or empty; null only when obj is
		// null.
		String name = null;
		if (obj != null) {
			name = obj.getName();
			if (name == null || name.length() == 0) {
				name = obj.getPhysicalName();
			}
		}
		return name;
	}

	/**
	 * Example: table "Orders" and column "Amount" give "[Orders__Amount]" with the class name,
	 * otherwise "[Amount]".
	 */
	public static String getColumnKey(final MIRFeature field, boolean withClassName) {
		if(withClassName) {
			return "[" + getName((MIRClassifier)field.getParent()) + "__" + MIRBridgeLib.getPhysicalName(field) + "]";
		}
		return "[" + MIRBridgeLib.getPhysicalName(field) + "]";

	}

	/**
	 * Example: "[Orders].[Amount]".
	 */
	public static String getColumnKeyValue(final MIRFeature field) {
		MIRClassifier itsMIRClassifier = field.getClassifier();
		String tableName = getName(itsMIRClassifier);
		return "[" + tableName + "].[" + MIRBridgeLib.getPhysicalName(field) + "]";

	}

	/**
	 * Returns the fileName without the extension.
	 *
	 * @param aFullPath the fullPath to the file
	 * @return the file name without extension
	 */
	public static String getFileName(final String aFullPath) {
		final File aFile = new File(aFullPath);
		final String fileFullName = aFile.getName();

		final int lastIndexDot = fileFullName.lastIndexOf('.');
		// A dot at position 0 is not taken as an extension, so ".profile" is returned whole.
		if (lastIndexDot > 0) {
			return fileFullName.substring(0, lastIndexDot);
		} else {
			return fileFullName;
		}
	}

	/**
	 * Returns a feature by the physical name
	 *
	 * @param iMIRClassifier the feature's classifier
	 * @param physName the physical name
	 * @return the found or null if no was found
	 */
	public static MIRFeature getFeatureByPhysicalName(final MIRClassifier iMIRClassifier, final String physName) {
		MIRFeature retVal = null;
		Iterator<?> fIter = iMIRClassifier.getFeatureIterator();
		while (fIter.hasNext()) {
			MIRFeature feature = (MIRFeature) fIter.next();

			// Returns the first feature whose physical name or name equals physName, in iterator
			// order.
			if (feature.getPhysicalName().equals(physName) || feature.getName().equals(physName)) {
				retVal = feature;
				break;
			}
		}
		return retVal;
	}

	public static boolean containsAttribute(final Map<String, String> attributes, final String key, final String value) {
		if (attributes.containsKey(key) && attributes.get(key).equals(value)) {
			return true;
		}
		return false;
	}

	/**
	 * Reads as UTF-8 until end of stream; the stream is not closed here.
	 */
	public static void persistResponse(final InputStream data, final StringBuilder sb) throws IOException {

		char[] buf = new char[1024];

		Reader r = new InputStreamReader(data, StandardCharsets.UTF_8);
		int charactersRead;
		while ((charactersRead = r.read(buf, 0, buf.length)) > 0) {
			sb.append(buf, 0, charactersRead);
		}
	}

	/**
	 * Overwrites destFile. Closing the buffered wrapper also closes the caller's stream.
	 */
	public static void persistResponse(final InputStream data, final File destFile) throws IOException {
		BufferedInputStream in = null;
		FileOutputStream fout = null;
		try {
			in = new BufferedInputStream(data);
			fout = new FileOutputStream(destFile);
			final byte data2[] = new byte[1024];
			int count;
			while ((count = in.read(data2, 0, 1024)) != -1) {
				fout.write(data2, 0, count);
			}

		} finally {
			if (in != null) {
				in.close();
			}
			if (fout != null) {
				fout.close();
			}
		}
	}

	/**
	 * Strips enclosing double quotes, URL-decodes, then replaces each of \ / : * ? " < > | with
	 * "_". Example: "my%2Fbook.twb" becomes "my/book.twb", then "my_book.twb". "+" decodes to a
	 * space.
	 */
	public static String normalizeFileName(String fileName) {
		if (fileName != null && !fileName.isEmpty()) {
			if (fileName.startsWith("\"") && fileName.endsWith("\"")) {
				fileName = fileName.substring(1, fileName.length() - 1);
			}
			try {
				fileName = URLDecoder.decode(fileName, StandardCharsets.UTF_8.name());
			} catch (UnsupportedEncodingException e) {
				MBI_TABLEAU.DBG_GENERAL.log(e, e.getMessage());
			}

			String result = fileName.replaceAll("[\\\\\\/:*?\"<>|]", "_");
			// Reached when the input is only a pair of double quotes, which leaves nothing after
			// stripping.
			if (result.length() == 0) {
				throw new IllegalStateException("File Name " + fileName + " results in a empty fileName!");
			}
			return result;
		}
		return fileName;
	}

	/**
	 * Returns a file name which does not exists. Adds a number to then file name if necessarily
	 *
	 * @param parentDir the parentDirectory
	 * @param fileName the input fileName
	 * @return the unique file
	 */
	public static File getFileUniqueName(final File parentDir, final String fileName) {
		String normalizeFileName =  normalizeFileName(fileName);
		File destFile = new File(parentDir, normalizeFileName);

		// Numbering starts at 0 and goes before the last extension: "book.twb" taken gives
		// "book_0.twb", then "book_1.twb". A name without a dot, or with only a leading one, gets
		// "_0" appended.
		if (destFile.exists()) {
			int indexOfPoint = normalizeFileName.lastIndexOf('.');
			int i = 0;
			if (indexOfPoint > 0) {
				String nameWithoutExtension = normalizeFileName.substring(0, indexOfPoint);
				String extension = normalizeFileName.substring(indexOfPoint + 1);
				while (destFile.exists()) {
					destFile = new File(parentDir, String.format("%s_%d.%s", nameWithoutExtension, i, extension));
					i++;
				}
			} else {
				while (destFile.exists()) {
					destFile = new File(parentDir, String.format("%s_%d", normalizeFileName, i));
					i++;
				}
			}
		}
		return destFile;

	}

	/**
	 * Created a file with a unique name.
	 *
	 * @param fileFolder the parent directory
	 * @param fileName the target fileName
	 * @return the file which was created with a unique name
	 */
	public static synchronized File createFileWithUniqueName(final File fileFolder, final String fileName) {

		// Runs under the TableauUtil.class lock, the same one unpackFile takes, so picking a free
		// name and creating the file cannot interleave with another thread doing either.
		final File retFile = getFileUniqueName(fileFolder, fileName);
		try {
			// A failure is only logged, and a false result from createNewFile is ignored, so the
			// returned file may not exist.
			retFile.createNewFile();
		} catch (IOException e) {
			MBI_TABLEAU.DBG_CANNOT_CREATE_FILE.log(retFile.getAbsolutePath());
		}
		return retFile;
	}

	/**
	 * Looks into the package and copies first file which matches with the tableauinputType into the destination folder
	 *
	 * @param destinationFolder the destination folder
	 * @param packageFile the package file
	 * @param tableauInputType the tableau type
	 * @return the file which was contained in the package file
	 * @throws IOException
	 * @throws MIRException
	 */
	public static File unpackFile(final File destinationFolder, final File packageFile, final TableauInputType tableauInputType) throws IOException, MIRException {
		File retFile = packageFile;
		TableauInputType tableauType = MIRTableauImport.getTableauInputType(packageFile.getName());

		// Only package types, as judged by the file name, are unpacked; any other file is returned
		// unchanged.
		if (tableauType == TableauInputType.DatasourcePackage || tableauType == TableauInputType.WorkbookPackage || tableauType == TableauInputType.FlowPackage) {
			MBI_TABLEAU.DBG_UNPACK_PACKAGE.log(packageFile.getName());
			ZipFile zippedFile = null;
			try {
				zippedFile = new ZipFile(packageFile);
				Enumeration<? extends ZipEntry> entries = zippedFile.entries();
				// Look for first resource matching the type or flow file or any other resource matching packaged datasources and workbooks
				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					// Match rule: the requested type's extension, an entry named exactly "flow",
					// or, when no type is given, any datasource or workbook extension. The first
					// match in archive order wins.
					if ((tableauInputType != null && entry.getName().endsWith(tableauInputType.getExtension())) ||
						"flow".equals(entry.getName()) ||
						(tableauInputType == null && (entry.getName().endsWith(TableauInputType.Datasource.getExtension()) || entry.getName().endsWith(TableauInputType.Workbook.getExtension())))) {
						InputStream is = null;
						try {
							is = zippedFile.getInputStream(entry);
							synchronized (TableauUtil.class) { // To avoid naming conflicts when running in 2 parallel threads
								// Entry paths are flattened by normalizeFileName, for example
								// "Data/x.tds" becomes "Data_x.tds". The unique name keeps
								// Files.copy from failing on an existing target.
								retFile = getFileUniqueName(destinationFolder, entry.getName());
								Files.copy(is, Paths.get(retFile.getAbsolutePath()));
							}
						} finally {
							if (is != null) {
								is.close();
							}
						}
						break;
					}
				}
			} catch (ZipException e) {
				throw new MIRException(e);
			} catch (IOException e) {
				throw new MIRException(e);
			} finally {
				try {
					if (zippedFile != null) {
						zippedFile.close();
						// Once the archive has been opened, the package file is deleted after
						// closing, whether or not an entry was extracted.
						Files.delete(Paths.get(packageFile.getAbsolutePath()));
					}
				} catch (IOException e) {
					throw new MIRException(e);
				}
			}
		}
		return retFile;
	}

	/**
	 * Hex-encodes the given data and returns a newly allocated String with the result.
	 *
	 * @param b the data to be encoded
	 * @return the hex-encoded string
	 */
	public static String encodeHexString(byte[] b) {
		Formatter ft = null;
		try {
			ft = new Formatter();
			// Each byte gives two lowercase hex digits, with negative bytes taken as unsigned.
			// Example: {0x0A, (byte) 0xFF} gives "0aff"; an empty array gives "".
			for (byte bb : b)
				ft.format("%02x", bb);
			return ft.toString();
		} finally {
			if (ft != null) {
				ft.close();
			}
		}
	}

	/**
	 * Retrieves the undefined type. If the type is not defined yet, it is created and added to the model.
	 * 
	 * @param itsModel model
	 * @return {@link MIRBaseType}
	 */
	public static MIRType getUndefinedBaseType(final MIRModel itsModel) {
		// An existing type named "undefined" is reused, so repeated calls add at most one such
		// type to the model.
		MIRType retVal = itsModel.getType("undefined");
		if(retVal != null) {
			assert(retVal.isInstanceOf((short) 4));
			return retVal;
		}
		MIRBaseType newType = new MIRBaseType();
		newType.setName("undefined");
		newType.setPhysicalName("undefined");
		newType.setDataType("undefined");
		itsModel.addType(newType);
		return newType;
	}

	/**
	 * Returns "" for a null object, a missing key or a JSON null. Primitives come back without
	 * quotes; arrays and objects come back as JSON text, for example "[1,2]".
	 */
	public static String getAsString(final JsonObject obj, final String key) {
		if (obj == null) {
			return "";
		}

		if (obj.get(key) == null) {
			return "";
		}

		if (obj.get(key).isJsonNull()) {
			return "";
		}

		if (obj.get(key).isJsonPrimitive()) {
			return obj.get(key).getAsString();
		}

		return obj.get(key).toString();

	}

	/**
	 * Unlike getAsString, obj must not be null. Arrays and objects yield false.
	 */
	public static boolean getAsBoolean(final JsonObject obj, final String key) {
		if(obj.get(key) == null) {
			return false;
		}

		if(obj.get(key).isJsonNull()) {
			return false;
		}

		if(obj.get(key).isJsonPrimitive()) {
			return obj.get(key).getAsBoolean();
		}

		return false;
	}

	/**
	 * Normalizes an element name as tableau exports it using "..." as separator for long names
	 *
	 * @param elementName the elementName
	 * @return the part after the last "..." if there is one after the first character, otherwise the element name
	 */
	static String normalizeElementName(final String elementName) {
		String result = elementName;

		// A "..." at position 0 is ignored. Example: "Sales...Profit" gives "Profit", "a...b...c"
		// gives "c", and a name ending in "..." gives "".
		int position = elementName.lastIndexOf("...");

		if (position > 0 )
			result = elementName.substring(position + 3); // substring containing the elements of interest
		return result;
	}

	/**
	 * Removes all trailing and leading occurrences of the expected char
	 * 
	 * @param input Input string to be unquoted
	 * @param charToUnquote Char which will be removed
	 * @return the trimmed string, or the input if it is null or empty
	 */
    public static String trimChars(final String input, final char charToUnquote) {
    	// Removes every repeat on both sides, independently. Example: "xxabx" with 'x' gives "ab",
    	// and "xxx" gives "".
    	return unquote(input, charToUnquote, charToUnquote, false, false);
  	}

    /**
     * Removes leading occurrences of the start char and trailing occurrences of the end char in a string.
     * @param input Input string to be unquoted
     * @param start Character removed at the beginning.
     * @param end Character removed at the end. Probably same that start.
     * @param bothSides Only remove anything if the chars were found on both sides.
     * @param singleOccurrence Remove at most one occurrence on each side.
     * @return unquoted string, or the input if nothing is to be removed
     */
    private static String unquote(
            final String input,
            final char start,
            final char end,
            final boolean bothSides,
            final boolean singleOccurrence
        ) {
		if (input == null || input.isEmpty()) {
			return input;
		}
		int size = input.length();
		int left = 0;
		while (input.charAt(left) == start) {
			left++;
			// Returning here also keeps charAt from reading past the end.
			if (left == size) {
				// String consists only of start chars = return empty
				return "";
			}
			else if(singleOccurrence) {
				break;
			}
		}

		int right = size;
		while (input.charAt(right - 1) == end) {
			right--;
			// right stays above left inside the loop, so charAt(right - 1) never reads a removed
			// start char.
			if (right == left) {
				// Nothing is left between the removed chars = return empty
				return "";
			} else if(singleOccurrence) {
				break;
			}
		}

		// The input instance is returned when nothing was removed, or when bothSides is set and
		// one side had no match.
		if ((left <= 0 && right >= size) || (bothSides && (left <= 0 || right >= size))) {
			return input;
		} else {
			return input.substring(left, right);
		}
	}
}
