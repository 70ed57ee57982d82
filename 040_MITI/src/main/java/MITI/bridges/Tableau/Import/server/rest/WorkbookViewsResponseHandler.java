/*
 * Turns a views XML response into TableauView objects and records the pagination totalAvailable
 * value in total. During startElement, attribute values of each view element and of its workbook
 * and usage children are captured into properties. When a view element closes, a TableauView is
 * built from those properties and added to results. The properties are then recreated, so the next
 * view starts empty.
 */
package MITI.bridges.Tableau.Import.server.rest;

import MITI.bridges.Tableau.Import.server.http.TableauView;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import java.util.Collection;
import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WorkbookViewsResponseHandler extends TableauServerHandlerBase<Collection<TableauView>> {
	private TableauServerHandlerProperty _total;
	private TableauServerHandlerProperty _id;
	private TableauServerHandlerProperty _name;
	private TableauServerHandlerProperty _contentUrl;
	private TableauServerHandlerProperty _workbookId;
	private TableauServerHandlerProperty _viewCount;

	int total;
	Collection<TableauView> results;
	TableauView currView;
	WorkbookViewsResponseHandler() {
		results = new LinkedList<>();
		initProperties();
	}

	@Override
	public Collection<TableauView> getResults() {
		return results;
	}

	private void initProperties() {
		this._total = new TableauServerHandlerProperty("tsResponse", "pagination", "@totalAvailable");
		this._id = new TableauServerHandlerProperty("", "view", "@id");
		this._name = new TableauServerHandlerProperty("", "view", "@name");
		this._contentUrl = new TableauServerHandlerProperty("", "view", "@contentUrl");
		this._workbookId = new TableauServerHandlerProperty("", "view", "workbook", "@id");
		this._viewCount = new TableauServerHandlerProperty("", "view", "usage", "@totalViewCount");
	}

	@Override
	public void startElementImpl(

		String uri,
		String localName,
		String qName,
		Attributes attributes)

		throws SAXException {

		// The pagination element only updates total; an empty or missing totalAvailable leaves it
		// at 0.
		if (handleElement(qName, _total, attributes)) {
			String vVal = _total.getValue();
			if ((vVal != null) && (vVal.length() > 0))
				total = Integer.valueOf(vVal);
		} else if (
			handleElement(qName, _id, attributes)
				&& handleElement(qName, _name, attributes)
				&& handleElement(qName, _contentUrl, attributes)
				|| handleElement(qName, _workbookId, attributes)
					&& (currView != null)
				|| handleElement(qName, _viewCount, attributes)
			) {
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

		// By a view's closing tag, all of its attributes have been seen, including the nested
		// workbook id and view count, so the view is built here.
		if ((qName.equals("view"))) {
			TableauView v = new TableauView(_name.getValue(),
											_id.getValue(),
											_contentUrl.getValue(),
											_workbookId.getValue(),
											_viewCount.getValue()
											);

			results.add(v);
			// Fresh properties keep one view's values from carrying over to the next view.
			initProperties();
		}

	}
}
