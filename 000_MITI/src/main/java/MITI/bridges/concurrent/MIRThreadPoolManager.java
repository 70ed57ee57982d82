package MITI.bridges.concurrent;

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
}
