package MITI.sdk;

/** A map from source features to a destination feature, by an operation (expression). */
public class MIRFeatureMap extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.FEATURE_MAP;
	}
}
