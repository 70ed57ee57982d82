package MITI.bridges.bo.webintelligence.Import.Restful.queryspec;

import MITI.bridges.dom.MIRDOMElement;

/**
 * An operand that represents values entered by the user when
 * running a query. Base class for {@link QueryPromptOperand} and {@link UniversePromptOperand}.
 */
public abstract class PromptOperand extends Operand
{
	/**
	 * Adds no state; each subclass decides which references it collects.
	 */
	public PromptOperand(MIRDOMElement elem, BoQuery parent)
	{
		super(elem, parent);
	}
}
