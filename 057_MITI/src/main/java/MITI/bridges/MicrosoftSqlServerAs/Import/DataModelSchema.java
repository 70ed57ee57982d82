package MITI.bridges.MicrosoftSqlServerAs.Import;

/** The parts of a tabular model's schema that Power Query reads: where a table's partition takes its data. */
public class DataModelSchema {
	/** Where a partition of a table takes its data. */
	public static class PartitionSource {
	}

	/** A partition that takes its data from an entity (a table) of a data source. */
	public static class EntityPartitionSource extends PartitionSource {
		private final String entityName;

		public EntityPartitionSource(String entityName) {
			this.entityName = entityName;
		}

		public String getEntityName() {
			return entityName;
		}
	}
}
