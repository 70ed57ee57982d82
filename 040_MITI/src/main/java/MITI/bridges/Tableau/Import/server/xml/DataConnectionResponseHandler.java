/*
 * Collects one browse connection for each data-connection element anywhere in a server's XML
 * answer. Every value comes from that element's start tag, so text and end tags are ignored.
 */
package MITI.bridges.Tableau.Import.server.xml;

import MITI.bridges.Tableau.Import.server.http.TableauBrowseConnection;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import java.util.ArrayList;
import java.util.Collection;

import org.xml.sax.Attributes;

/** Reads the data connections of a kind of database: the data source each belongs to, and its owner. */
class DataConnectionResponseHandler extends TableauServerHandlerBase<Collection<TableauBrowseConnection>> {
	private final TableauServerHandlerProperty _connection = new TableauServerHandlerProperty("", "data-connection", "@datasource");
	private final Collection<TableauBrowseConnection> _connections = new ArrayList<TableauBrowseConnection>();

	@Override
	public Collection<TableauBrowseConnection> getResults() {
		return _connections;
	}

	@Override
	protected void startElementImpl(String uri, String localName, String qName, Attributes attributes) {
		// handleElement matches only when the innermost open element is data-connection, and it
		// sets _connection from that element's datasource attribute. The owner-id and owner-type
		// are then read from the same attributes.
		if (handleElement(qName, _connection, attributes)) {
			_connections.add(new TableauBrowseConnection(_connection.getValue(), attributes.getValue("owner-id"), attributes.getValue("owner-type")));
		}
	}

	@Override
	protected void charactersImpl(char[] ch, int start, int length) {
	}

	@Override
	protected void endElementImpl(String uri, String localName, String qName) {
	}
}
