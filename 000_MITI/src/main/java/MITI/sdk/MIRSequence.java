package MITI.sdk;

/** A sequence of a schema: its data type and the identity (start, increment...) it generates. */
public class MIRSequence extends MIRType {
	@Override
	public short getElementType() {
		return MIRElementType.SEQUENCE;
	}

	public boolean setDesignLevel(byte designLevel) {
		return set("DesignLevel", designLevel);
	}

	public boolean setNativeDataType(String nativeDataType) {
		return set("NativeDataType", nativeDataType);
	}

	public boolean setLength(int length) {
		return set("Length", length);
	}

	public boolean setScale(int scale) {
		return set("Scale", scale);
	}

	public boolean addIdentity(MIRIdentity identity) {
		return addOwned("Identity", "Sequence", identity);
	}

	/** Makes the sequence seen in another package (the table's, for a table's sequence). */
	public boolean addImportedByPackage(MIRPackage importedByPackage) {
		return importedByPackage.addImportedNamespaceElementUniqueName(this);
	}

	public boolean setDataType(String dataType) {
		return set("DataType", dataType);
	}
}
