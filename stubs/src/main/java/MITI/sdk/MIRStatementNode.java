// Stand-in for a node of the SQL expression analyzer engine's parse tree, which no package serves.
package MITI.sdk;

import java.util.ArrayList;
import java.util.List;

/** A statement: its kind and its nodes. */
public class MIRStatementNode extends MIRExpressionNode {
	private final List<MIRExpressionNode> nodes = new ArrayList<MIRExpressionNode>();
	private int statementType;

	public int getStatementType() {
		return statementType;
	}

	public List<MIRExpressionNode> getExpressionNodeByPosition() {
		return nodes;
	}
}
