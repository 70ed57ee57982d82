/*
 * Records a dashboard's name and the names of the worksheets it shows, in the order added, keeping
 * duplicates.
 */
package MITI.bridges.Tableau.Objects;

import java.util.ArrayList;
import java.util.List;

/** A dashboard of a workbook: the worksheets it shows. */
public class TableauWorkbookDashboard {
	private final String _name;
	private final List<String> _worksheets = new ArrayList<String>();

	public TableauWorkbookDashboard(String name) {
		_name = name;
	}

	public String getName() { return _name; }
	public void addWorksheet(String worksheet) { _worksheets.add(worksheet); }
	/**
	 * Returns the live list, so changes made by the caller show here.
	 */
	public List<String> getWorksheets() { return _worksheets; }
}
