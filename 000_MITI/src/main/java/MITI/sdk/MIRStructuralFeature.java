package MITI.sdk;

/** A feature that holds data: an attribute or a column of a view or data set. */
public abstract class MIRStructuralFeature extends MIRFeature {

}
