package MITI.util.thread;

import java.util.concurrent.Callable;

/** A task for a thread pool: its work, and the exception that stopped it. */
public abstract class SimpleTask implements Callable<Boolean> {
	protected Exception exception;

	protected abstract Boolean internalCall();

	@Override
	public Boolean call() {
		return internalCall();
	}

	public Exception getException() {
		return exception;
	}
}
