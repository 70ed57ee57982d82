package MITI.sdk;

/** A type that features can take directly: a base or a derived type. */
public abstract class MIRConcreteType extends MIRType {
	public boolean setNativeDataType(String nativeDataType) {
		return set("NativeDataType", nativeDataType);
	}

	public boolean setScale(int scale) {
		return set("Scale", scale);
	}

	public int getDerivedTypeCount() {
		return getLinks("DerivedType").size();
	}
}
