package MITI.util.text;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A named catalogue of texts. A text may refer to a text of any catalogue as ${Collection.key};
 * the reference is resolved when the text is read.
 */
public class TextLiteralCollection {
	private static final Map<String, TextLiteralCollection> COLLECTIONS = new ConcurrentHashMap<String, TextLiteralCollection>();
	private static final Pattern REFERENCE = Pattern.compile("\\$\\{([A-Za-z0-9_]+)\\.([A-Za-z0-9_]+)\\}");

	private final String name;
	private final Map<String, TextLiteral> literals = new LinkedHashMap<String, TextLiteral>();

	protected TextLiteralCollection(String name) {
		this.name = name;
		COLLECTIONS.put(name, this);
	}

	public String getName() {
		return name;
	}

	/** The text of this catalogue that has the key, or null. */
	public TextLiteral getLiteral(String key) {
		return literals.get(key);
	}

	/** The catalogue of that name; a catalogue class MITI.literals.NAMELiterals is loaded on first use. */
	public static TextLiteralCollection getCollection(String name) {
		TextLiteralCollection collection = COLLECTIONS.get(name);
		if (collection == null) {
			try {
				Class.forName("MITI.literals." + name + "Literals");
			} catch (ClassNotFoundException e) {
				return null;
			}
			collection = COLLECTIONS.get(name);
		}
		return collection;
	}

	/** The text of that key in whichever catalogue holds it, or null. */
	public static String findText(String key) {
		for (TextLiteralCollection collection : COLLECTIONS.values()) {
			TextLiteral literal = collection.literals.get(key);
			if (literal != null) {
				return literal.getText();
			}
		}
		return null;
	}

	/** Replaces every ${Collection.key} reference that names a known text; others stay as they are. */
	public static String resolve(String text) {
		if (text == null || text.indexOf("${") < 0) {
			return text;
		}
		Matcher matcher = REFERENCE.matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			TextLiteralCollection collection = getCollection(matcher.group(1));
			TextLiteral literal = collection == null ? null : collection.literals.get(matcher.group(2));
			matcher.appendReplacement(result, Matcher.quoteReplacement(literal == null ? matcher.group() : literal.getText()));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	/** One text of the catalogue, known by its key. */
	public class TextLiteral {
		private final String key;
		private final String text;

		public TextLiteral(String key, String text) {
			this.key = key;
			this.text = text;
			literals.put(key, this);
		}

		public String getKey() {
			return key;
		}

		public String getText() {
			return resolve(text);
		}

		@Override
		public String toString() {
			return getText();
		}

		/** The id of the bridge that a bridge list text names: its key without "bridge_spec_". */
		public String getBridge_Id() {
			return key.startsWith("bridge_spec_") ? key.substring("bridge_spec_".length()) : key;
		}
	}
}
