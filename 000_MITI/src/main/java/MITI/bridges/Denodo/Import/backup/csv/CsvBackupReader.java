/*
 * Reads one kind of object back from that kind's CSV file in a folder, one object per line, named
 * by the line's first field. The constructor opens the file and skips its first line; readObject
 * then returns the objects in file order until it returns null; close releases the file.
 */
package MITI.bridges.Denodo.Import.backup.csv;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.List;

import MITI.bridges.Denodo.Import.Objects.Association;
import MITI.bridges.Denodo.Import.Objects.DObject;
import MITI.bridges.Denodo.Import.Objects.Database;
import MITI.bridges.Denodo.Import.Objects.Dependency;
import MITI.bridges.Denodo.Import.Objects.Feature;
import MITI.bridges.Denodo.Import.Objects.View;
import MITI.util.csv.SimpleCsvOptions;
import MITI.util.csv.SimpleCsvReader;

/** Reads back the objects of one kind that CsvBackupWriter saved, in their order. */
public class CsvBackupReader implements Closeable {
	private final SimpleCsvReader reader;
	private final CsvType type;

	public CsvBackupReader(File dir, CsvType type) throws IOException {
		this.type = type;
		reader = new SimpleCsvReader(new File(dir, type.getFileName()), SimpleCsvOptions.EXCEL_US);
		// Skips the "Name" header line that the writer puts first, so the first readObject returns
		// a real object.
		reader.getNextLine();
	}

	/** The next object, or null past the last. */
	public DObject readObject() throws IOException {
		List<String> line = reader.getNextLine();
		if (line == null) {
			return null;
		}
		// A line with no fields gives an object named "".
		String name = line.isEmpty() ? "" : line.get(0);
		switch (type) {
		case DATABASE:
			return new Database(name);
		case VIEW:
			return new View(name);
		case FEATURE:
			return new Feature(name);
		case DEPENDENCY:
			return new Dependency(name);
		// ASSOCIATION is the only one of the five kinds that reaches this branch.
		default:
			return new Association(name);
		}
	}

	@Override
	public void close() throws IOException {
		reader.close();
	}
}
