package MITI.bridges.multithreading;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import MITI.MIRException;

/**
 * Runs tasks on worker threads: each task processes its input on a worker (process()), and the
 * planner's own thread then finishes the tasks that are done (finish()), one at a time, so that
 * finishing may change shared state. initialize() starts the workers, start() returns when every
 * task of its inputs is finished, and stop() ends the workers.
 */
public abstract class TaskPlanner<I, O> {
	private final int threads;
	private final boolean daemon;
	private ExecutorService pool;
	private final BlockingQueue<Task> done = new LinkedBlockingQueue<Task>();
	/** The tasks submitted and not finished yet. */
	protected final Set<Task> taskContainer = new LinkedHashSet<Task>();
	private final java.util.concurrent.atomic.AtomicLong created = new java.util.concurrent.atomic.AtomicLong();

	public TaskPlanner(int threads, boolean daemon) {
		this.threads = Math.max(1, threads);
		this.daemon = daemon;
	}

	protected abstract Collection<Task> create(Collection<I> inputs) throws MIRException;

	protected abstract Task create(I input) throws MIRException;

	/** Starts the worker threads. */
	public void initialize() {
		pool = Executors.newFixedThreadPool(threads, runnable -> {
			Thread thread = new Thread(runnable, "Task planner");
			thread.setDaemon(daemon);
			return thread;
		});
	}

	/** Runs a task for each input, and returns when all tasks are finished. */
	public void start(Collection<I> inputs) throws MIRException, InterruptedException {
		if (pool == null) {
			initialize();
		}
		for (Task task : create(inputs)) {
			taskContainer.add(task);
			pool.submit(task);
		}
		while (!taskContainer.isEmpty()) {
			List<Task> finished = new ArrayList<Task>();
			finished.add(done.take());
			done.drainTo(finished);
			if (canFinalize(finished)) {
				finalize(finished);
			}
		}
	}

	/** Ends the worker threads. */
	public void stop() {
		if (pool != null) {
			pool.shutdownNow();
			pool = null;
		}
	}

	public void clear() {
		taskContainer.clear();
		done.clear();
	}

	/** A task: its input, what processing it gave, and the exception that processing threw. Tasks are ordered as their planner creates them. */
	public abstract class Task implements Runnable, Comparable<Task> {
		protected final I input;
		protected final String name;
		protected final String id;
		protected O result;
		protected Throwable exception;

		protected Task(TaskPlanner<I, O> planner, I input, String name, String id) {
			this.input = input;
			this.name = name;
			this.id = id;
		}

		public I getInput() {
			return input;
		}

		protected abstract O process() throws MIRException;

		protected abstract void finish() throws MIRException;

		@Override
		public void run() {
			try {
				result = process();
			} catch (Throwable e) {
				exception = e;
			} finally {
				done.add(this);
			}
		}

		private final long order = created.incrementAndGet();

		/** Tasks are ordered as they were made. */
		@Override
		public int compareTo(Task other) {
			return Long.compare(order, other.order);
		}
	}


	protected void submit(Task task) {
		taskContainer.add(task);
		pool.submit(task);
	}

	protected boolean canFinalize(List<Task> tasks) {
		return true;
	}

	/** Finishes the tasks that are done. */
	protected void finalize(List<Task> tasks) throws MIRException {
		for (Task task : tasks) {
			taskContainer.remove(task);
			task.finish();
		}
	}
}
