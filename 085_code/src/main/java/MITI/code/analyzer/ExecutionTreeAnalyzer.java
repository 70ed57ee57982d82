/*
 * Interprets a Python-like syntax tree abstractly: execute walks statements, evaluate turns
 * expressions into ExecutionAtoms, and call, member and invoke resolve names against the classes,
 * bases and modules kept in the SymbolTable. Modules come from the ModuleLoaders on their first
 * import. Functions of the analyzed code run their bodies in a fresh scope; body-less library
 * functions return a value of their declared type and pass through a registered
 * TransformationHandlerBase, which may attach model objects. The current module, locals, owner
 * class, library flag and return/break/continue flags are shared fields, saved and restored around
 * each nested run. addInterpreter must be called before analysis, because f-strings, stars,
 * operators, subscripts and calls use the interpreter without a null check.
 */
package MITI.code.analyzer;

import MITI.MIRException;
import MITI.code.FunctionParameters;
import MITI.code.astree.Node;
import MITI.code.astree.Node.Kind;
import MITI.messages.MIRCodeLib.CODELIB;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs a module's syntax tree over execution atoms instead of real values. Library calls with a
 * registered handler become model objects, which travel attached to the values (data frames,
 * columns) through the code, so that each handler finds its inputs on its arguments. Conditions
 * whose value is unknown run every branch; loops run once over unknown collections.
 */
public class ExecutionTreeAnalyzer {
	/**
	 * Calls to the analyzed code's own functions nest at most 30 deep; a deeper call returns an
	 * unknown atom instead of running, which ends endless recursion.
	 */
	private static final int MAX_DEPTH = 30;
	/**
	 * A for loop or comprehension visits at most 50 elements: count++ == 50 becomes true on the
	 * 51st element, so elements 1 to 50 run.
	 */
	private static final int MAX_ITERATIONS = 50;
	/**
	 * Types treated as plain values: derived does not copy them onto results, classOf loads no
	 * module for them, and resolveType returns them as they are.
	 */
	private static final Set<String> BUILTIN_TYPES = new HashSet<String>(Arrays.asList(
			"str", "int", "float", "bool", "complex", "long", "List", "Dictionary", "Set", "Tuple", "NoneType", "object"));
	/**
	 * Maps the lower-case builtin names used in annotations to the names in BUILTIN_TYPES; for
	 * example, list[int] resolves to List once the bracket part is cut.
	 */
	private static final Map<String, String> TYPE_NAMES = new HashMap<String, String>();
	static {
		TYPE_NAMES.put("list", "List");
		TYPE_NAMES.put("dict", "Dictionary");
		TYPE_NAMES.put("set", "Set");
		TYPE_NAMES.put("tuple", "Tuple");
		TYPE_NAMES.put("None", "NoneType");
	}

	private final String language;
	private final MIRModel model;
	/**
	 * Tried in the order they were added; the first loader that finds a module wins.
	 */
	private final List<ModuleLoader> loaders = new ArrayList<ModuleLoader>();
	/**
	 * Keyed by a function's qualified name, as used in invoke, or by a class's full type, as used
	 * in construct.
	 */
	private final Map<String, TransformationHandlerBase> handlers = new HashMap<String, TransformationHandlerBase>();
	private final SymbolTable symbolTable = new SymbolTable();
	/**
	 * Names of modules running right now. A module is put in the table before it runs, so an
	 * import of it during its own run gets the partly filled atom instead of recursing.
	 */
	private final Set<String> loading = new HashSet<String>();
	private CodeInterpreter interpreter;

	/** The scope of the running module, of the running function (null at module level), and of the class being defined. */
	private ExecutionAtom module;
	/**
	 * Null at module level, so define writes to the module; inside a class body it is the class's
	 * member map.
	 */
	private Map<String, ExecutionAtom> locals;
	/**
	 * Names declared by a global statement in the running function; lookup and define skip locals
	 * for them. run replaces the set on each call.
	 */
	private Set<String> globalNames = new HashSet<String>();
	/**
	 * Full type of the class whose body is running; executeClass uses it to name nested classes,
	 * and function uses it to own methods.
	 */
	private String owner;
	/**
	 * True while a library module runs; its def bodies are then dropped, so calls to them take the
	 * declared-type path in invoke.
	 */
	private boolean library;
	private ExecutionAtom returnValue;
	/**
	 * Set by return, break and continue. A block stops running statements while any flag is set;
	 * loops and run clear them again.
	 */
	private boolean returning, breaking, continuing;
	private int depth;

	public ExecutionTreeAnalyzer(String language, MIRModel model) {
		this.language = language;
		this.model = model;
	}

	public MIRModel getModel() {
		return model;
	}

	public SymbolTable getSymbolTable() {
		return symbolTable;
	}

	public void addModuleLoader(ModuleLoader loader) {
		loaders.add(loader);
	}

	public void addInterpreter(CodeInterpreter interpreter) {
		// Keeps a clone of the interpreter bound to this analyzer, not the object passed in.
		this.interpreter = interpreter.clone(this);
	}

	public void addOperationHandler(String name, TransformationHandlerBase handler) {
		handlers.put(name, handler);
	}

	public void initialize() {
		// Iterates a copy, so a loader may add loaders while it initializes without a
		// ConcurrentModificationException.
		for (ModuleLoader loader : new ArrayList<ModuleLoader>(loaders)) {
			loader.initialize(this);
		}
	}

	/** Makes a value of the type available to every module under the name, e.g. spark. */
	public void makeVariableAvailable(String type, String name) {
		// instantiate also calls classOf, which loads the module that declares the type, so the
		// class's members are known before any code runs.
		symbolTable.builtins.put(name, instantiate(type, name));
	}

	/** The value of a variable, or of a dotted path such as sys.argv, as the running code sees it; null when unknown. */
	public ExecutionAtom getVariable(String name) {
		// A dotted name is split on dots: sys.argv looks up sys, then its member argv; any missing
		// step gives null.
		String[] parts = name.split("\\.");
		ExecutionAtom atom = lookup(parts[0]);
		for (int i = 1; atom != null && i < parts.length; i++) {
			atom = atom.getMember(parts[i]);
		}
		return atom;
	}

	// ---- modules

	/** The module with this name, loaded and run once; null when no loader has it. */
	public ExecutionAtom importModule(String name) {
		ExecutionAtom loaded = symbolTable.modules.get(name);
		// A module already in the table is returned without running it again.
		if (loaded != null || loading.contains(name)) {
			return loaded;
		}
		for (ModuleLoader loader : loaders) {
			Node node = loader.findModule(name);
			if (node != null) {
				ExecutionAtom atom = newModule(name);
				// Registered and marked as loading before it runs, so an import of it during its
				// own run finds this atom.
				symbolTable.modules.put(name, atom);
				loading.add(name);
				try {
					// The finally block clears the mark even when the run throws, so a later
					// import does not see the module as still loading.
					run(atom, node, loader.isLibrary());
				} finally {
					loading.remove(name);
				}
				return atom;
			}
		}
		// Returned when no loader has the module; importOrUnknown then registers an empty module
		// so the import still binds a name.
		return null;
	}

	private ExecutionAtom newModule(String name) {
		ExecutionAtom atom = new ExecutionAtom(name);
		atom.setType(ExecutionAtomType.MODULE);
		atom.setOriginalType(name);
		return atom;
	}

	/** Runs the module's statements in the module's own scope, keeping the caller's state. */
	private void run(ExecutionAtom moduleAtom, Node node, boolean isLibrary) {
		// Saves the caller's state, because a module imported inside a function must run with
		// module-level scope (locals null) and its own library flag.
		ExecutionAtom savedModule = module;
		Map<String, ExecutionAtom> savedLocals = locals;
		String savedOwner = owner;
		boolean savedLibrary = library;
		module = moduleAtom;
		locals = null;
		owner = null;
		library = isLibrary;
		try {
			execute(node);
		} finally {
			module = savedModule;
			locals = savedLocals;
			owner = savedOwner;
			library = savedLibrary;
			// The flags are cleared so that a return at the module's top level does not stop the
			// statements of the code that imported it.
			returning = breaking = continuing = false;
		}
	}

	/** Runs the module as the program's main module, then calls each entry point. */
	void executeMain(CompilationEntry entry, List<String> entryPoints, Set<FunctionParameters> parameters) throws MIRException {
		ExecutionAtom main = newModule(entry.getModuleName());
		// __name__ is "__main__" only on this module. In if __name__ == "__main__", both sides are
		// then known strings, the comparison gives True, and the branch runs as a certain one.
		main.setMember("__name__", literal("__main__", ExecutionAtomType.STRING));
		// Registered before it runs, so importing the main module's own name returns this atom.
		symbolTable.modules.put(entry.getModuleName(), main);
		run(main, entry.getNode(), false);
		// Entry points are looked up only after the whole module has run; names that are not
		// functions are skipped.
		for (String name : entryPoints) {
			ExecutionAtom function = main.getMember(name);
			if (function instanceof Function) {
				List<Pair> arguments = new ArrayList<Pair>();
				if (parameters != null) {
					for (FunctionParameters p : parameters) {
						if (name.equals(p.getFunction())) {
							for (Map.Entry<String, String> value : p.getValues().entrySet()) {
								// Each given value becomes a keyword argument holding a string
								// literal, even if it looks like a number; for example, values
								// {path=/data} for main bind path to '/data'. If several
								// FunctionParameters name the same function, all their values are
								// added.
								arguments.add(new Pair(new ExecutionAtom(value.getKey()), literal(value.getValue(), ExecutionAtomType.STRING)));
							}
						}
					}
				}
				ExecutionAtom savedModule = module;
				// The entry point runs with the main module as the current module, and the
				// caller's module is put back afterwards.
				module = main;
				try {
					invoke((Function) function, arguments, null);
				} finally {
					module = savedModule;
				}
			}
		}
	}

	// ---- statements

	private void execute(Node node) {
		if (node == null) {
			return;
		}
		switch (node.getKind()) {
		case MODULE:
		case BLOCK:
			for (Node statement : node.getChildren()) {
				// Stops the block at a pending return, break or continue; the loop or function
				// that set the flag clears it.
				if (returning || breaking || continuing) {
					break;
				}
				try {
					execute(statement);
				} catch (RuntimeException e) {
					// A failing statement is logged with its line, and the next statement still
					// runs.
					CODELIB.WRN_STATEMENT_NOT_ANALYZED.log(statement.getLine(), String.valueOf(e));
				}
			}
			break;
		case EXPR:
			evaluate(node.getChild(0));
			break;
		case ASSIGN:
			executeAssign(node);
			break;
		case AUG_ASSIGN: {
			// x += y evaluates both sides, applies the operator and stores the result back into x.
			ExecutionAtom value = operator(node.getText(), evaluate(node.getChild(0)), evaluate(node.getChild(1)));
			assign(node.getChild(0), value);
			break;
		}
		case FUNCDEF:
			define(node.getText(), function(node));
			break;
		case CLASSDEF:
			executeClass(node);
			break;
		case IF:
			executeIf(node);
			break;
		case WHILE:
			// A while body runs once unless the condition is known to be false; it is never
			// repeated, and break and continue are cleared after it.
			if (truth(evaluate(node.getChild(0))) != Boolean.FALSE) {
				execute(node.getChild(1));
				breaking = continuing = false;
			}
			break;
		case FOR:
			executeFor(node);
			break;
		case TRY:
			// Every BLOCK child runs in order, since exceptions are not tracked; children of other
			// kinds are skipped.
			for (Node child : node.getChildren()) {
				if (child.getKind() == Kind.BLOCK) {
					execute(child);
				}
			}
			break;
		case WITH:
			for (Node item : node.getChildren()) {
				if (item.getKind() == Kind.WITH_ITEM) {
					ExecutionAtom value = evaluate(item.getChild(0));
					// with e as h binds h to the evaluated e itself, not to the result of an
					// __enter__ call.
					if (item.getChild(1) != null) {
						assign(item.getChild(1), value);
					}
				} else {
					execute(item);
				}
			}
			break;
		case RETURN:
			// A bare return yields a None atom.
			returnValue = node.getChild(0) != null ? evaluate(node.getChild(0)) : none();
			returning = true;
			break;
		case BREAK:
			breaking = true;
			break;
		case CONTINUE:
			continuing = true;
			break;
		case GLOBAL:
			for (Node name : node.getChildren()) {
				// Global names stay in effect until run replaces the set for the next function
				// call.
				globalNames.add(name.getText());
			}
			break;
		case IMPORT:
			for (Node alias : node.getChildren()) {
				// getExtra holds the alias of import a as b, and is null without an alias.
				importName(alias.getText(), alias.getExtra());
			}
			break;
		case FROM_IMPORT:
			importFrom(node);
			break;
		default:
			break;
		}
	}

	private void executeAssign(Node node) {
		int count = node.getChildren().size();
		// One child is an annotation without a value, as in x: DataFrame; the annotated type is
		// resolved into a declaration atom.
		if (count == 1) {
			// An annotated name without a value declares an attribute of the annotated type.
			ExecutionAtom declared = new ExecutionAtom(node.getChild(0).getText());
			declared.setOriginalType(resolveType(node.getExtra()));
			declared.setType(ExecutionAtomType.OBJECT);
			declared.setDeclaration(true);
			assign(node.getChild(0), declared);
			return;
		}
		// The value is evaluated once and bound to every target, so a = b = f() calls f once and
		// both names share one atom.
		ExecutionAtom value = evaluate(node.getChild(count - 1));
		for (int i = 0; i < count - 1; i++) {
			assign(node.getChild(i), value);
		}
	}

	private void executeClass(Node node) {
		// Nested classes are named under their owner class. Module-level classes are named under
		// the module, without the builtin module prefix.
		String fullType = owner != null ? owner + "." + node.getText()
				: CodeLibUtil.getTypeName(module.getName() + "." + node.getText());
		ExecutionAtom cls = new ExecutionAtom(node.getText());
		cls.setType(ExecutionAtomType.CLASS);
		cls.setOriginalType(fullType);
		List<String> bases = new ArrayList<String>();
		// Every child but the last is a base expression, and the last is the body; bases that do
		// not evaluate to a class are dropped.
		for (Node base : node.getChildren().subList(0, node.getChildren().size() - 1)) {
			ExecutionAtom baseClass = evaluate(base);
			if (baseClass.getType() == ExecutionAtomType.CLASS) {
				bases.add(baseClass.getOriginalType());
			}
		}
		// Registered with its bases before the body runs, so findMember can search the bases and
		// code in the body can refer to the class.
		symbolTable.classes.put(fullType, cls);
		symbolTable.bases.put(fullType, bases);
		define(node.getText(), cls);
		Map<String, ExecutionAtom> savedLocals = locals;
		String savedOwner = owner;
		// The body defines names into the class's member map, so its defs and attributes become
		// members of the class.
		locals = cls.getMembers();
		owner = fullType;
		try {
			execute(node.getChild(node.getChildren().size() - 1));
		} finally {
			locals = savedLocals;
			owner = savedOwner;
		}
	}

	private void executeIf(Node node) {
		List<Node> children = node.getChildren();
		int i = 0;
		// Children come as condition/block pairs, with an optional trailing else block. A
		// known-false condition is skipped, a known-true one runs and ends the statement, and an
		// unknown one runs and goes on. For example, if x: A elif y: B else: C with unknown x and
		// y runs A, B and C.
		for (; i + 1 < children.size(); i += 2) {
			Boolean truth = truth(evaluate(children.get(i)));
			if (truth == Boolean.FALSE) {
				continue;
			}
			execute(children.get(i + 1));
			if (truth == Boolean.TRUE) {
				return;
			}
		}
		// The else block runs unless a branch was known to be true.
		if (i < children.size()) {
			execute(children.get(i));
		}
	}

	private void executeFor(Node node) {
		ExecutionAtom collection = evaluate(node.getChild(1));
		// Only a Sequence gives elements. Anything else, or an empty sequence, is iterated once as
		// an unknown item that carries the collection's attachments into the body.
		List<ExecutionAtom> values = collection instanceof Sequence ? ((Sequence) collection).getValues() : new ArrayList<ExecutionAtom>();
		if (values.isEmpty()) {
			ExecutionAtom item = unknown("item");
			item.getAttachments().addAll(collection.getAttachments());
			values = Arrays.asList(item);
		}
		int count = 0;
		// Iterates a copy, because the body may add values to the same sequence.
		for (ExecutionAtom value : new ArrayList<ExecutionAtom>(values)) {
			if (count++ == MAX_ITERATIONS || returning) {
				break;
			}
			// Over a Dictionary, the loop variable gets each key (the Pair's left side), as in
			// Python.
			assign(node.getChild(0), value instanceof Pair && collection.getFullType().equals("Dictionary") ? ((Pair) value).getLeft() : value);
			execute(node.getChild(2));
			// continue ends only this pass; break ends the loop and is cleared after it.
			continuing = false;
			if (breaking) {
				break;
			}
		}
		breaking = false;
	}

	private void importName(String name, String alias) {
		ExecutionAtom atom = importOrUnknown(name);
		// import a.b as c binds only c, to module a.b.
		if (alias != null) {
			define(alias, atom);
			return;
		}
		// "import a.b.c" binds a, whose member b holds module a.b, and so on.
		String[] parts = name.split("\\.");
		// For import a.b.c, a gets member b holding module a.b, which gets member c holding module
		// a.b.c; only a is defined in scope.
		ExecutionAtom top = importOrUnknown(parts[0]);
		ExecutionAtom current = top;
		String path = parts[0];
		for (int i = 1; i < parts.length; i++) {
			path += "." + parts[i];
			ExecutionAtom next = importOrUnknown(path);
			current.setMember(parts[i], next);
			current = next;
		}
		define(parts[0], top);
	}

	private void importFrom(Node node) {
		String name = node.getText();
		if (name.startsWith(".")) {
			// Relative imports drop their leading dots and are looked up as absolute names, so
			// from ..x import y imports x.
			name = name.replaceFirst("^\\.+", "");
		}
		ExecutionAtom source = importOrUnknown(name);
		for (Node alias : node.getChildren()) {
			if ("*".equals(alias.getText())) {
				// A star import copies every member whose name does not start with an underscore,
				// iterating over a copy of the members.
				for (ExecutionAtom member : new ArrayList<ExecutionAtom>(source.getMembers().values())) {
					if (!member.getName().startsWith("_")) {
						define(member.getName(), member);
					}
				}
				continue;
			}
			ExecutionAtom member = source.getMember(alias.getText());
			if (member == null) {
				// A name that is not a member of the module is tried as a submodule, so from a
				// import b loads a.b.
				member = importOrUnknown(name + "." + alias.getText());
			}
			define(alias.getExtra() != null ? alias.getExtra() : alias.getText(), member);
		}
	}

	private ExecutionAtom importOrUnknown(String name) {
		ExecutionAtom atom = importModule(name);
		if (atom == null) {
			// An unknown module is logged and kept as an empty module atom, so the next import of
			// the name returns that atom without asking the loaders again.
			CODELIB.DBG_UNKNOWN_MODULE.log(name);
			atom = newModule(name);
			symbolTable.modules.put(name, atom);
		}
		return atom;
	}

	// ---- names

	private ExecutionAtom lookup(String name) {
		// Looks in locals first, unless the name is global, then in the current module, then in
		// builtins such as variables made available; null if none has it.
		if (locals != null && locals.containsKey(name) && !globalNames.contains(name)) {
			return locals.get(name);
		}
		if (module != null && module.getMembers().containsKey(name)) {
			return module.getMember(name);
		}
		return symbolTable.builtins.get(name);
	}

	private void define(String name, ExecutionAtom value) {
		// Writes to locals inside a function or class body, and to the module otherwise or for
		// global names.
		if (locals != null && !globalNames.contains(name)) {
			locals.put(name, value);
		} else if (module != null) {
			module.setMember(name, value);
		}
	}

	private void assign(Node target, ExecutionAtom value) {
		switch (target.getKind()) {
		case NAME:
			define(target.getText(), value);
			break;
		case ATTR:
			// obj.attr = v sets the member on whatever obj evaluates to, even an unknown atom.
			evaluate(target.getChild(0)).setMember(target.getText(), value);
			break;
		case SUBSCRIPT: {
			ExecutionAtom base = evaluate(target.getChild(0));
			// Only stores into a Sequence are kept, appended as a key/value Pair; d[k] = v on any
			// other value changes nothing.
			if (base instanceof Sequence && target.getChild(1) != null) {
				ExecutionAtom key = evaluate(target.getChild(1));
				((Sequence) base).addValue(new Pair(key, value));
			}
			break;
		}
		case TUPLE:
		case LIST: {
			// For a, b = seq, elements are taken by position; a missing element, or a value that
			// is not a sequence, gives that target the whole value.
			List<ExecutionAtom> values = value instanceof Sequence ? ((Sequence) value).getValues() : null;
			for (int i = 0; i < target.getChildren().size(); i++) {
				assign(target.getChild(i), values != null && i < values.size() ? values.get(i) : value);
			}
			break;
		}
		case STAR:
			// A starred target is bound to the whole value.
			assign(target.getChild(0), value);
			break;
		default:
			break;
		}
	}

	// ---- expressions

	ExecutionAtom evaluate(Node node) {
		if (node == null) {
			// A missing expression evaluates to None.
			return none();
		}
		switch (node.getKind()) {
		case NAME: {
			ExecutionAtom atom = lookup(node.getText());
			// An unbound name gives a fresh unknown atom named after it.
			return atom != null ? atom : unknown(node.getText());
		}
		case STRING:
			return literal(node.getText(), ExecutionAtomType.STRING);
		case NUMBER:
			return literal(node.getText(), ExecutionAtomType.NUMBER);
		case BOOL:
			return literal(node.getText(), ExecutionAtomType.BOOLEAN);
		case NONE:
			return none();
		case FSTRING: {
			// f-strings are handed to the interpreter's FSTRING operator, and a non-null result is
			// typed as str.
			ExecutionAtom result = interpreter.interpretOperator("FSTRING", null, Arrays.asList(literal(node.getText(), ExecutionAtomType.STRING)));
			if (result != null) {
				result.setType(ExecutionAtomType.STRING);
				result.setOriginalType("str");
			}
			return result != null ? result : unknown(node.getText());
		}
		case ATTR:
			return member(evaluate(node.getChild(0)), node.getText());
		case CALL:
			return call(node);
		case SUBSCRIPT:
			return subscript(node);
		case SLICE: {
			// Slices are not computed; the atom only keeps the slice text as its operation.
			ExecutionAtom slice = new ExecutionAtom(node.getText());
			slice.setOperation(node.getText());
			return slice;
		}
		case LIST:
			return collection("[]", node);
		case TUPLE:
			return collection("()", node);
		case SET:
		case DICT:
			return collection("{}", node);
		case PAIR:
			// key: value entries go through the interpreter's ':' operator.
			return interpreter == null ? unknown(":") : interpreter.interpretOperator(":", null, Arrays.asList(evaluate(node.getChild(0)), evaluate(node.getChild(1))));
		case BINOP:
		case COMPARE:
		case BOOLOP:
			return operator(node.getText(), evaluate(node.getChild(0)), evaluate(node.getChild(1)));
		case UNARY: {
			ExecutionAtom operand = evaluate(node.getChild(0));
			// Only unary minus on a known value is computed; any other case keeps the operator
			// text and the operand's attachments.
			ExecutionAtom result = "-".equals(node.getText()) && operand.getValue() != null && interpreter != null
					? interpreter.interpretOperator("-", null, Arrays.asList(operand)) : null;
			return result != null ? result : derived(node.getText() + operand, operand);
		}
		case NOT: {
			ExecutionAtom operand = evaluate(node.getChild(0));
			Boolean truth = truth(operand);
			// not on a known truth value gives the opposite literal, so not None gives True.
			return truth != null ? literal(truth ? "False" : "True", ExecutionAtomType.BOOLEAN) : derived("not " + operand, operand);
		}
		case IFEXP: {
			Boolean truth = truth(evaluate(node.getChild(1)));
			// A known-false condition picks the else part (child 2); true or unknown picks child
			// 0, so x if c else y gives x when c is unknown.
			return evaluate(node.getChild(truth == Boolean.FALSE ? 2 : 0));
		}
		case LAMBDA:
			return function(node);
		case COMPREHENSION:
			return comprehension(node);
		case STAR: {
			ExecutionAtom result = interpreter.interpretOperator("*", null, Arrays.asList(evaluate(node.getChild(0))));
			return result != null ? result : unknown("*");
		}
		case YIELD:
			// yield evaluates to its operand, or to None without one.
			return node.getChild(0) != null ? evaluate(node.getChild(0)) : none();
		default:
			return unknown(node.toString());
		}
	}

	/** A literal value, typed by the interpreter's name for its kind (str, int, bool). */
	ExecutionAtom literal(String value, ExecutionAtomType type) {
		ExecutionAtom atom = new ExecutionAtom(value);
		atom.setValue(value);
		atom.setType(type);
		// Without an interpreter, the type name is str for strings, int for numbers and bool for
		// everything else.
		String typeName = interpreter != null ? interpreter.inerpretBuiltinType(type)
				: type == ExecutionAtomType.STRING ? "str" : type == ExecutionAtomType.NUMBER ? "int" : "bool";
		// A number literal that is not a plain integer becomes float: "3.5" and "1e3" give float,
		// while "-7" stays int.
		if (type == ExecutionAtomType.NUMBER && !value.matches("-?[0-9]+")) {
			typeName = "float";
		}
		atom.setOriginalType(typeName);
		return atom;
	}

	private ExecutionAtom none() {
		ExecutionAtom none = new ExecutionAtom("None");
		none.setValue("None");
		none.setType(ExecutionAtomType.NONE);
		none.setOriginalType("NoneType");
		return none;
	}

	private ExecutionAtom unknown(String name) {
		return new ExecutionAtom(name);
	}

	/** A value made from the operands, carrying what they carry, e.g. the columns of a condition. */
	private ExecutionAtom derived(String operation, ExecutionAtom... operands) {
		// The operands' attachments are merged without duplicates, and the result takes the first
		// non-builtin type among them; for example, col + 1 with col of a Column class is typed
		// Column and carries col's attachments.
		ExecutionAtom result = new ExecutionAtom(operation);
		result.setOperation(operation);
		for (ExecutionAtom operand : operands) {
			if (operand != null) {
				for (MIRObject o : operand.getAttachments()) {
					result.addAttachment(o);
				}
				if (result.getOriginalType() == null && isObjectType(operand.getOriginalType())) {
					result.setOriginalType(operand.getOriginalType());
					result.setType(ExecutionAtomType.OBJECT);
				}
			}
		}
		return result;
	}

	private static boolean isObjectType(String type) {
		// Null and builtin type names are not object types.
		return type != null && !BUILTIN_TYPES.contains(type);
	}

	/**
	 * Gives TRUE or FALSE when the value is known and null when it is not. Only None, known
	 * booleans and known strings are decided; numbers, even 0, count as unknown.
	 */
	private Boolean truth(ExecutionAtom atom) {
		if (atom == null) {
			return null;
		}
		if (atom.getType() == ExecutionAtomType.NONE) {
			return Boolean.FALSE;
		}
		if (atom.getType() == ExecutionAtomType.BOOLEAN && atom.getValue() != null) {
			return "True".equals(atom.getValue());
		}
		if (atom.getType() == ExecutionAtomType.STRING && atom.getValue() != null) {
			return !atom.getValue().isEmpty();
		}
		return null;
	}

	private ExecutionAtom operator(String op, ExecutionAtom left, ExecutionAtom right) {
		// == and != are decided only when both values are known and typed. Values are compared as
		// text, so 1 == 1.0 gives False.
		if (("==".equals(op) || "!=".equals(op)) && left.getValue() != null && right.getValue() != null
				&& left.getType() != ExecutionAtomType.UNKNOWN && right.getType() != ExecutionAtomType.UNKNOWN) {
			return literal(left.getValue().equals(right.getValue()) == "==".equals(op) ? "True" : "False", ExecutionAtomType.BOOLEAN);
		}
		if ("and".equals(op) || "or".equals(op)) {
			Boolean l = truth(left);
			Boolean r = truth(right);
			// and and or give a literal only when both truth values are known; otherwise the
			// result is a derived atom with the expression text and both operands' attachments.
			if (l != null && r != null) {
				return literal(("and".equals(op) ? l && r : l || r) ? "True" : "False", ExecutionAtomType.BOOLEAN);
			}
			return derived("(" + left + " " + op + " " + right + ")", left, right);
		}
		ExecutionAtom result = null;
		// in and not in are never sent to the interpreter.
		if (!"in".equals(op) && !"not in".equals(op)) {
			try {
				result = interpreter.interpretOperator(op, null, Arrays.asList(left, right));
			} catch (RuntimeException e) {
				result = null;
			}
		}
		if (result == null) {
			return derived("(" + left + " " + op + " " + right + ")", left, right);
		}
		// The operands' attachments, and their object type when the result has none, are copied
		// onto the interpreter's result, so model objects survive arithmetic on columns.
		ExecutionAtom carried = derived(result.getOperation(), left, right);
		for (MIRObject o : carried.getAttachments()) {
			result.addAttachment(o);
		}
		if (result.getOriginalType() == null) {
			result.setOriginalType(carried.getOriginalType());
		}
		return result;
	}

	private ExecutionAtom collection(String op, Node node) {
		if (interpreter == null) {
			return unknown(op);
		}
		List<ExecutionAtom> operands = new ArrayList<ExecutionAtom>();
		for (Node child : node.getChildren()) {
			// Spread entries (KWSTARARG) are expanded when they evaluate to a sequence; otherwise
			// they add nothing.
			if (child.getKind() == Kind.KWSTARARG) {
				ExecutionAtom spread = evaluate(child.getChild(0));
				if (spread instanceof Sequence) {
					operands.addAll(((Sequence) spread).getValues());
				}
			} else {
				operands.add(evaluate(child));
			}
		}
		ExecutionAtom result = interpreter.interpretOperator(op, null, operands);
		// Dict literals are retyped as Dictionary, the name executeFor checks before iterating
		// keys.
		if (result != null && node.getKind() == Kind.DICT) {
			result.setOriginalType("Dictionary");
		}
		return result != null ? result : unknown(op);
	}

	private ExecutionAtom comprehension(Node node) {
		Sequence result = new Sequence(node.getText());
		// The type comes from the comprehension kind in the node text: dict gives Dictionary, set
		// gives Set, and anything else gives List.
		result.setOriginalType("dict".equals(node.getText()) ? "Dictionary" : "set".equals(node.getText()) ? "Set" : "List");
		ExecutionAtom source = evaluate(node.getChild(2));
		// A source that is not a sequence is iterated once as itself.
		List<ExecutionAtom> values = source instanceof Sequence ? ((Sequence) source).getValues() : Arrays.asList(source);
		int count = 0;
		for (ExecutionAtom value : new ArrayList<ExecutionAtom>(values)) {
			if (count++ == MAX_ITERATIONS) {
				break;
			}
			// The loop variable is bound through assign in the current scope, like any other name.
			assign(node.getChild(1), value);
			result.addValue(evaluate(node.getChild(0)));
		}
		return result;
	}

	private ExecutionAtom subscript(Node node) {
		ExecutionAtom base = evaluate(node.getChild(0));
		List<ExecutionAtom> indices = new ArrayList<ExecutionAtom>();
		for (Node index : node.getChildren().subList(1, node.getChildren().size())) {
			indices.add(evaluate(index));
		}
		// If the base's class defines or inherits __getitem__, that method is called bound to the
		// base, with the indices as positional arguments.
		ExecutionAtom getItem = findMember(base.getOriginalType(), "__getitem__");
		if (getItem instanceof Function) {
			List<Pair> arguments = new ArrayList<Pair>();
			for (ExecutionAtom index : indices) {
				arguments.add(new Pair(null, index));
			}
			return invoke(((Function) getItem).bind(base), arguments, base);
		}
		ExecutionAtom result = null;
		try {
			// Otherwise the interpreter's [] operator is used. A null or failed result gives a
			// derived atom that carries the base's attachments, with text such as df[[x]], because
			// the index list prints with its own brackets.
			result = interpreter.interpretOperator("[]", base, indices);
		} catch (RuntimeException e) {
			result = null;
		}
		return result != null ? result : derived(base + "[" + indices + "]", base);
	}

	// ---- members and calls

	/** The member of the value: its own, its class's (a method bound to it), or a new value of a declared attribute's type. */
	private ExecutionAtom member(ExecutionAtom base, String name) {
		ExecutionAtom own = base.getMember(name);
		if (own != null) {
			// A declared class attribute gives a new instance of its type on each access, carrying
			// the base's attachments.
			if (own.isDeclaration()) {
				ExecutionAtom value = instantiate(own.getOriginalType(), name);
				value.getAttachments().addAll(base.getAttachments());
				return value;
			}
			return own;
		}
		if (base.getType() == ExecutionAtomType.MODULE) {
			// On a module, a missing member is tried as a submodule and cached on the module, so
			// os.path loads module os.path.
			ExecutionAtom submodule = importModule(base.getOriginalType() + "." + name);
			if (submodule != null) {
				base.setMember(name, submodule);
				return submodule;
			}
		}
		// For an instance, members are looked up on its class; a class object skips this step and
		// is handled further down.
		String type = base.getType() == ExecutionAtomType.CLASS ? null : base.getOriginalType();
		ExecutionAtom found = type != null ? findMember(type, name) : null;
		if (found instanceof Function) {
			// A function with a body, or whose first parameter is self or cls, is bound to the
			// base; a body-less function without such a parameter is returned unbound.
			return ((Function) found).getBody() != null || !((Function) found).getParameters().isEmpty()
					&& isSelf(((Function) found).getParameters().get(0)) ? ((Function) found).bind(base) : found;
		}
		if (found != null && found.isDeclaration()) {
			ExecutionAtom value = instantiate(found.getOriginalType(), name);
			value.getAttachments().addAll(base.getAttachments());
			return value;
		}
		if (found != null) {
			return found;
		}
		if (base.getType() == ExecutionAtomType.CLASS) {
			// On a class object, the class's own or inherited member is returned, and a declared
			// attribute gives a new instance.
			ExecutionAtom inherited = findMember(base.getOriginalType(), name);
			if (inherited != null) {
				return inherited.isDeclaration() ? instantiate(inherited.getOriginalType(), name) : inherited;
			}
		}
		// As a last resort, a __getattr__ of the class is called with the member name as a string.
		ExecutionAtom getAttr = type != null ? findMember(type, "__getattr__") : null;
		if (getAttr instanceof Function) {
			List<Pair> arguments = new ArrayList<Pair>();
			arguments.add(new Pair(null, literal(name, ExecutionAtomType.STRING)));
			return invoke(((Function) getAttr).bind(base), arguments, base);
		}
		// An unknown member keeps the base's attachments, so df.col still carries what df carries.
		ExecutionAtom result = unknown(name);
		result.getAttachments().addAll(base.getAttachments());
		return result;
	}

	private static boolean isSelf(ExecutionAtom parameter) {
		// Only these two names count; a first parameter named otherwise is never stripped or bound
		// to a receiver.
		return "self".equals(parameter.getName()) || "cls".equals(parameter.getName());
	}

	/** The member of the class of that full type, or of its bases; null when unknown. */
	private ExecutionAtom findMember(String type, String name) {
		// Searches depth-first through the bases in declaration order; the first base that has the
		// member wins.
		ExecutionAtom cls = classOf(type);
		if (cls == null) {
			return null;
		}
		ExecutionAtom member = cls.getMember(name);
		if (member != null) {
			return member;
		}
		// getOrDefault covers classes registered without a bases entry.
		for (String base : symbolTable.bases.getOrDefault(cls.getOriginalType(), new ArrayList<String>())) {
			member = findMember(base, name);
			if (member != null) {
				return member;
			}
		}
		return null;
	}

	/** The class of the full type, loading the module that declares it when needed. */
	private ExecutionAtom classOf(String type) {
		if (type == null || type.isEmpty()) {
			return null;
		}
		ExecutionAtom cls = symbolTable.classes.get(type);
		// On a miss, the module part of the type (before the last dot) is imported, which
		// registers its classes; for example, pyspark.sql.dataframe.DataFrame imports
		// pyspark.sql.dataframe.
		if (cls == null && !BUILTIN_TYPES.contains(type)) {
			int dot = type.lastIndexOf('.');
			if (dot > 0 && importModule(type.substring(0, dot)) != null) {
				cls = symbolTable.classes.get(type);
			}
		}
		return cls;
	}

	/** A new value of the type, e.g. a DataFrame; built-in collection types make sequences. */
	ExecutionAtom instantiate(String type, String name) {
		ExecutionAtom atom;
		// Collection types give a Sequence. str maps to STRING, int and float to NUMBER, bool to
		// BOOLEAN, and every other type to OBJECT.
		if ("List".equals(type) || "Dictionary".equals(type) || "Set".equals(type) || "Tuple".equals(type)) {
			atom = new Sequence(name);
		} else {
			atom = new ExecutionAtom(name);
			atom.setType("str".equals(type) ? ExecutionAtomType.STRING : "int".equals(type) || "float".equals(type)
					? ExecutionAtomType.NUMBER : "bool".equals(type) ? ExecutionAtomType.BOOLEAN : ExecutionAtomType.OBJECT);
		}
		atom.setOriginalType(type);
		// The result is discarded; the call only makes sure the module that declares the type is
		// loaded.
		classOf(type);
		return atom;
	}

	private ExecutionAtom call(Node node) {
		Node callee = node.getChild(0);
		List<Pair> arguments = new ArrayList<Pair>();
		// Each argument node holds its value expression in child 0, and its kind says how the
		// value binds.
		for (Node arg : node.getChildren().subList(1, node.getChildren().size())) {
			ExecutionAtom value = evaluate(arg.getChild(0));
			switch (arg.getKind()) {
			case KWARG:
				// A keyword argument becomes a Pair whose left atom carries the keyword as its
				// name.
				arguments.add(new Pair(new ExecutionAtom(arg.getText()), value));
				break;
			case STARARG:
				// *args spreads a sequence into positional arguments; any other value is passed as
				// one argument.
				if (value instanceof Sequence) {
					for (ExecutionAtom item : ((Sequence) value).getValues()) {
						arguments.add(new Pair(null, item));
					}
				} else {
					arguments.add(new Pair(null, value));
				}
				break;
			case KWSTARARG:
				// **kwargs spreads only key/value Pairs, and the keyword is the key atom's value.
				if (value instanceof Sequence) {
					for (ExecutionAtom item : ((Sequence) value).getValues()) {
						if (item instanceof Pair && ((Pair) item).getLeft() != null) {
							arguments.add(new Pair(new ExecutionAtom(((Pair) item).getLeft().getValue()), ((Pair) item).getRight()));
						}
					}
				}
				break;
			default:
				arguments.add(new Pair(null, value));
			}
		}
		ExecutionAtom target = null;
		String op;
		ExecutionAtom function;
		// For obj.m(...), obj is evaluated once; it is both the receiver for the member lookup and
		// the target passed to the interpreter.
		if (callee.getKind() == Kind.ATTR) {
			target = evaluate(callee.getChild(0));
			op = callee.getText();
			function = member(target, op);
		} else {
			// op is the plain name that is called, or empty for other callees such as f()().
			op = callee.getKind() == Kind.NAME ? callee.getText() : "";
			function = evaluate(callee);
		}
		ExecutionAtom result;
		if (function instanceof Function) {
			// A bound function passes its receiver as self.
			result = invoke((Function) function, arguments, ((Function) function).getSelf());
		} else if (function.getType() == ExecutionAtomType.CLASS) {
			result = construct(function, arguments);
		} else {
			// If the callee is neither a function nor a class, the result is an unknown atom named
			// by the call text; it carries the receiver's attachments unless the receiver's type
			// is a class the analyzer knows.
			result = unknown(node.toString());
			result.setOperation(node.toString());
			if (target != null && !isKnownType(target)) {
				result.getAttachments().addAll(target.getAttachments());
			}
		}
		try {
			// Every call, resolved or not, is offered to the interpreter, and a non-null result
			// replaces the one computed here; a failure is logged and keeps that result.
			ExecutionAtom interpreted = interpreter.interpretOperation(op, arguments, target, result);
			return interpreted != null ? interpreted : result;
		} catch (MIRException | RuntimeException e) {
			CODELIB.WRN_STATEMENT_NOT_ANALYZED.log(node.getLine(), String.valueOf(e));
			return result;
		}
	}

	private boolean isKnownType(ExecutionAtom atom) {
		return classOf(atom.getOriginalType()) != null;
	}

	/** A new object of the class; the class's own __init__ runs when the analyzed code defines it. */
	private ExecutionAtom construct(ExecutionAtom cls, List<Pair> arguments) {
		// The instance is made first and __init__ is bound to it, so assignments to self
		// attributes in __init__ land on the instance.
		ExecutionAtom instance = instantiate(cls.getOriginalType(), cls.getName());
		ExecutionAtom init = findMember(cls.getOriginalType(), "__init__");
		if (init instanceof Function) {
			invoke(((Function) init).bind(instance), arguments, instance);
		}
		// A handler registered under the class's full type may replace the instance; it receives
		// the argument Pairs as atoms.
		TransformationHandlerBase handler = handlers.get(cls.getOriginalType());
		if (handler != null) {
			return handle(handler, new ArrayList<ExecutionAtom>(arguments), null, instance);
		}
		return instance;
	}

	/**
	 * Calls the function: the analyzed code's own functions run their bodies; a library function
	 * with a handler makes model objects; any other returns a value of its declared type, carrying
	 * what the object it was called on carries.
	 */
	ExecutionAtom invoke(Function function, List<Pair> arguments, ExecutionAtom self) {
		Function matched = function;
		// When there is a receiver and the first parameter is self or cls, matching uses a copy
		// without that parameter, so the positional arguments line up with the rest.
		if (self != null && !function.getParameters().isEmpty() && isSelf(function.getParameters().get(0))) {
			matched = new Function(function.getName());
			for (ExecutionAtom parameter : function.getParameters().subList(1, function.getParameters().size())) {
				matched.addParameter(parameter);
			}
		}
		Map<String, ExecutionAtom> bound = new LinkedHashMap<String, ExecutionAtom>();
		// The callback returns false when there is no parameter for an argument.
		ParameterMatcher.match(matched, arguments, (parameter, argument) -> {
			if (parameter == null) {
				return false;
			}
			ExecutionAtom p = interpreter.interpretFunctionParameter(parameter);
			// *args and **kwargs parameters collect into one List sequence, created on first use;
			// a ** entry is stored as a Pair of the argument's name and the argument.
			if (parameter.getName().startsWith("*")) {
				Sequence collected = (Sequence) bound.computeIfAbsent(p.getName(), n -> {
					Sequence s = new Sequence(n);
					s.setOriginalType("List");
					return s;
				});
				if (argument != null) {
					collected.addValue(parameter.getName().startsWith("**") ? new Pair(new ExecutionAtom(argument.getName()), argument) : argument);
				}
			} else {
				// Other parameters are bound through merge, which keeps the parameter's name and
				// its annotated type when the argument has none; an unmatched parameter keeps its
				// own atom, which holds its default.
				bound.put(p.getName(), argument != null ? ExecutionAtom.merge(p, argument) : p);
			}
			return true;
		});
		// The bound values are taken in parameter order before the body check, for use by the call
		// record and the handler.
		List<ExecutionAtom> values = new ArrayList<ExecutionAtom>(bound.values());

		if (function.getBody() != null) {
			return run(function, bound, self);
		}
		// For a body-less function, the result is a fresh value of the declared return type, or an
		// UNKNOWN atom when there is no return type.
		ExecutionAtom result = instantiate(function.getReturnType(), function.getName());
		if (function.getReturnType() == null) {
			result.setType(ExecutionAtomType.UNKNOWN);
		}
		// When a method returns its receiver's own type, the receiver's recorded calls carry over;
		// for example, reader.format("csv").option(...) gives a value that holds both the format
		// and the option call.
		if (self != null && function.getReturnType() != null && function.getReturnType().equals(self.getOriginalType())) {
			result.getCalls().addAll(self.getCalls());
		}
		// The call itself is recorded as a function named "$" plus the function's name, with the
		// bound values as its parameters.
		Function record = new Function("$" + function.getName());
		for (ExecutionAtom value : values) {
			record.addParameter(value);
		}
		result.getCalls().add(record);
		result.setOperation(function.getName() + "(" + arguments + ")");

		// A handler registered under the function's qualified name may replace the result; it
		// receives the values, the receiver and the model.
		TransformationHandlerBase handler = handlers.get(function.getQualifiedName());
		if (handler != null) {
			return handle(handler, values, self, result);
		}
		// Without a handler, an object-typed result inherits the receiver's attachments;
		// builtin-typed results such as str do not.
		if (self != null && isObjectType(function.getReturnType())) {
			result.getAttachments().addAll(self.getAttachments());
		}
		return result;
	}

	private ExecutionAtom handle(TransformationHandlerBase handler, List<ExecutionAtom> values, ExecutionAtom self, ExecutionAtom result) {
		try {
			// A null from the handler keeps the result; an exception is logged with the handler's
			// class name, and the unhandled result is returned.
			ExecutionAtom handled = handler.handle(values, self, model, result);
			return handled != null ? handled : result;
		} catch (MIRException | RuntimeException e) {
			CODELIB.WRN_HANDLER_FAILED.log(handler.getClass().getSimpleName(), String.valueOf(e));
			return result;
		}
	}

	/** Runs the body of a function of the analyzed code in a new scope and returns what it returns. */
	private ExecutionAtom run(Function function, Map<String, ExecutionAtom> bound, ExecutionAtom self) {
		// Past MAX_DEPTH the body is skipped and an unknown atom is returned.
		if (depth >= MAX_DEPTH) {
			return unknown(function.getName());
		}
		Map<String, ExecutionAtom> scope = new LinkedHashMap<String, ExecutionAtom>();
		// self or cls is put in first, and the bound values are added after it, so they win on a
		// name clash.
		if (self != null && !function.getParameters().isEmpty() && isSelf(function.getParameters().get(0))) {
			scope.put(function.getParameters().get(0).getName(), self);
		}
		scope.putAll(bound);
		Map<String, ExecutionAtom> savedLocals = locals;
		ExecutionAtom savedModule = module;
		Set<String> savedGlobals = globalNames;
		String savedOwner = owner;
		locals = scope;
		globalNames = new HashSet<String>();
		owner = null;
		// The body runs in the module where the function was defined, taken from the scope map set
		// in function, not in the caller's module.
		if (function.getScope() != null) {
			module = function.getScope().get("$module");
		}
		// returnValue is reset before and after the body, so a callee's return cannot leak into
		// the caller's result.
		returnValue = null;
		returning = false;
		depth++;
		try {
			execute(function.getBody());
			// A body that never returns gives None.
			return returnValue != null ? returnValue : none();
		} finally {
			depth--;
			locals = savedLocals;
			module = savedModule;
			globalNames = savedGlobals;
			owner = savedOwner;
			returnValue = null;
			returning = breaking = continuing = false;
		}
	}

	/** A function of a def or lambda: its parameters with their annotated types and defaults. */
	private Function function(Node node) {
		Function function = new Function(node.getText());
		// Methods are owned by their class and module functions by their module; functions of the
		// builtin module get no owner.
		function.setOwner(owner != null ? owner : module != null && !CodeLibUtil.BUILTIN_MODULE.equals(module.getName()) ? module.getName() : null);
		function.setReturnType(node.getKind() == Kind.FUNCDEF ? resolveType(node.getExtra()) : null);
		for (Node child : node.getChildren()) {
			if (child.getKind() == Kind.PARAM) {
				// A default is evaluated once, at definition time, and merged into the parameter,
				// which keeps its own name; an annotation then overrides the type.
				ExecutionAtom parameter = child.getChild(0) != null ? ExecutionAtom.merge(new ExecutionAtom(child.getText()), evaluate(child.getChild(0)))
						: new ExecutionAtom(child.getText());
				if (child.getExtra() != null) {
					parameter.setOriginalType(resolveType(child.getExtra()));
				}
				function.addParameter(parameter);
			}
		}
		Node body = node.getChild(node.getChildren().size() - 1);
		// Defs of library modules keep only their signatures, while lambdas always keep their
		// body; a function with a body is run by invoke instead of going to a handler.
		if (!library || node.getKind() == Kind.LAMBDA) {
			function.setBody(body);
			Map<String, ExecutionAtom> scope = new HashMap<String, ExecutionAtom>();
			scope.put("$module", module);
			function.setScope(scope);
		}
		return function;
	}

	/**
	 * The full type an annotation names: a dotted name as it is, a built-in name as the
	 * interpreter knows it, any other name a class of the declaring module.
	 */
	private String resolveType(String annotation) {
		if (annotation == null || annotation.isEmpty()) {
			return null;
		}
		// Quotes of forward references are removed and generics are cut at the bracket:
		// 'List[str]' gives List, and dict[str, int] gives Dictionary.
		String type = annotation.replace("'", "").replace("\"", "");
		int bracket = type.indexOf('[');
		if (bracket > 0) {
			type = type.substring(0, bracket);
		}
		type = TYPE_NAMES.getOrDefault(type, type);
		// Dotted and builtin names are returned as they are, and so is every name when no module
		// is running.
		if (type.contains(".") || BUILTIN_TYPES.contains(type) || module == null) {
			return type;
		}
		// A bare name bound to a class in scope resolves to that class's full type; any other name
		// is taken as a class of the current module.
		ExecutionAtom named = lookup(type);
		if (named != null && named.getType() == ExecutionAtomType.CLASS) {
			return named.getOriginalType();
		}
		return CodeLibUtil.getTypeName(module.getName() + "." + type);
	}

	/** Makes the value available to every module under the name. */
	public void registerVariable(String name, ExecutionAtom value) {
		// Unlike makeVariableAvailable, the caller supplies the atom itself, replacing any builtin
		// of the same name.
		symbolTable.builtins.put(name, value);
	}
}
