package MITI.sdk;

import java.util.HashMap;
import java.util.Map;

/** The model's generic data types and the names of the base types that stand for them. */
public class MIRBaseTypeList {
	private static final Map<String, String> LOGICAL_NAMES = new HashMap<String, String>();
	static {
		LOGICAL_NAMES.put("STRING", "text");
		LOGICAL_NAMES.put("INTEGER", "integer");
		LOGICAL_NAMES.put("FLOAT", "float");
		LOGICAL_NAMES.put("BOOLEAN", "boolean");
		LOGICAL_NAMES.put("DATE", "date");
	}

	/** The base type name of the generic data type; a data type not in the list keeps its own name. */
	public static String getLogicalName(String dataType) {
		String name = dataType == null ? null : LOGICAL_NAMES.get(dataType.toUpperCase());
		return name != null ? name : dataType;
	}
}
