package MITI.sdk;

/** A content that holds a run of a data integration model. */
public class MIRDiRuntimeContent extends MIRContent {
	@Override
	public short getElementType() {
		return 283;
	}

	@Override
	public MIRModel getModel() {
		return (MIRModel) getLink("Model");
	}

	public int getExecutedByDiDesignContentCount() {
		return getLinks("ExecutedByDiDesignContent").size();
	}
}
