/*
 * Reads a login answer as the handler base reports each start tag. Every start tag is offered to
 * five path properties: the user's id and name, the id and url_namespace of the site under the
 * user, and the name of each site listed under sites. getResults builds the user after parsing,
 * and getSites gives the collected site names.
 */
package MITI.bridges.Tableau.Import.server.xml;

import MITI.bridges.Tableau.Import.server.http.TableauUser;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import java.util.ArrayList;
import java.util.Collection;

import org.xml.sax.Attributes;

/**
 * Reads the answer of a login: the user and the site it opened, or, when the user must choose,
 * the names of the sites that the user may open.
 */
class LoginResponseHandler extends TableauServerHandlerBase<TableauUser> {
	private final TableauServerHandlerProperty _userId = new TableauServerHandlerProperty("", "user", "@id");
	private final TableauServerHandlerProperty _userName = new TableauServerHandlerProperty("", "user", "@name");
	private final TableauServerHandlerProperty _siteId = new TableauServerHandlerProperty("", "user", "site", "@id");
	private final TableauServerHandlerProperty _sitePrefix = new TableauServerHandlerProperty("", "user", "site", "@url_namespace");
	private final TableauServerHandlerProperty _siteName = new TableauServerHandlerProperty("", "sites", "site", "@name");
	private final Collection<String> _sites = new ArrayList<String>();

	public Collection<String> getSites() {
		return _sites;
	}

	@Override
	public TableauUser getResults() {
		// Without an id on a user element the result is null, whatever site names were collected.
		return _userId.getValue() == null ? null : new TableauUser(_userId.getValue(), _userName.getValue(), _sitePrefix.getValue(), _siteId.getValue());
	}

	@Override
	protected void startElementImpl(String uri, String localName, String qName, Attributes attributes) {
		// Each property is checked on every start tag but matches only when the open elements end
		// with its path, so a site under user and a site under sites fill different properties. A
		// later matching element overwrites the earlier value.
		handleElement(qName, _userId, attributes);
		handleElement(qName, _userName, attributes);
		handleElement(qName, _siteId, attributes);
		handleElement(qName, _sitePrefix, attributes);
		// _siteName keeps only the last match, so each site name is copied into _sites as it is
		// read, in document order.
		if (handleElement(qName, _siteName, attributes)) {
			_sites.add(_siteName.getValue());
		}
	}

	@Override
	protected void charactersImpl(char[] ch, int start, int length) {
	}

	@Override
	protected void endElementImpl(String uri, String localName, String qName) {
	}
}
