package MITI.powerquery.parser;

import java.util.LinkedHashMap;
import java.util.Map;

/** A navigation step that picks a row by the values of its columns, such as Source{[Schema="dbo",Item="Sales"]}. */
public class RowSelection extends Selection {
	private final Map<String, String> criteria = new LinkedHashMap<String, String>();

	public void addColumnCriteria(String column, String value) {
		criteria.put(column, value);
	}

	/** The value that the row must have in the column, or null. */
	public String getColumnCriteria(String column) {
		return criteria.get(column);
	}
}
