package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

/** A model of one store: its design and data packages, and its types. */
public class MIRStoreModel extends MIRModel {
	@Override
	public short getElementType() {
		return MIRElementType.STORE_MODEL;
	}

	public boolean addDesignPackage(MIRDesignPackage designPackage) {
		return addOwned("DesignPackage", "Model", designPackage);
	}

	public Iterator<MIRDesignPackage> getDesignPackageIterator() {
		return iterator("DesignPackage");
	}

	public boolean addDataPackage(MIRDataPackage dataPackage) {
		return addOwned("DataPackage", "Model", dataPackage);
	}

	public Iterator<MIRDataPackage> getDataPackageIterator() {
		return iterator("DataPackage");
	}

	public boolean addType(MIRType type) {
		return addOwned("Type", "Model", type);
	}

	public SortedSet<MIRType> getTypes() {
		return sortedSet("Type");
	}

	public boolean setSystemType(String systemType) {
		return set("SystemType", systemType);
	}

	public boolean setStoreType(byte storeType) {
		return set("StoreType", storeType);
	}

	public boolean setSystemTypeOld(String systemType) {
		return set("SystemTypeOld", systemType);
	}

	public boolean setDataStoreVersion(String dataStoreVersion) {
		return set("DataStoreVersion", dataStoreVersion);
	}

	public boolean removeType(MIRType type) {
		return removeLink("Type", type);
	}
}
