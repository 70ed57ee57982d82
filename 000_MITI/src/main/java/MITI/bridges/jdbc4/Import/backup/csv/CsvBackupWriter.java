package MITI.bridges.jdbc4.Import.backup.csv;

/** Writes the objects of one kind of a database backup into their CSV file. */
public class CsvBackupWriter {

}
