package MITI.sdk;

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

	public boolean addDiRuntimeContent(MIRDiRuntimeContent content) {
		return addReference("DiRuntimeContent", "DiDesignContent", content);
	}

	public boolean addExecutedDiRuntimeContent(MIRDiRuntimeContent content) {
		return addReference("ExecutedDiRuntimeContent", "ExecutedDiDesignContent", content);
	}
}
