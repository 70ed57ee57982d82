package MITI.util.csv;

/** Writes CSV lines. */
public class SimpleCsvWriter {

}
