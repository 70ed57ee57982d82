package MITI.util.text;

/** A bridge parameter: its id (the name a user gives it by), its type, and its name, description and default texts. */
public class BridgeOptionLiteral {
	public enum BridgeOptionType {
		STRING, PASSWORD, NUMERIC, BOOLEAN, FILE, DIRECTORY, ENUMERATED, REPOSITORY_MODEL, REPOSITORY_SUBSET
	}

	private final String id;
	private final BridgeOptionType type;
	private final TextLiteralCollection.TextLiteral name;
	private final TextLiteralCollection.TextLiteral description;
	private final TextLiteralCollection.TextLiteral defaultValue;
	private final BridgeOptionEnumerationLiteral enumeration;
	private final BridgeEnumerationLiteral defaultEnumeration;

	public BridgeOptionLiteral(String id, BridgeOptionType type, TextLiteralCollection.TextLiteral name,
			TextLiteralCollection.TextLiteral description, TextLiteralCollection.TextLiteral defaultValue) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.description = description;
		this.defaultValue = defaultValue;
		this.enumeration = null;
		this.defaultEnumeration = null;
	}

	/** An enumerated option: its values, and the one it takes by default. */
	public BridgeOptionLiteral(String id, BridgeOptionType type, TextLiteralCollection.TextLiteral name,
			TextLiteralCollection.TextLiteral description, BridgeOptionEnumerationLiteral enumeration,
			BridgeEnumerationLiteral defaultEnumeration) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.description = description;
		this.defaultValue = null;
		this.enumeration = enumeration;
		this.defaultEnumeration = defaultEnumeration;
	}

	public String getParameterId() {
		return id;
	}

	public String getId() {
		return id;
	}

	public BridgeOptionType getType() {
		return type;
	}

	public String getName() {
		return name == null ? id : name.getText();
	}

	public String getDescription() {
		return description == null ? "" : description.getText();
	}

	/** The default value, or null when the option has none. */
	public String getDefaultValue() {
		if (defaultEnumeration != null) {
			return defaultEnumeration.getId();
		}
		return defaultValue == null ? null : defaultValue.getText();
	}

	/** The values of an enumerated option, or null. */
	public BridgeOptionEnumerationLiteral getEnumeration() {
		return enumeration;
	}

	/** The option's id, by which its value is saved. */
	public String getText() {
		return id;
	}

	/** An option with no default text. */
	public BridgeOptionLiteral(String id, BridgeOptionType type, TextLiteralCollection.TextLiteral name,
			TextLiteralCollection.TextLiteral description) {
		this(id, type, name, description, (TextLiteralCollection.TextLiteral) null);
	}
}
