package MITI.sdk;

/** An element type that a property type applies to. */
public class MIRPropertyElementTypeScope extends MIRModelObject {
	@Override
	public short getElementType() {
		return MIRElementType.PROPERTY_ELEMENT_TYPE_SCOPE;
	}

	public MIRPropertyType getPropertyType() {
		return (MIRPropertyType) getLink("PropertyType");
	}

	public int getPropertyTypeCount() {
		return getLinks("PropertyType").size();
	}
}
