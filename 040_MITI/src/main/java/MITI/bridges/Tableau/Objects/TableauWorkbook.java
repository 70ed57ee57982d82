/*
 * Collects what was read for one Tableau workbook: its id and path plus lists of datasources,
 * datasource relationships, worksheets, shared views and dashboards. Callers fill the lists
 * through the add methods in any order, and each getter returns a read-only view of the live list,
 * so items added later still show through a view already handed out.
 */
package MITI.bridges.Tableau.Objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A class representing a workbook in tableau.
 */
public class TableauWorkbook
{
	public static final String MEASURE_NAMES = ":Measure Names";
	public static final String MEASURE_VALUES = "Multiple Values";
	public static final String SHEET = "Sheet";

	private String _id;
	private String _path;

	private List<TableauDataSource> _datasources = new ArrayList<>();
	private List<TableauDataSourceRelationship> _datasourceConnections = new ArrayList<>();
	private List<TableauWorkbookWorksheet> _worksheets = new ArrayList<>();
	/**
	 * Unlike the other lists, this one is created in the constructor; after construction all five
	 * lists are non-null and empty.
	 */
	private List<TableauSharedView> _sharedViews;
	private List<TableauWorkbookDashboard> _dashboards = new ArrayList<>();

	public TableauWorkbook() {
		this._sharedViews = new ArrayList<>();
	}

	public void setId(String id) {
		_id = id;
	}

	public String getId() {
		return _id;
	}

	public void setPath(String path) {
		_path = path;
	}

	public String getPath() {
		return _path;
	}

	public String getFullPath() {
		// An empty or null path yields the bare id; e.g. path "Sales" and id "Q1" give "Sales/Q1".
		if (_path != null && _path.length() > 0) {
			return _path + "/" + _id;
		} else {
			return _id;
		}
	}

	public void addDatasources(Collection<TableauDataSource> ds) {
		// Items are appended one by one, so duplicates are kept and a null collection throws
		// NullPointerException.
		for (TableauDataSource dataSource : ds) {
			_datasources.add(dataSource);
		}
	}

	public void addDatasourceConnections(Collection<TableauDataSourceRelationship> dsr) {
		for (TableauDataSourceRelationship dataSourceRelationship : dsr) {
			_datasourceConnections.add(dataSourceRelationship);
		}
	}

	public void addWorksheet(TableauWorkbookWorksheet worksheet) {
		_worksheets.add(worksheet);
	}

	public void addSharedView(TableauSharedView sharedView) {
		_sharedViews.add(sharedView);
	}

	public void addDashboard(TableauWorkbookDashboard dashboard) {
		_dashboards.add(dashboard);
	}

	public List<TableauDataSource> getDatasources() {
		// Writing through the returned view throws UnsupportedOperationException; only the add
		// methods change the list.
		return Collections.unmodifiableList(_datasources);
	}

	public List<TableauDataSourceRelationship> getDatasourceConnections() {
		return Collections.unmodifiableList(_datasourceConnections);
	}

	public List<TableauWorkbookWorksheet> getWorksheets() {
		return Collections.unmodifiableList(_worksheets);
	}

	public List<TableauSharedView> getSharedViews() {
		return Collections.unmodifiableList(_sharedViews);
	}

	public List<TableauWorkbookDashboard> getDashboards() {
		return Collections.unmodifiableList(_dashboards);
	}
}
