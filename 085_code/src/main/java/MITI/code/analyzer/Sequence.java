package MITI.code.analyzer;

import java.util.ArrayList;
import java.util.List;

/** A list, tuple, set or dictionary value: its elements in order (a dictionary's are Pairs). */
public class Sequence extends ExecutionAtom {
	private final List<ExecutionAtom> values = new ArrayList<ExecutionAtom>();
	private ExecutionAtom condition;

	public Sequence(String name) {
		super(name);
		setType(ExecutionAtomType.SEQUENCE);
	}

	/** A copy of the atom; a sequence's elements are copied into it. */
	public Sequence(ExecutionAtom atom) {
		super(atom.getName());
		copy(atom);
		setType(ExecutionAtomType.SEQUENCE);
		if (atom instanceof Sequence) {
			values.addAll(((Sequence) atom).values);
		}
	}

	/** The condition that selects the sequence's values, as in when(condition, value); null when there is none. */
	public ExecutionAtom getCondition() {
		return condition;
	}

	public void setCondition(ExecutionAtom condition) {
		this.condition = condition;
	}

	public List<ExecutionAtom> getValues() {
		return values;
	}

	public int getValueCount() {
		return values.size();
	}

	public void addValue(ExecutionAtom value) {
		if (value != null) {
			values.add(value);
		}
	}
}
