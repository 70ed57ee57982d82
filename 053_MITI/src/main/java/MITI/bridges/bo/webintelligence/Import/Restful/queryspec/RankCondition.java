/*
 * Extends a comparison condition with a rank function type and an order-by object from its
 * analyticalFunction child, adds that object to the inherited references and renders the rank as
 * text via the owning query's display names.
 */
package MITI.bridges.bo.webintelligence.Import.Restful.queryspec;

import MITI.bridges.dom.MIRDOMElement;

import java.util.List;

/**
 * Rank condition: <queryspec:RankCondition ...>.
 */
public class RankCondition extends ComparisonCondition
{
	private String analyticalFunctionType;
	private ObjectReference orderByItem;
	
	public RankCondition(MIRDOMElement elem, BoQuery parent)
	{
		super(elem, parent);
		
		// Handle analytical function in the rank.
		MIRDOMElement analyticalFunction = elem.getFirstElement("analyticalFunction");
		if (analyticalFunction != null)
		{
			analyticalFunctionType = analyticalFunction.getAttribute("functionType");
			String id = analyticalFunction.getAttribute("orderByIdentifier");
			// Built whenever the child exists, with an empty name; the display name later comes
			// from the owning query.
			orderByItem = new ObjectReference(id, "", ObjectReference.Type.BUSINESS_OBJECT);
		}
		// With no child or an empty functionType the type defaults to Top.
		if (analyticalFunctionType == null || analyticalFunctionType.isEmpty())
			analyticalFunctionType = "Top";
	}
	
	public ObjectReference getOrderByItem()
	{
		return orderByItem;
	}
	
	public String getAnalyticalFunctionType()
	{
		return analyticalFunctionType;
	}
	
	public void collectReferencedObjects(List<ObjectReference> result)
	{
		super.collectReferencedObjects(result);
		if (orderByItem != null)
			result.add(orderByItem);
	}
	
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append("Rank");
		// Example: operator X, no function type, operand rendering [A] and order-by name B give
		// "Rank X Top [A] Based on [B]".
		sb.append(" ").append(operator);
		sb.append(" ").append(analyticalFunctionType);
		sb.append(" ");
		for (Operand arg : operands)
			sb.append(arg.toString());
		if (orderByItem != null)
		{
			sb.append(" Based on ");
			String name = parent.getItemDisplayName(orderByItem);
			sb.append("[").append(name).append("]");
		}
		return sb.toString();
	}
}
