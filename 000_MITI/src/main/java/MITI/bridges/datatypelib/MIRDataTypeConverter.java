package MITI.bridges.datatypelib;

/** Converts the data types of a data store into the model's. */
public class MIRDataTypeConverter {

}
