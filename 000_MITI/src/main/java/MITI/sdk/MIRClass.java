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

	public boolean addKey(MIRKey key) {
		return addOwned("Key", "AssociatedClass", key);
	}

	public MIRKey getKey(String name) {
		return name == null ? null : (MIRKey) getNamed("Key", name);
	}

	public MIRClassType getClassType() {
		return (MIRClassType) getLink("ClassType");
	}
}
