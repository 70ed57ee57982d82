/*
 * Models a fuzzy nested join step as lineage: the left table's columns are carried into a new step
 * dataset, and one added column gets a feature map fed by the right table. Each argument is a Pair
 * whose right side holds the value, read by position: left table, left keys, right table, right
 * keys, new column name, join kind; a seventh argument is read but ignored. Left key columns are
 * linked one to one into the step and become control features of the new column's map. Every
 * right-table column and each right key become its source features.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Table_FuzzyNestedJoin extends PowerQueryHandlerBase {
    public Table_FuzzyNestedJoin(PowerQueryParseContext ctxt) {
        super(ctxt);
    }

    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom fidx, MIRModel model) throws MIRException {
        List<MIRObject> ans = new LinkedList<MIRObject>();
        ExecutionAtom pt0 = null;
        ExecutionAtom c0 = null;
        ExecutionAtom pt1 = null;
        ExecutionAtom c1 = null;
        ExecutionAtom a0 = null;
        ExecutionAtom jk = null;
        // Positions are fixed, so a missing argument or one that is not a Pair leaves its variable
        // null and later steps must cope with nulls.
        if ((arguments.size() >= 1)) {
            ExecutionAtom a = arguments.get(0);
            if ((a instanceof Pair)) {
                pt0 = ((Pair)a).getRight();
            }
        }
        if ((arguments.size() >= 2)) {
            ExecutionAtom a = arguments.get(1);
            if ((a instanceof Pair)) {
                c0 = ((Pair)a).getRight();
            }
        }
        if ((arguments.size() >= 3)) {
            ExecutionAtom a = arguments.get(2);
            if ((a instanceof Pair)) {
                pt1 = ((Pair)a).getRight();
            }
        }
        if ((arguments.size() >= 4)) {
            ExecutionAtom a = arguments.get(3);
            if ((a instanceof Pair)) {
                c1 = ((Pair)a).getRight();
            }
        }
        if ((arguments.size() >= 5)) {
            ExecutionAtom a = arguments.get(4);
            if ((a instanceof Pair)) {
                a0 = ((Pair)a).getRight();
            }
        }
        if ((arguments.size() >= 6)) {
            ExecutionAtom a = arguments.get(5);
            if ((a instanceof Pair)) {
                jk = ((Pair)a).getRight();
            }
        }
        if ((arguments.size() >= 7)) {
            ExecutionAtom a = arguments.get(6);
            if ((a instanceof Pair)) {
            }
        }
        MIRNamespace stepsNamespace = getStepsNamespace();
        MIRDataSet sd0 = MUtil.getResolvedStepAttachment(pt0, stepsNamespace);
        List<String> sc0=null;
        // Keys may be a list or a single name; e.g. {"Id","Code"} gives [Id, Code] while "Id"
        // alone gives [Id], and a null key argument leaves the list null.
        if (c0 instanceof Sequence) {
            sc0 = MUtil.getStringValues((Sequence)c0);
        }
        else if (c0!=null) {
            sc0 = new ArrayList<String>();
            sc0.add(c0.getValue());
        }
        MIRDataSet sd1 = MUtil.getResolvedStepAttachment(pt1, stepsNamespace);
        List<String> sc1=null;
        if (c1 instanceof Sequence) {
            sc1 = MUtil.getStringValues((Sequence)c1);
        }
        else if (c1!=null) {
            sc1 = new ArrayList<String>();
            sc1.add(c1.getValue());
        }
        // With no column-name argument the nested column is looked up under the empty name.
        String nca = "";
        if (a0!= null) {
            nca = a0.getValue();
        }
        String na = null;
        if (jk!= null) {
            na = MUtil.getQualifiedName(jk);
        }

        // The step dataset is created and added to the result before any mapping, so it is
        // returned even when neither table resolves.
        MIRDataSet sc = Util.createStepClassifier(this, stepsNamespace);
        ans.add(sc);
        MIRClassifierMap sc_classmap = MIRBridgeLib.getDestinationOfClassifierMap(sc, true);
        if (sd0!=null) {
            // The left table's features are carried into the step before the nested column is
            // looked up.
            Util.propagateFeatures(sd0, sc);
        }
        // All right-side lineage hangs on this one feature map, whose destination is the nested
        // column.
        MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(Util.getStepColumn(sc, nca, true), true);
        if (sd0!=null) {
            for (String s : sc0) {
                MIRFeature fs = null;
                fs = Util.getStepColumn(sc ,s, true);
                MIRFeature fs0 = Util.getPreviousStepColumn(sd0 ,s, true);
                Util.connectColumns(fs0, fs);
                // Left keys are recorded as control features of the nested column, kept apart from
                // its data sources.
                MIRBridgeLib.addControlFeature(fm, fs0);
            }
        }
        if (sd1!=null) {
            // The whole right table feeds the nested column: it becomes a source classifier and
            // each of its features a source feature. The right keys are then added again through a
            // name lookup.
            MIRBridgeLib.addSourceClassifier(sc_classmap, sd1);
            for (MIRFeature f : sd1.getFeatures()) {
                MIRBridgeLib.addSourceFeature(fm, f);
            }
            for (String s : sc1) {
                MIRFeature f = null;
                f = Util.getPreviousStepColumn(sd1, s, true);
                MIRBridgeLib.addSourceFeature(fm, f);
            }
        }
        return ans;
    }
}
