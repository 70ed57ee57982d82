/*
 * Declares the positional file import's option and messages as constants built once at class load.
 * The single option, Encoding, is a STRING whose name, description and default come from
 * PositionalFileLiterals. The messages are numbered 0001 to 0010 in declaration order. The first
 * is a STATUS message (S) about parsing the definition file. The other nine are ERRORs (E), most
 * of them named for column offsets and widths.
 */
package MITI.messages.MIRPositionalFile;

import MITI.literals.PositionalFileLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** Options and messages of the positional (fixed width) file import. */
public class MBI_POSFILE {
	private final static String PREFIX = "PositionalFile";

	/**
	 * Returns the fixed PositionalFile string; nothing changes it, so callers get the same value
	 * on each call.
	 */
	public static String prefix() {
		return PREFIX;
	}

	/**
	 * The first argument is the string Encoding, followed by the option's type and the literals
	 * for its name, description and default, in that order.
	 */
	public final static BridgeOptionLiteral BP_ENCODING = new BridgeOptionLiteral("Encoding", BridgeOptionType.STRING, PositionalFileLiterals.BP_ENCODING_NAME, PositionalFileLiterals.BP_ENCODING_DESC, PositionalFileLiterals.BP_ENCODING_DEFAULT);
	public final static MessageLiteral PARSING_FIXED_WIDTH_FILE_DEFINITION_FILE = new MessageLiteral("MBI_POSFILE_S0001", PositionalFileLiterals.PARSING_FIXED_WIDTH_FILE_DEFINITION_FILE, MessageLevel.STATUS);
	public final static MessageLiteral FILE_IO_ERROR = new MessageLiteral("MBI_POSFILE_E0002", PositionalFileLiterals.FILE_IO_ERROR, MessageLevel.ERROR);
	public final static MessageLiteral COLUMN_NAME_IS_EMPTY = new MessageLiteral("MBI_POSFILE_E0003", PositionalFileLiterals.COLUMN_NAME_IS_EMPTY, MessageLevel.ERROR);
	public final static MessageLiteral OFFSET_IS_NOT_DEFINED = new MessageLiteral("MBI_POSFILE_E0004", PositionalFileLiterals.OFFSET_IS_NOT_DEFINED, MessageLevel.ERROR);
	public final static MessageLiteral OFFSET_LESS_THAN_ONE = new MessageLiteral("MBI_POSFILE_E0005", PositionalFileLiterals.OFFSET_LESS_THAN_ONE, MessageLevel.ERROR);
	public final static MessageLiteral OFFSET_IS_INCORRECT = new MessageLiteral("MBI_POSFILE_E0006", PositionalFileLiterals.OFFSET_IS_INCORRECT, MessageLevel.ERROR);
	public final static MessageLiteral ALL_ROWS_MUST_HAVE_OFFSETS = new MessageLiteral("MBI_POSFILE_E0007", PositionalFileLiterals.ALL_ROWS_MUST_HAVE_OFFSETS, MessageLevel.ERROR);
	public final static MessageLiteral WIDTH_IS_NOT_DEFINED = new MessageLiteral("MBI_POSFILE_E0008", PositionalFileLiterals.WIDTH_IS_NOT_DEFINED, MessageLevel.ERROR);
	public final static MessageLiteral ROW_MUST_NOT_HAVE_OFFSET = new MessageLiteral("MBI_POSFILE_E0009", PositionalFileLiterals.ROW_MUST_NOT_HAVE_OFFSET, MessageLevel.ERROR);
	public final static MessageLiteral OFFSET_MUST_BE_GREATER_THAN_PREVIOUS = new MessageLiteral("MBI_POSFILE_E0010", PositionalFileLiterals.OFFSET_MUST_BE_GREATER_THAN_PREVIOUS, MessageLevel.ERROR);
}
