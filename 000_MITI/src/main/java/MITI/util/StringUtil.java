package MITI.util;

/** Helpers for strings. */
public class StringUtil {

}
