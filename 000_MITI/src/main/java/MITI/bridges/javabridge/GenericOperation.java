package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.MimbGenericOperationOptions;

/** A bridge that runs other operations than import, such as data profiling or access history. */
public interface GenericOperation {
	void runGenericOperation(BridgeOptions options, MimbGenericOperationOptions operationOptions) throws MIRException;
}
