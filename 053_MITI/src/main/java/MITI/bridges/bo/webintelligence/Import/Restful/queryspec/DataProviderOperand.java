/*
 * Wraps a queryspec DataProviderOperand element as an operand that points at another data
 * provider's result, exposing that single reference for collection and rendering it by identifier.
 */
package MITI.bridges.bo.webintelligence.Import.Restful.queryspec;

import MITI.bridges.dom.MIRDOMElement;

import java.util.List;

/**
 * Operand in the form <queryspec:DataProviderOperand ...>. 
 */
public class DataProviderOperand extends Operand
{
	private ObjectReference referencedDPObject;
	
	public DataProviderOperand(MIRDOMElement elem, BoQuery parent)
	{
		super(elem, parent);
		
		String refObject = elem.getAttribute("referencedDPObject");
		// A missing or empty attribute leaves the reference null, so the getter may return null
		// and the operand contributes nothing.
		if (refObject != null && !refObject.isEmpty())
			referencedDPObject = new ObjectReference(refObject, "", ObjectReference.Type.DATAPROVIDER_RESULT);
	}
	
	public ObjectReference getReferencedDPObject()
	{
		return referencedDPObject;
	}
	
	public void collectReferencedObjects(List<ObjectReference> result)
	{
		if (referencedDPObject != null)
			result.add(referencedDPObject);
	}
	
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		
		if (referencedDPObject != null)
			sb.append("[").append(referencedDPObject.getId()).append("]");
		
		return sb.toString();
	}
}
