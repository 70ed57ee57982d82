/*
 * Reads the type and value from an answer's captionField child and renders the value as text,
 * formatted by its type.
 */
package MITI.bridges.bo.webintelligence.Import.Restful.queryspec;

import MITI.bridges.bo.webintelligence.Import.Restful.BoXmlParser;
import MITI.bridges.dom.MIRDOMElement;

/**
 * Flat value of an answer: <flatValue ...>
 */
public class FlatValue extends AnswerValue
{
	private String type;
	private String value;

	public FlatValue(MIRDOMElement elem)
	{
		super(elem);

		MIRDOMElement captionField = elem.getFirstElement("captionField");
		if (captionField != null)
		{
			type = captionField.getAttribute("type");
			value = captionField.getAttribute("value");
		}
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		// Case-insensitive match: Date goes through BoXmlParser.convertToDate, Double is written
		// bare, and any other type is quoted, so String abc prints 'abc'.
		if (type.equalsIgnoreCase("Date"))
			sb.append(BoXmlParser.convertToDate(value));
		else if (type.equalsIgnoreCase("Double"))
			sb.append(value);
		else
			sb.append("'").append(value).append("'");
		return sb.toString();
	}
}
