package MITI.sdk;

/** A type that features can take directly: a base or a derived type. */
public abstract class MIRConcreteType extends MIRType {

}
