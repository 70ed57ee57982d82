/*
 * Holds one trigger's names, owner kind, type byte and event. The constructor fixes them, passing
 * every name through getNameString. The disabled flag and the firing position are filled in later
 * through setters, so they read false and 0 until someone sets them.
 */
package MITI.bridges.jdbc4.Import.database.objects;

/** A trigger of a table or view: the object it is defined on, its event and its type (timing). */
public class Trigger extends DbObject {
	public enum TriggerEventType {
		UNDEFINED, INSERT, UPDATE, DELETE
	}

	public enum TriggerOwnerType {
		UNDEFINED, TABLE, VIEW, SCHEMA, DATABASE
	}

	private final String catalogName;
	private final String schemaName;
	private final TriggerOwnerType ownerType;
	private final String parentCatalogName;
	private final String parentSchemaName;
	private final String parentObjectName;
	/**
	 * Kept as the raw byte handed to the constructor; nothing in this class interprets its value.
	 */
	private final byte type;
	private final TriggerEventType eventType;
	private boolean disabled;
	private int position;

	public Trigger(String catalogName, String schemaName, String name, TriggerOwnerType ownerType, String parentCatalogName,
			String parentSchemaName, String parentObjectName, byte type, TriggerEventType eventType) {
		super(getNameString(name));
		this.catalogName = getNameString(catalogName);
		this.schemaName = getNameString(schemaName);
		// A null owner type becomes UNDEFINED, so getOwnerType never returns null; eventType gets
		// no such default and stays null if null is passed.
		this.ownerType = ownerType == null ? TriggerOwnerType.UNDEFINED : ownerType;
		this.parentCatalogName = getNameString(parentCatalogName);
		this.parentSchemaName = getNameString(parentSchemaName);
		this.parentObjectName = getNameString(parentObjectName);
		this.type = type;
		this.eventType = eventType;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public String getSchemaName() {
		return schemaName;
	}

	/**
	 * Builds a new Schema from the stored names on each call instead of keeping one.
	 */
	public Schema getSchema() {
		return new Schema(catalogName, schemaName);
	}

	public TriggerOwnerType getOwnerType() {
		return ownerType;
	}

	public String getParentCatalogName() {
		return parentCatalogName;
	}

	public String getParentSchemaName() {
		return parentSchemaName;
	}

	public String getParentObjectName() {
		return parentObjectName;
	}

	/** The table or view the trigger is defined on, or null when the server does not say. */
	public Classifier getClassifier() {
		// Only the object name is tested; the parent catalog and schema names go into the
		// Classifier as they are.
		return parentObjectName == null ? null : new Classifier(parentCatalogName, parentSchemaName, parentObjectName);
	}

	public byte getType() {
		return type;
	}

	public TriggerEventType getEventType() {
		return eventType;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
