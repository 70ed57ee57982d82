package MITI.bridges.qliksense.Import.QlikSenseObject;

import java.util.ArrayList;
import java.util.List;

/** A table of the app's data model, with its fields. */
public class Table {
	public String qName = "";
	public List<Field> fields = new ArrayList<Field>();

	public String getName() {
		return qName;
	}

	public List<Field> getFields() {
		return fields;
	}
}
