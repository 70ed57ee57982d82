package MITI.util.file;

/** Helpers for files. */
public class FileUtil {

}
