// Stand-in for a node of the SQL expression analyzer engine's parse tree, which no package serves.
package MITI.sdk;

import java.util.ArrayList;
import java.util.List;

public class MIRElementNode {
	private final List<MIRElementNamePart> parts = new ArrayList<MIRElementNamePart>();
	private short destinationElementType;

	public List<MIRElementNamePart> getElementNamePartByPosition() {
		return parts;
	}

	public short getDestinationElementType() {
		return destinationElementType;
	}
}
