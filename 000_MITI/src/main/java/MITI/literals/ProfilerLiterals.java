/*
 * Holds the single profiler message, about a profile directory that cannot be found or read, in a
 * collection named Profiler.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Texts of the profiler's messages. */
public class ProfilerLiterals extends TextLiteralCollection {
	private ProfilerLiterals() {
		super("Profiler");
	}

	private static final TextLiteralCollection COLLECTION = new ProfilerLiterals();

	public final static TextLiteral ERR_PROFILE_DIRECTORY_NOT_FOUND =
		COLLECTION.new TextLiteral("err_profile_directory_not_found", "The profile directory {0} cannot be found or read.");
}
