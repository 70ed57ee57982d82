package MITI.sdk;

/** A directory of files. */
public class MIRFileDirectory extends MIRDataPackage {
	@Override
	public short getElementType() {
		return 207;
	}
}
