package MITI.bridges.datatypelib;

/** A data store's type and version, which choose its data type mapping. */
public class MIRDataStoreVersion {

}
