package MITI.sdk;

/** How a fixed width file lays out its records. */
public class MIRFixedWidthFileDescriptor extends MIRModelObject {
	@Override
	public short getElementType() {
		return MIRElementType.FIXED_WIDTH_FILE_DESCRIPTOR;
	}
}
