/*
 * Represents a universe prompt operand that reads nothing from its element beyond the owning query
 * and contributes no referenced objects.
 */
package MITI.bridges.bo.webintelligence.Import.Restful.queryspec;

import MITI.bridges.dom.MIRDOMElement;

import java.util.List;

/**
 * Operand in the form &lt;queryspec:UniversePromptOperand ...>.
 */
public class UniversePromptOperand extends PromptOperand
{
	public UniversePromptOperand(MIRDOMElement elem, BoQuery parent)
	{
		super(elem, parent);
	}

	public void collectReferencedObjects(List<ObjectReference> refs)
	{
	}
}
