package MITI.bridges.datatypelib;

import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRElement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Helpers for the data types of a store model. */
public class MIRDataTypeLib {
	/** Records the data store and its version on the model. */
	public static void setDataStore(MIRStoreModel model, MIRDataStoreVersion version) {
		model.setDataStoreVersion(version.toString());
	}

	public static void setDataStore(MIRElement element, MIRDataStoreVersion version) {
		if (element != null && version != null) {
			element.getAttributeValues().put("SystemType", version.getDataStoreType());
		}
	}

	/** Records the data store and its version on the directory whose models it holds. */
	public static void setDataStore(MITI.sdk.MIRDirectoryStructureModel model, MIRDataStoreVersion version) {
		model.setDataStoreVersion(version.toString());
	}


	/** A SQL type as it is written, such as VARCHAR(20) or DECIMAL(10,2): its name, length and scale. */
	public static class MIRParsedType {
		private static final Pattern SQL_TYPE = Pattern.compile("\\s*([^(]*)(?:\\(\\s*(\\d+)\\s*(?:,\\s*(\\d+)\\s*)?\\))?\\s*(.*)");

		private final String typeName;
		private final int length;
		private final int scale;

		private MIRParsedType(String typeName, int length, int scale) {
			this.typeName = typeName;
			this.length = length;
			this.scale = scale;
		}

		/** The type read from the text; the words after the parentheses (such as UNSIGNED) stay part of the name. */
		public static MIRParsedType parseSqlType(String text) {
			Matcher matcher = SQL_TYPE.matcher(text == null ? "" : text);
			if (!matcher.matches()) {
				return new MIRParsedType(text, 0, 0);
			}
			String name = matcher.group(4).isEmpty() ? matcher.group(1).trim() : matcher.group(1).trim() + " " + matcher.group(4);
			return new MIRParsedType(name, matcher.group(2) == null ? 0 : Integer.parseInt(matcher.group(2)),
					matcher.group(3) == null ? 0 : Integer.parseInt(matcher.group(3)));
		}

		public String getTypeName() {
			return typeName;
		}

		public int getIntLength() {
			return length;
		}

		public int getIntScale() {
			return scale;
		}
	}
}
