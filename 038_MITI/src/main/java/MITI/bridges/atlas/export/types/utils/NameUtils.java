package MITI.bridges.atlas.export.types.utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** How names of models become type names, attribute names and parts of qualified names. */
public class NameUtils {
	/** "Store Model" and "StoreModel" are "store_model". */
	public static String uncapitalizeAndUnderscore(String name) {
		String text = name.trim().replaceAll("([a-z0-9])([A-Z])", "$1_$2").replaceAll("[\\s\\-]+", "_");
		return text.toLowerCase();
	}

	public static String capitalizeFirstChar(String text) {
		return text == null || text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
	}

	/**
	 * The name as a part of a qualified name: the characters that separate the parts ("/", "#",
	 * "%", "?", ":") are percent-encoded. The type name is kept for the types that need a form of their own.
	 */
	public static String encodeName(String name, String typeName) {
		if (name == null) {
			return null;
		}
		StringBuilder encoded = new StringBuilder();
		for (char c : name.toCharArray()) {
			if ("/#%?:".indexOf(c) >= 0) {
				encoded.append(URLEncoder.encode(String.valueOf(c), StandardCharsets.UTF_8));
			} else {
				encoded.append(c);
			}
		}
		return encoded.toString();
	}

	public static String endWithSlash(String text) {
		return text == null || text.endsWith("/") ? text : text + "/";
	}

	/** The English plural of a word: "class" is "classes", "entity" is "entities", "table" is "tables". */
	public static String getPluralForm(String word) {
		if (word == null || word.isEmpty()) {
			return word;
		}
		String lower = word.toLowerCase();
		if (lower.endsWith("s") || lower.endsWith("x") || lower.endsWith("ch") || lower.endsWith("sh")) {
			return word + "es";
		}
		if (lower.endsWith("y") && lower.length() > 1 && "aeiou".indexOf(lower.charAt(lower.length() - 2)) < 0) {
			return word.substring(0, word.length() - 1) + "ies";
		}
		return word + "s";
	}
}
