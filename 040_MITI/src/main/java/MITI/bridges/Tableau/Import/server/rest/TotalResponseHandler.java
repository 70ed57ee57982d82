package MITI.bridges.Tableau.Import.server.rest;

import MITI.MIRException;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;
import MITI.bridges.bridgelib.SAXErrorHandler;
import MITI.util.XmlUtil;
import MITI.util.log.MIRLogger;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This handler is used to parse out the total value from a tableau message.
 */
class TotalResponseHandler extends TableauServerHandlerBase<Integer> {
	/**
	 * Matches the totalAvailable attribute of tsResponse/pagination.
	 */
	private TableauServerHandlerProperty _total;

	/**
	 * Stays 0 when the attribute is missing or empty.
	 */
	int total;
	/**
	 * Private: instances are only created by parse().
	 */
	private TotalResponseHandler() {
		initProperties();
	}

	private void initProperties() {
		this._total = new TableauServerHandlerProperty("tsResponse", "pagination", "@totalAvailable");
	}

	@Override
	public void startElementImpl(

		String uri,
		String localName,
		String qName,
		Attributes attributes)

		throws SAXException {

		// Parsing stops at the first pagination element, so the rest of the document is never
		// read.
		if (handleElement(qName, this._total, attributes)) {
			String vVal = this._total.getValue();
			if ((vVal != null) && (vVal.length() > 0))
				total = Integer.valueOf(vVal);
			// We only want this one item, so just stop parsing
			// The only way to do this it through an acceptable exception
			// But this exception should never propagate
			throw new SAXException();

		}
	}

	static public int parse(

		final InputStream pIS)

		throws MIRException {
		// A null stream yields 0 without parsing.
		if (pIS == null)
			return 0;
		TotalResponseHandler vHandler = new TotalResponseHandler();
		try {

			SAXParserFactory vFactory = XmlUtil.getSAXParserFactory();
			SAXParser vSAXParser = vFactory.newSAXParser();
			SAXErrorHandler vErrorHandler = new SAXErrorHandler(MIRLogger.getLogger());
			vSAXParser.getXMLReader().setErrorHandler(vErrorHandler);
			vSAXParser.parse(pIS, vHandler);

		} catch (IOException vIOE) {
			throw new MIRException(vIOE);
		} catch (ParserConfigurationException vPCE) {
			throw new MIRException(vPCE);
		} catch (SAXException vSAXE) {
			// NEVER PROPAGATED
		}
		return vHandler.total;
	}

	@Override
	public Integer getResults() {
		return total;
	}

	@Override
	protected void charactersImpl(char[] ch, int start, int length) {
		// DO NOTHING;
	}

	@Override
	protected void endElementImpl(String uri, String localName, String qName)
		throws SAXException {
		// DO NOTHING
	}

}
