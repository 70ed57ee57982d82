package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

/** A package: it holds namespace elements by name. */
public abstract class MIRPackage extends MIRNamespace {
	public boolean addNamespaceElement(MIRNamespaceElement element) {
		return addOwned("NamespaceElement", "Package", element);
	}

	public MIRNamespaceElement getNamespaceElement(String name) {
		return (MIRNamespaceElement) getNamed("NamespaceElement", name);
	}

	public Iterator<MIRNamespaceElement> getNamespaceElementIterator() {
		return iterator("NamespaceElement");
	}

	public java.util.SortedSet<MIRNamespaceElement> getNamespaceElements() {
		return sortedSet("NamespaceElement");
	}

	public int getNamespaceElementCount() {
		return getLinks("NamespaceElement").size();
	}

	/** Adds the element; an element of the same name already there gives it a number after its name. */
	public boolean addNamespaceElementUniqueName(MIRNamespaceElement element) {
		element.setName(uniqueName(this, "NamespaceElement", element.getName()));
		return addNamespaceElement(element);
	}

	/** Refers to an element that another package holds. */
	public boolean addImportedNamespaceElementUniqueName(MIRNamespaceElement element) {
		if (getLinks("ImportedNamespaceElement").contains(element)) {
			return false;
		}
		return addReference("ImportedNamespaceElement", "ImportingPackage", element);
	}

	public int getImportedNamespaceElementCount() {
		return getLinks("ImportedNamespaceElement").size();
	}

	/** The name, or the name followed by "_N" with the first N that no object under the role has. */
	static String uniqueName(MIRObject owner, String role, String name) {
		String unique = name;
		for (int n = 1; owner.getNamed(role, unique) != null; n++) {
			unique = name + "_" + n;
		}
		return unique;
	}

	public java.util.SortedSet<MIRNamespaceElement> getImportedNamespaceElements() {
		return sortedSet("ImportedNamespaceElement");
	}

	/** The element of that name that the package refers to but another package holds. */
	public MIRNamespaceElement getImportedNamespaceElement(String name) {
		return (MIRNamespaceElement) getNamed("ImportedNamespaceElement", name);
	}

	public boolean addImportedNamespaceElement(MIRNamespaceElement element) {
		return addImportedNamespaceElementUniqueName(element);
	}


	/** The package that holds this one, or null. */
	public MIRPackage getNamespace() {
		return getOwner() instanceof MIRPackage ? (MIRPackage) getOwner() : null;
	}
}
