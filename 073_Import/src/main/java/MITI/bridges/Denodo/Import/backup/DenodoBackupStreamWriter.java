/*
 * Records metadata to CSV while passing it through: it wraps another loader, forwards each call,
 * and writes every object returned to its type's file before handing it back. It uses the same
 * layout the backup reader expects: props.csv, options.csv and one subdirectory per database. A
 * single writer field holds the open CSV file. It is created on the first non-null object of a
 * type and closed when the wrapped loader returns null, so each type must be drained before the
 * next one is started. The constructor creates the directory.
 */
package MITI.bridges.Denodo.Import.backup;

import MITI.MIRException;
import MITI.bridges.Denodo.Import.Objects.Association;
import MITI.bridges.Denodo.Import.Objects.DObject;
import MITI.bridges.Denodo.Import.Objects.Database;
import MITI.bridges.Denodo.Import.Objects.Dependency;
import MITI.bridges.Denodo.Import.Objects.Feature;
import MITI.bridges.Denodo.Import.Objects.View;
import MITI.bridges.Denodo.Import.backup.csv.CsvBackupWriter;
import MITI.bridges.Denodo.Import.backup.csv.CsvType;
import MITI.bridges.Denodo.Import.database.metadata.DenodoStreamingLoader;
import MITI.bridges.FileHelper;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.util.csv.SimpleCsvOptions;
import MITI.util.csv.SimpleCsvWriter;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class DenodoBackupStreamWriter implements DenodoStreamingLoader {
	protected File dir;
	protected DenodoStreamingLoader loader;
	protected CsvBackupWriter writer;

	public DenodoBackupStreamWriter(File dir, DenodoStreamingLoader loader) {
		this.dir = dir;
		this.loader = loader;
		dir.mkdirs();
	}

	@Override
	public DenodoStreamingLoader subLoader(Database database) throws MIRException {
		File file = null;
		// A name that is not a valid file name gets a hashCode-named subdirectory, which also
		// receives a databaseName.csv holding one empty row.
		if (!FileHelper.isValidFileName(dir, database.getName())) {
			file = new File(dir, Integer.toString(database.getName().hashCode()));
			file.mkdir();
			try (SimpleCsvWriter writer = new SimpleCsvWriter(new File(file, "databaseName.csv"),
					SimpleCsvOptions.EXCEL_US)) {
				writer.printLine(new String[0]);
			} catch (IOException e) {
				throw new MIRException(e.getMessage(), e);
			}
		} else {
			file = new File(dir, database.getName());
		}
		// Wraps the inner loader's own sub-loader, so the live walk and the backup descend into
		// the database together.
		DenodoBackupStreamWriter writer = new DenodoBackupStreamWriter(file, loader.subLoader(database));
		// The props are written at once, so a reader's loadProperties on this directory finds
		// them.
		writer.saveProperties();
		return writer;
	}

	public void saveOptions(BridgeOptions options, List<String> list) throws MIRException {
		options.save(new File(dir, "options.csv"), list);
	}

	/**
	 * Writes one row: major version, minor version, host, updated flag. This order must match the
	 * reader's indices 0 to 3.
	 */
	public void saveProperties() throws MIRException {
		try (SimpleCsvWriter writer = new SimpleCsvWriter(new File(dir, "props.csv"), SimpleCsvOptions.EXCEL_US)) {
			writer.printLine(new String[] { String.valueOf(loader.getDatabaseMajorVersion()),
					String.valueOf(loader.getDatabaseMinorVersion()), String.valueOf(loader.getHostName()),
					String.valueOf(loader.isDenodoUpdated()) });
		} catch (IOException e) {
			throw new MIRException(e.getMessage(), e);
		}
	}

	@Override
	public int getDatabaseMajorVersion() {
		return loader.getDatabaseMajorVersion();
	}

	@Override
	public int getDatabaseMinorVersion() {
		return loader.getDatabaseMinorVersion();
	}

	@Override
	public String getHostName() {
		return loader.getHostName();
	}

	@Override
	public boolean isDenodoUpdated() {
		return loader.isDenodoUpdated();
	}

	@Override
	public Database getNextDatabase() throws MIRException {
		return process(CsvType.DATABASE, loader.getNextDatabase());
	}

	@Override
	public View getNextView() throws MIRException {
		return process(CsvType.VIEW, loader.getNextView());
	}

	@Override
	public Feature getNextFeature() throws MIRException {
		return process(CsvType.FEATURE, loader.getNextFeature());
	}

	@Override
	public Dependency getNextDependency() throws MIRException {
		return process(CsvType.DEPENDENCY, loader.getNextDependency());
	}

	@Override
	public Association getNextAssociation() throws MIRException {
		return process(CsvType.ASSOCIATION, loader.getNextAssociation());
	}

	/**
	 * If a type yields no objects, no file is created; the reader then sees the missing file and
	 * returns null straight away.
	 */
	private <T extends DObject> T process(CsvType type, T object) throws MIRException {
		try {
			if (object != null) {
				if (writer == null) {
					writer = new CsvBackupWriter(dir, type);
				}
				writer.writeObject(object);
			} else if (writer != null) {
				writer.close();
				writer = null;
			}
			return object;
		} catch (IOException e) {
			// On a write failure, the file is closed quietly and the field cleared before the
			// error is rethrown as a MIRException.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ex) {
				}
			}
			writer = null;
			throw new MIRException(e.getMessage(), e);
		}
	}
}
