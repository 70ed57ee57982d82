// Stand-in for the name lookup of the SQL expression analyzer engine, which no package serves.
package MITI.expression.analyzer;

import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;

import java.util.List;

public class LookupOptions {
	private final MIRElementNode node;

	public LookupOptions(MIRElementNode node, boolean position) {
		this.node = node;
	}

	public MIRElementNode getNode() {
		return node;
	}

	public String getName() {
		List<MIRElementNamePart> parts = node.getElementNamePartByPosition();
		return parts.isEmpty() ? "" : parts.get(parts.size() - 1).getName();
	}

	public boolean isQuoted() {
		return false;
	}

	public boolean hasStar() {
		return "*".equals(getName());
	}

	public boolean isPositionBased() {
		return false;
	}

	public int getPosition() {
		return 0;
	}

	/** Whether the name looked up is an alias that the statement gives; the stand-in finds none. */
	public boolean isAlias() {
		return false;
	}
}
