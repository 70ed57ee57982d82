package MITI.bridges.json.database.common.nosql;

import MITI.messages.MIRJsonCommon.MBI_JSONCOM;
import MITI.util.log.Log4jMessageAppender;
import MITI.util.log.MIRLogger;

/**
 * Passes the log4j messages of the database client libraries to the bridge's logger, at the matching level.
 */
public class Log4jAppender extends Log4jMessageAppender
{
	public Log4jAppender(MIRLogger logger)
	{
		super(logger, MBI_JSONCOM.LOG4J_MSG);
	}
}
