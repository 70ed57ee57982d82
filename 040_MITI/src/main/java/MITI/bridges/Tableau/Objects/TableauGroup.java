package MITI.bridges.Tableau.Objects;

/** A group or a tag of a data source: a computed column whose formula is its group filter. */
public class TableauGroup extends TableauDataSourceColumn {
	private TableauGroupFilter _groupFilter;

	public TableauGroup(String name) {
		super(name);
		setColumnType(ColumnType.Group);
	}

	public void setGroupFilter(TableauGroupFilter groupFilter) { _groupFilter = groupFilter; }
	public TableauGroupFilter getGroupFilter() { return _groupFilter; }

	public void composeFormula() {
		if (_groupFilter != null) {
			setCalculationFormula(_groupFilter.toString());
		}
	}
}
