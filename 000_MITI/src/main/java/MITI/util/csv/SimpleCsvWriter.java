package MITI.util.csv;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/** Writes a CSV file a record at a time; values that need it are quoted. A null value is written empty. */
public class SimpleCsvWriter implements Closeable {
	private final Writer out;
	private final SimpleCsvOptions options;

	public SimpleCsvWriter(File file, SimpleCsvOptions options) throws IOException {
		this.out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), options.getCharset()));
		this.options = options;
	}

	public void printLine(String[] values) throws IOException {
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				out.write(options.getDelimiter());
			}
			String value = values[i] == null ? "" : values[i];
			String quote = String.valueOf(options.getQuote());
			if (value.indexOf(options.getDelimiter()) >= 0 || value.contains(quote) || value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0) {
				value = quote + value.replace(quote, quote + quote) + quote;
			}
			out.write(value);
		}
		out.write("\r\n");
	}

	@Override
	public void close() throws IOException {
		out.close();
	}

	/** Writes the values, in their order, as one line. */
	public void printLine(java.util.Collection<String> values) throws IOException {
		printLine(values.toArray(new String[0]));
	}
}
