package MITI.bridges.bo.webintelligence.Import.Restful.queryspec;

import MITI.bridges.dom.MIRDOMElement;
import MITI.messages.MIRModelBridge.BLIB;

import java.util.List;

/**
 * Represents one of: a query, an operator and its arguments, or a nested query. 
 */
public abstract class QueryTreeNode
{
	public static QueryTreeNode parse(MIRDOMElement elem)
	{
		// Only data and operator nodes are recognised. Any other type is logged at debug level and
		// returns null, which QueryOperatorNode skips.
		String type = elem.getAttribute("xsi:type");
		if ("queryspec:QueryDataNode".equals(type))
			return new QueryDataNode(elem);
		else if ("queryspec:QueryOperatorNode".equals(type))
			return new QueryOperatorNode(elem);
		else
			BLIB.DBG_DEBUG.log("Unsupported query tree node: " + type);
		return null;
	}
	
	/**
	 * Collects all queries represented by the subtree into the
	 * passed result list.
	 */
	public abstract void collectQueries(List<BoQuery> result);
}
