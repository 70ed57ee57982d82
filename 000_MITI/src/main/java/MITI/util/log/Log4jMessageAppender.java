/*
 * Forwards each log4j event to a MIRLogger, turning the event's level into a message level and its
 * rendered text into the bridge's own message.
 */
package MITI.util.log;

import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Passes the log4j messages of a library to the bridge's logger, at the matching level, through
 * the bridge's own message for them.
 */
public class Log4jMessageAppender extends AppenderSkeleton {
	private final MIRLogger logger;
	private final MessageLiteral message;

	public Log4jMessageAppender(MIRLogger logger, MessageLiteral message) {
		this.logger = logger;
		this.message = message;
	}

	@Override
	protected void append(LoggingEvent event) {
		Level level = event.getLevel();
		// Each level takes the first threshold it reaches: TRACE and DEBUG both become DEBUG, and
		// WARN becomes WARNING.
		MessageLevel messageLevel = level.isGreaterOrEqual(Level.FATAL) ? MessageLevel.FATAL
				: level.isGreaterOrEqual(Level.ERROR) ? MessageLevel.ERROR
				: level.isGreaterOrEqual(Level.WARN) ? MessageLevel.WARNING
				: level.isGreaterOrEqual(Level.INFO) ? MessageLevel.INFO : MessageLevel.DEBUG;
		logger.log(messageLevel, message.getId(), message.getMessage(event.getRenderedMessage()));
	}

	@Override
	public void close() {
	}

	@Override
	public boolean requiresLayout() {
		// No layout is needed, since only the rendered message is used.
		return false;
	}
}
