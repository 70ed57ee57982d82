/*
 * Serves a saved import back to the importer through the same StreamingLoader calls a live server
 * answers, so an import can be re-run without a connection. Each instance reads one folder: the
 * top folder for the whole import, and one sub folder per schema or catalog through subLoader. The
 * property getters read the first line of props.csv by position, so loadProperties must run first;
 * until then they give "" or 0. Object kinds come one at a time through the single reader field.
 * Each kind must be read until null before the next kind starts, because an open reader keeps
 * serving its own file whatever kind is asked.
 */
package MITI.bridges.jdbc4.Import.backup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import MITI.MIRException;
import MITI.bridges.FileHelper;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.jdbc4.Import.backup.csv.CsvBackupReader;
import MITI.bridges.jdbc4.Import.backup.csv.CsvType;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Constraint;
import MITI.bridges.jdbc4.Import.database.objects.DbObject;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.IndexMember;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.Sequence;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.objects.Synonym;
import MITI.bridges.jdbc4.Import.database.objects.Trigger;
import MITI.bridges.sql.SchemaChecksumData;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.sdk.MIRDate;
import MITI.util.csv.SimpleCsvOptions;
import MITI.util.csv.SimpleCsvReader;
import MITI.util.MiscParams;

/**
 * Reads a backup that BackupStreamWriter saved, as the loader it was written from: the options
 * (options.csv), the server's properties (props.csv), the catalog and schema names, and each
 * kind of object from its CSV file; a schema's or catalog's objects from its sub folder.
 */
public class BackupStreamReader implements StreamingLoader {
	/**
	 * The folder this reader reads; sub loaders get a sub folder of the parent's folder.
	 */
	protected final File dir;
	protected ImportOptions options;
	/**
	 * The top-level reader, shared by every sub loader so that getRootLoader gives the top
	 * folder's reader at any depth.
	 */
	private BackupStreamReader root;
	/**
	 * Read from options.csv by the first loadOptions call and returned unchanged by later calls.
	 */
	private BridgeOptions bridgeOptions;
	/**
	 * The cells of props.csv's first line, in the positions the getters below use (0 database type
	 * up to 11 catalog support); null until loadProperties.
	 */
	private List<String> properties;
	/**
	 * The open reader of the kind now being read; null between kinds.
	 */
	private CsvBackupReader reader;

	public BackupStreamReader(ImportOptions options, File dir) {
		this.options = options;
		this.dir = dir;
		// A top-level reader is its own root; subLoader overwrites this for sub folders.
		this.root = this;
	}

	/**
	 * The options that the backed up import was run with (without its password), less its
	 * -backup switch: an import from a backup writes no backup.
	 */
	public BridgeOptions loadOptions() throws MIRException {
		// Loaded once, so the backup switch is removed only on the first call and later callers
		// share the same object.
		if (bridgeOptions == null) {
			// Checked here so that a folder with no backup fails with a message that names the
			// folder.
			if (!new File(dir, "options.csv").isFile()) {
				throw new MIRException(new IOException("No backup in the folder " + dir.getPath() + ": it has no options.csv"));
			}
			bridgeOptions = new BridgeOptions();
			bridgeOptions.load(new File(dir, "options.csv"));
			MiscParams miscellaneous = MiscParams.parse(bridgeOptions.getValue(MBI_JDBC4.BP_MISCELLANEOUS, false));
			// The option is written back only when the switch was present, so the other
			// miscellaneous options keep their saved text.
			if (miscellaneous.contains(ImportOptions.MISCELLANEOUS_OPTION_BACKUP)) {
				miscellaneous.remove(ImportOptions.MISCELLANEOUS_OPTION_BACKUP);
				bridgeOptions.addOption(MBI_JDBC4.BP_MISCELLANEOUS, miscellaneous.toString());
			}
		}
		return bridgeOptions;
	}

	public List<String> loadCatalogNames() throws MIRException {
		return loadNames("catalogNames.csv");
	}

	public List<String> loadSchemaNames() throws MIRException {
		return loadNames("schemaNames.csv");
	}

	/**
	 * An absent file gives an empty list, and so does a file with no lines. Only the first line is
	 * read, one name per cell.
	 */
	private List<String> loadNames(String fileName) throws MIRException {
		File file = new File(dir, fileName);
		if (!file.isFile()) {
			return new ArrayList<String>();
		}
		try (SimpleCsvReader csv = new SimpleCsvReader(file, SimpleCsvOptions.EXCEL_US)) {
			List<String> names = csv.getNextLine();
			return names == null ? new ArrayList<String>() : names;
		} catch (IOException e) {
			throw new MIRException(e.getMessage(), e);
		}
	}

	/** Reads the server's properties that the backup saved. */
	public void loadProperties() throws MIRException {
		// Read only once per reader. A sub loader calls this for its own folder's props.csv.
		if (properties == null) {
			try (SimpleCsvReader csv = new SimpleCsvReader(new File(dir, "props.csv"), SimpleCsvOptions.EXCEL_US)) {
				properties = csv.getNextLine();
			} catch (IOException e) {
				throw new MIRException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Gives "" when the properties are not loaded, the line is shorter than the index, or the cell
	 * is null. For example, a line of 8 cells makes getDbName (index 8) and getDescription give
	 * "".
	 */
	private String property(int index) {
		return properties != null && index < properties.size() && properties.get(index) != null ? properties.get(index) : "";
	}

	/**
	 * Empty or non-numeric cells give 0: "12" gives 12, while "" and "12a" give 0.
	 */
	private int intProperty(int index) {
		try {
			return Integer.parseInt(property(index));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The reader of a schema's or catalog's sub folder, as the writer named it. */
	@Override
	public StreamingLoader subLoader(String schemaName, String catalogName) throws MIRException {
		// The sub folder is named by the schema when there is no catalog or the import is catalog
		// based, and by the catalog otherwise. For example, schema "dbo" in catalog "sales" on a
		// non-catalog-based import picks "sales".
		String name = catalogName.isEmpty() || options.isCatalogBasedFlag() ? schemaName : catalogName;
		// The folder goes by the name itself when that name is a valid file name and the folder
		// exists. Otherwise it goes by the decimal text of the name's hashCode, which may start
		// with "-".
		File saved = FileHelper.isValidFileName(dir, name) && new File(dir, name).isDirectory() ? new File(dir, name)
				: new File(dir, Integer.toString(name.hashCode()));
		BackupStreamReader sub = new BackupStreamReader(options, saved);
		sub.root = root;
		// Loaded now so that the sub loader's getters answer from its own props.csv.
		sub.loadProperties();
		return sub;
	}

	@Override
	public StreamingLoader getRootLoader() {
		return root;
	}

	@Override
	public String getDbType() {
		return property(0);
	}

	@Override
	public String getDatatypeMappingCode() {
		return property(1);
	}

	@Override
	public int getMajorVersion() {
		return intProperty(2);
	}

	@Override
	public int getMinorVersion() {
		return intProperty(3);
	}

	@Override
	public int getReleaseVersion() {
		return intProperty(4);
	}

	@Override
	public String getStrVersion() {
		return property(5);
	}

	@Override
	public String getDomainName() {
		return property(6);
	}

	@Override
	public String getHostName() {
		return property(7);
	}

	@Override
	public String getDbName() {
		return property(8);
	}

	@Override
	public String getDescription() {
		return property(9);
	}

	@Override
	public byte getServerCase() {
		// Narrowed to a byte, so values outside -128..127 wrap.
		return (byte) intProperty(10);
	}

	@Override
	public boolean isCatalogSupported() {
		// Only "true", in any case, gives true; an empty or missing cell gives false.
		return Boolean.parseBoolean(property(11));
	}

	@Override
	public Catalog getNextCatalog() throws MIRException {
		return getNext(CsvType.CATALOG);
	}

	@Override
	public Schema getNextSchema() throws MIRException {
		return getNext(CsvType.SCHEMA);
	}

	@Override
	public Classifier getNextClassifier() throws MIRException {
		return getNext(CsvType.CLASSIFIER);
	}

	@Override
	public Feature getNextFeature() throws MIRException {
		return getNext(CsvType.FEATURE);
	}

	@Override
	public KeyColumn getNextCkColumn() throws MIRException {
		return getNext(CsvType.CK_COLUMN);
	}

	@Override
	public Association getNextFkColumn() throws MIRException {
		return getNext(CsvType.FK_COLUMN);
	}

	@Override
	public IndexMember getNextIdxMember() throws MIRException {
		return getNext(CsvType.IDX_MEMBER);
	}

	@Override
	public Procedure getNextProcedure() throws MIRException {
		return getNext(CsvType.PROCEDURE);
	}

	@Override
	public Argument getNextArgument() throws MIRException {
		return getNext(CsvType.ARGUMENT);
	}

	@Override
	public Synonym getNextPrivSynonym() throws MIRException {
		return getNext(CsvType.PRIVATE_SYNONYM);
	}

	@Override
	public Synonym getNextPubSynonym() throws MIRException {
		return getNext(CsvType.PUBLIC_SYNONYM);
	}

	@Override
	public SqlText getNextSqlText() throws MIRException {
		return getNext(CsvType.SQL_TEXT);
	}

	@Override
	public Trigger getNextTrigger() throws MIRException {
		return getNext(CsvType.TRIGGER);
	}

	@Override
	public Sequence getNextSequence() throws MIRException {
		return getNext(CsvType.SEQUENCE);
	}

	@Override
	public Constraint getNextConstraint() throws MIRException {
		return getNext(CsvType.CONSTRAINT);
	}

	/** The next object of the kind; null past the last, or when the backup has none of the kind. One kind is read at a time. */
	@SuppressWarnings("unchecked")
	protected <T extends DbObject> T getNext(CsvType type) throws MIRException {
		// A kind with no file ends at once, without opening or closing the shared reader.
		if (!new File(dir, type.getFileName()).isFile()) {
			return null;
		}
		try {
			// Opened on the first call for a kind and reused by the calls that follow.
			if (reader == null) {
				reader = new CsvBackupReader(dir, type);
			}
			DbObject object = reader.readObject();
			// At the end of the file the reader is closed and cleared, so the next call opens the
			// file of whichever kind it asks for.
			if (object == null) {
				reader.close();
				reader = null;
			}
			// Unchecked: the caller's declared type must match the kind's objects, or the
			// ClassCastException surfaces in the caller.
			return (T) object;
		} catch (IOException | RuntimeException e) {
			// On failure the reader is dropped, so a later call opens a new one instead of reusing
			// the failed reader.
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException closeException) {
				// the first failure is the one reported
			}
			reader = null;
			throw new MIRException(e.getMessage(), e);
		}
	}

	/** The checksum data that the backup saved; without it, data that never matches a cache. */
	@Override
	public SchemaChecksumData loadChecksumData() throws MIRException {
		File file = new File(dir, "checksum_data.csv");
		if (!file.isFile()) {
			// With no file, the data carries the current time, checksum -1 and false.
			return new SchemaChecksumData(new MIRDate(System.currentTimeMillis()), -1, false);
		}
		try (SimpleCsvReader csv = new SimpleCsvReader(file, SimpleCsvOptions.EXCEL_US)) {
			List<String> line = csv.getNextLine();
			// The first line holds the date, the checksum and the flag. A missing line or cell, or
			// a non-numeric checksum, throws a runtime exception that is reported as MIRException.
			return new SchemaChecksumData(new MIRDate(line.get(0)), Long.parseLong(line.get(1)), Boolean.parseBoolean(line.get(2)));
		} catch (IOException | RuntimeException e) {
			throw new MIRException(e.getMessage(), e);
		}
	}

	/** A backup is read as it was saved, whatever the cache holds. */
	@Override
	public void setIsLoadFromCache(boolean isLoadedFromCache) {
	}
}
