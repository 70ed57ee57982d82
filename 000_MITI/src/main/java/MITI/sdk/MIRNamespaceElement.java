package MITI.sdk;

/** An element that a package holds by name. */
public abstract class MIRNamespaceElement extends MIRModelElement {
}
