package MITI.bridges.Tableau.Objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX handler of a server's XML answer that reads the values it names by path (see
 * TableauServerHandlerProperty) and gives its results once the answer is read.
 */
public abstract class TableauServerHandlerBase<T> extends DefaultHandler {

	/**
	 * A value of the answer named by the elements that lead to it, such as ("", "workbook",
	 * "project", "@id"): the id attribute of a project element inside a workbook element. A first
	 * part "" means anywhere in the answer; a last part without '@' names the element's text.
	 */
	public class TableauServerHandlerProperty {
		private final List<String> _elements;
		private final String _attribute;
		private String _value;
		private boolean _open;

		public TableauServerHandlerProperty(String... path) {
			List<String> parts = new ArrayList<String>(Arrays.asList(path));
			if (!parts.isEmpty() && parts.get(0).isEmpty()) {
				parts.remove(0);
			}
			String last = parts.isEmpty() ? null : parts.get(parts.size() - 1);
			if (last != null && last.startsWith("@")) {
				_attribute = last.substring(1);
				parts.remove(parts.size() - 1);
			} else {
				_attribute = null;
			}
			_elements = parts;
		}

		public String getValue() {
			return _value;
		}

		public void reset() {
			_value = null;
			_open = false;
		}

		boolean matches() {
			int n = _elements.size();
			if (n == 0 || n > _stack.size()) {
				return false;
			}
			return _stack.subList(_stack.size() - n, _stack.size()).equals(_elements);
		}
	}

	private final List<String> _stack = new ArrayList<String>();

	public abstract T getResults();

	protected abstract void startElementImpl(String uri, String localName, String qName, Attributes attributes) throws SAXException;

	protected abstract void charactersImpl(char[] ch, int start, int length) throws SAXException;

	protected abstract void endElementImpl(String uri, String localName, String qName) throws SAXException;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		_stack.add(qName);
		startElementImpl(uri, localName, qName, attributes);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		charactersImpl(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		endElementImpl(uri, localName, qName);
		_stack.remove(_stack.size() - 1);
	}

	/**
	 * Whether the element that starts is the one the property names: its attribute is then read,
	 * or its text is read from now on.
	 */
	protected boolean handleElement(String qName, TableauServerHandlerProperty property, Attributes attributes) {
		if (!property.matches()) {
			return false;
		}
		if (property._attribute != null) {
			property._value = attributes.getValue(property._attribute);
		} else {
			property._value = "";
			property._open = true;
		}
		return true;
	}

	/** Appends the text to the property whose element is open. */
	protected boolean handleElementValue(char[] ch, int start, int length, TableauServerHandlerProperty property) {
		if (!property._open || !property.matches()) {
			return false;
		}
		property._value += new String(ch, start, length);
		return true;
	}

	/** Whether the element that ends is the one the property names. */
	protected boolean handleEndElement(String qName, TableauServerHandlerProperty property) {
		if (!property.matches()) {
			return false;
		}
		property._open = false;
		return true;
	}
}
