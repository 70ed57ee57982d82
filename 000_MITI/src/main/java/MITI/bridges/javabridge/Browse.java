package MITI.bridges.javabridge;

/** A bridge that can list what a source holds, as a directory of models, without importing it. */
public interface Browse {

}
