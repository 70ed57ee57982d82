package MITI.sdk;

/** What holds namespace elements by name: a package. */
public interface MIRNamespace {
	boolean addNamespaceElement(MIRNamespaceElement element);

	void delete();
}
