package MITI.sdk;

/** A built-in type of the source, such as string or int. */
public class MIRBaseType extends MIRConcreteType {
	@Override
	public short getElementType() {
		return MIRElementType.BASE_TYPE;
	}

	public String getDataType() {
		return getString("DataType");
	}

	public boolean setDataType(String dataType) {
		return set("DataType", dataType);
	}

	public boolean addDerivedType(MIRDerivedType type) {
		return type.addBaseType(this);
	}
}
