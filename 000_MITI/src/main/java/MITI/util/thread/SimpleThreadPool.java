package MITI.util.thread;

/** A pool of threads that runs tasks. */
public class SimpleThreadPool {

}
