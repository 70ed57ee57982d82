/*
 * Reads from Hive, getting connection properties from a Hive connection. When INPUT_SOURCE is
 * HIVE_HQL and SQL_QUERY exists, the query text comes from SQL_QUERY.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.tHiveConnection;

public class tHiveInput extends GenericDatabaseReader {

	public tHiveInput() {
		super();
	}

	public tHiveInput(String nativeTypeOverride) {
		super(nativeTypeOverride);
	}

	@Override
	protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter _converter) {
		return new tHiveConnection(_converter);
	}

	@Override
	protected String getQuery(INodeType node) {
		// The inherited query is kept whenever INPUT_SOURCE is absent, has another value, or
		// SQL_QUERY is missing.
		String query = super.getQuery(node);
		if (node.isParameterExists("INPUT_SOURCE")) {
			String source = node.getParameter("INPUT_SOURCE").getValue();
			if (source.equals("HIVE_HQL")) {
				if (node.isParameterExists("SQL_QUERY")) {
					query = node.getParameter("SQL_QUERY").getValue();
				}
			}
		}

		return query;
	}

}
