package MITI.bridges.concurrent;

/** Sizes the pools of worker threads. */
public class MIRThreadPoolManager {

}
