/*
 * Reads one page of a workbook search. The pagination element's total sets the count for the whole
 * search, and each workbook element adds a browse workbook built from its attributes. Both come
 * from start tags only.
 */
package MITI.bridges.Tableau.Import.server.xml;

import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseWorkbook;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import java.util.ArrayList;
import java.util.Collection;

import org.xml.sax.Attributes;

/** Reads a page of a workbook search: each workbook, and how many the whole search finds. */
class WorkbooksResponseHandler extends TableauServerHandlerBase<Collection<TableauBrowseWorkbook>> {
	private final TableauServerHandlerProperty _total = new TableauServerHandlerProperty("", "pagination", "@total");
	private final TableauServerHandlerProperty _workbook = new TableauServerHandlerProperty("", "workbook", "@id");
	private final Collection<TableauBrowseWorkbook> _workbooks = new ArrayList<TableauBrowseWorkbook>();
	/**
	 * Stays 0 until a pagination element carrying a total attribute is read.
	 */
	private int _totalCount;

	public int getTotalCount() {
		return _totalCount;
	}

	@Override
	public Collection<TableauBrowseWorkbook> getResults() {
		return _workbooks;
	}

	@Override
	protected void startElementImpl(String uri, String localName, String qName, Attributes attributes) {
		// A pagination element without total leaves the count as it is and falls to the workbook
		// branch, which cannot match it. A total that is not an integer makes Integer.parseInt
		// throw NumberFormatException.
		if (handleElement(qName, _total, attributes) && _total.getValue() != null) {
			_totalCount = Integer.parseInt(_total.getValue());
		} else if (handleElement(qName, _workbook, attributes)) {
			// Only the id goes through the property; every other field is read directly from the
			// same attributes and is null where the attribute is absent.
			_workbooks.add(new TableauBrowseWorkbook(_workbook.getValue(), null, attributes.getValue("name"), attributes.getValue("description"),
					attributes.getValue("size"), attributes.getValue("path"), attributes.getValue("owner-id"), attributes.getValue("owner-name"),
					attributes.getValue("project-id"), attributes.getValue("project-name"), "", attributes.getValue("repository-url"),
					attributes.getValue("updated-at")));
		}
	}

	@Override
	protected void charactersImpl(char[] ch, int start, int length) {
	}

	@Override
	protected void endElementImpl(String uri, String localName, String qName) {
	}
}
