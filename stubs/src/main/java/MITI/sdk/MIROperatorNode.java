// Stand-in for a node of the SQL expression analyzer engine's parse tree, which no package serves.
package MITI.sdk;

/** An operator or function of an expression, by its name. */
public class MIROperatorNode extends MIRExpressionNode {
	private String name = "";

	public String getName() {
		return name;
	}
}
