package MITI.sdk;

/** A trigger of a class or view. */
public class MIRTrigger extends MIROperation {
	@Override
	public short getElementType() {
		return MIRElementType.TRIGGER;
	}
}
