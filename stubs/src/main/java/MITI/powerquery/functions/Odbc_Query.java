// Stand-in for the M (Power Query) function library: the handler of "Odbc.Query" in the M engine.
// It gives no model objects, so the value of the call is what the step already carries.
package MITI.powerquery.functions;

import java.util.List;

import MITI.code.analyzer.ExecutionAtom;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

public class Odbc_Query extends PowerQueryHandlerBase {
	public Odbc_Query(PowerQueryParseContext context) {
		super(context);
	}

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom instance, MIRModel model) {
		return null;
	}
}
