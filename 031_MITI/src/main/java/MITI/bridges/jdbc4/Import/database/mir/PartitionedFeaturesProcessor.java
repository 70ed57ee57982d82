package MITI.bridges.jdbc4.Import.database.mir;

/** Processes the partition columns of tables. */
public class PartitionedFeaturesProcessor {

}
