package MITI.bridges.jdbc4.Import.backup.csv;

/** Reads the objects of one kind of a database backup from their CSV file. */
public class CsvBackupReader {

}
