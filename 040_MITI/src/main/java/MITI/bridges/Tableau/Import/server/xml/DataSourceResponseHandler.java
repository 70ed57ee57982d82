/*
 * Collects datasource records from an XML response with a SAX handler. Seven properties each track
 * one field under a datasource element, and start and character events feed them. When a
 * datasource element ends, their current values become a TableauBrowseDatasource appended to the
 * result list, and the properties are then rebuilt empty for the next record.
 */
package MITI.bridges.Tableau.Import.server.xml;

import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseDatasource;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import java.util.ArrayList;
import java.util.Collection;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DataSourceResponseHandler extends TableauServerHandlerBase<Collection<TableauBrowseDatasource>>  {
	/**
	 * The properties must exist before the first SAX event, since every callback dereferences
	 * them.
	 */
	DataSourceResponseHandler() {
		initProperties();
	}
	
	private TableauServerHandlerProperty _id;
	private TableauServerHandlerProperty _name;
	private TableauServerHandlerProperty _description;
	private TableauServerHandlerProperty _project;
	private TableauServerHandlerProperty _repositoryUrl;
	private TableauServerHandlerProperty _path;
	private TableauServerHandlerProperty _updatedAt;
	/**
	 * Grows by one entry for each closed datasource element, and getResults returns this same list
	 * rather than a copy.
	 */
	Collection<TableauBrowseDatasource> _datasources = new ArrayList<TableauBrowseObjectBase.TableauBrowseDatasource>();

	@Override
	public Collection<TableauBrowseDatasource> getResults() {
		return _datasources;
	}

	private void initProperties() {
		_id = new TableauServerHandlerProperty("", "datasource", "id");
		_name = new TableauServerHandlerProperty("", "datasource", "name");
		_description = new TableauServerHandlerProperty("", "datasource", "description");
		// The project field follows the name of a nested project element, not the datasource's own
		// name.
		_project = new TableauServerHandlerProperty("", "datasource", "project", "name");
		_repositoryUrl = new TableauServerHandlerProperty("", "datasource", "repository-url");
		_path = new TableauServerHandlerProperty("", "datasource", "path");
		_updatedAt = new TableauServerHandlerProperty("", "datasource", "updated-at");
	}

	@Override
	public void startElementImpl(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// The bodies are empty because only the side effect of handleElement matters. The chain
		// stops at the first property that returns true, so at most one property takes each
		// element.
		if (handleElement(qName, _id, attributes)) {}
		else if (handleElement(qName, _name, attributes)) {}
		else if (handleElement(qName, _description, attributes)) {}
		else if (handleElement(qName, _project, attributes)) {}
		else if (handleElement(qName, _repositoryUrl, attributes)) {}
		else if (handleElement(qName, _path, attributes)) {}
		else if (handleElement(qName, _updatedAt, attributes)) {}
	}

	@Override
	public void charactersImpl(char[] ch, int start, int length) {
		// Uses the same first-match order as startElementImpl, so text goes to at most one
		// property.
		if (handleElementValue(ch, start, length, _id)) {}
		else if (handleElementValue(ch, start, length, _name)) {}
		else if (handleElementValue(ch, start, length, _description)) {}
		else if (handleElementValue(ch, start, length, _project)) {}
		else if (handleElementValue(ch, start, length, _repositoryUrl)) {}
		else if (handleElementValue(ch, start, length, _path)) {}
		else if (handleElementValue(ch, start, length, _updatedAt)) {}
	}
	
	@Override
	public void endElementImpl(String uri, String localName, String qName) {
		if (qName.equals("datasource")) {
			// The constructor order differs from the field order, with the repository URL first
			// and the id second. The nulls fill fields this response does not supply.
			TableauBrowseDatasource datasource = new TableauBrowseDatasource(_repositoryUrl.getValue(), _id.getValue(), null,
					_name.getValue(), _description.getValue(),
					_updatedAt.getValue(), _path.getValue(),
					_project.getValue(), null, null, null, null, null);
			_datasources.add(datasource);
			// Rebuilding the properties clears their values, so a datasource without a description
			// cannot inherit the previous record's description.
			initProperties();
		}
	}
}
