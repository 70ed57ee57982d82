package MITI.sdk;

/** A transformation that sorts rows. */
public class MIRSortingTransformation extends MIRTransformation {
	@Override
	public short getElementType() {
		return 226;
	}
}
