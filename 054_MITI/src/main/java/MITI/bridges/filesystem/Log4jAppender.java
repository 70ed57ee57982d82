package MITI.bridges.filesystem;

import MITI.messages.MIRFileSystem.MBI_FILESYSM;
import MITI.util.log.MIRLogger;
import MITI.util.text.MessageLiteral.MessageLevel;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Passes the log4j messages of the Hadoop library to the bridge's logger, at the matching level.
 */
public class Log4jAppender extends AppenderSkeleton {
	private final MIRLogger logger;

	public Log4jAppender(MIRLogger logger) {
		this.logger = logger;
	}

	@Override
	protected void append(LoggingEvent event) {
		Level level = event.getLevel();
		MessageLevel messageLevel = level.isGreaterOrEqual(Level.FATAL) ? MessageLevel.FATAL
				: level.isGreaterOrEqual(Level.ERROR) ? MessageLevel.ERROR
				: level.isGreaterOrEqual(Level.WARN) ? MessageLevel.WARNING
				: level.isGreaterOrEqual(Level.INFO) ? MessageLevel.INFO : MessageLevel.DEBUG;
		logger.log(messageLevel, MBI_FILESYSM.LOG4J_MSG.getId(), MBI_FILESYSM.LOG4J_MSG.getMessage(event.getRenderedMessage()));
	}

	@Override
	public void close() {
	}

	@Override
	public boolean requiresLayout() {
		return false;
	}
}
