package MITI.sdk;

/** The layout of a flat text file. */
public abstract class MIRFlatFileDescriptor extends MIRModelObject {
}
