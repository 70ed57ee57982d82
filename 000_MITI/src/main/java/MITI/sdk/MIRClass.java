package MITI.sdk;

/** A class: a classifier of a design package. */
public class MIRClass extends MIRDatabaseTable {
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
}
