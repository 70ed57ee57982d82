package MITI.sdk;

/** A class: a classifier of a design package. */
public class MIRClass extends MIRClassifier {
	@Override
	public short getElementType() {
		return MIRElementType.CLASS;
	}

	public boolean setCppClassType(byte cppClassType) {
		return set("CppClassType", cppClassType);
	}

	public boolean setCppPersistent(boolean cppPersistent) {
		return set("CppPersistent", cppPersistent);
	}

	/** The role of the class in a dimensional model (1 for a dimension). */
	public byte getDimensionalRole() {
		return (byte) getInt("DimensionalRole");
	}
}
