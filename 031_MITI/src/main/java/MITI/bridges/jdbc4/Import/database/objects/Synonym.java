package MITI.bridges.jdbc4.Import.database.objects;

import java.util.ArrayList;
import java.util.List;

/** A synonym (alias) of an object of a schema, maybe of another catalog. */
public class Synonym extends DbObject {
	public enum SynonymType {
		PRIVATE, PUBLIC
	}

	private final String catalogName;
	private final String schemaName;
	private final String objectCatalogName;
	private final String objectSchemaName;
	private final String objectName;
	private SynonymType synonymType = SynonymType.PRIVATE;
	private final List<Feature> dbLinkSynonymFeatures = new ArrayList<Feature>();

	public Synonym(String catalogName, String schemaName, String name, String objectCatalogName, String objectSchemaName, String objectName) {
		super(getNameString(name));
		this.catalogName = getNameString(catalogName);
		this.schemaName = getNameString(schemaName);
		this.objectCatalogName = getNameString(objectCatalogName);
		this.objectSchemaName = getNameString(objectSchemaName);
		this.objectName = getNameString(objectName);
	}

	public String getCatalogName() {
		return catalogName;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public Schema getSchema() {
		return new Schema(catalogName, schemaName);
	}

	public String getObjectCatalogName() {
		return objectCatalogName;
	}

	public String getObjectSchemaName() {
		return objectSchemaName;
	}

	public String getObjectName() {
		return objectName;
	}

	/** The object that the synonym refers to. */
	public Classifier getClassifier() {
		return new Classifier(objectCatalogName, objectSchemaName, objectName);
	}

	/** The full name of the object that the synonym refers to. */
	public String getRefName() {
		StringBuilder name = new StringBuilder();
		for (String part : new String[] {objectCatalogName, objectSchemaName}) {
			if (part != null && !part.isEmpty()) {
				name.append(part).append('.');
			}
		}
		return name.append(objectName).toString();
	}

	/** The columns of a remote object that the synonym refers to, where the server gives them. */
	public List<Feature> getDbLinkSynonymFeatures() {
		return dbLinkSynonymFeatures;
	}

	public SynonymType getSynonymType() {
		return synonymType;
	}

	public void setSynonymType(SynonymType synonymType) {
		this.synonymType = synonymType;
	}
}
