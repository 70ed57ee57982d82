package MITI.sdk;

/** A classifier directly under a store connection, such as an object of a server that has no schemas. */
public class MIRConnectionClassifier extends MIRClassifier {
	@Override
	public short getElementType() {
		return MIRElementType.CONNECTION_CLASSIFIER;
	}
}
