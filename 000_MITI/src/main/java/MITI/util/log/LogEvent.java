package MITI.util.log;

import MITI.util.text.MessageLiteral.MessageLevel;

/** A message made ready to log: its id (code), its level and its text. */
public class LogEvent {
	private final String code;
	private int level;
	private final String text;

	public LogEvent(String code, int level, String text) {
		this.code = code;
		this.level = level;
		this.text = text;
	}

	public String getCode() {
		return code;
	}

	/** The level's number, as MessageLevel numbers them (1 fatal ... 6 debug). */
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getText() {
		return text;
	}

	/** The message level of the number, DEBUG past the last. */
	MessageLevel getMessageLevel() {
		for (MessageLevel messageLevel : MessageLevel.values()) {
			if (messageLevel.getLevel() == level) {
				return messageLevel;
			}
		}
		return MessageLevel.DEBUG;
	}
}
