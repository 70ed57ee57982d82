package MITI.bridges.dataquality;

import MITI.util.MiscParams;

/** Reads typed values of miscellaneous options. */
public class MiscOptionHelper {
	/** The option's value as a number; null when the option is missing or its value is not a number. */
	public static Integer getIntegerOptionValue(MiscParams params, String option) {
		try {
			return Integer.valueOf(params.getValue(option).trim());
		} catch (NumberFormatException | NullPointerException e) {
			return null;
		}
	}
}
