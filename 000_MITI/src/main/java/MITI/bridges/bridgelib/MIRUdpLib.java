package MITI.bridges.bridgelib;

/** Helpers for user defined properties. */
public class MIRUdpLib {

}
