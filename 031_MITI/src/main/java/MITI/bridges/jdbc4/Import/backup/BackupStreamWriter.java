/*
 * Wraps another streaming loader and passes every object it hands out through unchanged, while
 * also writing each one to CSV files under a backup directory. Sub loaders become child writers in
 * per-schema or per-catalog subdirectories, each recording the wrapped loader's properties in
 * props.csv. Each getNext method pulls from the wrapped loader and routes the result through
 * process, which opens a CSV writer on the first object and closes it when the wrapped loader
 * returns null. Only one writer field is shared by all object kinds, so each stream must be read
 * until it returns null before another kind is started; otherwise later objects land in the
 * previous kind's file.
 */
package MITI.bridges.jdbc4.Import.backup;

import MITI.MIRException;
import MITI.bridges.FileHelper;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.jdbc4.Import.backup.csv.CsvBackupWriter;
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
import MITI.util.csv.SimpleCsvOptions;
import MITI.util.csv.SimpleCsvWriter;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * Streaming loader that backs up the loaded objects into csv files
 * 
 */
public class BackupStreamWriter implements StreamingLoader {

   /** Save directory **/
   protected File dir;
   /** Import options **/
   protected ImportOptions options;

   /** wrapped loader **/
   protected StreamingLoader loader;
   /** Stream writer **/
   protected CsvBackupWriter writer;

   /**
    * Instantiate writer
    *
    * @param options
    *           import options
    * @param dir
    *           directory
    * @param loader
    *           wrapped loader
    */
   public BackupStreamWriter( ImportOptions options, File dir, StreamingLoader loader ) {
      this.dir = dir;
      this.options = options;
      this.loader = loader;
      // Creates the directory together with any missing parents; an existing directory is left as
      // it is and the boolean result is not checked.
      dir.mkdirs();
   }

   @Override public StreamingLoader subLoader( String schemaName, String catalogName ) throws MIRException {
      File saved;
      // Schemas get their own subdirectory when there is no catalog name or the options ask for
      // catalog-based layout; otherwise the subdirectory is named after the catalog.
      if ( catalogName.isEmpty() || options.isCatalogBasedFlag() ) {
         String lookupName;
         // The raw name is used as the directory name only when it is a valid file name here and
         // nothing exists yet at that path. A second subLoader call for the same schema therefore
         // falls through to the hashed name, for example "ab" hashes to 97*31+98 = 3105 and gets
         // directory "3105".
         if ( FileHelper.isValidFileName( dir, schemaName ) && !new File( dir, schemaName ).exists() ) {
            lookupName = schemaName;
            saved = new File( dir, lookupName );
         } else {
            // Integer.toString of a negative hash code keeps the minus sign, so hashed directory
            // names can start with "-".
            lookupName =
               Integer.toString( schemaName.hashCode() );
            saved = new File( dir, lookupName );
            saved.mkdir();
            // The hashed directory name no longer carries the schema name, so the real name is
            // stored in schemaName.csv inside it.
            try ( SimpleCsvWriter writer = new SimpleCsvWriter( new File( saved, "schemaName.csv" ),
               SimpleCsvOptions.EXCEL_US ) ) {
               writer.printLine( new String[] { schemaName } );
            } catch ( IOException ioException ) {
               throw new MIRException( ioException.getMessage(), ioException );
            }
         }
      } else {
         String lookupName;
         // Same naming rule as for schemas, applied to the catalog name, with the real name kept
         // in catalogName.csv when the hash is used.
         if ( FileHelper.isValidFileName( dir, catalogName ) && !new File( dir, catalogName ).exists() ) {
            lookupName = catalogName;
            saved = new File( dir, lookupName );
         } else {
            lookupName = Integer.toString( catalogName.hashCode() );
            saved = new File( dir, lookupName );
            saved.mkdir();
            try ( SimpleCsvWriter writer = new SimpleCsvWriter( new File( saved, "catalogName.csv" ),
               SimpleCsvOptions.EXCEL_US ) ) {
               writer.printLine( new String[] { catalogName } );
            } catch ( IOException ioException ) {
               throw new MIRException( ioException.getMessage(), ioException );
            }
         }
      }
      // The child wraps the wrapped loader's own sub loader for the same names. saveProperties
      // then runs on the child, so props.csv in the subdirectory reflects the sub loader, not this
      // one.
      BackupStreamWriter stream = getBackupStreamWriter( saved, loader.subLoader( schemaName, catalogName ) );
      stream.saveProperties();
      return stream;
   }

   /**
    * Instantiate stream writer
    *
    * @param saved
    *           directory
    * @param loader
    *           sub loader
    * @return created writer
    * @throws MIRException
    *            creation error
    */
   protected BackupStreamWriter getBackupStreamWriter( File saved, StreamingLoader loader ) throws MIRException {
      // Factory hook so a subclass can have nested levels created as its own writer type; the
      // options are shared with the child.
      return new BackupStreamWriter( options, saved, loader );
   }

   @Override public StreamingLoader getRootLoader() {
      // Delegates, so the root returned is the wrapped chain's root rather than this writer.
      return loader.getRootLoader();
   }

   /**
    * Save loading options
    * 
    * @param bo
    *           import options
    * @param args
    *           arguments
    * @throws MIRException on error
    */
   public void saveOptions( BridgeOptions bo, List<String> args ) throws MIRException {
      // The bridge options and arguments are written to options.csv in this writer's directory.
      bo.save( new File( dir, "options.csv" ), args );
   }

   /**
    * Save catalog names
    *
    * @param catalogNames
    *           list names
    * @throws MIRException
    *            save error
    */
   public void saveCatalogNames( Set<String> catalogNames ) throws MIRException {
      // A null or empty set writes no file at all; otherwise every name goes on a single CSV line
      // in the set's iteration order.
      if ( catalogNames != null && !catalogNames.isEmpty() )
         try ( SimpleCsvWriter writer = new SimpleCsvWriter( new File( dir, "catalogNames.csv" ),
            SimpleCsvOptions.EXCEL_US ) ) {
            writer.printLine( catalogNames );
         } catch ( IOException ioException ) {
            throw new MIRException( ioException.getMessage(), ioException );
         }
   }

   /**
    * Save schema names
    *
    * @param schemaNames
    *           list names
    * @throws MIRException
    *            save error
    */
   public void saveSchemaNames( Set<String> schemaNames ) throws MIRException {
      // Same rule as catalog names: nothing is written for a null or empty set, and the names
      // otherwise go on one line in schemaNames.csv.
      if ( schemaNames != null && !schemaNames.isEmpty() )
         try ( SimpleCsvWriter writer = new SimpleCsvWriter( new File( dir, "schemaNames.csv" ),
            SimpleCsvOptions.EXCEL_US ) ) {
            writer.printLine( schemaNames );
         } catch ( IOException ioException ) {
            throw new MIRException( ioException.getMessage(), ioException );
         }
   }

   /**
    * Save loader properties
    *
    * @throws MIRException
    *            save error
    */
   public void saveProperties() throws MIRException {
      // props.csv holds one line in a fixed field order: db type, mapping code, major, minor and
      // release versions, version string, domain, host, db name, description, server case and
      // catalog support. Numbers and booleans are turned into text with String.valueOf.
      try ( SimpleCsvWriter writer = new SimpleCsvWriter( new File( dir, "props.csv" ), SimpleCsvOptions.EXCEL_US ) ) {
         writer.printLine( new String[] {
            loader.getDbType(), loader.getDatatypeMappingCode(), String.valueOf( loader.getMajorVersion() ),
            String.valueOf( loader.getMinorVersion() ), String.valueOf( loader.getReleaseVersion() ),
            loader.getStrVersion(), loader.getDomainName(), loader.getHostName(), loader.getDbName(),
            loader.getDescription(), String.valueOf( loader.getServerCase() ),
            String.valueOf( loader.isCatalogSupported() )
         } );
      } catch ( IOException ioException ) {
         throw new MIRException( ioException.getMessage(), ioException );
      }
   }

   /**
    * Save checksum data
    *
    * @param checksumdata
    *           catalog modification date and number of objects in catalog
    * @throws MIRException
    *            save error
    */
   public void saveChecksumData( SchemaChecksumData checksumdata ) throws MIRException {
      try ( SimpleCsvWriter writer = new SimpleCsvWriter( new File( dir, "checksum_data.csv" ),
         SimpleCsvOptions.EXCEL_US ) ) {
         // The modification date is converted with toString, so a null date makes this throw
         // NullPointerException before anything is written.
         writer.printLine( new String[] {
            checksumdata.getLastModificationDate().toString(), String.valueOf( checksumdata.getObjectsCount() ),
            String.valueOf( checksumdata.isChecksumDataSupported() )
         } );
      } catch ( IOException ioException ) {
         throw new MIRException( ioException.getMessage(), ioException );
      }
   }

   /**
    * This and the following property getters simply forward to the wrapped loader without
    * recording anything.
    */
   @Override public String getDbType() {
      return loader.getDbType();
   }

   @Override public String getDatatypeMappingCode() {
      return loader.getDatatypeMappingCode();
   }

   @Override public int getMajorVersion() {
      return loader.getMajorVersion();
   }

   @Override public int getMinorVersion() {
      return loader.getMinorVersion();
   }

   @Override public int getReleaseVersion() {
      return loader.getReleaseVersion();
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

   @Override public byte getServerCase() {
      return loader.getServerCase();
   }

   @Override public boolean isCatalogSupported() {
      return loader.isCatalogSupported();
   }

   @Override public Catalog getNextCatalog() throws MIRException {
      // Each getNext method tags the object with its stream's CSV type. The wrapped loader's null
      // end marker is what closes that type's file and frees the shared writer for the next
      // stream.
      return process( CsvType.CATALOG, loader.getNextCatalog() );
   }

   @Override public Schema getNextSchema() throws MIRException {
      return process( CsvType.SCHEMA, loader.getNextSchema() );
   }

   @Override public Classifier getNextClassifier() throws MIRException {
      return process( CsvType.CLASSIFIER, loader.getNextClassifier() );
   }

   @Override public Feature getNextFeature() throws MIRException {
      return process( CsvType.FEATURE, loader.getNextFeature() );
   }

   @Override public KeyColumn getNextCkColumn() throws MIRException {
      return process( CsvType.CK_COLUMN, loader.getNextCkColumn() );
   }

   @Override public Association getNextFkColumn() throws MIRException {
      return process( CsvType.FK_COLUMN, loader.getNextFkColumn() );
   }

   @Override public IndexMember getNextIdxMember() throws MIRException {
      return process( CsvType.IDX_MEMBER, loader.getNextIdxMember() );
   }

   @Override public Procedure getNextProcedure() throws MIRException {
      return process( CsvType.PROCEDURE, loader.getNextProcedure() );
   }

   @Override public Argument getNextArgument() throws MIRException {
      return process( CsvType.ARGUMENT, loader.getNextArgument() );
   }

   @Override public Synonym getNextPrivSynonym() throws MIRException {
      return process( CsvType.PRIVATE_SYNONYM, loader.getNextPrivSynonym() );
   }

   @Override public Synonym getNextPubSynonym() throws MIRException {
      return process( CsvType.PUBLIC_SYNONYM, loader.getNextPubSynonym() );
   }

   @Override public SqlText getNextSqlText() throws MIRException {
      return process( CsvType.SQL_TEXT, loader.getNextSqlText() );
   }

   @Override public Trigger getNextTrigger() throws MIRException {
      return process( CsvType.TRIGGER, loader.getNextTrigger() );
   }

   @Override public Sequence getNextSequence() throws MIRException {
      return process( CsvType.SEQUENCE, loader.getNextSequence() );
   }

   @Override public Constraint getNextConstraint() throws MIRException {
      return process( CsvType.CONSTRAINT, loader.getNextConstraint() );
   }

   /**
    * Instantiate file writer
    *
    * @param csvType
    *           type of the csv file
    * @return csv writer
    * @throws IOException
    *            on csv creation error
    */
   protected CsvBackupWriter getCsvBackupWriter( CsvType csvType )
      throws IOException {
      // One backup writer per CSV type, created in this writer's directory; subclasses can
      // override this to change the output.
      return new CsvBackupWriter( dir, csvType );
   }

   /**
    * Helper to save object; a null object closes the current csv file
    *
    * @param type
    *           of the csv
    * @param object
    *           to save
    * @return the saved object
    * @throws MIRException
    *            save error
    */
   protected < T extends DbObject > T process( CsvType type, T object ) throws MIRException {
      try {
         // Trace: the first non-null catalog opens a CATALOG writer, and later catalogs are
         // appended to it. The first null closes it and clears the field so the next type opens
         // its own file. A second null in a row does nothing.
         if ( object != null ) {
            if ( writer == null )
               writer = getCsvBackupWriter( type );
            writer.writeObject( object );
         } else if ( writer != null ) {
            writer.close();
            writer = null;
         }
         // The same object is returned, so callers see exactly what the wrapped loader produced.
         return object;
      } catch ( IOException ioException ) {
         // On a write error the writer is closed as well, and any error from closing is ignored so
         // that the first IOException is the one rethrown.
         try {
            if ( writer != null )
               writer.close();
         } catch ( IOException closeException ) {
            // the original error is reported below
         }
         // Clearing the field means the next non-null object, of whatever type, starts a fresh
         // writer instead of reusing the failed one.
         writer = null;
         throw new MIRException( ioException.getMessage(), ioException );
      }
   }

   @Override public SchemaChecksumData loadChecksumData() throws MIRException {
      // The checksum data is saved before it is returned, so a save failure reaches the caller as
      // an exception and the data is not handed back.
      SchemaChecksumData checksumData = loader.loadChecksumData();
      saveChecksumData( checksumData );
      return checksumData;
   }

   @Override public void setIsLoadFromCache( boolean isExtractionFromCacheFlag ) {
      // Only forwarded; the flag is not recorded in any backup file.
      loader.setIsLoadFromCache( isExtractionFromCacheFlag );
   }
}
