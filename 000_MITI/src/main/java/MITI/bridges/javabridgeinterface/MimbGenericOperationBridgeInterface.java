package MITI.bridges.javabridgeinterface;

/** A bridge interface that runs generic operations. */
public interface MimbGenericOperationBridgeInterface {

}
