package MITI.bridges.json.database.common.nosql;

import MITI.messages.MIRJsonCommon.MBI_JSONCOM;
import MITI.util.log.MIRLogger;
import MITI.util.text.MessageLiteral.MessageLevel;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Passes the log4j messages of the database client libraries to the bridge's logger, at the matching level.
 */
public class Log4jAppender extends AppenderSkeleton
{
	private final MIRLogger logger;

	public Log4jAppender(MIRLogger logger)
	{
		this.logger = logger;
	}

	@Override
	protected void append(LoggingEvent event)
	{
		Level level = event.getLevel();
		MessageLevel messageLevel = level.isGreaterOrEqual(Level.FATAL) ? MessageLevel.FATAL
			: level.isGreaterOrEqual(Level.ERROR) ? MessageLevel.ERROR
			: level.isGreaterOrEqual(Level.WARN) ? MessageLevel.WARNING
			: level.isGreaterOrEqual(Level.INFO) ? MessageLevel.INFO : MessageLevel.DEBUG;
		logger.log(messageLevel, MBI_JSONCOM.LOG4J_MSG.getId(), MBI_JSONCOM.LOG4J_MSG.getMessage(event.getRenderedMessage()));
	}

	@Override
	public void close()
	{
	}

	@Override
	public boolean requiresLayout()
	{
		return false;
	}
}
