// Stand-in for a node of the SQL expression analyzer engine's parse tree, which no package serves.
package MITI.sdk;

/** A node of a parsed statement. */
public abstract class MIRExpressionNode {
}
