package MITI.bridges.excelfile.lineage;

import java.util.List;

import MITI.bridges.filesystem.ImportOptions;
import MITI.sdk.MIRObject;
import MITI.util.MiscParams;
import MITI.util.Pair;

/** The options of the Excel lineage import: the root folder, its filters, the miscellaneous options and the drive mapping. */
public class ExcelLineageImportOptions extends ImportOptions {
	private List<Pair<MIRObject, String>> mappedPairs;

	public MiscParams getMiscellaneous() {
		return getMiscParams();
	}

	/** The folder that the -drive.map option maps the root to, with the path it stands for; null without a mapping. */
	public List<Pair<MIRObject, String>> getMappedPairs() {
		return mappedPairs;
	}

	public void setMappedPairs(List<Pair<MIRObject, String>> mappedPairs) {
		this.mappedPairs = mappedPairs;
	}
}
