package MITI.bridges.jdbc4.Import.backup.csv;

/** The kinds of objects of a database backup, one CSV file each. */
public enum CsvType {

}
