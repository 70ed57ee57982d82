package MITI.bridges.javabridgeinterface;

/** The result of a generic operation on one object. */
public class MimbGenericOperationResult {

}
