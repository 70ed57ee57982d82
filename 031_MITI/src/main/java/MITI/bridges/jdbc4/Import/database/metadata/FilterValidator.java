package MITI.bridges.jdbc4.Import.database.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Filter for Catalog and Schema Names. 
 *
 */
public class FilterValidator {
    /**
     * Supplies the filter parser, the catalog and the schema text. Both validateSchema methods
     * read it on every call.
     */
    ImportOptions options = null;

    public FilterValidator(ImportOptions _options) {
        options = _options;
    }
    
    /**
     * Util function to remove rejected schema names from the provider.
     * 
     * @param rejectedSchemesProvider
     *            schema names provider
     * @return accepted schema names
     * @throws MIRException
     *             if it occur
     */
    public Set<String> validateSchema(ISchemaNamesProvider rejectedSchemesProvider, boolean isMssql) throws MIRException {
        Set<String> removedSchemas = new LinkedHashSet<String>();
        Set<String> resultSchemas = new LinkedHashSet<String>();

        // Get all schemas
        Set<String> allSchemas = rejectedSchemesProvider.getAllSchemaNames();
        // Without a filter every schema is accepted, and an empty list is an error. With a filter,
        // an empty result is only logged and an empty set is returned. removedSchemas stays empty
        // without a filter, so the provider is then asked to clear nothing.
        if (options.getFilterParameterParser() == null) {
            if (allSchemas.isEmpty()) {
                throw new MIRException(MBI_JDBC4.WRN_NO_AVAILABLE_SCHEMES.getMessage());
            } else {
                resultSchemas = allSchemas;
            }
        } else {
            // Validate all schemes
            for (String schema : allSchemas) {
                if (validateSchema(schema)) {
                    resultSchemas.add(schema);
                } else {
                    removedSchemas.add(schema);
                }
            }

            if (resultSchemas.isEmpty()) {
                // Notify in log
                MBI_JDBC4.MSG_SCHEMES_FILTER_DOESNT_MATCH.log(options.getSchemasText());
            }
        }

        // Update data filtered scheme names
        rejectedSchemesProvider.clearFilteredSchemes(removedSchemas);

        return resultSchemas;
    }

    /**
     * @param schema
     *            schema name to validate
     * @return true when schema was successfully validated against filter or no filter specified
     */
    public boolean validateSchema(String schema) {
        // Every schema passes when no filter is set. Otherwise it is matched against the
        // configured catalog, with no table name.
        return options.getFilterParameterParser() == null ? true
                        : options.getFilterParameterParser().match(options.getCatalog(), schema, null);
    }

    /**
     * Interface for providing schema names data
     */
    public interface ISchemaNamesProvider {
        /**
         * Retrieve schema names from the data provider.
         * 
         * @return Set of Strings
         * @throws MIRException
         *             if it occurs
         */
        Set<String> getAllSchemaNames() throws MIRException;

        /**
         * Remove schemes from the data provider.
         * 
         * @param removedSchemas
         *            schema names
         */
        void clearFilteredSchemes(Set<String> removedSchemas);
    }

}
