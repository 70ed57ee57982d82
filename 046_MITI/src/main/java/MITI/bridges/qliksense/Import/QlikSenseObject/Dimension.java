package MITI.bridges.qliksense.Import.QlikSenseObject;

import java.util.ArrayList;
import java.util.List;

/** A master dimension: its field definitions. */
public class Dimension extends NamedObject {
	public List<String> expressions = new ArrayList<String>();

	public List<String> getExpression() {
		return expressions;
	}
}
