package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

/** A class: a classifier of a design package. */
public class MIRClass extends MIRClassifier {
	@Override
	public short getElementType() {
		return MIRElementType.CLASS;
	}

	public boolean addKey(MIRKey key) {
		return addOwned("Key", "AssociatedClass", key);
	}

	public MIRKey getKey(String name) {
		return name == null ? null : (MIRKey) getNamed("Key", name);
	}

	public SortedSet<MIRKey> getKeys() {
		return sortedSet("Key");
	}

	public boolean removeKey(MIRKey key) {
		return removeLink("Key", key);
	}

	public MIRCandidateKey getPrimaryCandidateKey() {
		return (MIRCandidateKey) getLink("PrimaryCandidateKey");
	}

	public boolean addIndex(MIRIndex index) {
		return addOwned("Index", "Class", index);
	}

	public MIRIndex getIndex(String name) {
		return name == null ? null : (MIRIndex) getNamed("Index", name);
	}

	public Iterator<MIRIndex> getIndexIterator() {
		return iterator("Index");
	}

	public MIRClassType getClassType() {
		return (MIRClassType) getLink("ClassType");
	}

	public boolean setCppClassType(byte cppClassType) {
		return set("CppClassType", cppClassType);
	}

	public boolean setCppPersistent(boolean cppPersistent) {
		return set("CppPersistent", cppPersistent);
	}
}
