/*
 * Builds one data source from a connection argument and an options record. The first argument is
 * stored as its server, and the record's Query entry, when present, sets the SQL query. When there
 * is no first argument, the returned list is empty.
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

public class OleDb_DataSource extends PowerQueryHandlerBase
{
	public OleDb_DataSource(PowerQueryParseContext context) {
		super(context);
	}

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom instance_name, MIRModel model)
	{
		List<MIRObject> outputs = new LinkedList<MIRObject>();
		
		ExecutionAtom arg1 = null;
		ExecutionAtom options = null;
		if (args.size() >= 1 && args.get(0) instanceof Pair) {
			arg1 = ((Pair) args.get(0)).getRight();
		}
		if (args.size() >= 2 && args.get(1) instanceof Pair) {
			options = ((Pair) args.get(1)).getRight();
		}
		
		ExecutionAtom query_option = null;
		// Options are searched for Query only when the second argument is a Sequence; any other
		// shape leaves the query unset.
		if (options instanceof Sequence) {
			query_option = MUtil.getOption((Sequence) options, "Query");
		}
		
		if (arg1 != null) {
			PowerQueryDataSource d = MUtil.getPowerQueryDataSource(arg1, this, model);
			outputs.add(d);
			
			// The server string is the atom's value, or its name when the value is null; the query
			// below uses the operation as its fallback instead.
			String server_str = arg1.getValue();
			if (server_str == null) {
				server_str = arg1.getName();
			}
			d.setServer(server_str);
			
			if (query_option != null) {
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
