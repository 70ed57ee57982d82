package MITI.sdk;

/** A text file of records, with the descriptor of its layout. */
public class MIRFlatTextFile extends MIRClassifier {
	@Override
	public short getElementType() {
		return MIRElementType.FLAT_TEXT_FILE;
	}

	public boolean addFlatFileDescriptor(MIRFlatFileDescriptor descriptor) {
		return addOwned("FlatFileDescriptor", "FlatTextFile", descriptor);
	}

	public MIRFlatFileDescriptor getFlatFileDescriptor() {
		return (MIRFlatFileDescriptor) getLink("FlatFileDescriptor");
	}
}
