package MITI.bridges.profiles;

/** Ids of the profiles that tell which kind of source a model's metadata origin is. */
public class ProfileIds {
	public static final String FILE_SYSTEM__WSDL = "FileSystem.Wsdl";
	public static final String DATAQUALITY__RULES = "DataQuality.Rules";
	public static final String GRAPHQL__SCHEMA = "GraphQL.Schema";
	public static final int FILE_SYSTEM__FILE = 1;
	public static final int FILE_SYSTEM__DIRECTORY = 2;
	public static final int FILE_SYSTEM__JSON_FILE = 3;

	public static final int RDBMS_RELATIONAL_DATABASE__DATABASE = 10;
	public static final int RDBMS_RELATIONAL_DATABASE__SERVER = 11;
	public static final int RDBMS_RELATIONAL_DATABASE__BROWSING = 12;
	public static final int RDBMS_RELATIONAL_DATABASE__OPERATION = 13;
}
