// Stand-in for a node of the SQL expression analyzer engine's parse tree, which no package serves.
package MITI.sdk;

import java.util.ArrayList;
import java.util.List;

public class MIRElementNode extends MIRExpressionNode {
	private final List<MIRElementNamePart> parts = new ArrayList<MIRElementNamePart>();
	private short destinationElementType;

	public List<MIRElementNamePart> getElementNamePartByPosition() {
		return parts;
	}

	public short getDestinationElementType() {
		return destinationElementType;
	}

	private String dataType = "";
	private int position;

	/** The data type written after the name, such as %ROWTYPE; "" when none. */
	public String getDataType() {
		return dataType;
	}

	/** The node's position among its parent's children. */
	public int getPosition() {
		return position;
	}

	public int getElementNamePartCount() {
		return parts.size();
	}

	/** The name parts in their order. */
	public java.util.SortedSet<MIRElementNamePart> getElementNameParts() {
		java.util.SortedSet<MIRElementNamePart> sorted = new java.util.TreeSet<MIRElementNamePart>(java.util.Comparator.comparingInt(parts::indexOf));
		sorted.addAll(parts);
		return sorted;
	}


	public MIRElementNode() {
	}

	/** A name of its parts, that resolves to an element of that type (77 a feature, 75 a classifier). */
	public MIRElementNode(java.util.List<MIRElementNamePart> parts, short destinationElementType) {
		this.parts.addAll(parts);
		this.destinationElementType = destinationElementType;
	}
}
