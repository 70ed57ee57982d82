// Stand-in for the SQL expression analyzer engine of the product, which no package serves: what a parser looks up.
package MITI.expression.analyzer;

import MITI.sdk.MIRElementNode;

/** What the SQL parser asks its caller to look up: the name path it read. */
public class LookupOptions {
	private final MIRElementNode node;

	public LookupOptions(MIRElementNode node) {
		this.node = node;
	}

	public MIRElementNode getNode() {
		return node;
	}
}
