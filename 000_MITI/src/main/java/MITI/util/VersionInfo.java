package MITI.util;

/** The version of the program. */
public class VersionInfo {

}
