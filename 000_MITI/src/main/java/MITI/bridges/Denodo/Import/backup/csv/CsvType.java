package MITI.bridges.Denodo.Import.backup.csv;

/** The kinds of objects of a Denodo backup, each saved into its own CSV file. */
public enum CsvType {
	DATABASE, VIEW, FEATURE, DEPENDENCY, ASSOCIATION;

	/** The name of the kind's file, such as view.csv. */
	public String getFileName() {
		return name().toLowerCase() + ".csv";
	}
}
