/*
 * Wraps a queryspec SubQueryOperand element around a nested BoSubQuery sharing the owning query,
 * exposing the nested query's objects and text as an operand.
 */
package MITI.bridges.bo.webintelligence.Import.Restful.queryspec;

import MITI.bridges.dom.MIRDOMElement;

import java.util.List;

/**
 * Operand in the form &lt;queryspec:SubQueryOperand ...>: reference to a nested query.
 */
public class SubQueryOperand extends Operand {
	private BoSubQuery subQuery;

	public SubQueryOperand(MIRDOMElement elem, BoQuery parent) {
		super(elem, parent);

		MIRDOMElement subQueryElement = elem.getFirstElement("subQuery");
		if (subQueryElement != null)
			subQuery = new BoSubQuery(subQueryElement, parent);
	}

	public BoSubQuery getSubQuery() {
		return subQuery;
	}

	@Override
	public void collectReferencedObjects(List<ObjectReference> result) {
		if (subQuery != null) {
			// References are the subquery's result objects followed by everything its where
			// condition tree collects; with no subQuery child nothing is added and toString
			// returns an empty string.
			result.addAll(subQuery.getResultObjects());
			ConditionTreeNode whereRoot = subQuery.getConditionTree();
			if (whereRoot != null)
				whereRoot.collectReferencedObjects(result);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		if (subQuery != null)
			sb.append(subQuery.toString());

		return sb.toString();
	}
}
