package MITI.sdk;

/** A feature that holds data. */
public abstract class MIRStructuralFeature extends MIRFeature {
}
