package MITI.sdk;

/** A model that maps the data of its source store connections to its destination ones. */
public abstract class MIRMappingModel extends MIRStoreModel {
}
