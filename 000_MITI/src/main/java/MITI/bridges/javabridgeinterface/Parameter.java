/*
 * Keeps one declared bridge parameter and renders it as a two-line help entry, built from its
 * option literal, its required and deprecated flags and its file extensions.
 */
package MITI.bridges.javabridgeinterface;

import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;

/** One parameter of a bridge, as the bridge declares it. */
public class Parameter {
	public enum OpenMode {
		DEFAULT, READ
	}

	private final BridgeOptionLiteral option;
	private final boolean required;
	private final String[] fileExtensions;
	private final boolean deprecated;

	public Parameter(BridgeOptionLiteral option, boolean required, String[] fileExtensions, boolean deprecated) {
		this.option = option;
		this.required = required;
		this.fileExtensions = fileExtensions;
		this.deprecated = deprecated;
	}

	/** One line for the parameter list: id, type, required, extensions, default and description. */
	@Override
	public String toString() {
		StringBuilder line = new StringBuilder(option.getParameterId()).append(" (").append(option.getType());
		if (required) {
			line.append(", required");
		}
		if (deprecated) {
			line.append(", deprecated");
		}
		if (fileExtensions != null && fileExtensions.length > 0) {
			// String.join puts " *." between the items and the leading "*." covers the first, so
			// extensions csv and txt give ", *.csv *.txt".
			line.append(", *.").append(String.join(" *.", fileExtensions));
		}
		line.append(")");
		if (option.getEnumeration() != null) {
			line.append(" values:");
			for (BridgeEnumerationLiteral value : option.getEnumeration().getValues()) {
				line.append(' ').append(value.getId());
			}
		}
		String defaultValue = option.getDefaultValue();
		// An empty default is treated like none and left out.
		if (defaultValue != null && !defaultValue.isEmpty()) {
			line.append(" default: ").append(defaultValue);
		}
		// Each description line is indented by four spaces, so a multi-line description stays
		// under the parameter's header line.
		return line.append("\n    ").append(option.getDescription().replace("\n", "\n    ")).toString();
	}
}
