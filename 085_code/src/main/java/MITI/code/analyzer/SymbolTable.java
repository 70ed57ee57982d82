package MITI.code.analyzer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What an analysis knows beyond the module being run: the built-in names, the modules loaded so
 * far, and the classes by their full type name with the full names of their bases.
 */
public class SymbolTable {
	final Map<String, ExecutionAtom> builtins = new LinkedHashMap<String, ExecutionAtom>();
	final Map<String, ExecutionAtom> modules = new HashMap<String, ExecutionAtom>();
	final Map<String, ExecutionAtom> classes = new HashMap<String, ExecutionAtom>();
	final Map<String, List<String>> bases = new HashMap<String, List<String>>();

	/** Registers a member of the owner, or a built-in name when there is no owner. */
	public void registerMember(ExecutionAtom owner, ExecutionAtom member) {
		(owner != null ? owner.getMembers() : builtins).put(member.getName(), member);
	}
}
