/*
 * Shared string constants: a property usage tag, native type names that
 * DbtCloudManager.getNameDbtObject switches on, a prefix, id regular expressions and a version
 * string.
 */
package MITI.bridges.DbtFile.Import;

public class Constants 
{    
    public static final String PROPERTY_USAGE_DBT = "DBT";

    public static final String NATIVE_TYPE_PROJECT = "Project";
    public static final String NATIVE_TYPE_ENVIRONMENT = "Environment";
    public static final String NATIVE_TYPE_JOB = "Job";
    public static final String MODELS_PREFIX = "GRAPHQL_MODELS_";

    /**
     * Matches J, one or more digits and at least three dots, e.g. "J12.a.b.c"; because .* also
     * matches dots, "J12.a.b.c.d" matches too.
     */
    public static final String JOB_MODEL_ID_PATTERN = "J[0-9]+\\..*\\..*\\..*";
    public static final String JOB_ID_PATTERN = "J[0-9]+";
    public static final String PROJECT_ID_PATTERN = "P[0-9]+";


    public static final String JSON_VERSION = "2.8.6";
}
