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
}
