package MITI.bridges.glue.Import.function.parameter;

import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.code.astree.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * The value of a transform's argument: a text, or a list of values (a Python list or tuple), or a
 * list of named values (a Python dictionary, each entry named by its key).
 */
public class ArgumentValue {
	private final String name;
	private final String value;
	private final List<ArgumentValue> valueList = new ArrayList<ArgumentValue>();

	private ArgumentValue(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/** The value that an analyzed call gives. */
	public ArgumentValue(ExecutionAtom atom) {
		this(null, atom);
	}

	private ArgumentValue(String name, ExecutionAtom atom) {
		this(name, atom instanceof Pair ? ((Pair) atom).getValue() : atom.getValue());
		if (atom instanceof Sequence) {
			for (ExecutionAtom element : ((Sequence) atom).getValues()) {
				if (element instanceof Pair) {
					ExecutionAtom key = ((Pair) element).getLeft();
					ExecutionAtom right = ((Pair) element).getRight();
					valueList.add(right != null ? new ArgumentValue(key != null ? key.getValue() : null, right) : new ArgumentValue(null, (String) null));
				} else {
					valueList.add(new ArgumentValue(null, element));
				}
			}
		}
	}

	/** The value that a Python literal, parsed, gives: the text of a job graph's argument. */
	public ArgumentValue(Node node) {
		this(null, node);
	}

	private ArgumentValue(String name, Node node) {
		this(name, node.getKind() == Node.Kind.STRING || node.getKind() == Node.Kind.NUMBER || node.getKind() == Node.Kind.BOOL
				|| node.getKind() == Node.Kind.NAME ? node.getText() : node.toString());
		if (node.getKind() == Node.Kind.LIST || node.getKind() == Node.Kind.TUPLE || node.getKind() == Node.Kind.SET) {
			for (Node element : node.getChildren()) {
				valueList.add(new ArgumentValue(null, element));
			}
		} else if (node.getKind() == Node.Kind.DICT) {
			for (Node entry : node.getChildren()) {
				if (entry.getKind() == Node.Kind.PAIR) {
					valueList.add(new ArgumentValue(entry.getChild(0).getText(), entry.getChild(1)));
				}
			}
		}
	}

	public String getValue() {
		return value;
	}

	public List<ArgumentValue> getValueList() {
		return valueList;
	}

	/** The value of the dictionary entry with that key; null when there is none. */
	public ArgumentValue getNamedValueFromPair(String key) {
		for (ArgumentValue entry : valueList) {
			if (key.equals(entry.name)) {
				return entry;
			}
		}
		return null;
	}
}
