package MITI.bridges.Tableau.Objects;

/** A column on a mark of a worksheet (color, size, label, detail...). */
public class TableauMarkColumn extends TableauWorksheetColumn {
	private final String _mark;

	public TableauMarkColumn(String mark, String instanceName) {
		super(null, null, instanceName, null);
		_mark = mark;
	}

	public String getMark() { return _mark; }
}
