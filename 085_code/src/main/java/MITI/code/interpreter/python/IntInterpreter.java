package MITI.code.interpreter.python;

import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.ExecutionAtomType;
import MITI.code.analyzer.Pair;

import java.util.List;

class IntInterpreter {
	/** int(x): the argument's value when it is a whole number; the result is typed int either way. */
	static void integer(List<? extends ExecutionAtom> args, ExecutionAtom t, ExecutionAtom result) {
		result.setType(ExecutionAtomType.NUMBER);
		result.setOriginalType("int");
		if (!args.isEmpty()) {
			ExecutionAtom a = args.get(0) instanceof Pair ? ((Pair) args.get(0)).getRight() : args.get(0);
			String v = a != null && a.getValue() != null ? a.getValue().trim() : null;
			if (v != null && v.matches("[+-]?[0-9]+")) {
				result.setValue(String.valueOf(Integer.parseInt(v)));
			}
		}
	}
}
