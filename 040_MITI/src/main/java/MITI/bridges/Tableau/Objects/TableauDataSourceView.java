package MITI.bridges.Tableau.Objects;

/** A custom SQL relation of a Tableau data source. */
public class TableauDataSourceView extends TableauDataSourceClassifier {
	private String _sql;

	public TableauDataSourceView(String name) {
		super(name);
	}

	public TableauDataSourceView(TableauDataSourceView view) {
		super(view);
		_sql = view._sql;
	}

	public void setSql(String sql) { _sql = sql; }
	public String getSql() { return _sql; }
}
