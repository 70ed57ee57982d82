package MITI.bridges.jdbc4.Import.database.mimb;

/** Options that give a hash of the values that change what an import reads, for the ids of its caches. */
public interface IOptionsHash {
	String getOptionsHash();
}
