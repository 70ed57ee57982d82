package MITI.sdk;

/** A step that runs an embedded design. */
public class MIREmbeddedCallStep extends MIRActivityStep {
	@Override
	public short getElementType() {
		return 318;
	}
}
