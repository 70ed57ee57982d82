/*
 * Wraps a queryspec ObjectOperand element as an operand naming one business object, offered for
 * reference collection and rendered via the owning query's display-name lookup.
 */
package MITI.bridges.bo.webintelligence.Import.Restful.queryspec;

import MITI.bridges.dom.MIRDOMElement;

import java.util.List;

/**
 * Operand in the form <queryspec:ObjectOperand ...>. 
 */
public class ObjectOperand extends Operand
{
	private ObjectReference item;
	
	public ObjectOperand(MIRDOMElement elem, BoQuery parent)
	{
		super(elem, parent);
		
		String id = elem.getAttribute("objectIdentifier");
		String name = elem.getAttribute("name");
		// Without an objectIdentifier the reference stays null, so the operand collects nothing
		// and prints as an empty string.
		if (id != null && !id.isEmpty())
			item = new ObjectReference(id, name, ObjectReference.Type.BUSINESS_OBJECT);		
	}
	
	public void collectReferencedObjects(List<ObjectReference> result)
	{
		if (item != null)
			result.add(item);
	}
	
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		
		if (item != null)
		{
			String name = parent.getItemDisplayName(item);
			sb.append("[").append(name).append("]");
		}
		
		return sb.toString();
	}
}
