package MITI.bridges.bridgelib;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.log.MIRLogger;

/** Logs the warnings of an XML parser, and stops it at its errors. */
public class SAXErrorHandler implements ErrorHandler {
	public SAXErrorHandler(MIRLogger logger) {
	}

	@Override
	public void warning(SAXParseException e) {
		BLIB.DBG_DEBUG.log(e.getMessage());
	}

	@Override
	public void error(SAXParseException e) throws SAXException {
		throw e;
	}

	@Override
	public void fatalError(SAXParseException e) throws SAXException {
		throw e;
	}
}
