// Stand-in for the parse tree helpers of the SQL expression analyzer engine, which no package serves.
package MITI.expression.analyzer.decoration;

import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;

import java.util.List;

/** Reads the parts of a node's dotted name. */
public class MIRDecorUtil {
	public static MIRElementNamePart getLastPart(MIRElementNode node) {
		List<MIRElementNamePart> parts = node.getElementNamePartByPosition();
		return parts.isEmpty() ? null : parts.get(parts.size() - 1);
	}

	/** The part that names the table of a column name such as table.column; null when there is none. */
	public static MIRElementNamePart getClassifierPart(MIRElementNode node) {
		List<MIRElementNamePart> parts = node.getElementNamePartByPosition();
		return parts.size() < 2 ? null : parts.get(parts.size() - 2);
	}

	/** The part that names the column. */
	public static MIRElementNamePart getFeaturePart(MIRElementNode node) {
		return getLastPart(node);
	}

	/** The model element that the node was resolved to; this engine resolves none. */
	public static MIRElement getReference(MIRElementNode node, short elementType) {
		return null;
	}
}
