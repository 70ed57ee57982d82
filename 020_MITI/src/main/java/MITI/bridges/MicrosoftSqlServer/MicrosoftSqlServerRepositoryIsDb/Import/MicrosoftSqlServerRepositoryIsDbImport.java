/*
 * Connects to an Integration Services catalog database over JDBC and reads its folder, project and
 * package structure through Repository. It then either returns a browse tree or exports the
 * selected packages into one combined XML file, which a file-based bridge imports. Both browse and
 * run call decodeOptions first, which sets the shared environment, and then connect, which sets
 * the connection field that Repository is built on. In run, exportToXml writes the file, and
 * callFileBridge hands it to the file bridge and reloads the directory structure from the mix
 * manager. A "-restore" misc parameter skips the database and imports an existing file instead.
 */
package MITI.bridges.MicrosoftSqlServer.MicrosoftSqlServerRepositoryIsDb.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.SAXErrorHandler;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.messages.MIRMicrosoftSqlServerRepositoryIsDb.MBC_SSRISDB;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.EscapedStringTokenizer;
import MITI.util.XmlUtil;
import MITI.util.file.FileUtil;
import MITI.util.log.MIRLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A Model Bridge that can import definition of SSIS from the Integration Services Catalog database in SQL Server.
 **/

public class MicrosoftSqlServerRepositoryIsDbImport extends JavaBridge implements MultiModelImport,ModelTest,Browse{

	/**
	 * Set by browse and run from connect, and handed to each Repository they build; it is replaced
	 * on every call.
	 */
	private Connection connection = null;
	/**
	 * Set by decodeOptions; getLimitCount, exportToXml and run dereference it, so decodeOptions
	 * must run before any of them.
	 */
	private Environment environment = null;
   
	/**
	 * Builds the JDBC URL and connection properties from the bridge options, loads the driver, and
	 * opens the connection. Every driver or SQL failure is rethrown as one MIRException whose text
	 * holds the exception message and its direct cause.
	 */
	public Connection connect(BridgeOptions options) throws MIRException {
		String connectionURLString = null;
		String host = options.getValue(MBC_SSRISDB.BP_HOST);
		String user = options.getValue(MBC_SSRISDB.BP_USER);
		String password = options.getValue(MBC_SSRISDB.BP_PASSWORD);
		String repositoryName = options.getValue(MBC_SSRISDB.BP_REPOSITORY);
		String defaultPort = "1433";
		Connection cnn = null;
		Properties props = new Properties();
		// A backslash in the host marks a named instance ("host\instance"); such hosts get no
		// default port appended below.
		int indexNamedInstance = host.indexOf ("\\"); //check for named instance case;
		// User and password properties are sent only when a user is given.
		if (!user.isEmpty()){
			props.setProperty("user", user);
			props.setProperty("password", password);
		}
		// An empty user, or a domain-style user containing a backslash, turns on integrated
		// security; a domain user still sends its user and password properties.
		if (user.isEmpty() || user.contains("\\"))
			props.setProperty("integratedSecurity", "true");
		// A host already written as a full jdbc: URL is used unchanged, so the port default,
		// repository name and encrypt setting are not added.
		if (host.startsWith("jdbc:"))
			connectionURLString = host;
		else {
			connectionURLString = "jdbc:sqlserver://"+host;
			if (host.indexOf (":") < 0 && indexNamedInstance < 0)
				connectionURLString += ":"+defaultPort;
			if (!repositoryName.isEmpty()) 
				connectionURLString += ";databaseName="+repositoryName;
			connectionURLString += ";encrypt=false";
		}
		
		try {
			// Loading the class registers the driver with DriverManager; NoClassDefFoundError is
			// caught too, so a driver jar absent from the class path also ends as a connection
			// failure.
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
			MBC_SSRISDB.MSG_CONNECTING.log(connectionURLString);
			cnn = DriverManager.getConnection (connectionURLString,props);			
			MBC_SSRISDB.MSG_CONNECTED.log();
			return cnn;
		} catch (ClassNotFoundException | NoClassDefFoundError | SQLException e) {
			String msg = "Exception: '" + e.getMessage() + "'";
			Throwable cause = e.getCause();
			if (cause != null) {
				msg += " Inner cause: '" + cause.getMessage() + "'";
			}
			throw new MIRException(MBC_SSRISDB.ERR_CONNECTION_FAILED.getMessage(msg));			
		}
	}
   
   /**
    * Builds one XML tree of Project elements, holding package documents, connections, project
    * parameters, server parameters and environment variables, and writes it to xmlFile as indented
    * UTF-8. Each subset entry has the form "folder/project/package", and any missing part means
    * "*". Every exception, including parse errors, is rethrown as a MIRException.
    */
   private void exportToXml(TreeMap<String,HashSet<Repository.Project>> repositoryStuct, String[] subsetPackages,File xmlFile) throws MIRException {
		Repository.Project project = null;
		HashSet<Repository.Project> b = null;
		HashMap<String, Element> projectElts = null;
		// One set is passed to every backupProject call, so that call sees the projects already
		// handled during this export.
		HashSet<String> backedUpProjects = new HashSet<String>();
		try {			
			// Sorting in place, which also reorders the caller's array, groups entries by folder,
			// so the folder log message below is not repeated for each entry.
			Arrays.sort(subsetPackages);
			DocumentBuilderFactory factory = XmlUtil.getDocumentBuilderFactory();
			// Package, connection and parameter documents are parsed with validation, and parser
			// errors are reported to the SAXErrorHandler on the logger.
			factory.setValidating(true);
			factory.setIgnoringElementContentWhitespace(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new SAXErrorHandler(MIRLogger.getLogger()));
			OutputStream outputStream = new FileOutputStream(xmlFile);
			// Every element is created from the document that owns root; parsed documents are
			// brought in with importNode, because nodes from another Document cannot be appended
			// directly.
			Element root = builder.newDocument().createElement("ExecutablePackages");
			String currentFolder = "";
			projectElts = new HashMap<String, Element>();
			for (String pack : subsetPackages) {
				String folder = "*";
				String projectRegexString = "*";
				String packageRegexString = "*";
				// Example: "Sales/Proj1/Load.dtsx" gives folder Sales, project Proj1 and package
				// Load.dtsx, while "Sales" alone selects every project and package in Sales.
				// Matching below is plain name equality or the literal "*", not a pattern.
				String[] ppSplit = pack.split ("/");
				if (ppSplit.length > 0)
					folder = ppSplit [0];
				if (ppSplit.length > 1)
					projectRegexString = ppSplit[1];
				if (ppSplit.length > 2)
					packageRegexString = ppSplit[2];
				b = repositoryStuct.get(folder);
				// A named folder that is absent from the repository structure is logged and
				// skipped; "*" goes on to use every folder.
				if (b == null && !folder.equals("*")) {
					MBC_SSRISDB.MSG_FOLDER_NOTFOUND.log(folder); 
					continue;
				}
				Collection<HashSet<Repository.Project>> folderProjects;
				if (folder.equals("*"))
					folderProjects = repositoryStuct.values();
				else 
					folderProjects = new ArrayList<HashSet<Repository.Project>> (Arrays.asList(b));
				Iterator iter = folderProjects.iterator();
				while (iter.hasNext()) {
					HashSet<Repository.Project> iterNext = (HashSet<Repository.Project>)iter.next();
					Iterator iterNext2 = iterNext.iterator();
		    		while (iterNext2.hasNext()) {
		    			project = (Repository.Project)iterNext2.next();		    			
		    			if (projectRegexString.equals(project.getName()) || projectRegexString.equals("*")) {
		    				if (!currentFolder.equals(project.getFolder()))  {
		    					currentFolder = project.getFolder();
		    					MBC_SSRISDB.MSG_EXPORT_FOLDER.log(currentFolder);
		    				}	
		    				// Elements are keyed by project name alone, so a later entry matching
		    				// an already seen name reuses that element. paramsElt then stays null,
		    				// so parameters and environment variables are written only the first
		    				// time a project is met.
		    				Element projElt = projectElts.get(project.getName());
		    				Element paramsElt = null;
		    				if (projElt == null) {		    					
								projElt = root.getOwnerDocument().createElement("Project");
								projectElts.put(project.getName(),projElt);
								projElt.setAttribute("name", project.getName());
								projElt.setAttribute("folder", project.getFolder());
								root.appendChild(projElt);	
				   				paramsElt = projElt.getOwnerDocument().createElement("Parameters");	
				   				paramsElt.setAttribute("name", project.getName());
								paramsElt.setAttribute("folder", project.getFolder());
								projElt.appendChild(paramsElt);			    				
		    				}
		    				for (Repository.Project.Package packagei : project.getPackages()) {		    					
		    					if (packageRegexString.equals(packagei.getName()) || packageRegexString.equals("*")) {
			    					MBC_SSRISDB.MSG_EXPORTING_PACKAGE.log(packagei.getName());
		    						ByteArrayOutputStream stream = new ByteArrayOutputStream();			    					
		    						// A package that fails to download is logged and skipped; the
		    						// export goes on.
		    						if(!project.writePackage(packagei,stream))
		    							MBC_SSRISDB.ERROR_PACKAGE_DOWNLOAD_FAILED.log(packagei.getName(),project.getName());
		    						else {
		    							// The project is backed up only after one of its packages
		    							// downloads successfully.
		    							environment.backupProject (project,backedUpProjects);
		    							ByteArrayInputStream is = new ByteArrayInputStream(stream.toByteArray());
		    							Document doc =  builder.parse(is);
		    							Element documentElement = doc.getDocumentElement();
		    							Node newEl = projElt.getOwnerDocument().importNode(documentElement, true);
		    							projElt.appendChild(newEl);
		    						}
		    					}
		    				 }
		    				// Import connections
		    				for (ByteArrayOutputStream stream : project.getConnections()) {		    					
			    				Document doc =  builder.parse(new ByteArrayInputStream(stream.toByteArray()));
			    				Element documentElement = doc.getDocumentElement();
			    				Node newEl = projElt.getOwnerDocument().importNode(documentElement, true);
			    				projElt.appendChild(newEl);		   		    					
		    				}
		    				for (ByteArrayOutputStream stream : project.getParams()) {     
			    				Document doc =  builder.parse(new ByteArrayInputStream(stream.toByteArray()));
			    				Element documentElement = doc.getDocumentElement();			    					
			    				Node newEl= projElt.getOwnerDocument().importNode(documentElement, true);
			    				// Each project parameter document gets its own Project.params
			    				// wrapper.
			    				Element projectParams = projElt.getOwnerDocument().createElement("Project.params");
			    				projElt.appendChild(projectParams);	
				   				projectParams.appendChild(newEl);     					
				   				}
			    			if (paramsElt != null) {
				    			for (Repository.Parameter projectParam : project.getServerParameters()) {
				   					Element ssisParamElt = root.getOwnerDocument().createElement("Parameter");
				   					ssisParamElt.setAttribute("name", projectParam.getName());
				    				ssisParamElt.setAttribute("description", projectParam.getDescription());
				    				ssisParamElt.setAttribute("defaultValue", projectParam.getDefaultValue());
				    				ssisParamElt.setAttribute("designValue", projectParam.getDesignValue());
				    				ssisParamElt.setAttribute("object", projectParam.getObjectName());
				    				ssisParamElt.setAttribute("objectType",projectParam.getObjectType());
				   					ssisParamElt.setAttribute("set", String.valueOf (projectParam.getSet()));
				   					ssisParamElt.setAttribute("referencedParameter", projectParam.getParamReference());
				   					paramsElt.appendChild(ssisParamElt);
				    			}
								 // Failures while reading environment variables are logged only at
								 // debug level; the Project element keeps everything added before
								 // them.
								 try {
				    			for(Map.Entry<String, ArrayList<Repository.EnvironmentVariable>> env : project.getEnvironmentVariables().entrySet()){
				    				Element temp = root.getOwnerDocument().createElement("EnvironmentVariables");				    				
									paramsElt.appendChild(temp);
									temp.setAttribute("name", env.getKey());
									for(Repository.EnvironmentVariable var: env.getValue()){
										Element ssisEnvVarElt = temp.getOwnerDocument().createElement("Variable");
										temp.appendChild(ssisEnvVarElt);
										ssisEnvVarElt.setAttribute("name", var.getName());
										ssisEnvVarElt.setAttribute("description", var.getDescription());
										ssisEnvVarElt.setAttribute("value", var.getValue());
										ssisEnvVarElt.setAttribute("sensitiveValue", var.getSensitiveValue());
										ssisEnvVarElt.setAttribute("type", var.getType());
										ssisEnvVarElt.setAttribute("baseType", var.getBaseDataType());
										ssisEnvVarElt.setAttribute("sensitive", String.valueOf(var.getSensitive()));				
									}
								}				    			
							}catch (Exception e)	{
								BLIB.DBG_DEBUG.log(e,e.getMessage());
							}
			    			}		    			
					    }		    					
		    		}
				}
			}
			// Whitespace-only text nodes are stripped before serializing, so the INDENT setting
			// alone decides the layout of the merged documents.
			removeWitespaces(root);	
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// This is the Apache serializer property for the indent width, which the JDK
			// transformer honours; it sets two spaces per level.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			// root is serialized directly; it was never appended to its owning document.
			DOMSource source = new DOMSource(root);
			StreamResult result = new StreamResult(outputStream);
			transformer.transform(source, result);
			outputStream.close();	 
		} catch (Exception e) {
			throw new MIRException(e.getMessage(), e);
		}
	}
   
   /**
    * Uses XPath to select text nodes that are empty after whitespace normalization, then detaches
    * each one from its parent.
    */
   private void removeWitespaces(Object root) throws XPathExpressionException {
	    XPath xPath = XPathFactory.newInstance().newXPath();	    
	    NodeList nodeList = (NodeList) xPath.evaluate("//text()[normalize-space(.)='']", root, XPathConstants.NODESET);
	    for (int i = 0; i < nodeList.getLength(); ++i) {
	        Node node = nodeList.item(i);	        
	        node.getParentNode().removeChild(node);
	    }
	}
   
	/**
	 * Reads the "-c" misc parameter as the count passed to getRepositoryStucture; a missing, empty
	 * or non-numeric value yields 0.
	 */
	private int getLimitCount () {		
		int limitCount = 0;
		String limitCountStr = environment.getMiscParamValue("-c");
		if (limitCountStr != null && !limitCountStr.isEmpty()) {
			try {
				limitCount = Integer.parseInt(limitCountStr);
			} catch (NumberFormatException e) {}
		}	
		return limitCount;
	}
	
	/**
	 * Reports success without opening a connection.
	 */
	@Override
	public boolean test(BridgeOptions opts) throws MIRException {
		return true;
	}
	
	@Override
	public MIRDirectoryStructureModel browse(String mode,BridgeOptions options) throws MIRException {
		decodeOptions (options);
		String repositoryName = environment.getRepositoryName ();
		connection = connect (options);
		int packageNumber;
		MIRDirectoryStructureModel model = new MIRDirectoryStructureModel();
		model.setName(repositoryName);
		Repository reposStruct = new Repository (repositoryName, connection);
		if (mode.equals("Browse Folder Filter")) {
			TreeMap<String, Integer> foldersAndPackageNumber = reposStruct.getFolders();
			String nativeId = null;

			for (Map.Entry<String, Integer> folderAndPackageNumber : foldersAndPackageNumber.entrySet()) {
				nativeId = EscapedStringTokenizer.escapeChar( (String) folderAndPackageNumber.getKey());
				packageNumber = folderAndPackageNumber.getValue();
				MIRFolder folder = (MIRFolder) model.getFolderContent( (String) folderAndPackageNumber.getKey());

				// Folders with zero packages are left out, and the null check keeps a name from
				// being added twice.
				if (folder == null && packageNumber > 0) {
					MIRFolder mirFolder = new MIRFolder();
					mirFolder.setName( (String) folderAndPackageNumber.getKey());
					mirFolder.setNativeType("Folder");
					mirFolder.setNativeId(nativeId);
					model.addFolderContent(mirFolder);
				}
			}
		} else { // Browse
			String filterText = options.getValue(MBC_SSRISDB.BP_FOLDER_FILTER);
			EscapedStringTokenizer folderFilterTokens = new EscapedStringTokenizer(filterText);
			String[] tokens = folderFilterTokens.getAllTokens ();	
			TreeMap<String,HashSet<Repository.Project>> repositoryStuct = reposStruct.getRepositoryStucture(getLimitCount(), tokens);

			Iterator iterator = repositoryStuct.values().iterator();
			while (iterator.hasNext()) {
				HashSet<Repository.Project> projects  = (HashSet<Repository.Project>)iterator.next();
				Iterator iterator2 = projects.iterator();
				while (iterator2.hasNext()) {
	    			Repository.Project project  = (Repository.Project)iterator2.next();
	    			for (Repository.Project.Package packagei : project.getPackages()) {	    				
	    				// Only the folder name is escaped; project and package names go into
	    				// native ids as they are.
	    				String packageId = EscapedStringTokenizer.escapeChar(project.getFolder());
	    				// Folder and project nodes are created inside the package loop, so
	    				// projects without packages never appear in the tree.
	    				MIRFolder folderI = (MIRFolder) model.getFolderContent(project.getFolder());
	    				if(folderI == null) {
	    					folderI = new MIRFolder();
	    					folderI.setName(project.getFolder());
	    					folderI.setNativeType("Folder");
	    					folderI.setNativeId(packageId + "/"+ "*");
	    					model.addFolderContent(folderI);
	    				}
	    				MIRFolder projectI = (MIRFolder) folderI.getFolderContent(project.getName());
	    				if(projectI == null) {
	    					projectI = new MIRFolder();
	    					projectI.setName(project.getName());
	    					projectI.setNativeType("Project");
	    					projectI.setNativeId(packageId + "/"+ project.getName()+ "/"+ "*");
	    					folderI.addFolderContent(projectI);
	    				}
	    				MIRStoreContent content = new MIRStoreContent();
	    				content.setName(packagei.getName());
	    				content.setNativeId(packageId + "/"+ project.getName() + "/" + packagei.getName());
	    				content.setNativeType("Package");
	    				projectI.addFolderContent(content);	    				
	    			}
				}
			}
		}
		model.addMetadataOrigin(generateMetadataOrigin());
		return model;
	}

	/**
	 * Reads the repository, project subset, folder filter and miscellaneous options and
	 * initialises the environment that later steps read.
	 */
	private void decodeOptions(BridgeOptions options) throws MIRException 
	{
		String repo = options.getValue(MBC_SSRISDB.BP_REPOSITORY);
		String project = options.getValue(MBC_SSRISDB.BP_PROJECT_I);
		String folderFilterString = options.getValue(MBC_SSRISDB.BP_FOLDER_FILTER);
		String miscParams = options.getValue(MBC_SSRISDB.BP_MISCELLANEOUS);	
		environment = Environment.getInstance();
		environment.init (repo, project, folderFilterString, miscParams);
	}		
	
	/**
	 * Imports either from a restore path or from the database. The database path exports the
	 * selected packages to a .dtsx file and imports that file through the file bridge. Returns the
	 * reloaded directory structure, or null when the file bridge task reports failure.
	 */
	@Override
	public MIRDirectoryStructureModel run(BridgeOptions options,MIRMixManager mixManager) throws MIRException {
		decodeOptions (options);
		String repositoryName = environment.getRepositoryName ();
		String packageSubSetString = environment.getPackageSubSetString ();
		String packageFilterString = environment.getFolderFilterString ();
		MIRDirectoryStructureModel ret = null;
		MIRDirectoryStructureModel model = new MIRDirectoryStructureModel();
		// When the restore path is a directory, the first file in listing order whose name starts
		// with MIR and ends in .DTSX, ignoring case, is used. If none match, the directory path
		// itself is passed on.
		String restorePath = environment.getMiscParamValue("-restore");
		if (restorePath != null) {
			// If we have a restore from directory, look for a file to be restored
			File restorePathFile = new File(restorePath);
			if (restorePathFile.isDirectory()) {
				for (File tempRestoreFile:restorePathFile.listFiles()) {
					if (tempRestoreFile.isFile() && 
							tempRestoreFile.getName().toUpperCase().startsWith("MIR") && 
							tempRestoreFile.getName().toUpperCase().endsWith(".DTSX")) {
						restorePath = tempRestoreFile.toString();
						break;
					}
				}
			}
			ret = callFileBridge(restorePath, options, mixManager);
		} else {
			EscapedStringTokenizer pkgSubSetTokens = new EscapedStringTokenizer(packageSubSetString);
			String[] subsetPackages = pkgSubSetTokens.getAllTokens ();
			connection = connect (options);
			
			model.setName(repositoryName);
			Repository reposStruct = new Repository (repositoryName, connection);
	
			EscapedStringTokenizer pkgFilterTokens = new EscapedStringTokenizer(packageFilterString);
			String[] packageFilters = pkgFilterTokens.getAllTokens ();
			
			// With no folder filter, folder filters are taken from the first part of each subset
			// entry. Example: "A/P1", "B", "A/P2/x" give {A, B}. Any "*" folder empties the set,
			// so no folder restriction is passed.
			if (packageFilters.length == 0) {
				Set<String> packageFilterSet = new HashSet<String>();
				for (String packageName : subsetPackages) {
					String packageFilter = "*";
					String[] ppSplit = packageName.split ("/");
					if (ppSplit.length > 0)
						packageFilter = ppSplit [0];
					if (packageFilter.equals("*")) {
						packageFilterSet.clear();
						break;
					}
					packageFilterSet.add(packageFilter);
				}
				packageFilters = (String[])packageFilterSet.toArray(new String[packageFilterSet.size()]);
			}
		
			TreeMap<String,HashSet<Repository.Project>> repositoryStuct = reposStruct.getRepositoryStucture(getLimitCount(), packageFilters);
	   
			// Find the output folder and generate the paths
			File folderFile = MIRBridgeLib.makeTempDir("MIR");
			File outFile = null;
			boolean autoDeleteXmlFile = true;
			String outPath = environment.getMiscParamValue("-p");
			if (outPath == null)
				outPath = "";
			// A file given through "-p" is kept; otherwise a temporary .dtsx file is used and
			// marked for deletion.
			if (!outPath.isEmpty()) {
				outFile = new File(outPath);
				autoDeleteXmlFile = false;
			} else {
				outFile = MIRBridgeLib.makeTempFile(folderFile, "MIR", ".dtsx");
				autoDeleteXmlFile = true;
			}
					
			try {
				exportToXml(repositoryStuct, subsetPackages, outFile);			
				if (!outPath.isEmpty() || environment.getMiscParams().contains("-p")) // With an output option, stop after the export instead of importing.
					throw new MIRException(BLIB.MSG_EXPORT_DONE_WHITOUTIMPORTING.getMessage(new Object[] { new String("SSIS Catalog"),outPath }));
				else
					ret = callFileBridge(outFile.getPath(), options, mixManager);
			}
			finally {
				// The finally block also runs after the export-only exception, so backup or
				// deletion of the output file, and removal of the temporary directory, happen on
				// every path.
				environment.backupAndDeleteFile(outFile, autoDeleteXmlFile);
				FileUtil.delete(folderFile);				
			}			
		}
		
		return ret;
	}
	
	// Call the file bridge
	private MIRDirectoryStructureModel callFileBridge (String exportedDtsxFile, BridgeOptions options, MIRMixManager mixManager) throws MIRException {
		MIRDirectoryStructureModel ret = null;		
		// The task runs the file bridge on the exported file and writes beside the multi-model
		// file; on failure null is returned without an exception.
		MicrosoftSqlServerFileBridgeMIMBTask task = new MicrosoftSqlServerFileBridgeMIMBTask(exportedDtsxFile,mixManager.getMultiModelFile().getParent(),options);
		boolean isSuccess = task.call();
		if (isSuccess) {
			MBC_SSRISDB.MSG_EXPORT_COMPLETE.log();
			ret = mixManager.loadDirectoryStructure();
		}
		return ret;
	}
}
