package MITI.bridges.jdbc4.Import.cache;

/** The cache of a directory import. */
public class DirectoryCacheManager extends CacheManager {

}
