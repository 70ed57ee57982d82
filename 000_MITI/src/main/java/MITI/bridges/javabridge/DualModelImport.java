package MITI.bridges.javabridge;

/** A bridge that imports either one model or a directory of models, as its options ask. */
public interface DualModelImport {

}
