/*
 * Holds what the import reads about one column: the names of its catalog, schema and table, and
 * its type name and display name. It also holds size, scale, nullability, position, default value,
 * identity settings, definition, title, data type schema, partition index and the type of its
 * owning classifier. The constructor normalises name strings through DbObject.getNameString.
 * getClassifier and getType return no stored object; each call builds a new Classifier or Type
 * from the current field values. Setters called afterwards therefore do not reach objects already
 * returned.
 */
package MITI.bridges.jdbc4.Import.database.objects;

import MITI.messages.MIRModelBridge.BLIB;

public class Feature extends DbObject {

  public static final String CATALOG_NAME          = "CatalogName";
  public static final String SCHEMA_NAME           = "SchemaName";
  public static final String CLASSIFIER_NAME       = "ClassifierName";
  public static final String OBJECT_ID             = "ObjectId" ;
  public static final String TYPE_NAME             = "TypeName";
  public static final String TYPE_DISPLAY_NAME     = "TypeDisplayName";
  public static final String SIZE                  = "Size";
  public static final String SCALE                 = "Scale";
  public static final String NULLABLE              = "Nullable";
  public static final String POSITION              = "Position";
  public static final String DEFAULT_VALUE         = "DefaultValue";
  public static final String USER_DEFINED_TYPE     = "UserDefinedType" ;
  public static final String IS_IDENTITY           = "IsIdentity";
  public static final String START_VALUE           = "StartValue";
  public static final String INCREMENT             = "Increment";
  public static final String MAX_VALUE             = "MaxValue";
  public static final String DEFINITION            = "Definition";
  public static final String TITLE                 = "Title" ;
  public static final String DATA_TYPE_SCHEMA      = "DataTypeSchema";
  public static final String PARTITION_INDEX       = "PartitionIndex";
  public static final String CLASSIFIER_TYPE       = "ClassifierType";

  /**
   * Zero until setObjectId is called.
   */
  private int                        objectId             = 0;
  private String                     catalogName          = null;
  private String                     schemaName           = null;
  private String                     classifierName       = null;
  private String                     typeName             = null;
  private String                     typeDisplayName      = null;
  /**
   * Copied, with scale, into each Type that getType builds.
   */
  private long                       size                 = 0;
  private int                        scale                = 0;
  /**
   * Defaults to true, so a column is nullable unless setNullable(false) is called.
   */
  private boolean                    nullable             = true;
  private int                        position             = 0;
  private String                     defaultValue         = null;

  private boolean                    userDefinedType      = false;
  private boolean                    isIdentity           = false;
  private String                     startValue           = null;
  private String                     increment            = null;
  private String                     maxValue             = null;

  private String                     definition           = null;
  private String                     title                = null;
  private String                     dataTypeSchema       = null;

  /**
   * Zero means not partitioned; see isPartitioned.
   */
  private int                        partitionIndex       = 0;
  /**
   * Defaults to TABLE. getClassifier passes it to Classifier.setMIRType, which also sets the
   * classifier's native type to the enum constant's name.
   */
  private Classifier.ClassifierType  classifierType       = Classifier.ClassifierType.TABLE; 

  
  //************************************************************************************************************************************
  /**
   * Constructor
   *
   * \param catalogName_      Catalog Name.
   * \param schemaName_       Schema Name.
   * \param classifierName_   Classifier Name.
   * \param name_             Column Name.
   */

  public Feature (String catalogName_, String schemaName_, String classifierName_,  String name_, String canonicalName_) {

    // The column name is normalised before it reaches DbObject, so setCanonicalName below compares
    // against the normalised form. With truncate mode on, name "Id  " becomes "Id", and canonical
    // "ID" then marks the column case-sensitive.
    super(getNameString(name_));
    
    this.setCanonicalName(canonicalName_);

    this.catalogName    = getNameString(catalogName_);
    this.schemaName     = getNameString(schemaName_);
    this.classifierName = getNameString(classifierName_) ;

    this.userDefinedType = false;

  } // Constructor

  //************************************************************************************************************************************
  /**
   * Object Id and User Defined Type.
   */

  public void setObjectId (int objId_) { objectId = objId_; }
  public int getObjectId () { return objectId; }

  public boolean isUserDefinedType ( ) { return userDefinedType; }
  /**
   * This flag is copied into each Type that getType builds.
   */
  public void setUserDefinedType (boolean userDefinedType_) { userDefinedType = userDefinedType_; }

  //************************************************************************************************************************************
  /**
   * Get Catalog Name.
   *
   * \return Catalog Name.
   */

  public String getCatalogName () { return catalogName; }

  //************************************************************************************************************************************
  /**
   * Get Schema Name.
   *
   * \return Schema Name.
   */

  public String getSchemaName () { return schemaName; }

  //************************************************************************************************************************************
  /**
   * Get Classifier Name.
   * 
   * \return Classifier Name.
   */

  public String getClassifierName () { return classifierName; }

  //************************************************************************************************************************************
  /**
   * Get Type Name
   * 
   * \return Type Name
   */

  public String getTypeName () { return typeName; }
  /**
   * CatalogBasedModelProcessor sets this, together with the display name, size and scale, from a
   * MIR type's native data type before building an external key attribute.
   */
  public void setTypeName (String typeName_) { typeName = typeName_; }

  //************************************************************************************************************************************
  /**
   * Get Size.
   * 
   * \return Size.
   */

  public long getSize () { return size; }
  public void setSize (long size_) { size = size_; }

  //************************************************************************************************************************************
  /**
   * Get Scale.
   * 
   * \return Scale.
   */

  public int getScale () { return scale; }
  public void setScale (int scale_) { scale = scale_; }

  //************************************************************************************************************************************
  /**
   * Get Nullable flag.
   * 
   * \return Nullable flag.
   */

  public boolean isNullable () { return nullable; }
  public void setNullable (boolean nullable_) { nullable = nullable_; }

  //************************************************************************************************************************************
  /**
   * Get position.
   * 
   * \return position.
   */

  public int getPosition () { return position; }
  /**
   * Defaults to 0 and is stored as given; nothing here checks range or order.
   */
  public void setPosition (int position_) { position = position_; }

  //************************************************************************************************************************************
  /**
   * Get defaultValue.
   * 
   * \return defaultValue.
   */

  public String getDefaultValue () { return defaultValue; }
  public void setDefaultValue (String defaultValue_) { defaultValue = defaultValue_; }

  //************************************************************************************************************************************
  /**
   * Get Classifier Object for column.
   * 
   * \return Classifier Object.
   */

  public Classifier getClassifier () {

    // A new Classifier on each call, built from this column's stored names; two calls never return
    // the same object. Its MIR type comes from classifierType, not from anything the classifier
    // was loaded with.
    final Classifier classifier = new Classifier (catalogName, schemaName, classifierName);
    
    classifier.setMIRType( classifierType )  ;
    
    return classifier ;

  } // getClassifier

  //************************************************************************************************************************************
  /**
   * Get Type Object for column.
   * 
   * \return Type Object.
   */

  public Type getType () {

    // Takes the current size, scale and user-defined flag; later setter calls do not reach a Type
    // already returned.
    Type type = new Type (catalogName, schemaName, typeName, typeDisplayName);
    type.setSize(size);
    type.setScale(scale);
    type.setUserDefinedType(userDefinedType);

    return type;

  } // getType

  //************************************************************************************************************************************
  /**
   * Get Type Display Name for column.
   * 
   * \return Type Display Object.
   */

  public String getTypeDisplayName () { return typeDisplayName; }
  public void setTypeDisplayName (String typeDisplayName_) { typeDisplayName = typeDisplayName_; }
  
  public boolean getIsIdentity() {
    return this.isIdentity;
  }
  
  public void setIsIdentity(boolean isIdentity_) {
    this.isIdentity = isIdentity_;
  }
  
  /**
   * Start, increment and maximum values are kept as the strings given; nothing here parses or
   * checks them.
   */
  public String getStartValue( ) {
    return this.startValue;
  }
  
  public void setStartValue( String val ) {
    this.startValue = val ;
  }
  
  public String getIncrement( ) {
    return this.increment;
  }
  
  public void setIncrement( String val ) {
    this.increment = val ;
  }  
  
  public String getMaxValue( ) {
    return this.maxValue;
  }
  
  public void setMaxValue( String val ) {
    this.maxValue = val ;
  }

  public String getDefinition( ) {
    return this.definition;
  }
  
  public void setDefinition( String val ) {
    this.definition = val ;
  }
  
  /**
   * Logs the four names at debug level, tab-indented and each in single quotes; a null name is
   * printed as null by String.format.
   */
  public void debugFeature () {

    BLIB.DBG_DEBUG.log(String.format("\tcatalog='%s' schema='%s' classifier='%s' feature='%s'", catalogName, schemaName, classifierName, getName()));

  }

  public void setTitle(String titleStr) {
    this.title = titleStr;
  }

  public String getTitle() {
    return this.title;
  }

  /**
   * Schema name that qualifies the column's data type, held apart from schemaName, which names the
   * column's own schema.
   */
  public void setDataTypeSchema(String schema) {
    this.dataTypeSchema = schema;
  }

  public String getDataTypeSchema() {
    return this.dataTypeSchema;
  }
  
  /**
   * Type of the owning classifier, read by getClassifier; it is separate from the Type that
   * getType returns.
   */
  public Classifier.ClassifierType getFeatureClassifierType() {
    return classifierType;
  }

  public void setFeatureClassifierType( Classifier.ClassifierType type ) {
    this.classifierType = type;
  }

  public int getPartitionPosition() {
    return this.partitionIndex; 
  }
  
  public void setPartitionPosition( int partitionIdx ) {
    this.partitionIndex = partitionIdx;
  }
  
  /**
   * True for any non-zero index, negative values included; the default 0 means not partitioned.
   */
  public boolean isPartitioned() {
    return partitionIndex != 0 ;
  }
}
