/*
 * Imports report server catalog content into a connection model, using the report server's SOAP
 * service for all remote calls. `init` must run first: it installs the process-wide authenticator
 * and SSL context, creates the service stub and resets `processedConnections`. `load` resolves
 * each filtered path's type and walks folders. Each report, linked report and dataset records its
 * shared data sources and datasets as references, loading those first, then downloads its own
 * definition to a cached or temporary file. Results go into `connectionDefinition`, which is saved
 * to the connections file. `PropertiesManager` caches item properties per path, and linked-report
 * parameters and origins are collected along the way for the getters.
 */
package MITI.bridges.MicrosoftSqlServerRepositoryAsRs.Import;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerRepositoryAsRs.ReportingService.ArrayOfCatalogItem;
import MITI.bridges.MicrosoftSqlServerRepositoryAsRs.ReportingService.ArrayOfDataSource;
import MITI.bridges.MicrosoftSqlServerRepositoryAsRs.ReportingService.ArrayOfProperty;
import MITI.bridges.MicrosoftSqlServerRepositoryAsRs.ReportingService.CatalogItem;
import MITI.bridges.MicrosoftSqlServerRepositoryAsRs.ReportingService.DataSource;
import MITI.bridges.MicrosoftSqlServerRepositoryAsRs.ReportingService.ItemReferenceData;
import MITI.bridges.MicrosoftSqlServerRepositoryAsRs.ReportingService.Property;
import MITI.bridges.MicrosoftSqlServerRepositoryAsRs.ReportingService.ReportingService2010;
import MITI.bridges.MicrosoftSqlServerRepositoryAsRs.ReportingService.ReportingService2010Soap;
import MITI.bridges.MicrosoftSqlServerRs.Common.ReportServerDataSet;
import MITI.bridges.MicrosoftSqlServerRs.Common.ReportServerDataSource;
import MITI.bridges.MicrosoftSqlServerRs.Common.ReportServerDataSources;
import MITI.bridges.MicrosoftSqlServerRs.Common.ReportServerReference;
import MITI.bridges.MicrosoftSqlServerRs.Common.ReportServerReport;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MicrosoftSqlServerRepositoryAsRs.MBC_SSRASRS;
import MITI.sdk.mix.MIRXmlStreamWriter;
import MITI.util.file.FileUtil;
import MITI.util.ssl.SSLUtil;

import java.io.File;
import java.io.IOException;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.net.ssl.SSLContext;

public class Repository {

	/**
	 * Accumulates every report, dataset and data source found; `load` and `loadSingleObject` save
	 * and return this same object, so repeated calls on one instance keep adding to it.
	 */
	private ReportServerDataSources connectionDefinition = new ReportServerDataSources();
	/**
	 * Created in `init`; every loading and browsing method calls it, so calling them before a
	 * successful `init` fails with a NullPointerException.
	 */
	private ReportingService2010Soap service;
	/**
	 * Folder for temporary definition files, used only when the cache is cleared.
	 */
	private String destinationFolder;
	/**
	 * Paths already handled, covering folders, reports, datasets and data sources; checked before
	 * processing so shared items referenced by many reports are downloaded and added once. `init`
	 * replaces it with an empty set.
	 */
	private Set<String> processedConnections;
    
    /**
     * Keyed by linked report path; filled in `loadContent` and removed again if loading that
     * linked report fails.
     */
    private Map<String, List<Parameter>> linkedReportsParameters = new HashMap<>();
    /**
     * Linked report path mapped to the path of the report it points to, as returned by
     * `getItemLink`.
     */
    private Map<String, String> linkedReportsOrigins = new HashMap<>();

	/**
	 * Plain holder of name, id and path; the no-argument constructor leaves all three null.
	 */
	public class RsObject {
		private String name;
		private String id;
		private String path;

		protected RsObject() {
		}

		protected RsObject(String name, String id, String path) {
			this.name = name;
			this.id = id;
			this.path = path;
		}

		public String getName() {
			return name;
		}

		public String getId() {
			return id;
		}

		public String getPath() {
			return path;
		}
	}

	public class RsFolder extends RsObject {
		protected RsFolder(String name, String id, String path) {
			super(name, id, path);
		}
	}

	/**
	 * Answers every authentication challenge with the login given to `init`; since `init` installs
	 * it with `Authenticator.setDefault`, it applies to all HTTP connections in the process.
	 */
	public class WindowsAuthentication extends Authenticator {
		private String username;
		private String password;

		public WindowsAuthentication(String username, String password) {
			this.username = username;
			this.password = password;
		}

		@Override
		public PasswordAuthentication getPasswordAuthentication() {
			return new PasswordAuthentication(username, password.toCharArray());
		}
	}

	/**
	 * Writes the definition of the item to a cached or temporary file.
	 * 
	 * @param details item properties (id, name, path, type, modifiedDate)
	 * @return the written file, or null if it doesn't exist
	 */
	private File loadContent(Map<String, String> details) {
		String id = details.get(PropertiesManager.ID);
		String name = details.get(PropertiesManager.NAME);
		String path = details.get(PropertiesManager.PATH);
		String type = details.get(PropertiesManager.TYPE);
		String modifiedDate = details.get(PropertiesManager.MODIFIEDDATE);
		File result = null;
		// `getExtension` returns an empty string for any type other than Report, LinkedReport,
		// DataSource or DataSet; such items skip all loading and the method returns null.
		String extension = getExtension(type);
		if (!extension.isEmpty()) {
			MIMBCacheResourceFile file = null;
			try {
				// With the cache enabled, the cache supplies a file keyed by id, path and modified
				// date. The extension is passed without its dot, e.g. ".rdl" becomes "rdl", and
				// `isWritten` later tells whether content is already there.
				if (!Environment.getInstance().isCacheClear()) {
					file = Environment.getInstance().getCache().getNativeFile(id, path, modifiedDate,
							extension.substring(1));
					result = file.getFile();
				} else {
					// With the cache cleared, a new temp file named after the item is made on
					// every call, and its content is always downloaded.
					result = MIRBridgeLib.makeTempFile(new File(destinationFolder), name + "tmp", extension);
				}

				String link = "";
				// Parameters and target link are fetched on every call for a linked report, even
				// when its definition is already cached, so both maps are filled either way.
				if ("LinkedReport".equals(type)) {
					List<Parameter> parameters = Util.convertParamsResponseToObject(service.getItemParameters(path, null, false, null, null));
					link = service.getItemLink(path);
					linkedReportsOrigins.put(path, link);
					linkedReportsParameters.put(path, parameters);

					MBC_SSRASRS.DEBUG_MSG.log(String.format("Linked report parameters[%s] (%s): %s",
							path,
							link,
							parameters.stream().map(parameter -> parameter.toString()).collect(Collectors.joining(";"))));
				}

				// `file` stays null only when the cache is cleared, and then the first operand is
				// true, so `isWritten` is never called on null.
				if (Environment.getInstance().isCacheClear() || !file.isWritten()) {
					MBC_SSRASRS.DEBUG_MSG.log("Load " + type + " by path: " + path);
					// A linked report has no definition of its own, so the definition of the
					// report it points to is downloaded.
					byte[] content = "LinkedReport".equals(type) ? service.getItemDefinition(link) : service.getItemDefinition(path);

					MBC_SSRASRS.DEBUG_MSG.log("Write " + type + " to file: " + result);
					if (".rds".equals(extension)) {
						// .rds content is read as UTF-16LE; without an xml header it is
						// written as UTF-8 with a utf-8 header prepended
						String text = new String(content, StandardCharsets.UTF_16LE);
						if (!text.startsWith("<?xml ")) {
							FileUtil.writeContent(result, "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + text,
									StandardCharsets.UTF_8);
						} else {
							// When the header is already present the original bytes are written
							// unchanged, so the file keeps its UTF-16LE encoding.
							FileUtil.writeContent(result, content);
						}
					} else {
						FileUtil.writeContent(result, content);
					}
					if (!Environment.getInstance().isCacheClear()) {
						// `setWritten` marks the cache entry as filled and returns the file the
						// cache now holds, which replaces `result`.
						result = file.setWritten();
					}
				} else {
					MBC_SSRASRS.DEBUG_MSG.log("Found cached " + type + " by path: " + result);
				}
			} catch (Exception e) {
				// Failures are logged, not thrown. Messages about a missing item path or
				// insufficient permissions get a specific message first, and every failure also
				// logs `ERROR_LOAD_WRITE`.
				String mess = e.getMessage();
				if (mess.contains("The value for parameter 'ItemPath' is not specified. It is either missing from the function call, or it is set to null")) {
					MBC_SSRASRS.ERROR_LINK_NOT_EXIST.log(type, path);
				} else if (mess.contains("The permissions granted to user") && mess.contains("are insufficient for performing this operation.")) {
					MBC_SSRASRS.ERROR_LINK_INACCESSIBLE.log(type, path);
				}
                
				// Dropping the entries keeps both maps limited to linked reports whose loading did
				// not fail; if the failure came before the puts, the removes do nothing.
				if ("LinkedReport".equals(type)) {
				    linkedReportsOrigins.remove(path);
                    linkedReportsParameters.remove(path);
				}
				MBC_SSRASRS.ERROR_LOAD_WRITE.log(type, path, e);
			}
		}
		// Null when no file was chosen or the chosen file is not on disk.
		return result == null ? null : result.exists() ? result : null;
	}

	/**
	 * Any other type, including DataSource, is ignored here; data sources are loaded only through
	 * the reports and datasets that reference them.
	 */
	private void loadReportServerResource(String path, String type) {
		if ((type.equals("Report") || (type.equals("LinkedReport")))) {
			loadReportServerReport(path, type);
		} else if (type.equals("DataSet")) {
			loadReportServerDataSet(path);
		}
	}

	/**
	 * Dependencies are loaded before the report's own definition, and the path is marked processed
	 * only at the end. If the service calls for data sources or references fail, it returns
	 * without marking, so a later encounter tries again.
	 */
	private void loadReportServerReport(String path, String type) {
		if (processedConnections.contains(path)) {
			MBC_SSRASRS.DEBUG_MSG.log("Find Processed " + type + " by path: " + path);
		} else {
			MBC_SSRASRS.DEBUG_MSG.log("Process " + type + " by path: " + path);

			List<ReportServerReference> references = new ArrayList<>();
			List<DataSource> datasoures = null;
			List<ItemReferenceData> ds = null;
			String resourceLink = "";
			try {
				// A linked report's data sources and datasets are read from the report it points
				// to.
				if ("LinkedReport".equals(type)) {
					resourceLink = service.getItemLink(path);
					datasoures = service.getItemDataSources(resourceLink).getDataSource();
					ds = service.getItemReferences(resourceLink, "DataSet").getItemReferenceData();
				} else {
					datasoures = service.getItemDataSources(path).getDataSource();
					ds = service.getItemReferences(path, "DataSet").getItemReferenceData();
				}
			} catch (Exception e) {
				String mess = e.getMessage();
				if (mess.contains("The value for parameter 'ItemPath' is not specified. It is either missing from the function call, or it is set to null")) {
					MBC_SSRASRS.ERROR_LINK_NOT_EXIST.log(type, path);
				} else if (mess.contains("The permissions granted to user") && mess.contains("are insufficient for performing this operation.")) {
					MBC_SSRASRS.ERROR_LINK_INACCESSIBLE.log(type, path);
				}
				// item could not be accessed, so its metadata is skipped
				BLIB.DBG_DEBUG.log(e);
				return;
			}

			// Each data source takes one of three routes. An invalid reference is logged and
			// skipped. A shared reference is loaded and recorded by path. An embedded one becomes
			// a reference with only a name and the type "Custom DataSource", with no path or id.
			if (datasoures != null) {
				for (DataSource dataSource : datasoures) {
					if (dataSource.getInvalidDataSourceReference() != null) {
						MBC_SSRASRS.ERROR_LINK_NOT_EXIST.log("DataSource '" + dataSource.getName() + "' of", path);
						continue;
					}
					if (dataSource.getDataSourceReference() != null) {
						loadReportServerDataSource(dataSource.getDataSourceReference().getReference());
						references.add(getReportServerReference(dataSource.getDataSourceReference().getReference(),
								dataSource.getName()));
					} else {
						ReportServerReference reference = new ReportServerReference();
						reference.setName(dataSource.getName());
						reference.setType("Custom DataSource");
						references.add(reference);
					}
				}
			}

			if (ds != null) {
				for (ItemReferenceData referenceData : ds) {
					// Only DataSet references count; a null reference means the shared dataset is
					// missing, so it is logged and skipped.
					if (referenceData.getReferenceType().equals("DataSet")) {
						if (referenceData.getReference() == null) {
							MBC_SSRASRS.ERROR_LINK_NOT_EXIST.log("DataSet '" + referenceData.getName() + "' of", path);
							continue;
						}
						loadReportServerDataSet(referenceData.getReference());
						references.add(getReportServerReference(referenceData.getReference(), referenceData.getName()));
					}
				}
			}

			// Reuses properties already cached by a folder listing or an earlier reference lookup,
			// otherwise asks the service.
			Map<String, String> details = PropertiesManager.getProperties(path, service);
			File file = loadContent(details);
			if (file == null) {
				MBC_SSRASRS.DEBUG_MSG
						.log("File not exist or null for connection definition of " + type + " with reference " + path);
			}
			ReportServerReport report = new ReportServerReport();
			report.setId(details.get(PropertiesManager.ID));
			report.setName(details.get(PropertiesManager.NAME));
			report.setPath(path);
			// An empty string marks that no definition file could be produced.
			report.setFile(file == null ? "" : file.toString());

			references.forEach(ref -> report.addReference(ref));
			connectionDefinition.addReport(report);

			processedConnections.add(path);
		}
	}

	/**
	 * Follows the same order as reports, but only data sources with a shared reference become
	 * references; embedded ones are skipped without logging.
	 */
	private void loadReportServerDataSet(String path) {
		ArrayOfDataSource datasoures = null;
		if (processedConnections.contains(path)) {
			MBC_SSRASRS.DEBUG_MSG.log("Find Processed DataSet by path: " + path);
		} else {
			MBC_SSRASRS.DEBUG_MSG.log("Process DataSet by path: " + path);
			List<ReportServerReference> references = new ArrayList<>();
			try {
				datasoures = service.getItemDataSources(path);
			} catch (Exception e) {
				String mess = e.getMessage();
				if (mess.contains("The value for parameter 'ItemPath' is not specified. It is either missing from the function call, or it is set to null")) {
					MBC_SSRASRS.ERROR_LINK_NOT_EXIST.log("DataSet", path);
				} else if (mess.contains("The permissions granted to user") && mess.contains("are insufficient for performing this operation.")) {
					MBC_SSRASRS.ERROR_LINK_INACCESSIBLE.log("DataSet", path);
				}
				// item could not be accessed, so its metadata is skipped
				BLIB.DBG_DEBUG.log(e);
				return;
			}
			if (datasoures != null) {
				for (DataSource dataSource : datasoures.getDataSource()) {
					if (dataSource.getDataSourceReference() != null) {
						loadReportServerDataSource(dataSource.getDataSourceReference().getReference());
						references.add(getReportServerReference(dataSource.getDataSourceReference().getReference(),
								dataSource.getName()));
					}
				}
			}
			Map<String, String> details = PropertiesManager.getProperties(path, service);
			File file = loadContent(details);
			if (file == null) {
				MBC_SSRASRS.DEBUG_MSG
						.log("File not exist or null for connection definition of DataSet with reference " + path);
			}
			ReportServerDataSet dataSet = new ReportServerDataSet();
			dataSet.setId(details.get(PropertiesManager.ID));
			dataSet.setName(details.get(PropertiesManager.NAME));
			dataSet.setPath(path);
			dataSet.setFile(file == null ? "" : file.toString());
			references.forEach(ref -> dataSet.addReference(ref));
			connectionDefinition.addDataSet(dataSet);

			processedConnections.add(path);
		}
	}

	/**
	 * Leaf of the reference chain: only the properties and definition file are recorded, with no
	 * further references.
	 */
	private void loadReportServerDataSource(String path) {
		if (processedConnections.contains(path)) {
			MBC_SSRASRS.DEBUG_MSG.log("Find Processed DataSource by path: " + path);
		} else {
			MBC_SSRASRS.DEBUG_MSG.log("Process DataSource by path: " + path);
			Map<String, String> details = PropertiesManager.getProperties(path, service);
			File file = loadContent(details);
			if (file == null) {
				MBC_SSRASRS.DEBUG_MSG
						.log("File not exist or null for connection definition of DataSource with reference " + path);
			}
			ReportServerDataSource dataSource = new ReportServerDataSource();
			dataSource.setId(details.get(PropertiesManager.ID));
			dataSource.setName(details.get(PropertiesManager.NAME));
			dataSource.setPath(path);
			dataSource.setFile(file == null ? "" : file.toString());
			connectionDefinition.addDataSource(dataSource);

			processedConnections.add(path);
		}
	}

	/**
	 * Path, id and type come from the target item's properties, while the name is the one the
	 * referring item uses. For example, a report may call a shared data source "Main" even though
	 * the shared item has another name.
	 */
	private ReportServerReference getReportServerReference(String path, String name) {
		ReportServerReference reference = new ReportServerReference();
		Map<String, String> details = PropertiesManager.getProperties(path, service);
		MBC_SSRASRS.DEBUG_MSG
				.log("Process report server reference of " + details.get(PropertiesManager.TYPE) + " " + path);
		reference.setPath(path);
		reference.setId(details.get(PropertiesManager.ID));
		reference.setName(name);
		reference.setType(details.get(PropertiesManager.TYPE));
		return reference;
	}

	/**
	 * E.g. "LinkedReport" maps to ".rdl" like "Report"; a Folder or unknown type yields "".
	 */
	private String getExtension(String type) {
		String extension = "";
		switch (type) {
		case "Report":
		case "LinkedReport":
			extension = ".rdl";
			break;
		case "DataSource":
			extension = ".rds";
			break;
		case "DataSet":
			extension = ".rsd";
			break;
		default:
			break;
		}
		return extension;
	}

	public ReportServerDataSources load(String filter) throws MIRException {
		MBC_SSRASRS.DEBUG_MSG.log("Start load content with filter: " + filter);

		String[] contents = Arrays.stream(filter.split(";")).map(s -> {
			if (s.equals("/*")) {
				s = "/";
			} else if (s.endsWith("/*")) {
				s = s.substring(0, s.length() - 2);
			}
			return s;
		}).toArray(l -> new String[l]);

		// Items are processed in `Util.comparePaths` order, which fixes the order items are added
		// to `connectionDefinition`.
		Arrays.sort(contents, (l, r) -> Util.comparePaths(l, r));
		for (String item : contents) {
			String type = null;
			try {
				type = service.getItemType(item);
			} catch (Exception e) {	
				MBC_SSRASRS.DEBUG_MSG.log(e);
				MBC_SSRASRS.WARNING_ITEM_ACCESS_FAILED.log(item, e.getMessage());
				continue;
			}
			// Folders are walked recursively; everything else goes through the type dispatch,
			// which ignores unsupported types.
			if (type.equals("Folder")) {
				loadFolderContents(item, type);
			} else {
				loadReportServerResource(item, type);
			}
		}
		// Saved once after all items, so a run writes one file that covers everything loaded so
		// far by this instance.
		File connectionDefinionFile = Util.getConnectionsPath();
		MBC_SSRASRS.DEBUG_MSG.log("Save connection definition to file: " + connectionDefinionFile);
		connectionDefinition.saveToFile(connectionDefinionFile);
		return connectionDefinition;
	}

	public ReportServerDataSources loadSingleObject(String path) throws MIRException {
		String singlePath = path.trim();
		if (singlePath.equals("/*")) {
			singlePath = "/";
		} else if (singlePath.endsWith("/*")) {
			singlePath = singlePath.substring(0, singlePath.length() - 2);
		}
		try {
			String type = service.getItemType(singlePath);
			if (type.equals("Folder")) {
				throw new MIRException(
						"SQL Server Reporting Services expect single report or dataset to import but actual content is folder.");
			} else {
				loadReportServerResource(singlePath, type);
			}
		} catch (MIRException e) {
			// Rethrown as is so the folder message is not wrapped a second time below.
			throw e;
		} catch (Exception e) {
			throw new MIRException("Can't access item by path '" + singlePath + "' because: " + e);
		}
		File connectionDefinionFile = Util.getConnectionsPath();
		MBC_SSRASRS.DEBUG_MSG.log("Save connection definition to file: " + connectionDefinionFile);
		connectionDefinition.saveToFile(connectionDefinionFile);
		return connectionDefinition;
	}

	/**
	 * Ignores non-folders and folders already processed. Because `listChildren` is called with
	 * recursive true, it returns every descendant, so nested folders are only marked processed
	 * here and not listed again.
	 */
	public void loadFolderContents(String path, String type) {
		if (!type.equals("Folder") || processedConnections.contains(path)) {
			return;
		}
		MBC_SSRASRS.DEBUG_MSG.log("Process " + type + " by path: " + path);
		processedConnections.add(path);

		ArrayOfCatalogItem objects = service.listChildren(path, true);
		// Sorting by path makes items load in the same order as `load` uses for top-level paths.
		objects.getCatalogItem().sort((l, r) -> Util.comparePaths(l.getPath(), r.getPath()));

		for (CatalogItem object : objects.getCatalogItem()) {
			String objectType = object.getTypeName();

			if (objectType.equals("Folder")) {
				if (!processedConnections.contains(object.getPath())) {
					processedConnections.add(object.getPath());
					MBC_SSRASRS.DEBUG_MSG.log("Process " + objectType + " by path: " + object.getPath());
				} // else nothing, folder already processed
			} else {
				// Caches the listing's properties first, sparing a `getProperties` service call
				// when the item is loaded.
				PropertiesManager.setProperties(object);
				loadReportServerResource(object.getPath(), objectType);
			}
		}
	}

	/**
	 * Static per-path property cache shared by every Repository instance in the process. Entries
	 * are only ever added, so the first values seen for a path are kept for as long as the class
	 * lives.
	 */
	public static class PropertiesManager {
		private static Map<String, Map<String, String>> items = new HashMap<>();

		/**
		 * Names the properties requested from the service: id, name, modifiedDate and type. The
		 * path is not requested; `getProperties` adds it locally.
		 */
		private static final ArrayOfProperty BASE_PROP_NAMES = new ArrayOfProperty();
		private static final String ID = "id";
		private static final String NAME = "name";
		private static final String MODIFIEDDATE = "modifiedDate";
		private static final String TYPE = "type";
		private static final String PATH = "path";

		static {
			List<Property> props = BASE_PROP_NAMES.getProperty();
			props.add(getRequestProperty(ID));
			props.add(getRequestProperty(NAME));
			props.add(getRequestProperty(MODIFIEDDATE));
			props.add(getRequestProperty(TYPE));
		}

		public static String getPropertyValueByPath(String path, String propertyName, ReportingService2010Soap service) {
			return getProperties(path, service).get(propertyName);
		}

		/**
		 * On a miss, asks the service and stores the answer under the path, keyed by each returned
		 * property name. On a hit, the same map instance is returned to every caller.
		 */
		public static Map<String, String> getProperties(String path, ReportingService2010Soap service) {
			Map<String, String> result = items.get(path);
			if (result == null) {
				result = new HashMap<>();
				result.put(PATH, path);
				ArrayOfProperty properties = service.getProperties(path, BASE_PROP_NAMES);
				for (Property prop : properties.getProperty()) {
					result.put(prop.getName(), prop.getValue());
				}
				items.put(path, result);
			}
			return result;
		}

		/**
		 * Builds the entry from a catalog listing without a service call; an existing entry for
		 * the path is kept, so the first source wins.
		 */
		public static void setProperties(CatalogItem objectDefinition) {
			if (!items.containsKey(objectDefinition.getPath())) {
				Map<String, String> properties = new HashMap<>();
				properties.put(ID, objectDefinition.getID());
				properties.put(NAME, objectDefinition.getName());
				properties.put(MODIFIEDDATE, objectDefinition.getModifiedDate().toString());
				properties.put(TYPE, objectDefinition.getTypeName());
				properties.put(PATH, objectDefinition.getPath());
				items.put(objectDefinition.getPath(), properties);
			}
		}

		private static Property getRequestProperty(String name) {
			Property property = new Property();
			property.setName(name);
			return property;
		}
	}

    /**
     * Every item under the root, recursively, ordered by `Util.comparePaths`; the TreeSet keeps
     * only one item among those whose paths compare equal.
     */
    public Set<CatalogItem> browse() {
        Set<CatalogItem> res = new TreeSet<>((a, b) -> Util.comparePaths(a.getPath(), b.getPath()));
        res.addAll(service.listChildren("/", true).getCatalogItem());
        return res;
    }

    /**
     * Sets the process-wide authenticator and, when `SSLUtil` returns a context, the process-wide
     * default SSL context, so both affect every connection in the JVM. The service address is the
     * given URL with "/ReportService2010.asmx" appended. `destinationFolder` and
     * `processedConnections` are set only if the stub is created.
     */
    void init(String url, String login, String password, String destinationFolder) throws MIRException {
		MBC_SSRASRS.DEBUG_MSG.log("Init Repository");
		MBC_SSRASRS.DEBUG_MSG.log("Try Authentication by login: " + login);
		Authenticator.setDefault(new WindowsAuthentication(login, password));
		try {
			URL serviceURL = new URL(url + "/ReportService2010.asmx");
			MBC_SSRASRS.DEBUG_MSG.log("Try create service connection by url: " + serviceURL);
			SSLContext sContext = SSLUtil.getSslContext(serviceURL, false, false);
			if (sContext != null)
				SSLContext.setDefault(sContext);
			service = new ReportingService2010(serviceURL).getReportingService2010Soap();
			this.destinationFolder = destinationFolder;
			this.processedConnections = new HashSet<>();
		} catch (Exception e) {
			// known WSDL access failures are reported with readable messages
			if (e.toString().contains(WSDL_EXCEPTION_TRIGGER)
					&& (e.toString().contains(BAD_URL_TRIGGER) || e.toString().contains(BAD_LOGIN_OR_PASSWORD_TRIGGER))) {
				MBC_SSRASRS.DEBUG_MSG.log(e);
				// The two recognised cases turn into readable messages; the raw exception was
				// already logged for debugging.
				if (e.toString().contains(BAD_URL_TRIGGER)) {
					throw new MIRException("Report Server URL is not accessible or doesn't exist: '" + url + "'.");
				} else if (e.toString().contains(BAD_LOGIN_OR_PASSWORD_TRIGGER)) {
					throw new MIRException("Username or Password is incorrect.");
				}
			}
			// Reached for any other failure, and for trigger matches not handled above, wrapping
			// the original exception.
			throw new MIRException(e);
		}
	}

    /**
     * Matched as substrings of the caught exception's `toString` in `init`.
     */
    private final String WSDL_EXCEPTION_TRIGGER = "com.sun.xml.ws.wsdl.parser.InaccessibleWSDLException: 2 counts of InaccessibleWSDLException.";
	private final String BAD_URL_TRIGGER = "java.io.FileNotFoundException";
	private final String BAD_LOGIN_OR_PASSWORD_TRIGGER = "java.net.ProtocolException: Server redirected too many  times";

    /**
     * Returns the field itself, not a copy, so later loads on this instance keep changing what the
     * caller holds.
     */
    public Map<String, List<Parameter>> getLinkedReportsParameters() {
        return linkedReportsParameters;
    }

    public Map<String, String> getLinkedReportsOrigins() {
        return linkedReportsOrigins;
    }

    /**
     * One report parameter as built by `Util.convertParamsResponseToObject`. Default and valid
     * values have no setters and are filled through the returned collections; `validValues` maps
     * label to value.
     */
    static class Parameter {
        private String name;
        private String prompt;
        private boolean isMultiValue;
        private boolean isNullable;
        private List<String> defaultValues = new ArrayList<>();
        private Map<String, String> validValues = new HashMap<>();
        private boolean defaultValueQueryBased;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrompt() {
            return prompt;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }

        public boolean isMultiValue() {
            return isMultiValue;
        }

        public void setMultiValue(boolean isMultiValue) {
            this.isMultiValue = isMultiValue;
        }

        public boolean isNullable() {
            return isNullable;
        }

        public void setNullable(boolean isNullable) {
            this.isNullable = isNullable;
        }

        public List<String> getDefaultValues() {
            return defaultValues;
        }

        public Map<String, String> getValidValues() {
            return validValues;
        }

        public boolean isDefaultValueQueryBased() {
            return defaultValueQueryBased;
        }

        public void setDefaultValueQueryBased(boolean defaultValueQueryBased) {
            this.defaultValueQueryBased = defaultValueQueryBased;
        }

        /**
         * Used in the debug log of linked report parameters; lists joined with ";", e.g. `'Year'
         * Prompt=Year, DefaultValues=2020;2021, ValidValues=A:1`.
         */
        @Override
        public String toString() {
            return "'" + getName() + "' Prompt=" + getPrompt() +
                    ", DefaultValues=" + getDefaultValues().stream().collect(Collectors.joining(";")) +
                    ", ValidValues=" + getValidValues().entrySet().stream().map(e -> e.getKey() + ":" + e.getValue()).collect(Collectors.joining(";"));
        }

        /**
         * Writes the fields in a fixed order. Valid values appear as alternating Label and Value
         * siblings inside ValidValues, with no wrapper per entry, in HashMap iteration order.
         */
        public void toXml(MIRXmlStreamWriter writer) throws IOException {
            writer.writeStartElement("Parameter");

            writer.writeStartElement("Name");
            writer.writeCharacters(name);
            writer.writeEndElement();

            writer.writeStartElement("Prompt");
            writer.writeCharacters(prompt);
            writer.writeEndElement();

            writer.writeStartElement("isMultiValue");
            writer.writeCharacters(String.valueOf(isMultiValue));
            writer.writeEndElement();

            writer.writeStartElement("isNullable");
            writer.writeCharacters(String.valueOf(isNullable));
            writer.writeEndElement();

            writer.writeStartElement("defaultValueQueryBased");
            writer.writeCharacters(String.valueOf(defaultValueQueryBased));
            writer.writeEndElement();

            writer.writeStartElement("DefaultValues");
            for (String defValue : defaultValues) {
                writer.writeStartElement("Value");
                writer.writeCharacters(defValue);
                writer.writeEndElement();
            }
            writer.writeEndElement();

            writer.writeStartElement("ValidValues");
            for (Map.Entry<String, String> entry : validValues.entrySet()) {
                writer.writeStartElement("Label");
                writer.writeCharacters(entry.getKey());
                writer.writeEndElement();
                writer.writeStartElement("Value");
                writer.writeCharacters(entry.getValue());
                writer.writeEndElement();
            }
            writer.writeEndElement();

            writer.writeEndElement();
        }
    }
}
