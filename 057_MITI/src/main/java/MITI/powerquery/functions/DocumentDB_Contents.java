/*
 * Builds one data source from positional arguments: a URL, a database name, a collection name, and
 * an options record whose Query entry supplies a SQL query. Each value present is stored on the
 * data source. When the first argument is missing, the returned list is empty.
 */
package MITI.powerquery.functions;

import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class DocumentDB_Contents extends PowerQueryHandlerBase
{
	public DocumentDB_Contents(PowerQueryParseContext context) {
		super(context);
	}

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom instance_name, MIRModel model)
	{
		List<MIRObject> outputs = new LinkedList<MIRObject>();
		
		ExecutionAtom arg1 = null;
		ExecutionAtom arg2 = null;
		ExecutionAtom arg3 = null;
		ExecutionAtom options = null;
		
		// An argument counts only if it is a Pair, whose right side holds the value; a missing or
		// non-Pair argument stays null and its setting is skipped.
		if (args.size() >= 1 && args.get(0) instanceof Pair) {
			arg1 = ((Pair) args.get(0)).getRight();
		}
		
		if (args.size() >= 2 && args.get(1) instanceof Pair) {
			arg2 = ((Pair) args.get(1)).getRight();
		}
		
		if (args.size() >= 3 && args.get(2) instanceof Pair) {
			arg3 = ((Pair) args.get(2)).getRight();
		}
		
		if (args.size() >= 4 && args.get(3) instanceof Pair) {
			options = ((Pair) args.get(3)).getRight();
		}
		
		ExecutionAtom query_option = null;
		// Options are searched for Query only when the fourth argument is a Sequence; any other
		// shape leaves the query unset.
		if (options instanceof Sequence) {
			query_option = MUtil.getOption((Sequence) options, "Query");
		}
		
		if (arg1 != null) {
			PowerQueryDataSource d = MUtil.getPowerQueryDataSource(arg1, this, model);
			outputs.add(d);
			
			String url_str = arg1.getValue();
			if (url_str == null) {
				url_str = arg1.getName();
			}
			d.setUrl(url_str);
			
			if (arg2 != null) {
				String dbName = arg2.getValue();
				if (isNull(dbName))
				{
					dbName = arg2.getName();
				}
				d.setDatabase(dbName);
			}
			
			if (arg3 != null) {
				String collectionName = arg3.getValue();
				if ( isNull(collectionName) )
				{
					collectionName = arg3.getName();
				}
				d.setContainer(collectionName);
			}
			
			if (query_option != null) {
				// The query text is the option's value, or its operation when the value is null.
				String sql_query = query_option.getValue();
				if (sql_query == null) {
					sql_query = query_option.getOperation();
				}
				d.setSqlQuery(sql_query);
			}
		}
		
		return outputs;
	}

}
