package MITI.bridges.Denodo.Import.backup.csv;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

import MITI.bridges.Denodo.Import.Objects.DObject;
import MITI.util.csv.SimpleCsvOptions;
import MITI.util.csv.SimpleCsvWriter;

/** Writes the objects of one kind of a Denodo backup into the kind's CSV file: a header line, then a line an object. */
public class CsvBackupWriter implements Closeable {
	private final SimpleCsvWriter writer;

	public CsvBackupWriter(File dir, CsvType type) throws IOException {
		writer = new SimpleCsvWriter(new File(dir, type.getFileName()), SimpleCsvOptions.EXCEL_US);
		writer.printLine(new String[] {"Name"});
	}

	public void writeObject(DObject object) throws IOException {
		writer.printLine(new String[] {object.getName()});
	}

	@Override
	public void close() throws IOException {
		writer.close();
	}
}
