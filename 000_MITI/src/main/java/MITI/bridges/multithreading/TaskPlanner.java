package MITI.bridges.multithreading;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.BlockingQueue;

import MITI.MIRException;
import MITI.util.thread.SimpleThreadPool;

/**
 * Runs tasks on worker threads: each task processes its input on a worker (process()), and the
 * planner's own thread then finishes the tasks that are done (finalize, then finish()), one at a
 * time, so that finishing may change shared state. start() returns when every task submitted,
 * also while finishing, is finished.
 */
public abstract class TaskPlanner<I, O> {
	private final int threads;
	private ExecutorService pool;
	private final BlockingQueue<Task> done = new LinkedBlockingQueue<Task>();
	/** The tasks submitted and not finished yet. */
	protected final Set<Task> taskContainer = new LinkedHashSet<Task>();

	public TaskPlanner(int threads, boolean daemon) {
		this.threads = Math.max(1, threads);
	}

	protected abstract Collection<Task> create(Collection<I> inputs) throws MIRException;

	protected abstract Task create(I input) throws MIRException;

	/** Runs a task for each input, and returns when all tasks, with those submitted meanwhile, are finished. */
	public void start(Collection<I> inputs) throws MIRException, InterruptedException {
		pool = new SimpleThreadPool("Task planner", threads);
		try {
			for (Task task : create(inputs)) {
				submit(task);
			}
			while (!taskContainer.isEmpty()) {
				List<Task> finished = new ArrayList<Task>();
				finished.add(done.take());
				done.drainTo(finished);
				if (canFinalize(finished)) {
					finalize(finished);
				}
			}
		} finally {
			pool.shutdownNow();
			pool = null;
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

	public void clear() {
		taskContainer.clear();
		done.clear();
	}

	/** A task: its input, what processing it gave, and the exception that processing threw. */
	public abstract class Task implements Runnable {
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
	}
}
