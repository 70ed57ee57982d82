package MITI.sdk;
import java.util.SortedSet;

/** A set of data, such as the parameters or the result of a stored procedure. */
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

	/** The name paths that the SQL parser engine found for the data set, in their order; its stand-in finds none. */
	public SortedSet<MIRElementNode> getElementNodes() {
		return new java.util.TreeSet<MIRElementNode>(java.util.Comparator.comparingInt(MIRElementNode::getPosition));
	}

	public int getElementNodeCount() {
		return getElementNodes().size();
	}

	/** The first classifier map that has the data set as its destination, or null. */
	public MIRClassifierMap getDestinationOfClassifierMap() {
		return (MIRClassifierMap) getLink("DestinationOfClassifierMap");
	}
}
