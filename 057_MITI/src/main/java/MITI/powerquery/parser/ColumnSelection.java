package MITI.powerquery.parser;

/** A navigation step that picks a column (field) of the value, such as Source[Data]. */
public class ColumnSelection extends Selection {
	private final String column;

	public ColumnSelection(String column) {
		this.column = column;
	}

	public String getName() {
		return column;
	}
}
