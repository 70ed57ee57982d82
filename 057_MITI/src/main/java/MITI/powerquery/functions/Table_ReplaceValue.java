/*
 * Records lineage for a replace-value step: the input table's columns are copied into a new step
 * dataset, and each listed column gets a feature map from the same-named input column, tagged with
 * the replacer's name as its operation. Arguments are Pairs read by position: table, old value,
 * new value, replacer and column list. The old and new values themselves play no part in the
 * lineage.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Function;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

public class Table_ReplaceValue extends PowerQueryHandlerBase {
    public Table_ReplaceValue(PowerQueryParseContext ctxt) {
        super(ctxt);
    }

    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom fidx, MIRModel model) throws MIRException {
        List<MIRObject> ans = new LinkedList<MIRObject>();
        ExecutionAtom pt0 = null;
        ExecutionAtom oval = null;
        ExecutionAtom rval = null;
        ExecutionAtom rf = null;
        ExecutionAtom cols = null;
        // A missing or non-Pair argument leaves its variable null.
        if ((arguments.size() >= 1)) {
            ExecutionAtom a = arguments.get(0);
            if ((a instanceof Pair)) {
                pt0 = ((Pair)a).getRight();
            }
        }
        if ((arguments.size() >= 2)) {
            ExecutionAtom a = arguments.get(1);
            if ((a instanceof Pair)) {
                oval = ((Pair)a).getRight();
            }
        }
        if ((arguments.size() >= 3)) {
            ExecutionAtom a = arguments.get(2);
            if ((a instanceof Pair)) {
                rval = ((Pair)a).getRight();
            }
        }
        if ((arguments.size() >= 4)) {
            ExecutionAtom a = arguments.get(3);
            if ((a instanceof Pair)) {
                rf = ((Pair)a).getRight();
            }
        }
        if ((arguments.size() >= 5)) {
            ExecutionAtom a = arguments.get(4);
            if ((a instanceof Pair)) {
                cols = ((Pair)a).getRight();
            }
        }
        MIRNamespace stepsNamespace = getStepsNamespace();

        // The step dataset is returned even when the table argument is absent, in which case it
        // stays empty.
        MIRDataSet sc = Util.createStepClassifier(this, stepsNamespace);
        ans.add(sc);
        if (pt0 != null) {
            MIRDataSet sd0 = MUtil.getResolvedStepAttachment(pt0, stepsNamespace);
            if (sd0!=null) {
                Util.propagateFeatures(sd0, sc);
            }
            // The label prefers a Function's own operation and falls back to the atom's qualified
            // name when that is null or empty or when the replacer is not a Function; with no
            // replacer it stays empty.
            String op = "";
            if (rf!= null) {
                if (rf instanceof Function) {
                    op = rf.getOperation();
                }
                if ((op == null) || (op.isEmpty())) {
                    op = MUtil.getQualifiedName(rf);
                }
            }
            // Only a list of columns is mapped; a single column name that is not a Sequence
            // produces no feature maps.
            if (cols!= null && cols instanceof Sequence) {
                for (ExecutionAtom ea : ((Sequence)cols).getValues()) {
                    String s = ea.getValue();
                    // Blank names are skipped, so no column is looked up under an empty name.
                    if ((s!=null) && (!s.isEmpty())) {
                        MIRFeature fc = Util.getStepColumn(sc, s, true);
                        MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(fc, true);
                        // If the input step did not resolve, the map still gets its operation
                        // label but has no source feature.
                        if (sd0!=null) {
                            MIRFeature fs = Util.getPreviousStepColumn(sd0, s, true);
                            MIRBridgeLib.addSourceFeature(fm, fs);
                        }
                        fm.setOperation(op);
                    }
                }
            }
        }
        return ans;
    }
}
