package MITI.powerquery;

/** The options of Power Query parsing that the bridges share. */
public class PowerQueryOptions {
	private static final PowerQueryOptions INSTANCE = new PowerQueryOptions();

	private boolean allowMergeFileConnections;

	public static PowerQueryOptions getInstance() {
		return INSTANCE;
	}

	/** Whether file connections to the same host are merged into one connection. */
	public boolean isAllowMergeFileConnections() {
		return allowMergeFileConnections;
	}

	public void setAllowMergeFileConnections(boolean allow) {
		this.allowMergeFileConnections = allow;
	}
}
