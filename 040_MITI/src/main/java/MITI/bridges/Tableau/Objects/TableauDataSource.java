/*
 * Models one Tableau data source: its connection, its containers (tables, views, stored
 * procedures, unions, pivots and hierarchies), a column index keyed by name, calculation and
 * ambiguous columns, filters and column instances. Columns are created or refreshed through
 * initColumn. They are attached to a container either through addColumn(name, parentName, column),
 * which resolves the container from the qualified name, or through addColumn(column), which falls
 * back to the only container when there is one. Tables can be found by name, by Tableau object id
 * through _objectIds, and by full physical name. Containers have to be registered before the
 * columns that name them, or those columns are only logged. merge and mergeExternalizedDatasource
 * fold another data source into this one while keeping this instance's column objects, and
 * postprocess then places union columns that no union relation holds.
 */
package MITI.bridges.Tableau.Objects;

import MITI.messages.MIRTableau.MBI_TABLEAU;
import MITI.sdk.MIRDate;
import MITI.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class TableauDataSource {
    private String _name;
    private String _caption;
    private String _id;

    private TableauDataSourceConnection _connection;

    /**
     * Insertion-ordered and keyed by table name; the size checks in addColumn(column) and merge
     * count its entries.
     */
    private final Map<String,TableauDataSourceTable> _tables;
    private final Map<String,TableauDataSourceTable> _hierarchies;
    /**
     * Full physical name to every table registered under it, since several tables can share one
     * full name.
     */
    private final Map<String, Set<TableauDataSourceTable>> _tablesPhysicalNameIndex;
    /**
     * Maps a Tableau object id to the name its container is stored under, so getTable and addTable
     * can resolve an id as well as a name; column object ids are mapped to their container's name
     * here too.
     */
    private final Map<String,String> _objectIds;
    
    private final Map<String,TableauDataSourceView> _views;
    private final Map<String,TableauDataSourceStoredProcedure> _storedProcedures;
    private final Map<String,TableauDataSourceUnion> _unions;
    private final Map<String,TableauDataSourcePivot> _pivots;
    /**
     * Column name to column; a later column with the same name replaces the earlier entry (see
     * addColumn), so lookups return the most recent one.
     */
    private final Map<String,TableauDataSourceColumn> _columnsIndex;
    

    //a column instance: column name, instance name and derivation
    public static class ColumnInstance {
    	private final String name, instanceName, derivation;
    	
    	public ColumnInstance (String name, String instanceName, String derivation) {
    		this.name = name;
    		this.instanceName = instanceName;
    		this.derivation = derivation;
    	}
    	
    	public String getName() {
    		return name;
    	}
    	
    	public String getInstanceName() {
    		return instanceName;
    	}
    	
    	public String getDerivation() {
    		return derivation;
    	}

    }


    //predefined columns
    private Set<String> _predefinedColumns = new HashSet<String>( Arrays.asList(new String[] {":Measure Names", "Multiple Values", "Sheet"}) );

    //column instances keyed by instance name
    private Map<String,ColumnInstance> _columnInstances;

    /**
     * A TreeMap, so getAmbiguousColumns returns columns sorted by name, and a repeated name keeps
     * only the last column.
     */
    private final Map<String,TableauDataSourceColumn> _ambiguousColumns;
    /**
     * A TreeSet without a comparator, so ordering and duplicate detection follow the column type's
     * natural ordering, and columns that compare equal are kept once.
     */
    private final Set<TableauDataSourceColumn> _calculationColumns;
    private final List<TableauFilter> _filters;
    private String projectId;
    private String repository;

    public TableauDataSource(String name, String caption)
    {
        _name = name;
        _caption = caption;
        _tables = new LinkedHashMap<String, TableauDataSourceTable>();
        _views = new LinkedHashMap<String, TableauDataSourceView>();
        _storedProcedures = new LinkedHashMap<String, TableauDataSourceStoredProcedure>();
        _unions = new LinkedHashMap<String, TableauDataSourceUnion>();
        _pivots = new LinkedHashMap<String, TableauDataSourcePivot>();
        _hierarchies = new LinkedHashMap<String, TableauDataSourceTable>();
        _columnsIndex = new LinkedHashMap<String, TableauDataSourceColumn>();
        _calculationColumns = new TreeSet<TableauDataSourceColumn>();
        _tablesPhysicalNameIndex = new LinkedHashMap<String, Set<TableauDataSourceTable>>();
        _ambiguousColumns = new TreeMap<String, TableauDataSourceColumn>();
        _columnInstances = new LinkedHashMap<String, ColumnInstance>();
        _filters = new ArrayList<TableauFilter>();

        //Tableau ids.
        _objectIds = new HashMap<String,String>();
    }

    public String getName()
    {
        return _name;
    }

    public String getCaption()
    {
        return _caption;
    }
    /**
     * Set to true only by merge and mergeExternalizedDatasource; nothing resets it.
     */
    private boolean published;

    public boolean isPublished() {
		return published;
	}
	public String getRepository() {
		return repository;
	}
	public void setRepository(String repository) {
		this.repository = repository;
	}
	public String getProjectId() {
		return projectId;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	private boolean _useExtract;
	
	public void setUseExtract(boolean useExtract) {
		_useExtract = useExtract;
	}
	
	public boolean isUseExtract() {
		return _useExtract;
	}
	
	private MIRDate extractLastUpdateTime;

	
	public void setExtractLastUpdateTime(MIRDate lastUpdateTime) {
		extractLastUpdateTime = lastUpdateTime;
	}
	
	public MIRDate getExtractLastUpdateTime() {
		return extractLastUpdateTime;
	}
	
    public void setConnection(TableauDataSourceConnection connection)
    {
        _connection = connection;
    }

    public TableauDataSourceConnection getConnection()
    {
        return _connection;
    }

    public void addTable(TableauDataSourceTable table)
    {
        if(table==null)
            return;

        // A table already registered under the same name (or object id) is replaced
        // by the new one, which takes over its columns.
        TableauDataSourceTable sqlProxy = _tables.get(table.getName());
        // The given name may be an object id registered earlier, so the id is resolved to a table
        // name before the second lookup.
        if (sqlProxy == null)
            sqlProxy = _tables.get(_objectIds.get(table.getName()));
        if (sqlProxy != null) {
            if (!sqlProxy.getColumns().isEmpty()) {
                for (TableauDataSourceColumn column : sqlProxy.getColumns())
                    table.addColumn(column);
            }
        }
        // Overwrites any entry with the same name; an earlier table under that name stays in the
        // physical-name index set.
        _tables.put(table.getName(), table);
        // Only non-empty object ids are mapped, from id to table name.
        if ( table.getObjectId() != null && !table.getObjectId().isEmpty() )
            _objectIds.put(table.getObjectId(), table.getName());

        //index the table by its full physical name
        Set<TableauDataSourceTable> tableSet;
        // The set for a full name is created on first use; because it is a LinkedHashSet,
        // re-adding the same table instance does not duplicate it.
        if ( (tableSet= _tablesPhysicalNameIndex.get(table.getFullName())) ==  null ) {
            tableSet = new LinkedHashSet<TableauDataSourceTable>();
            _tablesPhysicalNameIndex.put(table.getFullName(), tableSet);

        }
        tableSet.add(table);
    }

    public Collection<TableauDataSourceTable> getTables()
    {
        // Read-only view backed by the map, so tables added later show up in it.
        return Collections.unmodifiableCollection(_tables.values());
    }

    /**
     * Returns ambiguous columns
     *
     * @return columns that could not be attributed to a single container
     */
    public Collection<TableauDataSourceColumn> getAmbiguousColumns() {
        return Collections.unmodifiableCollection(_ambiguousColumns.values());
    }

    public TableauDataSourceTable getTable(String name)
    {
        TableauDataSourceTable table = _tables.get(name);
        //if not found, try with tableau object id.
        if (table == null) {
            // If the name is no known object id, the inner lookup yields null and the outer get on
            // a null key returns null as well.
            table = _tables.get(_objectIds.get(name));
        }

        return table;
    }

    /**
     * Returns all tables sharing the given physical name (e.g. the same table in different schemas).
     *
     * @param tableName
     * @return
     */
    public Set<TableauDataSourceTable> getTablesByTechnicalName( String tableName  ) {
      Set<TableauDataSourceTable> tables = _tablesPhysicalNameIndex.get(tableName);
      if (tables != null) 
        return Collections.unmodifiableSet(tables);
      // Unknown names give an empty set rather than null, so callers can iterate without a check.
      return Collections.emptySet();    
    }

    public Set<TableauDataSourceColumn> getCalculationColumns()
    {
        return Collections.unmodifiableSet(_calculationColumns);
    }

    public void addFilter( TableauFilter filter ) {
        _filters.add(filter);
    }

    public List<TableauFilter> getFilters() {
        return Collections.unmodifiableList(_filters);
    }

    public TableauDataSourceColumn getColumn(String name)
    {
        return _columnsIndex.get(name);
    }

    public void addColumn(String name, String parentName, TableauDataSourceColumn column)
    {
    	
        // Example: parentName "[Orders]" and name "[Amount]" give fullName "[Orders].[Amount]",
        // which the split on "].[" turns into "[Orders" and "Amount]"; the brackets left on the
        // ends are stripped later.
        String fullName = parentName==null?name:parentName+"."+name;
        String[] parts = fullName.split("\\]\\.\\[");

        String tableName = TableauUtil.removeSquareBrackets(parentName);
        // Without a parent, the container name is every part but the last, rejoined with dots; a
        // name with a single part is logged as incomplete.
        if( tableName == null || tableName.isEmpty() ) {
            if( parts.length < 2 ) {
                MBI_TABLEAU.WRN_INCOMPLETE_COLUMN_NAME.log(fullName);
            }
            tableName = TableauUtil.removeSquareBrackets(StringUtil.join(Arrays.copyOf(parts, parts.length-1), "."));
        }

        // By default the physical column name is taken from the last part of the split name.
        int index = parts.length-1;
        // Containers are tried in a fixed order: table (by name or object id), view, stored
        // procedure, hierarchy, union, pivot; the first match wins.
        TableauDataSourceClassifier table = getTable(tableName);
        if (table == null) {
        	table = getView(tableName);
        }
        if (table == null) {
        	table = getStoredProcedure(tableName);
        }

        if (table == null) {
        	table = getHierarchy(tableName);
          // From here on index stays 1 whether or not a hierarchy matched, so union, pivot and
          // sqlproxy matches also take the physical name from the second part.
          index = 1;
        }
        if (table == null) {
        	table = getUnion(tableName);          
        }
        if (table == null) {
        	table = getPivot(tableName);          
        }        
        //WORKAROUND FOR SQLPROXY - check if column is in sqlproxy table
        if (table == null) {
            // If a table named "sqlproxy" exists, a copy of it renamed to the wanted container
            // name is registered and receives the column; the "sqlproxy" entry itself stays
            // registered.
            TableauDataSourceClassifier sqlProxiyTable = getTable("sqlproxy");
            if (sqlProxiyTable instanceof  TableauDataSourceTable ) {
                //if yes, add old sqlproxy attributes to a new container and merge them
                TableauDataSourceTable prev = (TableauDataSourceTable) sqlProxiyTable;
                TableauDataSourceTable replacement = new TableauDataSourceTable(prev);

                replacement.setName(tableName);
                addTable(replacement);

                //assign found relation as new one
                table = replacement;
            }
        }

        if (table != null) {
            // The column's object id is mapped to this container's name and set on the container,
            // so later lookups by that id through getTable reach a table stored under that name.
            if ( column.getObjectId() != null ) {
                _objectIds.put(column.getObjectId(), table.getName());
                table.setObjectId(column.getObjectId());
            }
            column.setPhysicalName(TableauUtil.removeSquareBrackets(parts[index]));
            table.addColumn(column);


            // When a column with the same name is already indexed, the new one inherits its
            // position before replacing it in the index, so ordering by position is preserved.
            TableauDataSourceColumn dup = _columnsIndex.get(column.getName());
            if (dup != null) {
                //transfer position to next column
                column.setPosition(dup.getPosition());
            }
            _columnsIndex.put(column.getName(), column);

        } else {
            // When no container matches, the column is neither attached nor indexed, only logged.
            MBI_TABLEAU.WRN_CANNOT_FIND_TABLE_FOR_COLUMN.log(tableName, fullName);
        }

    }

    /**
     * Gets or creates the indexed column and then overwrites its caption, datatype, format, role
     * and type on every call, even for an existing column.
     */
    public TableauDataSourceColumn initColumn(String name, String caption, String datatype, String defaultFormat, String role, String type)
    {
        // The index key has brackets removed, so a name given with and without brackets resolves
        // to the same entry; the new column keeps the name as given.
        TableauDataSourceColumn column = _columnsIndex.get(TableauUtil.removeSquareBrackets(name));
        if (column == null) {
            column = new TableauDataSourceColumn(name);
            column.setPhysicalName(TableauUtil.removeSquareBrackets(name));
            _columnsIndex.put(TableauUtil.removeSquareBrackets(name), column);
        }

        column.setCaption(caption);
        column.setDatatype(datatype);
        column.setDefaultFormat(defaultFormat);
        column.setRole(role);
        column.setType(type);

        return column;
    }

    public void addColumn(TableauDataSourceColumn column)
    {
        // Calculations are tracked in _calculationColumns only when no table owns them; columns
        // that are not calculations go through the container fallback below.
        if (column.isCalculation()) {
            // If datasource is "Parameters" then change its columns type
            if ("Parameters".equals(_name))
                column.setColumnType(TableauDataSourceColumn.ColumnType.Parameter);
            // Calculations that belong to a table are not added to the
            // calculation columns collection
            if (!column.hasTable()) {
                _calculationColumns.add(column);
            }
        }
        else {

            //column without table: attribute it to the single container, if any
            if( !column.hasTable()) {
                // Fallback order: the only view when there are no tables, then the only stored
                // procedure when there are no tables, then the only table. With one view and one
                // table, for example, the table receives the column.
                if (_views.size() == 1 && _tables.size() == 0) {
                    Iterator<TableauDataSourceView> it = _views.values().iterator();
                    if (it.hasNext()) {
                        it.next().addColumn(column);
                    }
                } else if (_storedProcedures.size() == 1 && _tables.size() == 0) {
                    Iterator<TableauDataSourceStoredProcedure> it = _storedProcedures.values().iterator();
                    if (it.hasNext()) {
                        it.next().addColumn(column);
                    }
                } else if (_tables.size() == 1 ) {
                    Iterator<TableauDataSourceTable> it = _tables.values().iterator();
                    if (it.hasNext()) {
                        it.next().addColumn(column);
                    }
                } else if (!_predefinedColumns.contains(column.getName())){
                    MBI_TABLEAU.DBG_CANNOT_FIND_CONTAINERTABLE_FOR_COLUMN.log(column.getName(), getName());
                    _ambiguousColumns.put(column.getName(), column);
                }
            }


        }
    }

    /**
     * Add column instance to hashtable.
     *
     * @param  ci instance of column instance
     */
    public void addColumnInstance( ColumnInstance ci) {
    	// Keyed by instance name; an existing entry with the same instance name is replaced.
    	this._columnInstances.put(ci.getInstanceName(), ci);
    }

    /**
     * Get instnce of column instance by instance name
     *
     * @param instanceName
     * @return instance of ColumnInstance class.
     */
    public ColumnInstance getColumnInstance (String instanceName) {
       return _columnInstances.get(instanceName);
    }

    public void addView(TableauDataSourceView view)
    {
        if ( view != null ) {
            // Null is ignored, and a view with an existing name replaces the earlier one; stored
            // procedures, unions and pivots below follow the same rule.
            _views.put(view.getName(), view);
        }
    }
    
    public void addStoredProcedure(TableauDataSourceStoredProcedure storedProcedure)
    {
        if ( storedProcedure != null ) {
        	_storedProcedures.put(storedProcedure.getName(), storedProcedure);
        }
    }

    public Collection<TableauDataSourceView> getViews()
    {
        return Collections.unmodifiableCollection(_views.values());
    }
    public TableauDataSourceView getView(String name)
    {
          return _views.get(name);
    }
    public Collection<TableauDataSourceStoredProcedure> getStoredProcedures()
    {
        return Collections.unmodifiableCollection(_storedProcedures.values());
    }
    public TableauDataSourceStoredProcedure getStoredProcedure(String name)
    {
          return _storedProcedures.get(name);
    }

    public Collection<TableauDataSourceUnion> getUnions() {
        return Collections.unmodifiableCollection(_unions.values());
    }

    public TableauDataSourceUnion getUnion( String name ) {
        return _unions.get(name);
    }
    public void addUnion(TableauDataSourceUnion union) {
        if ( union != null ) {
            _unions.put(union.getName(), union);
        }
    }


    public Collection<TableauDataSourcePivot> getPivots() {
        return Collections.unmodifiableCollection(_pivots.values());
    }

    public TableauDataSourcePivot getPivot( String name ) {
        return _pivots.get(name);
    }

    public void addPivot(TableauDataSourcePivot pivot) {
        if ( pivot != null ) {
            _pivots.put(pivot.getName(), pivot);
        }
    }


    public Collection<TableauDataSourceTable> getHierarchies()
    {
        return Collections.unmodifiableCollection(_hierarchies.values());
    }

    public void addHierarchy(TableauDataSourceTable hierarchy)
    {
        // Hierarchies are stored apart from tables, but addColumn(name, parentName, column) still
        // finds them when resolving a container.
        _hierarchies.put(hierarchy.getName(), hierarchy);
    }

    public TableauDataSourceTable getHierarchy(String name)
    {
        return _hierarchies.get(name);
    }

    public void setId(String id) {
        _id = id;
    }

    public String getId() {
        return _id;
    }

    /**
     * Returns the physical name of the datasource: its id, or its name if no id is set
     *
     * @return
     */
    public String getPhysicalName() {
        // Example: an id of null or "" makes the physical name the data source name; any other id
        // is returned unchanged.
        String physicalName = getId();
        if( physicalName == null || physicalName.length()==0 )
            physicalName = getName();

        return physicalName;
    }

    /**
     * Marks this data source as published and points its connection at an external Tableau Server
     * store. It then moves each column to the container that the other data source assigns it to.
     */
    public void mergeExternalizedDatasource(TableauDataSource source) {
        if( source == null )
            return;

        // datasource is marked as published once the external datasource has been merged into it
        published = true;

        // Publishing details and the extract flag come from the external source, not from this
        // data source.
        repository = source.repository;
        projectId = source.projectId;
        _useExtract = source._useExtract;

        //connection is rebuilt from the current one, pointing to the external Tableau Server store
        TableauDataSourceConnection origin = getConnection();
        // Built from the current connection, which has to be set before this call; the type
        // becomes the external Tableau Server id and several fields are passed as null.
        TableauDataSourceConnection newConnection = new TableauDataSourceConnection(TableauDataStoreTypes.TableauServerExternal.getTableauId(), origin._fileName, origin._authentication,
                origin._dbname, origin._schema, origin._tableName, null, null, null, null, origin._service, origin._directory, origin._initialSql, origin._username, origin._caption, origin._name, null);

        setConnection(newConnection);

        // Only columns known to both data sources, and tabled in the external one, are moved; the
        // column objects stay this instance's own.
        for( Map.Entry<String,TableauDataSourceColumn> entry: _columnsIndex.entrySet() ) {
            TableauDataSourceColumn newColumnData = source._columnsIndex.get(entry.getKey());
            TableauDataSourceColumn thisColumnData = entry.getValue();
            if ( newColumnData != null && newColumnData.getTable() != null) {
                //table container has changed between external and embedded datasource

                String origTableName = thisColumnData.getTable();
                // The calls below dereference origTable, so the column's current table name is
                // expected to be registered in _tables.
                TableauDataSourceTable origTable = _tables.get(origTableName);

                //if the target table is not known yet, create it from the external datasource
                TableauDataSourceTable relation = _tables.get(newColumnData.getTable());
                if ( relation == null ) {

                    TableauDataSourceTable newTable = null;
                    // A missing target is built from the external table, view or stored procedure
                    // of that name, in that order; views and stored procedures become plain tables
                    // that keep their name and object id.
                    TableauDataSourceTable tableMatchByName = source._tables.get(newColumnData.getTable());
                    TableauDataSourceView tableMatchByView = source._views.get(newColumnData.getTable());
                    TableauDataSourceStoredProcedure tableMatchByStoredProcedure = source._storedProcedures.get(newColumnData.getTable());
                    if( tableMatchByName != null)
                        newTable = new TableauDataSourceTable(tableMatchByName);
                    else if (tableMatchByView != null) {
                    	//views and stored procedures are turned into plain tables
                    	newTable = new TableauDataSourceTable(tableMatchByView.getName());
                    	newTable.setObjectId(tableMatchByView.getObjectId());
                    } else if (tableMatchByStoredProcedure != null) {
                    	newTable = new TableauDataSourceTable(tableMatchByStoredProcedure.getName());
                    	newTable.setObjectId(tableMatchByStoredProcedure.getObjectId());
                    }                    
                    
                    // The new table reuses the connection of the column's current table; the
                    // target name is expected to exist in the external source in one of the three
                    // forms.
                    newTable.setConnection(origTable.getConnection());

                    addTable(newTable);
                    relation = newTable;
                }

                //remove from relation
                origTable.removeColumn(thisColumnData);
                //add to replacement
                relation.addColumn(thisColumnData);
            }
        }
    }

    /**
     *  Merges currently loaded DataSource with another data source.
     *
     * @param source
     */
    public void merge(TableauDataSource source) {
        if( source == null ) {
            return;
        }

        //keep the same id as the other datasource
        this._id = source.getId();
        this._connection = new TableauDataSourceConnection(source._connection);
        published = true;

        //copy column attributes from the other datasource
        for (Map.Entry<String, TableauDataSourceColumn> entry : this._columnsIndex.entrySet()) {

            TableauDataSourceColumn columnExt = source._columnsIndex.get(entry.getKey());
            TableauDataSourceColumn columnNew = entry.getValue();
            // Only columns known to both sides are updated; caption and calculation formula come
            // from the external column.
            if (columnExt != null) {

                columnNew.setRole( columnNew.getRole());
                columnNew.setCaption(columnExt.getCaption());
                columnNew.setCalculationFormula(columnExt.getCalculationFormula());

            }
        }

        //NOW we will add all tables from new one...
        _tables.clear();
        _tablesPhysicalNameIndex.clear();
        for (Map.Entry<String, TableauDataSourceTable> entry : source._tables.entrySet()) {
            TableauDataSourceTable tableExternal = entry.getValue();
            TableauDataSourceTable newTable = new TableauDataSourceTable(tableExternal);

            addTable(newTable);

            //for each column of external add and replace existing
            for (TableauDataSourceColumn tabColumn : tableExternal.getColumns()) {

                //use the original column instance
                TableauDataSourceColumn dataColumn = _columnsIndex.get(tabColumn.getName());
                if (dataColumn != null)
                    newTable.addColumn(dataColumn);

            }

        }

        //calculation columns
        for (TableauDataSourceColumn tabColumn : source._calculationColumns) {

            //use the original column instance
            TableauDataSourceColumn dataColumn = _columnsIndex.get(tabColumn.getName());
            // Calculation columns are likewise matched by name to this instance's columns and
            // added to the existing set.
            if (dataColumn != null)
                _calculationColumns.add(dataColumn );

        }

        // views
        for (Map.Entry<String, TableauDataSourceView> entry : source._views.entrySet()) {
        	TableauDataSourceView viewExternal = entry.getValue();
        	TableauDataSourceView viewProxy = new TableauDataSourceView(viewExternal);

        	addView(viewProxy);

            for (TableauDataSourceColumn tabColumn : viewExternal.getColumns()) {
                TableauDataSourceColumn dataColumn = _columnsIndex.get(tabColumn.getName());
                if (dataColumn != null)
                	viewProxy.addColumn(dataColumn);
            }
        }

        // Stored Procedures
        for (Map.Entry<String, TableauDataSourceStoredProcedure> entry : source._storedProcedures.entrySet()) {
        	TableauDataSourceStoredProcedure spExternal = entry.getValue();
        	TableauDataSourceStoredProcedure spProxy = new TableauDataSourceStoredProcedure(spExternal);

        	addStoredProcedure(spProxy);

            for (TableauDataSourceColumn tabColumn : spExternal.getColumns()) {
                TableauDataSourceColumn dataColumn = _columnsIndex.get(tabColumn.getName());
                if (dataColumn != null)
                	spProxy.addColumn(dataColumn);
            }
        }

        //columns without table go into the single table if there is only one,
        //otherwise they are kept as ambiguous
        _ambiguousColumns.clear();
        if (_tables.size() == 1) {

            //add all columns without table to the table...
            TableauDataSourceTable seniorTable = _tables.values().iterator().next();
            for (TableauDataSourceColumn col : _columnsIndex.values()) {
                if (!col.hasTable()) {
                    seniorTable.addColumn(col);
                }
            }

        }
        else {
            for (Map.Entry<String, TableauDataSourceColumn> entryRemCnc : this._columnsIndex.entrySet()) {

                if (!entryRemCnc.getValue().hasTable()) {
                    _ambiguousColumns.put(entryRemCnc.getKey(), entryRemCnc.getValue());
                }
            }
        }
    }

    /**
     * Run some DataSource post-processing operations required
     */
    public void postprocess() {
        // We check if a Union contains columns that are not referenced in its relations. If so,
        // these columns are attributed to the unique Relation table. If such unique Relation
        // table doesn't exist, we keep the column in _ambigousColumns list
        for (TableauDataSourceUnion dsUnion : getUnions()) {
            for (TableauDataSourceColumn column : dsUnion.getColumns()) {
                // look the column up in the union's relations
                TableauDataSourceColumn column2find = null;
                // The empty-bodied loop assigns the lookup result in its update clause and stops
                // once a relation returns the column or relations run out. Example with relations
                // A and B, where only B holds the column: A yields null, so the check passes again
                // and B's result ends the loop.
                for (Iterator<TableauDataSourceClassifier> it = dsUnion.getRelations().iterator(); it.hasNext() && column2find==null; column2find = it.next().getColumn(column.getName())) {}

                if (column2find == null) {
                    // A column found in no relation is added to the union's only relation; with
                    // several relations it becomes ambiguous unless predefined. In both cases it
                    // also stays in the union.
                    if (dsUnion.getRelations().size() == 1) {
                        for (TableauDataSourceClassifier dsclass : dsUnion.getRelations())
                            dsclass.addColumn(column);
                    } else if (!_predefinedColumns.contains(column.getName())) {
                        _ambiguousColumns.put(column.getName(), column);
                    }
                }
            }
        }
    }

}
