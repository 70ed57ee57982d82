package MITI.util.csv;

/** Reads CSV lines. */
public class SimpleCsvReader {

}
