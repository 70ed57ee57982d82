/*
 * A check constraint, identified by catalog, schema, table and constraint names, each passed
 * through getNameString.
 */
package MITI.bridges.jdbc4.Import.database.objects;

/** A check constraint of a table: its text. */
public class Constraint extends DbObject {
	private final String catalogName;
	private final String schemaName;
	private final String classifierName;
	/**
	 * Null until setText is called.
	 */
	private String text;

	public Constraint(String catalogName, String schemaName, String classifierName, String name) {
		super(getNameString(name));
		this.catalogName = getNameString(catalogName);
		this.schemaName = getNameString(schemaName);
		this.classifierName = getNameString(classifierName);
	}

	public String getCatalogName() {
		return catalogName;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public String getClassifierName() {
		return classifierName;
	}

	/**
	 * Builds a new Classifier from the stored names on each call, so the result names the table
	 * but is not a shared instance.
	 */
	public Classifier getClassifier() {
		return new Classifier(catalogName, schemaName, classifierName);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
