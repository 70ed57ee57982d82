package MITI.sdk;

/** The step a workflow starts with. */
public class MIRStartStep extends MIRActivityStep {
	@Override
	public short getElementType() {
		return 317;
	}
}
