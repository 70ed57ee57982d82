package MITI.sdk;

import java.util.SortedSet;

/** A type of a model's features. */
public abstract class MIRType extends MIRNamespaceElement {
	public int getFeatureCount() {
		return getLinks("Feature").size();
	}

	public SortedSet<MIRFeature> getFeatures() {
		return sortedSet("Feature");
	}

	/** The type itself; a class type gives its class's type in other models. */
	public MIRType getActualType() {
		return this;
	}

	public String getDataType() {
		return getString("DataType");
	}

	public String getNativeDataType() {
		return getString("NativeDataType");
	}

	public int getLength() {
		return getInt("Length");
	}

	public int getScale() {
		return getInt("Scale");
	}

	public boolean setDataType(String dataType) {
		return set("DataType", dataType);
	}

	public boolean setNativeDataType(String nativeDataType) {
		return set("NativeDataType", nativeDataType);
	}

}
