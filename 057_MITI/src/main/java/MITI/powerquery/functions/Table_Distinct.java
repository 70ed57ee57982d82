/*
 * Models a distinct step: it creates a new step data set in the steps namespace and adds a column
 * for each name listed in the second argument. When the first argument resolves to a prior step,
 * it propagates that step's features and connects each listed column to its same-named upstream
 * column. The new data set is returned even when the source does not resolve.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Table_Distinct extends PowerQueryHandlerBase {

	public Table_Distinct(PowerQueryParseContext context) {
		super(context);
	}

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom instance_name, MIRModel model) throws MIRException {
		List<MIRObject> outputs = new LinkedList<MIRObject>();
		
		ExecutionAtom arg_source = null;
		ExecutionAtom arg_columns = null;
		
		if (args.size() >= 1 && args.get(0) instanceof Pair) {
			arg_source = ((Pair) args.get(0)).getRight();
		}
		if (args.size() >= 2 && args.get(1) instanceof Pair) {
			arg_columns = ((Pair) args.get(1)).getRight();
		}
				
		// Starts empty, so a second argument that is missing or not a Sequence adds no columns and
		// connects none.
		List<String> arg_columnnames = new ArrayList<String>();
		if (arg_columns instanceof Sequence) {
			arg_columnnames = MUtil.getStringValues((Sequence) arg_columns);
		}
		
		MIRNamespace parent = getStepsNamespace();
		MIRDataSet arg_source_ds = Util.createStepClassifier(this, parent);
		outputs.add(arg_source_ds);
		
		// Null names are skipped here and in the connecting loop below.
		for (String s : arg_columnnames) {
			if (s != null) {
				Util.getStepColumn(arg_source_ds, s, true);
			}
		}
		if (arg_source != null) {
			MIRDataSet src_ds = MUtil.getResolvedStepAttachment(arg_source, parent);
			
			if (src_ds != null) {
				// All source features are propagated first; the loop then looks up each listed
				// name on both sides and wires the pair explicitly.
				Util.propagateFeatures(src_ds, arg_source_ds);
				
				for (String s : arg_columnnames) {
					if (s != null) {
						MIRFeature src_col = Util.getPreviousStepColumn(src_ds, s, true);
						MIRFeature dst_col = Util.getStepColumn(arg_source_ds, s, true);

						Util.connectColumns(src_col, dst_col);
					}
				}
			}
		}
		
		return outputs;
	}
}
