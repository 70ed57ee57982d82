package MITI.sdk;

/** A content that holds a run of a data integration model, and the contents whose data it uses. */
public class MIRDiRuntimeContent extends MIRStoreContent {
	@Override
	public short getElementType() {
		return MIRElementType.DI_RUNTIME_CONTENT;
	}

	public boolean setModifier(String modifier) {
		return set("Modifier", modifier);
	}

	/** This run uses the data that the other content's run makes. */
	public boolean addUsesContent(MIRDiRuntimeContent content) {
		return addReference("UsesContent", "UsedByContent", content);
	}

	public int getExecutedByDiDesignContentCount() {
		return getLinks("ExecutedByDiDesignContent").size();
	}

	public boolean addModel(MIRModel model) {
		return addOwned("Model", "StoreContent", model);
	}


	public boolean addModel(MIRDiModel model) {
		return addOwned("Model", "Content", model);
	}

	@Override
	public MIRDiModel getModel() {
		return (MIRDiModel) getLink("Model");
	}

	public MIRDiDesignContent getDiDesignContent() {
		return (MIRDiDesignContent) getLink("DiDesignContent");
	}
}
