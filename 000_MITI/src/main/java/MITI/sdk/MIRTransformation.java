package MITI.sdk;

/** A transformation of a data integration model: its data sets and maps. */
public class MIRTransformation extends MIRNamespaceElement {
	@Override
	public short getElementType() {
		return MIRElementType.TRANSFORMATION;
	}
}
