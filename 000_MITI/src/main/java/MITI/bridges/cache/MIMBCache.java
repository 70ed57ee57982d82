package MITI.bridges.cache;

/** A cache of imported sources between runs of a bridge; none is kept by this program. */
public class MIMBCache {
}
