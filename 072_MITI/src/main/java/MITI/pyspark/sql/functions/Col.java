/*
 * Handles a col(...) call by building a column value whose value and single attached
 * transformation data attribute both carry the name given as the first argument. It contributes no
 * model objects of its own.
 */
package MITI.pyspark.sql.functions;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataAttribute;

import java.util.LinkedList;
import java.util.List;

public class Col extends TransformationHandlerBase {

    @Override
    protected ExecutionAtom handle(List<? extends ExecutionAtom> arguments, ExecutionAtom self, MIRModel model,
                                   ExecutionAtom executionResult) throws MIRException {

        // The base result is returned unchanged when the call has no arguments; otherwise only its
        // name is reused for the fresh column atom.
        ExecutionAtom newColumn = super.handle(arguments, self, model, executionResult);
        if (!arguments.isEmpty()) {
            String attribute = arguments.get(0).getValue();
            newColumn = new ExecutionAtom(newColumn.getName());
            newColumn.setOriginalType("pyspark.sql.column.Column");
            newColumn.setValue(attribute);

            MIRTransformationDataAttribute attachment = new MIRTransformationDataAttribute();
            attachment.setName(attribute);
            newColumn.addAttachment(attachment);
        }

        return newColumn;
    }

    @Override
    protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom self, MIRModel model) {
        // Adds nothing to the model, because the column is represented only by the atom built in
        // the other handle method.
        return new LinkedList<>();
    }


}
