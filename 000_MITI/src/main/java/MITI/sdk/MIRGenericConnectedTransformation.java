package MITI.sdk;

/** A transformation connected to stores: it reads or writes connection data sets. */
public class MIRGenericConnectedTransformation extends MIRConnectedTransformation {
	@Override
	public short getElementType() {
		return MIRElementType.GENERIC_CONNECTED_TRANSFORMATION;
	}

	/** The transformation owns a data set that nothing owns yet, and refers to one that something owns. */
	public boolean addConnectionDataSet(MIRConnectionDataSet dataSet) {
		return addOwned("ConnectionDataSet", "Transformation", dataSet) || addReference("ConnectionDataSet", "Transformation", dataSet);
	}

	public boolean removeConnectionDataSet(MIRConnectionDataSet dataSet) {
		return removeLink("ConnectionDataSet", dataSet);
	}

	public boolean addFlatFileDescriptor(MIRDelimitedFileDescriptor descriptor) {
		return addOwned("FlatFileDescriptor", "Transformation", descriptor);
	}
}
