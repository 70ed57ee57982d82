/*
 * Turns a queryspec PredefinedCondition element into a condition whose inherited item refers to a
 * predefined filter, rendered by its display name.
 */
package MITI.bridges.bo.webintelligence.Import.Restful.queryspec;

import MITI.bridges.dom.MIRDOMElement;

import java.util.List;

/**
 * Predefined filter condition: <queryspec:PredefinedCondition ...>.
 */
public class PredefinedCondition extends Condition
{
	public PredefinedCondition(MIRDOMElement elem, BoQuery parent)
	{
		super(elem, parent);
		
		String id = elem.getAttribute("itemIdentifier");
		String name = elem.getAttribute("itemName");
		if (id != null && !id.isEmpty())
			item = new ObjectReference(id, name, ObjectReference.Type.PREDEFINED_FILTER);
	}
	
	public void collectReferencedObjects(List<ObjectReference> result)
	{
		super.collectReferencedObjects(result);
	}
	
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		
		if (item != null)
		{
			String name = parent.getItemDisplayName(item);
			sb.append("[").append(name).append("]");
			// Two spaces follow the bracketed name, so filter X prints as "[X]  "; with no item
			// the result is empty.
			sb.append("  ");
		}
		
		return sb.toString();
	}
}
