/*
 * Declares the profiler's one message, an ERROR with id PRFLR_E0001 whose text comes from
 * ProfilerLiterals.
 */
package MITI.messages.MIRProfiler;

import MITI.literals.ProfilerLiterals;
import MITI.util.text.MessageLiteral;

/** Messages of the profiler. */
public class PRFLR {
	public static final MessageLiteral PROFILE_DIRECTORY_NOT_FOUND = new MessageLiteral(
		"PRFLR_E0001", ProfilerLiterals.ERR_PROFILE_DIRECTORY_NOT_FOUND, MessageLiteral.MessageLevel.ERROR);
}
