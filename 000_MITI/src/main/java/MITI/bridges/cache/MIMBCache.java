package MITI.bridges.cache;

/** A folder cache of models imported before, by bridge and cache id. */
public class MIMBCache {

}
