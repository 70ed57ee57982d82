package MITI.bridges.concurrent;

import java.util.concurrent.Callable;

import MITI.util.log.MIRLogger;

/** A piece of a bridge's work that a thread pool runs: it records whether it succeeded and what failed. */
public abstract class Task implements Callable<Boolean> {
	protected boolean success;
	protected Exception exception;
	protected MIRLogger logger = MIRLogger.getLogger();
	private boolean useInfoForStatus;

	public abstract Boolean internalCall();

	public abstract void displayStartMessage();

	public abstract void displayErrorMessage();

	@Override
	public Boolean call() {
		return internalCall();
	}

	public boolean isSuccessful() {
		return success;
	}

	/** While set, the task's status messages count as information (several tasks run at once). */
	public void setUseInfoForStatus(boolean useInfoForStatus) {
		this.useInfoForStatus = useInfoForStatus;
	}
}
