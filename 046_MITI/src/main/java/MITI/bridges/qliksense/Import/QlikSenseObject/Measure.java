/*
 * Gson fills this from the measure list; unlike Dimension's strings, the expressions stay untyped
 * Objects.
 */
package MITI.bridges.qliksense.Import.QlikSenseObject;

import java.util.ArrayList;
import java.util.List;

/** A master measure: its expression. */
public class Measure extends NamedObject {
	public List<Object> expressions = new ArrayList<Object>();

	public List<Object> getExpression() {
		return expressions;
	}
}
