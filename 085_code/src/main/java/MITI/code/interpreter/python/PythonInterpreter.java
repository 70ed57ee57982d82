/*
 * Gives Python code a partial evaluation in terms of ExecutionAtom values, for the shared
 * CodeInterpreter machinery. The constructor registers one handler per built-in or library call
 * name in the inherited operationInterpreters map. interpretOperator evaluates literals,
 * subscripts, loop bindings and binary operators into atoms, Sequences and Pairs. Values travel as
 * strings: integer arithmetic parses and re-renders them, and string concatenation joins them.
 * Variable lookups go through the bound ExecutionTreeAnalyzer, and module loading goes through the
 * BootstrapModuleLoader, which clones share.
 */
package MITI.code.interpreter.python;

import MITI.MIRException;
import MITI.code.analyzer.BootstrapModuleLoader;
import MITI.code.analyzer.CodeInterpreter;
import MITI.code.analyzer.CodeLibUtil;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.ExecutionAtomType;
import MITI.code.analyzer.ExecutionTreeAnalyzer;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.messages.MIRCodeLib.CODELIB;
import MITI.sdk.MIRObject;
import MITI.util.StringUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PythonInterpreter extends CodeInterpreter {

	/**
	 * Source of variable values for f-string resolution and sys.argv lookups; a clone gets a
	 * different analyzer.
	 */
	ExecutionTreeAnalyzer analyzer;

	/**
	 * Module search paths and loading; shared between an interpreter and its clones, so sys.path
	 * appends made in one are seen by all.
	 */
	BootstrapModuleLoader bmLoader;

	/**
	 * Kept out of operationInterpreters because it is invoked only from the FSTRING operator
	 * branch, with operands built there.
	 */
	OperationInterpreter fStringInterpreter;

	/**
	 * Static and filled on every construction; the HashSet keeps repeated additions from
	 * duplicating entries.
	 */
	static Set<String> BUILTIN_PRIMITIVES = new HashSet<String>();

	/**
	 * Type names compared against getOriginalType or getFullType; the collection names are
	 * capitalised, unlike the primitive names.
	 */
	static final String INT = "int", LONG = "long", FLOAT = "float", COMPLEX = "complex", BOOL = "bool", STRING = "str",
			DATE = "python36.datetime.datetime",
			LIST = "List",
			SET = "Set",
			TUPLE = "Tuple",
			DICTIONARY = "Dictionary";

	public PythonInterpreter(ExecutionTreeAnalyzer analyzer, BootstrapModuleLoader bmLoader) {
		// Every handler below receives args as call arguments, base as the receiver and ptarget as
		// the atom bound to the call result; returning ptarget means "no better value known".
		BUILTIN_PRIMITIVES.addAll(Arrays.asList(INT, LONG, FLOAT, COMPLEX, BOOL, STRING));

		// The count result is written into ptarget by ListInterpreter rather than returned.
		this.operationInterpreters.put("List.count", new OperationInterpreter() {
			public ExecutionAtom interpret(List<? extends ExecutionAtom> args, ExecutionAtom base,
					ExecutionAtom ptarget) {
				ListInterpreter.count(args, base, ptarget);
				return ptarget;
			}
		});
		this.operationInterpreters.put("List.get", new OperationInterpreter() {
			public ExecutionAtom interpret(List<? extends ExecutionAtom> args, ExecutionAtom base,
					ExecutionAtom ptarget) {
				// Indexing a list through get is routed to the dictionary subscript handler.
				return DictInterpreter.subscriptOperator(args, base);
			}
		});
		this.operationInterpreters.put("List.append", new OperationInterpreter() {
			public ExecutionAtom interpret(List<? extends ExecutionAtom> args, ExecutionAtom base,
					ExecutionAtom ptarget) {
				return ListInterpreter.append(args, base, ptarget);
			}
		});
		this.operationInterpreters.put("list", new OperationInterpreter() {
			public ExecutionAtom interpret(List<? extends ExecutionAtom> args, ExecutionAtom base,
					ExecutionAtom ptarget) {
				return ListInterpreter.list(args, base, ptarget);
			}
		});

		this.operationInterpreters.put("set", new OperationInterpreter() {
			public ExecutionAtom interpret(List<? extends ExecutionAtom> args, ExecutionAtom base,
					ExecutionAtom ptarget) {
				return SetInterpreter.set(args, base, ptarget);
			}
		});

		this.operationInterpreters.put("map", new OperationInterpreter() {
			public ExecutionAtom interpret(List<? extends ExecutionAtom> args, ExecutionAtom base,
					ExecutionAtom ptarget) {
				return MapInterpreter.map(args, base, ptarget);
			}
		});

		this.operationInterpreters.put("Dictionary.items", new OperationInterpreter() {
			public ExecutionAtom interpret(List<? extends ExecutionAtom> args, ExecutionAtom base,
					ExecutionAtom ptarget) {
				return DictInterpreter.items(args, base, ptarget);
			}
		});

		this.operationInterpreters.put("int", new OperationInterpreter() {
			public ExecutionAtom interpret(List<? extends ExecutionAtom> args, ExecutionAtom base,
					ExecutionAtom ptarget) {
				IntInterpreter.integer(args, base, ptarget);
				return ptarget;
			}
		});

		this.operationInterpreters.put("str.split", new OperationInterpreter() {
			public ExecutionAtom interpret(List<? extends ExecutionAtom> args, ExecutionAtom base,
					ExecutionAtom ptarget) {
				return StringInterpreter.split(args, base, ptarget);
			}
		});

		this.operationInterpreters.put("str", new OperationInterpreter() {
			public ExecutionAtom interpret(List<? extends ExecutionAtom> args, ExecutionAtom base,
					ExecutionAtom ptarget) {
				StringInterpreter.str(args, base, ptarget);
				return ptarget;
			}
		});

		this.operationInterpreters.put("str.format", new OperationInterpreter() {
			public ExecutionAtom interpret(List<? extends ExecutionAtom> args, ExecutionAtom base,
					ExecutionAtom ptarget) {
				StringInterpreter.format(args, base, ptarget);
				return ptarget;
			}
		});
		
		this.operationInterpreters.put("str.join", new OperationInterpreter() {
			public ExecutionAtom interpret(List<? extends ExecutionAtom> args, ExecutionAtom base,
					ExecutionAtom ptarget) {
				StringInterpreter.join(args, base, ptarget);
				return ptarget;
			}
		});

		this.operationInterpreters.put("python36.datetime.datetime.now", new OperationInterpreter() {
			public ExecutionAtom interpret(List<? extends ExecutionAtom> args, ExecutionAtom base,
					ExecutionAtom ptarget) {
				DateInterpreter.now(args, base, ptarget);
				return ptarget;
			}
		});

		this.operationInterpreters.put("python36.datetime.datetime.strftime", new OperationInterpreter() {
			public ExecutionAtom interpret(List<? extends ExecutionAtom> args, ExecutionAtom base,
					ExecutionAtom ptarget) {
				DateInterpreter.strftime(args, base, ptarget);
				return ptarget;
			}
		});

		this.operationInterpreters.put("range", new OperationInterpreter() {
			public ExecutionAtom interpret(List<? extends ExecutionAtom> args, ExecutionAtom base,
					ExecutionAtom ptarget) {
				// Copies the arguments of the range call into a new Sequence; e.g. args [0,5]
				// builds "range(0,5," and the trailing comma is then replaced to give
				// "range(0,5)".
				Sequence seq = new Sequence("range");
				ExecutionAtom arg = args.get(0);
				String operation = seq.getName() + "(";
				if (arg instanceof Sequence) {
					for (ExecutionAtom a : ((Sequence) arg).getValues()){
						operation = operation + a.getValue() + ",";
						seq.addValue(a);
					}
				}
				// The closing parenthesis is added only when at least one value was appended.
				if (operation.endsWith(",")) operation = operation.substring(0,operation.length()-1) + ")";
				seq.setOperation(operation);
				return seq;
			}
		});

		this.analyzer = analyzer;
		this.bmLoader = bmLoader;

		// Replaces each {name} placeholder of the template with the resolved variable value
		this.fStringInterpreter = new OperationInterpreter() {
			public ExecutionAtom interpret(List<? extends ExecutionAtom> args, ExecutionAtom base,
					ExecutionAtom ptarget) {
				String template = null;
				for (ExecutionAtom a : args) {
					if (template == null) {
						template = a.getValue();
					} else {
						ExecutionAtom eavUnit = analyzer.getVariable(a.getValue());
						if (eavUnit != null && eavUnit.getValue() != null) {
							// String.replace substitutes every occurrence, so a name repeated in
							// the template is filled in on its first pass.
							template = template.replace("{" + a.getValue() + "}", eavUnit.getValue());
						} else {
							template = template.replace("{" + a.getValue() + "}", "null");
							CODELIB.WRN_UNRESOLVED_FSTRING_VAR.log(a.getValue());
						}
					}
				}
				// The result atom's name and value are both the resolved text.
				ExecutionAtom eavUnit = new ExecutionAtom(template);
				eavUnit.setValue(template);
				return eavUnit;
			}
		};

		operationInterpreters.put("sys.$$ModulePath.append", new OperationInterpreter() {
			public ExecutionAtom interpret(List<? extends ExecutionAtom> args, ExecutionAtom base,
					ExecutionAtom ptarget) {
				if (!args.isEmpty()) {
					// Only the first argument is registered as a search path; later ones are
					// ignored.
					bmLoader.addPath(args.get(0).getValue());
				}
				return ptarget;
			}
		});

		operationInterpreters.put("os.path.dirname", new OperationInterpreter() {
			public ExecutionAtom interpret(List<? extends ExecutionAtom> args, ExecutionAtom base,
					ExecutionAtom ptarget) {

				ExecutionAtom arg0 = args.get(0);
				// Keyword-style arguments arrive as Pairs, so the right side holds the actual
				// value.
				if (arg0 instanceof Pair)
					arg0 = ((Pair) arg0).getRight();
				String v = arg0.getValue();
				// A backslash is searched first and a forward slash only when there is no
				// backslash; e.g. "a/b/c.py" gives "a/b".
				int i = v.lastIndexOf("\\");
				if (i == -1)
					i = v.lastIndexOf("/");
				ptarget.setValue(v.substring(0, i));
				return ptarget;
			}
		});

		operationInterpreters.put("os.path.realpath", new OperationInterpreter() {
			public ExecutionAtom interpret(List<? extends ExecutionAtom> args, ExecutionAtom base,
					ExecutionAtom ptarget) {
				ExecutionAtom eu = args.get(0);
				if (eu instanceof Pair)
					eu = ((Pair) eu).getRight();
				// The path is passed through unchanged, with no resolution of links or relative
				// parts.
				ptarget.setValue(eu.getValue());
				return ptarget;
			}
		});

		operationInterpreters.put("os.path.join", new OperationInterpreter() {
			public ExecutionAtom interpret(List<? extends ExecutionAtom> args, ExecutionAtom base,
					ExecutionAtom ptarget) {
				// Concatenates the right sides of Pair arguments with no separator added, so
				// "dir/" and "f.py" give "dir/f.py"; non-Pair arguments are skipped.
				String join = "";
				for (ExecutionAtom a : args) {
					if (a instanceof Pair) {
						ExecutionAtom r = ((Pair) a).getRight();
						if (r != null) {
							String val = r.getValue();
							join += val;
						}
					}
				}
				ptarget.setValue(join);
				return ptarget;
			}
		});

		operationInterpreters.put("__import__", new OperationInterpreter() {
			public ExecutionAtom interpret(List<? extends ExecutionAtom> args, ExecutionAtom base,
					ExecutionAtom ptarget) throws MIRException {
				if (!args.isEmpty()) {
					ExecutionAtom arg = args.get(0);
					if (arg instanceof Pair)
						arg = ((Pair) arg).getRight();

					// Loads the named module and flattens every atom of every entry in the
					// returned map into one Sequence that keeps ptarget's name, type and original
					// type.
					Map<String, List<ExecutionAtom>> skls = CodeLibUtil.load(analyzer, bmLoader, arg.getValue());
					Sequence seq = new Sequence(ptarget.getName());
					seq.setType(ptarget.getType());
					seq.setOriginalType(ptarget.getOriginalType());
					for (List<ExecutionAtom> atoms : skls.values()) {
						for (ExecutionAtom a : atoms) {
							seq.addValue(a);
						}
					}
					ptarget = seq;
				}
				return ptarget;
			}
		});

		operationInterpreters.put("getattr", new OperationInterpreter() {
			public ExecutionAtom interpret(List<? extends ExecutionAtom> args, ExecutionAtom base,
					ExecutionAtom ptarget) throws MIRException {
				ExecutionAtom parent = null;
				String childName = null;
				// With fewer than two arguments, parent stays null and ptarget is returned.
				if (args.size() > 1) {
					parent = args.get(0);
					if (parent instanceof Pair)
						parent = ((Pair) parent).getRight();
					ExecutionAtom child = args.get(1);
					if (child instanceof Pair)
						child = ((Pair) child).getRight();
					childName = child.getValue();
				}
				// Returns the first member of the parent Sequence whose name equals the attribute
				// name; no match falls back to ptarget.
				if (parent instanceof Sequence && childName != null) {
					for (ExecutionAtom c : ((Sequence) parent).getValues()) {
						if (childName.equals(c.getName())) {
							return c;
						}
					}
				}
				return ptarget;
			}
		});

		operationInterpreters.put("getArgument", new OperationInterpreter() {
			public ExecutionAtom interpret(List<? extends ExecutionAtom> args, ExecutionAtom base,
					ExecutionAtom ptarget) throws MIRException {
				// Command-line arguments are expected as a Sequence of name/value Pairs stored
				// under "sys.argv".
				ExecutionAtom sys = analyzer.getVariable("sys.argv");
				// The first argument is cast to Pair without a check; its right side is the
				// argument name searched for.
				String p = ((Pair) args.get(0)).getRight().getValue();
				if (sys instanceof Sequence) {
					for (ExecutionAtom c : ((Sequence) sys).getValues()) {
						if (c instanceof Pair) {
							Pair argument = (Pair)c;
							ExecutionAtom name = argument.getLeft();
							if (name != null && p.equals(name.getValue())) {
								ExecutionAtom value = argument.getRight();
								String v = value.getValue();
								// A fresh atom is returned, named after the matched value atom and
								// carrying its value.
								ExecutionAtom result = new ExecutionAtom(value.getName());
								result.setValue(v);
								return result;
							}
						}
					}
				}
				return ptarget;
			}
		});

	}

	/**
	 * The clone is bound to another analyzer but shares this loader; the constructor re-registers
	 * all handlers.
	 */
	protected CodeInterpreter clone(ExecutionTreeAnalyzer analyzer) {
		return new PythonInterpreter(analyzer, this.bmLoader);
	}

	@Override
	protected ExecutionAtom interpretOperator(String operator, ExecutionAtom target,
			List<ExecutionAtom> operands) {
		ExecutionAtom eavUnit = null;
		// With a target this is a subscript dispatched by the target's full type; without one it
		// is a list literal whose elements are the operands.
		if ("[]".equals(operator)) {
			String operation = "";
			if (target != null) {
				if (LIST.equals(target.getFullType())) {
					eavUnit = ListInterpreter.subscriptOperator(operands, target);
				} else if (DICTIONARY.equals(target.getFullType())) {
					eavUnit = DictInterpreter.subscriptOperator(operands, target);
				} else if (STRING.equals(target.getFullType())) {
					eavUnit = StringInterpreter.subscriptOperator(operands, target);
				} else {
					// For other types the target's copy stands in for the element.
					eavUnit = CodeLibUtil.copyFrom(target);
				}
				operation = target.toString();
			} else {
				eavUnit = new Sequence(operator);
				eavUnit.setOriginalType(LIST);
				for (ExecutionAtom a : operands) {
					((Sequence) eavUnit).addValue(a);
				}
			}
			if (eavUnit != null) {
				// Records text such as "xs[0]", or "[1,2]" for a literal, since operation is still
				// empty in that case.
				eavUnit.setOperation(operation + "[" + printOperands(operands) + "]");
			}
		} else if ("in".equals(operator) || "for.in".equals(operator)) {
			// The three-operand form binds key and value loop variables to the first entry of the
			// collection; later entries are not looked at.
			if ("for.in".equals(operator) && operands.size() == 3) {
				ExecutionAtom key = new ExecutionAtom(operands.get(0).getName());
				ExecutionAtom value = new ExecutionAtom(operands.get(1).getName());
				ExecutionAtom collection = operands.get(2);
				eavUnit = new Sequence("in");
				if (collection instanceof Sequence) {
					ExecutionAtom value0 = ((Sequence) collection).getValues().get(0);
					if (value0 instanceof Pair) {
						Pair entry = (Pair) value0;
						ExecutionAtom kk = entry.getLeft();
						// The key takes its value and attachments only when the entry key is a
						// str.
						if (STRING.equals(kk.getOriginalType())) {
							key.setValue(kk.getValue());
							key.setOriginalType(kk.getOriginalType());
							for (MIRObject o : kk.getAttachments()) {
								key.addAttachment(o);
							}
						}
						ExecutionAtom vv = entry.getRight();
						// The value variable takes the entry value's name, not its value, along
						// with its type, members and attachments.
						value.setValue(vv.getName());
						value.setOriginalType(vv.getOriginalType());
						value.setMembersFrom(vv);
						for (MIRObject o : vv.getAttachments()) {
							value.addAttachment(o);
						}
						((Sequence) eavUnit).addValue(key);
						((Sequence) eavUnit).addValue(value);
					}
				}
			} else {
				// Plain "in" binds the variable named by the first operand to the first element of
				// the second operand, recording e.g. "x=1".
				eavUnit = new ExecutionAtom(operands.get(0).getName());
				ExecutionAtom u = operands.get(1);
				if (u instanceof Sequence) {
					List<? extends ExecutionAtom> list = ((Sequence) u).getValues();
					if (!list.isEmpty()) {
						eavUnit.setValue(list.get(0).getValue());
						eavUnit.setOperation(eavUnit.getName() + "=" + eavUnit.getValue());
					}
				}
			}
		} else if ("{}".equals(operator)) {
			eavUnit = new Sequence(operator);
			// A single Sequence operand is returned as is, and the empty Sequence built above is
			// dropped.
			if (operands.size() == 1 && operands.get(0) instanceof Sequence) {
				eavUnit = operands.get(0);
			} else {
				// Sequence operands are flattened one level so that their members become direct
				// elements.
				List<ExecutionAtom> operandsFix = new LinkedList<ExecutionAtom>();
				for (ExecutionAtom operand : operands) {
					if (operand instanceof Sequence) {
						operandsFix.addAll(((Sequence) operand).getValues());
					} else {
						operandsFix.add(operand);
					}
				}
				// A Pair first element marks a dictionary literal; otherwise, including when
				// empty, the result is a Set.
				if (!operandsFix.isEmpty() && operandsFix.get(0) instanceof Pair) {
					((Sequence) eavUnit).setOriginalType(DICTIONARY);
				} else {
					((Sequence) eavUnit).setOriginalType(SET);
				}
				for (ExecutionAtom a : operandsFix) {
					((Sequence) eavUnit).addValue(a);
				}
				eavUnit.setOperation("{" + printOperands(operands) + "}");
			}
		} else if ("()".equals(operator)) {
			// A single operand is only a parenthesised expression, not a tuple.
			if (operands.size() == 1) {
				return operands.get(0);
			}
			eavUnit = new Sequence(operator);
			((Sequence) eavUnit).setOriginalType(TUPLE);
			for (ExecutionAtom a : operands) {
				((Sequence) eavUnit).addValue(a);
			}
			eavUnit.setOperation("(" + printOperands(operands) + ")");
		} else if ("*".equals(operator) && operands.size() == 1) {
			// Unpacking copies the elements of a Sequence operand; any other operand gives an
			// empty Sequence.
			eavUnit = new Sequence(operator);
			ExecutionAtom o = operands.get(0);
			if (o instanceof Sequence) {
				for (ExecutionAtom v : ((Sequence) o).getValues()) {
					((Sequence) eavUnit).addValue(v);
				}
			}
		} else if (":".equals(operator)) {
			// Builds a key/value Pair from up to two operands; the operation reads "k:v", ":k" or
			// ":" depending on which sides are present.
			eavUnit = new Pair();
			if (operands.size() > 0) {
				((Pair) eavUnit).setLeft(operands.get(0));
				if (operands.size() > 1) {
					((Pair) eavUnit).setRight(operands.get(1));
				}
			}
			if (((Pair) eavUnit).getRight() != null) {
				eavUnit.setOperation(
						((Pair) eavUnit).getLeft().toString() + operator + ((Pair) eavUnit).getRight().toString());
			} else if (((Pair) eavUnit).getLeft() != null) {
				eavUnit.setOperation(operator + ((Pair) eavUnit).getLeft());
			} else {
				eavUnit.setOperation(operator);
			}
		} else if ("-".equals(operator) && operands.size() == 1) {
			ExecutionAtom o = operands.get(0);
			// Unary minus prefixes "-" to the value text and keeps the operand's types, so "5"
			// becomes "-5".
			eavUnit = new ExecutionAtom("");
			eavUnit.setOriginalType(o.getOriginalType());
			eavUnit.setType(o.getType());
			eavUnit.setValue("-" + o.getValue());
		} else if ("&".equals(operator) && operands.size() == 2
				&& ((operands.get(0) instanceof Sequence
						&& SET.equals(((Sequence) operands.get(0)).getOriginalType()))
				|| (operands.get(1) instanceof Sequence
						&& SET.equals(((Sequence) operands.get(1)).getOriginalType())))) {
			// Runs when at least one operand is a Set; the TreeSet sorts values and removes
			// duplicates.
			Set<String> values = new TreeSet<>();
			ExecutionAtom s0 = operands.get(0);
			ExecutionAtom s1 = operands.get(1);
			if (s0 instanceof Sequence) {
				values.addAll(getSequenceValues((Sequence) s0));
			}
			if (s1 instanceof Sequence) {
				Set<String> sValues = getSequenceValues((Sequence) s1);
				// With two Sequences the result is their intersection, e.g. {a,b} & {b,c} gives
				// {b}; with one, it is that Sequence's values.
				if (s0 instanceof Sequence) {
					values.retainAll(sValues);
				} else {
					values.addAll(sValues);
				}
			}
			eavUnit = new Sequence("");
			((Sequence) eavUnit).setOriginalType(SET);
			for (String val : values) {
				ExecutionAtom v = new ExecutionAtom(val);
				// Every result element is typed str, whatever the inputs were.
				v.setOriginalType("str");
				v.setValue(val);
				((Sequence) eavUnit).addValue(v);
			}
		} else if (operands.size() == 2) {
			eavUnit = new ExecutionAtom("");
			ExecutionAtom s0 = operands.get(0);
			ExecutionAtom s1 = operands.get(1);
			if (s0 != null || s1 != null) {
				// Integer arithmetic is tried first and writes into eavUnit as it runs; only when
				// that fails does "+" with a str side concatenate, e.g. "a" + "b" gives "ab", and
				// a null side contributes "null".
				if (!interpretArithmeticalExpression(operator, s0, s1, eavUnit)
						&& "+".equals(operator)
						&& ((s0 != null && STRING.equals(s0.getOriginalType()))
								|| (s1 != null && STRING.equals(s1.getOriginalType())))) {
					eavUnit.setType(ExecutionAtomType.STRING);
					eavUnit.setOriginalType(STRING);
					eavUnit.setValue((s0 != null ? s0.getValue() : "null") + (s1 != null ? s1.getValue() : "null"));
				} else if (s0 instanceof Sequence && s1 instanceof Sequence) {
					Sequence seq = new Sequence("");
					eavUnit.setType(ExecutionAtomType.SEQUENCE);
					eavUnit.setOriginalType("List");
					List<ExecutionAtom> list0 = (List<ExecutionAtom>) ((Sequence) s0).getValues();
					List<ExecutionAtom> list1 = (List<ExecutionAtom>) ((Sequence) s1).getValues();
					for (ExecutionAtom a : list0) {
						seq.addValue(a);
					}
					for (ExecutionAtom a : list1) {
						seq.addValue(a);
					}
					eavUnit = seq;
				}
				eavUnit.setOperation("(" + s0 + operator + s1 + ")");
			}
		} else if ("FSTRING".equals(operator)) {
			// Any operator not matched above returns null from this method.
			eavUnit = null;
			List<ExecutionAtom> operandsIn = new LinkedList<ExecutionAtom>();
			String fstringTemplate = operands.get(0).getValue();
			ExecutionAtom a = new ExecutionAtom(fstringTemplate);
			a.setValue(fstringTemplate);
			operandsIn.add(a);
			// Operands for the f-string handler are the template followed by one atom per
			// placeholder name.
			for (String fv : getTemplateVariables(fstringTemplate)) {
				a = new ExecutionAtom(fv);
				a.setValue(fv);
				operandsIn.add(a);
			}

			try {
				eavUnit = fStringInterpreter.interpret(operandsIn, target, eavUnit);
			} catch (MIRException e) {
				CODELIB.ERR_PYTHON_FSTRING.log(fstringTemplate);
			}
			eavUnit.setValue(eavUnit.getName());
		}
		return eavUnit;
	}

	/**
	 * Collects the value strings of a Sequence's elements, sorted, with duplicate values
	 * collapsed.
	 */
	private Set<String> getSequenceValues(Sequence s) {
		Set<String> s0Values = new TreeSet<>();
		for (ExecutionAtom a : s.getValues()) {
			s0Values.add(a.getValue());
		}
		return s0Values;
	}

	private List<String> getTemplateVariables(String fstringTemplate) {
		List<String> vars = new LinkedList<>();
		// The reluctant match stops at the first closing brace; e.g. "{a}-{b}" yields ["a","b"],
		// and repeated names are kept.
		Pattern p = Pattern.compile("\\{(.*?)\\}");
		Matcher m = p.matcher(fstringTemplate);
		while (m.find()) {
			vars.add(fstringTemplate.substring(m.start() + 1, m.end() - 1));
		}
		return vars;
	}

	/**
	 * Comma-joins the toString forms of the operands for operation text.
	 */
	private String printOperands(List<ExecutionAtom> operands) {
		List<String> stringOperands = new LinkedList<String>();
		for (ExecutionAtom operand : operands) {
			stringOperands.add(operand.toString());
		}
		String operation = StringUtil.join(stringOperands, ",");
		return operation;
	}

	@Override
	protected String inerpretBuiltinType(ExecutionAtomType type) {
		if (type == ExecutionAtomType.SEQUENCE) {
			return "List";
		} else if (type == ExecutionAtomType.STRING) {
			return "str";
		} else if (type == ExecutionAtomType.BOOLEAN) {
			return "bool";
		} else if (type == ExecutionAtomType.NUMBER) {
			return "int";
		}
		return null;
	}

	/**
	 * Applies only when both operands are typed int; for any other types it returns false without
	 * touching target.
	 */
	private boolean interpretArithmeticalExpression(String operator, ExecutionAtom s0, ExecutionAtom s1,
			ExecutionAtom target) {
		if (s0 != null && s1 != null && INT.equals(s0.getOriginalType()) && INT.equals(s1.getOriginalType())) {
			target.setType(ExecutionAtomType.NUMBER);
			target.setOriginalType(INT);
			// Integer.valueOf throws NumberFormatException when a value is not decimal digits.
			Integer i0 = Integer.valueOf(s0.getValue());
			Integer i1 = Integer.valueOf(s1.getValue());
			if ("-".equals(operator)) {
				target.setValue(String.valueOf(i0 - i1));
			} else if ("+".equals(operator)) {
				target.setValue(String.valueOf(i0 + i1));
			} else if ("*".equals(operator)) {
				target.setValue(String.valueOf(i0 * i1));
			} else if ("/".equals(operator)) {
				// Java integer division and remainder truncate toward zero: -7 / 2 gives -3 and -7
				// % 2 gives -1; a zero divisor throws ArithmeticException.
				target.setValue(String.valueOf(i0 / i1));
			} else if ("%".equals(operator)) {
				target.setValue(String.valueOf(i0 % i1));
			} else if ("**".equals(operator)) {
				// The power is computed in double and truncated, so 2 ** 10 gives 1024 and 2 ** -1
				// gives 0.
				target.setValue(String.valueOf((int) Math.pow(i0, i1)));
			}
			// Returns true for any operator once both sides are int, leaving the value unset for
			// operators other than the six above.
			return true;
		}
		return false;
	}

	/**
	 * Strips the Python packing prefixes from parameter names: "**kw" becomes "kw" and "*args"
	 * becomes "args". A missing original type defaults to List, and other parameters are copied.
	 */
	protected ExecutionAtom interpretFunctionParameter(ExecutionAtom parameter) {
		if (parameter == null) {
			return null;
		}

		ExecutionAtom pCopy = null;

		// "**" must be tested before "*", since a "**" name also starts with "*".
		if (parameter.getName().startsWith("**")) {
			pCopy = new ExecutionAtom(parameter.getName().substring(2));
			pCopy = ExecutionAtom.merge(pCopy, parameter);
			if (parameter.getOriginalType() == null || parameter.getOriginalType().isEmpty())
				pCopy.setOriginalType(LIST);
		} else if (parameter.getName().startsWith("*")) {
			pCopy = new ExecutionAtom(parameter.getName().substring(1));
			pCopy = ExecutionAtom.merge(pCopy, parameter);
			if (parameter.getOriginalType() == null || parameter.getOriginalType().isEmpty())
				pCopy.setOriginalType(LIST);
		}

		if (pCopy != null)
			return pCopy;

		return CodeLibUtil.copyFrom(parameter);
	}

}
