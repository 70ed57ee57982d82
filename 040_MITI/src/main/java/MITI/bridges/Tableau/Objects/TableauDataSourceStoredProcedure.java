package MITI.bridges.Tableau.Objects;

/** A stored procedure relation of a Tableau data source. */
public class TableauDataSourceStoredProcedure extends TableauDataSourceClassifier {
	private String _fullName;

	public TableauDataSourceStoredProcedure(String name) {
		super(name);
	}

	public TableauDataSourceStoredProcedure(TableauDataSourceStoredProcedure procedure) {
		super(procedure);
		_fullName = procedure._fullName;
	}

	public void setFullName(String fullName) { _fullName = fullName; }
	public String getFullName() { return _fullName; }

	/** The last part of the full name, such as GetSales in [dbo].[GetSales]; the name if there is no full name. */
	public String getPhysicalName() {
		if (_fullName == null) {
			return getName();
		}
		int index = _fullName.lastIndexOf("].[");
		return TableauUtil.removeSquareBrackets(index < 0 ? _fullName : _fullName.substring(index + 2));
	}
}
