/*
 * Imports one model by running another bridge of the program through MIRModelBridges.run, writing
 * the result to a model file and logging the start and any failure to the debug log. Subclasses
 * supply the bridge's parameters and may act on the model once the run succeeds.
 */
package MITI.bridges.concurrent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRModelBridge.BLIB;

/** A task that imports one model with another bridge of the program, into a model file. */
public abstract class MIMBTask extends Task {
	protected final String name;
	protected final String bridgeId;
	protected final File modelFile;

	protected MIMBTask(String name, String bridgeId, File modelFile) {
		this.name = name;
		this.bridgeId = bridgeId;
		this.modelFile = modelFile;
	}

	/** The bridge's parameters, as Name=value. */
	protected abstract List<String> getParameters();

	/** Called after a successful import. */
	protected void imported() throws Exception {
	}

	@Override
	public Boolean internalCall() {
		displayStartMessage();
		// The arguments go in this order: import, the bridge id, the output file path, then the
		// parameters.
		List<String> args = new ArrayList<String>();
		args.add("import");
		args.add(bridgeId);
		args.add(modelFile.getPath());
		args.addAll(getParameters());
		try {
			// A run succeeds only when it returns 0; an exception from imported() also leaves the
			// task unsuccessful.
			success = MIRModelBridges.run(args.toArray(new String[0])) == 0;
			if (success)
				imported();
		} catch (Exception e) {
			exception = e;
			success = false;
		}
		if (!success)
			displayErrorMessage();
		return success;
	}

	@Override
	public void displayStartMessage() {
		BLIB.DBG_DEBUG.log("Importing '" + name + "' with " + bridgeId);
	}

	@Override
	public void displayErrorMessage() {
		BLIB.DBG_DEBUG.log("Import of '" + name + "' with " + bridgeId + " failed" + (exception != null ? ": " + exception : ""));
	}
}
