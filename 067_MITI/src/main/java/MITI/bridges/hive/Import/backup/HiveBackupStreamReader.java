/*
 * Replays a Hive metadata backup stored as CSV files in a directory, through the streaming loader
 * interface used for live imports. props.csv holds database properties read by position,
 * options.csv the bridge options, checksum_data.csv the incremental checksum data, and
 * schemaNames.csv the schema names. Each object kind has its own CSV file, read one object per
 * call. Sub-loaders point at subdirectories derived from a path and share this loader's options.
 * loadProperties must run before any property getter, because the getters index into the line it
 * fills.
 */
package MITI.bridges.hive.Import.backup;

import MITI.MIRException;
import MITI.bridges.FileHelper;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.hive.Import.DatabaseImporter;
import MITI.bridges.hive.Import.backup.csv.CsvBackupReader;
import MITI.bridges.hive.Import.backup.csv.CsvType;
import MITI.bridges.hive.Import.database.metadata.HiveStreamingLoader;
import MITI.bridges.hive.Import.database.multimodel.ModelItemImporter;
import MITI.bridges.hive.Import.objects.Association;
import MITI.bridges.hive.Import.objects.Classifier;
import MITI.bridges.hive.Import.objects.Constraint;
import MITI.bridges.hive.Import.objects.DbObject;
import MITI.bridges.hive.Import.objects.Feature;
import MITI.bridges.hive.Import.objects.IndexMember;
import MITI.bridges.hive.Import.objects.KeyColumn;
import MITI.bridges.hive.Import.objects.Schema;
import MITI.bridges.hive.Import.objects.SqlText;
import MITI.bridges.hive.Import.service.incremental.HiveDatabaseChecksumData;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.sql.SchemaChecksumData;
import MITI.sdk.MIRDate;
import MITI.util.csv.SimpleCsvOptions;
import MITI.util.csv.SimpleCsvReader;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * A file backup reader.
 */
public class HiveBackupStreamReader implements HiveStreamingLoader {
    /**
     * a folder to store objects one by one
     */
    protected File dir;

    /**
     * Holds one open reader at a time. While it is open it keeps reading its own file whatever
     * type is asked for, so one kind must be drained before another is requested.
     */
    private CsvBackupReader reader;

    private BridgeOptions options;

    /**
     * Fields of props.csv, null until loadProperties has run.
     */
    List<String> line;

    public HiveBackupStreamReader(File dir){
        this.dir = dir;
    }

    @Override
    public HiveStreamingLoader subLoader(String path) throws MIRException {
    	HiveBackupStreamReader hiveBackupStreamReader = getBackupStreamReader(path);
    	// The options object is shared by reference, not reloaded from the subdirectory.
    	hiveBackupStreamReader.options = options;
    	hiveBackupStreamReader.loadProperties();
    	return hiveBackupStreamReader;
    }

    private HiveBackupStreamReader getBackupStreamReader(String path) throws MIRException {
    	File subdir = null;
    	if (!FileHelper.isValidFileName(dir, path)) {
    		// A path that isn't a valid file name under dir is mapped to a folder named after its
    		// hashCode.
    		subdir = new File(dir, Integer.toString(path.hashCode()));
    	} else {
    		subdir = new File(dir, path);
    	}
    	return new HiveBackupStreamReader(subdir);
	}

    public List<String> loadSchemaNames() throws MIRException {
		try (SimpleCsvReader csvReader = new SimpleCsvReader(new File(dir, "schemaNames.csv"), SimpleCsvOptions.EXCEL_US)) {
			// Only the first line is read, so all schema names sit on that one line.
			return csvReader.getNextLine();
		} catch (IOException e) {
			throw new MIRException(e.getMessage(), e);
		}
	}

	@Override
    public HiveStreamingLoader getRootLoader() {
		return this;
	}

	public BridgeOptions loadOptions() throws MIRException {
		// Loaded from options.csv once, then cached for this loader.
		if (options == null) {
			options = new BridgeOptions();
			options.load(new File(dir, "options.csv"));
		}
		return options;
    }

    public void loadProperties() throws MIRException {
    	// Read only once. Later calls keep the cached line.
    	if (line == null) {
    		try (SimpleCsvReader reader = new SimpleCsvReader(new File(dir, "props.csv"), SimpleCsvOptions.EXCEL_US)){
    			line = reader.getNextLine();
    		} catch (IOException e) {
    			throw new MIRException(e.getMessage(), e);
    		}
    	}
    }

	@Override
	public boolean isCriticalExceptionOccurred() {
		// Always false, since replaying a backup raises no critical database errors.
		return false;
	}

	/**
	 * Columns 0 to 11 of props.csv are, in order: type, major, minor, version string, domain,
	 * host, database, description, case sensitivity, release, creation date and modification date.
	 */
	@Override public String getDbType()                 { return line.get(0); }
	@Override public int    getMajorVersion()           {
		try {
			// A non-numeric value yields 0, and the same holds for the minor and release versions.
			return Integer.parseInt(line.get(1));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override public int    getMinorVersion()           {
		try {
			return Integer.parseInt(line.get(2));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override public String getStrVersion()             { return line.get(3); }
	@Override public String getDomainName()             { return line.get(4); }
	@Override public String getHostName()               { return line.get(5); }
	@Override public String getDbName()                 { return line.get(6); }
	@Override public String getDescription()            { return CsvBackupReader.unescapeText(line.get(7)); }
	@Override public boolean isCaseSensitive()          { return Boolean.parseBoolean(line.get(8)); }
	@Override public int getSystemReleaseVersion()      {
		try {
			return Integer.parseInt(line.get(9));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	@Override public MIRDate getCreationDate()          {
		String date = line.get(10);
		// An empty field gives MIRDate.NONE. The same applies to the modification date.
		return (date == null || date.isEmpty() ? getDefaultDate() : new MIRDate(date));
	}

	@Override public MIRDate getModificationDate()      {
		String date = line.get(11);
		return (date == null || date.isEmpty() ? getDefaultDate() : new MIRDate(date));
	}

	private MIRDate getDefaultDate()                    { return MIRDate.NONE; }

	@Override public MIRDataTypeConverter getTypeConverter(){
	    MIRDataTypeConverter result = null;
        try {
            // The patch version is fixed at 0. If the converter can't be built, null is returned.
            result = new MIRDataTypeConverter(new MIRDataStoreVersion(getDbType(), getMajorVersion(), getMinorVersion(), 0), "MIRGENERIC");
        } catch (MIRException ignore) {
        }
        return result;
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
		try {
            Feature next = getNext(CsvType.FEATURE);
			if (next != null) {
            	String complexFieldSchema = next.getComplexFieldSchema();
            	// The complex field schema is stored as JSON text. It is parsed with Jackson and
            	// rebuilt into a complex field named after the feature.
            	if (complexFieldSchema != null && !complexFieldSchema.isEmpty()) {
            		next.setComplexField(DatabaseImporter.buildComplexField(
							new ObjectMapper().readTree(complexFieldSchema),
							next.getName(),
							null));
            	}
			}
			return next;
		} catch (Exception e) { throw new MIRException(e.getMessage(), e);}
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
	public SqlText getNextSqlText() throws MIRException {
		return getNext(CsvType.SQL_TEXT);
	}

	@Override
	public Constraint getNextConstraint() throws MIRException {
		return getNext(CsvType.CONSTRAINT);
	}

	protected <T extends DbObject> T getNext(CsvType type) throws MIRException {
		T result = null;
		File f = new File(dir, type.getFileName());
		// A missing file returns null, the same as an exhausted stream.
		if (f.exists()) {
			try {
				if (reader == null) {
					reader = new CsvBackupReader(dir, type);
				}
				result = (T) reader.readObject();
				// At end of file the reader is closed and cleared, so the next call opens a fresh
				// reader for whatever type it asks for.
				if (result == null) {
					reader.close();
					reader = null;
				}
			} catch (IOException e) {
				// On a read error the reader is closed quietly and cleared, so a later call starts
				// fresh before the error is rethrown.
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e1) {
					}
					reader = null;
				}
				throw new MIRException(e.getMessage(), e);
			}
		}
		return result;
	}

	@Override
	public SchemaChecksumData loadChecksumData() throws MIRException {
		// The defaults are an empty date and a count of 0. Fields 0 to 2 of the first line
		// override them.
		SchemaChecksumData result = new HiveDatabaseChecksumData(ModelItemImporter.EMPTY_DATE, 0);
		try (SimpleCsvReader reader = new SimpleCsvReader(new File(dir, "checksum_data.csv"), SimpleCsvOptions.EXCEL_US)) {
			List<String> line = reader.getNextLine();
			result.setLastModificationDate(new MIRDate(line.get(0)));
			try {
				// A non-numeric count keeps the default of 0.
				result.setObjectsCount(Long.parseLong(line.get(1)));
			} catch (NumberFormatException e) {
				// ignore
			}
			result.setChecksumDataSupported(Boolean.parseBoolean(line.get(2)));
		} catch (IOException e) {
			throw new MIRException(e.getMessage(), e);
		}
		return result;
	}
}
