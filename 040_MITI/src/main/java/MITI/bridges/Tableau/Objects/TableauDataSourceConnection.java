/*
 * Holds the settings of one Tableau data source connection, which are fixed when it is built, plus
 * a changeable join-relation tree and a map of named child connections. The constructor uses the
 * service account as the server when no server is given. For the Amazon S3 class with a JSON
 * snapshot, it builds the file path from the snapshot and may switch the class to Excel.
 * TableauJoinRelation and TableauExpression build trees, and each relation caches its expressions'
 * operation strings for lookup. getServerFullName and getStoreName join the file, server, port and
 * service into one name; the port falls back to the data store type's default.
 */
package MITI.bridges.Tableau.Objects;

import MITI.bridges.bridgelib.MIRConnectionManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class TableauDataSourceConnection {
	
	final String _connectionClass;
	final String _fileName;
	final String _directory;
	final String _initialSql;
	final String _authentication;
	final String _schema;
	final String _dbname;
	final String _tableName;
	final String _username;
	final String _server;  //falls back to the service account when no server is given
	final String _port;
	final String _service;
	final String _odbcDriver;
	final String _caption;
	final String _name;
	
	private String[] _repositoryDirectory = {"",""};  //used by repository datasources
	
	private TableauJoinRelation _relation;
	
	/**
	 * A LinkedHashMap keeps names in the order they were added, so getNamedConnections iterates in
	 * that order; adding a name that already exists replaces the earlier connection.
	 */
	private Map<String, TableauDataSourceConnection> _namedConnections = new LinkedHashMap<>();
	
	/**
	 * A node in a join tree: the join kind as Tableau spells it, an optional root expression, and
	 * child relations that containsExpression also searches.
	 */
	public static class TableauJoinRelation{
		/**
		 * Only stored and returned here; nothing in this class reads it.
		 */
		private int _expressionsDepth;
		private final String _join;
		private Collection<TableauJoinRelation> subRelations = new ArrayList<>();

		private TableauExpression _rootExpression;
		/**
		 * Used for fast expression lookup.
		 */
		Set<String> _expressions;
		
		public TableauJoinRelation(String join){
			_join = join;
		}
		
		public void setExpressionsDepth(int depth){
			_expressionsDepth = depth;
		}
		
		public int getExpressionsDepth(){
			return _expressionsDepth;
		}
		
		public Collection<TableauJoinRelation> getSubRelations() { 
			return Collections.unmodifiableCollection(subRelations); 
		}
		
		public void addSubRelation(TableauJoinRelation rel) {
			subRelations.add(rel);
		}
		
		public String getJoin() { return _join; }
		
		//0 = inner, 1 = full outer, 2 = left, 3 = right
		public byte getJoinType(){
			if("left".equals(_join))
				return 2;
			else if("right".equals(_join))
				return 3;
			else if ("full".equals(_join))
				return 1;
			else
				return 0;
		}
		
		public TableauExpression getRootExpression(){
			return _rootExpression;
		}
		
		public void setRootExpression(TableauExpression rootExpr){
			_rootExpression = rootExpr;
			// Dropping the cache makes the next containsExpression rebuild it from the new root;
			// without this, operations from the old tree would still match.
			_expressions = null;
		}
		
		/**
		 * On the first call, fills the cache from the whole root expression tree, then checks this
		 * relation and recurses into each child relation depth-first. Nodes added to the
		 * expression tree after the cache is built are not seen until setRootExpression is called
		 * again. Child relations are always searched live.
		 */
		public boolean containsExpression(String expr){
			if(expr == null)
				return false;
			
			if(_expressions == null) {
				_expressions = new HashSet<>();
				processExpressions(getRootExpression());
			}
			
			//Search it in this joineRelation
			if(_expressions.contains(expr)) {
				return true;
			}
			
			//if not found, search it in the sub relations
			for(TableauJoinRelation subJoinRelation: getSubRelations()) {
				if(subJoinRelation.containsExpression(expr))
					return true;
			}
			
			return false;
		}

		/**
		 * Preorder walk that adds every node's operation string; repeated operations collapse in
		 * the set, and a null root leaves it empty.
		 */
		private void processExpressions(TableauExpression initial) {
			if(initial ==  null)
				return;
			
			_expressions.add(initial.getOperation());
			
			for(TableauExpression expr: initial.getSubExpressions()) {
				processExpressions(expr);
			}
		}
	}
	
	/**
	 * One node of an expression tree: an operation name and its ordered sub-expressions.
	 */
	public static class TableauExpression{
		private final String _operation;
		public final Collection<TableauExpression> _subExpressions;

		
		public TableauExpression(String op){
			this._operation = op;
			this._subExpressions = new ArrayList<>();
		}
		
		//Getters
		public String getOperation(){
			return _operation;
		}
		
		public Collection<TableauExpression> getSubExpressions(){
			return Collections.unmodifiableCollection(this._subExpressions);
		}

		public void addSubExpression(TableauExpression subExpr){
			this._subExpressions.add(subExpr);
		}
		
		/**
		 * A leaf prints just its operation. For example, "=" with children "a" and "b" prints "=(
		 * a; b; )".
		 */
		public String toString() {
			if(this._subExpressions.size() == 0)
				return this._operation;
			
			StringBuilder mx = new StringBuilder(this._operation + "( ");
			for(TableauExpression expr: this._subExpressions)
				mx.append(expr.toString() + "; ");
			mx.append(")");
			return mx.toString();
		}
	}
	
	public TableauDataSourceConnection(String tableauClass, String filename, String authentication, String dbname, String schemaName,
			String tablename, String server, String svcAcct, String odbcDriver, String port, String service, String directory, String initialSql, String userName, String caption, String name, String appSnapshot) {
		_authentication = authentication;
		_dbname = dbname;
		if(server == null || server.isEmpty()) {
			_server = svcAcct;
		}
		else
			_server = server;
		_odbcDriver = odbcDriver;
		_schema = schemaName;
		_tableName = tablename;
		_port = port;
		_service = service;
		_initialSql = initialSql;
		_username = userName;
		_caption = caption;
		_name = name;
		_directory = directory;
		
		// The snapshot is parsed only when it is non-empty and the class is the S3 id; otherwise
		// the file name and class are kept as given.
		if (appSnapshot != null && !appSnapshot.isEmpty() && TableauDataStoreTypes.AmazonS3.getTableauId().equals(tableauClass)) {
			JsonObject _json = new Gson().fromJson(appSnapshot, JsonObject.class);
			JsonObject apps = (JsonObject) _json.get("appSnapshot");
			String s3Key = TableauUtil.getAsString(apps, "selectedKey");
			String s3ObjectKey = TableauUtil.trimChars("s3://" + TableauUtil.getAsString(apps, "bucket"), '/');
			String fullPath = TableauUtil.trimChars(s3ObjectKey + "/" + TableauUtil.getAsString(apps, "currentFolderKey"), '/');
			_fileName =  fullPath + "/" + s3Key;
			
			JsonArray jsArr=(JsonArray) _json.get("handlerInputs");
			String parser = "";
			// Only the last handlerInputs entry's parser counts. An empty array leaves parser as
			// "", so the class stays tableauClass.
			for(Iterator<JsonElement> it=jsArr.iterator(); it.hasNext();) {
				JsonObject parsersObj = (JsonObject)it.next();
				parser = TableauUtil.getAsString(parsersObj, "parser");
			}
			_connectionClass = ("taco:excel-file-parser".equals(parser)) ? TableauDataStoreTypes.MicrosoftExcel.getTableauId() : tableauClass;

		} else {
			_fileName =  filename;
			_connectionClass = tableauClass;
		}
	}

	public TableauDataSourceConnection(TableauDataSourceConnection connectionClone) {
		// The resolved _server is passed as both server and service account, so the copy gets the
		// same server. The null snapshot skips the S3 branch, so the stored file name and class
		// are reused as they are.
		this(connectionClone._connectionClass,
			connectionClone._fileName,
			connectionClone._authentication,
			connectionClone._dbname,
			connectionClone._schema,
			connectionClone._tableName,
			connectionClone._server,
			connectionClone._server,
			connectionClone._odbcDriver,
			connectionClone._port,
			connectionClone._service,
			connectionClone._directory, 
			connectionClone._initialSql, 
			connectionClone._username,
			connectionClone._caption,
			connectionClone._name,
			null);
		
		// The copy shares this same array with the source, so setRepositoryDirectory on either one
		// changes both.
		this._repositoryDirectory = connectionClone._repositoryDirectory;
		//cloning
		for(Map.Entry<String, TableauDataSourceConnection> e: connectionClone._namedConnections.entrySet())
			this._namedConnections.put(e.getKey(), new TableauDataSourceConnection(e.getValue()));
	}

	//getters
	public String getConnectionClass() {
		return _connectionClass;
	}
	
	public String getFileName(){
		return _fileName;
	}
	
	public String getDirectory() {
		return _directory;
	}
	
	public String getInitialSql() {
		return _initialSql;
	}
	
	public String getAuthentication() {
		return _authentication;
	}
	
	public String getDbName() {
		return _dbname;
	}
	
	public String getSchema() {
		return _schema;
	}	

	public String getTableName() {
		return _tableName;
	}
	
	public String getUserName() {
		return _username;
	}
	
	public String getServer() {
		return _server;
	}
	
	public String getOdbcDriver() {
		return _odbcDriver;
	}
	
	public String getCaption() {
		return _caption;
	}
	
	public String getName() {
		return _name;
	}
	
	/**
	 * A port takes priority over the service. Because getPort falls back to the type's default, an
	 * Oracle server "h" with no port gives "h:1521". The service is added only when no port is set
	 * and the type has no default. A null or empty server is returned as it is.
	 */
	public String getServerFullName() {
		String fullName = _server;
		String port = getPort();
		if(fullName != null && !fullName.isEmpty()) {
			if(port != null && !port.isEmpty()){		
				fullName= _server + ":" + port;
			}
			else if(_service != null && _service.length() > 0) {
				fullName= _server + "/" + _service;
			}
		}

		return fullName;
	}
	
	/**
	 * Returns the internal two-element array itself: index 0 is the connection class and index 1
	 * the directory.
	 */
	public String[] getRepositoryDirectory(){
		return _repositoryDirectory;
	}
	
	public void setRepositoryDirectory(String connClass, String directory){
		_repositoryDirectory[0] = connClass;
		_repositoryDirectory[1] =  directory;
	}
	
	public TableauJoinRelation getRelation(){
		return _relation;
	}
	
	public void setRelation(TableauJoinRelation rel){
		_relation = rel;
	}
	
	public void addNamedConnection(String connectionName, TableauDataSourceConnection conn){
		this._namedConnections.put(connectionName, conn);
	}

	public Map<String, TableauDataSourceConnection> getNamedConnections(){
		return Collections.unmodifiableMap(this._namedConnections);
	}
	
	/**
	 * Prints only the non-empty fields among class, file name, authentication, database, schema,
	 * table and server, each followed by "; ".
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if(_connectionClass != null && _connectionClass.length() > 0)
			sb.append("class: " + _connectionClass + "; ");
		if(_fileName != null && _fileName.length() > 0)
			sb.append("fileName: " + _fileName + "; ");
		if(_authentication != null && _authentication.length() > 0)
			sb.append("authentication: " + _authentication + "; ");
		if(_dbname != null && _dbname.length() > 0)
			sb.append("dbname: " + _dbname + "; ");			
		if(_schema != null && _schema.length() > 0)
			sb.append("schema: " + _schema + "; ");
		if(_tableName != null && _tableName.length() > 0)
			sb.append("table: " + _tableName + "; ");
		if(_server != null && _server.length() > 0)
			sb.append("server: " + _server + "; ");
		return sb.toString();
	}
	
	public String getStoreName() {
		return getStoreName(_fileName, _server, getPort(), _service, _connectionClass, _dbname, _username, _schema);
	}
	

	/**
	 * A non-empty file name wins outright. Otherwise the server is followed by ":port" (skipped
	 * for "0") and then "/service"; unlike getServerFullName, both can appear. For example, a
	 * Postgres server "db" with no port gives "db:5432". Teradata returns only this part. Other
	 * types pass the first non-empty of database, user name and schema (or null) to the connection
	 * manager, with a "/" separator in legacy mode.
	 */
	public static String getStoreName(String fileName, String server, String port, String service, String connectionClass, String _dbname, String _username, String _schema) {	
		if(fileName != null && fileName.length() > 0)
			return fileName;

		StringBuilder store = new StringBuilder();
		if(server != null && server.length() > 0) {
			store.append(server);
			if(port != null && port.length() > 0 && !"0".equals(port))
				store.append(":" + port);
			if(service != null && service.length() > 0)
				store.append("/" + service);
		}

		// For Teradata the database, user and schema names are not added to the store name
		if(TableauDataStoreTypes.getValueFromTableauId(connectionClass) == TableauDataStoreTypes.Teradata)
			return store.toString();
		
		String schemaName = null;
		if(_dbname != null && _dbname.length() > 0) {
			schemaName = _dbname;
		}
		else if(_username != null && _username.length() > 0) {
			schemaName =_username;
		}
		else if(_schema != null && _schema.length() > 0) {
			schemaName =_schema;
		}
		return (MIRConnectionManager.getInstance().getIsLegacyMode()) 
			? MIRConnectionManager.getInstance().getFormattedConnectionName(schemaName, store.toString(), "/") 
			: MIRConnectionManager.getInstance().getFormattedConnectionName(schemaName, store.toString());
	}
	
	/**
	 * Returns the port of this connection. The default port of the underlying data store type is returned if no port
	 * has been defined for this connection.
	 * @return The port of the connection.
	 * @see TableauDataStoreTypes#getDefaultPort()
	 */
	private String getPort(){
		if(_port != null && _port.length() > 0)
			return _port;
		
		TableauDataStoreTypes dsType = TableauDataStoreTypes.getValueFromTableauId(_connectionClass);
		// UNKNOWN and every type built without a port have -1, so null is returned and no port is
		// added.
		if(dsType.getDefaultPort() > 0)
			return String.valueOf(dsType.getDefaultPort());
		else
			return null;
	}
}
