package MITI.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

/** A name path to an element, as an expression writes it: its name parts in order, and the type of the element it names. */
public class MIRElementNode extends MIRModelObject {
	@Override
	public short getElementType() {
		return MIRElementType.ELEMENT_NODE;
	}

	public short getDestinationElementType() {
		return (short) getInt("DestinationElementType");
	}

	public boolean setDestinationElementType(short type) {
		return set("DestinationElementType", type);
	}

	public boolean addElementNamePart(MIRElementNamePart part) {
		return addOwned("ElementNamePart", "ElementNode", part);
	}

	public SortedSet<MIRElementNamePart> getElementNameParts() {
		return sortedSet("ElementNamePart");
	}

	public int getElementNamePartCount() {
		return getLinks("ElementNamePart").size();
	}

	/** The name parts in the order they were added. */
	public List<MIRElementNamePart> getElementNamePartByPosition() {
		return new ArrayList<MIRElementNamePart>(getElementNameParts());
	}
}
