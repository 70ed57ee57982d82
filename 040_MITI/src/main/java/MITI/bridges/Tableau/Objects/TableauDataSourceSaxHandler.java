/*
 * Builds Tableau data source models and the relationships between data sources from Tableau XML,
 * as a SAX handler fed by a parser. startElement pushes each normalized element name onto
 * _callStack and opens or creates the "current" object the element stands for. characters appends
 * text to whichever text buffer is open. endElement pops the stack, writes the buffered text into
 * its target and attaches finished columns, groups, tags, filters and hierarchies to the active
 * data source. Elements inside an extract are skipped, apart from the extract flag and its update
 * time. Callers read getDataSources and getDataSourceRelationships once parsing has finished.
 */
package MITI.bridges.Tableau.Objects;

import MITI.bridges.Tableau.Objects.TableauDataSource.ColumnInstance;
import MITI.bridges.Tableau.Objects.TableauDataSourceColumn.ColumnType;
import MITI.bridges.Tableau.Objects.TableauDataSourceConnection.TableauExpression;
import MITI.bridges.Tableau.Objects.TableauDataSourceConnection.TableauJoinRelation;
import MITI.messages.MIRTableau.MBI_TABLEAU;
import MITI.sdk.MIRDate;
import MITI.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TableauDataSourceSaxHandler extends DefaultHandler {
  /**
   * Names of the open elements, from the root to the innermost. startElement pushes before it
   * checks, so contains() there also matches the current element; endElement pops first, so there
   * it matches ancestors only.
   */
  private Stack<String> _callStack = new Stack<String>();
  /**
   * Open expression elements inside the innermost relation; the bottom entry is the root
   * expression of that relation.
   */
  private Stack<TableauExpression> _currentExpressions = new Stack<TableauExpression>();
  /**
   * One entry per open relation element outside an object-graph, whatever its type, so the pop in
   * endElement always has a matching push.
   */
  private Stack<TableauDataSourceConnection.TableauJoinRelation> _currentJoinRelations = new Stack<TableauDataSourceConnection.TableauJoinRelation>();

  /**
   * Data source that columns, filters, groups and connections are attached to; null while outside
   * a data source or after the data source was dropped for an unsupported connection class.
   */
  private TableauDataSource _currentDataSource;
  private TableauDataSourceRelationship _currentDsRelationship;
  private TableauDataSourceColumn _currentColumn;
  private TableauGroup _currentGroup;
  private TableauGroup _currentTag;
  private TableauFilter _currentFilter;
  private TableauGroupFilter _currentGroupFilter;
  /**
   * Text buffer for a run element, non-null only while a column is open; characters gives it
   * priority over every other buffer.
   */
  private StringBuilder _currentColumnDescription;
  private TableauDataSourceTable _currentTable;
  private TableauDataSourceView _currentView;
  private TableauDataSourceUnion _currentUnion;
  private TableauDataSourcePivot _currentPivot;
  /**
   * Collects the SQL text of a relation of type text; it stays open until that relation ends.
   */
  private StringBuilder _currentViewSql;
  /**
   * Hierarchy being built, either from a drill-path element or from a metadata record of class
   * hierarchy.
   */
  private TableauDataSourceTable _currentHierarchy;
  private TableauDataSourceColumn _currentHierarchyColumn;
  /**
   * Buffer for one child value of a metadata record, such as remote-name or ordinal; endElement
   * applies it and then clears it.
   */
  private StringBuilder _currentMetadataValue;

  // TODO: this may be overwritten if 2 datasources with the same name exist.
  private final Map<String, TableauDataSource> _dataSources = new LinkedHashMap<String, TableauDataSource>();
  /**
   * Relationships in document order; each gets its column pairs from the map elements nested
   * inside it.
   */
  private final Collection<TableauDataSourceRelationship> _dsRelationships = new ArrayList<TableauDataSourceRelationship>();
  /**
   * Text of the open min or max element, copied to the current filter when that element ends.
   */
  private StringBuilder _currentRangeValue;

  /**
   * Name and caption of the enclosing named-connection element, passed to every connection created
   * inside it and cleared when it ends.
   */
  private String _currentNamedConnection;
  private String _currentNamedConnectionCaption;

  /**
   * Month-first 12-hour format tried first by getDate; the ISO-style 24-hour format below is the
   * fallback.
   */
  private final static String SIMPLE_FORMAT = "MM/dd/yyyy h:mm:ss a";
  private final static String SIMPLE_FORMAT_ISO = "yyyy-MM-dd HH:mm:ss";

  /**
   * Values follow the order in which data sources were first put into the map; dropped data
   * sources are no longer present.
   */
  public Collection<TableauDataSource> getDataSources() {
    return _dataSources.values();
  }

  public Collection<TableauDataSourceRelationship> getDataSourceRelationships() {
    return _dsRelationships;
  }

  /**
   * Dispatches on the normalized element name; only the first matching branch runs, so the order
   * of the tests matters where conditions overlap.
   */
  @Override
  public void startElement(String uri, String localName, String qName,
      Attributes attributes) throws SAXException {
    String elementName = TableauUtil.normalizeElementName(qName);
    _callStack.push(elementName);

    // for perf, once we are inside this element then we can stop looking at additional elements
    if (_callStack.contains("extract")) {
      if (elementName.equals("extract") && null != _currentDataSource) {
        _currentDataSource.setUseExtract(true);
      } else if (elementName.equals("connection") && null != _currentDataSource) {
        // Saving extract last update time
        _currentDataSource.setExtractLastUpdateTime(getDate(attributes
            .getValue("update-time")));
      }
      // Skips all further handling for the extract subtree, including relations, columns and
      // connections nested inside it.
      return;
    }

    if (elementName.equals("datasource")) {
      // The call stack already holds this element, so a depth of at most 3 means the data source
      // has at most two ancestors, for example workbook, datasources, datasource; deeper
      // datasource elements are not registered.
      if (_callStack.size() <= 3) {
        String hasConnection = attributes.getValue("hasconnection");
        String name = attributes.getValue("name");
        
        // data sources with "hasconnection" set to false are ignored,
        // except the "Parameters" data source
        if (hasConnection == null ||
        		hasConnection.equalsIgnoreCase("true") ||
        		"Parameters".equals(name)) {
          String caption = attributes.getValue("caption");
          if (name == null) {
            // fall back to "formatted-name" when "name" is missing
            name = attributes.getValue("formatted-name");
          }
          // A data source kept here becomes current even when a name and formatted-name are both
          // missing, in which case it is stored under a null key.
          _currentDataSource = new TableauDataSource(name, caption);
          _dataSources.put(name, _currentDataSource);
        }
      }
    } else if (elementName.equals("repository-location")) {
      String id = attributes.getValue("id");
      
      // The id is kept only when a data source is current, so a repository location outside a data
      // source is ignored.
      if (null != id && null != _currentDataSource) {
        _currentDataSource.setId(id);
      }
    } else if (elementName.equals("relation") && !_callStack.contains("object-graph")) {
      // A relation object is created for every relation type, but only join relations are linked
      // into the connection's relation tree.
      TableauJoinRelation relation = new TableauJoinRelation(attributes.getValue("join"));
      String relationType = attributes.getValue("type");
      
      // A table is registered with the data source and also with any open union or pivot, so one
      // table can appear in several containers.
      if ("table".equals(relationType)) {
        _currentTable = new TableauDataSourceTable(attributes.getValue("name"));
        _currentTable.setFullName(attributes.getValue("table"));
        _currentTable.setConnection(attributes.getValue("connection"));
        if (null != _currentDataSource) {
          _currentDataSource.addTable(_currentTable);
        }
        if (null != _currentUnion) {
          _currentUnion.addRelation(_currentTable);
        }
        if (null != _currentPivot) {
          _currentPivot.addRelation(_currentTable);
        }
      } else if ("stored-proc".equals(relationType)) {
        TableauDataSourceStoredProcedure sp = new TableauDataSourceStoredProcedure(attributes.getValue("name"));
        sp.setFullName(attributes.getValue("stored-proc"));
        sp.setConnection(attributes.getValue("connection"));
        if (null != _currentDataSource) {
          _currentDataSource.addStoredProcedure(sp);
        }
      } else if ("join".equals(relationType)) {
        if (null != _currentDataSource) {
          TableauDataSourceConnection connection = _currentDataSource.getConnection();
    
          // The first join seen becomes the connection's root relation; later joins are nested
          // under the innermost open relation, which builds a tree that mirrors the element
          // nesting.
          if ((null != connection) && (null == connection.getRelation())) {
            connection.setRelation(relation);
          }
          else {
            if (!_currentJoinRelations.isEmpty()) {
              TableauJoinRelation currentRelation = _currentJoinRelations.peek();
              
              currentRelation.addSubRelation(relation);
            }
          }
        }   
      } else if ("text".equals(relationType)) {
        String viewName = attributes.getValue("name");
        _currentView = new TableauDataSourceView(viewName);
        _currentView.setConnection(attributes.getValue("connection"));
        // Starts the SQL buffer; the end of this relation stores its text on the view.
        _currentViewSql = new StringBuilder();
        if (null != _currentDataSource) {
          _currentDataSource.addView(_currentView);
        }
      } else if ("union".equals(relationType)) {
        _currentUnion = new TableauDataSourceUnion(attributes.getValue("name"));
        if (null != _currentDataSource) {
          _currentDataSource.addUnion(_currentUnion);
        }
      } else if ("pivot".equals(relationType)) {
        _currentPivot = new TableauDataSourcePivot(attributes.getValue("name"));
        if (null != _currentDataSource) {
          _currentDataSource.addPivot(_currentPivot);
        }
      }
      
      // Pushed after the type handling, so while a join is being linked the stack top is still the
      // enclosing relation.
      _currentJoinRelations.push(relation);
    } else if (elementName.equals("named-connection")) {
      _currentNamedConnection = attributes.getValue("name");
      _currentNamedConnectionCaption = attributes.getValue("caption");
    } else if (elementName.equals("connection")) {          
      String connClass = attributes.getValue("class"); 
      String filename = attributes.getValue("filename");
      String authentication = attributes.getValue("authentication");
      String dbname = attributes.getValue("dbname");
      String server = attributes.getValue("server");
      String odbcDsn = attributes.getValue("odbc-dsn");
      String odbcDriver = attributes.getValue("odbc-driver");
      String schema = attributes.getValue("schema");
      String port = attributes.getValue("port");
      String service = attributes.getValue("service");
      String directory = attributes.getValue("directory");
      String oneTimeSql = attributes.getValue("one-time-sql");
      String username = attributes.getValue("username");
      // used when "server" is missing
      String host = attributes.getValue("host");
      String tableName = attributes.getValue("tablename");
      String connectionData = attributes.getValue("connectionData");
      
      // An unsupported connection class removes the data source and nulls it, so its later
      // columns, filters and its own end are ignored; the Parameters data source is exempt.
      if ( (null != _currentDataSource) &&
           !"Parameters".equals(_currentDataSource.getName()) &&
           !TableauDataStoreTypes.isSupportedTableauId(connClass)) {
        MBI_TABLEAU.WRN_NOT_SUPPORTED_DATASOURCE.log(
          new Object[] { _currentDataSource.getName(), connClass });
        _dataSources.remove(_currentDataSource.getName());
        _currentDataSource = null;
      }

      // Example: server="" and host="db1" gives server "db1"; when both are missing, server stays
      // null.
      if (null == server || server.isEmpty()) {
        server = host;
      }
      
      TableauDataSourceConnection connection = 
        new TableauDataSourceConnection(connClass, filename, authentication,
          dbname, schema, tableName, server, odbcDsn, odbcDriver, port,
          service, directory, oneTimeSql, username, 
          _currentNamedConnectionCaption, _currentNamedConnection, connectionData);
      
      if (null != _currentDataSource) {
        // Inside a named-connection, the first connection becomes the main connection when none
        // exists yet; later ones are added as named connections of that main one.
        if ((_currentNamedConnection != null) &&
            (_currentDataSource.getConnection() != null)) {
          _currentDataSource.getConnection().addNamedConnection(_currentNamedConnection, connection);
        }
        else {
          _currentDataSource.setConnection(connection);
        }
      }
   
    } else if (elementName.equals("datasource-relationship")) {
      String sourceDS = attributes.getValue("source");
      String targetDS = attributes.getValue("target");
      
      _currentDsRelationship = new TableauDataSourceRelationship(sourceDS, targetDS);
      _dsRelationships.add(_currentDsRelationship);
    } else if (elementName.equals("map")) {
      String key = attributes.getValue("key");
      String value = attributes.getValue("value");
      
      // The relationship branch wins, so a map inside datasource-relationship is never treated as
      // a column mapping.
      if (null != _currentDsRelationship) {
        _currentDsRelationship.addColumns(key, value);
      } else if (null != _currentDataSource && _callStack.contains("cols")) {
        // map tag inside cols tag
        TableauDataSourceColumn currentColumn = new TableauDataSourceColumn(key);

        // Inside cols, the key becomes the column name and the value is passed as the first
        // argument with a null table.
        _currentDataSource.addColumn(value, null, currentColumn);
      }
    } else if (elementName.equals("datasource-dependencies") && !_callStack.contains("datasource")) {
      // Re-enters a data source parsed earlier by its name; an unknown or dropped name leaves
      // _currentDataSource null, so everything in this block is ignored.
      String datasource = attributes.getValue("datasource");
      _currentDataSource = _dataSources.get(datasource);
    } else if (elementName.equals("column")) {
      if (_currentDataSource != null) {
        String caption = attributes.getValue("caption");
        String datatype = attributes.getValue("datatype");
        String defaultFormat = attributes.getValue("defaultFormat");
        String name = attributes.getValue("name");
        String role = attributes.getValue("role");
        String type = attributes.getValue("type");
        
        // skip columns of datatype "table"
        if (!"table".equals(datatype)) {
          _currentColumn = _currentDataSource.initColumn(name, caption, datatype, defaultFormat, role, type);
          
          // Any ancestor named view marks the column as used in a worksheet.
          if (_callStack.contains("view")) {
            _currentColumn.setIsInWorksheet(true);
          }
          // Attaches to only one container, in the order table, union, pivot; a column inside a
          // table nested in a union goes to the table only.
          if (null != _currentTable) {
            _currentTable.addColumn(_currentColumn);
          }
          else if (null != _currentUnion) {
            _currentUnion.addColumn(_currentColumn);
            
            // assign column to table when the union has a single relation
            if (_currentUnion.getRelations().size() == 1) {
              for (TableauDataSourceTable t : _currentUnion.getRelations()) {
                t.addColumn(_currentColumn);
              }
            }
          }
          else if (null != _currentPivot) {
            _currentPivot.addColumn(_currentColumn);
          }
        }
      }
    } else if (elementName.equals("object")) {
      String caption = attributes.getValue("caption");
      String id = attributes.getValue("id");
      // The object id is looked up among the tables of the current data source; the caption is
      // applied only when it is not empty.
      TableauDataSourceTable table = _currentDataSource != null ? _currentDataSource.getTable(id)
          : null;
      if (table != null && caption != null && !caption.isEmpty()) {
        table.setCaption(caption);
      }
    } else if (elementName.equals("drill-path")) {
      String name = attributes.getValue("name");
      _currentHierarchy = new TableauDataSourceTable(name);
    } else if (elementName.equals("field")) {
      String datasourceField = attributes.getValue("name");
      
      // Inside a drill-path, a field starts a hierarchy level whose name arrives later as text;
      // outside one, the field name is added to the current group's filter.
      if (_currentHierarchy != null) {
        // this is a new hierarchy column
        _currentHierarchyColumn = new TableauDataSourceColumn(datasourceField);
      }
      else {
        // groups keep columns in filters
        if (_currentGroup != null && _currentGroup.getGroupFilter() != null) {
          _currentGroup.getGroupFilter().addField(datasourceField);
        }
      }
    } else if (elementName.equals("value")) {
      String datasourceField = attributes.getValue("name");
      // tags keep columns in filters
      if (_currentTag != null && _currentTag.getGroupFilter() != null) {
        _currentTag.getGroupFilter().addField(datasourceField);
      }
    } else if (elementName.equals("metadata-record")) {
      String recordClass = attributes.getValue("class");
      if ("column".equals(recordClass)) {
        // Each metadata record starts a blank column; child elements fill in its name, table,
        // type, position and caption as they end, and the record's own end decides where it is
        // stored.
        _currentColumn = new TableauDataSourceColumn("");
      }
      // Dimensions will be picked up and parsed same as columns in
      // metadata records, so mark _currentColumn as a dimension.
      else if ("dimension".equals(recordClass)) {
        _currentColumn = new TableauDataSourceColumn("");
        _currentColumn.setRole("dimension");
      }
      // Similarly for Measures
      else if ("measure".equals(recordClass)) {
        _currentColumn = new TableauDataSourceColumn("");
        _currentColumn.setRole("measure");
      }
      // Hierarchies are represented like columns, their info is collected
      // into _currentHierarchy.
      else if ("hierarchy".equals(recordClass)) {
        // A hierarchy record fills _currentHierarchy, while the column with role hierarchy only
        // marks the record so that endElement routes child values to the hierarchy.
        _currentHierarchy = new TableauDataSourceTable("");
        // _currentColumn role should be hierarchy
        _currentColumn = new TableauDataSourceColumn("");
        _currentColumn.setRole("hierarchy");
      }
      // Hierarchy 'levels'.
      else if ("level".equals(recordClass)) {
        _currentColumn = new TableauDataSourceColumn("");
        _currentColumn.setRole("level");
      }
    } else if (_callStack.contains("metadata-record")
        && (elementName.equals("remote-name") || elementName.equals("local-name")
            || elementName.equals("parent-name") || elementName.equals("local-type")
            || elementName.equals("ordinal") || elementName.equals("caption")
            || elementName.equals("aggregation") || elementName.equals("object-id"))) {
      // Only these children of a metadata record get a buffer; text of other children goes to no
      // metadata buffer.
      _currentMetadataValue = new StringBuilder();
    } else if (elementName.equals("alias")) {
      if (_currentColumn != null && _callStack.contains("aliases")) {
        String key = attributes.getValue("key");
        String value = attributes.getValue("value");
        // Only the key is stripped; the value is stored as given.
        key = TableauUtil.removeDoubleQuates(key);
        _currentColumn.addAlias(key, value);
      }
    } else if (elementName.equals("group")) {
      if (_currentDataSource != null) {
        String groupcaption = attributes.getValue("caption");
        String name = attributes.getValue("name");
        
        _currentGroup = new TableauGroup(name);
        _currentGroup.setCaption(groupcaption);
        _currentGroup.setRole("dimension");
        // The empty filter collects field names until a groupfilter element replaces it.
        _currentGroup.setGroupFilter(new TableauGroupFilter());
        if (null != _currentPivot) {
          _currentPivot.addColumn(_currentGroup);
        }
        // groups will be added in endElement, in order to set GroupFormula
      }
    } else if (elementName.equals("filter")) {
      if (_currentDataSource != null) {
        String column = attributes.getValue("column");
        String includeValues = attributes.getValue("included-values");
        // May be null when no column instance with this name was registered earlier; the filter
        // keeps the raw column name as well.
        ColumnInstance columnInst = _currentDataSource.getColumnInstance(column);
        
        _currentFilter = new TableauFilter(column, columnInst);
        // included-values attribute may be missing
        _currentFilter.setIncludeValues(includeValues);
      }
    } else if (elementName.equals("tag")) {
      if (_currentDataSource != null) {
        String tagcaption = attributes.getValue("caption");
        String name = attributes.getValue("name");
        
        _currentTag = new TableauGroup(name);
        // A tag is stored as a group with column type Tag and, unlike a group, no role is set
        // here.
        _currentTag.setColumnType(TableauDataSourceColumn.ColumnType.Tag);
        _currentTag.setCaption(tagcaption);
        _currentTag.setGroupFilter(new TableauGroupFilter());
        if (null != _currentPivot) {
          _currentPivot.addColumn(_currentTag);
        }
        // tags will be added in endElement, in order to set GroupFormula
      }
    } else if (elementName.equals("min") || elementName.equals("max")) {
      // Both min and max share one buffer, which is safe only because they are not nested in each
      // other.
      _currentRangeValue = new StringBuilder();
    } else if (elementName.equals("groupfilter")) {
      TableauGroupFilter filter = new TableauGroupFilter();
      // Group filters form a tree: each new filter records its parent so that endElement can step
      // back out.
      filter.setParentGroupFilter(_currentGroupFilter);
      
      filter.AddAttribute("function", attributes.getValue("function"));
      String level = attributes.getValue("level");
      ColumnInstance columnInst;
      // The level may be an alias of a column instance; it is replaced by the instance name when
      // one is found, otherwise the raw value is kept.
      if (_currentDataSource != null
          && ((columnInst = _currentDataSource.getColumnInstance(level)) != null)) {
        // columns may be referenced by aliases, the default name is stored
        // in ColumnInstance
        level = columnInst.getName();
      }
      filter.AddAttribute("level", level);
      filter.AddAttribute("member", attributes.getValue("member"));
      filter.AddAttribute("field", attributes.getValue("field"));
      filter.AddAttribute("count", attributes.getValue("count"));
      filter.AddAttribute("end", attributes.getValue("end"));
      filter.AddAttribute("user:ui-enumeration", attributes.getValue("user:ui-enumeration"));
      filter.AddAttribute("direction", attributes.getValue("direction"));
      filter.AddAttribute("expression", attributes.getValue("expression"));
      filter.AddAttribute("from", attributes.getValue("from"));
      filter.AddAttribute("to", attributes.getValue("to"));

      // A nested group filter joins its parent; a top-level one replaces the group's placeholder
      // filter or becomes the filter's group filter, in that priority.
      if (null != _currentGroupFilter) {
        _currentGroupFilter.AddGroupFilter(filter);
      } else if (null != _currentGroup) {
        _currentGroup.setGroupFilter(filter);
      } else if (null != _currentFilter) {
        _currentFilter.setGroupFilter(filter);
      }
      // Becomes current even when no parent, group or filter took it, so its children still link
      // to it.
      _currentGroupFilter = filter;
    } else if (elementName.equals("run")) {
      if (_currentColumn != null) {
        _currentColumnDescription = new StringBuilder();
      }
    } else if (elementName.equals("expression")) {
      TableauExpression currentExpression = new TableauExpression(attributes.getValue("op"));

      // Expressions outside any relation are not kept and are not pushed, which is why endElement
      // checks for an empty stack before popping.
      if (!_currentJoinRelations.isEmpty()) {
        TableauDataSourceConnection.TableauJoinRelation currentRel = _currentJoinRelations.peek();

        if (!_currentExpressions.isEmpty()) {
          TableauExpression exp = _currentExpressions.peek();

          exp.addSubExpression(currentExpression);
        } else {
          currentRel.setRootExpression(currentExpression);
        }
        _currentExpressions.push(currentExpression);

        // Depth counts nested expressions; for example an expression with op = holding two leaf
        // expressions gives depth 2, and the relation keeps the largest depth seen.
        int curLevel = _currentExpressions.size();

        if (currentRel.getExpressionsDepth() < curLevel) {
          currentRel.setExpressionsDepth(curLevel);
        }
      }
    } else if (elementName.equals("calculation")) {
      if (_currentColumn != null) {
        ColumnType type = TableauDataSourceColumn.ColumnType.Calculation;
        String formula = null;
        
        String calcClass = attributes.getValue("class");

        // Example for a bin: formula [Sales] and size 10 give "(_filed([Sales]), _size(10))";
        // size-parameter wins over size, and when both are missing the size part is empty.
        if (calcClass.equals("categorical-bin")) {
          // formula is name of initial column
          formula = attributes.getValue("column");
          type = TableauDataSourceColumn.ColumnType.Group;
        } else if (calcClass.equals("bin")) {
          // formula refers to the initial column
          formula = "(_filed(" + attributes.getValue("formula") + ")";
          type = TableauDataSourceColumn.ColumnType.Bin;

          String size = "";
          if (attributes.getValue("size-parameter") != null) {
            size = attributes.getValue("size-parameter");
          } else if (attributes.getValue("size") != null) {
            size = attributes.getValue("size");
          }

          // append bin size
          formula += ", _size(" + size + "))";
        } else {
          // calculation formula
          formula = attributes.getValue("formula");
        }

        _currentColumn.setCalculationFormula(formula);
        _currentColumn.setCalculationClass(calcClass);
        // save type
        _currentColumn.setColumnType(type);
      }
    } else if (elementName.equals("range")) {
      // bin Range
      if (_currentColumn != null) {
        String min = attributes.getValue("min");
        String max = attributes.getValue("max");
        String granularity = attributes.getValue("granularity");

        // Missing bounds become empty strings; for example min 0, max 100 and no granularity give
        // "range(0, 100, )".
        String rangeFunction = String.format("range(%s, %s, %s)", min == null ? "" : min,
            max == null ? "" : max, granularity == null ? "" : granularity);

        // Several range elements on one column are joined with "; " after any existing formula.
        if (_currentColumn.getCalculationFormula() != null && !_currentColumn.getCalculationFormula().isEmpty()) {
          // formula has been set, append new range(...) expression
          _currentColumn.appendCalculationFormula("; " + rangeFunction);
        } else {
          _currentColumn.setCalculationFormula(rangeFunction);
        }

        // save the type
        _currentColumn.setColumnType(TableauDataSourceColumn.ColumnType.Calculation);
      }
    } else if (elementName.equals("column-instance")){
      if (_currentDataSource != null){
        final String columnId = attributes.getValue("column");
        final String colInstName = attributes.getValue("name");
        final String derivationAttr = attributes.getValue("derivation");
        final ColumnInstance colInst = new ColumnInstance(columnId, colInstName, derivationAttr);

        // Registered so that later filter and groupfilter elements can resolve column names
        // through getColumnInstance.
        _currentDataSource.addColumnInstance(colInst);
      }
    } 
  }

  /**
   * The SAX parser may split one text node into several calls; every buffer appends, but the
   * hierarchy column name is set from each chunk alone, so its last chunk wins.
   */
  @Override
  public void characters(char[] ch, int start, int length) {
    // Buffers are checked in a fixed order; the view SQL buffer stays open across its whole
    // relation, so a description or metadata value inside it would otherwise be captured as SQL.
    if (null != _currentColumnDescription) {
      _currentColumnDescription.append(ch, start, length);
    } else if (_currentViewSql != null) {
      _currentViewSql.append(ch, start, length);
    } else if (_currentMetadataValue != null) {
      _currentMetadataValue.append(ch, start, length);
    } else if (_currentRangeValue != null) {
      _currentRangeValue.append(ch, start, length);
    } else if (_currentHierarchyColumn != null) {
      // value within <field> tag under <drill-path> tag is the physical
      // column name
      String physicalName = new String(ch, start, length);
      // The field values are wrapped in brackets, strip them
      physicalName = TableauUtil.removeSquareBrackets(physicalName);
      
      _currentHierarchyColumn.setName(physicalName);
    }
  }

  /**
   * Pops before checking for extract, so the end of the extract element itself is handled normally
   * while its descendants return early.
   */
  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException {
    String elementName = TableauUtil.normalizeElementName(qName);
    
    _callStack.pop();
    
    if (_callStack.contains("extract")) {
      // there is no need to proccess extract data
      return;
    }
    
    if (elementName.equals("datasource")) {
      if (null != _currentDataSource) {
        // Connection properties and tables are available now
        _currentDataSource.postprocess();
        _currentDataSource = null;
      }
    } else if (elementName.equals("column")) {
      // Columns that were skipped, for example those of datatype table, leave _currentColumn null,
      // so nothing is added here.
      if (null != _currentColumn) {
        if (_currentDataSource != null) {
          _currentDataSource.addColumn(_currentColumn);
        }
        _currentColumn = null;
      }
    } else if (elementName.equals("drill-path")) {
      if (null != _currentHierarchy) {
        if (_currentDataSource != null) {
          _currentDataSource.addHierarchy(_currentHierarchy);
        }
        _currentHierarchy = null;
      }
    } else if (elementName.equals("field")) {
      // A field element outside a drill-path never had a hierarchy column, so only the null reset
      // applies.
      if (_currentHierarchy != null && _currentHierarchyColumn != null) {
        _currentHierarchy.addColumn(_currentHierarchyColumn);
      }
      _currentHierarchyColumn = null;
    } else if (elementName.equals("group")) {
      if (null != _currentGroup) {
        if (_currentDataSource != null) {
          // The formula is built only now, after every field and group filter inside the group has
          // been collected.
          _currentGroup.composeFormula();
          _currentDataSource.addColumn(_currentGroup);
        }
        _currentGroup = null;
      }
    } else if (elementName.equals("tag")) {
      if (null != _currentTag) {
        if (_currentDataSource != null) {
          _currentTag.composeFormula();
          _currentDataSource.addColumn(_currentTag);
        }
        _currentTag = null;
      }
    } else if (elementName.equals("max")) {
      if (null != _currentFilter) {
        // Assumes the matching start element opened the buffer; the value is kept only when a
        // filter is current.
        _currentFilter.setMax(_currentRangeValue.toString());
      }
      _currentRangeValue = null;
    } else if (elementName.equals("min")) {
      if (null != _currentFilter) {
        _currentFilter.setMin(_currentRangeValue.toString());
      }
      _currentRangeValue = null;
    } else if (elementName.equals("filter")) {
      if (null != _currentFilter) {
        if (_currentDataSource != null) {
          _currentDataSource.addFilter(_currentFilter);
        }
        _currentFilter = null;
      }
    } else if (elementName.equals("groupfilter")) {
      if (null != _currentGroupFilter) {
        // Steps back to the parent filter, so the next sibling groupfilter attaches to the same
        // parent.
        _currentGroupFilter = _currentGroupFilter.getParentGroupFilter();
      }
    } else if (elementName.equals("run")) {
      if (null != _currentColumn) {
        // The description holds only the text of the most recent run element, replacing any
        // earlier one.
        _currentColumn.setDescription(_currentColumnDescription.toString());
        _currentColumnDescription = null;
      }
    } else if (elementName.equals("datasource-relationship")) {
      _currentDsRelationship = null;
    } else if (elementName.equals("relation") && !_callStack.contains("object-graph")) {
      // Balances the push made for every relation start, whatever its type.
      _currentJoinRelations.pop();

      if ((_currentViewSql != null) && (null != _currentView)) {
        // The SQL text passes through removeDoubleGreaterLessSign before it is stored on the view.
        _currentView.setSql(TableauUtil.removeDoubleGreaterLessSign(_currentViewSql.toString()));
      }

      _currentViewSql = null;
      _currentView = null;

      // Ending a table closes only the table; a union or pivot stays open until a relation ends
      // while no table is current, which is the end of the union or pivot itself when its tables
      // have closed.
      if (null != _currentTable) {
        _currentTable = null;
      } else {
        _currentUnion = null;
        _currentPivot = null;
      }
    } else if (elementName.equals("expression")) {
      // Guarded because expressions outside a relation were never pushed.
      if (!_currentExpressions.isEmpty()) {
        _currentExpressions.pop();
      }
    } else if (elementName.equals("datasource-dependencies") && !_callStack.contains("datasource")) {
      // We should do it only for topmost "datasource-dependencies"
      _currentDataSource = null;
    } else if (elementName.equals("metadata-record")) {
      // For a hierarchy record the collected hierarchy is added, and the placeholder column is
      // discarded.
      if (_currentColumn != null && "hierarchy".equals(_currentColumn.getRole())) {
        // we are working with hierarchy -- add it if present
        if (_currentDataSource != null && _currentHierarchy != null) {
          _currentDataSource.addHierarchy(_currentHierarchy);
        }
        _currentHierarchy = null;
      } else {
        if (_currentDataSource != null && _currentColumn != null) {
          // A null table means no parent-name child was seen, so the column is added by its own
          // name.
          if (_currentColumn.getTable() == null) {
            // any column without table
            _currentDataSource.addColumn(_currentColumn);
          } else {
            if (!_currentColumn.getTable().isEmpty()) {
              // Here we do difference betwen columns with the
              // same name, but belong to different tables.
              String physicalName = TableauUtil.putIntoSquareBrackets(_currentColumn
                  .getPhysicalName());
              String table = _currentColumn.getTable();

              _currentColumn.setTable("");
              _currentColumn.setPhysicalName("");

              _currentDataSource.addColumn(physicalName, table, _currentColumn);
            }
            // A column with an empty table is ignored.
          }
        }
      }
      _currentColumn = null;
    } else if (elementName.equals("named-connection")) {
      _currentNamedConnectionCaption = null;
      _currentNamedConnection = null;
    } else {
      // Reached for the end of any element not handled above; a value is applied only when a
      // metadata buffer is open and a metadata record encloses it.
      if (_currentMetadataValue != null) {
        if (_callStack.contains("metadata-record")) {
          if (_currentDataSource != null && _currentColumn != null) {
            if ("hierarchy".equals(_currentColumn.getRole())) {
              // update hierarchy info
              if ("remote-name".equals(elementName)) {
                // The hierarchy branch dereferences _currentHierarchy, which a hierarchy metadata
                // record sets at its start.
                _currentHierarchy.setPhysicalName(_currentMetadataValue.toString());
              } else if ("local-name".equals(elementName)) {
                _currentHierarchy.setName(TableauUtil.removeSquareBrackets(_currentMetadataValue
                    .toString()));
                // Added as soon as its local name is known; the end of the metadata record adds
                // the same hierarchy again.
                _currentDataSource.addHierarchy(_currentHierarchy);
              } else if ("parent-name".equals(elementName)) {
                // Depends on remote-name having ended earlier in the same record, because it reads
                // the physical name set from it; the result is the parent name, a dot and the
                // bracketed remote name.
                String physicalName = _currentMetadataValue.toString() + "."
                    + TableauUtil.putIntoSquareBrackets(_currentHierarchy.getPhysicalName());

                // remote-name is just dimension physical name, we should
                // set table name too
                _currentHierarchy.setPhysicalName(physicalName);
              } else if ("caption".equals(elementName)) {
                // use caption of hierarchy, not from dimension
                _currentHierarchy.setCaption(_currentMetadataValue.toString());
              }
            } else {
              // update column info
              if ("remote-name".equals(elementName)) {
                _currentColumn.setPhysicalName(_currentMetadataValue.toString());
              } else if ("local-name".equals(elementName)) {
                _currentColumn.setName(TableauUtil.removeSquareBrackets(_currentMetadataValue
                    .toString()));
                // do not add yet, we need table also
              } else if ("parent-name".equals(elementName)) {
                // Stored as the table; the end of the metadata record then uses it to qualify the
                // column or to skip it when empty.
                _currentColumn.setTable(_currentMetadataValue.toString());
              } else if ("object-id".equals(elementName)) {
                // Values are enclosed in square brackets
                _currentColumn.setObjectId(TableauUtil.removeSquareBrackets(_currentMetadataValue.toString()));
              } else if ("local-type".equals(elementName)) {
                _currentColumn.setDatatype(_currentMetadataValue.toString());
              } else if ("ordinal".equals(elementName)) {
                // ordinal starts with 0, position starts with 1
                short position;
                
                try {
                  // Example: ordinal "0" gives position 1 and "4" gives 5; text that is not a
                  // number, or outside the short range, gives 0.
                  position = (short) (Short.valueOf(_currentMetadataValue.toString()) + 1);
                } catch (NumberFormatException ex) {
                  position = 0;
                }
                _currentColumn.setPosition(position);
              } else if ("caption".equals(elementName)) {
                _currentColumn.setCaption(_currentMetadataValue.toString());
              }
            }
          }
        }
      }
      // during next startElement call new object for value will be
      // created
      _currentMetadataValue = null;
    }
  }
  
  /**
   * Tries the month-first format and then the ISO-style format, both in UTC; null or empty input
   * returns null without logging, while text matching neither format is logged at debug level and
   * also returns null.
   */
  public MIRDate getDate(String dateVal) {
    MIRDate result = null;
    
    if (null != dateVal && !dateVal.isEmpty()) {
      Date resultDate = null;
      
      try {
        SimpleDateFormat format = new SimpleDateFormat(SIMPLE_FORMAT);
        
        format.setTimeZone(DateUtil.getUtcTimeZone());
        // Each attempt builds its own SimpleDateFormat, since that class keeps mutable state while
        // parsing.
        resultDate = format.parse(dateVal); 
      } catch (ParseException e1) {
        // try other format
      }
      
      if (null == resultDate) {
        try {
          SimpleDateFormat format = new SimpleDateFormat(SIMPLE_FORMAT_ISO);

          format.setTimeZone(DateUtil.getUtcTimeZone());
          resultDate = format.parse(dateVal);
        } catch (ParseException e2) {            
        }
      }
      
      if (null != resultDate) {
        result = new MIRDate(resultDate);
      } else {
        MBI_TABLEAU.DBG_CANNOT_PARSE_DATE.log(new Object[] { dateVal });
      }
    }
    
    return result;
  }

}
