package MITI.bridges.bo.webintelligence.Import.Restful.queryspec;

import MITI.bridges.dom.MIRDOMElement;
import MITI.messages.MIRModelBridge.BLIB;

import java.util.List;

/**
 * Represents an operand in a query tree node.
 * Base class for constants ({@link ConstantOperand}), 
 * references to another object ({@link ObjectOperand}) and
 * nested queries ({@link SubQueryOperand}).
 */
public abstract class Operand
{
	protected BoQuery parent;

	/**
	 * Initializes operand with information from the parsed XML DOM.
	 */
	public Operand(MIRDOMElement elem, BoQuery parent)
	{
		// Owning query, used by subclasses to resolve display names and passed on to nested
		// subqueries.
		this.parent = parent;
	}

	/**
	 * Chooses the subclass from xsi:type. Any other type is logged at debug level and yields null,
	 * so callers must handle null.
	 */
	public static Operand parse(MIRDOMElement elem, BoQuery parent)
	{
		String type = elem.getAttribute("xsi:type");
		if ("queryspec:ConstantOperand".equals(type))
			return new ConstantOperand(elem, parent);
		else if ("queryspec:DataProviderOperand".equals(type))
			return new DataProviderOperand(elem, parent);
		else if ("queryspec:ObjectOperand".equals(type))
			return new ObjectOperand(elem, parent);
		else if ("queryspec:QueryPromptOperand".equals(type))
			return new QueryPromptOperand(elem, parent);
		else if ("queryspec:SubQueryOperand".equals(type))
			return new SubQueryOperand(elem, parent);
		else
			BLIB.DBG_DEBUG.log("Unsupported operand node: " + type);
		return null;
	}
	
	/**
	 * Collects all references to other objects
	 * and adds them to the passed list.
	 */
	public abstract void collectReferencedObjects(List<ObjectReference> result);
}
