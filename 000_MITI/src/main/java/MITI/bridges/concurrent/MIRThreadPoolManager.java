package MITI.bridges.concurrent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import MITI.util.log.MIRLogger;

/** Sizes the pools of worker threads. */
public class MIRThreadPoolManager {
	/** The number given (or the processors' count when it is not a number), at least 1; with perProcessor, times the processors' count. */
	public static int computeWorkerThreadsCount(String count, boolean perProcessor) {
		int processors = Runtime.getRuntime().availableProcessors();
		int threads;
		try {
			threads = Integer.parseInt(count.trim());
		} catch (RuntimeException e) {
			threads = processors;
		}
		return Math.max(1, perProcessor ? threads * processors : threads);
	}

	private final String name;
	private final int threads;
	private final MIRLogger logger;

	public MIRThreadPoolManager(String name, int threads, MIRLogger logger) {
		this.name = name;
		this.threads = Math.max(1, threads);
		this.logger = logger;
	}

	/** Runs the tasks on a pool of the given number of threads and returns when all have ended. */
	public void invokeTasks(Collection<? extends Task> tasks) {
		ExecutorService pool = Executors.newFixedThreadPool(threads, runnable -> new Thread(runnable, name + "-worker"));
		try {
			pool.invokeAll(new ArrayList<Task>(tasks));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			pool.shutdown();
		}
	}
}
