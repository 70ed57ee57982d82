package MITI.util.csv;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The layout of a CSV file: its delimiter, quote character and encoding. */
public class SimpleCsvOptions {
	/** As a spreadsheet writes it in the US: commas, double quotes, UTF-8. */
	public static final SimpleCsvOptions EXCEL_US = new SimpleCsvOptions(',', '"', StandardCharsets.UTF_8);

	private final char delimiter;
	private final char quote;
	private final Charset charset;

	public SimpleCsvOptions(char delimiter, char quote, Charset charset) {
		this.delimiter = delimiter;
		this.quote = quote;
		this.charset = charset;
	}

	public char getDelimiter() {
		return delimiter;
	}

	public char getQuote() {
		return quote;
	}

	public Charset getCharset() {
		return charset;
	}
}
