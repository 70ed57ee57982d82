package MITI.bridges.jdbc4.Import.backup.csv;

/** The kinds of objects of a database backup, each saved into its own CSV file. */
public enum CsvType {
	CATALOG, SCHEMA, CLASSIFIER, FEATURE, CK_COLUMN, FK_COLUMN, IDX_MEMBER, PROCEDURE, ARGUMENT, PRIVATE_SYNONYM, PUBLIC_SYNONYM,
	SQL_TEXT, TRIGGER, SEQUENCE, CONSTRAINT;

	/** The name of the kind's file, such as feature.csv. */
	public String getFileName() {
		return name().toLowerCase() + ".csv";
	}
}
