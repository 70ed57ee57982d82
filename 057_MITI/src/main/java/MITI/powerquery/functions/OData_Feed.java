/*
 * Turns a feed call into one data source whose URL comes from the first argument. Without a first
 * argument the returned list is empty. The second and third arguments are read as a query and an
 * options record.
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

public class OData_Feed extends PowerQueryHandlerBase {

	public OData_Feed(PowerQueryParseContext context) {
		super(context);
	}
	
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom instance_name, MIRModel model) {
		List<MIRObject> outputs = new LinkedList<MIRObject>();
		
		ExecutionAtom url_arg = null;
		ExecutionAtom query_arg = null;
		ExecutionAtom options = null;
		
		if (args.size() >= 1 && args.get(0) instanceof Pair) {
			url_arg = ((Pair) args.get(0)).getRight();
		}
		if (args.size() >= 2 && args.get(1) instanceof Pair) {
			query_arg = ((Pair) args.get(1)).getRight();
		}
		
		if (args.size() >= 3 && args.get(2) instanceof Pair) {
			options = ((Pair) args.get(2)).getRight();
		}
		
		String feedURL = "";
		if (url_arg != null) {
			// The URL is looked up in turn: the value, then the name when the value is null, then
			// the operation when the name is also null or empty.
			String url_str = url_arg.getValue();
			if (url_str == null) {
				url_str = url_arg.getName();
			}
			
			if (url_str == null || url_str.isEmpty()) {
				url_str = url_arg.getOperation();
			}
			
			// The data source comes from MUtil for the URL argument's atom, and the URL is set on
			// whichever instance that call returns.
			PowerQueryDataSource d = MUtil.getPowerQueryDataSource(url_arg, this, model);
			outputs.add(d);
			d.setUrl(url_str);
		}
		
		if (query_arg != null) {
			if (isNull(query_arg.getValue())) {
			}
		}
		
		if (options instanceof Sequence) {
			ExecutionAtom query_option = MUtil.getOption((Sequence) options, "Query");
			if (query_option instanceof Sequence) {
				if (MUtil.getOption((Sequence) query_option, "api-version") != null) {
				}
			}
		}
		
		return outputs;
	}
}
