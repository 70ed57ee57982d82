package MITI.util.log;

import java.io.PrintStream;

import MITI.util.text.MessageLiteral.MessageLevel;

/** Logger of the program: prints each message at or above the global level to the console. */
public class MIRLogger {
	private static int globalLevel = MessageLevel.INFO.getLevel();
	private static MIRLogger logger = new MIRLogger();

	public static MIRLogger getLogger() {
		return logger;
	}

	public static void setLogger(MIRLogger newLogger) {
		logger = newLogger;
	}

	public static int getGlobalLevel() {
		return globalLevel;
	}

	public static void setGlobalLevel(int level) {
		globalLevel = level;
	}

	/** Prints one message; errors and fatal errors go to the error stream. */
	public void log(MessageLevel level, String id, String text) {
		if (level.getLevel() > globalLevel) {
			return;
		}
		PrintStream out = level.getLevel() <= MessageLevel.ERROR.getLevel() ? System.err : System.out;
		out.println(level.name() + " " + id + ": " + text);
	}

	/** The level up to which messages print. */
	public int getLevel() {
		return globalLevel;
	}

	/** Prints a message made before. */
	public void log(LogEvent event) {
		log(event.getMessageLevel(), event.getCode(), event.getText());
	}

	/** Drops what the logger keeps between messages; the console logger keeps nothing. */
	public static void clear() {
	}}
