package MITI.util.csv;

/** The dialect of a CSV file. */
public class SimpleCsvOptions {

}
