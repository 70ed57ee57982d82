package MITI.sdk;

/** A synonym (alias) of an object of the model: a table, a view, a procedure or another synonym. */
public class MIRSynonym extends MIRNamespaceElement {
	@Override
	public short getElementType() {
		return MIRElementType.SYNONYM;
	}

	/** The object that the synonym stands for. */
	public MIRNamespaceElement getModelObject() {
		return (MIRNamespaceElement) getLink("ModelObject");
	}

	public boolean addModelObject(MIRNamespaceElement object) {
		return setReference("ModelObject", "Synonym", object);
	}
}
