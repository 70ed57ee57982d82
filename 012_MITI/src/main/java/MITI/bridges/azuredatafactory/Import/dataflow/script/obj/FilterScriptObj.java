/*
 * Handles a FILTER transformation. The base setFrom parses the script and passes the parameters to
 * init, which keeps the first parameter's condition as the filter expression text.
 */
package MITI.bridges.azuredatafactory.Import.dataflow.script.obj;

import MITI.bridges.azuredatafactory.Import.dataflow.script.ScriptProcessor;
import MITI.bridges.azuredatafactory.Import.dataflow.script.obj.parameter.GenericScriptParameter;

/** 
 * Filter transformation condition
 */
public class FilterScriptObj extends BasicScriptObj
{
	String filterExpressionText = null; 
	public FilterScriptObj()
	{
		super(ScriptProcessor.ScriptObjType.FILTER);
	}
	@Override
	boolean init(FuncParameters funcParameters)
	{
		boolean parsed = false;
		GenericScriptParameter firstParam = funcParameters.getFirst();
		if (firstParam != null)
		{
			filterExpressionText = firstParam.getCondition();
			// A null condition makes init return false, so setFrom also reports failure even when
			// an id was parsed.
			parsed = filterExpressionText != null;
		}
		return parsed;
	}
	public String getFilterExpressionText() {return filterExpressionText;}
}
