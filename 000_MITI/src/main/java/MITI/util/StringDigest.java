package MITI.util;

/** Digests of strings. */
public class StringDigest {

}
