/*
 * Holds the settings of one import run in a package-wide singleton: the input file, logger, model
 * manager, metadata origin supplier and options parsed from the miscellaneous string. init must
 * run first, because the comparators, the traverser, the internal store and every option flag are
 * set there. Importer code then reads the shared settings and uses the two name-keyed maps to
 * reuse parameter models that were already loaded. The comparators and the traverser are built
 * once per init and handed out through getters, so every caller sorts and post-processes the same
 * way.
 */
package MITI.bridges.Informatica.PowerCenter.Import;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIR_Object;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.util.Comparator;
import java.util.HashMap;
import java.util.function.Supplier;

import org.w3c.dom.Element;

public class Environment {
	private static final Environment INSTANCE = new Environment();
	static final Environment getInstance() {
		return INSTANCE;
	}

	private MIRDirectoryStructureModel directoryStructure = null;

	private final String defaultFileType = "Flat File";

	/**
	 * Mutable default, starting at "ODBC"; changeDefaultDbType overrides it for the rest of the
	 * run.
	 */
	private String defaultDbType = "ODBC";

	private MIRDate lastModificationTime;
	private boolean caseSensitive;
	private boolean skipInvalidChars;
	private boolean isMultiThreading;
	private int threadsNumber;
	private File input;
	private String variableFilesDir;
	private String connectionParameters;

	private MIMBCache cache = null;
	private MIRMixManager xmiManager;
	private Comparator<Element> connectorsComparator;
	private Comparator<Element> elementsComparator;
	private MIR_Object.MIRTraversalOperation traverser;
	private MIRLogger logger;
	private String miscellaneous;
	private MiscParams miscParams;
	private Supplier<MIRMetadataOrigin> metadataOriginSupplier;

	/**
	 * Two separate name-keyed stores for parameter models; putting under a name that is already
	 * present replaces the earlier model.
	 */
	private HashMap<String, MIRDiDesignContent> loadedParameterModels = new HashMap<>();
	private HashMap<String, MIRDiDesignContent> contentParameterModels = new HashMap<>();

	private MIRStoreContent internalStore;

	private Environment() {}

	/**
	 * Sets caseSensitive to true on every call and resets cache to null, so a second init starts
	 * from fresh options rather than merging with the previous run.
	 */
	void init(MIRMixManager xmiManager, File input, String variableFilesDir, String miscellaneous, Supplier<MIRMetadataOrigin> metadataOriginSupplier) throws MIRException {
		this.input = input;
		this.variableFilesDir = variableFilesDir;
		this.logger = MIRLogger.getLogger();
		this.metadataOriginSupplier = metadataOriginSupplier;
		this.xmiManager = xmiManager;
		this.caseSensitive = true;

		internalStore = initInternalStore();
		// Orders connector elements with null first, then compares six attributes in turn:
		// FROMFIELD, FROMINSTANCE, FROMINSTANCETYPE, TOFIELD, TOINSTANCE, TOINSTANCETYPE. Under
		// DOM rules a missing attribute reads as "" and so sorts before any value.
		connectorsComparator = new Comparator<Element>() {
			@Override
			public int compare(Element o1, Element o2) {
				if (o1 == o2) {
					return 0;
				}
				if (o1 == null) {
					return -1;
				}
				if (o2 == null) {
					return 1;
				}
				int result = o1.getAttribute("FROMFIELD").compareTo(o2.getAttribute("FROMFIELD"));
				if (result != 0) {
					return result;
				}
				result = o1.getAttribute("FROMINSTANCE").compareTo(o2.getAttribute("FROMINSTANCE"));
				if (result != 0) {
					return result;
				}
				result = o1.getAttribute("FROMINSTANCETYPE").compareTo(o2.getAttribute("FROMINSTANCETYPE"));
				if (result != 0) {
					return result;
				}
				result = o1.getAttribute("TOFIELD").compareTo(o2.getAttribute("TOFIELD"));
				if (result != 0) {
					return result;
				}
				result = o1.getAttribute("TOINSTANCE").compareTo(o2.getAttribute("TOINSTANCE"));
				if (result != 0) {
					return result;
				}
				result = o1.getAttribute("TOINSTANCETYPE").compareTo(o2.getAttribute("TOINSTANCETYPE"));
				return result;
			}

		};
		// Sorts elements by tag priority, then by NAME: a SESSION (1) comes before a MAPPING (6),
		// and two TARGET elements are ordered by their NAME attributes.
		elementsComparator = new Comparator<Element>() {

			@Override
			public int compare(Element o1, Element o2) {
				int result = getPriority(o1).compareTo(getPriority(o2));
				if (result == 0) {
					// get names
					result = o1.getAttribute("NAME").compareTo(o2.getAttribute("NAME"));
				}
				return result;
			}

			// Tag matching ignores case; a missing or unlisted tag gets 11 and sorts after
			// SHORTCUT (10).
			private Integer getPriority(Element e) {
				String tag = e.getTagName();
				if (null == tag) {
					return 11;
				}
				switch (tag.toUpperCase()) {
				case "SESSION":
					return 1;
				case "TASK":
					return 2;
				case "TRANSFORMATION":
					return 3;
				case "MAPPLET":
					return 4;
				case "WORKLET":
					return 5;
				case "MAPPING":
					return 6;
				case "WORKFLOW":
					return 7;
				case "SOURCE":
					return 8;
				case "TARGET":
					return 9;
				case "SHORTCUT":
					return 10;
				default:
					return 11;
				}
			}

		};
		traverser = new MIR_Object.MIRTraversalOperation() {

			@Override
			public boolean traverse(MIRObject object) throws MIRException {
				// Always returning true means every object is visited.
				return true;
			}

			@Override
			public void pre_process(MIRObject object, boolean traverseAttributes) {
				// Objects matching type code 0 have their native id blanked.
				if (object.isInstanceOf((short) 0)) {
					((MIRElement) object).setNativeId("");
				}
				
				if (object.isInstanceOf((short) 216) && object.getRootModel().getContent().isInstanceOf((short) 278)) {
					//remove empty connection packages
					MIRStoreConnection mirdc = (MIRStoreConnection) object;
						
					// Iterates over a copied array rather than the live collection, so deleting
					// packages inside the loop does not change what is being iterated.
					for (MIRConnectionPackage mircp : (MIRConnectionPackage[]) mirdc.getConnectionPackages().toArray(new MIRConnectionPackage[mirdc.getConnectionPackageCount()])) {
						// A package is deleted only when all three counts are zero.
						if(mircp.getClassifierCount() == 0 && mircp.getImportedNamespaceElementCount() == 0 && mircp.getNamespaceElementCount() == 0) {
							mircp.delete();
						}
					}
				}
			}

			@Override
			public void post_process(MIRObject object) {

			}

		};
		this.miscellaneous = miscellaneous;
		miscParams = MiscParams.parse(miscellaneous);
		connectionParameters = miscParams.getValue("-infa.connection.parameters");
		skipInvalidChars = miscParams.contains("-i") || miscParams.contains("-pc.xml.ignore.illegalcharacters");
		isMultiThreading = miscParams.contains("-mt");
		threadsNumber = isMultiThreading ? defineThreadsNumber() : 1;
		// Options -rbc or -backup set the modification time to MIRDate.NONE; otherwise the input
		// file's last-modified time is used.
		lastModificationTime = miscParams.contains("-rbc") || miscParams.contains("-backup") ? MIRDate.NONE : new MIRDate(input.lastModified());
		cache = null;
	}

	private MIRStoreContent initInternalStore() throws MIRException {
		MIRStoreContent cont = new MIRStoreContent();
		cont.setName("Internal PowerCenter Repository Store");
		MIRStoreModel sm = new MIRStoreModel();
		sm.setName("Internal PowerCenter Repository Store");
		sm.setStoreType((byte) 0);
		cont.addModel(sm);
		// The store's data store type is the closest import version to ODBC 1.0.0 known for
		// "INFORMATICA POWERCENTER".
		MIRDataTypeLib.setDataStore(sm,
				MIRDataTypeConverter.findClosestImportVersion(
						new MIRDataStoreVersion("ODBC", 1, 0, 0),
						"INFORMATICA POWERCENTER"));
		Util.normilizeSystemType(sm);

		return cont;
	}

	/**
	 * Reads the value of -mt as the thread count: "-mt 4" gives 4, while "-mt" with no value or
	 * "-mt x" gives 1.
	 */
	private int defineThreadsNumber() {
		int threads = 1;
		String s = miscParams.getValue("-mt");
		if ((s != null) && !s.isEmpty()) {
			try {
				threads = Integer.parseInt(s);
			} catch (NumberFormatException e) {
			}
		}
		return threads;
	}

	public boolean isMultithreading() {
		return isMultiThreading;
	}

	public int getThreadsNumber() {
		return threadsNumber;
	}

	public boolean isCloud() {
		return  miscParams.contains("-cloud");
	}

	public boolean skipInvalidChars() {
		return skipInvalidChars;
	}

	/**
	 * Returns "" when -cloud is absent, and the option's value when it is present.
	 */
	public String getCloudParameterSectionsMapping() {
		return isCloud() ? miscParams.getValue("-cloud") : "";
	}

	/**
	 * A present option counts as true when it has no value, an empty value, or TRUE/YES in any
	 * case, so "-flag no" gives false; the default applies only when the option is absent.
	 */
	public boolean getMiscellaneousBoolean(final String string, final boolean defaultValue) {
		if (miscParams.contains(string)) {
			final String value = miscParams.getValue(string);
			return (value == null || value.isEmpty() || value.equalsIgnoreCase("TRUE") || value.equalsIgnoreCase("YES"));
		}
		return defaultValue;
	}

	/**
	 * The default is used only when the option has no value at all; an empty value is returned as
	 * "".
	 */
	public String getMiscellaneous(final String string, final String defaultValue) {
		final String value = miscParams.getValue(string);
		return value == null ? defaultValue : value;
	}

	public String getMiscellaneousString() {
		return miscellaneous;
	}

	public MIRDate getLastModificationTime() {
		return lastModificationTime;
	}
	
	File getInput() {
		return input;
	}

	MIMBCache getCache() {
		return cache;
	}

	MIRMixManager getXmiManager() {
		return xmiManager;
	}

	MIRLogger getLogger() {
		return logger;
	}

	String getVariableFilesDir() {
		return variableFilesDir;
	}

	String getDefaultFileType() {
		return defaultFileType;
	}

	String getDefaultDbType() {
		return defaultDbType;
	}

	Comparator<Element> getConnectorsComparator() {
		return connectorsComparator;
	}

	Comparator<Element> getElementsComparator() {
		return elementsComparator;
	}

	MIR_Object.MIRTraversalOperation getTraverser() {
		return traverser;
	}

	boolean getCaseSensitive() {
		return caseSensitive;
	}

	String getConnectionParameters() {
		return connectionParameters;
	}

	/**
	 * Affects later getDefaultDbType calls only; code that read the default before this call keeps
	 * the old value.
	 */
	void changeDefaultDbType(String s) {
		
		defaultDbType = s;
		
	}

	void changeLastModificationTime(MIRDate s) {

		lastModificationTime = s;

	}

	Supplier<MIRMetadataOrigin> getMetadataOriginSupplier() {
		return metadataOriginSupplier;
	}

	MIRStoreContent getInternalStore() {
		return internalStore;
	}

	MIRDiDesignContent getLoadedParameterModel(String name) {
		return loadedParameterModels.get(name);
	}
	void putLoadedParameterModel(String name, MIRDiDesignContent content) {
		loadedParameterModels.put(name, content);
	}

	MIRDiDesignContent getContentParameterModel(String name) {
		return contentParameterModels.get(name);
	}
	void putContentParameterModels(String name, MIRDiDesignContent content) {
		contentParameterModels.put(name, content);
	}

	MIRDirectoryStructureModel getDirectoryStructure() {
		return directoryStructure;
	}

	void setDirectoryStructure(MIRDirectoryStructureModel directoryStructure) {
		this.directoryStructure = directoryStructure;
	}


}
