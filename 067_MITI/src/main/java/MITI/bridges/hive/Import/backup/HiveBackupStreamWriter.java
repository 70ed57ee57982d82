/*
 * Records a metadata stream as CSV backup files while passing it through unchanged. It wraps
 * another HiveStreamingLoader, and each getNext* call pulls one object from it, appends that
 * object to the CSV for its CsvType under dir, and returns it. subLoader builds a parallel tree
 * with one child folder and one child writer per database, and each child writes its own
 * props.csv. Only one CSV is open at a time, because process keeps a single writer field. The
 * caller must therefore read each object kind until it returns null before asking for the next
 * kind.
 */
package MITI.bridges.hive.Import.backup;

import MITI.MIRException;
import MITI.bridges.FileHelper;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.hive.Import.backup.csv.CsvBackupWriter;
import MITI.bridges.hive.Import.backup.csv.CsvType;
import MITI.bridges.hive.Import.database.metadata.HiveStreamingLoader;
import MITI.bridges.hive.Import.objects.Association;
import MITI.bridges.hive.Import.objects.Classifier;
import MITI.bridges.hive.Import.objects.Constraint;
import MITI.bridges.hive.Import.objects.DbObject;
import MITI.bridges.hive.Import.objects.Feature;
import MITI.bridges.hive.Import.objects.IndexMember;
import MITI.bridges.hive.Import.objects.KeyColumn;
import MITI.bridges.hive.Import.objects.Schema;
import MITI.bridges.hive.Import.objects.SqlText;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.sql.SchemaChecksumData;
import MITI.sdk.MIRDate;
import MITI.util.csv.SimpleCsvOptions;
import MITI.util.csv.SimpleCsvWriter;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

public class HiveBackupStreamWriter implements HiveStreamingLoader {

    /**
     * Folder that receives every CSV of this level; the constructor creates it together with any
     * missing parents.
     */
    protected File dir;
    protected HiveStreamingLoader loader;

    /**
     * The CSV of the stream in progress, or null between streams; process opens and closes it.
     */
    protected CsvBackupWriter writer;

    public HiveBackupStreamWriter(File dir, HiveStreamingLoader loader) {

        this.dir = dir;
        this.loader = loader;

        // The mkdirs result is ignored, so an existing folder is accepted as is.
        dir.mkdirs();
    }

    @Override
    public HiveStreamingLoader subLoader(String db) throws MIRException {

        File f;
        // A db name that cannot serve as a folder name is replaced by the decimal text of its
        // hashCode, which can be negative; a hash of 97 gives the folder "97".
        if (!FileHelper.isValidFileName(dir, db)) {

            // name is not usable as a folder name, use its hash instead
            f = new File(dir, Integer.toString(db.hashCode()));
            f.mkdir();

            // In a hashed folder, catalogName.csv gets a single record with no fields.
            try (SimpleCsvWriter writer = new SimpleCsvWriter(new File(f, "catalogName.csv"), SimpleCsvOptions.EXCEL_US)) {
                writer.printLine(new String[0]);
            } catch (IOException e) {
                throw new MIRException(e.getMessage(), e);
            }

        } else {
            f = new File(dir, db);
        }

        // The child wraps the inner loader's own sub-loader for the same db, so the backup folders
        // follow the wrapped loader's tree. saveProperties then writes the child's props.csv from
        // that sub-loader's values.
        HiveBackupStreamWriter sub = new HiveBackupStreamWriter(f, loader.subLoader(db));
        sub.saveProperties();
        return sub;

    }

    @Override
    public HiveStreamingLoader getRootLoader() {
        // Returns the wrapped chain's root, not a backup writer.
        return loader.getRootLoader();
    }


    public void saveOptions(BridgeOptions options, List<String> debugCsvFolders) throws MIRException {
        options.save(new File(dir, "options.csv"), debugCsvFolders);
    }

    public void saveProperties() throws MIRException {

        try (SimpleCsvWriter writer = new SimpleCsvWriter(new File(dir, "props.csv"), SimpleCsvOptions.EXCEL_US)) {
            // Field order is type, major, minor, version text, domain, host, db name, description,
            // case flag, release version, creation date and modification date. Only the
            // description passes through escapeText. Both dates must be non-null, since toString
            // is called on them.
            writer.printLine(new String[]{
                    loader.getDbType(), String.valueOf(loader.getMajorVersion()), String.valueOf(loader.getMinorVersion()), loader.getStrVersion(), loader.getDomainName(), loader.getHostName(), loader.getDbName(),
                    CsvBackupWriter.escapeText(loader.getDescription()), String.valueOf(loader.isCaseSensitive()), String.valueOf(loader.getSystemReleaseVersion()),
                    loader.getCreationDate().toString(), loader.getModificationDate().toString()});
        } catch (IOException e) {
            throw new MIRException(e.getMessage(), e);
        }
    }

    public void saveChecksumData(SchemaChecksumData checksumData) throws MIRException {

        try (SimpleCsvWriter writer = new SimpleCsvWriter(new File(dir, "checksum_data.csv"), SimpleCsvOptions.EXCEL_US)) {
            // One record holding the last modification date, the object count and the supported
            // flag; the date must be non-null.
            writer.printLine(new String[]{checksumData.getLastModificationDate().toString(), String.valueOf(checksumData.getObjectsCount()), String.valueOf(checksumData.isChecksumDataSupported())});
        } catch (IOException e) {
            throw new MIRException(e.getMessage(), e);
        }
    }

    public void saveSchemaNames(Set<String> schemaNames) throws MIRException {

        // A null or empty set writes no file at all, so no schemaNames.csv is created in that
        // case.
        if (schemaNames != null && !schemaNames.isEmpty()) {
            try (SimpleCsvWriter writer = new SimpleCsvWriter(new File(dir, "schemaNames.csv"), SimpleCsvOptions.EXCEL_US)) {
                // Every name goes on a single line, in the set's iteration order.
                writer.printLine(schemaNames);
            } catch (IOException e) {
                throw new MIRException(e.getMessage(), e);
            }
        }
    }

    @Override
    public boolean isCriticalExceptionOccurred() {
        // Always false, whatever the wrapped loader reports.
        return false;
    }

    //region delegate

    @Override public String getDbType() {
        return loader.getDbType();
    }

    @Override public int getMajorVersion() {
        return loader.getMajorVersion();
    }

    @Override public int getMinorVersion() {
        return loader.getMinorVersion();
    }

    @Override public String getStrVersion() {
        return loader.getStrVersion();
    }

    @Override public String getDomainName() {
        return loader.getDomainName();
    }

    @Override public String getHostName() {
        return loader.getHostName();
    }

    @Override public String getDbName() {
        return loader.getDbName();
    }

    @Override public String getDescription() {
        return loader.getDescription();
    }

    @Override public boolean isCaseSensitive() {
        return loader.isCaseSensitive();
    }

    @Override public int getSystemReleaseVersion() {
        return loader.getSystemReleaseVersion();
    }

    @Override public MIRDate getCreationDate() {
        return loader.getCreationDate();
    }

    @Override public MIRDate getModificationDate() {
        return loader.getModificationDate();
    }

    @Override public MIRDataTypeConverter getTypeConverter() {
        MIRDataTypeConverter converter = null;
        try {
            // The fourth version number is fixed at 0 and the target is "MIRGENERIC". If
            // construction throws MIRException, the method returns null, so callers must handle
            // null.
            converter = new MIRDataTypeConverter(new MIRDataStoreVersion(getDbType(), getMajorVersion(), getMinorVersion(), 0), "MIRGENERIC");
        } catch (MIRException e) {
        }

        return converter;
    }

    @Override public Schema getNextSchema() throws MIRException {
        // Each getNext* reads from the wrapped loader and routes the result through process with
        // that kind's CsvType.
        return process(CsvType.SCHEMA, loader.getNextSchema());
    }

    @Override public Classifier getNextClassifier() throws MIRException {
        return process(CsvType.CLASSIFIER, loader.getNextClassifier());
    }

    @Override public Feature getNextFeature() throws MIRException {
        return process(CsvType.FEATURE, loader.getNextFeature());
    }

    @Override public KeyColumn getNextCkColumn() throws MIRException {
        return process(CsvType.CK_COLUMN, loader.getNextCkColumn());
    }

    @Override public Association getNextFkColumn() throws MIRException {
        return process(CsvType.FK_COLUMN, loader.getNextFkColumn());
    }

    @Override public IndexMember getNextIdxMember() throws MIRException {
        return process(CsvType.IDX_MEMBER, loader.getNextIdxMember());
    }

    @Override public SqlText getNextSqlText() throws MIRException {
        return process(CsvType.SQL_TEXT, loader.getNextSqlText());
    }

    @Override public Constraint getNextConstraint() throws MIRException {
        return process(CsvType.CONSTRAINT, loader.getNextConstraint());
    }
    //endregion

    // writes each object to the backup csv; a null object ends the stream and closes the file
    protected <T extends DbObject> T process(CsvType type, T obj) throws MIRException {

        try {
            if (obj != null) {
                // The file is opened on the first non-null object, using that call's type. While
                // it stays open, the type argument of later calls is not used.
                if (writer == null) {
                    writer = new CsvBackupWriter(dir, type);
                }

                writer.writeObject(obj);
            } else if (writer != null) {
                // A null object closes the file and clears the field, so the next kind opens its
                // own file; further nulls do nothing.
                writer.close();
                writer = null;
            }

            return obj;
        } catch (IOException e) {
            // On a write or close failure the writer is closed quietly and dropped, and the
            // IOException is rethrown as MIRException.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e1) {
                }
            }
            writer = null;
            throw new MIRException(e.getMessage(), e);
        }
    }

    @Override
    public SchemaChecksumData loadChecksumData() throws MIRException {
        // The checksum data is saved before it is returned; if saving fails, MIRException is
        // thrown and the caller gets nothing.
        SchemaChecksumData checksumData = loader.loadChecksumData();

        saveChecksumData(checksumData);

        return checksumData;
    }
}
