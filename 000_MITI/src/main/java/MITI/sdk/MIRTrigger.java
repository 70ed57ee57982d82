package MITI.sdk;

/** A trigger of a table or view: the events that fire it and its type (timing). */
public class MIRTrigger extends MIROperation {
	@Override
	public short getElementType() {
		return MIRElementType.TRIGGER;
	}

	public boolean setTriggerType(byte triggerType) {
		return set("TriggerType", triggerType);
	}

	public boolean setDesignLevel(byte designLevel) {
		return set("DesignLevel", designLevel);
	}

	public boolean setFireOnInsert(boolean fire) {
		return set("FireOnInsert", fire);
	}

	public boolean setFireOnUpdate(boolean fire) {
		return set("FireOnUpdate", fire);
	}

	public boolean setFireOnDelete(boolean fire) {
		return set("FireOnDelete", fire);
	}
}
