package MITI.bridges.qliksense.Import.QlikSenseObject;

import java.util.ArrayList;
import java.util.List;

/** A slide of a story, at its rank, with the sheets that its items show. */
public class Slide {
	public String qId = "";
	public int rank;
	public List<String> sheetIds = new ArrayList<String>();

	public String getqId() {
		return qId;
	}

	public int getRank() {
		return rank;
	}
}
