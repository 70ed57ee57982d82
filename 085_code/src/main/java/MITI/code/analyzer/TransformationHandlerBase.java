package MITI.code.analyzer;

import MITI.MIRException;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.Collections;
import java.util.List;

/**
 * Turns a call of a library function (e.g. pyspark's DataFrameReader.load) into model objects.
 * The analyzer calls the four-argument handle with the arguments bound to the function's
 * parameters (each atom named as its parameter), the object the method is called on, the model,
 * and the call's result; the objects made are attached to the result.
 */
public abstract class TransformationHandlerBase {

	protected abstract List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom self, MIRModel model) throws MIRException;

	protected ExecutionAtom handle(List<? extends ExecutionAtom> arguments, ExecutionAtom self, MIRModel model,
			ExecutionAtom executionResult) throws MIRException {
		List<MIRObject> objects = handle(arguments, self, model);
		if (objects != null) {
			for (MIRObject object : objects) {
				executionResult.addAttachment(object);
			}
		}
		return executionResult;
	}

	/** The calls made on the object before this one, e.g. $format and $option on a reader. */
	protected List<Function> getOperationCalls(ExecutionAtom self) {
		return self != null ? self.getCalls() : Collections.<Function>emptyList();
	}

	/** Records where in the code the atom's objects come from; the positions are the atom's own. */
	protected void setPositions(ExecutionAtom atom, List<MIRObject> objects, MIRModel model) {
	}
}
