/*
 * Carries the SQL source of one view, procedure, trigger or package, together with where it sits:
 * catalog, schema, object name, classifier, parent schema and parent object. It turns itself into
 * a Classifier, Procedure or Trigger according to objectType. objectType starts as UNKNOWN, so
 * setObjectType must be called first, or every one of those conversions returns null. Each
 * conversion builds a new object on every call.
 */
package MITI.bridges.jdbc4.Import.database.objects;

public class SqlText extends DbObject {
    public static final String CATALOG_NAME = "CatalogName";
    public static final String SCHEMA_NAME = "SchemaName";
    public static final String PARENT_SCHEMA_NAME = "ParentSchemaName";
    public static final String PARENT_OBJECT_NAME = "ParentObjectName";
    public static final String OBJECT_TYPE = "ObjectType";
    public static final String POSITION = "Position";
    public static final String CLASSIFIER_NAME = "ClassifierName";
    public static final String PROCEDURE_ID = "ProcedureId";
    public static final String SQL_TEXT = "SqlText";

    public enum ObjectType {
        UNKNOWN,
        VIEW,
        PROCEDURE,
        TRIGGER,
        PACKAGE_BODY,
        PACKAGE_HEADER,
        CALCULATION_VIEW
    }

    private String catalogName = null;
    private String schemaName = null;
    private ObjectType objectType = ObjectType.UNKNOWN;
    private int position = 0;
    private String parentSchemaName = null;
    private String parentObjectName = null;
    private String classifierName = null;
    private String procedureId = null;
    private String sqlText = null;

    /**
     * The names go through getNameString here and again in the five-argument constructor. The
     * parent names are null and are passed through getNameString as null.
     */
    public SqlText(String catalogName, String schemaName, String objectName) {
        this(getNameString(catalogName), getNameString(schemaName), getNameString(objectName), null, null);
    }

    /**
     * The constructor normalizes classifierName, but setClassifierName stores its argument
     * unchanged.
     */
    public SqlText(String catalogName, String schemaName, String objectName, String classifierName) {
        this (catalogName, schemaName, objectName);
        this.classifierName = getNameString(classifierName);
    }

    public SqlText(String catalogName, String schemaName, String objectName, String parentSchemaName, String parentObjectName) {
        super(getNameString(objectName));
        this.catalogName = getNameString(catalogName);
        this.schemaName = getNameString(schemaName);
        this.parentSchemaName = getNameString(parentSchemaName);
        this.parentObjectName = getNameString(parentObjectName);
    }

    public String getCatalogName() {
        return catalogName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getObjectName() {
        return getName();
    }

    public ObjectType getObjectType() {
        return objectType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setObjectType(ObjectType objectType) {
        this.objectType = objectType;
    }

    public String getParentSchemaName() {
        return parentSchemaName;
    }

    /**
     * Like the other setters, this stores the name without getNameString, unlike the constructors.
     */
    public void setParentSchemaName(String parentSchemaName) {
        this.parentSchemaName = parentSchemaName;
    }

    public void setParentObjectName(String parentObjectName) {
        this.parentObjectName = parentObjectName;
    }

    public String getParentObjectName() {
        return parentObjectName;
    }

    public void setClassifierName(String classifierName) {
        this.classifierName = classifierName;
    }

    public String getClassifierName() {
        return classifierName;
    }

    public String getSqlText() {
        return sqlText;
    }

    /**
     * A null argument becomes "", so once this has run getSqlText no longer returns null. Before
     * the first call it still returns null.
     */
    public void setSqlText(String sqlText) {
        if (sqlText == null) {
            sqlText = "";
        }
        this.sqlText = sqlText;
    }

    /**
     * Only VIEW, PACKAGE_HEADER and PACKAGE_BODY give a Classifier; every other type, including
     * CALCULATION_VIEW, gives null.
     */
    public Classifier getClassifier() {
        if (objectType == ObjectType.VIEW || objectType == ObjectType.PACKAGE_HEADER || objectType == ObjectType.PACKAGE_BODY) {
            return new Classifier(catalogName, schemaName, getName());
        } else {
            return null;
        }
    }

    public String getProcedureId() {
        return procedureId;
    }

    public void setProcedureId(String procedureId) {
        this.procedureId = procedureId;
    }

    /**
     * A TRIGGER also yields a Procedure. It carries classifierName as its classifier, along with
     * the position, and procedureId as its native id.
     */
    public Procedure getProcedure() {
        if (objectType == ObjectType.PROCEDURE || objectType == ObjectType.TRIGGER) {
            Procedure procedure = new Procedure(catalogName, schemaName, classifierName, getName(), null);
            procedure.setPosition(position);
            procedure.setNativeId(procedureId);
            return procedure;
        } else {
            return null;
        }
    }

    public Trigger getTrigger() {
        if (objectType == ObjectType.TRIGGER) {
            // catalogName is passed twice, once for the trigger and once as the parent object's
            // catalog. The byte 0 and UNDEFINED event type are fixed. Only the position is copied
            // afterwards, not procedureId.
            Trigger trigger = new Trigger(catalogName, schemaName, getName(), null, catalogName, parentSchemaName, parentObjectName, (byte)0, Trigger.TriggerEventType.UNDEFINED);
            trigger.setPosition(position);
            return trigger;
        } else {
            return null;
        }
    }
}
