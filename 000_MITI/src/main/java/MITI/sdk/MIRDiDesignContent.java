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

	public boolean addClientOfDiEmbedding(MIRDiEmbedding diEmbedding) {
		return addOwned("ClientOfDiEmbedding", "ClientDiDesignContent", diEmbedding);
	}

	public boolean addParameterDiDesignContent(MIRDiDesignContent diDesignContent) {
		return addReference("ParameterDiDesignContent", "ParameterOfDiDesignContent", diDesignContent);
	}

	public java.util.SortedSet<MIRDiDesignContent> getParameterDiDesignContents() {
		return sortedSet("ParameterDiDesignContent");
	}

	/** Makes this design the parameters of the design given. */
	public boolean addParameterOfDiDesignContent(MIRDiDesignContent diDesignContent) {
		return diDesignContent.addParameterDiDesignContent(this);
	}
}
