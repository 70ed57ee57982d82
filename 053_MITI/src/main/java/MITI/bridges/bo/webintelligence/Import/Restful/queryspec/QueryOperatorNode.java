/*
 * Parses a queryspec QueryOperatorNode element into a tree node that holds its logical operator
 * and its parsed child nodes, and gathers queries by recursing into each child in document order.
 */
package MITI.bridges.bo.webintelligence.Import.Restful.queryspec;

import MITI.bridges.dom.MIRDOMElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A query operator node (&lt;queryspec:QueryOperatorNode>) has a
 * list of child nodes (&lt;children>) joined with an operator (logicalOperator).
 */
public class QueryOperatorNode extends QueryTreeNode
{
	private String operator;
	private List<QueryTreeNode> children = new ArrayList<QueryTreeNode>();
	
	public QueryOperatorNode(MIRDOMElement elem)
	{
		operator = elem.getAttribute("logicalOperator");
		
		List<MIRDOMElement> childElems = elem.getElements("children");
		for (MIRDOMElement childElem : childElems)
		{
			QueryTreeNode child = QueryTreeNode.parse(childElem);
			// QueryTreeNode.parse returns null for unsupported node types; those children are
			// dropped, so the list holds only parsed nodes.
			if (child != null)
				children.add(child);
		}
	}
	
	public void collectQueries(List<BoQuery> result)
	{		
		for (QueryTreeNode child : children)
			child.collectQueries(result);
	}
	
	public String getOperator()
	{
		return operator;
	}
}
