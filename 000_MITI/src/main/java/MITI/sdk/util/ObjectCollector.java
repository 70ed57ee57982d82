package MITI.sdk.util;

/** Collects the objects of a model. */
public class ObjectCollector {

}
