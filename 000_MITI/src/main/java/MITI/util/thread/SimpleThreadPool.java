/*
 * Runs submitted tasks on a fixed set of daemon threads named after the pool, queuing extra tasks
 * without bound; close, as used by try-with-resources, stops new submissions and lets queued tasks
 * finish.
 */
package MITI.util.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** A fixed pool of named daemon threads. */
public class SimpleThreadPool extends ThreadPoolExecutor implements AutoCloseable {
	public SimpleThreadPool(String name, int threads) {
		// Core and maximum sizes are both clamped to at least 1, so a count of 0 or less still
		// gives one thread.
		super(Math.max(1, threads), Math.max(1, threads), 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
			private final AtomicInteger count = new AtomicInteger();

			@Override
			public Thread newThread(Runnable runnable) {
				Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	@Override
	public void close() {
		shutdown();
	}
}
