// Stand-in for the DDL type parser of the product, which no package serves: it reads no complex (struct/array) types.
package MITI.ddl.util;

import MITI.sdk.MIRModel;
import MITI.sdk.MIRType;

/** Parses a complex column type, such as struct<...> or array<...>, into model types. */
public class ComplexTypeParser {
	/** The stand-in parses nothing: the column keeps its plain type. */
	public static MIRType parse(String type, MIRModel model, String packageName, String className, String featureName) {
		return null;
	}
}
