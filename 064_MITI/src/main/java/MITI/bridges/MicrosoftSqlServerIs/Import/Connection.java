/*
 * Turns one SSIS connection-manager XML element into a store model. createConnection reads its
 * properties and classifies it by the text of its CreationName into a system type and a store type
 * (2 for file-like stores, 0 otherwise). It then derives host and database names from the
 * connection string and builds the model content through Util.getConnectionModel. After the
 * content exists it creates a flat-file descriptor and a column data set, both of which depend on
 * the model's store type. The other constructors build a connection from explicit values, or as a
 * renamed copy of an existing connection. A static case-insensitive map holds per-name alias, path
 * and schema settings shared across the whole run.
 */
package MITI.bridges.MicrosoftSqlServerIs.Import;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.messages.MIRMicrosoftSqlServerIs.MBC_SSISDX;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFixedWidthFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;

import org.w3c.dom.Element;

public class Connection
{
	public static class ConnectionProperties
	{
		public String alias;
		public String defaultPath;
		public String defaultSchema;
	}

	/**
	 * Keys compare case-insensitively, so "Src" and "SRC" resolve to the same entry.
	 */
	static Map<String, ConnectionProperties> aliasConnectionNames = new TreeMap<String, ConnectionProperties>(String.CASE_INSENSITIVE_ORDER);

	/**
	 * Returns the entry for a name, creating and registering an empty one on first lookup. The
	 * result is therefore never null, and later lookups in any letter case get the same object
	 * back.
	 */
	static ConnectionProperties getConnectionProperties( String connectionName )
	{
		ConnectionProperties properties = aliasConnectionNames.get(connectionName);
		if( properties == null )
		{
			properties = new ConnectionProperties();
			aliasConnectionNames.put(connectionName, properties);
		}
		return properties;
	}

	private String id = "";
	private String objectName = "";
	private String dtsId = "";
	private String name = "";
	private String connectionString = "";
	private String dbName = "";
	private String description = "";
	private String  creationName = "";
	private String hostName = "";
	private String projectName = "";
	private String packageName = "";
	private MIRTransformationDataSet fileDataSet;
	/**
	 * Holds an empty delimited descriptor until createConnection replaces it with the result of
	 * createDescriptor.
	 */
	private MIRFlatFileDescriptor fileDescriptor = new MIRDelimitedFileDescriptor();
	
	/**
	 * 2 marks a file-like store (flat file, Excel, Hadoop, Azure Storage, file-backed cache) and 0
	 * a relational one; package-private.
	 */
	byte storeType;
	private boolean cacheFile = false; //true when the cache connection stores its data in a file
	
	private boolean isCache = false;
	private MIRStoreContent content;
	private String connectionStringExpression;
	private String dbNameExpression;
	
	/**
	 * Reads everything from the connection-manager element; folderContent may be null, and then
	 * the package and project names stay empty.
	 */
	public Connection( Element parent,
	                   MIRFolderContent folderContent )
	{
		createConnection( folderContent , parent );
	}	
	
	/**
	 * Builds the model straight from the given values, storing the connection string as the model
	 * comment and the database name as its stereotype, the same mapping createConnection uses.
	 */
	public Connection( String id,
	                   String dtsId,
	                   String name,
	                   String connectionString,
	                   String dbName,
	                   String description,
	                   String systemType,
	                   byte storeType,
	                   String nativeType )
	{
		this.id = id;
		this.dtsId=dtsId;
		this.connectionString=connectionString;
		this.dbName=dbName;
		this.description=description;
		this.name=name;
		isCache = creationName.toUpperCase().contains("CACHE");
		content = Util.getConnectionModel( name, systemType, storeType, nativeType );
		content.setDescription(description);
		
		((MIRStoreModel)content.getModel()).setComment(connectionString);
		((MIRStoreModel)content.getModel()).setStereotype(dbName);
		content.getModel().setDescription(description);
	}

	/**
	 * Takes the id, DTS id, description and system, store and native types from mainConnection,
	 * while the name, connection string (managerName) and database name are replaced. The file
	 * data set reference is assigned, not copied, so both connections point at the same object.
	 */
	public Connection( String name,
	                   String managerName,
	                   String dbNameShort,
	                   Connection mainConnection )
	{
		this( mainConnection.getId(),
		      mainConnection.getDtsId(),
		      name,
		      managerName,
		      dbNameShort,
		      mainConnection.description,
		      ((MIRStoreModel)mainConnection.getModel()).getSystemType(),
		      ((MIRStoreModel)mainConnection.getModel()).getStoreType(),
		      ((MIRStoreModel)mainConnection.getModel()).getNativeType() );
		
		this.fileDataSet = mainConnection.fileDataSet;
	}
	
	public String getDbNameExpression()
	{
		return dbNameExpression;
	}
	
	public String getConnectionStringExpression()
	{
		return connectionStringExpression;
	}
	
	public String getCreationName()
	{
		return creationName;
	}
	
	public MIRTransformationDataSet getFileDataSet()
	{
		return fileDataSet;
	}
	
	/**
	 * With no file data set of its own, returns the argument unchanged, which may be null.
	 * Otherwise it returns a clone of its own data set, to which each original feature is cloned
	 * and added. Each added feature is typed through Util.getType from the column's stereotype
	 * (the converted data type) and objectId (the width recorded by createFileDataSet).
	 */
	public MIRTransformationDataSet getFileDataSet( MIRDiModel model, MIRTransformationDataSet fileDataSet)
	{
		if( this.fileDataSet != null)
		{
			fileDataSet = (MIRTransformationDataSet)this.fileDataSet.clone();
			for( MIRFeature currentDbFeature : (SortedSet<MIRFeature>) (SortedSet) this.fileDataSet.getFeatures() )
			{
				MIRFeature currentClonedFeature = (MIRFeature) currentDbFeature.clone();
				fileDataSet.addFeature(currentClonedFeature);
				currentClonedFeature.addType(Util.getType(model, "", currentDbFeature.getStereotype(), ( int ) currentDbFeature.getObjectId(), 0));
			}			
		}
		return fileDataSet;
	}
	
	public MIRTransformationDataSet createFileDataSet(Element parent)
	{
		MIRTransformationDataSet result = null;
		// Only file stores (store type 2) whose element has DTS:ObjectData/DTS:ConnectionManager
		// get a data set; every other case returns null.
		if(content!=null && ((MIRStoreModel)content.getModel()).getStoreType()==2 )
		{
			Element connectionManagerData = Util.getChildElementsFirst( parent,
			                                                            "DTS:ObjectData", 
			                                                            "DTS:ConnectionManager");
			
			if( connectionManagerData!=null)	{
				result = new MIRTransformationDataSet();
				List<Element> flatFileColumns;
				// Package format versions above 3 nest the columns under DTS:FlatFileColumns;
				// older ones are found by element name below the manager data.
				if(MicrosoftSqlServerIsImport.bridgeInstance.packageFormatVersion>3) {
					flatFileColumns = Util.getChildElements( connectionManagerData,
					                                         "DTS:FlatFileColumns",
					                                         "DTS:FlatFileColumn" ); //new format
				}
				else {
					flatFileColumns = Util.getElements( connectionManagerData,
					                                    "DTS:FlatFileColumn" ); //old format
				}
				for( Element currentColumn : flatFileColumns )	{
					String columnName = Util.getName(currentColumn);
					int dataType = Util.getInt(Util.getSSISPropertyValue( currentColumn,
					                                                      "DataType"));
					int maximumWidth = Util.getInt(Util.getSSISPropertyValue( currentColumn,
					                                                          "MaximumWidth"));
					MIRTransformationDataAttribute currentFileFeature = new MIRTransformationDataAttribute();
					// Positions count the features already added, so the first column gets 1 and
					// the second gets 2, in document order.
					currentFileFeature.setPosition((short) (result.getFeatureCount() + 1));
					currentFileFeature.setName(columnName);
					currentFileFeature.setStereotype(Util.convertDTSEnumToDBType(dataType));
					// objectId carries the column's MaximumWidth; getFileDataSet reads it back as
					// the length passed to Util.getType.
					currentFileFeature.setObjectId(maximumWidth);
					result.addFeature(currentFileFeature);
				}
			}
		}
		return result;
	}

	/**
	 * creates a connection object and populates all of it's properties from the params
	 */
	private void createConnection( MIRFolderContent folderContent,
	                               Element parentElement)
	{
		objectName = Util.getSSISPropertyValue( parentElement, 
		                                        "ObjectName" );
		
		name=objectName;
		description = Util.getSSISPropertyValue( parentElement, 
		                                         "Description" );
		// getAttribute returns an empty string when DTS:refId is absent, and then the DTSID
		// property becomes the id.
		id = parentElement.getAttribute("DTS:refId");
		dtsId = Util.getSSISPropertyValue( parentElement, 
		                                   "DTSID" );

		if(id.isEmpty())
		{
			id=dtsId;
		}

		creationName = Util.getSSISPropertyValue( parentElement, 
		                                          "CreationName" );

		if (folderContent != null) {
			packageName = Util.getParentContentName( "Package",
			                                         folderContent );
			projectName = Util.getParentContentName( "Project",
			                                         folderContent );
		}
		// Defaults to a relational SQL Server store; the branches below override these for other
		// kinds of connection.
		storeType = 0;
		String systemType = "MICROSOFT SQL SERVER";
		boolean isExcelConnectionManager = creationName.toUpperCase().contains("EXCEL");
		isCache = creationName.toUpperCase().contains("CACHE");
		boolean isHadoop = creationName.toUpperCase().contains("HADOOP") || creationName.toUpperCase().contains("AZUREDATALAKE");

		boolean isAzureStorage = creationName.toUpperCase().contains("AZURESTORAGE");

		// native type used for the connection model; the creation name field itself stays unchanged
		String modelCreationName = creationName;

		// Hadoop, Azure Storage and any creation name containing upper-case "FILE" are file
		// stores. This test is case-sensitive, unlike the upper-cased checks above.
		if( isHadoop
				|| isAzureStorage
				|| creationName.contains("FILE"))
		{
			storeType = 2;
		}

		Element connection = Util.getChildElementsFirst( parentElement,
		                                                 "DTS:ObjectData",
		                                                 "DTS:ConnectionManager");
		// Azure Storage and Hadoop managers keep their data under a differently named child of
		// DTS:ObjectData, so the default lookup is replaced.
		if( isAzureStorage ) {
			String managerName = "AzureStorageConnectionManager";
			connection =  Util.getChildElementsFirst( parentElement, "DTS:ObjectData", managerName );
		}
		if( isHadoop ) {
			String managerName = "HadoopConnectionManager";
			connection =  Util.getChildElementsFirst( parentElement, "DTS:ObjectData", managerName );

		}
		// An Oracle connection with no generic manager element takes its connection string from
		// the OracleXMLPackage child instead.
		if( ( null == connection) && creationName.toUpperCase().contains( "MSORA" ) ) {

			Element oraLink = Util.getChildElementsFirst( parentElement, "DTS:ObjectData", "OracleXMLPackage" );
			connectionString=Util.getElementValue( oraLink,
			                                       "OraConnectionString");
			connectionStringExpression = Util.findElementValue(parentElement,
					                                           "DTS:PropertyExpression",
					                                           "DTS:Name",
					                                           "ConnectionString");
        }
		else if( connection!=null)
		{
			// The DTS:ConnectionString attribute of the new format is tried first; an empty result
			// falls back to the plain ConnectionString name of the old format.
			connectionString = Util.getSSISPropertyValue( connection,
			                                              "ConnectionString",
			                                              "DTS:ConnectionString"); //new format
			if(connectionString.isEmpty()) {
				connectionString = Util.getSSISPropertyValue( connection,
				                                              "ConnectionString",
				                                              "ConnectionString" ); //old format
			}
			connectionStringExpression = Util.findElementValue(parentElement,
					                                           "DTS:PropertyExpression",
					                                           "DTS:Name",
					                                           "ConnectionString");
			
			// Cache connections are renamed to the shared cache name. A UseFile value that is
			// non-empty and not "0" makes the cache file-backed, with store type 2 and cacheFile
			// true.
			if( isCache )
			{
				name = TransformationProcessor.gsvCache;
				String cacheAsFile = Util.getSSISPropertyValue( connection,
				                                                "UseFile",
				                                                "DTS:UseFile"); //new format
				if(!cacheAsFile.isEmpty() && !cacheAsFile.equals("0")) {
					storeType = 2;
					cacheFile = true;
				}
			}
		}
	
		if( isHadoop ) {
			String hostname = Util.parseConnectionString( connectionString,
			                                              "WebHdfsHost" );
			String port = Util.parseConnectionString( connectionString,
			                                          "WebHdfsPort" );
			String isHTTPS = Util.parseConnectionString( connectionString,
			                                             "WebHdfsIsHttps" );
			String protocol = ( isHTTPS != null && isHTTPS.toUpperCase().equals( "TRUE" ) ? "https" : "http" );
			hostName = String.format( "%s://%s:%s", protocol, hostname, port );
			connectionString = hostName;
			systemType = "FILE";
		}
		else if( isAzureStorage ) {
			String protocol = Util.parseConnectionString( connectionString,
			                                              "DefaultEndpointsProtocol" );
			String suffix = Util.parseConnectionString( connectionString,
			                                            "EndpointSuffix" );
			String endpoint = Util.parseConnectionString( connectionString,
			                                              "AccountName" );
			hostName = String.format( "%s://%s/%s", protocol, suffix, endpoint );
			connectionString = hostName;
			systemType = "FILE";
		}
		else if( isExcelConnectionManager)
		{
			// The Data Source path becomes the connection string. An ExcelFilePath property
			// expression replaces connectionStringExpression only when one exists, and the model's
			// native type is set to "Excel".
			String excelDb = Util.parseConnectionString(connectionString, "Data Source");
			String expressionExcelDb = Util.findElementValue(parentElement,
					                                         "DTS:PropertyExpression",
					                                         "DTS:Name",
					                                         "ExcelFilePath");
			if (!expressionExcelDb.isEmpty())
			{
				connectionStringExpression=expressionExcelDb;
			}
			storeType = 2;
			modelCreationName = "Excel";
			connectionString=excelDb;
			systemType = "FILE";
		}
		else if( creationName.contains("OLEDB") ||   //SqlServer native OLE DB Connection
				   creationName.contains("ADO.NET") ||  //SqlServer native ADO.NET Connection
				   creationName.contains("MSOLAP") ||
				   creationName.contains("ODBC") ||
				   creationName.contains("MSORA"))
		{
			// A MySQL ODBC driver keeps host and database under SERVER and DATABASE; every other
			// provider is read from Data Source and Initial Catalog.
			String driver =  Util.parseConnectionString(connectionString,"Driver");
			if( !driver.isEmpty() && driver.contains("MySQL ODBC") ) {                                      // ODBC MySQL Connector
				systemType = "MYSQL";
				hostName = Util.parseConnectionString(connectionString,"SERVER");
				dbName = Util.parseConnectionString(connectionString,"DATABASE");
			}
			else {                                                                                              // OLEDB, ADO.NET
					hostName=Util.parseConnectionString( connectionString,
			                                             "Data Source");
					dbName = Util.parseConnectionString( connectionString,
			                                             "Initial Catalog");
					dbNameExpression=Util.findElementValue(parentElement,
			                                               "DTS:PropertyExpression",
			                                               "DTS:Name",
			                                               "InitialCatalog");
					// For Oracle, when a SERVER key is present, the Data Source value is treated
					// as the database name and SERVER as the host.
					if(creationName.toUpperCase().startsWith("MSORA") || creationName.toUpperCase().contains("ORACLE") )
					{
						systemType = "ORACLE";
						String serverName =  Util.parseConnectionString(connectionString,"SERVER");
						if(!serverName.isEmpty())
						{
							dbName = hostName;
							hostName = serverName;
						}
					}
					else if( creationName.toUpperCase().startsWith("ODBC") ) {
						systemType = "ODBC";
					}
					else {
						// Branch order matters. "SQLNCLI11" gives SQL Server and "OraOLEDB.Oracle"
						// gives ORACLE. "MSDASQL" contains "SQL", so it also gives SQL Server
						// before the ODBC test is reached. An empty provider keeps SQL Server
						// unless the creation name contains IBM.Data.DB2.
						String provider = Util.parseConnectionString(connectionString, "Provider").toUpperCase();
						if( provider.isEmpty() ) {
							if( creationName.contains("IBM.Data.DB2") ) {
								systemType = "DB2/CS";
							}
						}
						else if( provider.contains( "SQL" ) ) {
							systemType = "MICROSOFT SQL SERVER";
						}
						else if( provider.contains( "ODBC" ) ) {
							systemType = "ODBC";
						}
						else if( provider.contains( "ORA" ) ) {
							systemType = "ORACLE";
						}
						else if( provider.contains( "DB2" ) || provider.contains( "IBMDA" ) ) {
							systemType = "DB2/CS";
						}
						else {
							systemType = "MICROSOFT SQL SERVER";
						}
					}
			}
		}
		else if( creationName.contains("FLATFILE") ) {
			// For a flat file, the whole connection string (the file path) serves as the database
			// name.
			hostName="LocalHost";
			systemType = "FILE";
			dbName = connectionString;
		}
		else if( creationName.contains("FILE") || (storeType == 2) ) {
			if( !connectionString.isEmpty() ) {
				try {
					hostName = "LocalHost";
					String path = new File(connectionString).getParent();
					dbName = (path == null) ? "" : path;
				} catch (Exception e) {
					MBC_SSISDX.DEBUG_MSG.log( e,
					               new Object[]{ "Failed to get parent path for ConnectionString \"" + connectionString + "\"" });
				}
				systemType = "FILE";
			}
		}
		else {
			hostName = "Unknown";
			dbName   = "Unknown";
		}
		
		// The cache database name is rebuilt as "[folder]." plus the object name; for example,
		// folder "Pkg" and object "C1" give "[Pkg].C1". A file-backed cache instead appends
		// "[connectionString]" and is turned back into a relational SQL Server store. Without
		// folderContent, the suffix is appended to the dbName left by the earlier branches.
		if(isCache) {
			if(folderContent!=null) {
				dbName ="["+folderContent.getName()+"].";
			}
			if(storeType == 2) {
				dbName+="["+connectionString+"]";
				storeType = 0;
				systemType = "MICROSOFT SQL SERVER";
			}
			else {
				dbName+=objectName; 
			}
		}
		// Empty host and database names are normalised to "Unknown", so the model never gets an
		// empty author or stereotype.
		if( hostName.isEmpty() ) {
			hostName = "Unknown";
		}
		if( dbName.isEmpty() ) {
			dbName = "Unknown";
		}
		// With an empty name, content stays null; createDescriptor then falls back to an empty
		// delimited descriptor and createFileDataSet to null.
		if(!name.isEmpty()) {
			if( storeType == 2 && !isCache ) {
				// For a non-cache file store that MIRBridgeLib already knows by the namespace
				// derived from its connection string, the connection name replaces the database
				// name.
				if (MIRBridgeLib.getStoreConnection(MIRBridgeLib.getConnectionNamespace(new MIRDiModel(), connectionString, null)) != null) {
					dbName = name;
				}
			}

			name = formatConnectionName( packageName, connectionString, "" );

			    content = Util.getConnectionModel( name, systemType, storeType, modelCreationName );
			    content.setDescription(description);
			    
			    // The database name is recorded both as the content's author and as the model's
			    // stereotype.
			    content.setAuthor(dbName);
			    ((MIRStoreModel)content.getModel()).setComment(connectionString);
			    ((MIRStoreModel)content.getModel()).setStereotype(dbName);
			    content.getModel().setDescription(description);
		}

		// Both calls read the store type from content, so they must run after the model is built
		// above.
		fileDescriptor = createDescriptor( parentElement );
		
		fileDataSet = createFileDataSet(parentElement);
	}
	
	public String getId()
	{
		return id;
	}
	
	public String getHostName()
	{
		return hostName;
	}
	
	public String getObjectName()
	{
		// Falls back to the working name when the element had no ObjectName.
		return objectName.isEmpty() ? name : objectName;
	}
	
	public String getDtsId()
	{
		return dtsId;
	}
	
	public String getConnectionString()
	{
		return connectionString;
	}
	
	public String getDbName()
	{
		return dbName;
	}

	/**
	 * Only the cache connection gets a computed name. With defaultSchema "dbo", a file cache
	 * "c.caw" gives "[dbo].[c.caw]", and an in-memory cache gives "[dbo]." followed by the cache
	 * name. defaultSchema must not be null, since isEmpty is called on it.
	 */
	public String getDbName( String defaultSchema )
	{
		if( name.equals( TransformationProcessor.gsvCache ) )
		{
				String schemaName = "";
				if( defaultSchema.isEmpty() == false )
					schemaName = "[" + defaultSchema + "].";
				String dbName;
				if( cacheFile ) {
					dbName =schemaName+"[" + connectionString + "]";
				}
				else {
					dbName =schemaName + name;
				}
				return dbName;
		}
		else
			return dbName;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getPackageName()
	{
		return this.packageName;
	}
	
	public String getProjectName()
	{
		return projectName;
	}
	
	public MIRStoreModel getModel()
	{
		return (MIRStoreModel)content.getModel();
	}
	
	public MIRStoreContent getContent()
	{
		return content;
	}

	public MIRFlatFileDescriptor getDescriptor()
	{
		// Hands out a clone() of the stored descriptor rather than the field itself.
		return (MIRFlatFileDescriptor) fileDescriptor.clone();
	}
	
	public boolean isCache()
	{
		return isCache;
	}
	
	/**
	 * Only file stores read descriptor settings. A file store without manager data gets an empty
	 * delimited descriptor, as does every non-file connection, without any warning.
	 */
	public MIRFlatFileDescriptor createDescriptor( Element parentElement)
	{
		MIRFlatFileDescriptor result = null;
		boolean isFile = (content!=null &&
		                 ((MIRStoreModel)content.getModel()).getStoreType()==2);
		if(isFile) {
			Element connectionManagerData = Util.getChildElementsFirst( parentElement,
			                                                            "DTS:ObjectData", 
			                                                            "DTS:ConnectionManager");
			if( connectionManagerData!=null) {
				result=createFlatFileDescriptor(connectionManagerData);
			}
			else {
				result = new MIRDelimitedFileDescriptor();
			}
			
		}
		if(result==null) {
			if(isFile) {
				MBC_SSISDX.WRN_FILEDESCRIPTOR_MISSING.log(new Object[]{ getObjectName(), getId() });
			}
			result = new MIRDelimitedFileDescriptor();
		}
		return result;
	}
	
	private MIRFlatFileDescriptor createFlatFileDescriptor(Element connectionManagerData) {
		MIRFlatFileDescriptor descr = null;
		String format = null;
		if( connectionManagerData!=null) {
			format = Util.getSSISPropertyValueOrDefault(connectionManagerData , "Format", null);
			// A missing Format counts as delimited; any value other than "Delimited", compared
			// case-insensitively, gives a fixed-width descriptor.
			boolean isFixedWidth = (format!=null && !format.equalsIgnoreCase("Delimited"));
			if(isFixedWidth) {
				descr = new MIRFixedWidthFileDescriptor();
			}
			else{
				descr = new MIRDelimitedFileDescriptor();
			}
			descr.setCodePage( Util.getSSISPropertyValue( connectionManagerData, "CodePage" ) );
			descr.setFirstRowsToSkip( Util.getInt( Util.getSSISPropertyValue( connectionManagerData, "DataRowsToSkip" ) ) );
			// class id of the delimited flat file descriptor
			if (descr.isInstanceOf((short) 325))
			{
				Element columns = Util.getSSISElementsFirst(connectionManagerData, "DTS:FlatFileColumns", "DTS:FlatFileColumn" );
				MIRDelimitedFileDescriptor mirDescr = (MIRDelimitedFileDescriptor) descr;
				if (columns != null)
				{
					// The escapes _x000D_, _x000A_ and _x0009_ are rewritten to {CR}, {LF} and
					// {TAB} before convertHexToString. For example, "_x000D__x000A_" becomes
					// "{CR}{LF}". Only the first flat-file column's delimiter is read.
					mirDescr.setDelimiter(Util.convertHexToString(Util.getSSISPropertyValue(columns, "ColumnDelimiter").replaceAll("_x000D_", "{CR}").replaceAll("_x000A_", "{LF}").replaceAll("_x0009_", "{TAB}")));
				}
			}
		}
		
		return descr;
	}

	/**
	 * Starts from the static name. For relational, non-cache connections with the
	 * -connection.fullyqualifiedname flag set, it prefixes the project (from the field) and
	 * package (from the argument). For example, project "P", package "K" and base name "Src#SALES"
	 * give "P:K:Src#SALES", and an empty part is simply left out.
	 */
	public String formatConnectionName( String packageName, String connectionString, String allocatedResourceField )
	{
		String connectionName = formatConnectionName( objectName,
				                                      creationName,
				                                      storeType,
				                                      connectionString,
				                                      allocatedResourceField );

		if( ( storeType != 2 ) && !isCache && Environment.getInstance().getMiscellaneousBoolean("-connection.fullyqualifiedname", false) ) {
			connectionName = String.format( "%s%s%s",
			                                projectName.isEmpty() ? projectName : projectName + ":",
			                                packageName.isEmpty() ? packageName : packageName + ":",
			                                connectionName );
		}

		return connectionName;
	}

	/**
	 * For example, object "Src", creation name "OLEDB" and Initial Catalog "sales" give
	 * "Src#SALES" unless -connection.catalogname is false. A non-empty allocatedResourceField
	 * replaces the parsed catalog. A cache starts from the cache name, and a non-cache file store
	 * is named by its connection string, which overrides everything else.
	 */
	public static String formatConnectionName( String objectName, String creationName, byte storeType, String connectionString, String allocatedResourceField ) {
		String connectionName = objectName;
		boolean isCache = creationName.toUpperCase().contains("CACHE");

		if( isCache ) {
			connectionName = TransformationProcessor.gsvCache;
		}
		if( ( creationName.contains("OLEDB") || 
				creationName.contains("ADO.NET") || 
				creationName.contains("MSOLAP") || 
				creationName.contains("ODBC") ) ) {
			String catalog = allocatedResourceField;
			if( catalog.isEmpty() ) {
				catalog = Util.parseConnectionString( connectionString, "Initial Catalog");
			}
			if( !catalog.isEmpty() && Environment.getInstance().getMiscellaneousBoolean("-connection.catalogname", true)) {
				connectionName += "#" + catalog.toUpperCase();
			}
		}
		if(storeType == 2 && !isCache) {    
			connectionName = connectionString;
		}
		return connectionName;
	}
}
