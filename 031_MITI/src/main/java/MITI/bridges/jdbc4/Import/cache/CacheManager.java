package MITI.bridges.jdbc4.Import.cache;

/** Whether cached results are used. */
public class CacheManager {

}
