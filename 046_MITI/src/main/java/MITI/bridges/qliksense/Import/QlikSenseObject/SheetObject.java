package MITI.bridges.qliksense.Import.QlikSenseObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An object of a sheet: its visualization type, place on the sheet, the master dimensions and
 * measures it uses (id to calculation condition), and its own dimension and measure expressions.
 */
public class SheetObject extends NamedObject {
	public String type = "";
	public String nameExpression = "";
	public String extendsId = "";
	public String text = "";
	public String calcCondition = "";
	public int col;
	public int row;
	public Map<String, String> dimensionIds = new LinkedHashMap<String, String>();
	public Map<String, String> measureIds = new LinkedHashMap<String, String>();
	public List<DimensionFieldExpression> dimensionFieldExpresions = new ArrayList<DimensionFieldExpression>();
	public List<String> dimensionFieldLables = new ArrayList<String>();
	public List<MeasureFieldExpression> measureFieldExpressions = new ArrayList<MeasureFieldExpression>();

	public String getNameExpression() {
		return nameExpression;
	}

	/** A dimension defined in the object: its field and expression. */
	public static class DimensionFieldExpression {
		public String name = "";
		public String expression = "";
	}

	/** A measure defined in the object: its label and expressions. */
	public static class MeasureFieldExpression {
		public String label = "";
		public List<String> measureFieldExpressions = new ArrayList<String>();
	}
}
