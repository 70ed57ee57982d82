/*
 * Lists the kinds of CSV backup file and gives each one its file name, the stored base name plus
 * ".csv"; for example, FEATURE maps to features.csv.
 */
package MITI.bridges.hive.Import.backup.csv;

public enum CsvType {
	CLASSIFIER("classifiers"),
	SCHEMA("schemas"),
	FEATURE("features"),
	CK_COLUMN("ck_columns"),
	FK_COLUMN("fk_columns"),
	IDX_MEMBER("idx_members"),
	SQL_TEXT("sql_texts"),
	CONSTRAINT("constraints");
			
	private String name;
	
	CsvType(String name) {
		this.name = name;
	}
	
	public String getFileName() {
		return name + ".csv";
	}
}
