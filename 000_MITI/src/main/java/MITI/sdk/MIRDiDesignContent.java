package MITI.sdk;

import java.util.SortedSet;

/** Content of a directory that holds a data integration design, and the runs of it. */
public class MIRDiDesignContent extends MIRContent {
	@Override
	public short getElementType() {
		return MIRElementType.DI_DESIGN_CONTENT;
	}

	public boolean addModel(MIRDiModel model) {
		return addOwned("Model", "Content", model);
	}

	@Override
	public MIRDiModel getModel() {
		return (MIRDiModel) getLink("Model");
	}

	public boolean setExecutable(boolean executable) {
		return set("Executable", executable);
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
}
