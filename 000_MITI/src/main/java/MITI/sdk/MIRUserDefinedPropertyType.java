package MITI.sdk;

/** A kind of property that a tool defines for its objects; property types are of this kind. */
public abstract class MIRUserDefinedPropertyType extends MIRModelObject {
}
