package MITI.sdk;

/** What holds namespace elements by name: a package. */
public abstract class MIRNamespace extends MIRNamespaceElement {
	public abstract boolean addNamespaceElement(MIRNamespaceElement element);

	public abstract MIRNamespaceElement getNamespaceElement(String name);

	public abstract java.util.SortedSet<MIRNamespaceElement> getNamespaceElements();

	public abstract int getNamespaceElementCount();

}
