package MITI.sdk;

import java.util.SortedSet;
import java.util.Iterator;

/** A package: it holds namespace elements by name. */
public abstract class MIRPackage extends MIRNamespaceElement {
	public boolean addNamespaceElement(MIRNamespaceElement element) {
		return addOwned("NamespaceElement", "Package", element);
	}

	public MIRNamespaceElement getNamespaceElement(String name) {
		return (MIRNamespaceElement) getNamed("NamespaceElement", name);
	}

	public Iterator<MIRNamespaceElement> getNamespaceElementIterator() {
		return iterator("NamespaceElement");
	}

	public SortedSet<MIRNamespaceElement> getNamespaceElements() {
		return sortedSet("NamespaceElement");
	}
}
