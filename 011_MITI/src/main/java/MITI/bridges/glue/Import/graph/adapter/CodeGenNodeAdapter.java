package MITI.bridges.glue.Import.graph.adapter;

import MITI.bridges.glue.Import.function.IArgumentProvider;
import MITI.bridges.glue.Import.function.parameter.ArgumentValue;
import MITI.code.PythonParser;
import MITI.code.astree.Node;
import MITI.messages.MIRModelBridge.BLIB;

import com.amazonaws.services.glue.model.CodeGenNode;
import com.amazonaws.services.glue.model.CodeGenNodeArg;

/** A node of a job's graph (a source, a transform, a sink), whose arguments are Python literals. */
public class CodeGenNodeAdapter implements IArgumentProvider {
	/** The kinds of nodes that the import converts; any other is a generic transformation. */
	public enum NodeType {
		GenericTransformation, DataSource, Join, DataSink, DropFields, ApplyMapping, ResolveChoice
	}

	private final CodeGenNode node;

	public CodeGenNodeAdapter(CodeGenNode node) {
		this.node = node;
	}

	public String getId() {
		return node.getId();
	}

	public NodeType getType() {
		for (NodeType type : NodeType.values()) {
			if (type.name().equals(node.getNodeType())) {
				return type;
			}
		}
		return NodeType.GenericTransformation;
	}

	/** Logs the node, its type and its arguments. */
	public void dump() {
		StringBuilder text = new StringBuilder(node.getId() + " " + node.getNodeType());
		for (CodeGenNodeArg arg : node.getArgs()) {
			text.append(" ").append(arg.getName()).append("=").append(arg.getValue());
		}
		BLIB.DBG_DEBUG.log(text.toString());
	}

	@Override
	public ArgumentValue getArgumentValue(String name) {
		for (CodeGenNodeArg arg : node.getArgs()) {
			if (name.equals(arg.getName())) {
				Node parsed = new PythonParser(null, name).parseExpression(arg.getValue());
				Node statement = parsed.getChild(0);
				return statement != null && statement.getKind() == Node.Kind.EXPR ? new ArgumentValue(statement.getChild(0))
						: new ArgumentValue(new Node(Node.Kind.STRING, arg.getValue()));
			}
		}
		return null;
	}
}
