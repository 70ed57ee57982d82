package MITI.EtlBridgeLib.executionScript;

import java.io.File;

import MITI.MIRException;
import MITI.sdk.mix.MIRMixManager;

/** A design processor that can run the executions listed in an execution script file. */
public interface ExecutionScript {
	void loadExecutionScriptFile(File file, MIRMixManager mixManager) throws MIRException;
}
