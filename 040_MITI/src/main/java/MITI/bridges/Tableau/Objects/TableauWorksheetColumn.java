package MITI.bridges.Tableau.Objects;

/**
 * A column as a worksheet uses it: an instance (such as [sum:Sales:qk]) of a data source column
 * (such as [Sales]) with a derivation (such as Sum).
 */
public class TableauWorksheetColumn {
	private String _datasource;
	private String _name;
	private String _instanceName;
	private String _derivation;

	public TableauWorksheetColumn(String datasource, String name, String instanceName, String derivation) {
		_datasource = datasource;
		_name = name;
		_instanceName = instanceName;
		_derivation = derivation;
	}

	public String getDatasource() { return _datasource; }
	public String getName() { return _name; }
	public String getInstanceName() { return _instanceName; }
	public String getDerivation() { return _derivation; }

	/** "SUM " for a sum, nothing for a column taken as it is. */
	public String getDerivationPrefix() {
		if (_derivation == null || _derivation.isEmpty() || "None".equals(_derivation)) {
			return "";
		}
		return _derivation.toUpperCase() + " ";
	}

	/** Takes the data source column of the other, if any. */
	public void copyFrom(TableauWorksheetColumn other) {
		if (other != null) {
			_datasource = other._datasource;
			_name = other._name;
			_derivation = other._derivation;
		}
	}
}
