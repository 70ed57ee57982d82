/*
 * Collects the projects of a site while its list is parsed. A project start saves the project's
 * attributes and clears the owner, the owner element inside the project fills the owner id, and
 * the project's end builds one TableauBrowseProject, naming the owner from the given user map.
 */
package MITI.bridges.Tableau.Import.server.rest;

import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseProject;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.xml.sax.Attributes;

/** Reads the projects of a site, each with its parent project and owner. */
class ProjectsResponseHandler extends TableauServerHandlerBase<Collection<TableauBrowseProject>> {
	/**
	 * User names by id, used to name each project's owner; an owner id missing from the map gives
	 * a null name.
	 */
	private final Map<String, String> _users;
	private final TableauServerHandlerProperty _project = new TableauServerHandlerProperty("", "projects", "project", "@id");
	private final TableauServerHandlerProperty _ownerId = new TableauServerHandlerProperty("", "project", "owner", "@id");
	private Attributes _attributes;
	private final Collection<TableauBrowseProject> _projects = new ArrayList<TableauBrowseProject>();

	ProjectsResponseHandler(Map<String, String> users) {
		_users = users;
	}

	@Override
	public Collection<TableauBrowseProject> getResults() {
		return _projects;
	}

	@Override
	protected void startElementImpl(String uri, String localName, String qName, Attributes attributes) {
		if (handleElement(qName, _project, attributes)) {
			// The attributes are copied because a SAX parser may reuse the Attributes object once
			// this callback returns.
			_attributes = new org.xml.sax.helpers.AttributesImpl(attributes);
			// Clearing the owner here stops a project with no owner element from taking the
			// previous project's owner.
			_ownerId.reset();
		} else {
			handleElement(qName, _ownerId, attributes);
		}
	}

	@Override
	protected void charactersImpl(char[] ch, int start, int length) {
	}

	@Override
	protected void endElementImpl(String uri, String localName, String qName) {
		// A null _attributes means no project start was seen, so a stray end tag adds nothing.
		// Resetting it after the add makes sure each project is added only once.
		if ("project".equals(qName) && _attributes != null) {
			String name = _attributes.getValue("name");
			_projects.add(new TableauBrowseProject(_project.getValue(), name, _attributes.getValue("parentProjectId"), name,
					_attributes.getValue("description"), _ownerId.getValue(), _users.get(_ownerId.getValue()), _attributes.getValue("updatedAt")));
			_attributes = null;
		}
	}
}
