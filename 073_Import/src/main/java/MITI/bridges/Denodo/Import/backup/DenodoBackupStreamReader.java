/*
 * Replays Denodo metadata saved as CSV files in a directory, so callers can read it through the
 * streaming loader interface as if from a live server. Each getNext call shares one
 * CsvBackupReader field: it opens the reader for the requested type's file on first use and
 * returns objects one by one. When the file runs out, it closes the reader and clears the field,
 * so the code needs each type read until null before another type is requested. subLoader picks
 * the per-database subdirectory, passes on the options and loads props.csv, which the version,
 * host and update getters read from.
 */
package MITI.bridges.Denodo.Import.backup;

import MITI.MIRException;
import MITI.bridges.Denodo.Import.Objects.Association;
import MITI.bridges.Denodo.Import.Objects.DObject;
import MITI.bridges.Denodo.Import.Objects.Database;
import MITI.bridges.Denodo.Import.Objects.Dependency;
import MITI.bridges.Denodo.Import.Objects.Feature;
import MITI.bridges.Denodo.Import.Objects.View;
import MITI.bridges.Denodo.Import.backup.csv.CsvBackupReader;
import MITI.bridges.Denodo.Import.backup.csv.CsvType;
import MITI.bridges.Denodo.Import.database.metadata.DenodoStreamingLoader;
import MITI.bridges.FileHelper;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.messages.MIRDenodo.MBI_DENODO;
import MITI.util.csv.SimpleCsvOptions;
import MITI.util.csv.SimpleCsvReader;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class DenodoBackupStreamReader implements DenodoStreamingLoader {
	private File dir;
	private CsvBackupReader reader;
	private BridgeOptions options;
	private List<String> line;

	public DenodoBackupStreamReader(File dir) {
		this.dir = dir;
	}

	@Override
	public DenodoStreamingLoader subLoader(Database database) throws MIRException {
		DenodoBackupStreamReader backupStreamReader = getBackupStreamReader(database);
		backupStreamReader.options = options;
		MBI_DENODO.MSG_LOADING_METADATA_FROM_DENODO.log(database.getName());
		backupStreamReader.loadProperties();
		return backupStreamReader;
	}

	/**
	 * Uses the same naming as the writer: the database name if it is a valid file name there,
	 * otherwise the decimal string of the name's hashCode.
	 */
	private DenodoBackupStreamReader getBackupStreamReader(Database database) throws MIRException {
		File file = null;
		if (!FileHelper.isValidFileName(dir, database.getName())) {
			file = new File(dir, Integer.toString(database.getName().hashCode()));
		} else {
			file = new File(dir, database.getName());
		}
		return new DenodoBackupStreamReader(file);
	}

	/**
	 * Reads options.csv only on the first call and caches the result; a sub-loader receives its
	 * parent's cached options instead of reading its own.
	 */
	public BridgeOptions loadOptions() throws MIRException {
		if (options == null) {
			options = new BridgeOptions();
			options.load(new File(dir, "options.csv"));
		}
		return options;
	}

	/**
	 * Only the first row of props.csv is kept, and it is read once; the getters below fail with a
	 * NullPointerException if this has not run.
	 */
	public void loadProperties() throws MIRException {
		if (line == null) {
			try (SimpleCsvReader reader = new SimpleCsvReader(new File(dir, "props.csv"), SimpleCsvOptions.EXCEL_US)) {
				line = reader.getNextLine();
			} catch (IOException e) {
				throw new MIRException(e.getMessage(), e);
			}
		}
	}

	@Override
	public int getDatabaseMajorVersion() {
		try {
			return Integer.parseInt(line.get(0));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public int getDatabaseMinorVersion() {
		try {
			return Integer.parseInt(line.get(1));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public String getHostName() {
		return line.get(2);
	}

	@Override
	public boolean isDenodoUpdated() {
		return Boolean.parseBoolean(line.get(3));
	}

	@Override
	public Database getNextDatabase() throws MIRException {
		return getNext(CsvType.DATABASE);
	}

	@Override
	public View getNextView() throws MIRException {
		return getNext(CsvType.VIEW);
	}

	@Override
	public Feature getNextFeature() throws MIRException {
		return getNext(CsvType.FEATURE);
	}

	@Override
	public Dependency getNextDependency() throws MIRException {
		return getNext(CsvType.DEPENDENCY);
	}

	@Override
	public Association getNextAssociation() throws MIRException {
		return getNext(CsvType.ASSOCIATION);
	}

	@SuppressWarnings("unchecked")
	private <T extends DObject> T getNext(CsvType type) throws MIRException {
		DObject object = null;
		if (new File(dir, type.getFileName()).exists()) {
			try {
				if (reader == null) {
					reader = new CsvBackupReader(dir, type);
				}
				object = reader.readObject();
				// Null marks the end of this type's file; the reader is closed and cleared so the
				// next type opens a fresh one.
				if (object == null) {
					reader.close();
					reader = null;
				}
			} catch (IOException e) {
				// On a read failure, the reader is closed quietly and cleared so no half-read file
				// stays open, then the error is rethrown as a MIRException.
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException ex) {
					}
				}
				reader = null;
				throw new MIRException(e.getMessage(), e);
			}
		}
		return (T) object;
	}
}
