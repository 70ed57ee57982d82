package MITI.bridges.MetaIntegrationDataQuality;

import MITI.bridges.mimb.CommandRun;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;


/** The rule and measure CSV files that the data quality tests import: two tables, three rules, and a rule row without its Id. */
public class DataQualityFiles {
	public static void write(Path dir) throws IOException {
		Path rules = Files.createDirectories(dir.resolve("Rules"));
		Files.writeString(rules.resolve("Folder.csv"), "Id,Name,Parent Folder Id,Description\n"
				+ "F1,Sales Rules,,Rules of the sales data\n"
				+ "F2,Orders,F1,Rules of the orders\n");
		Files.writeString(rules.resolve("Rule.csv"), "Id,Name,Folder Id,Description,Operation,Dimension,Url\n"
				+ "R1,Not Null,F2,Value must be present,IS NOT NULL,Completeness,\n"
				+ "R2,Valid Email,F1,Email must be valid,LIKE '%@%',Validity,http://rules.local/R2\n"
				+ "R3,Unique Id,F2,Id must be unique,COUNT DISTINCT,Uniqueness,\n"
				+ ",Broken Rule,F2,Has no id,,Accuracy,\n");
		Files.writeString(rules.resolve("Rule Application.csv"), "Id,Rule Id,Type,Server,Catalog,Schema,Table,Column,Description,Threshold\n"
				+ "A1,R1,POSTGRESQL,db1,shop,public,orders,customer_id,Orders need a customer,\"50,80,95\"\n"
				+ "A2,R3,POSTGRESQL,db1,shop,public,orders,order_id,Order ids are unique,\"90,99\"\n"
				+ "A3,R2,POSTGRESQL,db1,shop,public,customers,email,Customer emails,\"60,90\"\n");
		Files.writeString(rules.resolve("Rule Measure.csv"), "Id,Rule Application Id,Date,Rows Total,Rows Failed,Score\n"
				+ "M1,A1,2024-01-10 10:00:00,200,25,\n"
				+ "M2,A1,2024-02-10 10:00:00,200,5,\n"
				+ "M3,A2,2024-02-11 10:00:00,1000,0,\n"
				+ "M4,A3,2024-02-12 10:00:00,,,87.5\n");
	}

	/** Runs the program's command; returns the exit code, what it printed, and what it printed as errors. */
	public static String[] run(String... args) {
		return CommandRun.run(args);
	}
}
