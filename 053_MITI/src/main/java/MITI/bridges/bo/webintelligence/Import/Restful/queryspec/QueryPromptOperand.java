/*
 * Captures the question text of a query prompt operand and renders it in brackets; it refers to no
 * objects, so reference collection adds nothing.
 */
package MITI.bridges.bo.webintelligence.Import.Restful.queryspec;

import MITI.bridges.dom.MIRDOMElement;

import java.util.List;

/**
 * Operand in the form &lt;queryspec:QueryPromptOperand ...>.
 */
public class QueryPromptOperand extends PromptOperand
{
	private String question;
	
	public QueryPromptOperand(MIRDOMElement elem, BoQuery parent)
	{
		super(elem, parent);
		
		question = elem.getAttribute("question");
	}

	public void collectReferencedObjects(List<ObjectReference> refs)
	{
	}
	
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		
		// Question Which year? prints as [Which year?].
		sb.append("[").append(question).append("]");
		return sb.toString();
	}
}
