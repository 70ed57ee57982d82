/*
 * Defines two fixed sets of integer object-type codes. OBJECT_TYPES_POPULARITY holds all seven
 * private codes, and OBJECT_TYPES holds only the four under the database comment.
 */
package MITI.data.accesshistory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AccessHistoryUtil {

	// Profile database tables
	private static final int PROFILE_RDBMS_TABLE = 166000016;
	private static final int PROFILE_RDBMS_VIEW = 166000018;
	private static final int PROFILE_RDBMS_STOREDPROCEDURE = 166000014;
	private static final int PROFILE_RDBMS_FUNCTION = 166000036;

	// Tableau objects
	private static final int PROFILE_TABLEAU_WORKBOOK = 251000011;
	private static final int PROFILE_TABLEAU_DASHBOARD = 251000002;
	private static final int PROFILE_TABLEAU_WORKSHEET = 251000041;
	
	public static final Set<Integer> OBJECT_TYPES_POPULARITY = new HashSet<>(Arrays.asList(
		PROFILE_RDBMS_TABLE, PROFILE_RDBMS_VIEW, PROFILE_RDBMS_STOREDPROCEDURE, PROFILE_RDBMS_FUNCTION,
		PROFILE_TABLEAU_WORKBOOK, PROFILE_TABLEAU_DASHBOARD, PROFILE_TABLEAU_WORKSHEET));
	
	/**
	 * A subset of OBJECT_TYPES_POPULARITY that leaves out the three codes under the second
	 * comment, so a code can be in the first set but not in this one.
	 */
	public static final Set<Integer> OBJECT_TYPES = new HashSet<>(Arrays.asList(
		PROFILE_RDBMS_TABLE, PROFILE_RDBMS_VIEW, PROFILE_RDBMS_STOREDPROCEDURE, PROFILE_RDBMS_FUNCTION));
}
