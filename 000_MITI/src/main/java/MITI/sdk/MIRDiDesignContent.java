/*
 * Describes one data integration design inside a directory: it owns its DiModel, links to the
 * embeddings that use it or that it uses, and keeps reference lists of runtime contents and
 * parameter designs. Every link lives under a string key with a matching back-key on the other
 * object, so each add call and its getter must use the same key. The unique-name adders may rename
 * the object passed in before adding it. getParameterDiDesignContents hands back a copy whose
 * first() gives null on empty, for callers that test first() for null.
 */
package MITI.sdk;

import java.util.SortedSet;

/** A data integration design (a job, a script) in a directory: it holds the design's model. */
public class MIRDiDesignContent extends MIRStoreContent {
	@Override
	public short getElementType() {
		return MIRElementType.DI_DESIGN_CONTENT;
	}

	public boolean setExecutable(boolean executable) {
		return set("Executable", executable);
	}

	public boolean setModelKey(String modelKey) {
		return set("ModelKey", modelKey);
	}

	public boolean setCreationTime(MIRDate date) {
		// Passes null rather than a date wrapper whose get() is null, so an empty date is stored
		// the same way as no date.
		return set("CreationTime", date == null || date.get() == null ? null : date);
	}

	public boolean addClientOfDiEmbedding(MIRDiEmbedding diEmbedding) {
		// addReference runs only when addOwned returns false, so the embedding is owned when
		// possible and otherwise just referenced.
		return addOwned("ClientOfDiEmbedding", "ClientDiDesignContent", diEmbedding) || addReference("ClientOfDiEmbedding", "ClientDiDesignContent", diEmbedding);
	}

	public boolean addClientOfDiEmbeddingUniqueName(MIRDiEmbedding diEmbedding) {
		return addClientOfDiEmbeddingUniqueName(diEmbedding, '_');
	}

	/** Adds the diEmbedding, first renaming it NAME_2, NAME_3... while one of its name is there. */
	public boolean addClientOfDiEmbeddingUniqueName(MIRDiEmbedding diEmbedding, char separator) {
		// The base name is taken once, before the loop, so candidates grow from it and never
		// stack: with Job and Job_2 taken, the tries are Job, Job_2, Job_3, and the embedding is
		// added as Job_3.
		String name = diEmbedding.getName();
		// The lookup uses the embedding's current name, which the loop body changes, so the loop
		// ends at the first free name.
		for (int i = 2; getNamed("ClientOfDiEmbedding", diEmbedding.getName()) != null; i++) {
			diEmbedding.setName(name + separator + i);
		}
		return addClientOfDiEmbedding(diEmbedding);
	}

	public SortedSet<MIRDiEmbedding> getClientOfDiEmbeddings() {
		return sortedSet("ClientOfDiEmbedding");
	}

	public boolean addSupplierOfDiEmbedding(MIRDiEmbedding diEmbedding) {
		return addReference("SupplierOfDiEmbedding", "SupplierDiDesignContent", diEmbedding);
	}

	public boolean addParameterOfDiDesignContent(MIRDiDesignContent diDesignContent) {
		return addReference("ParameterOfDiDesignContent", "ParameterDiDesignContent", diDesignContent);
	}

	public SortedSet<MIRDiRuntimeContent> getExecutedDiRuntimeContents() {
		return sortedSet("ExecutedDiRuntimeContent");
	}

	/** Takes the content out of its folder. */
	public void removeFolder() {
		// The content is detached from whatever holds it; links it holds itself are not touched
		// here.
		detach();
	}


	public boolean addModel(MIRDiModel model) {
		return addOwned("Model", "Content", model);
	}

	@Override
	public MIRDiModel getModel() {
		// The cast holds only while the Model link holds a MIRDiModel; any other object there
		// makes this throw ClassCastException.
		return (MIRDiModel) getLink("Model");
	}

	public boolean addDiRuntimeContent(MIRDiRuntimeContent content) {
		return addReference("DiRuntimeContent", "DiDesignContent", content);
	}

	public boolean addExecutedDiRuntimeContent(MIRDiRuntimeContent content) {
		return addReference("ExecutedDiRuntimeContent", "ExecutedDiDesignContent", content);
	}

	public SortedSet<MIRDiRuntimeContent> getDiRuntimeContents() {
		return sortedSet("DiRuntimeContent");
	}

	public int getDiRuntimeContentCount() {
		return getLinks("DiRuntimeContent").size();
	}


	public boolean addParameterDiDesignContent(MIRDiDesignContent diDesignContent) {
		// The link is made from the other content's side, which makes this content one of that
		// content's ParameterOfDiDesignContent links.
		return diDesignContent.addParameterOfDiDesignContent(this);
	}

	/** The designs that hold this design's parameters; their first() is null when there is none, as its callers check. */
	public SortedSet<MIRDiDesignContent> getParameterDiDesignContents() {
		// The links are copied into a new TreeSet, which keeps the source set's ordering, so
		// changes to the returned set do not change the links.
		return new java.util.TreeSet<MIRDiDesignContent>(this.<MIRDiDesignContent>sortedSet("ParameterDiDesignContent")) {
			// Required because TreeSet is serializable and this anonymous subclass adds to it.
			private static final long serialVersionUID = 1L;

			@Override
			public MIRDiDesignContent first() {
				// A plain TreeSet throws NoSuchElementException from first() when empty; this
				// gives null instead, which is what callers test for.
				return isEmpty() ? null : super.first();
			}
		};
	}}
