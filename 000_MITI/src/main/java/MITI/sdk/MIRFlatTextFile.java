package MITI.sdk;

/** A flat file as a table. */
public class MIRFlatTextFile extends MIRClassifier {
	@Override
	public short getElementType() {
		return 209;
	}

	public boolean addFlatFileDescriptor(MIRFlatFileDescriptor flatFileDescriptor) {
		return addOwned("FlatFileDescriptor", "FlatTextFile", flatFileDescriptor) || addReference("FlatFileDescriptor", "FlatTextFile", flatFileDescriptor);
	}

	public MIRFlatFileDescriptor getFlatFileDescriptor() {
		return (MIRFlatFileDescriptor) getLink("FlatFileDescriptor");
	}
}
