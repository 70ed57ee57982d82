/*
 * Builds the JDBC import options for the Oracle driver class from the bridge parameters, then
 * tells the base class which parameter holds the schema list.
 */
package MITI.bridges.jdbc4.Import.database.oracle;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.jdbc4.Import.database.jdbc.JdbcImportBridge;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mimb.JdbcImportOptions;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcOracle.MBI_JDBCORCL;

/**
 * Oracle import bridge: the JDBC import, reading the database's metadata through Oracle's thin
 * driver at the URL built from the host, port and service parameters.
 */
public class OracleImportBridge extends JdbcImportBridge
{
    @Override
    protected ImportOptions createOptions(BridgeOptions options) throws MIRException
    {
        String host = options.getValue(MBI_JDBCORCL.BP_ORACLE_HOST, true);
        String port = options.getValue(MBI_JDBCORCL.BP_ORACLE_PORT, true);
        String service = options.getValue(MBI_JDBCORCL.BP_ORACLE_SERVICE, true);
        String user = options.getValue(MBI_JDBCORCL.BP_ORACLE_USER, false);
        String password = options.getValue(MBI_JDBC4.BP_PASSWORD, false);
        String schemas = options.getValue(MBI_JDBCORCL.BP_ORACLE_SCHEMAS, false);
        String tables = options.getValue(MBI_JDBCORCL.BP_ORACLE_TABLES, false);
        String miscellaneous = options.getValue(MBI_JDBCORCL.BP_MISCELLANEOUS, false);

        // The URL parts are passed in order: the thin-driver prefix, host, ':', port, '/',
        // service, which is the shape of a host, port and service-name URL.
        String url = buildJdbcUrl("jdbc:oracle:thin:@//", host, ":", port, "/", service);
        JdbcImportOptions jdbcOptions = new JdbcImportOptions("oracle.jdbc.OracleDriver", url);
        initCommonOptions(jdbcOptions, options);
        // The catalog is set empty, and the filter below is also built with an empty catalog, so
        // the two agree and only the schemas and tables text narrows what is read.
        jdbcOptions.setCatalog("");
        jdbcOptions.setIsCatalogEmpty();
        jdbcOptions.setUser(user);
        jdbcOptions.setPassword(password);
        // The same schemas text is used twice: stored as text here, and given with the tables text
        // to the filter on the next line.
        jdbcOptions.setSchemasText(schemas);
        jdbcOptions.setFilterParameterParser(createFilter("", schemas, tables));
        jdbcOptions.setMiscellaneous(miscellaneous);
        // This runs after every option is set, so the options it gets are complete.
        printJdbcUrlConstructedLogMessage(jdbcOptions);
        return jdbcOptions;
    }

    @Override
    protected boolean isSchemaParameter(String parameter)
    {
        // True only for the schemas parameter's id; any other id, including the tables parameter,
        // gives false.
        return parameter.equals(MBI_JDBCORCL.BP_ORACLE_SCHEMAS.getParameterId());
    }
}
