package MITI.bridges.jdbc4.Import.database.mimb;

/** Options that give a hash of their values. */
public interface IOptionsHash {

}
