package MITI.sdk;

/** Content of a directory that holds a run of a data integration design. */
public class MIRDiRuntimeContent extends MIRContent {
	@Override
	public short getElementType() {
		return MIRElementType.DI_RUNTIME_CONTENT;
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
