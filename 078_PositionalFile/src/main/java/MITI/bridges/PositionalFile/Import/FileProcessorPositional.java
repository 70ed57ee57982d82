/*
 * Reads a fixed-width layout definition file and turns it into a store model with one directory,
 * one design package and one class, whose attributes are the columns it describes. After a header
 * line, each line gives a column's name, offset, width, data type and comment. processFile first
 * runs isImportableModel, which streams the file through readRow to fill rows; the offset counters
 * carry state from one line to the next. It then builds the model and clears rows in cleanup.
 * getDatatype and getBaseType give each attribute a derived type tied to a base type in the same
 * model. Separately, initDataStream opens a data file and readNextRow cuts each of its lines into
 * values using the offsets and widths held in rows.
 */
package MITI.bridges.PositionalFile.Import;

import MITI.MIRException;
import MITI.bridges.PositionalFile.Common.PositionalCommon;
import MITI.bridges.PositionalFile.Import.format.FileFormatRecognizerPositional;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.file.common.format.FileFormatRecognizer;
import MITI.bridges.file.common.metadata.FileProcessorAbstract;
import MITI.bridges.file.common.metadata.MetadataReader;
import MITI.bridges.file.common.utils.FileNameParser;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRPositionalFile.MBI_POSFILE;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRFileDirectory;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;

public class FileProcessorPositional  extends FileProcessorAbstract {

  /**
   * Used as the model's native type, and with " Field" appended as each attribute's native type.
   */
  private static final String FIXED_WIDTH_TYPE = "Fixed Width";
  
  /**
   * Row in positional file
   */
  private class POSRow {
    /**
     * Holds one parsed definition line; offset is already resolved, so rows without an offset get
     * one computed from the previous row.
     */
    public POSRow(String columnName, int offset, int width, String dataType, String comment) {
      super();
      this.columnName = columnName;
      this.offset = offset;
      this.width = width;
      this.dataType = dataType;
      this.comment = comment;
    }
    public String columnName;
    public int offset;
    public int width;
    public String dataType;
    public String comment;
    public String getColumnName() {
      return columnName;
    }
    
  }
  
  /**
   * Definition rows in file order; this order is the attribute order in the model and the value
   * order in readNextRow.
   */
  private ArrayList<POSRow> rows = new ArrayList<POSRow>();
  private MIRStoreModel model;
  private String boEncoding;
  private MIRDataTypeConverter dataTypeConverter;
  
  /**
   * Processor for import of positional files.
   */
  public FileProcessorPositional(Configuration hadoopConfiguration, String boEncoding, MIRDataTypeConverter dataTypeConverter) {
    super();
    // The inherited field; null selects local-file behaviour in model naming and logging.
    this.hadoopConfiguration = hadoopConfiguration;
    this.boEncoding = boEncoding;
    this.dataTypeConverter = dataTypeConverter;
  }
  
  /**
   * File format recognizer.
   */
  @Override
  public FileFormatRecognizer getFileFormatRecognizer() {
    return new FileFormatRecognizerPositional();
  }
  
  /**
   * Process the given File and add the design element(s) to the model
   * returns true if it was able to parse the file or false if not.
   */
  @Override
  public boolean processFile() throws MIRException {
    // store a local path to the file
    String filePath = targetFile.toString();
    // Parsing the whole definition here fills rows before the model is built; a null stream
    // returns false, while parse errors thrown by readRow propagate as MIRException.
    if (!isImportableModel(filePath)) {
      return false;
    }
    try {
    // Parse the name of the file.
    FileNameParser fnp = FileNameParser.parse(filePath);
    String directoryPath = getDirectoryPath(fnp);
    String fileName = fnp.getFileName();
    initializeModel(fnp, filePath, fileName);
    logParsing(fnp);
    processStream( directoryPath, fileName);
    }
    catch (Exception e) {
      throw new MIRException("Error processing file: " + filePath, e);
    }
    finally {
      // Only rows is emptied; the line counter and offset state fields keep their values.
      cleanup();
    }
    return true;
  }
 
  /**
   * Gets the parent directory path of the file.
   */
  private String getDirectoryPath(FileNameParser fnp) {
    // Removes every occurrence of the local-file URI prefix so that the directory and package
    // names hold a plain path.
    return fnp.getParentFolderPath().replace("file:/", "");
  }

  /**
   * Initializes the store model.
   */
  private void initializeModel(FileNameParser fnp, String filePath, String fileName) {
    model = new MIRStoreModel();
    model.setName(determineModelName(fnp, filePath, fileName));
    model.setNativeType(FIXED_WIDTH_TYPE);
    model.setStoreType((byte) 2);
  }

  /**
   * Determines the model name based on the context, handling Hadoop or file extension logic.
   */
  private String determineModelName(FileNameParser fnp, String filePath, String fileName) {
    if (hadoopConfiguration == null) {
      // Without Hadoop the name is the full path minus the extension and its dot, so
      // "/data/cols.txt" with extension "txt" becomes "/data/cols"; a path with no extension is
      // used whole.
      return fnp.getFileExtension().isEmpty()
          ? filePath
          : filePath.substring(0, filePath.length() - fnp.getFileExtension().length() - 1);
    }
    // With a Hadoop configuration only the bare file name is used.
    return fileName;
  }

  /**
   * Logs the file parsing process based on the configuration.
   */
  private void logParsing(FileNameParser fnp) {
    if (hadoopConfiguration == null) {
      MBI_POSFILE.PARSING_FIXED_WIDTH_FILE_DEFINITION_FILE.log();
    }
  }

  /**
   * Cleans up resources and temporary data.
   */
  private void cleanup() {
    rows.clear();
  }
  /**
   * Open a file and get the Data Stream.
   */
  public InputStream getFSDataInputStream() {
    try {
      return MetadataReader.getStream(fileSystem, targetFile);
    }
    catch (IOException e) {
      // IO failure is logged and turned into a null return, which isImportableModel reports as not
      // importable.
      BLIB.DBG_DEBUG.log(e, "Failed to read data from " + targetFile);
    }
    return null;
  }
  
  /**
   * Parse state shared across readRow calls: rowsCount counts every line read, including the
   * header and blank lines; isColumnsHaveOffsets is fixed by the first data row; previousOffset
   * and previousWidth feed offset computation and ordering checks.
   */
  int rowsCount = 0;
  boolean isColumnsHaveOffsets = true;
  int previousOffset = 0;
  int previousWidth = 0;

  /**
   * Test if the target is an importable model.
   */
  private boolean isImportableModel(String filePath) throws MIRException {
    LineNumberReader rd = null;
    InputStreamReader re = null;
    InputStream in = null;
    try {
      in = getFSDataInputStream();
      if (in == null) return false;
      re = new InputStreamReader(in, boEncoding);
      rd = new LineNumberReader(re);

      // Record the input stream
      String text = "", line;
      // Every line goes to readRow, which skips the header and blank lines and throws on malformed
      // ones.
      while ((line = rd.readLine()) != null) {
        readRow(line);
      }

    }
    catch (IOException e) {
      throw new MIRException(e);
    }
    finally {
      // Readers are closed innermost first; a close failure is logged, not thrown, so it cannot
      // hide the parse result.
      try {
        // Close the input streams.
        if (rd != null) {
          rd.close();
        }
        if (re != null) {
          re.close();
        }
        if (in != null) {
          in.close();
        }
      }
      catch (IOException e) {
        MBI_POSFILE.FILE_IO_ERROR.log(filePath, e.toString());
        BLIB.DBG_DEBUG.log(e, e.getMessage());
      }
    }
    return true;
  }
  
  /**
   * Read positions of one row of the file and add this row into {rows} array.
   */
  private void readRow(String line) throws MIRException {
    ++rowsCount;
    
    // The first line read is treated as a header whatever it contains.
    if(rowsCount == 1) {
      return; // skip header
    }
    
    String[] tokens = PositionalCommon.stringTokenizer(line);
    if(tokens == null) {
      return;
    }

    // A line that yields only whitespace is ignored, but it still counts towards rowsCount.
    if (tokens.length == 1 && tokens[0].trim().isEmpty()) {
      return;
    }
    
    String columnName = tokens[0].trim();
    if(columnName.isEmpty()) {
      throw new MIRException(MBI_POSFILE.COLUMN_NAME_IS_EMPTY.getMessage(rowsCount));
    }
    
    if(tokens.length < 2) {
      throw new MIRException(MBI_POSFILE.OFFSET_IS_NOT_DEFINED.getMessage(rowsCount));
    }
    
    int offset = -1;
    int width = 0;
    String dataType = "";
    String comment = "";
    
    String offsetText = tokens[1].trim();
    if(offsetText.isEmpty()) {
      // An empty offset on the first data row switches the whole file to computed offsets; later
      // rows then must leave the offset empty and give a width.
      if(rows.size() == 0) {
        isColumnsHaveOffsets = false; 
      }
    } else {
      // A negative offset throws a MIRException, which passes through the NumberFormatException
      // handler untouched.
      try {
        offset = Integer.parseInt(offsetText);
        if (offset < 0) {
          throw new MIRException(MBI_POSFILE.OFFSET_LESS_THAN_ONE.getMessage(rowsCount, offsetText));
        }
      } catch(NumberFormatException e) {
        throw new MIRException(MBI_POSFILE.OFFSET_IS_INCORRECT.getMessage(rowsCount, offsetText));
      }
    }

    if(tokens.length > 2) {
      try {
        // A non-numeric width is silently treated as 0.
        width = Integer.parseInt(tokens[2].trim());
      } catch(NumberFormatException e) {
        // skip width
      }
    }
    
    if(tokens.length > 3) {
      dataType = tokens[3].trim();
    }
    
    if(tokens.length > 4) {
      comment = tokens[4].trim();
    }
    
    if(offset == -1) {
      if(isColumnsHaveOffsets) {
        throw new MIRException(MBI_POSFILE.ALL_ROWS_MUST_HAVE_OFFSETS.getMessage(rowsCount)); 
      }
      if(width == 0) {
        throw new MIRException(MBI_POSFILE.WIDTH_IS_NOT_DEFINED.getMessage(rowsCount));
      }
      // Computed offset: the first row gets 0 + 0 = 0; with widths 5 and 3 the next rows get 5 and
      // then 8.
      offset = previousOffset + previousWidth;
    } else {
      if(offset > -1 && !isColumnsHaveOffsets) {
        throw new MIRException(MBI_POSFILE.ROW_MUST_NOT_HAVE_OFFSET.getMessage(rowsCount)); 
      }
    }
    // From the second line after the header on, offsets must strictly increase; given offsets 0,
    // 10, 10 the third row fails because 10 is not greater than 10.
    if(rowsCount > 2 && offset <= previousOffset) {
      throw new MIRException(MBI_POSFILE.OFFSET_MUST_BE_GREATER_THAN_PREVIOUS.getMessage(rowsCount, offset, previousOffset));
    }
    rows.add(new POSRow(columnName, offset, width, dataType, comment));
    previousOffset = offset;
    previousWidth = width;
  }

  /**
   * Process the input stream using processor for fixed width files.
   */
  private void processStream(String directoryPath, String fileName) {
    // Add the directory
    MIRFileDirectory directory = new MIRFileDirectory();
    directory.setName(directoryPath);
    model.addDataPackage(directory);

    // Add the design package
    MIRDesignPackage mirdp = new MIRDesignPackage();
    mirdp.setName(directoryPath);
    mirdp.setUserDefined(false);
    model.addDesignPackage(mirdp);

    // Add the design element
    MIRClass mirc = new MIRClass();
    mirc.setName(fileName);
    // Marks the element as a persistent class; each definition row then becomes one of its
    // attributes.
    mirc.setCppClassType((byte) 0);
    mirc.setCppPersistent(true);
    mirdp.addNamespaceElement(mirc);

    // Add the import relationship
    directory.addImportedNamespaceElement(mirc);
    MIRAttribute attribute;
    for (POSRow row: rows) {
      // Add Attribute to Design Element
      attribute = new MIRAttribute();
      attribute.setName(row.columnName);
      attribute.setPhysicalName(row.columnName);
      // The column's start offset becomes the attribute position, narrowed to a short.
      attribute.setPosition((short)row.offset);
  
      if(row.comment.isEmpty() == false) {
        attribute.setComment(row.comment);
      }
      attribute.setNativeType(FIXED_WIDTH_TYPE + " Field");
      // Each attribute gets its own new derived type; run in MIRPositionalFileImport later calls
      // MIRTypeLib.factorizeTypes on the model.
      attribute.addType(getDatatype(row.dataType, row.width));
      mirc.addFeature(attribute);
    }
  }
  
  /**
   * Returns the base type with the given name, creating it if it is missing.
   */
  private MIRBaseType getBaseType(String typeName) {
    // Looks up an existing type of that name in the model so that repeated columns of one base
    // type share it; a new base type is added only when none is found.
    MIRType type = MIRTypeLib.getType(model, typeName, (short) 4);
    if (type == null) {
      type = MIRTypeLib.createBaseType(typeName);
      model.addType(type);
    }
    return (MIRBaseType) type;
  }
  
  /**
   * Create derived datatype associated with a string
   */
  private MIRType getDatatype(String dataTypeText, int width) {
    // Parses text of the form NAME[precision.scale]; "DECIMAL[10.2]" gives name DECIMAL, precision
    // 10 and scale 2, while "CHAR[8]" gives precision 8 and scale 0.
    String typeName = "";
    int tmpPrecision = 0;
    int tmpScale = 0;
    if (dataTypeText.isEmpty()) {
      typeName = "undefined";
    }
    else {
      int openBracket = dataTypeText.indexOf('[');
      int closeBracket = dataTypeText.indexOf(']');
      String tmpTypeName = "";
      // Without both brackets the whole text is the type name and precision and scale stay 0.
      if (openBracket == -1 || closeBracket == -1) {
        typeName = dataTypeText;
      }
      else {
        typeName = dataTypeText.substring(0, openBracket);
        String st = dataTypeText.substring(openBracket + 1, closeBracket);
        Integer i;
        String tt = "";
        String preci = "";
        int ind = st.indexOf('.');
        if (ind != -1) {
          preci = st.substring(0, ind);
          tt = st.substring(ind + 1, st.length());
        }
        else
          preci = st;
        try {
          i = Integer.parseInt(preci);
          tmpPrecision = i;
        }
        catch (NumberFormatException nfe) {
        }
        try {
          i = Integer.parseInt(tt);
          tmpScale = i;
        }
        catch (NumberFormatException nfe) {
        }
      }
    }
    // The converter maps the file's type name to the generic type name, which is also the name of
    // the base type used below.
    String importTypeName = dataTypeConverter.getImportTypeName(typeName);
    MIRDerivedType type = new MIRDerivedType();
    type.setName(typeName);
    type.setDataType(importTypeName);
    type.setNativeDataType(dataTypeText);
    // A positive column width wins as the length, and then bracketed precision and scale are
    // ignored; width 0 uses precision as the length plus the scale.
    if (width > 0) {
      type.setLength(width);
    }
    else {
      type.setLength(tmpPrecision);
      type.setScale(tmpScale);
    }

    model.addType(type);
    // Runs after setDataType so that getDataType returns the converted name used for the base type
    // lookup.
    type.addDerivedFromConcreteType(getBaseType(type.getDataType()));
    return type;
  }

  /**
   * Getter for the model.
   */
  public MIRStoreModel getModel() {
    return model;
  }
  
  LineNumberReader dataFileReader = null;
  
  public String[] readNextRow() throws IOException {
    // Null here means initDataStream was not called or could not open the file.
    if(dataFileReader == null) {
      BLIB.DBG_DEBUG.log("Can't initialize DataReader");
      return null; // can't initialize read stream.
    }
    String line = dataFileReader.readLine();
    if(line == null) {
      return null; // no more lines to read
    }

    ArrayList<String> tmpArray = new ArrayList<String>();
    // Slices the line with the offsets and widths in rows as it holds them at call time; for the
    // line "ABCDEFGH", offset 2 and width 3 give "CDE".
    for (POSRow row: rows) {
      int start = row.offset;
      int end = Math.min(line.length(), start + row.width);
      String v = "";
      // A column starting past the end of the line, or with width 0, yields an empty string, so
      // the array always has one entry per row.
      if(start < line.length()) {
        v = line.substring(start, end).trim();
        tmpArray.add(v);
      } else {
        tmpArray.add(v);
      }
    }
    
    return tmpArray.toArray(new String[tmpArray.size()]);
  }
  
  /**
   * Initialize reading from data file.
   */
  public void initDataStream(String fileName) throws MIRException {
    InputStream in = null;
    InputStreamReader re = null;
    Path dataFile = null;
    try {
      dataFile = new Path(fileName);
      in = MetadataReader.getStream(fileSystem, dataFile);
      // A missing stream leaves dataFileReader null, so readNextRow later returns null instead of
      // failing.
      if(in == null) {
        BLIB.DBG_DEBUG.log(fileName + " doesn't exist");
        return;
      }
      re = new InputStreamReader(in, this.boEncoding);
      this.dataFileReader = new LineNumberReader(re);
    }
    catch (IOException | IllegalArgumentException e) {
      throw new MIRException(e);
    }
  }
  
  /**
   * Returns array of column names from the specified file.
   */
  public String[] getColumnNamesArray() throws MIRException {
    // Re-parses the definition through isImportableModel to fill rows, since processFile clears
    // them; the encoding string is passed where a path is expected, and the method only uses that
    // argument in error logging.
    isImportableModel(this.boEncoding);
    return rows.stream().map(POSRow::getColumnName).toArray(String[]::new);
  }

  public void close() throws IOException {
    // Requires a reader opened by initDataStream.
    dataFileReader.close();
  }
}
