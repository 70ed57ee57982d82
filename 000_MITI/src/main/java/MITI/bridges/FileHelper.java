package MITI.bridges;

/** Helpers for files of the bridges. */
public class FileHelper {

}
