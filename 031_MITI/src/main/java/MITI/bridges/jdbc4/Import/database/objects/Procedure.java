/*
 * A stored procedure or function, identified by catalog, schema, optional package and name, each
 * passed through getNameString. The native type is kept exactly as given. Position and the
 * quoted-identifier flag are set afterwards. getSchema and getClassifier build new objects from
 * the stored names on each call.
 */
package MITI.bridges.jdbc4.Import.database.objects;

/** A stored procedure or function; its classifier is the package that holds it, if any. */
public class Procedure extends DbObject {
	private final String catalogName;
	private final String schemaName;
	private final String classifierName;
	private final String nativeType;
	private int position;
	/**
	 * true unless the reader sets it otherwise.
	 */
	private boolean quotedIdentifier = true;

	public Procedure(String catalogName, String schemaName, String classifierName, String name, String nativeType) {
		super(getNameString(name));
		this.catalogName = getNameString(catalogName);
		this.schemaName = getNameString(schemaName);
		this.classifierName = getNameString(classifierName);
		// Kept as given, without getNameString; Argument.getProcedure passes null here.
		this.nativeType = nativeType;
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

	public Schema getSchema() {
		return new Schema(catalogName, schemaName);
	}

	/** The package that holds the procedure, or null. */
	public Classifier getClassifier() {
		// Null only when the stored package name is null after the constructor; otherwise a new
		// Classifier on each call.
		return classifierName == null ? null : new Classifier(catalogName, schemaName, classifierName);
	}

	public String getNativeType() {
		return nativeType;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean getQuotedIdentifier() {
		return quotedIdentifier;
	}

	public void setQuotedIdentifier(boolean quotedIdentifier) {
		this.quotedIdentifier = quotedIdentifier;
	}
}
