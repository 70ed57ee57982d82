package MITI.sdk;

/** The names of the model's base types. */
public final class MIRBaseTypeList {

}
