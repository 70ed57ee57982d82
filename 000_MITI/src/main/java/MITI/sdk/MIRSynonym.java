package MITI.sdk;

/** A synonym (alias) of an object of the model. */
public class MIRSynonym extends MIRNamespaceElement {
	@Override
	public short getElementType() {
		return MIRElementType.SYNONYM;
	}
}
