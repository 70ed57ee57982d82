/*
 * Takes no inputs: every call returns a list holding one new data source with no properties set,
 * whatever arguments are passed.
 */
package MITI.powerquery.functions;

import MITI.code.analyzer.ExecutionAtom;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class Excel_CurrentWorkbook extends PowerQueryHandlerBase {

	public Excel_CurrentWorkbook(PowerQueryParseContext context) {
		super(context);
	}
	
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom instance_name, MIRModel model) {
		List<MIRObject> outputs = new LinkedList<MIRObject>();
		
		outputs.add(new PowerQueryDataSource(this, model));
		
		return outputs;
	}

}
