/*
 * Reads the first line as the header, picks its delimiter with delimiter(), splits it with split()
 * into column names, then keeps up to SAMPLE_ROWS later lines as sample values, one list per
 * column. It records the file under its parent folder and adds a column for each header field,
 * typed from that column's samples. delimiter() and split() are static so that the profiling
 * DataReader splits lines the same way and sees the same columns.
 */
package MITI.bridges.file.flatfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import MITI.bridges.file.common.format.FileFormatRecognizer;
import MITI.bridges.file.common.metadata.FileProcessorAbstract;
import MITI.bridges.file.common.metadata.MetadataReader;
import MITI.bridges.file.common.metadata.objects.ColumnData;
import MITI.bridges.file.common.metadata.objects.ColumnDataType;
import MITI.bridges.file.common.metadata.objects.FileData;
import MITI.bridges.file.common.metadata.objects.FolderData;
import MITI.bridges.file.flatfile.format.FileFormatRecognizerCsv;
import MITI.messages.MIRModelBridge.BLIB;

import org.apache.hadoop.conf.Configuration;

/**
 * Reads a delimited file: the delimiter is the one of , ; tab | that the header line holds most
 * of, the header names the columns, and up to 100 rows give each column its type.
 */
public class FileProcessorCsv extends FileProcessorAbstract {
	private static final int SAMPLE_ROWS = 100;
	private static final char[] DELIMITERS = { ',', ';', '\t', '|' };

	public FileProcessorCsv(Configuration hadoopConfiguration) {
		this.hadoopConfiguration = hadoopConfiguration;
	}

	@Override
	public FileFormatRecognizer getFileFormatRecognizer() {
		return new FileFormatRecognizerCsv();
	}

	@Override
	public boolean processFile() {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(MetadataReader.getStream(fileSystem, targetFile), StandardCharsets.UTF_8))) {
			String header = reader.readLine();
			// An empty or blank first line returns false before any folder, file or column is
			// recorded.
			if (header == null || header.trim().isEmpty()) {
				return false;
			}
			// Drops the byte order mark U+FEFF, which would otherwise stick to the first column's
			// name.
			header = header.replace("\uFEFF", "");
			char delimiter = delimiter(header);
			List<String> names = split(header, delimiter);
			List<List<String>> samples = new ArrayList<List<String>>();
			for (int i = 0; i < names.size(); i++) {
				samples.add(new ArrayList<String>());
			}
			String line;
			for (int row = 0; row < SAMPLE_ROWS && (line = reader.readLine()) != null; row++) {
				List<String> values = split(line, delimiter);
				// A short row gives fewer samples to its last columns, and values past the
				// header's count are ignored.
				for (int i = 0; i < names.size() && i < values.size(); i++) {
					samples.get(i).add(values.get(i));
				}
			}
			FolderData folder = new FolderData(targetFile.getParent().toString());
			FileData file = new FileData(folder, targetFile.getName());
			addFileData(folder, file);
			addFolderData(folder);
			for (int i = 0; i < names.size(); i++) {
				String name = names.get(i).trim();
				// A blank header field becomes Column N, where N is its 1-based position: header
				// a,,c gives a, Column 2, c.
				ColumnData column = new ColumnData(name.isEmpty() ? "Column " + (i + 1) : name);
				column.setPosition((short) (i + 1));
				ColumnDataType type = new ColumnDataType(ColumnDataType.FieldType.STRING);
				type.setColumnDataType(samples.get(i), false);
				column.setType(type);
				addColumnData(file, column);
			}
			return true;
		} catch (IOException e) {
			BLIB.DBG_DEBUG.log(e, "Failed to read " + targetFile);
			return false;
		}
	}

	/**
	 * Counts the fields each candidate gives and keeps the first with the most, so ties go to the
	 * earlier one: a;b;c gives 1, 3, 1, 1 and picks ';', and a header with no candidate stays ','.
	 */
	public static char delimiter(String header) {
		char best = ',';
		int most = 0;
		for (char delimiter : DELIMITERS) {
			int count = split(header, delimiter).size();
			if (count > most) {
				most = count;
				best = delimiter;
			}
		}
		return best;
	}

	/** The fields of a line; a field in double quotes may hold the delimiter, and "" in it is a quote. */
	public static List<String> split(String line, char delimiter) {
		List<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		// Each line is split on its own, and a quote that is never closed runs to the line's end:
		// "x,""y""",z with ',' gives x,"y" and z.
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '"') {
				if (quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
					field.append('"');
					i++;
				} else {
					quoted = !quoted;
				}
			} else if (c == delimiter && !quoted) {
				fields.add(field.toString());
				field.setLength(0);
			} else {
				field.append(c);
			}
		}
		fields.add(field.toString());
		return fields;
	}
}
