/*
 * Adapts the Hive table description loader to the Azure dialect. It registers the column,
 * partition and delta statistics section readers, choosing the partition header from the major and
 * minor version reported by db. It also maps the table type and comment rows to the Azure key
 * names "Type" and "Comment", with the type values EXTERNAL, MANAGED and VIEW. Partition columns
 * and partition indexes are both built from the property values of the partition section, so
 * getPartitionedColumns and getIndexes rely on initSpecificTableSections having registered that
 * section first.
 */
package MITI.bridges.hive.Import.service.parser;

import MITI.bridges.hive.Import.HiveImportOptions;
import MITI.bridges.hive.Import.objects.Classifier;
import MITI.bridges.hive.Import.objects.Feature;
import MITI.bridges.hive.Import.objects.IndexMember;
import MITI.bridges.hive.Import.service.HiveDatabaseImporter;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

/**
 * Table description loader for the Azure dialect, which uses the "Type", "Comment"
 * and "Catalog" keys and has a "# Delta Statistics Columns" section.
 */
public class HiveAzureTableDescriptionLoader extends HiveTableDescriptionLoader
{
	/**
	 * Compared by exact, case-sensitive equality in isViewType.
	 */
	protected static final String VIEW = "VIEW";

	/*
# Delta Statistics Columns
col_name            	data_type           	comment             
customer_id         	bigint              	                    
tip_amount          	decimal(6,2)        	                    
tvendor             	string (               )              	                    
trip_distance       	decimal             	                    
total_amount        	decimal(6,2)        	                    
passenger_count     	int                 	                    
tabs                	string              	                    
put_date            	date                	                    
parsetime           	string              	                    
id                  	int                 	                    
tid                 	bigint              	                    
*/
	protected AbstractTableSectionReader deltaStatisticsColumns= null;
	public HiveAzureTableDescriptionLoader(final String dbConnect, final String dbUser, final String dbPass,
			final HiveDatabaseImporter parent, HiveImportOptions options)
	{
		super(dbConnect, dbUser, dbPass, parent, options);
	}

	@Override
	protected void initSpecificTableSections(List<AbstractTableSectionReader> tableSectionReader) {
		
		
	     // The header is matched with the tab separators and padded column names exactly as
	     // written; the column rows are read by the generic reader.
	     columnsDefinitions = registerSection(
	    			new GenericTableSectionReader("# col_name            \tdata_type           \tcomment", tableSectionReader));

			// Any major version above 3, or 3.3 and later, uses "# Partition Information"; for
			// example 3.2 gives "# Partitioning" and 4.0 gives "# Partition Information".
			if (db.getMajorVersion() > 3 || (db.getMajorVersion() == 3 && db.getMinorVersion() >= 3)) {
		        partitionInformation = registerSection(
		    			new PartitionSectionReader("# Partition Information", tableSectionReader));
			} else { // before 3.3
		        partitionInformation = registerSection(
		        		new PartitionSectionReader("# Partitioning", tableSectionReader));
			}
	        // Registered for every version, after the partition section.
	        deltaStatisticsColumns= registerSection(
	    			new GenericTableSectionReader("# Delta Statistics Columns", tableSectionReader));
	}

	@Override
	protected AbstractTableSectionReader getViewSection() {
		// This dialect has no separate view section, so the detailed table information section is
		// returned in its place.
		return getDetailedTableInformation();
	}

	@Override
	protected boolean isTableTypeIdentifier(String typeKey) {
		// Prefix match, so both "Type" and a key such as "Type:" count as the table type key.
		return typeKey.startsWith("Type");
	}

	@Override
	protected boolean isExternalTableType(String value) {
		// Exact, case-sensitive match; a value such as "external" is not treated as external.
		return value.equals("EXTERNAL");
	}

	@Override
	protected boolean isViewType(String value) {
		return value.equals(VIEW);
	}

	@Override
	protected boolean isManagedTableType(String value) {
		return value.equals("MANAGED");
	}
	
	//All predefined
	private static Set<String> predefined = new HashSet<>();
	static {
		// These static sets are shared by all instances and handed to the base loader through
		// getPredefined and getExcludePredefined.
		predefined.add("Database");
		predefined.add("Location");
		predefined.add("Owner");
	}
	private static Set<String> excludePredefined = new HashSet<>();
	static {
		excludePredefined.add("Catalog");
		excludePredefined.add("Table");
	}
	
	@Override
	protected Set<String> getPredefined() {
		return predefined;
	}
	
	@Override
	protected Set<String> getExcludePredefined() {
		return excludePredefined;
	}
	@Override
	protected Hashtable<String, PropertyUDPBuilder> getPropertiesHandlers(Classifier classifier) {
		Hashtable<String, PropertyUDPBuilder> propertiesHandlers = super.getPropertiesHandlers(classifier);
		// Each base key is removed before its Azure counterpart is added, so rows keyed "comment:"
		// or "Table Type:" are no longer handled, and the same classifier receives the values from
		// "Comment" and "Type" instead.
		propertiesHandlers.remove("comment:");
		propertiesHandlers.put("Comment", new CommentPropertyUDPBuilder("Comment", classifier));
		propertiesHandlers.remove("Table Type:");
		propertiesHandlers.put("Type", new TableTypePropertyUDPBuilder("Type", classifier));

		return propertiesHandlers;
	}
	
	/**
	 * Creates a feature for each partition column.
	 */
	@Override
	public List<Feature> getPartitionedColumns()
	{
		List<Feature> pc = new ArrayList<>();
		// Each partition property value becomes a feature named after it, with an empty list as
		// its value part.
		for (String name: partitionInformation.getSectionData().getPropertyValues())
		{
			pc.add(createFeature(new AbstractMap.SimpleEntry<String, List<String>>(name, new ArrayList<>())));
		}
		return pc;
	}

	/**
	 * Creates a partition index member for each partition column.
	 */
	@Override
	public List<IndexMember> getIndexes()
	{
		List<IndexMember> ims = new ArrayList<>();
		// Positions count from 0 in section order; for the partition columns year and month, the
		// members get positions 0 and 1.
		short position = 0;
		for (String name: partitionInformation.getSectionData().getPropertyValues())
		{
			ims.add(createIndex("PARTITION", name, position++, false));
		}
		return ims;
	}
}
