package MITI.sdk;

/** A map from source classifiers to a destination classifier: data lineage. */
public class MIRClassifierMap extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.CLASSIFIER_MAP;
	}
}
