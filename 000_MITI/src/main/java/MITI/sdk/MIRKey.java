package MITI.sdk;

/** A key of a class: its attributes in order. */
public abstract class MIRKey extends MIRModelElement {

}
