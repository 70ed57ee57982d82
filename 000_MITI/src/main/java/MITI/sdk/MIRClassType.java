package MITI.sdk;

/** The type of a feature whose values are objects of a class. */
public class MIRClassType extends MIRType {
	@Override
	public short getElementType() {
		return MIRElementType.CLASS_TYPE;
	}

	public MIRClass getAssociatedClass() {
		return (MIRClass) getLink("AssociatedClass");
	}

	public boolean addAssociatedClass(MIRClass associatedClass) {
		return setReference("AssociatedClass", "ClassType", associatedClass);
	}

	/** The features that have this type. */
	public java.util.Iterator<MIRFeature> getFeatureIterator() {
		return iterator("Feature");
	}

	public MIRFeature getFeature(String name) {
		for (MIRObject feature : getLinks("Feature")) {
			if (name != null && name.equals(((MIRFeature) feature).getName())) {
				return (MIRFeature) feature;
			}
		}
		return null;
	}

	/** The derived types that are arrays of this type. */
	public java.util.Set<MIRDerivedType> getArrayTypeOfDerivedTypes() {
		return sortedSet("ArrayTypeOfDerivedType");
	}
}
