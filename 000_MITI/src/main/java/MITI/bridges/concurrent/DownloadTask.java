package MITI.bridges.concurrent;

/** A task that downloads one object; a failed download is logged and leaves the task unsuccessful. */
public abstract class DownloadTask extends Task {
	public abstract boolean download() throws Exception;

	/** What the download got, or null until it succeeded. */
	public Object getResult() {
		return null;
	}

	@Override
	public Boolean internalCall() {
		displayStartMessage();
		try {
			success = download();
		} catch (Exception e) {
			exception = e;
			success = false;
			displayErrorMessage();
		}
		return success;
	}

	protected DownloadTask(MITI.util.log.MIRLogger logger) {
		if (logger != null)
			this.logger = logger;
	}

	protected DownloadTask() {
	}

	@Override
	public void displayStartMessage() {
	}
}
