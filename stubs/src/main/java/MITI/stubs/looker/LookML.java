// Part of the stand-in for a Looker server (LookerServer): a reader of the LookML files it serves,
// which no Maven Central package provides; it reads what the server answers with.
package MITI.stubs.looker;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads LookML: "key: value" pairs, where a value is a word, a "string", a [list] or, for the sql
 * keys (sql, sql_on, sql_table_name...), the text up to ";;"; and "key: name { ... }" blocks
 * (named or not) holding more pairs and blocks. "#" starts a comment.
 */
class LookML {
	/** A pair or a block: its key, name (blocks), value (pairs) and children (blocks). */
	static class Node {
		final String key;
		String name;
		String value;
		final List<Node> children = new ArrayList<Node>();

		Node(String key) {
			this.key = key;
		}

		/** The blocks and pairs of that key, in order. */
		List<Node> all(String key) {
			List<Node> nodes = new ArrayList<Node>();
			for (Node child : children) {
				if (child.key.equals(key)) {
					nodes.add(child);
				}
			}
			return nodes;
		}

		Node first(String key) {
			List<Node> nodes = all(key);
			return nodes.isEmpty() ? null : nodes.get(0);
		}

		/** The value of the first pair of that key, or the default. */
		String value(String key, String otherwise) {
			Node node = first(key);
			return node != null && node.value != null ? node.value : otherwise;
		}
	}

	/** Text that is not LookML, with its line. */
	static class SyntaxError extends Exception {
		SyntaxError(int line, String message) {
			super("line " + line + ": " + message);
		}
	}

	private final String text;
	private int pos;

	private LookML(String text) {
		this.text = text;
	}

	/** The file as a block whose children are its top pairs and blocks. */
	static Node parse(String text) throws SyntaxError {
		LookML reader = new LookML(text);
		Node root = new Node("");
		reader.body(root, false);
		return root;
	}

	private int line() {
		int line = 1;
		for (int i = 0; i < pos && i < text.length(); i++) {
			if (text.charAt(i) == '\n') {
				line++;
			}
		}
		return line;
	}

	private void skip() {
		while (pos < text.length()) {
			char c = text.charAt(pos);
			if (c == '#') {
				while (pos < text.length() && text.charAt(pos) != '\n') {
					pos++;
				}
			} else if (Character.isWhitespace(c)) {
				pos++;
			} else {
				return;
			}
		}
	}

	private String word() {
		int start = pos;
		while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "_.-+*".indexOf(text.charAt(pos)) >= 0)) {
			pos++;
		}
		return text.substring(start, pos);
	}

	private void body(Node block, boolean braced) throws SyntaxError {
		while (true) {
			skip();
			if (pos >= text.length()) {
				if (braced) {
					throw new SyntaxError(line(), "missing } of " + block.key + " " + (block.name != null ? block.name : ""));
				}
				return;
			}
			if (text.charAt(pos) == '}') {
				if (!braced) {
					throw new SyntaxError(line(), "} without {");
				}
				pos++;
				return;
			}
			String key = word();
			skip();
			if (key.isEmpty() || pos >= text.length() || text.charAt(pos) != ':') {
				throw new SyntaxError(line(), "expected key: value");
			}
			pos++;
			block.children.add(value(key));
		}
	}

	private Node value(String key) throws SyntaxError {
		Node node = new Node(key);
		if (key.startsWith("sql") || key.equals("html") || key.equals("expression")) {
			int end = text.indexOf(";;", pos);
			if (end < 0) {
				throw new SyntaxError(line(), key + " without ;;");
			}
			node.value = text.substring(pos, end).trim();
			pos = end + 2;
			return node;
		}
		skip();
		if (pos >= text.length()) {
			throw new SyntaxError(line(), "missing value of " + key);
		}
		char c = text.charAt(pos);
		if (c == '"') {
			node.value = string();
		} else if (c == '[') {
			pos++;
			StringBuilder list = new StringBuilder();
			while (true) {
				skip();
				if (pos < text.length() && text.charAt(pos) == ']') {
					pos++;
					break;
				}
				String item = pos < text.length() && text.charAt(pos) == '"' ? string() : word();
				if (item.isEmpty()) {
					throw new SyntaxError(line(), "unfinished list of " + key);
				}
				list.append(list.length() > 0 ? "," : "").append(item);
				skip();
				if (pos < text.length() && text.charAt(pos) == ',') {
					pos++;
				}
			}
			node.value = list.toString();
		} else if (c != '{') {
			node.value = word();
			if (node.value.isEmpty()) {
				throw new SyntaxError(line(), "unexpected '" + c + "' after " + key + ":");
			}
		}
		skip();
		if (pos < text.length() && text.charAt(pos) == '{') {
			pos++;
			node.name = node.value;
			node.value = null;
			body(node, true);
		}
		return node;
	}

	private String string() throws SyntaxError {
		StringBuilder s = new StringBuilder();
		pos++;
		while (pos < text.length() && text.charAt(pos) != '"') {
			if (text.charAt(pos) == '\\' && pos + 1 < text.length()) {
				pos++;
			}
			s.append(text.charAt(pos++));
		}
		if (pos >= text.length()) {
			throw new SyntaxError(line(), "unfinished string");
		}
		pos++;
		return s.toString();
	}
}
