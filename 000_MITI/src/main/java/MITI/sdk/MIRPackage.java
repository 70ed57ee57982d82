package MITI.sdk;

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

	/** Adds the element, first renaming it NAME_2, NAME_3... while an element of its name is there. */
	public boolean addNamespaceElementUniqueName(MIRNamespaceElement element) {
		String name = element.getName();
		for (int i = 2; getNamespaceElement(element.getName()) != null; i++) {
			element.setName(name + "_" + i);
		}
		return addNamespaceElement(element);
	}
}
