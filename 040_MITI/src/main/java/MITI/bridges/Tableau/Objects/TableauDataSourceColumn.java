/*
 * Holds one data source column as plain state set by the readers: names, data type, role, physical
 * name, owning container, position, formula and aliases. The column type starts as Column and
 * decides isCalculation. compareTo orders columns by name alone.
 */
package MITI.bridges.Tableau.Objects;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A column (field) of a Tableau data source: a database column, a calculation, a group, a bin, a
 * tag or a parameter. Ordered by name.
 */
public class TableauDataSourceColumn implements Comparable<TableauDataSourceColumn> {

	/**
	 * Every value but Column makes isCalculation true.
	 */
	public enum ColumnType { Column, Calculation, Group, Bin, Tag, Parameter }

	public enum ColumnRole {
		Dimension("Dimension"), Measure("Measure");

		/**
		 * Returned by getMirId; for both roles it is the same text as the constant's name.
		 */
		private final String _mirId;

		ColumnRole(String mirId) {
			_mirId = mirId;
		}

		public String getMirId() {
			return _mirId;
		}
	}

	private String _name;
	private String _caption;
	private String _datatype;
	private String _defaultFormat;
	private String _role;
	private String _type;
	private String _physicalName;
	/**
	 * Set by a classifier's addColumn to that classifier's name.
	 */
	private String _table;
	private String _objectId;
	private short _position;
	private String _description;
	private String _calculationFormula;
	private String _calculationClass;
	/**
	 * Starts as Column, so a column is not a calculation until its type is changed; TableauGroup
	 * sets Group in its constructor.
	 */
	private ColumnType _columnType = ColumnType.Column;
	private boolean _isInWorksheet;
	/**
	 * Insertion-ordered; a repeated key replaces its value and keeps its place.
	 */
	private final Map<String, String> _aliases = new LinkedHashMap<String, String>();

	public TableauDataSourceColumn(String name) {
		_name = name;
	}

	public String getName() { return _name; }
	public void setName(String name) { _name = name; }
	public String getCaption() { return _caption; }
	public void setCaption(String caption) { _caption = caption; }
	public String getDatatype() { return _datatype; }
	public void setDatatype(String datatype) { _datatype = datatype; }
	public void setDefaultFormat(String defaultFormat) { _defaultFormat = defaultFormat; }
	public String getRole() { return _role; }
	public void setRole(String role) { _role = role; }
	public String getType() { return _type; }
	public void setType(String type) { _type = type; }
	public String getPhysicalName() { return _physicalName; }
	public void setPhysicalName(String physicalName) { _physicalName = physicalName; }
	/** The name of the container (table, view, union...) that holds the column. */
	public String getTable() { return _table; }
	public void setTable(String table) { _table = table; }
	/**
	 * False while the table name is null or empty.
	 */
	public boolean hasTable() { return _table != null && !_table.isEmpty(); }
	public String getObjectId() { return _objectId; }
	public void setObjectId(String objectId) { _objectId = objectId; }
	public short getPosition() { return _position; }
	public void setPosition(short position) { _position = position; }
	public String getDescription() { return _description; }
	public void setDescription(String description) { _description = description; }
	public String getCalculationFormula() { return _calculationFormula; }
	public void setCalculationFormula(String formula) { _calculationFormula = formula; }
	/**
	 * Adds the text to the end of the current formula, in call order.
	 */
	public void appendCalculationFormula(String formula) { _calculationFormula = _calculationFormula + formula; }
	public void setCalculationClass(String calculationClass) { _calculationClass = calculationClass; }
	public ColumnType getColumnType() { return _columnType; }
	public void setColumnType(ColumnType columnType) { _columnType = columnType; }
	/** Every kind but a plain column is computed by Tableau. */
	public boolean isCalculation() { return _columnType != ColumnType.Column; }
	public boolean isInWorksheet() { return _isInWorksheet; }
	public void setIsInWorksheet(boolean isInWorksheet) { _isInWorksheet = isInWorksheet; }
	public void addAlias(String key, String value) { _aliases.put(key, value); }

	@Override
	public int compareTo(TableauDataSourceColumn o) {
		// String.valueOf turns a null name into the text "null", so an unnamed column sorts as
		// that text instead of throwing. The comparison is case-sensitive: "Profit" comes before
		// "Sales", and "sales" comes after both.
		return String.valueOf(_name).compareTo(String.valueOf(o._name));
	}
}
