package MITI.util;

/** The miscellaneous options of a bridge: -name value pairs separated by spaces. */
public class MiscParams {

}
