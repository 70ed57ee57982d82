package MITI.bridges.MicrosoftSqlServerRs.Import;

import MITI.bridges.bridgelib.parsers.ParserBase;
import MITI.expression.analyzer.LookupOptions;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRStoreConnection;
import MITI.util.log.MIRLogger;

import java.util.Collection;

/**
 * A data set's SQL query over the tables of its data source's connection: the query's columns are the data set's,
 * the tables and their columns go into the connection's schema packages.
 */
public class SqlParser extends ParserBase
{
	private final MIRStoreConnection connection;
	private final MIRDataSet query;

	public SqlParser(MIRLogger logger, MIRStoreConnection connection, MIRDataSet query, int databaseType)
	{
		super(logger, query, 0, databaseType);
		this.connection = connection;
		this.query = query;
	}

	@Override
	protected MIRDataPackage getDataPackage(QualifiedName name, boolean create)
	{
		String schema = name == null || name.getSchema() == null ? "" : name.getSchema();
		return create ? Util.getConnectionPackage(connection, schema) : connection.getConnectionPackage(schema);
	}

	@Override
	public void getSrcElements(LookupOptions options, Collection<MIRClassifier> sources, Collection<MIRElement> elements)
	{
	}

	/** The query's column that the select list writes. */
	@Override
	public MIRFeature getDstFeature(MIRClassifier classifier, LookupOptions options)
	{
		return null;
	}
}
