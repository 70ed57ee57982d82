package MITI.sdk;

/** An argument of a stored procedure: its position, kind (in, out...), type and default value. */
public class MIRArgument extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.ARGUMENT;
	}

	public short getPosition() {
		return (short) getInt("Position");
	}

	public boolean setPosition(short position) {
		return set("Position", position);
	}

	public byte getKind() {
		return (byte) getInt("Kind");
	}

	public boolean setKind(byte kind) {
		return set("Kind", kind);
	}

	public boolean setDefaultValue(String defaultValue) {
		return set("DefaultValue", defaultValue);
	}

	public MIRType getType() {
		return (MIRType) getLink("Type");
	}

	public boolean addType(MIRType type) {
		return setReference("Type", "Argument", type);
	}
}
