package MITI.bridges.jdbc4.Import.database.objects;

import MITI.messages.MIRModelBridge.BLIB;

/**
 * Table-like database object named by catalog, schema and name. All three pass through
 * getNameString, so null stays null and trailing whitespace is dropped in truncate mode.
 */
public class Classifier extends DbObject {

  public enum ClassifierType {
    UNKNOWN,
    TABLE,
    VIEW,
    MATERIALIZED_VIEW,
    PACKAGE,
    TYPE,
    EXTERNAL_TABLE,
    EXTERNAL_TABLE_DB,
    CALCULATION_VIEW,
    VIRTUAL_TABLE,
    DYNAMIC_TABLE,
    INTERNAL_STAGE,
    EXTERNAL_STAGE,
    STREAM,
    BASE_TABLE,
    ICEBERG_TABLE
  } ;

  /**
   * Property key names.
   */
  public static final String CATALOG_NAME  = "CatalogName";
  public static final String SCHEMA_NAME   = "SchemaName";
  public static final String EXTERNAL_DB_NAME   = "ExternalDBName";
  public static final String EXTERNAL_DATASTORE_NAME   = "ExternalDatastoreName";
  public static final String EXTERNAL_OWNER_PATH  = "ExternalOwnerPath";
  public static final String EXTERNAL_NAME = "ExternalName";
  public static final String TYPE = "Type";
  public static final String EXTERNAL_OWNER_NAME = "ExternalOwnerName";
  public static final String PHYSICAL_NAME = "PhysicalName" ;
  public static final String QUOTED_IDENTIFIER = "QuotedIdentifier" ;
  public static final String NATIVE_TYPE = "NativeType" ;

  private String        catalogName              = null;
  private String        schemaName               = null;
  private String        externalDBName           = null;
  private String        externalDatastoreName    = null;
  private String        externalOwnerPath        = null;
  private String        externalName             = null;
  /**
   * Stays UNKNOWN, with nativeType null, until setMIRType or setNativeType is called.
   */
  private ClassifierType type                    = ClassifierType.UNKNOWN;
  private String        externalOwnerName        = null;
  private String        physicalName             = null;
  /**
   * Identifiers count as quoted unless set otherwise.
   */
  private boolean       quotedIdentifier         = true;
  private String        nativeType               = null;

  //************************************************************************************************************************************
  /**
   * Constructor.
   *
   * \param catalogName_  Catalog Name.
   * \param schemaName_   Schema Name.
   * \param name_         Classifer Name.
   */

  public Classifier (String catalogName_  , String schemaName_, String name_, String canonicalName_) {

    // The chained constructor sets the name first, because setCanonicalName compares against it. A
    // canonical name that differs from the name, even only in case, marks the classifier
    // case-sensitive.
    this(catalogName_, schemaName_, name_) ;

    this.setCanonicalName(canonicalName_) ;
    
  }

  public Classifier (String catalogName_  , String schemaName_, String name_) {

    super(getNameString(name_));

    this.catalogName = getNameString(catalogName_);
    this.schemaName  = getNameString(schemaName_);

  } // Constructor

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
   * Get the MIR Catalog (Store Catalog) type associated with this classifier.
   *
   * \return MIR Catalog Object Name
   */

  public ClassifierType getMIRType () { return type; }
  /**
   * Setting the type also overwrites the native type with the enum name; for example, TABLE gives
   * "TABLE". Call setNativeType afterwards to keep a different value. A null type throws here.
   */
  public void setMIRType(ClassifierType type) { this.type = type; this.nativeType = type.toString(); }

  public String getNativeType () { return nativeType; }
  public void setNativeType (String nativeType_) { this.nativeType = nativeType_; }

  public String getPhysicalName () { return physicalName; }

  //************************************************************************************************************************************
  /**
   * Get Schema.
   *
   * \return Schema.
   */

  public Schema getSchema () { return new Schema (catalogName, schemaName); }

  //************************************************************************************************************************************
  /**
   * Set External Database References External Database name .
   *
   * \param  _externalDBName External Database name
   */

  public void setExternalDBName (String _externalDBName) { this.externalDBName = _externalDBName; }

  /**
   * Get External Database name
   *
   * \return External Database name
   */

  public String getExternalDBName () { return externalDBName; }

  /**
   * Get External Datastore name
   *
   * \return External Datastore name
   */

  public String getExternalDatastoreName() {
    return externalDatastoreName;
  }

  /**
   * Set External Datastore name
   */
  public void setExternalDatastoreName(String externalDatastoreName) {
    this.externalDatastoreName = externalDatastoreName;
  }

  /**
   * Get Ownership External Path
   *
   * \return External Ownership Path
   */
  public String getExternalOwnerPath() {
    return externalOwnerPath;
  }

  /**
   * Set Ownership External Path
   */
  public void setExternalOwnerPath(String externalOwnerPath) {
    this.externalOwnerPath = externalOwnerPath;
  }

  /**
   * Set Ownership External Database Owner Name
   *
   */

  public void setExternalOwnerName (String _externalOwnerName) { this.externalOwnerName = _externalOwnerName; }

  /**
   * Get Ownership External Database Owner Name
   *
   * \return External Ownership External DatabaseOwner Name
   */

  public String getExternalOwnerName () { return externalOwnerName; }

  /**
   * Get External Database Object Name
   *
   * \return External Database object name
   */

  public String getExternalName () { return externalName; }

  /**
   * Set the name of the object that this Database object is referencing
   *
   * \param  _externalName name of object referenced
   */

  public void setExternalName (String _externalName) { this.externalName = _externalName; }

  //************************************************************************************************************************************
  /**
   * Add a dummy Constraint.
   *
   * \param  _constraintName constrain ID
   * \param  _externalName   name of object referenced
   */

  public void addConstraint (String _constraintName, String _externalName) { }

  public void setPhysicalName (String physicalName_) { this.physicalName = physicalName_; }

  public boolean getQuotedIdentifier () { return quotedIdentifier; }

  public void setQuotedIdentifier (boolean quotedIdentifier_) { this.quotedIdentifier = quotedIdentifier_; }

  //************************************************************************************************************************************
  /**
   * Debug Classifier.
   * 
   */

  public void debugClassifier () {

    // Null names print as "null".
    BLIB.DBG_DEBUG.log(String.format("\t%s.%s.%s (%s)", catalogName, schemaName, getName(), physicalName));

  } // debugClassifer

} // Classifier
