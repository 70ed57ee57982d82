package MITI.powerquery.parser;

/**
 * Names used in place of 'INSTANCE', chosen by which kind of M item is being handled.
 */
public class MConstants {

	/**
	 * Alias for 'INSTANCE' for an M step.
	 */
	public static final String STEP = "STEP";

	/**
	 * Alias for 'INSTANCE' for an M expression without a name. 'Output' or
	 * 'FINAL_STEP' needs to be resolved to STEP in most cases.
	 */
	public static final String FINAL_STEP = "FINAL_STEP";

    /**
     * Alias for 'INSTANCE' for an M section entity.
     */
    public static final String SECTION_ENTITY = "SECTION_ENTITY";
}
