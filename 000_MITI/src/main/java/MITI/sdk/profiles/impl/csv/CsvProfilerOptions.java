package MITI.sdk.profiles.impl.csv;

import java.util.ArrayList;
import java.util.List;

import MITI.sdk.profiles.MIRProfileEntity;

/** Options of the profiler that reads a model from CSV files: the entities whose references come last. */
public class CsvProfilerOptions {
	private List<MIRProfileEntity> postponedEntityReferences = new ArrayList<MIRProfileEntity>();

	public void setPostponedEntityReferences(List<MIRProfileEntity> postponedEntityReferences) {
		this.postponedEntityReferences = postponedEntityReferences;
	}

	public List<MIRProfileEntity> getPostponedEntityReferences() {
		return postponedEntityReferences;
	}
}
