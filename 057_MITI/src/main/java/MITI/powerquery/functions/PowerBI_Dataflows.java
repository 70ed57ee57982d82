/*
 * Each call returns one new data source with no properties set. The output column names are served
 * separately by a static method, which needs no instance.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

/**
 * Powerquery handler for the PowerBI.Dataflows function 
 * 
 * Output: #table of 7 columns (Data, dataCategory, entity, IsLeaf, ItemKind, ItemName, Tags)
 */
public class PowerBI_Dataflows extends PowerQueryHandlerBase {

	public PowerBI_Dataflows(PowerQueryParseContext context) {
		super(context);
	}
	
	/**
	 * A fresh array is built on each call, so a caller that changes it does not affect any other
	 * caller's copy.
	 */
	public static String[] getOutputColumns() {
		return new String[] { "Data", "dataCategory", "entity", "IsLeaf", "ItemKind", "ItemName", "Tags" };
	}
	
	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom instance_name, MIRModel model) throws MIRException {
		List<MIRObject> outputs = new LinkedList<MIRObject>();
		
		ExecutionAtom server_arg = null;
		if (args.size() >= 1 && args.get(0) instanceof Pair) {
			server_arg = ((Pair) args.get(0)).getRight();
		}
		
		PowerQueryDataSource datasource = new PowerQueryDataSource(this, model);
		outputs.add(datasource);
		
		return outputs;
	}
}
