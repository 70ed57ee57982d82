package MITI.bridges.Tableau.Objects;

/** A pivot relation of a Tableau data source over the tables it pivots. */
public class TableauDataSourcePivot extends TableauDataSourceUnion {
	public TableauDataSourcePivot(String name) {
		super(name);
	}
}
