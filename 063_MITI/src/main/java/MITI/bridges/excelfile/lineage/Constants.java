package MITI.bridges.excelfile.lineage;

import java.util.regex.Pattern;

/** The patterns that the Excel lineage import reads workbook parts and formulas with. */
public class Constants {
	/** The query name (group "first") in the connection string of a query table: Location=NAME. */
	public static final Pattern REGEX_QUERY_TABLE = Pattern.compile("Location=(?<first>\"[^\"]*\"|[^;]+)");

	/**
	 * A reference of a formula to another workbook (group "el"), by the workbook's external link id ("id"):
	 * [1]Sheet1!A1, '[1]My Sheet'!$A$1:$C$1 (group "sheet") or [1]!Table1 (group "table").
	 */
	public static final Pattern REGEX_EXTERNAL_LINK = Pattern.compile(
		"(?<el>'?\\[(?<id>\\d+)\\](?:(?<sheet>[^'!\\[\\]]+)'?!\\$?[A-Z]{1,3}\\$?\\d+(?::\\$?[A-Z]{1,3}\\$?\\d+)?|!(?<table>[A-Za-z_\\\\][\\w.]*)))");

	/** The external link id of a reference: [1]. */
	public static final Pattern REGEX_EXTERNAL_LINK_ID = Pattern.compile("\\[(?<id>\\d+)\\]");

	/** The sheet or table name (group "first") of an external reference. */
	public static final Pattern REGEX_EXTERNAL_LINK_REFERENCE_NAME = Pattern.compile("\\]!?(?<first>[^!'\\[\\]]+?)'?(?=!|\\[|$)");

	/** A cell or range reference: its first cell (group "first") and its last cell ("second"). */
	public static final Pattern REGEX_SHEET_CELL_REF = Pattern.compile("(?<first>\\$?[A-Z]{1,3}\\$?\\d+)(?::(?<second>\\$?[A-Z]{1,3}\\$?\\d+))?");

	/** The column letters (group "first") of a cell reference. */
	public static final Pattern REGEX_SHEET_CELL_REF_COLUMN = Pattern.compile("(?<first>[A-Z]+)");
}
