package MITI.util.log;

/** A message logged. */
public class LogEvent {

}
