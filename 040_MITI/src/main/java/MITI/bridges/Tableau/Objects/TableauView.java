package MITI.bridges.Tableau.Objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A view of a workbook (a worksheet): it finds the columns it names, such as
 * [federated.1x2].[sum:Sales:qk], among the data sources it uses.
 */
public abstract class TableauView {
	private final List<TableauWorksheetColumn> _columns = new ArrayList<TableauWorksheetColumn>();

	/** Takes every column instance of the data sources the view uses. */
	protected void initAttributes(Collection<TableauWorksheetDatasource> datasources) {
		for (TableauWorksheetDatasource datasource : datasources) {
			_columns.addAll(datasource.getColumns());
		}
	}

	public List<TableauWorksheetColumn> getColumns() {
		return Collections.unmodifiableList(_columns);
	}

	/** The column named [datasource].[instance], or null. */
	protected TableauWorksheetColumn getColumn(String reference, Collection<TableauWorksheetDatasource> datasources) {
		if (reference == null) {
			return null;
		}
		int index = reference.indexOf("].[");
		if (index < 0) {
			return null;
		}
		String datasourceName = TableauUtil.removeSquareBrackets(reference.substring(0, index + 1));
		String instanceName = reference.substring(index + 2);
		for (TableauWorksheetDatasource datasource : datasources) {
			if (datasource.getName().equals(datasourceName)) {
				return datasource.getColumn(instanceName);
			}
		}
		return null;
	}
}
