package MITI.bridges.bo.webintelligence.Import.Restful.queryspec;

import MITI.bridges.dom.MIRDOMElement;

import java.util.List;

/**
 * A query data node (&lt;queryspec:QueryDataNode>) has a
 * query (&lt;bOQuery>) - the actual query.
 */
public class QueryDataNode extends QueryTreeNode
{
	private BoQuery query;
	
	public QueryDataNode(MIRDOMElement elem)
	{
		MIRDOMElement boQuery = elem.getFirstElement("bOQuery");
		// Without a bOQuery child, getQuery returns null and collectQueries adds nothing.
		if (boQuery != null)
			query = new BoQuery(boQuery);
	}
	
	public void collectQueries(List<BoQuery> result)
	{
		if (query != null)
			result.add(query);
	}
	
	public BoQuery getQuery()
	{
		return query;
	}
}
