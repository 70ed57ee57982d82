package MITI.bridges.javabridgeinterface;

/** The options of an access history operation. */
public class AccessHistoryOptions extends MimbGenericOperationOptions {

}
