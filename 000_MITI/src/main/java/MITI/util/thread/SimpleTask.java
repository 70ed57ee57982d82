package MITI.util.thread;

/** A task of a thread pool. */
public abstract class SimpleTask {

}
