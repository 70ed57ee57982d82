package MITI.sdk;

/** What holds namespace elements by name: a package. */
public interface MIRNamespace {
	boolean addNamespaceElement(MIRNamespaceElement element);

	String getName();

	String getNativeType();

	MIRNamespace getNamespace();

	int getNamespaceElementCount();

	void delete();
}
