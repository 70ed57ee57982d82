/*
 * Holds the string constants the Qlik Replicate import uses for server type and state values, and
 * for the native type labels of servers, tasks, source and target connections and transformation
 * input tables.
 */
package MITI.bridges.QlikReplicate.Import;

public class Constants
{
	public static final String SERVER_REPLICATE_INFO_TYPE = "ReplicateServerInfo";
	public static final String SERVER_REPLICATE_TYPE = "AemReplicateServer";
	public static final String SERVER_STATE_MONITORED = "MONITORED";
	public static final String SERVER_STATE_ERROR = "ERROR";
	public static final String SERVER_STATE_NOT_MONITORED = "NOT_MONITORED";
	public static final String SERVER_REPLICATE_NATIVE_TYPE = "REPLICATE_SERVER";
	public static final String TASK_NATIVE_TYPE = "REPLICATE_TASK";
	public static final String CONNECTION_SOURCE_NATIVE_TYPE = "SOURCE";
	public static final String CONNECTION_TARGET_NATIVE_TYPE = "TARGET";
	public static final String TRASFORM_INPUT_TABLE_NATIVE_TYPE = "INPUT_TABLE";
}
