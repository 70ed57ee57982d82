package MITI.sdk;

/** A type of a model's features. */
public abstract class MIRType extends MIRNamespaceElement {
	public int getFeatureCount() {
		return getLinks("Feature").size();
	}

	public String getDataType() {
		return getString("DataType");
	}

	public boolean setDataType(String dataType) {
		return set("DataType", dataType);
	}

	public String getNativeDataType() {
		return getString("NativeDataType");
	}

	public boolean setNativeDataType(String nativeDataType) {
		return set("NativeDataType", nativeDataType);
	}

	public int getLength() {
		return getInt("Length");
	}
}
