/*
 * Adds the class's own settings to a database table classifier: C++ type and persistence, and
 * dimensional role and type. It also holds its keys and indexes and its primary candidate key.
 * Keys and indexes are taken owned, or referenced when that fails. The primary key is one
 * reference paired with the key's PrimaryOfClass role, so MIRCandidateKey.addPrimaryOfClass links
 * the same pair from the other side.
 */
package MITI.sdk;

import java.util.SortedSet;
import java.util.Iterator;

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

	public boolean addKey(MIRKey key) {
		return addOwned("Key", "Class", key) || addReference("Key", "Class", key);
	}

	public SortedSet<MIRKey> getKeys() {
		return sortedSet("Key");
	}

	public boolean addIndex(MIRIndex index) {
		return addOwned("Index", "Class", index) || addReference("Index", "Class", index);
	}

	public boolean addPrimaryCandidateKey(MIRCandidateKey candidateKey) {
		return setReference("PrimaryCandidateKey", "PrimaryOfClass", candidateKey);
	}

	public MIRCandidateKey getPrimaryCandidateKey() {
		return (MIRCandidateKey) getLink("PrimaryCandidateKey");
	}

	public boolean setDimensionalRole(byte dimensionalRole) {
		return set("DimensionalRole", dimensionalRole);
	}

	public boolean setDimensionalType(byte dimensionalType) {
		return set("DimensionalType", dimensionalType);
	}

	/** The data package that holds the class, or null. */
	public MIRDataPackage getDataPackage() {
		MIRObject owner = getOwner();
		// A class with no owner, or whose owner is not a data package, gives null.
		return owner instanceof MIRDataPackage ? (MIRDataPackage) owner : null;
	}


	public MIRKey getKey(String name) {
		// A null name gives null at once, without a lookup.
		return name == null ? null : (MIRKey) getNamed("Key", name);
	}

	public boolean removeKey(MIRKey key) {
		return removeLink("Key", key);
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

	/** The role of the class in a dimensional model (1 for a dimension). */
	public byte getDimensionalRole() {
		// The stored value is read as an int and cast to byte, which keeps only its low eight
		// bits.
		return (byte) getInt("DimensionalRole");
	}
}
