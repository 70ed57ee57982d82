package MITI.bridges.bridgelib;

/** Helpers for relational models. */
public class MIRRelationalLib {

}
