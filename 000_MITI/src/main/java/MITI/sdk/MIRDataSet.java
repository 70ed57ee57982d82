package MITI.sdk;

import java.util.SortedSet;

/** A set of data of a data integration model, such as the parameters or the result of a procedure: its data attributes. */
public class MIRDataSet extends MIRClassifier {
	@Override
	public short getElementType() {
		return MIRElementType.DATA_SET;
	}

	/** The procedure whose result this is, or null. */
	public MIRStoredProcedure getResultOfStoredProcedure() {
		MIRObject owner = getOwner();
		return owner instanceof MIRStoredProcedure && "ResultDataSet".equals(getOwnerRole()) ? (MIRStoredProcedure) owner : null;
	}

	public boolean addElementNode(MIRElementNode node) {
		return addOwned("ElementNode", "DataSet", node);
	}

	public SortedSet<MIRElementNode> getElementNodes() {
		return sortedSet("ElementNode");
	}

	public int getElementNodeCount() {
		return getLinks("ElementNode").size();
	}

	/** The first classifier map that has the data set as its destination, or null. */
	public MIRClassifierMap getDestinationOfClassifierMap() {
		return (MIRClassifierMap) getLink("DestinationOfClassifierMap");
	}
}
