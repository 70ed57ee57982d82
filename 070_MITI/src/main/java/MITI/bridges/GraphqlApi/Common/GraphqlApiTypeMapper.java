package MITI.bridges.GraphqlApi.Common;

/**
 * Maps a GraphQL type kind, as introspection names it (SCALAR, OBJECT, ...), to the native type
 * that the import gives the model's types.
 */
public class GraphqlApiTypeMapper
{
	/**
	 * The six kinds that the import builds are matched with their case; any other kind, such as
	 * INPUT_OBJECT, keeps its own name.
	 */
	public static String getNativeType(String kind)
	{
		if (kind == null)
		{
			return "Undefined";
		}
		switch (kind)
		{
			case "SCALAR":
				return "Scalar";
			case "ENUM":
				return "Enum";
			case "OBJECT":
				return "Object";
			case "INTERFACE":
				return "Interface";
			case "UNION":
				return "Union";
			case "LIST":
				return "Array";
			default:
				return kind;
		}
	}
}
