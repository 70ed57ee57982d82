/*
 * Forwards log4j events to the bridge's logger: each event's message becomes a bridge debug event
 * whose level is then set from the log4j level. The appender is built with an empty name and no
 * filter or layout.
 */
package MITI.bridges.TibcoSpotfire.Server.Import;

import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.log.MIRLogger;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;

class Log4jAppender extends AbstractAppender {

  // Instance variables

  private MIRLogger logger = MIRLogger.getLogger();

  // ===========================================================================
  // PUBLIC METHODS
  // ===========================================================================

  public Log4jAppender(MIRLogger logger) {
    super("", null, null, true, null);
    // Replaces the logger taken by the field's initializer, so events go to the logger the caller
    // passes.
    this.logger = logger;
  }

  // ---------------------------------------------------------------------------
  // ---------------------------------------------------------------------------
  @Override
  public void append(LogEvent event) {
    // Map the log4j level onto the bridge logger's numeric severity
    int severity;
    // The numbers follow MessageLevel: WARN gives 3 (WARNING). TRACE and any other level give 6,
    // like DEBUG. No level here gives 4 (STATUS).
    Level level = event.getLevel();
    if (level.equals(Level.FATAL)) {
      severity = 1;
    } else if (level.equals(Level.ERROR)) {
      severity = 2;
    } else if (level.equals(Level.WARN)) {
      severity = 3;
    } else if (level.equals(Level.INFO)) {
      severity = 5;
    } else if (level.equals(Level.DEBUG)) {
      severity = 6;
    } else if (level.equals(Level.TRACE)) {
      severity = 6;
    } else {
      severity = 6;
    }
    // The null cause is kept out of the text. DBG_DEBUG's own level is overwritten next, so the
    // event carries the mapped severity.
    MITI.util.log.LogEvent bridgeEvent = BLIB.DBG_DEBUG.generateLogEvent(null, new Object[] {event.getMessage().toString()});
    bridgeEvent.setLevel(severity);
    logger.log(bridgeEvent);
  }

  // ===========================================================================
  // END OF FILE
  // ===========================================================================

}
