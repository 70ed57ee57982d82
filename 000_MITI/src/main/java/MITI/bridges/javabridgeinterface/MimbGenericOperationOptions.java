package MITI.bridges.javabridgeinterface;

/** What a generic operation of a bridge is asked to do. */
public class MimbGenericOperationOptions {

}
