/*
 * Turns the Athena bridge options into options for the generic JDBC import. The region and S3
 * output location form the URL, and the access key id and secret become the user and password. The
 * schema and table patterns become the filter, and the catalog is set empty and flagged as empty.
 */
package MITI.bridges.jdbc4.Import.database.athena;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.jdbc4.Import.database.jdbc.JdbcImportBridge;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mimb.JdbcImportOptions;
import MITI.messages.MIRJdbcAmazonAthena.MBI_JDBCATHENA;

/**
 * Amazon Athena import bridge: the JDBC import, reading the metadata through the Athena driver at
 * the URL built from the region and the S3 location of query results, signed in with the access key.
 */
public class AthenaImportBridge extends JdbcImportBridge {
	@Override
	protected ImportOptions createOptions(BridgeOptions options) throws MIRException {
		String region = options.getValue(MBI_JDBCATHENA.BP_REGION, true);
		String location = options.getValue(MBI_JDBCATHENA.BP_S3_LOCATION, true);
		String id = options.getValue(MBI_JDBCATHENA.BP_ID, true);
		String secret = options.getValue(MBI_JDBCATHENA.BP_SECRET, true);
		String schemas = options.getValue(MBI_JDBCATHENA.BP_SCHEMAS, false);
		String tables = options.getValue(MBI_JDBCATHENA.BP_TABLES, false);
		String miscellaneous = options.getValue(MBI_JDBCATHENA.BP_MISCELLANEOUS, false);

		// The URL is the prefix, the region, the output-location key and the location; the last
		// two arguments are null.
		String url = buildJdbcUrl("jdbc:awsathena://AwsRegion=", region, ";S3OutputLocation=", location, null, null);
		JdbcImportOptions jdbcOptions = new JdbcImportOptions("com.simba.athena.jdbc.Driver", url);
		// The common options are set first, so the Athena values set afterwards replace any value
		// that the same setters already gave.
		initCommonOptions(jdbcOptions, options);
		jdbcOptions.setCatalog("");
		jdbcOptions.setIsCatalogEmpty();
		jdbcOptions.setUser(id);
		jdbcOptions.setPassword(secret);
		jdbcOptions.setSchemasText(schemas);
		// The filter is given an empty catalog, in line with the empty catalog set above.
		jdbcOptions.setFilterParameterParser(createFilter("", schemas, tables));
		jdbcOptions.setMiscellaneous(miscellaneous);
		printJdbcUrlConstructedLogMessage(jdbcOptions);
		return jdbcOptions;
	}

	@Override
	protected boolean isSchemaParameter(String parameter) {
		// Only the schemas parameter counts as a schema parameter for this bridge.
		return parameter.equals(MBI_JDBCATHENA.BP_SCHEMAS.getParameterId());
	}
}
