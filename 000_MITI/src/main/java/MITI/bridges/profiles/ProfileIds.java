package MITI.bridges.profiles;

/** Ids of the profiles that tell which kind of source a model's metadata origin is. */
public class ProfileIds {
	public static final String FILE_SYSTEM__WSDL = "FileSystem.Wsdl";
	/** The Databricks workspace (server) import of Spark notebooks; a numbered profile. */
	public static final int APACHESPARK__SERVER = 1001;
}
