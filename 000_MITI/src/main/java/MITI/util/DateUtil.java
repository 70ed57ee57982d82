package MITI.util;

/** Formats dates. */
public class DateUtil {

}
