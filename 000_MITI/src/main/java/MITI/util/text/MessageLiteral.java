package MITI.util.text;

import MITI.util.log.MIRLogger;

/** A message of the program: an id such as MBI_WSDL_F0001, its text with {0}, {1}... arguments, and its level. */
public class MessageLiteral {
	public enum MessageLevel {
		FATAL(1), ERROR(2), WARNING(3), STATUS(4), INFO(5), DEBUG(6);

		private final int level;

		MessageLevel(int level) {
			this.level = level;
		}

		public int getLevel() {
			return level;
		}
	}

	private final String id;
	private final TextLiteralCollection.TextLiteral text;
	private final MessageLevel level;

	public MessageLiteral(String id, TextLiteralCollection.TextLiteral text, MessageLevel level) {
		this.id = id;
		this.text = text;
		this.level = level;
	}

	public String getId() {
		return id;
	}

	public MessageLevel getLevel() {
		return level;
	}

	public String getText() {
		return text.getText();
	}

	/** The text with each {n} replaced by the n-th argument. */
	public String getMessage(Object... args) {
		String message = getText();
		for (int i = 0; args != null && i < args.length; i++) {
			message = message.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return message;
	}

	public void log(Object... args) {
		log(MIRLogger.getLogger(), args);
	}

	public void log(MIRLogger log, Object... args) {
		(log != null ? log : MIRLogger.getLogger()).log(level, id, getMessage(args));
	}

	/** Logs the message; the throwable that caused it is not part of the text, which takes the other arguments. */
	public void log(Throwable cause, Object... args) {
		log(MIRLogger.getLogger(), args);
	}

	public void log(MIRLogger log, Throwable cause, Object... args) {
		log(log, args);
	}

	/** The message made ready to log later; the first argument (a throwable or null) is not part of the text. */
	public MITI.util.log.LogEvent generateLogEvent(Throwable cause, Object... args) {
		return new MITI.util.log.LogEvent(id, level.getLevel(), getMessage(args));
	}
}
