/*
 * Models a replication definition read from JSON as plain objects that Gson fills by reflection.
 * RootObject holds the name, description, a version block and the cmd.replication_definition
 * section, which lists task wrappers and databases; each task wrapper nests its task, source
 * tables, targets, per-table manipulations, a global rule set and task settings, so callers walk
 * the tree top-down through the getters. Fields carry the JSON key in @SerializedName where it
 * differs from the Java name, and the rest match by field name under Gson's default naming. No
 * getter copies or checks anything, so a key missing from the input surfaces as null for objects
 * and lists and as 0 or false for primitives. DumpMetadata and RuntimeTables are not reached from
 * any RootObject field, so they are filled only when parsed as a top-level type of their own.
 */
package MITI.bridges.QlikReplicate.Import;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The POJO root object class for JSON deserialization.
 */
public class RootObject {

	private String name;
	/**
	 * The dot is part of one literal JSON member name, not a nested path; Gson matches the whole
	 * string as a single key.
	 */
	@SerializedName("cmd.replication_definition")
	private CmdReplicationDefinition cmdReplicationDefinition;
	/**
	 * Read from the key with a leading underscore and exposed through getVersion.
	 */
	@SerializedName("_version")
	private Version _version;
	private String description;
	
	
	public String getName () {
		return name;
	}
	
	
	public CmdReplicationDefinition getCmdReplicationDefinition () {
		return cmdReplicationDefinition;
	}
	
	public Version getVersion () {
		return _version;
	}

	
	public String getDescription () {
		return description;
	}
	
	
	/**
	 * Holds the two top-level lists of the definition; the shown classes link tasks to databases
	 * only through the database_name strings in RepSource and RepTarget and the name in Database,
	 * so any matching is up to the caller.
	 */
	class CmdReplicationDefinition {
		
		/**
		 * An empty JSON array gives an empty list, an absent key gives null, so callers iterating
		 * it must check for null first.
		 */
		private List<TaskWrapper> tasks;
		private List<Database> databases;
		
		
		public List<TaskWrapper> getTasks () {
			return tasks;
		}
		
		public List<Database> getDatabases () {
			return databases;
		}
		
	}
	
	
	/**
	 * Groups everything about one replication task; every part is optional in the JSON and may
	 * come back null.
	 */
	class TaskWrapper {
		private Task task;
		private Source source;
		private List<TargetWrapper> targets;
		/**
		 * One element per table manipulation, whereas globalManipulation holds rules that choose
		 * their tables through the where_ fields of Rule.
		 */
		private List<Manipulation> manipulations;
		@SerializedName("global_manipulation")
		private GlobalManipulation globalManipulation; 
		@SerializedName("task_settings")
		private TaskSettings taskSettings;
		
		
		public Task getTask () {
			return task;
		}
		
		public Source getSource () {
			return source;
		}
		
		public List<TargetWrapper> getTargets () {
			return targets;
		}
		
		public List<Manipulation> getManipulations () {
			return manipulations;
		}
		
		public TaskSettings getTaskSettings () {
			return taskSettings;
		}
		
		public GlobalManipulation getGlobalManipulation () {
			return globalManipulation;
		}
		
	}
	
	
	/**
	 * Fields are package-private and unannotated, so they are read from the keys name and rules.
	 */
	class GlobalManipulation {
		String name;
		List<Rule> rules;
		
		
		public String getName () {
			return name;
		}
		
		public List<Rule> getRules () {
			return rules;
		}
		
	}
	
	
	/**
	 * Every field of a rule is a String, enabled included; Gson turns a JSON boolean or number
	 * into its text for String fields, so a value such as true arrives as text and callers must
	 * compare strings rather than test a boolean.
	 */
	class Rule {
		private String action;
		private String name;
		private String expression;
		private String enabled;
		/**
		 * Package-private and read from the key column; its type is RootObject.Column, not the
		 * nested DumpMetadata.Table.Column.
		 */
		Column column;
		@SerializedName("sub_action")
		private String subAction;
		@SerializedName("from_value")
		private String fromValue; 
		@SerializedName("to_value")
		private String toValue;
		@SerializedName("where_owner_name")
		private String whereOwnerName;
		@SerializedName("where_table_name")
		private String whereTableName;
		@SerializedName("where_expression")
		private String whereExpression;
		
		public String getSubAction () {
			return subAction;
		}
		
		public String getFromValue () {
			return fromValue;
		}
		
		public String getToValue () {
			return toValue;
		}
		
		public String getAction () {
			return action;
		}
		
		public String getName () {
			return name;
		}
		
		public String getExpression () {
			return expression;
		}
		
		public Column getColumn () {
			return column;
		}
		
		public String getWhereOwnerName () {
			return whereOwnerName;
		}
		
		public String getWhereTableName () {
			return whereTableName;
		}
		
		public String getWhereExpression () {
			return whereExpression;
		}
		
		public String getEnabled () {
			return enabled;
		}
		
	}
	
	
	/**
	 * Column criteria and new column properties of a global rule; new_length is also kept as text,
	 * so a numeric length has to be parsed by the caller.
	 */
	class Column {
		@SerializedName("where_column_name")
		private String whereColumnName;
		@SerializedName("new_data_type")
		private String newDataType;
		@SerializedName("new_length")
		private String newLength;
		@SerializedName("computation_expression")
		private String computationExpression;
		@SerializedName("where_data_type_group")
		private String whereDataTypeGroup;
		@SerializedName("where_data_type")
		private String whereDataType;
		@SerializedName("where_sub_data_type")
		private String whereSubDataType;
		@SerializedName("new_sub_data_type")
		private String newSubDataType;
		
		
		public String getWhereDataTypeGroup () {
			return whereDataTypeGroup;
		}
		
		public String getWhereDataType () {
			return whereDataType;
		}
		
		public String getWhereColumnName () {
			return whereColumnName;
		}
		
		public String getNewDataType () {
			return newDataType;
		}
		
		public String getNewLength () {
			return newLength;
		}
		
		public String getComputationExpression () {
			return computationExpression;
		}
		
		public String getWhereSubDataType () {
			return whereSubDataType;
		}
		
		public String getNewSubDataType () {
			return newSubDataType;
		}
		
	}
	
	
	class Task {
		
		private String name;
		private String description;
		
		public String getName () {
			return name;
		}
		
		public String getDescription () {
			return description;
		}
		
	}
	
	
	/**
	 * Pairs the source endpoint (rep_source) with the selection of its tables (source_tables).
	 */
	class Source {
		
		@SerializedName("rep_source")
		private RepSource repSource;
		@SerializedName("source_tables")
		private SourceTables sourceTables;
		
		
		public RepSource getRepSource () {
			return repSource;
		}
		
		public SourceTables getSourceTables () {
			return sourceTables;
		}
		
	}
	
	
	class RepSource {
		@SerializedName("source_name")
		private String sourceName;
		@SerializedName("database_name")
		private String databaseName;
		
		public String getSourceName () {
			return sourceName;
		}
		
		public String getDatabaseName () {
			return databaseName;
		}
		
	}
	
	
	/**
	 * Tables are selected in two lists, explicit owner and name pairs and owner and name patterns
	 * under included_pattern; a caller combining them must handle both, each possibly null.
	 */
	class SourceTables {
		private String name;
		@SerializedName("explicit_included_tables")
		private List<ExplicitIncludedTable> explicitIncludedTables;
		@SerializedName("included_pattern")
		private List<IncludedPattern> includedPatterns;
		
		public String getName () {
			return name;
		}
		
		public List<ExplicitIncludedTable> getExplicitIncludedTables () {
			return explicitIncludedTables;
		}
		
		public List<IncludedPattern> getIncludedPatterns () {
			return includedPatterns;
		}
		
	}
	
	/**
	 * estimatedSize has no annotation, so it is read from the camel-case key estimatedSize, unlike
	 * its snake_case siblings; all numeric fields read as 0 when their key is absent.
	 */
	class ExplicitIncludedTable {
		private String owner;
		private String name;
		private int estimatedSize;
		@SerializedName("orig_db_id")
		private long origDbId;
		@SerializedName("validation_sampling_percentage")
		private int validationSamplingPercentage;
		
		public String getOwner () {
			return owner;
		}
		
		public String getName () {
			return name;
		}
		
		public int getEstimatedSize () {
			return estimatedSize;
		}
		
		public long getOrigDbId () {
			return origDbId;
		}
		
		public int getValidationSamplingPercentage () {
			return validationSamplingPercentage;
		}
		
	}

	/**
	 * Same owner and name shape as ExplicitIncludedTable but without the sizing fields; the
	 * strings are kept exactly as given in the JSON.
	 */
	class IncludedPattern {
		private String owner;
		private String name;
		
		public String getOwner () {
			return owner;
		}
		
		public String getName () {
			return name;
		}
		
	}

	/**
	 * Adds one level of nesting, so each element of targets must be unwrapped through
	 * getRepTarget.
	 */
	class TargetWrapper {
		@SerializedName("rep_target")
		private RepTarget repTarget;
		
		
		public RepTarget getRepTarget () {
			return repTarget;
		}
		
	}
	
	/**
	 * Target endpoint of a task; target_state is held as text.
	 */
	class RepTarget {
		@SerializedName("target_name")
		private String targetName;
		@SerializedName("target_state")
		private String targetState;
		@SerializedName("database_name")
		private String databaseName;
		
		
		public String getTargetName () {
			return targetName;
		}
		
		public String getTargetState () {
			return targetState;
		}
		
		public String getDatabaseName () {
			return databaseName;
		}
		
	}
	
	
	/**
	 * Pairs a manipulation name with the table_manipulation object carrying the table and its
	 * changes.
	 */
	class Manipulation {
		
		private String name;
		@SerializedName("table_manipulation")
		private TableManipulation tableManipulation;
		
		
		public String getName () {
			return name;
		}
		
		public TableManipulation getTableManipulation () {
			return tableManipulation;
		}
		
	}
	
	
	/**
	 * owner and name come from the JSON alongside new_owner_name and new_table_name, which are
	 * null when absent; keep_columns_without_manipulation is text like Rule.enabled.
	 */
	class TableManipulation {
		private String owner;
		private String name;
		@SerializedName("new_table_name")
		private String newTableName;
		@SerializedName("new_owner_name")
		private String newOwnerName;
		@SerializedName("keep_columns_without_manipulation")
		private String keepColumnsWithoutManipulation;
		private String expression;
		@SerializedName("filter_columns")
		private List<FilterColumn> filterColumns;
		@SerializedName("transform_columns")
		private List<TransformColumn> transformColumns;
		/**
		 * Reaching the column list takes four levels, source_table_settings, unload_segments,
		 * ranges, column_names, and any of them may be null.
		 */
		@SerializedName("source_table_settings")
		private SourceTableSettings sourceTableSettings;
		
		public SourceTableSettings getSourceTableSettings () {
			return sourceTableSettings;
		}
		
		public String getExpression () {
			return expression;
		}
		
		public List<FilterColumn> getFilterColumns () {
			return filterColumns;
		}
		
		public String getOwner () {
			return owner;
		}
		
		
		public String getNewOwnerName () {
			return newOwnerName;
		}
		
		public String getName () {
			return name;
		}
		
		public String getNewTableName () {
			return newTableName;
		}
		
		public String getKeepColumnsWithoutManipulation () {
			return keepColumnsWithoutManipulation;
		}
		
		public List<TransformColumn> getTransformColumns () {
			return transformColumns;
		}
		
	}
	
	
	class SourceTableSettings {
		@SerializedName("unload_segments")
		private UnloadSegments unloadSegments;
		
		public UnloadSegments getUnloadSegments () {
			return unloadSegments;
		}
		
	}
	
	
	class UnloadSegments {
		@SerializedName("segments_type")
		private String segmentsType;
		private Ranges ranges;
		
		public String getSegmentsType () {
			return segmentsType;
		}
		
		public Ranges getRanges () {
			return ranges;
		}
		
	}
	
	
	class Ranges {
		@SerializedName("column_names")
		private List<String> columnNames;
		
		public List<String> getColumnNames () {
			return columnNames;
		}
		
	}
	
	
	/**
	 * Here ranges is a plain String, while UnloadSegments.ranges is a Ranges object, so the same
	 * key maps to different types depending on the enclosing class.
	 */
	class FilterColumn {
		@SerializedName("column_name")
		private String columnName;
		private String ranges;
		
		
		public String getColumnName () {
			return columnName;
		}
		
		public String getRanges () {
			return ranges;
		}
		
	}
	
	/**
	 * precision and scale are ints and read as 0 when absent, so a 0 and a missing key look the
	 * same; the data type fields stay strings.
	 */
	class TransformColumn {
		@SerializedName("column_name")
		private String columnName;
		@SerializedName("new_column_name")
		private String newColumnName;
		private String action;
		@SerializedName("new_sub_data_type")
		private String newSubDataType;
		@SerializedName("new_data_type")
		private String newDataType;
		private int precision;
		private int scale;
		@SerializedName("computation_expression")
		private String computationExpression;
		
		
		public String getColumnName () {
			return columnName;
		}
		
		public String getNewColumnName () {
			return newColumnName;
		}
		
		public String getAction () {
			return action;
		}
		
		public String getNewSubDataType () {
			return newSubDataType;
		}
		
		public String getNewDataType () {
			return newDataType;
		}
		
		public int getPrecision () {
			return precision;
		}
		
		public int getScale () {
			return scale;
		}
		
		public String getComputationExpression () {
			return computationExpression;
		}
		
	}
	
	
	/**
	 * Three settings blocks, each null when its key is absent from task_settings.
	 */
	class TaskSettings {
		@SerializedName("source_settings")
		private SourceSettings sourceSettings;
		@SerializedName("target_settings")
		private TargetSettings targetSettings;
		@SerializedName("common_settings")
		private CommonSettings commonSettings;
		
		public SourceSettings getSourceSettings () {
			return sourceSettings;
		}
		
		public TargetSettings getTargetSettings () {
			return targetSettings;
		}
		
		public CommonSettings getCommonSettings () {
			return commonSettings;
		}
		
	}
	
	
	/**
	 * Declares no fields, so Gson skips every key inside source_settings; the reference in
	 * TaskSettings is still non-null whenever the key is present.
	 */
	class SourceSettings {
	}
	
	/**
	 * artifacts_cleanup_enabled is a real boolean here and reads as false when absent.
	 */
	class TargetSettings {
		@SerializedName("default_schema")
		private String defaultSchema;
		@SerializedName("queue_settings")
		private QueueSettings queueSettings;
		@SerializedName("artifacts_cleanup_enabled")
		private boolean artifactsCleanupEnabled;
		@SerializedName("ddl_handling_policy")
		private DdlHandlingPolicy ddlHandlingPolicy;
		
		public String getDefaultSchema () {
			return defaultSchema;
		}
		
		public QueueSettings getQueueSettings () {
			return queueSettings;
		}
		
		public boolean isArtifactsCleanupEnabled () {
			return artifactsCleanupEnabled;
		}
		
		public DdlHandlingPolicy getDdlHandlingPolicy () {
			return ddlHandlingPolicy;
		}

	}
	
	/**
	 * Like SourceSettings, declares no fields, so the contents of queue_settings are skipped.
	 */
	class QueueSettings {
	}
	
	/**
	 * Declares no fields; the contents of ddl_handling_policy are skipped.
	 */
	class DdlHandlingPolicy {
	}
	
	class CommonSettings {
		@SerializedName("change_table_settings")
		private ChangeTableSettings changeTableSettings;
		@SerializedName("save_changes_enabled")
		private boolean saveChangesEnabled;
		
		public ChangeTableSettings getChangeTableSettings () {
			return changeTableSettings;
		}
		
		public boolean isSaveChangesEnabled () {
			return saveChangesEnabled;
		}
		
	}
	
	/**
	 * Declares no fields; the contents of change_table_settings are skipped.
	 */
	class ChangeTableSettings {
	}
	
	
	/**
	 * is_licensed is a JSON boolean read into isLicensed; role and type_id stay text.
	 */
	class Database {
		
		private String name;
		private String role;
		@SerializedName("is_licensed")
		private boolean isLicensed;
		@SerializedName("type_id")
		private String typeId;
		@SerializedName("db_settings")
		private DbSettings dbSettings;
		
		
		public String getName () {
			return name;
		}
		
		public String getRole () {
			return role;
		}
		
		public boolean isLicensed () {
			return isLicensed;
		}
		
		public String getTypeId () {
			return typeId;
		}
		
		public DbSettings getDbSettings () {
			return dbSettings;
		}
		
	}
	
	
	/**
	 * The useWindowsAuthentication annotation repeats the field name, so this JSON key is camel
	 * case, unlike the snake_case keys elsewhere.
	 */
	class DbSettings {
		private String username;
		private String password;
		private String server;
		private String database;
		@SerializedName("useWindowsAuthentication")
		private boolean useWindowsAuthentication;
		
		
		public String getUsername () {
			return username;
		}
		
		public String getPassword () {
			return password;
		}
		
		public String getServer () {
			return server;
		}
		
		public String getDatabase () {
			return database;
		}
		
		public boolean isUseWindowsAuthentication () {
			return useWindowsAuthentication;
		}
		
	}
	
	
	/**
	 * The full version string and its numeric parts are separate fields that nothing cross-checks;
	 * absent parts read as 0.
	 */
	class Version {
		private String version;
		@SerializedName("version_major")
		private int versionMajor;
		@SerializedName("version_minor")
		private int versionMinor;
		@SerializedName("version_revision")
		private int versionRevision;
		private int fips;
		
		public String getVersion () {
			return version;
		}
		
		public int getVersionMajor () {
			return versionMajor;
		}
		
		public int getVersionMinor () {
			return versionMinor;
		}
		
		public int getVersionRevision () {
			return versionRevision;
		}
		
		public int getFips () {
			return fips;
		}
		
	}

	/**
	 * A list of tables, each with columns and a primary key; no RootObject field points here, so
	 * Gson fills it only when it is itself the target type.
	 */
	class DumpMetadata {
		List<Table> tables;


		public List<Table> getTables () {
			return tables;
		}


		public class Table {
			private String name;
			private String owner;
			private int id;
			@SerializedName("orig_db_id")
			private long origDbId;
			private int version;
			@SerializedName("component_id")
			private String componentId;
			/**
			 * By Java scoping this resolves to the nested Table.Column, not RootObject.Column;
			 * moving or renaming either class changes which one Gson builds.
			 */
			private List<Column> columns;
			@SerializedName("primary_key")
			private PrimaryKey primaryKey;
			@SerializedName("record_size")
			private int recordSize;

			public String getName () {
				return name;
			}

			public String getOwner () {
				return owner;
			}

			public int getId () {
				return id;
			}

			public long getOrigDbId () {
				return origDbId;
			}

			public int getVersion () {
				return version;
			}

			public String getComponentId () {
				return componentId;
			}

			public List<Column> getColumns () {
				return columns;
			}


			public PrimaryKey getPrimaryKey () {
				return primaryKey;
			}


			public int getRecordSize () {
				return recordSize;
			}


			/**
			 * orig_db_type and bind_db_type are numeric codes stored as read, next to the
			 * orig_db_type_name text.
			 */
			class Column {
				private String name;
				private int id;
				private String type;
				private int length;
				private int precision;
				private boolean nullable;
				@SerializedName("orig_db_type")
				private int origDbType;
				@SerializedName("bind_db_type")
				private int bindDbType;
				private int attributes;
				private int flags;
				private String description;
				@SerializedName("actual_converter_name")
				private String actualConverterName;
				@SerializedName("orig_db_type_name")
				private String origDbTypeName;


				public String getName () {
					return name;
				}


				public int getId () {
					return id;
				}


				public String getType () {
					return type;
				}


				public int getLength () {
					return length;
				}


				public int getPrecision () {
					return precision;
				}


				public boolean isNullable () {
					return nullable;
				}


				public int getOrigDbType () {
					return origDbType;
				}


				public int getBindDbType () {
					return bindDbType;
				}


				public int getAttributes () {
					return attributes;
				}


				public int getFlags () {
					return flags;
				}


				public String getDescription () {
					return description;
				}


				public String getActualConverterName () {
					return actualConverterName;
				}


				public String getOrigDbTypeName () {
					return origDbTypeName;
				}


			}


			/**
			 * is_clustered reads as false when absent; name and pk_origin stay null.
			 */
			class PrimaryKey {
				private String name;
				@SerializedName("pk_origin")
				private String pkOrigin;
				@SerializedName("is_clustered")
				private boolean isClustered;


				public String getName () {
					return name;
				}


				public String getPkOrigin () {
					return pkOrigin;
				}


				public boolean isClustered () {
					return isClustered;
				}


			}


		}

	}

	/**
	 * Maps the tablelist array; each entry pairs schema and table names with a state string, and
	 * an absent tablelist leaves the list null.
	 */
	class RuntimeTables {
		@SerializedName("tablelist")
		List<RuntimeTable> runtimeTables;

		public List<RuntimeTable> getRuntimeTables () {
			return runtimeTables;
		}

		public class RuntimeTable {
			private String schema;
			private String table;
			private String state;

			public String getSchema () {
				return schema;
			}

			public String getTable () {
				return table;
			}

			public String getState () {
				return state;
			}

		}

	}


}
