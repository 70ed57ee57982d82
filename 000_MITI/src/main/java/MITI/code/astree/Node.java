/*
 * Holds one syntax-tree node and renders expressions back to source-like text. Nodes are built by
 * chaining: add, setExtra and setLine return the node itself, and add drops null. getChildren
 * returns the mutable child list itself. toString walks the children recursively, and getChild
 * returns null for a missing index, which prints as "null".
 */
package MITI.code.astree;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the syntax tree that a code parser builds: its kind, its text (a name, a literal, an
 * operator), an extra text (an alias, an annotation) and its children in source order.
 */
public class Node {
	/**
	 * toString gives a source-like form only for expression kinds; other kinds print as the kind
	 * name plus the text.
	 */
	public enum Kind {
		MODULE, BLOCK, IMPORT, FROM_IMPORT, ALIAS, ASSIGN, AUG_ASSIGN, EXPR, FUNCDEF, PARAM, CLASSDEF, IF, WHILE, FOR,
		TRY, EXCEPT, WITH, WITH_ITEM, RETURN, PASS, BREAK, CONTINUE, RAISE, GLOBAL, DEL, ASSERT, CALL, ARG, KWARG,
		STARARG, KWSTARARG, ATTR, SUBSCRIPT, SLICE, NAME, STRING, FSTRING, NUMBER, BOOL, NONE, LIST, TUPLE, DICT, SET,
		PAIR, BINOP, UNARY, COMPARE, BOOLOP, NOT, IFEXP, LAMBDA, COMPREHENSION, STAR, YIELD, ELLIPSIS
	}

	private final Kind kind;
	/**
	 * Mutable through setText; the Python visitor uses it to label try, else and finally blocks
	 * after creating them.
	 */
	private String text;
	private String extra;
	/**
	 * Source line of the node; it stays 0 unless setLine is called.
	 */
	private int line;
	private final List<Node> children = new ArrayList<Node>();

	public Node(Kind kind, String text) {
		this.kind = kind;
		this.text = text;
	}

	public Kind getKind() {
		return kind;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getExtra() {
		return extra;
	}

	public Node setExtra(String extra) {
		this.extra = extra;
		return this;
	}

	public int getLine() {
		return line;
	}

	public Node setLine(int line) {
		this.line = line;
		return this;
	}

	public List<Node> getChildren() {
		return children;
	}

	/**
	 * Out-of-range indexes, including any index on a leaf, give null instead of throwing.
	 */
	public Node getChild(int i) {
		return i >= 0 && i < children.size() ? children.get(i) : null;
	}

	/**
	 * Ignoring null lets builders add the result of an optional sub-rule without checking it
	 * first.
	 */
	public Node add(Node child) {
		if (child != null) {
			children.add(child);
		}
		return this;
	}

	/** The source-like form of an expression, e.g. "df.filter(amount > 100)". */
	@Override
	public String toString() {
		// Each case renders children through their own toString. A missing child prints as "null",
		// so an ATTR x with no child gives "null.x".
		switch (kind) {
		case NAME: case NUMBER: case BOOL: case NONE: case ELLIPSIS:
			return text;
		case STRING: case FSTRING:
			return "'" + text + "'";
		case ATTR:
			return getChild(0) + "." + text;
		// Child 0 is the callee and the arguments follow it. The callee df.filter with the
		// argument amount > 100 gives "df.filter(amount > 100)".
		case CALL: {
			StringBuilder s = new StringBuilder(String.valueOf(getChild(0))).append("(");
			for (int i = 1; i < children.size(); i++) {
				s.append(i > 1 ? ", " : "").append(children.get(i));
			}
			return s.append(")").toString();
		}
		case ARG:
			return String.valueOf(getChild(0));
		case KWARG:
			return text + "=" + getChild(0);
		case STARARG:
			return "*" + getChild(0);
		case KWSTARARG:
			return "**" + getChild(0);
		// No parentheses are added, so nesting is lost in the text: (a - b) * c prints as "a - b *
		// c".
		case BINOP: case COMPARE: case BOOLOP:
			return getChild(0) + " " + text + " " + getChild(1);
		case UNARY:
			return text + getChild(0);
		case NOT:
			return "not " + getChild(0);
		// Child 0 is the subscripted value; the indexes are joined from child 1.
		case SUBSCRIPT:
			return getChild(0) + "[" + join(1) + "]";
		case LIST:
			return "[" + join(0) + "]";
		case TUPLE:
			return "(" + join(0) + ")";
		case SET: case DICT:
			return "{" + join(0) + "}";
		case PAIR:
			return getChild(0) + ": " + getChild(1);
		// Statements and other kinds print their kind name, then the text if any, e.g. "FUNCDEF
		// main" or "SLICE 1:n".
		default:
			return kind + (text != null ? " " + text : "");
		}
	}

	/**
	 * Joins the children from index from onward, separated by ", ". An empty range gives "", so an
	 * empty LIST prints "[]".
	 */
	private String join(int from) {
		StringBuilder s = new StringBuilder();
		for (int i = from; i < children.size(); i++) {
			s.append(i > from ? ", " : "").append(children.get(i));
		}
		return s.toString();
	}
}
