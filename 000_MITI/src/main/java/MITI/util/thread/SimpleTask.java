package MITI.util.thread;

import java.util.concurrent.Callable;

import MITI.messages.MIRModelBridge.BLIB;

/** A task of a SimpleThreadPool: internalCall's failure is logged and gives false. */
public abstract class SimpleTask implements Callable<Boolean> {
	protected Boolean success = Boolean.TRUE;

	protected abstract Boolean internalCall() throws Exception;

	@Override
	public Boolean call() {
		try {
			return internalCall();
		} catch (Throwable e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
			return Boolean.FALSE;
		}
	}

	protected Exception exception;

	public Exception getException() {
		return exception;
	}
}
