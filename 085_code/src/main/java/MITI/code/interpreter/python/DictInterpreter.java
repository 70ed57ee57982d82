package MITI.code.interpreter.python;

import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;

import java.util.List;

class DictInterpreter {
	/**
	 * d[key] and d.get(key): the value of the entry whose key has the argument's value; null when
	 * there is none or the target is no dictionary.
	 */
	static ExecutionAtom subscriptOperator(List<? extends ExecutionAtom> args, ExecutionAtom t) {
		if (!(t instanceof Sequence) || args.isEmpty() || args.get(0) == null) {
			return null;
		}
		ExecutionAtom key = args.get(0) instanceof Pair ? ((Pair) args.get(0)).getRight() : args.get(0);
		String k = key != null ? key.getValue() : null;
		for (ExecutionAtom entry : ((Sequence) t).getValues()) {
			if (entry instanceof Pair && ((Pair) entry).getLeft() != null && k != null && k.equals(((Pair) entry).getLeft().getValue())) {
				return ((Pair) entry).getRight();
			}
		}
		return null;
	}

	/** d.items(): the entries as a list of (key, value) pairs; other targets return result as given. */
	static ExecutionAtom items(List<? extends ExecutionAtom> args, ExecutionAtom t, ExecutionAtom result) {
		if (!(t instanceof Sequence)) {
			return result;
		}
		Sequence items = new Sequence("items");
		items.setOriginalType("List");
		for (ExecutionAtom entry : ((Sequence) t).getValues()) {
			if (entry instanceof Pair) {
				Sequence tuple = new Sequence("()");
				tuple.setOriginalType("Tuple");
				tuple.addValue(((Pair) entry).getLeft());
				tuple.addValue(((Pair) entry).getRight());
				items.addValue(tuple);
			}
		}
		return items;
	}
}
