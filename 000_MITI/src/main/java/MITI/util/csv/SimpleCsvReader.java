package MITI.util.csv;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a CSV file a record at a time. A quoted value may hold delimiters, doubled quotes and line
 * breaks; an empty value is read as an empty string. A byte order mark at the start is skipped.
 */
public class SimpleCsvReader implements Closeable {
	private final BufferedReader in;
	private final SimpleCsvOptions options;
	private int lineNumber;
	private int nextLine = 1;

	public SimpleCsvReader(File file, SimpleCsvOptions options) throws IOException {
		this.in = new BufferedReader(new InputStreamReader(new FileInputStream(file), options.getCharset()));
		this.options = options;
		in.mark(1);
		if (in.read() != '\uFEFF') {
			in.reset();
		}
	}

	/** The values of the next record, or null at the end of the file. */
	public List<String> getNextLine() throws IOException {
		int c = in.read();
		if (c < 0) {
			return null;
		}
		lineNumber = nextLine;
		List<String> values = new ArrayList<String>();
		StringBuilder value = new StringBuilder();
		boolean quoted = false;
		while (c >= 0) {
			if (quoted) {
				if (c == options.getQuote()) {
					in.mark(1);
					int next = in.read();
					if (next == options.getQuote()) {
						value.append((char) c);
					} else {
						quoted = false;
						if (next >= 0) {
							in.reset();
						}
					}
				} else {
					if (c == '\n') {
						nextLine++;
					}
					value.append((char) c);
				}
			} else if (c == options.getQuote()) {
				quoted = true;
			} else if (c == options.getDelimiter()) {
				values.add(value.toString());
				value.setLength(0);
			} else if (c == '\n' || c == '\r') {
				if (c == '\r') {
					in.mark(1);
					if (in.read() != '\n') {
						in.reset();
					}
				}
				break;
			} else {
				value.append((char) c);
			}
			c = in.read();
		}
		values.add(value.toString());
		nextLine++;
		return values;
	}

	/** The line number, from 1, where the record last read starts. */
	public int getLineNumber() {
		return lineNumber;
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
