/*
 * Describes one sort key: a referenced transformation column, a direction and a position among the
 * keys; the column sees this item under its SortItem role.
 */
package MITI.sdk;

/** A sort key of a transformation. */
public class MIRTransformationSortItem extends MIRModelElement {
	@Override
	public short getElementType() {
		return 237;
	}

	public boolean addTransformationDataAttribute(MIRTransformationDataAttribute transformationDataAttribute) {
		return addReference("TransformationDataAttribute", "SortItem", transformationDataAttribute);
	}

	public boolean setAscending(boolean ascending) {
		return set("Ascending", ascending);
	}

	public boolean setPosition(int position) {
		return set("Position", position);
	}
}
