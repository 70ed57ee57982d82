package MITI.sdk;

/** A type based on another, such as a restricted string or a sized decimal. */
public class MIRDerivedType extends MIRConcreteType {
	@Override
	public short getElementType() {
		return MIRElementType.DERIVED_TYPE;
	}

	public String getDataType() {
		return getString("DataType");
	}

	public boolean setDataType(String dataType) {
		return set("DataType", dataType);
	}

	public int getLength() {
		return getInt("Length");
	}

	public boolean setLength(int length) {
		return set("Length", length);
	}

	public MIRType getBaseType() {
		return (MIRType) getLink("BaseType");
	}

	public boolean addBaseType(MIRType baseType) {
		return setReference("BaseType", "DerivedType", baseType);
	}

	public int getDerivedTypeCount() {
		return getLinks("DerivedType").size();
	}

	/** Links the type to the concrete type that it derives from: its base type. */
	public boolean addDerivedFromConcreteType(MIRType type) {
		return addBaseType(type);
	}

	public boolean setNativeDataType(String nativeDataType) {
		return set("NativeDataType", nativeDataType);
	}

	public boolean setScale(int scale) {
		return set("Scale", scale);
	}

	public boolean setInitialValue(String initialValue) {
		return set("InitialValue", initialValue);
	}

	public boolean addDerivedFromConcreteType(MIRBaseType baseType) {
		return addBaseType(baseType);
	}

	/** The first concrete type down the chain of base types. */
	public MIRConcreteType getDerivedFromConcreteType() {
		MIRType base = getBaseType();
		return base instanceof MIRConcreteType ? (MIRConcreteType) base : null;
	}

	public boolean addIdentity(MIRIdentity identity) {
		return addOwned("Identity", "DerivedType", identity);
	}

	public MIRIdentity getIdentity() {
		return (MIRIdentity) getLink("Identity");
	}

	/** The model that holds the type. */
	public MIRModel getModel() {
		MIRObject owner = getOwner();
		return owner instanceof MIRModel ? (MIRModel) owner : null;
	/** Links the type to the concrete type that it derives from: its base type. */
	}

	public MIRDerivedType() {
	}

	/** A copy of the other type: its values and its base type. */
	public MIRDerivedType(MIRDerivedType other) {
		getAttributeValues().putAll(other.getAttributeValues());
		if (other.getBaseType() != null) {
			addBaseType(other.getBaseType());
		}
	}

	/** The features that have this type. */
	public java.util.SortedSet<MIRFeature> getFeatures() {
		return sortedSet("Feature");
	}
}
