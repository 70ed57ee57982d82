package MITI.bridges.profiles;

/** Ids of the profiles that tell which kind of source a model's metadata origin is. */
public class ProfileIds {
	public static final String FILE_SYSTEM__WSDL = "FileSystem.Wsdl";
	public static final String DATAQUALITY__RULES = "DataQuality.Rules";
}
