package MITI.bridges.bridgelib;

/** Summarizes the connections between the models of a directory. */
public class MIRConnectionSummarizer {

}
