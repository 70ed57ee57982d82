/*
 * Holds one table constraint as a value: its schema name, owning table (classifier) name,
 * constraint name and constraint text. It also has a CSV header array that names those four
 * columns.
 */
package MITI.bridges.hive.Import.objects;

public class Constraint extends DbObject {

    public static final String CSV_HEADER_SCHEMANAME = "SchemaName";
    public static final String CSV_HEADER_CLASSIFIERNAME = "ClassifierName";
    public static final String CSV_HEADER_NAME = "Name";
    public static final String CSV_HEADER_TEXT = "Text";
    /**
     * The header order matches the constructor's argument order: schema, classifier, name, text.
     */
    public static final String[] CSV_HEADER = new String[]{CSV_HEADER_SCHEMANAME, CSV_HEADER_CLASSIFIERNAME, CSV_HEADER_NAME, CSV_HEADER_TEXT};

    private String schemaName = null;
    private String classifierName = null;
    private String name = null;
    private String text;

    public Constraint(String schemaName, String classifierName, String name, String text) {
        this.schemaName = schemaName;
        this.classifierName = classifierName;
        // Only the name goes through the inherited getNameString; the schema, classifier and text
        // are stored as given.
        this.name = getNameString(name);
        this.text = text;
    }

    public String getSchemaName() {
        return this.schemaName;
    }

    public String getClassifierName() {
        return this.classifierName;
    }

    public String getName() {
        return this.name;
    }

    public String getText() {
        return this.text;
    }

    /**
     * Builds a new Classifier from the stored schema and classifier names on every call, so each
     * call returns a separate instance.
     */
    public Classifier getClassifier() {
        return new Classifier(this.schemaName, this.classifierName);
    }
}
