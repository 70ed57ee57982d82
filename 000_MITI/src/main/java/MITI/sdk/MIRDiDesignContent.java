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
		return set("CreationTime", date == null || date.get() == null ? null : date);
	}

	public boolean addModel(MIRDiModel model) {
		return addOwned("Model", "Content", model);
	}

	@Override
	public MIRDiModel getModel() {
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
}
