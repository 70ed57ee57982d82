package MITI.bridges.MicrosoftSqlServerRs.Import;

import MITI.bridges.MicrosoftSqlServerRs.Common.DataSourceDefinition;
import MITI.bridges.MicrosoftSqlServerRs.Common.ReportServerDataSource;
import MITI.bridges.MicrosoftSqlServerRs.Common.ReportServerDataSources;
import MITI.bridges.MicrosoftSqlServerRs.Common.ReportServerObject;
import MITI.bridges.MicrosoftSqlServerRs.Common.ReportServerReference;
import MITI.bridges.MicrosoftSqlServerRs.Common.ReportServerReport;
import MITI.messages.MIRMicrosoftSqlServerRs.MBC_SSRSRDL;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * Class responsible for efficient Data Source definitions lookup and caching
 */
public class DataSourcesManager
{
	/**
	 * Used to store report reference that may be shared or local DataSource
	 * @logical.struct I/O
	 */
	public class ReportDataSource extends DataSourceDefinition
	{
		/**
		 * DataSource display name
		 * @logical.property I O
		 */
		private String name;

		/**
		 * Integration DataSource name
		 * @logical.property I O
		 */
		private String physicalName = "";

		/**
		 * Shared DataSource ID or empty
		 * @logical.property I O
		 */
		private String id = "";

		/**
		 * Shared DataSource path + name or file name
		 * @logical.property I O
		 */
		private String reference;

		/**
		 * Shared DataSource path
		 * @logical.property I O
		 */
		private String path = "";

		/**
		 * Shared DataSource file
		 * @logical.property I O
		 */
		private String file = "";

		/**
		 * Is shared DataSource but only internal reference
		 * @logical.property I O
		 */
		private boolean isCached;

		/**
		 * Is not shared DataSource but Custom one
		 * @logical.property I O
		 */
		private boolean isCustom;

		/**
		 * Is shared DataSource but referenced file do not exist or is not an
		 * RDS file or its content is invalid, therefore we provide default generic
		 * one
		 * @logical.property I O
		 */
		private boolean isDefault;

		public String getName()
		{
			return name;
		}

		public boolean isCustom()
		{
			return isCustom;
		}

		public boolean isDefault()
		{
			return isDefault;
		}

		public String getId()
		{
			return id;
		}

		public String getReference()
		{
			return reference;
		}

		public String getPath()
		{
			return path;
		}

		public String getPhysicalName()
		{
			return physicalName;
		}

		private void setConnectString(final String connectString)
		{
			super.connectString = connectString;
		}

		private void setExtension(String extension)
		{
			super.extension = extension;
		}
	}

	private Environment importDeclaration;

	private ReportServerDataSources sharedObjectsManager;

	/**
	 * Map to store data source names and XML references
	 * @logical.property mapped
	 */
	private Map<String, ReportDataSource> cachedDataSources = new HashMap<String, ReportDataSource>();

	/**
	 * Map to store data source paths and already parsed file references
	 * @logical.property mapped
	 */
	private Map<String, ReportDataSource> sharedCachedDataSources = new HashMap<String, ReportDataSource>();

	/**
	 * Global environment set of source names that may share object names
	 * between reports or models
	 */
	private Set<String> globalDuplicateSourceNames;

	/**
	 * Application local set of source names that may share object names
	 * between reports or model
	 * @logical.property mapped
	 */
	Set<String> sharedLocalDublicateSourceNames = new HashSet<String>();

	/**
	 * Application local set of source names that may share object names
	 * between classes within application
	 * @logical.property mapped
	 */
	Set<String> internalLocalDublicateSourceNames = new HashSet<String>();

	/**
	 * Default constructor
	 * 
	 * @param sharedObjectsManager
	 * @param globalDuplicateSourceNames
	 */
	public DataSourcesManager(ReportServerDataSources sharedObjectsManager, Set<String> globalDuplicateSourceNames)
	{
		this.globalDuplicateSourceNames = globalDuplicateSourceNames;
		importDeclaration = Environment.getInstance();
		this.sharedObjectsManager = sharedObjectsManager;
	}

	/**
	 * Scan the given directory (or the directory of the given file) for RDS files
	 * and register them as shared Data Sources
	 * 
	 * @param startDirectory
	 */
	public void myParseAndCacheNeighbors(File startDirectory)
	{
		// A file argument means only its own folder is scanned, without recursion; a directory
		// argument is scanned together with all its subfolders.
		File rds = startDirectory.isDirectory() ? startDirectory : startDirectory.getParentFile();
		myParseAndCacheNeighbors(rds, rds, startDirectory.isDirectory());
	}

	/**
	 * Scan the directory for RDS files and register them as shared Data Sources
	 * 
	 * @param directory
	 * @param rootDirectoryPath
	 * @param useRecursion
	 */
	private void myParseAndCacheNeighbors(File directory, File rootDirectoryPath, boolean useRecursion)
	{
		for (File file : directory.listFiles())
		{
			if (useRecursion && file.isDirectory())
			{
				myParseAndCacheNeighbors(file, rootDirectoryPath, useRecursion);
			}
			else
			{
				// The extension check ignores case, so both ".rds" and ".RDS" files are
				// registered.
				if (file.getName().toUpperCase().endsWith(".RDS"))
				{
					// fake report object just to enlist source
					ReportServerDataSource sds = new ReportServerDataSource();
					sds.setName(Util.getFileBaseName(file.getName()));
					// The path is taken relative to the scan root, so the same file gets the same
					// path wherever the root folder sits on disk.
					sds.setPath(Util.getFileBaseName(Util.getRelativePath(rootDirectoryPath, file, true)));
					sds.setFile(file.getAbsolutePath());
					sharedObjectsManager.addDataSource(sds);
				}
			}
		}
	}

	/**
	 * Scan Data Sources collection of elements/attributes inside XML documents
	 * 
	 * If we have a Data Source defined internally (not as a reference) then we
	 * will need to store attributes that define it
	 * 
	 * @param parent
	 */
	public void myCacheReportDataSources(Element parent)
	{
		File modelFile = importDeclaration.getModelFile();
		Element element;
		// Reports list their sources under DataSources; when there are none, the DataSet/Query
		// elements are scanned in their place.
		List<Element> rootElements = Util.getChildElements(parent, "DataSources", "DataSource");
		if (rootElements.isEmpty())
		{
			rootElements = Util.getChildElements(parent, "DataSet", "Query");
		}
		else
		{
			// Duplicate name sets are rebuilt only when DataSource elements exist; otherwise the
			// sets from the previous call stay in force.
			addLocalDublicateNames(rootElements);
		}
		for (Element rootElement : rootElements)
		{
			ReportDataSource dsd = new ReportDataSource();
			String name = rootElement.getAttribute("Name");
			String reference = Util.getElementsValue(rootElement, "DataSourceReference");

			// it seems that for "DataSets" without attribute
			// it is container of rds reference
			boolean dataSetDataSource = false;
			// An element with no Name takes its name from the file name of its reference.
			if (name.isEmpty())
			{
				dataSetDataSource = true;
				name = Util.getFileName(reference);
			}
			if (dataSetDataSource)
			{
				MBC_SSRSRDL.MSG_CONTAINS_ELEMENT.log(new Object[]{"DataSetDataSource", " with reference " + reference});
			}
			else
			{
				if (reference.isEmpty())
				{
					MBC_SSRSRDL.MSG_CONTAINS_ELEMENT.log(new Object[]{"DataSource", name});
				}
				else
				{
					MBC_SSRSRDL.MSG_CONTAINS_ELEMENT.log(new Object[]{"DataSource", name + " with reference " + reference});
				}
			}
			String path = "";
			// In connection mode, a model file that is not a known report is looked up as a shared
			// dataset, and its server path is used.
			if (importDeclaration.isConnection() && sharedObjectsManager.getReportByFile(modelFile.toString()) == null)
			{
				ReportServerObject sdo = sharedObjectsManager
						.getDataSetByFile(modelFile.toString());
				if (sdo != null)
				{
					path = sdo.getPath();
				}
			}
			if (path.isEmpty())
			{
				// Fallback path is "/" plus the model name, e.g. "/Sales" for a model named Sales.
				path = "/" + importDeclaration.getModelName();
			}
			// && binds tighter than ||: a source counts as a reference when it has a reference
			// text, or when connection mode finds it by internal name.
			if (reference != null && !reference.isEmpty()
					|| (importDeclaration.isConnection()
							&& sharedObjectsManager.getDataSourceByModelFileAndInternalName(modelFile.toString(), name) != null))
			{
				if (importDeclaration.isConnection())
				{
					ReportServerReference sdr = null;
					ReportServerDataSource sdo = null;
					if (dataSetDataSource)
					{
						sdr = sharedObjectsManager.getReferenceByModelFileAndInternalName(
								modelFile.toString(), "DataSetDataSource", "DataSource");
						sdo = sharedObjectsManager
								.getDataSourceByModelFileAndInternalName(modelFile.toString(),
										"DataSetDataSource");
					}
					else
					{
						sdr = sharedObjectsManager.getReferenceByModelFileAndInternalName(
								modelFile.toString(), name, "DataSource");
						sdo = sharedObjectsManager.getDataSourceByModelFileAndInternalName(
								modelFile.toString(), name);
					}
					if (sdo != null)
					{
						dsd.path = sdo.getPath();
						dsd.name = getUniqueName(sdo.getName(), dsd.path, false);
						dsd.id = sdo.getId();
						dsd.file = sdo.getFile();
					}
					else
					{
						// A reference with an empty path and this fixed ID logs a validity
						// warning; every other miss logs a missing definition.
						if (sdr != null && sdr.getPath().isEmpty()
								&& sdr.getId().equals("00000000-0000-0000-0000-000000000000"))
						{
							MBC_SSRSRDL.WARNING_SHARED_DATASOURCE_NOT_VALID.log(new Object[]{name});
						}
						else
						{
							MBC_SSRSRDL.MISSING_DATASOURCE_DEFINITION.log(new Object[]{name});
						}
						dsd.path = path;
						dsd.name = getUniqueName(Util.getFileName(reference), dsd.path, false);
						// Placeholders are marked cached so later lookups return them as is and
						// never try to load a file.
						dsd.isCached = true;
						dsd.isDefault = true;
					}
				}
				else
				{
					// Without connection mode, the .rds file is resolved next to the model file,
					// while the raw reference text is kept as the path.
					dsd.file = importDeclaration.getFileByReference(reference, ".rds").getAbsolutePath();
					dsd.path = reference;
					dsd.name = getUniqueName(Util.getFileName(reference), path, false);
				}
			}
			else
			{
				element = Util.getElementsFirst(rootElement, "ConnectionProperties");
				dsd.setExtension(Util.getElementsValue(element, "DataProvider"));
				dsd.setConnectString(Util.getElementsValue(element, "ConnectString"));
				// Embedded sources pass isCustom, so a name that clashes with a shared source's
				// file name also gets a suffix.
				dsd.name = getUniqueName(name, path, true);
				dsd.path = path;
				dsd.isCached = true;
				dsd.isCustom = true;
			}
			// Entries are keyed by the element name, not the unique name; a later element with the
			// same name replaces the earlier one.
			cachedDataSources.put(name, dsd);
		}
	}

	private void addLocalDublicateNames(List<Element> rootElements)
	{
		// The sets are replaced, not cleared, so each report gets its own duplicate check.
		sharedLocalDublicateSourceNames = new HashSet<String>();
		internalLocalDublicateSourceNames = new HashSet<String>();
		Set<String> localSources = new HashSet<String>();
		Set<String> localNames = new HashSet<String>();
		Set<String> internalNames = new HashSet<String>();
		if (importDeclaration.isConnection())
		{
			ReportServerReport sro = sharedObjectsManager
					.getReportByFile(importDeclaration.getModelFile().toString());
			if (sro != null)
			{
				for (ReportServerReference reference : sro.getReferences())
				{
					if (reference.getType().equals("DataSource"))
					{
						ReportServerDataSource sds = sharedObjectsManager
								.getDataSourceByIdOrPath(reference.getId(), reference.getPath());
						if (sds != null)
						{
							localSources.add(Util.normilizePaths(sds.getPath()));
						}
					}
					else if (reference.getType().equals("Custom DataSource"))
					{
						internalNames.add(reference.getName());
					}
				}
			}
		}
		else
		{
			for (Element rootElement : rootElements)
			{
				String reference = Util.getElementsValue(rootElement, "DataSourceReference");
				if (!reference.isEmpty())
				{
					localSources.add(Util.normilizePaths(reference));
				}
				else
				{
					internalNames.add(rootElement.getAttribute("Name"));
				}
			}
		}
		// Two different normalized paths ending in the same file name, e.g. "/A/Sales" and
		// "/B/Sales", put "Sales" into the shared duplicate set.
		for (String localSource : localSources)
		{
			String sourceName = Util.getFileName(localSource);
			if (localNames.contains(sourceName))
			{
				sharedLocalDublicateSourceNames.add(sourceName);
			}
			else
			{
				localNames.add(sourceName);
			}
		}
		for (String internalName : internalNames)
		{
			// An embedded source is a duplicate only when its name equals the file name of a
			// shared source in the same report.
			if (localNames.contains(internalName))
			{
				internalLocalDublicateSourceNames.add(internalName);
			}
		}
	}

	/**
	 * Obtain full data source files path as well it validates. If data source was not
	 * found it returns default one.
	 * 
	 * @param reference
	 * @param id
	 * @return
	 */
	public ReportDataSource getDataSource(String reference, String id)
	{
		// The cache is keyed by the id argument. An entry not yet cached is marked cached before
		// the lookup, so the search runs at most once per entry.
		ReportDataSource dsd = cachedDataSources.get(id);
		if (dsd == null)
		{
			// A new object made here is not put into the cache, so an unknown id is searched again
			// on every call.
			dsd = new ReportDataSource();
		}
		else if (dsd.isCached)
		{
			MBC_SSRSRDL.DEBUG_MSG.log(new Object[]{"Found cached DataSource by name '" + id + "'"});
			return dsd;
		}
		else
		{
			if (reference == null || reference.isEmpty())
			{
				reference = dsd.reference;
			}
			dsd.isCached = true;
		}
		MBC_SSRSRDL.DEBUG_MSG
				.log(new Object[]{"Searching DataSource by name '" + id + "' and reference '" + reference + "'"});
		ReportServerDataSource sds = null;
		// if there is no reference, we may still find it by name
		// reference might be full path (from search) or relative
		// and therefore defined as only a file name
		if (reference != null)
		{
			// References containing "/" are looked up as paths and others as names; after that
			// come the id as a name, then a partial path match.
			if (reference.contains("/"))
			{
				sds = sharedObjectsManager.getDataSourceByPath(reference);
			}
			else
			{
				sds = sharedObjectsManager.getDataSourceByName(reference);
			}
		}
		if (sds == null)
		{
			sds = sharedObjectsManager.getDataSourceByName(id);
		}
		if (sds == null)
		{
			sds = sharedObjectsManager.getDataSourceByPartialPath(reference);
		}
		if (sds == null)
		{
			MBC_SSRSRDL.MISSING_DATASOURCE_DEFINITION.log(new Object[]{id, reference});
			dsd.isDefault = true;
		}
		else
		{
			DataSourceDefinition sdd = DataSourceDefinition.loadFile(new File(sds.getFile()));
			// The id is written onto the shared server object.
			sds.setId(id);
			if (sdd != null)
			{
				dsd.setExtension(sdd.getExtension());
				dsd.setConnectString(sdd.getConnectString());
			}
		}
		return dsd;
	}

	/**
	 * Obtain full data source files path as well it validates. If data source was not
	 * found it returns default one.
	 * 
	 * @param name
	 * @return
	 */
	public ReportDataSource myGetDataSource(String name)
	{
		ReportDataSource rds = cachedDataSources.get(name);
		if (rds == null)
		{
			MBC_SSRSRDL.MISSING_DATASOURCE_DEFINITION.log(new Object[]{name});
			rds = new ReportDataSource();
			rds.name = name;
			rds.path = "";
			rds.isCached = true;
			rds.isDefault = true;
			cachedDataSources.put(name, rds);
		}
		else if (rds.isCached)
		{
			MBC_SSRSRDL.DEBUG_MSG.log(new Object[]{"Found cached DataSource by name '" + name + "'"});
		}
		else
		{
			rds = myProcessSharedDataSource(rds);
		}
		return rds;
	}

	/**
	 * Updates rds object properties found inside referenced internal rds file.
	 * 
	 * @param rds
	 * @return
	 */
	private ReportDataSource myProcessSharedDataSource(ReportDataSource rds)
	{
		DataSourceDefinition dsLocalFile = null;
		File file;
		String sharedDataSourcePath = rds.path;

		// The shared cache is keyed by path and survives clearReportDataSources, so each shared
		// .rds file is loaded at most once per manager.
		if (sharedCachedDataSources.containsKey(sharedDataSourcePath))
		{
			// The cached object replaces the caller's instance, so every report that refers to
			// this path shares one object.
			rds = sharedCachedDataSources.get(sharedDataSourcePath);
			cachedDataSources.put(rds.name, rds);
			// remember already found rds files
			return rds;
		}
		file = new File(rds.file);
		if (file.exists())
		{
			dsLocalFile = DataSourceDefinition.loadFile(file);
		}
		if (dsLocalFile != null)
		{
			rds.setExtension(dsLocalFile.getExtension());
			rds.setConnectString(dsLocalFile.getConnectString());
			rds.isDefault = false;
		}
		else
		{
			MBC_SSRSRDL.MISSING_SHARED_DATASOURCE_FILE.log(new Object[]{rds.name, rds.getPath().replace("/", File.separator)});
			// Missing or unreadable files still get cached as defaults, so they are not retried.
			rds.isDefault = true;
		}
		rds.isCached = true;
		cachedDataSources.put(rds.getName(), rds);
		// remember already found rds files
		sharedCachedDataSources.put(rds.getPath(), rds);

		return rds;
	}

	/**
	 * Creates unique DataSource name if it is needed
	 * 
	 * @param name
	 * @param path
	 * @param isCustom
	 * @return
	 */
	public String getUniqueName(String name, String path, boolean isCustom)
	{
		if (globalDuplicateSourceNames.contains(name) || sharedLocalDublicateSourceNames.contains(name)
				|| (isCustom && internalLocalDublicateSourceNames.contains(name)))
		{
			// Integer.MAX_VALUE + 1 = 2147483648 plus a hash in int range always gives a suffix
			// from 0 to 4294967295, e.g. a path hash of -5 gives "DS_2147483643".
			long hashCode = Integer.MAX_VALUE;
			hashCode++;
			hashCode += path.hashCode();
			return name + "_" + hashCode;
		}
		return name;
	}

	/**
	 * Must be called between each import file
	 */
	public void clearReportDataSources()
	{
		// Only the per-report map is cleared; the shared file cache and the duplicate name sets
		// are kept.
		cachedDataSources.clear();
	}
}
