// Stand-in for a node of the SQL expression analyzer engine's parse tree, which no package serves.
package MITI.sdk;

import java.util.ArrayList;
import java.util.List;

/** A call of an operation, such as a stored procedure, by its dotted name. */
public class MIROperationNode extends MIRExpressionNode {
	private final List<MIRElementNamePart> parts = new ArrayList<MIRElementNamePart>();

	public List<MIRElementNamePart> getElementNamePartByPosition() {
		return parts;
	}

	/** The dotted name. */
	public String getName() {
		StringBuilder name = new StringBuilder();
		for (MIRElementNamePart part : parts) {
			name.append(name.length() > 0 ? "." : "").append(part.getName());
		}
		return name.toString();
	}
}
