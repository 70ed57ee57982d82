/*
 * String constants for the GraphQL import: the property usage tag, the model native type, labels
 * for nameless array items, unions, interface implementations and circular references, the format
 * names, and the default GraphQL scalar names.
 */
package MITI.bridges.GraphqlApi.Common;

public class Constants
{
	public static final String PROPERTY_USAGE_GRAPHQL = "GRAPHQL";
	
	public static final String MODEL_NATIVE_TYPE                          = "Schema";
	public static final String NAMELESS_ARRAY_ITEM_NAME                   = "$nameless_array_item";
	public static final String CIRCULAR_DEPENDENCY_LABEL                  = "CircularDependency";
	
	public static final String FORMAT_NAME_JSON         = "Json";
	public static final String FORMAT_NAME_SDL          = "Sdl";
	
	public static final String UNION_CHILD_LABEL                          = "Unions";
	public static final String INTERFACE_CHILD_LABEL                      = "Implements";
	
	public enum DefaultScalar
	{
	  	ID,
	  	Int,
	  	Float,
	  	String,
	  	Boolean,
	  	Date;

	  	/**
	  	 * Returns the constant's name, so Int.v() yields "Int".
	  	 */
	  	public String v() 
	  	{
	        return toString();
	    }
	}
}
