/*
 * Links a client design content to a supplier design content and to any parameter design contents,
 * each link under a string key with a back-key on the content. The client side is set through the
 * content's own adder.
 */
package MITI.sdk;

/** A use of a design content by another, such as a session running a mapping. */
public class MIRDiEmbedding extends MIRModelElement {
	@Override
	public short getElementType() {
		return 312;
	}

	public boolean addParameterDiDesignContent(MIRDiDesignContent diDesignContent) {
		return addReference("ParameterDiDesignContent", "ParameterOfDiEmbedding", diDesignContent);
	}

	public boolean addSupplierDiDesignContent(MIRDiDesignContent diDesignContent) {
		// Stored with setReference, paired with a single getter, while parameter links use
		// addReference and are read through an iterator.
		return setReference("SupplierDiDesignContent", "SupplierOfDiEmbedding", diDesignContent);
	}

	public MIRDiDesignContent getSupplierDiDesignContent() {
		return (MIRDiDesignContent) getLink("SupplierDiDesignContent");
	}

	public MIRDiDesignContent getClientDiDesignContent() {
		return (MIRDiDesignContent) getLink("ClientDiDesignContent");
	}

	public boolean addClientDiDesignContent(MIRDiDesignContent content) {
		// Goes through the content's adder, which tries to make the content own this embedding and
		// falls back to a reference.
		return content.addClientOfDiEmbedding(this);
	}

	public java.util.Iterator<MIRDiDesignContent> getParameterDiDesignContentIterator() {
		return iterator("ParameterDiDesignContent");
	}
}
