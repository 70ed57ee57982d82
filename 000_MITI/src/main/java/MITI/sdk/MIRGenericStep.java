package MITI.sdk;

/** A step of no other kind. */
public class MIRGenericStep extends MIRActivityStep {
	@Override
	public short getElementType() {
		return 316;
	}
}
