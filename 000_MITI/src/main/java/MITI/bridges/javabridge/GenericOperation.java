package MITI.bridges.javabridge;

/** A bridge that runs other operations than import, such as data profiling or access history. */
public interface GenericOperation {

}
