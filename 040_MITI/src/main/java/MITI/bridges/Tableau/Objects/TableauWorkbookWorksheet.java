package MITI.bridges.Tableau.Objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A worksheet is used by a Workbook or a Published Workbook.
 */
public class TableauWorkbookWorksheet extends TableauView
{
	/**
	 * Matches a bracketed part followed by one or more further bracketed parts. The character
	 * before each further part may be any single character. A "]" always ends a part, so brackets
	 * cannot nest.
	 */
	private static Pattern _pattern = Pattern.compile("\\[[^\\]]*\\](.\\[[^\\]]*\\])+"); // For example [cars_joined_shops (shops.xlsx)_150401851319345].[none:Name:nk]

	private final String _name;
	private final List<TableauWorksheetColumn> _rows;
	private final List<TableauWorksheetColumn> _cols;
	private final Map<String, TableauMarkColumn> _marks;
	private final Collection<TableauWorksheetColumn> _pages;
	private String _title;
	private String _id;
	private final List<String> _slices;
	private String _path;

	/**
	 * Creates a Worksheet object, the worksheetName is required as all properties used by this class will be related to this worksheet.
	 */
	public TableauWorkbookWorksheet(String worksheetName) {
		this._name = worksheetName;
		this._rows = new LinkedList<>();
		this._cols = new LinkedList<>();
		this._marks = new LinkedHashMap<>();
		this._pages = new ArrayList<>();
		this._slices = new ArrayList<>();
	}

	/**
	 * Returns the worksheet name
	 *
	 * @return {@link String}
	 */
	public String getName() {
		return _name;
	}

	public void setId(String id) {
		_id = id;
	}

	public String getId() {
		return _id;
	}

	public void setTitle(String title) {
		_title = title;
	}

	public String getTitle() {
		return _title;
	}

	public void setPath(String path) {
		_path = path;
	}

	public String getPath() {
		return _path;
	}

	/**
	 * Returns the live list, so changes by callers alter this worksheet.
	 */
	public Collection<TableauWorksheetColumn> getRows() {
		return _rows;
	}

	public Collection<TableauWorksheetColumn> getCols() {
		return _cols;
	}

	public Collection<TableauMarkColumn> getMarks() {
		return _marks.values();
	}

	/**
	 * Marks are keyed by instance name. A later mark with the same name replaces the earlier one
	 * but keeps its original position.
	 */
	public void addMark(TableauMarkColumn mark) {
		if (mark != null) {
			_marks.put(mark.getInstanceName(), mark);
		}
	}

	public void addPage(TableauWorksheetColumn page) {
		_pages.add(page);
	}

	public Collection<TableauWorksheetColumn> getPages() {
		return Collections.unmodifiableCollection(_pages);
	}

	public void addSlice(String slice) {
		_slices.add(slice);
	}

	public List<String> getSlices() {
		return _slices;
	}

	/**
	 * Adds the Rows, Cols and Title to the worksheet. The method parses the rows, cols and title against the datasources
	 * and copies the matching column data into the marks and pages.
	 *
	 * @param rowsAsString the string for the rows
	 * @param colsAsString the string for the cols
	 * @param datasources a list of datasources
	 * @param formattedTitle the formatted title
	 */
	public void initWorksheetAttributes(final String rowsAsString, final String colsAsString, final Collection<TableauWorksheetDatasource> datasources, final String formattedTitle) {

		// The title gets a throwaway list so that title columns do not end up in rows or cols.
		// Rows and cols are appended to, never cleared, so a second call adds duplicates.
		_title = parseColumns(formattedTitle, new LinkedList<TableauWorksheetColumn>(), datasources);
		parseColumns(rowsAsString, _rows, datasources);
		parseColumns(colsAsString, _cols, datasources);
		initAttributes(datasources);
		// Marks and pages are completed from the datasources only after initAttributes has run.
		for (TableauWorksheetColumn markCol : _marks.values()) {
			markCol.copyFrom(getColumn(markCol.getInstanceName(), datasources));
		}
		for (TableauWorksheetColumn pageCol : _pages) {
			pageCol.copyFrom(getColumn(pageCol.getInstanceName(), datasources));
		}
	}

	/**
	 * Collects all columns which are referenced in the string and replaces each reference by the column's display name.
	 */
	private String parseColumns(final String formattedString, final Collection<TableauWorksheetColumn> columns, final Collection<TableauWorksheetDatasource> datasources) {
		if (formattedString == null || formattedString.length() == 0) {
			return formattedString;
		}

		Matcher matcher = _pattern.matcher(formattedString);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			String aItem = matcher.group(0);
			if(aItem == null) {
				continue;
			}
			TableauWorksheetColumn column = getColumn(aItem, datasources);
			if (column != null) {
				columns.add(column);
				// quoteReplacement keeps "$" or "\" in a display name from being read as a group
				// reference. References that resolve to no column stay as they are.
				matcher.appendReplacement(result, Matcher.quoteReplacement(getDisplayName(column)));
			}
		}
		matcher.appendTail(result);

		// The "<Sheet Name>" placeholder is replaced after column substitution, so it is never
		// taken for a column reference.
		return result.toString().replace("<Sheet Name>", this._name);
	}

	private String getDisplayName(final TableauWorksheetColumn column) {
		String derivationPrefix = column.getDerivationPrefix();
		if (derivationPrefix != null && !derivationPrefix.isEmpty()) {
			return derivationPrefix + TableauUtil.removeSquareBrackets(column.getName());
		} else {
			return TableauUtil.removeSquareBrackets(column.getName());
		}
	}
}
