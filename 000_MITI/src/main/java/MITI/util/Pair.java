package MITI.util;

/** Two values. */
public class Pair {

}
