package MITI.sdk.mix;

/** A cache of the models of a multi-model file. */
public class MIRMixCache {

}
