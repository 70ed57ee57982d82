// Stand-in for the COBOL copybook import bridge and the copybook parser (cb2xml) that it runs: no
// package that Maven Central serves reads copybooks. This plain stand-in reads the data description
// entries of a copybook ("level name [PIC picture] [OCCURS n] [COMP-n]." with '*' comment lines)
// into columns, a group item's entries as its nested columns, and guesses each column's type from
// its picture; it knows no REDEFINES, RENAMES, COPY or REPLACING.
package MITI.bridges.cobolcopybook.Import;

import MITI.MIRException;
import MITI.bridges.cobolcopybook.Import.format.CobolCopybookFileFormatRecognizer;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.file.common.bridge.ModelNativeType;
import MITI.bridges.file.common.format.FileFormatRecognizer;
import MITI.bridges.file.common.metadata.FileProcessorAbstract;
import MITI.bridges.file.common.metadata.MetadataReader;
import MITI.bridges.file.common.metadata.objects.ColumnData;
import MITI.bridges.file.common.metadata.objects.ColumnDataType;
import MITI.bridges.file.common.metadata.objects.FileData;
import MITI.bridges.file.common.metadata.objects.FolderData;
import MITI.bridges.file.common.mimb.ImportBridgeCommon;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

public class MIRCobolCopybookImport extends ImportBridgeCommon {
	@Override
	protected FileProcessorAbstract getFileProcessor() throws MIRException {
		return new FileProcessorAbstract() {
			@Override
			public FileFormatRecognizer getFileFormatRecognizer() {
				return new CobolCopybookFileFormatRecognizer();
			}

			@Override
			public boolean processFile() {
				try (InputStream in = MetadataReader.getStream(fileSystem, targetFile)) {
					FolderData folder = new FolderData(targetFile.getParent().toString());
					FileData file = new FileData(folder, targetFile.getName());
					if (!read(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1), file)) {
						return false;
					}
					addFileData(folder, file);
					addFolderData(folder);
					return true;
				} catch (java.io.IOException e) {
					return false;
				}
			}
		};
	}

	/** Reads the entries into the file's columns; false when a line is not an entry. */
	static boolean read(String copybook, FileData file) {
		StringBuilder text = new StringBuilder();
		for (String line : copybook.split("\r?\n")) {
			// Fixed form: columns 1-6 are a sequence number, column 7 marks comments.
			if (line.length() > 6 && line.substring(0, 6).matches("[0-9 ]*")) {
				line = line.charAt(6) == '*' || line.charAt(6) == '/' ? "" : line.substring(7, Math.min(line.length(), 72));
			}
			if (!line.trim().startsWith("*")) {
				text.append(line).append(' ');
			}
		}
		Deque<ColumnData> groups = new ArrayDeque<ColumnData>();
		Deque<Integer> levels = new ArrayDeque<Integer>();
		boolean any = false;
		for (String entry : text.toString().split("\\.(\\s|$)")) {
			String[] words = entry.trim().split("\\s+");
			if (words[0].isEmpty()) {
				continue;
			}
			if (!words[0].matches("\\d{1,2}") || words.length < 2) {
				return false;
			}
			int level = Integer.parseInt(words[0]);
			if (level == 66 || level == 88) {
				continue;
			}
			while (!levels.isEmpty() && levels.peek() >= level) {
				levels.pop();
				groups.pop();
			}
			ColumnData column = new ColumnData(words[1]);
			String picture = null;
			for (int i = 2; i < words.length; i++) {
				String word = words[i].toUpperCase(Locale.ROOT);
				if ((word.equals("PIC") || word.equals("PICTURE")) && i + 1 < words.length) {
					picture = words[++i].toUpperCase(Locale.ROOT);
				} else if (word.equals("OCCURS")) {
					column.setArrayObject(true);
				} else if (word.equals("COMP-1") || word.equals("COMP-2")) {
					picture = word;
				}
			}
			if (groups.isEmpty()) {
				column.setPosition((short) (file.getItems().size() + 1));
				file.addColumn(column);
			} else {
				column.setPosition((short) (groups.peek().getNestedColumns().size() + 1));
				groups.peek().addNestedColumnData(column);
			}
			if (picture == null) {
				groups.push(column);
				levels.push(level);
			} else {
				column.setType(new ColumnDataType(type(picture)));
			}
			any = true;
		}
		return any;
	}

	private static ColumnDataType.FieldType type(String picture) {
		if (picture.equals("COMP-1")) {
			return ColumnDataType.FieldType.FLOAT;
		}
		if (picture.equals("COMP-2")) {
			return ColumnDataType.FieldType.DOUBLE;
		}
		if (picture.contains("X") || picture.contains("A") || !picture.contains("9")) {
			return ColumnDataType.FieldType.STRING;
		}
		if (picture.contains("V") || picture.contains(".")) {
			return ColumnDataType.FieldType.DOUBLE;
		}
		int digits = 0;
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("9\\((\\d+)\\)|9").matcher(picture);
		while (m.find()) {
			digits += m.group(1) != null ? Integer.parseInt(m.group(1)) : 1;
		}
		return digits > 9 ? ColumnDataType.FieldType.LONG : ColumnDataType.FieldType.INTEGER;
	}

	@Override
	protected MIRDataStoreVersion getMIRDataStoreVersion() {
		return new MIRDataStoreVersion("COBOL", 1, 0, 0);
	}

	@Override
	public ModelNativeType getModelNativeType() {
		return ModelNativeType.COBOL;
	}
}
