/*
 * Builds a step data set from a rows argument and an optional type. The source is the data set
 * resolved from a data source attached to the first argument, or else that argument's step
 * attachment. With a type, the step gets one column per column of the type's class, in position
 * order, each fed by its same-named upstream column. Without a type, all upstream features are
 * propagated. A missing first argument yields an empty list, even when a type is given.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class Table_FromRows extends PowerQueryHandlerBase {

	public Table_FromRows(PowerQueryParseContext context) {
		super(context);
	}

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> args, ExecutionAtom instance_name, MIRModel model) throws MIRException {
		List<MIRObject> outputs = new LinkedList<MIRObject>();
		
		ExecutionAtom arg_source = null;
		ExecutionAtom arg_type = null;
		if (args.size() >= 1 && args.get(0) instanceof Pair) {
			arg_source = ((Pair) args.get(0)).getRight();
		}
		if (args.size() >= 2 && args.get(1) instanceof Pair) {
			arg_type = ((Pair) args.get(1)).getRight();
		}
		
		if (arg_source != null) {
			MIRDataSet src_ds = null;
			// A data source attachment takes priority; the step attachment is used only when there
			// is none, and either path may leave src_ds null.
			PowerQueryDataSource datasource = MUtil.getPowerQueryDataSource(arg_source);
			if (datasource != null) {
				src_ds = datasource.resolveDataSet();
			} else {
				src_ds = MUtil.getStepAttachment(arg_source);
			}
			
			MIRDataSet arg_source_ds = Util.createStepClassifier(this, getStepsNamespace());
			outputs.add(arg_source_ds);
			
			if (arg_type != null) {
				MIRClassType type = MUtil.getClassTypeAttachment(arg_type);
				// If the type does not resolve, no columns are created and nothing is propagated,
				// because the else branch runs only when the type argument is absent.
				if (type != null) {
					for (MIRFeature tcol : type.getAssociatedClass().getFeatureByPosition()) {
						String colname = tcol.getName();
						MIRFeature tds_col = Util.getStepColumn(arg_source_ds, colname, true);
						
						// When src_ds is null the step columns are still created but left without
						// a source.
						if (src_ds != null) {
							MIRFeature src_col = Util.getPreviousStepColumn(src_ds, colname, true);
							MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(tds_col, true), src_col);
						}
					}
				}
			} else {
				if (src_ds != null) {
					Util.propagateFeatures(src_ds, arg_source_ds);
				}
			}
		}
		
		return outputs;
	}
}
