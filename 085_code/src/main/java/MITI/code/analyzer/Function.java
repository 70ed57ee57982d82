package MITI.code.analyzer;

import MITI.code.astree.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A function or method: its parameters, its return type, the class that declares it, and its
 * body when the analyzed code defines it (declared library functions have none). A call recorded
 * on a value is also a Function, named "$" and the method, whose parameters hold the arguments.
 */
public class Function extends ExecutionAtom {
	private final List<ExecutionAtom> parameters = new ArrayList<ExecutionAtom>();
	private String returnType;
	private String owner;
	private Node body;
	private Map<String, ExecutionAtom> scope;
	private ExecutionAtom self;

	public Function(String name) {
		super(name);
		setType(ExecutionAtomType.FUNCTION);
	}

	public List<ExecutionAtom> getParameters() {
		return parameters;
	}

	public void addParameter(ExecutionAtom parameter) {
		parameters.add(parameter);
	}

	public String getReturnType() {
		return returnType;
	}

	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}

	/** The full name of the declaring class or module. */
	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	/** The full name, e.g. "pyspark.sql.readwriter.DataFrameReader.load". */
	public String getQualifiedName() {
		return owner != null && !owner.isEmpty() ? owner + "." + getName() : getName();
	}

	public Node getBody() {
		return body;
	}

	public void setBody(Node body) {
		this.body = body;
	}

	/** The module scope that the function was defined in. */
	public Map<String, ExecutionAtom> getScope() {
		return scope;
	}

	public void setScope(Map<String, ExecutionAtom> scope) {
		this.scope = scope;
	}

	/** The object that a bound method was taken from. */
	public ExecutionAtom getSelf() {
		return self;
	}

	/** The method bound to an object: the same function, with self set. */
	public Function bind(ExecutionAtom self) {
		Function bound = new Function(getName());
		bound.parameters.addAll(parameters);
		bound.returnType = returnType;
		bound.owner = owner;
		bound.body = body;
		bound.scope = scope;
		bound.self = self;
		return bound;
	}
}
