// Stand-in for a node of the SQL expression analyzer engine's parse tree, which no package serves.
package MITI.sdk;

import java.util.ArrayList;
import java.util.List;

/** A list of nodes written with delimiters between them. */
public class MIRDelimiterNode extends MIRExpressionNode {
	private final List<MIRExpressionNode> nodes = new ArrayList<MIRExpressionNode>();

	public List<MIRExpressionNode> getExpressionNodeByPosition() {
		return nodes;
	}

	/** The operator written to the right of the list, such as a function name; null when none. */
	public MIROperatorNode getRightOfOperatorNode() {
		return null;
	}
}
