package MITI.bridges.filesystem;

import MITI.messages.MIRFileSystem.MBI_FILESYSM;
import MITI.util.log.Log4jMessageAppender;
import MITI.util.log.MIRLogger;

/**
 * Passes the log4j messages of the Hadoop library to the bridge's logger, at the matching level.
 */
public class Log4jAppender extends Log4jMessageAppender {
	public Log4jAppender(MIRLogger logger) {
		super(logger, MBI_FILESYSM.LOG4J_MSG);
	}
}
