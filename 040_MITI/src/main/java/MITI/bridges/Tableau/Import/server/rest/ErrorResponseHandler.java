/*
 * Turns a server's error answer into one RestError. SAX start events read the code attribute,
 * character events read the summary and detail text, and getResults builds the error once parsing
 * ends.
 */
package MITI.bridges.Tableau.Import.server.rest;

import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import org.xml.sax.Attributes;

/** Reads the error that a server answers: its code, summary and detail. */
class ErrorResponseHandler extends TableauServerHandlerBase<ErrorResponseHandler.RestError> {

	/**
	 * Holds the three parsed parts of the error; any part the answer lacks stays null.
	 */
	static class RestError {
		final String code;
		final String summary;
		final String detail;

		RestError(String code, String summary, String detail) {
			this.code = code;
			this.summary = summary;
			this.detail = detail;
		}
	}

	private final TableauServerHandlerProperty _code = new TableauServerHandlerProperty("tsResponse", "error", "@code");
	private final TableauServerHandlerProperty _summary = new TableauServerHandlerProperty("", "error", "summary");
	private final TableauServerHandlerProperty _detail = new TableauServerHandlerProperty("", "error", "detail");

	@Override
	public RestError getResults() {
		// The code decides: without it no error is reported and the result is null, even if a
		// summary or detail was read.
		return _code.getValue() == null ? null : new RestError(_code.getValue(), _summary.getValue(), _detail.getValue());
	}

	@Override
	protected void startElementImpl(String uri, String localName, String qName, Attributes attributes) {
		// The chain stops at the first property that handleElement accepts, so each start element
		// goes to at most one property.
		if (handleElement(qName, _code, attributes)) {}
		else if (handleElement(qName, _summary, attributes)) {}
		else if (handleElement(qName, _detail, attributes)) {}
	}

	@Override
	protected void charactersImpl(char[] ch, int start, int length) {
		// Only summary and detail take element text, because the code comes from an attribute.
		if (handleElementValue(ch, start, length, _summary)) {}
		else if (handleElementValue(ch, start, length, _detail)) {}
	}

	@Override
	protected void endElementImpl(String uri, String localName, String qName) {
	}
}
