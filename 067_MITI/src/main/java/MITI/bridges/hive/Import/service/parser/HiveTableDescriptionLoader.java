/*
 * Turns the rows of a Hive table description result set into model objects: a classifier with its
 * type and UDPs, columns, partition columns, primary and foreign keys, indexes and view text. The
 * constructor registers one section reader per header. loadResultSet starts with the first
 * registered reader, and each reader returns the reader to continue with until it returns null.
 * The getters read the data the readers have collected, so they are meaningful only after
 * loadResultSet. getClassifier sends each property to a named handler, to a direct UDP when it is
 * predefined, or to a formatter that collects the rest into a single TBLPROPERTIES UDP.
 */
package MITI.bridges.hive.Import.service.parser;

import MITI.bridges.hive.Import.HiveImportOptions;
import MITI.bridges.hive.Import.objects.Association;
import MITI.bridges.hive.Import.objects.Classifier;
import MITI.bridges.hive.Import.objects.Classifier.ClassifierType;
import MITI.bridges.hive.Import.objects.Feature;
import MITI.bridges.hive.Import.objects.IndexMember;
import MITI.bridges.hive.Import.objects.KeyColumn;
import MITI.bridges.hive.Import.objects.SqlText;
import MITI.bridges.hive.Import.objects.SqlText.ObjectType;
import MITI.bridges.hive.Import.service.HiveDatabaseImporter;
import MITI.ddl.util.HiveTableCustomPropertyFormatter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.util.DateUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;
import java.util.TimeZone;

public class HiveTableDescriptionLoader
{
	public final static String DEAFULT_MODEL_NAME = "Hive Metastore";
	
	
	/**
	 * Treats the first value as a count of seconds and stores it as a MIRDate string under
	 * propertyId; for example 1481851602 becomes 1481851602000 milliseconds before conversion.
	 */
	private class DatePropertyUDPBuilder extends PropertyUDPBuilder
	{
		public DatePropertyUDPBuilder(String propertyId, Classifier classifier)
		{
			super(propertyId, classifier);
		}

		public void addPropertyUDP(List<String> propertyValues)
		{
			initDateProperty(classifier, propertyValues);
		}
		
		private void initDateProperty(Classifier classifier, List<String> propertyValues)
		{
			final String rawTime = propertyValues.get(0);
			try
			{
				// A null first value adds no UDP at all.
				if (rawTime != null)
				{
					final long millis = Long.parseLong(rawTime);
					classifier.addUDP(propertyId, new MIRDate(millis * 1000).toString());
				}
			}
			catch (final NumberFormatException e)
			{
				classifier.addUDP(propertyId, rawTime);
				BLIB.DBG_DEBUG.log("The '" + rawTime + "' could not be converted to MIRDate");
			}
		}
	}
	
	/**
	 * Replaces the classifier comment with the first value; propertyId is not used.
	 */
	public class CommentPropertyUDPBuilder extends PropertyUDPBuilder
	{
		public CommentPropertyUDPBuilder(String propertyId, Classifier classifier)
		{
			super(propertyId, classifier);
		}

		public void addPropertyUDP(List<String> propertyValues)
		{
			classifier.setComment(propertyValues.get(0));
		}
	}
	
	/**
	 * Always writes under the fixed key "serialization_format", which is why getPropertiesHandlers
	 * registers it with a null propertyId.
	 */
	private class SerializationFormatPropertyUDPBuilder extends PropertyUDPBuilder
	{
		public SerializationFormatPropertyUDPBuilder(String propertyId, Classifier classifier)
		{
			super(propertyId, classifier);
		}

		public void addPropertyUDP(List<String> propertyValues)
		{
			classifier.addUDP("serialization_format", propertyValues.get(0));
		}
	}
	
	public class TableTypePropertyUDPBuilder extends PropertyUDPBuilder
	{

		public TableTypePropertyUDPBuilder(String propertyId, Classifier classifier)
		{
			super(propertyId, classifier);
		}

		/**
		 * Maps the raw type text to a ClassifierType and also records that text as a UDP, so an
		 * unrecognised type still keeps its original value next to UNKNOWN.
		 */
		public void addPropertyUDP(List<String> propertyValues)
		{
			final String tableType = propertyValues.get(0);
			if (isTableTypeIdentifier(propertyId))
			{
				if (isExternalTableType(tableType))
				{
					classifier.setType(ClassifierType.EXTERNAL_TABLE);
				}
				else if (isManagedTableType(tableType))
				{
					classifier.setType(ClassifierType.TABLE);
				}
				else if (isViewType(tableType))
				{
					classifier.setType(ClassifierType.VIEW);
				}
				else
				{
					BLIB.DBG_DEBUG.log("Found unsupported table type '" + tableType + "'");
					classifier.setType(ClassifierType.UNKNOWN);
				}
				classifier.addUDP(propertyId, tableType);
			}
		}
	}


	/**
	 * Handles each property of one section in this order: skip it if it has no values; use its
	 * handler if one is registered; drop it when formatter is null (skip mode); store it directly
	 * as a UDP if it is predefined; otherwise pass it to the formatter unless it is excluded.
	 */
	private void addClassifierUDPs(AbstractTableSectionReader dataSection,
									Hashtable<String, PropertyUDPBuilder> propertyNameHandlers,
									HiveTableCustomPropertyFormatter formatter,
									Classifier classifier)
	{
		for (final Entry<String, List<String>> entry : dataSection.getSectionData().getAllProperties())
		{
			final String propertyName = entry.getKey();
			final List<String> propertyValues = entry.getValue();
			if (propertyValues == null || propertyValues.isEmpty())
			{
				continue;
			}
			String propertyValue = propertyValues.get(0);
			// The blanked value reaches only the predefined UDP path; a handler still receives the
			// original list.
			if (propertyName.equals("LastAccessTime:"))
			{
				propertyValue = "";
			}
			final PropertyUDPBuilder handler = propertyNameHandlers.get(propertyName);
			if (handler != null)
			{
				handler.addPropertyUDP(propertyValues);
			}
			else
			{
				if (formatter == null)
				{
					continue;
				}
				if (getPredefined().contains(propertyName))
				{
					if (propertyName.equals("CreateTime:"))
					{
						propertyValue = parseTime(propertyValue);
					}
					classifier.addUDP(propertyName, propertyValue);
				}
				else if (!getExcludePredefined().contains(propertyName))
				{
					formatter.addPropertyValue(propertyName, propertyValue);
				}
			}
		}
	}
	
	/**
	 * Parses text in the pattern "EEE MMM dd HH:mm:ss zzz yyyy" with US names and reformats it as
	 * UTC through DateUtil; text that does not parse yields an empty string rather than an
	 * exception.
	 */
	private String parseTime(String propertyValue)
	{
		try
		{
			SimpleDateFormat df = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
			df.setTimeZone(TimeZone.getTimeZone("PST"));
			return DateUtil.formatUtcDate(df.parse(propertyValue).getTime());
		} 
		catch (ParseException e)
		{
			return "";
		} 
	}

	protected boolean isExternalTableType(String tableType)
	{
		return tableType.equals(EXTERNAL_TABLE);
	}
	
	protected boolean isViewType(String tableType)
	{
		return tableType.equals(VIRTUAL_VIEW);
	}
	
	protected boolean isManagedTableType(String tableType)
	{
		return tableType.equals(MANAGED_TABLE);
	}
	
	/**
	 * A prefix match, so both "Table Type:" and "Table Type" qualify.
	 */
	protected boolean isTableTypeIdentifier(String propertyName)
	{
		return propertyName.startsWith("Table Type");
	}

	protected HiveDatabaseImporter db;
	protected HiveImportOptions options;
	protected AbstractTableSectionReader columnsDefinitions = null;
	protected AbstractTableSectionReader partitionInformation = null;
	protected AbstractTableSectionReader detailedTableInformation = null;
	private AbstractTableSectionReader tableParameters = null;
	private AbstractTableSectionReader storageInformation = null;
	private AbstractTableSectionReader storageDescParams = null;
	private AbstractTableSectionReader primaryKey = null;
	private AbstractTableSectionReader foreignKeys = null;
	private AbstractTableSectionReader viewSection = null;
	private AbstractTableSectionReader notNullConstraints = null;
	
	/**
	 * Holds the readers in registration order; loadResultSet begins with index 0.
	 */
	private List<AbstractTableSectionReader> readers;
	private String sql;
	private String schemaName;
	private String table;
	
	/**
	 * initSpecificTableSections runs first, so its first section is the entry reader, and the
	 * shared sections follow in a fixed order.
	 */
	public HiveTableDescriptionLoader(String sql, String schemaName, String table, HiveDatabaseImporter db, HiveImportOptions options)
	{
		this.options = options;
		this.sql = sql;
		this.schemaName = schemaName;
		this.db = db;
		this.table = table;
		this.readers = new ArrayList<AbstractTableSectionReader>();		
		initSpecificTableSections(readers);
		detailedTableInformation = registerSection(new GenericTableSectionReader("# Detailed Table Information", readers));
		tableParameters = registerSection(new ParametersSectionReader("Table Parameters:", readers));
		storageInformation = registerSection(new GenericTableSectionReader("# Storage Information", readers));
		storageDescParams = registerSection(new ParametersSectionReader("Storage Desc Params:", readers));
		// Registered so that it keeps its place in the reader sequence, even though no field holds
		// it.
		registerSection(new GenericTableSectionReader("# Constraints", readers));
		primaryKey = registerSection(new PrimaryKeySectionReader("# Primary Key", readers));
		foreignKeys = registerSection(new ForeignKeysSectionReader("# Foreign Keys", readers));
		viewSection = registerSection(new ViewSectionReader("# View Information", readers, options));
		notNullConstraints = registerSection(new GenericTableSectionReader("# Not Null Constraints", readers));
	}

	/**
	 * Overridable hook for the leading sections. It is called from the base constructor, so an
	 * override runs before the subclass's own field initialisers.
	 */
	protected void initSpecificTableSections(List<AbstractTableSectionReader> partitionsList)
	{
		columnsDefinitions = 
				registerSection(new GenericTableSectionReader("# col_name            \tdata_type           \tcomment", partitionsList));
		partitionInformation = 
				registerSection(new PartitionSectionReader("# Partition Information", partitionsList));
	}

	protected AbstractTableSectionReader registerSection(AbstractTableSectionReader sectionLoader)
	{
		readers.add(sectionLoader);
		return sectionLoader;
	}
	

	/**
	 * isBeforeFirst is false for an empty or already advanced result set, and then no section is
	 * read.
	 */
	public void loadResultSet(ResultSet rs) throws SQLException
	{
		AbstractTableSectionReader sectionReader = null;
		if( rs.isBeforeFirst() )
		{
			sectionReader = readers.get(0);
		}
		while (sectionReader != null)
		{
			sectionReader = sectionReader.readSectionRows(rs);
		}
	}

	protected AbstractTableSectionReader getDetailedTableInformation()
	{
		return detailedTableInformation;
	}
	
	protected AbstractTableSectionReader getViewSection()
	{
		return viewSection;
	}
	
	@Override
	public String toString()
	{
		// Dumps the query followed by each section id and that reader's own text.
		final StringBuilder result = new StringBuilder();
		result.append("\n" + sql);
		readers.forEach(reader -> 
		{
			result.append(String.format("\n%s", reader.sectionId));
			result.append(reader);
		});
		return result.toString();		
	}
	
	/**
	 * An inner class, so each handler can call the outer helpers such as isExternalTableType;
	 * every handler is bound to the one classifier it was built for.
	 */
	protected abstract class PropertyUDPBuilder
	{
		protected final Classifier classifier;
		protected final String propertyId;
		
		public PropertyUDPBuilder(String propertyId, Classifier classifier)
		{
			this.propertyId = propertyId;
			this.classifier = classifier;
		}

		public abstract void addPropertyUDP(List<String> propertyValues);
	}
	
	protected final static String TBLPROPERTIES_UDP = "TBLPROPERTIES";
	
	private final static String MANAGED_TABLE = "MANAGED_TABLE";
	protected final static String EXTERNAL_TABLE = "EXTERNAL_TABLE";
	protected final static String VIRTUAL_VIEW = "VIRTUAL_VIEW";
	
	private static Set<String> predefined;
	private static Set<String> excludePredefined;
	/**
	 * Default size per primitive Hive type name; -1 marks unbounded types such as string and
	 * binary.
	 */
	private static Map<String, Integer> defaultLength;
	
	static
	{
		predefined = new HashSet<String>();
		predefined.add("Database:");
		predefined.add("Location:");
		predefined.add("Owner:");
		predefined.add("SerDe Library:");
		predefined.add("InputFormat:");
		predefined.add("OutputFormat:");
		predefined.add("Retention:");
		predefined.add("LastAccessTime:");
		predefined.add("Num Buckets:");
		predefined.add("Compressed:");
		predefined.add("Bucket Columns:");
		predefined.add("Sort Columns:");
		predefined.add("Protect Mode:");
		predefined.add("CreateTime:");
		
		// Empty here, so in this class every unhandled, non-predefined property reaches the
		// formatter.
		excludePredefined = new HashSet<String>();

		defaultLength = new HashMap<String, Integer>()
		{
			{
				put("tinyint", 3);
				put("smallint", 5);
				put("int", 10);
				put("bigint", 19);
				put("boolean", 1);
				put("float", 7);
				put("double", 15);
				put("string", -1);
				put("binary", -1);
				put("timestamp", 30);
				put("decimal", 11);
			}
		};
	}
	
	protected Set<String> getPredefined()
	{
		return predefined;
	}

	protected Set<String> getExcludePredefined()
	{
		return excludePredefined;
	}

	/**
	 * The table counts as partitioned as soon as the partition section holds any property.
	 */
	public Classifier getClassifier()
	{
		final Classifier classifier = new Classifier(schemaName, table);
		classifier.setPartitioned(!partitionInformation.getSectionData().getAllProperties().isEmpty());

		// Skip mode reads only the detailed section, with the Table Type handler and no formatter,
		// so every other property is dropped and no TBLPROPERTIES UDP is added.
		if (options.isTblPropertiesSkipMode())
		{
			// process only mandatory properties, skip others
			final Hashtable<String, PropertyUDPBuilder> propertyNameHandlers = getMandatoryPropertiesHandlers(classifier);
			addClassifierUDPs(detailedTableInformation, propertyNameHandlers, null, classifier);
			return classifier;
		}

		final Hashtable<String, PropertyUDPBuilder> propertyNameHandlers = getPropertiesHandlers(classifier);
		final HiveTableCustomPropertyFormatter formatter = new HiveTableCustomPropertyFormatter();
		// process 'Detailed Table Information'
		addClassifierUDPs(detailedTableInformation, propertyNameHandlers, formatter, classifier);
		
		// process 'Table Parameters'
		addClassifierUDPs(tableParameters, propertyNameHandlers, formatter, classifier);

		// add storage information from 'Storage Information'
		addClassifierUDPs(storageInformation, propertyNameHandlers, formatter, classifier);

		// process 'Storage Desc Params'
		addClassifierUDPs(storageDescParams, propertyNameHandlers, formatter, classifier);
		
		// Runs after all four sections, so a comment from the formatter overrides one already set
		// by CommentPropertyUDPBuilder.
		final String formatted = formatter.getAllPropertyValuesFormatted();
		if (formatted != null && !formatted.isEmpty())
		{
			final String comment = formatter.getComment();
			if (comment != null)
			{
				classifier.setComment(comment);
			}
			classifier.addUDP(TBLPROPERTIES_UDP, formatter.getAllPropertyValuesFormatted());
		}
		return classifier;
	}

	private Hashtable<String, PropertyUDPBuilder> getMandatoryPropertiesHandlers(Classifier classifier)
	{
		final Hashtable<String, PropertyUDPBuilder> propertyNameHandlers = new Hashtable<String, PropertyUDPBuilder>();

		String propertyName = "Table Type:";
		propertyNameHandlers.put(propertyName, new TableTypePropertyUDPBuilder(propertyName, classifier));
		return propertyNameHandlers;
	}

	/**
	 * Keys must match the property names exactly as the readers store them: detailed-section names
	 * end with a colon, while parameter names such as transient_lastDdlTime do not.
	 */
	protected Hashtable<String, PropertyUDPBuilder> getPropertiesHandlers(Classifier classifier)
	{
		final Hashtable<String, PropertyUDPBuilder> propertyNameHandlers = new Hashtable<String, PropertyUDPBuilder>();
		String propertyName = "transient_lastDdlTime";
		propertyNameHandlers.put(propertyName, new DatePropertyUDPBuilder(propertyName, classifier));

		propertyName = "comment:";
		propertyNameHandlers.put(propertyName, new CommentPropertyUDPBuilder(propertyName, classifier));
		
		propertyName = "Table Type:";
		propertyNameHandlers.put(propertyName, new TableTypePropertyUDPBuilder(propertyName, classifier));

		propertyName = "serialization.format";
		propertyNameHandlers.put(propertyName, new SerializationFormatPropertyUDPBuilder(null, classifier));
		return propertyNameHandlers;
	}
	
	/**
	 * Tries the plural row name first, then the singular one.
	 */
	public List<KeyColumn> getPrimaryKeyColumns()
	{
		final List<KeyColumn> columns = new ArrayList<KeyColumn>();
		List<String> rowData = primaryKey.getPropertyValues("Column Names:");
		if (rowData == null)
		{
			rowData = primaryKey.getPropertyValues("Column Name:");
		}
		if (rowData != null)
		{
			// The primary-key reader puts two tableName parts and the constraint name before the
			// column names. Each value from index 3 on therefore becomes one key column; for
			// example [a, b, pk, c1, c2] yields two columns, c1 and c2.
			for (int i = 3; i < rowData.size(); i++)
			{
				final KeyColumn column = new KeyColumn(null, rowData.get(0), rowData.get(1), rowData.get(2), rowData.get(i));
				column.setUnique(true);
				column.setPrimary(true);
				columns.add(column);
			}
		}
		return columns;
	}
	
	public List<Association> getForeignKeysColumns()
	{
		final List<Association> associations = new ArrayList<Association>();
		for (final Entry<String, List<String>> row : foreignKeys.getSectionData().getAllProperties())
		{
			final List<String> rowData = row.getValue();
			if (rowData == null || rowData.isEmpty())
			{
				continue;
			}
			String[] data = new String[rowData.size()];
			data = rowData.toArray(data);
			// Only rows with exactly 8 values are used. Indices 3, 4 and 5 build the referenced
			// column, indices 0, 1, 2 and 6 build the foreign key column, and index 7 is not read.
			if (data.length != 8)
			{
				continue;
			}
			final KeyColumn primaryColumn = new KeyColumn(null, data[3], data[4], null, data[5]);
			primaryColumn.setUnique(true);
			primaryColumn.setPrimary(true);
			final KeyColumn foreignKeyColumn = new KeyColumn(null, data[0], data[1], data[2], data[6]);
			
			final Association association = new Association(primaryColumn, foreignKeyColumn);
			associations.add(association);
		}
		return associations;
	}
	
	public SqlText getViewText()
	{
		final StringBuilder viewStringBuilder = new StringBuilder();
		// Uses the same option that ViewSectionReader uses to choose which text it stores, so the
		// lookup names match what was read; each stored value is prefixed with a space.
		getViewSection()
			.getPropertyValues(options.isViewExpanded()? ViewSectionReader.ViewExpandedTextPropertyName : ViewSectionReader.ViewTextPropertyName)
			.forEach( (cell) -> viewStringBuilder.append(" " + cell));
		final SqlText sqlText = new SqlText(null, schemaName, table);
		sqlText.setObjectType(ObjectType.VIEW);
		sqlText.setSqlText(viewStringBuilder.toString());
		return sqlText;
 	}
	
	/**
	 * Reduces complex types to their kind, for example "array<string>" becomes "array"; other
	 * types are returned unchanged.
	 */
	private String getTypeName(String typeName)
	{
		for (String option : new String[] { "array", "map", "struct" } ) 
		{
			if (typeName.startsWith(option))
			{
				return option;
			}
		}
		return typeName;
	}
	
	/**
	 * An exact-key lookup, so parameterised names such as "decimal(10,2)" and unknown types return
	 * null.
	 */
	public static Integer getDefaultSize(String type)
	{
		return defaultLength.get(type);
	}
	
	/**
	 * The first value is the type text and any later values are joined into the comment with
	 * newlines; for example ["int", "a", "b"] gives type int, size 10 and comment "a\nb".
	 */
	protected Feature createFeature(Entry<String, List<String>> rowDescription)
	{
		Feature feature;
		final Set<String> nullableColumns = getNullableColumns();
		final List<String> propertyValues = rowDescription.getValue();
		final String propertyName = rowDescription.getKey();
		feature = new Feature(schemaName, table, propertyName);
		final String typeDisplayName = propertyValues.size() > 0 ? propertyValues.get(0) : "";
		feature.setTypeDisplayName(typeDisplayName);
		feature.setTypeName(getTypeName(typeDisplayName));
		
		Integer size = getDefaultSize(typeDisplayName);
		// An unknown type gets size -1, the same value used for unbounded types.
		if (size == null || size == Integer.MAX_VALUE)
		{
			size = -1;
		}
		feature.setSize(size);
		
		if (propertyValues.size() > 1)
		{
			for (int i = 1; i < propertyValues.size(); i++)
			{
				final String comment = feature.getComment();
				feature.setComment((comment == null ? "" : comment + '\n') + propertyValues.get(i));
			}
		}
		// Columns listed in the not-null constraints section are marked not nullable; all other
		// columns are left unchanged.
		if (nullableColumns.contains(propertyName))
		{
			feature.setNullable(false);
		}
		
		return feature;
	}

	/**
	 * Rebuilt on every createFeature call. It collects the first value of each "Column Name:"
	 * entry in the not-null constraints section and ignores entries with no values.
	 */
	private Set<String> getNullableColumns()
	{
		final Set<String> columnNames = new HashSet<String>();
		for (final Entry<String, List<String>> entry : notNullConstraints.getSectionData().getAllProperties())
		{
			if (entry.getKey().equals("Column Name:"))
			{
				Optional<String> value = entry.getValue().stream().findFirst();
				if (value.isPresent())
					columnNames.add(value.get());
			}
		}
		return columnNames;
	}
	
	/**
	 * Produces one feature per column row, in the section's order.
	 */
	public List<Feature> getColumns()
	{
		final List<Feature> columns = new ArrayList<Feature>();
		for (final Entry<String, List<String>> rowDescription : columnsDefinitions.getSectionData().getAllProperties())
		{
			columns.add(createFeature(rowDescription));
		}
		return columns;
	}
	
	public List<Feature> getPartitionedColumns()
	{
		final List<Feature> columns = new ArrayList<Feature>();
		for (final Entry<String, List<String>> rowDescription : partitionInformation.getSectionData().getAllProperties())
		{
			columns.add(createFeature(rowDescription));
		}
		return columns;
	}

	/**
	 * Every member is created unique and descending; only the name, column, position and
	 * clustering differ.
	 */
	protected IndexMember createIndex(String indexName, String columnName, short position, boolean isClustered)
	{
		final IndexMember indexMember = new IndexMember(schemaName, table, indexName, columnName);
		indexMember.setPosition(position);
		indexMember.setUnique(true);
		indexMember.setClustered(isClustered);
		indexMember.setAscending(false);
		return indexMember;
	}
	
	
	/**
	 * Bucket columns come first as CLUSTERED and partition columns follow as PARTITION, with
	 * positions continuing across both; for example two bucket columns and one partition column
	 * get positions 0, 1 and 2.
	 */
	public List<IndexMember> getIndexes()
	{
		final List<IndexMember> indexes = new ArrayList<IndexMember>();
		short position = 0;
		final List<String> bucketColumns = storageInformation.getPropertyValues("Bucket Columns:");
		if (bucketColumns != null)
		{
			for (final String columnName : bucketColumns)
			{
				indexes.add(createIndex("CLUSTERED", columnName, position++, true));
			}
		}
		
		for (String partitionName : partitionInformation.getSectionData().getPropertyNames())
		{
			indexes.add(createIndex("PARTITION", partitionName, position++, false));
		}
		return indexes;
	}
}
