package MITI.bridges.javabridgeinterface;

import MITI.MIRException;
import MITI.util.log.MIRLogger;

/** A bridge interface that runs generic operations (data profiling, access history) of its bridge. */
public interface MimbGenericOperationBridgeInterface {
	void runGenericOperation(String name, MimbOptions options, BridgeEnvironment env, MimbGenericOperationOptions operationOptions, MIRLogger log)
			throws MIRException;
}
