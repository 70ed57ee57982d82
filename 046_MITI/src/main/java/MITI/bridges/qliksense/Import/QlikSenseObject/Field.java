package MITI.bridges.qliksense.Import.QlikSenseObject;

import java.util.ArrayList;
import java.util.List;

/** A field of a table of the data model, with its tags ($key, $numeric, $text, ...). */
public class Field {
	public String qName = "";
	public List<String> tags = new ArrayList<String>();

	public String getName() {
		return qName;
	}
}
