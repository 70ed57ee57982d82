package MITI.sdk;

/** A transformation that filters rows. */
public class MIRFilteringTransformation extends MIRTransformation {
	@Override
	public short getElementType() {
		return 224;
	}
}
