package MITI;

/** Error of the program and its bridges: carries the text of the message literal that raised it. */
public class MIRException extends Exception {
	private static final long serialVersionUID = 1L;

	public MIRException(String message) {
		super(message);
	}

	public MIRException(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}

	public MIRException(String message, Throwable cause) {
		super(message, cause);
	}
}
