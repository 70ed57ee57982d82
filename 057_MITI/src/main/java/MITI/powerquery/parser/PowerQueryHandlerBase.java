/*
 * Base for handlers of M functions: the four-argument handle runs a subclass's three-argument
 * handle, attaches the model objects it returns to the call's execution atom, and returns that
 * atom through the overridable getResult. Handlers share the parse context, reaching the current
 * table and the step folder in its namespace through it.
 */
package MITI.powerquery.parser;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelUtil;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.messages.MIRMicrosoftSqlServerAs.MBC_SSASDX;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTypeValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public abstract class PowerQueryHandlerBase extends TransformationHandlerBase {

    protected Stack<String> letStack;
    protected PowerQueryParseContext context;

    public PowerQueryHandlerBase(PowerQueryParseContext ctxt) {
        letStack = ctxt.letStack;
        context = ctxt;
    }

    /**
     * A null or empty result leaves the atom's existing attachments untouched. Otherwise they are
     * replaced by every returned object, while type values and class types are left out of
     * setPositions.
     */
    protected ExecutionAtom handle(List<? extends ExecutionAtom> arguments, ExecutionAtom operation, MIRModel MIRmodel, ExecutionAtom executionAtom) throws MIRException {

        List<MIRObject> lst = handle(arguments, operation, MIRmodel);
        List<MIRObject> attachable = new ArrayList<MIRObject>();
        if (lst != null && !lst.isEmpty()) {
            executionAtom.clearAttachments();
            for (MIRObject obj : lst) {
                executionAtom.addAttachment(obj);
                if (!((obj instanceof MIRTypeValue) || (obj instanceof MIRClassType))) {
                    attachable.add(obj);
                }
            }
            setPositions(executionAtom, attachable, MIRmodel);
        }
        return getResult(executionAtom);
    }

    protected ExecutionAtom getResult(ExecutionAtom executionAtom) {
        return executionAtom;
    }

    protected void complainComputedQuery() {
        MIRClassifier table = context.getTable();
        String tableName = table != null ? table.getName() : "";
        MBC_SSASDX.WRN_COMPUTED_QUERY.log(new Object[]{tableName});
    }

    public MIRClassifier getTable() {
        return context.getTable();
    }

    /**
     * Returns null when the context has no table, and handlers pass that on to their step-lookup
     * calls.
     */
    public MIRNamespace getStepsNamespace() {
    	MIRDesignPackage tiFolder = null;
        MIRClassifier table = context.getTable();
        if (table != null) {
            tiFolder = TabularModelUtil.getStepFolder(table.getNamespace());
        }
        return tiFolder;
    }

    /**
     * Treats both a Java null and the literal text null as absent.
     */
    public static boolean isNull(String nm) {
        return (nm == null) || (nm.equals("null"));
    }
}
