package MITI.bridges.GraphqlApi.Common;

import MITI.messages.GraphqlApi.MBC_GRAPHQL;
import MITI.util.log.Log4jMessageAppender;
import MITI.util.log.MIRLogger;

/**
 * Passes the log4j messages of the GraphQL library to the bridge's logger, at the matching level.
 */
public class Log4jAppender extends Log4jMessageAppender
{
	public Log4jAppender(MIRLogger logger)
	{
		super(logger, MBC_GRAPHQL.LOG4J_MSG);
	}
}
