package MITI.code.analyzer;

import MITI.MIRException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Helpers of the code analyzer. */
public class CodeLibUtil {
	/** The built-in module, whose names need no module prefix. */
	static final String BUILTIN_MODULE = "python36.common";

	/** The name a type or operation is known by: built-in names lose their module prefix. */
	public static String getTypeName(String name) {
		return name != null && name.startsWith(BUILTIN_MODULE + ".") ? name.substring(BUILTIN_MODULE.length() + 1) : name;
	}

	/** A copy of the atom, of the same kind, under the same name. */
	public static ExecutionAtom copyFrom(ExecutionAtom atom) {
		if (atom == null) {
			return null;
		}
		if (atom instanceof Sequence) {
			return new Sequence(atom);
		}
		if (atom instanceof Pair) {
			Pair pair = new Pair(((Pair) atom).getLeft(), ((Pair) atom).getRight());
			pair.copy(atom);
			return pair;
		}
		ExecutionAtom copy = new ExecutionAtom(atom.getName());
		copy.copy(atom);
		copy.setDeclaration(false);
		return copy;
	}

	/** Loads the module through the analyzer's loaders and returns its members under its name. */
	public static Map<String, List<ExecutionAtom>> load(ExecutionTreeAnalyzer analyzer, BootstrapModuleLoader loader, String module)
			throws MIRException {
		Map<String, List<ExecutionAtom>> result = new LinkedHashMap<String, List<ExecutionAtom>>();
		ExecutionAtom atom = analyzer.importModule(module);
		if (atom != null) {
			result.put(module, new ArrayList<ExecutionAtom>(atom.getMembers().values()));
		}
		return result;
	}
}
