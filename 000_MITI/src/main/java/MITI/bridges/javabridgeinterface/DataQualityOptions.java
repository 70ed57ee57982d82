package MITI.bridges.javabridgeinterface;

/** The options of a data profiling operation. */
public class DataQualityOptions extends MimbGenericOperationOptions {

}
