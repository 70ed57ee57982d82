package MITI.bridges.bridgelib;

/** Settings for the connections of models, given in the bridges' miscellaneous options. */
public class MIRConnectionManager {

}
