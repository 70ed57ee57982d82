/*
 * Reads a sign-in answer from SAX start events into four attribute properties, then builds the
 * TableauUser from them and the user name given to the constructor. getToken returns the session
 * token on its own.
 */
package MITI.bridges.Tableau.Import.server.rest;

import MITI.bridges.Tableau.Import.server.http.TableauUser;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import org.xml.sax.Attributes;

/** Reads the answer of a sign-in: the token of the session, the site it opened and the user. */
class LoginResponseHandler extends TableauServerHandlerBase<TableauUser> {
	/**
	 * The name used to sign in is kept here because the parsed answer gives only the user's id,
	 * not a name.
	 */
	private final String _userName;
	private final TableauServerHandlerProperty _token = new TableauServerHandlerProperty("tsResponse", "credentials", "@token");
	private final TableauServerHandlerProperty _siteId = new TableauServerHandlerProperty("", "credentials", "site", "@id");
	private final TableauServerHandlerProperty _siteUrl = new TableauServerHandlerProperty("", "credentials", "site", "@contentUrl");
	private final TableauServerHandlerProperty _userId = new TableauServerHandlerProperty("", "credentials", "user", "@id");

	LoginResponseHandler(String userName) {
		_userName = userName;
	}

	public String getToken() {
		return _token.getValue();
	}

	@Override
	public TableauUser getResults() {
		// A null token means the sign-in opened no session, so no user is returned. A missing
		// content URL becomes "" inside TableauUser.
		return _token.getValue() == null ? null : new TableauUser(_userId.getValue(), _userName, _siteUrl.getValue(), _siteId.getValue());
	}

	@Override
	protected void startElementImpl(String uri, String localName, String qName, Attributes attributes) {
		// Every property is offered every start element, with no else chain. All four values come
		// from attributes, so the text and end callbacks do nothing.
		handleElement(qName, _token, attributes);
		handleElement(qName, _siteId, attributes);
		handleElement(qName, _siteUrl, attributes);
		handleElement(qName, _userId, attributes);
	}

	@Override
	protected void charactersImpl(char[] ch, int start, int length) {
	}

	@Override
	protected void endElementImpl(String uri, String localName, String qName) {
	}
}
