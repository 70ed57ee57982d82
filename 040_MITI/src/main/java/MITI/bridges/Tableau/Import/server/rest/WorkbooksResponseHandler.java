/*
 * Builds TableauBrowseWorkbook objects from a workbooks XML response, looking up owner names in a
 * map from user id to name that is passed to the constructor. startElement records the pagination
 * total, collects each tag label into tags, and otherwise offers the element to every workbook
 * attribute property. When a workbook element closes, endElement assembles the workbook, attaches
 * the collected tags, and resets the tag list and properties. Results accumulate in _workbooks
 * across the whole parse.
 */
package MITI.bridges.Tableau.Import.server.rest;

import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WorkbooksResponseHandler	extends
								TableauServerHandlerBase<Collection<TableauBrowseObjectBase.TableauBrowseWorkbook>> {
	private TableauServerHandlerProperty _total;
	private TableauServerHandlerProperty _id;
	private TableauServerHandlerProperty _name;

	private TableauServerHandlerProperty _size;
	private TableauServerHandlerProperty _ownerId;
	private TableauServerHandlerProperty _projectId;
	private TableauServerHandlerProperty _projectName;
	private TableauServerHandlerProperty _repositoryUrl;
	private TableauServerHandlerProperty _updatedAt;
	private TableauServerHandlerProperty _tag;
	private TableauServerHandlerProperty _description;
	private TableauServerHandlerProperty _webpageUrl;
	/**
	 * A null map given to the constructor is replaced by an empty one, so owner lookups then give
	 * an empty user name rather than failing.
	 */
	private final Map<String, String> users;

	/**
	 * Labels gathered for the workbook being parsed; the list is cleared after each workbook
	 * closes.
	 */
	List<String> tags = new LinkedList<>();

	int total;
	Collection<TableauBrowseObjectBase.TableauBrowseWorkbook> _workbooks;

	WorkbooksResponseHandler(Map<String, String> users) {
		this.users = (users != null) ? users : new LinkedHashMap<>();
		_workbooks = new ArrayList<>();
		initProperties();
	}

	@Override
	public Collection<TableauBrowseObjectBase.TableauBrowseWorkbook> getResults() {
		return _workbooks;
	}

	private void initProperties() {
		this._total = new TableauServerHandlerProperty("tsResponse", "pagination", "@totalAvailable");
		this._tag = new TableauServerHandlerProperty("", "workbook", "tags", "tag", "@label");
		this._id = new TableauServerHandlerProperty("", "workbook", "@id");
		this._name = new TableauServerHandlerProperty("", "workbook", "@name");
		this._size = new TableauServerHandlerProperty("", "workbook", "@size");
		this._repositoryUrl = new TableauServerHandlerProperty("", "workbook", "@contentUrl");
		this._updatedAt = new TableauServerHandlerProperty("", "workbook", "@updatedAt");
		this._description = new TableauServerHandlerProperty("", "workbook", "@description");
		this._webpageUrl = new TableauServerHandlerProperty("", "workbook", "@webpageUrl");
		this._ownerId = new TableauServerHandlerProperty("", "workbook", "owner", "@id");
		this._projectId = new TableauServerHandlerProperty("", "workbook", "project", "@id");
		this._projectName = new TableauServerHandlerProperty("", "workbook", "project", "@name");
	}

	@Override
	public void startElementImpl(

		String uri,
		String localName,
		String qName,
		Attributes attributes)

		throws SAXException {

		// totalAvailable is stored only when it is non-empty; Integer.valueOf throws
		// NumberFormatException on non-numeric text.
		if (handleElement(qName, _total, attributes)) {
			String vVal = _total.getValue();
			if ((vVal != null) && (vVal.length() > 0))
				total = Integer.valueOf(vVal);
		} else if (handleElement(qName, _tag, attributes)) {
			// Each tag is read and reset straight away, so the single _tag property can capture
			// the next tag of the same workbook.
			tags.add(this._tag.getValue());
			this._tag.reset();
		} else {
			// These calls are not chained, so every property sees the element, and both workbook
			// attributes and the owner and project child attributes are picked up.
			handleElement(qName, this._id, attributes);
			handleElement(qName, this._name, attributes);
			handleElement(qName, this._description, attributes);
			handleElement(qName, this._webpageUrl, attributes);
			handleElement(qName, this._size, attributes);
			handleElement(qName, this._ownerId, attributes);
			handleElement(qName, this._projectId, attributes);
			handleElement(qName, this._projectName, attributes);
			handleElement(qName, this._repositoryUrl, attributes);
			handleElement(qName, this._updatedAt, attributes);
		}
	}

	@Override
	public void charactersImpl(

		char[] ch,
		int start,
		int length) {

		// elements we are retrieving do not have values

	}

	@Override
	public void endElementImpl(

		String uri,
		String localName,
		String qName) {

		if ((qName.equals("workbook"))) {
			// viewContent is the text after the last '/' of webpageUrl: "h/#/workbooks/42" gives
			// "42", and a trailing slash gives an empty string. If there is no slash, or the only
			// slash is at index 0, viewContent stays null.
			String webpageUrl = this._webpageUrl.getValue();
			String viewContent = null;
			int index = -1;
			if ((webpageUrl != null) && (!webpageUrl.isEmpty())) {
				index = webpageUrl.lastIndexOf('/');
			}
			if (index > 0)
				viewContent = webpageUrl.substring(index + 1);
			// An owner id that is missing from users gives null here, which becomes an empty user
			// name below.
			String userName = users.get(_ownerId.getValue());
			TableauBrowseObjectBase.TableauBrowseWorkbook v = new TableauBrowseObjectBase.TableauBrowseWorkbook(_id.getValue(),
																viewContent,
																_name.getValue(),
																_description.getValue(),
																_size.getValue(),
																null,
																_ownerId.getValue(),
																userName != null
																					? userName
																					: "",
																_projectId.getValue(),
																_projectName.getValue(),
																"",
																_repositoryUrl.getValue(),
																_updatedAt.getValue()
																);

			// Tags are attached before the list is cleared, and initProperties then drops the
			// attribute values so nothing carries over to the next workbook.
			tags.forEach(tag -> v.addTag(tag));
			tags.clear();
			this._workbooks.add(v);
			initProperties();
		}

	}
}
