/*
 * Builds a map from user id to display name as each user element starts, keeping the order in
 * which the answer lists the users.
 */
package MITI.bridges.Tableau.Import.server.rest;

import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;

/** Reads the users of a site: the name of each user by id. */
class UsersResponseHandler extends TableauServerHandlerBase<Map<String, String>> {
	private final TableauServerHandlerProperty _user = new TableauServerHandlerProperty("", "users", "user", "@id");
	private final Map<String, String> _users = new LinkedHashMap<String, String>();

	@Override
	public Map<String, String> getResults() {
		return _users;
	}

	@Override
	protected void startElementImpl(String uri, String localName, String qName, Attributes attributes) {
		// User elements without an id are skipped, so every key in the map is a real id.
		if (handleElement(qName, _user, attributes) && _user.getValue() != null) {
			String name = attributes.getValue("fullName");
			// The full name is used when present and not empty; otherwise the login name is used.
			// For example, fullName "" and name "ab" store "ab".
			_users.put(_user.getValue(), name != null && !name.isEmpty() ? name : attributes.getValue("name"));
		}
	}

	@Override
	protected void charactersImpl(char[] ch, int start, int length) {
	}

	@Override
	protected void endElementImpl(String uri, String localName, String qName) {
	}
}
