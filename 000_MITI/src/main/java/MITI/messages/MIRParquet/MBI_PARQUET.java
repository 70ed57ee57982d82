/*
 * Declares the Parquet import's name prefix and its one warning message, whose id
 * MBI_PARQUET_W0001 carries W for its WARNING level.
 */
package MITI.messages.MIRParquet;

import MITI.literals.ParquetImportLiterals;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** Messages of the Parquet import. */
public class MBI_PARQUET {
	private final static String PREFIX = "Parquet";

	public static String prefix() {
		return PREFIX;
	}

	public final static MessageLiteral MSG_COMPRESSED_FILE_LIMIT = new MessageLiteral("MBI_PARQUET_W0001", ParquetImportLiterals.MSG_COMPRESSED_FILE_LIMIT, MessageLevel.WARNING);
}
