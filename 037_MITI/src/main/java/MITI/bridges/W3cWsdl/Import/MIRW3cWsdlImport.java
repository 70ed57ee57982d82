/*
 * Imports a WSDL file as a directory-structure model. It parses the WSDL into a WSDL4J definition
 * and prepares the XML schemas embedded in or imported by it as standalone xsd files. It then
 * walks services, ports, port types, operations and messages to build a folder tree, and each
 * message part becomes a store content whose model is imported from an xsd. buildXmlSchemas must
 * finish before that walk, because it rewrites parts that name a type into parts that name a
 * generated element and fills the schema maps the walk reads. The instance fields hold one run's
 * state, which cleanup clears and whose temporary files it deletes.
 */
package MITI.bridges.W3cWsdl.Import;

import MITI.MIRException;
import MITI.bridges.W3cXmlSchema.Import.XmlSchemaModelImport;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRW3cWsdl.MBI_WSDL;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import MITI.sdk.mix.MIRMIXExport;
import MITI.sdk.mix.MIRMIXImport;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.XmlUtil;
import MITI.util.log.MIRLogger;

import com.ibm.wsdl.extensions.schema.SchemaImportImpl;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Fault;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.Types;
import javax.wsdl.WSDLElement;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.extensions.schema.SchemaImport;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.SAXException;

/**
 * Bridge entry point for both the file test and the full import. Its fields carry the state of a
 * single run, so one instance should handle one run at a time.
 */
public class MIRW3cWsdlImport extends JavaBridge implements MultiModelImport, ModelTest {
	/**
	 * Set by run. importPart saves each finished store content through it, so it is null before
	 * run is called.
	 */
	private MIRMixManager xmiManager = null;
	private MIRLogger log = MIRLogger.getLogger();
	/**
	 * Validated input file. Its parent directory is the base against which relative schema
	 * locations and includes are resolved.
	 */
	private File wsdlFile;
	/**
	 * Raw path from the bridge options, also reported as the metadata source of the directory
	 * structure and of models built from temporary xsd files.
	 */
	private String bo_filePath;
	/**
	 * Parsed WSDL definition. buildXmlSchemas changes its message parts in place before the
	 * services are walked.
	 */
	private Definition wsdlDefinition = null;
	private MIRDirectoryStructureModel directoryStructure = null;
	// The key is the name space of each xsd schema from the list of imported XSD files.
	private TreeMap<String, XMLSchema> xmlSchemas = new TreeMap<String, XMLSchema>();
	/**
	 * Keyed by the local name of a built-in XML Schema type such as "int". Each entry holds a
	 * generated one-element schema shared by all message parts typed directly with that type.
	 */
	private TreeMap<String, XMLSchema> xmlSimpleSchemas = new TreeMap<String, XMLSchema>();
	/**
	 * Target namespaces of the schemas embedded in the types section, including the generated fake
	 * ones. Order matters: the first entry is the fallback namespace for parts whose type
	 * namespace is not among them.
	 */
	private ArrayList<String> targetNamespacesOfRootSchemas = new ArrayList<String>();
	/**
	 * xs:import nodes found in the copied embedded schemas, mapped to the namespace they import.
	 * Their schemaLocation is rewritten only after every schema has been registered.
	 */
	private HashMap<Node, String> importElements = new HashMap<Node, String>();
	/**
	 * Element local name joined with its namespace, recorded so each element that cannot be found
	 * is logged only once per run.
	 */
	private ArrayList<String> unknownTypes = new ArrayList<String>();
	/**
	 * Native type labels given to the folders and store contents created for each WSDL construct.
	 */
	private static final String NATIVE_TYPE_SERVICE = "Service";
	private static final String NATIVE_TYPE_SERVICE_PORT = "Port";
	private static final String NATIVE_TYPE_PORTTYPE = "PortType";
	private static final String NATIVE_TYPE_PORTTYPE_OPERATION = "Operation";
	private static final String NATIVE_TYPE_PORTTYPE_OPERATION_INPUT = "Input";
	private static final String NATIVE_TYPE_PORTTYPE_OPERATION_OUTPUT = "Output";
	private static final String NATIVE_TYPE_PORTTYPE_OPERATION_FAULT = "Fault";
	private static final String NATIVE_TYPE_MESSAGE = "Message";
	private static final String NATIVE_TYPE_MESSAGE_PART = "Part";
	/**
	 * Name of the wrapper element in generated simple-type schemas. getSimpleMessagePart looks the
	 * class up by this name and renames it to the part name.
	 */
	private final static String SIMPLE_TEMP_NAME = "SimpleTempName";

	/**
	 * One schema known to the import. xsdDoc is set only for embedded or generated schemas and is
	 * null for schemas imported by location. xsdFile is the file given to the xsd importer,
	 * isXsdTmpFile marks files created here that cleanup deletes, and mirModelFile caches the
	 * imported model.
	 */
	private class XMLSchema {
		public Document xsdDoc;
		public boolean isRootSchema;
		public File xsdFile;
		public boolean isXsdTmpFile;
		public File mirModelFile;
		/**
		 * Top-level element names. The list is filled lazily and then extended with generated
		 * element names so that new names do not collide with existing ones.
		 */
		private ArrayList<String> rootElementsNames;
		/**
		 * Maps a generated root element name back to the original type name when a numeric suffix
		 * was needed to make it unique.
		 */
		public HashMap<String, String> nativeTypeNames;

		public XMLSchema(Document xsdDoc, boolean isRootSchema, File xsdFile, boolean isXsdTmpFile) {
			this.xsdDoc = xsdDoc;
			this.isRootSchema = isRootSchema;
			this.xsdFile = xsdFile;
			this.isXsdTmpFile = isXsdTmpFile;

			this.mirModelFile = null;
			this.rootElementsNames = new ArrayList<String>();
			this.nativeTypeNames = new HashMap<String, String>();
		}

		/**
		 * Scans the direct children of the schema root for xs:element nodes with a non-empty name.
		 * Because a non-empty list is returned as is, the scan runs only while the list is empty.
		 * The same list object is returned each time, so callers that add to it extend the cache.
		 * Schemas without a DOM or not marked as root get an empty list.
		 */
		public ArrayList<String> getRootElementsNames() {
			if (this.xsdDoc == null || !this.isRootSchema || this.rootElementsNames.size() > 0) {
				return this.rootElementsNames;
			}

			NodeList nodes = this.xsdDoc.getDocumentElement().getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				String localName = node.getLocalName();
				String namespace = node.getNamespaceURI();
				// Text and comment nodes are skipped here because their local name is null.
				// Elements are accepted only when both the name and the XML Schema namespace
				// match.
				if (localName == null || namespace == null || !localName.equals("element")
						|| !namespace.equals("http://www.w3.org/2001/XMLSchema")) {
					continue;
				}

				Attr nameAttr = (Attr) node.getAttributes().getNamedItem("name");
				if (nameAttr == null || nameAttr.getValue().isEmpty()) {
					continue;
				}

				this.rootElementsNames.add(nameAttr.getValue());
			}

			return this.rootElementsNames;
		}
	}

	/**
	 * Nothing is initialised here; run sets all state.
	 */
	public MIRW3cWsdlImport() throws MIRException {
	}

	/**
	 * Only decodes the options and validates the input file. Any problem is thrown as a
	 * MIRException, and otherwise the result is true.
	 */
	@Override
	public boolean test(BridgeOptions options) throws MIRException {
		this.decodeOptions(options);
		this.getFile(this.bo_filePath);

		return true;
	}

	@Override
	public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager xmiManager) throws MIRException {
		this.decodeOptions(options);
		this.xmiManager = xmiManager;

		this.wsdlFile = this.getFile(this.bo_filePath);
		this.directoryStructure = new MIRDirectoryStructureModel();
		this.directoryStructure.setType((byte) 3);
		this.directoryStructure.setImportDate(MIRDate.getCurrentDate());

		// The modification time is taken from the WSDL file only when the new model has none.
		if (this.directoryStructure.getModificationTime().get() == null) {
			File[] fileArray = { this.wsdlFile };
			MIRBridgeLib.setModelModificationTime(this.directoryStructure, fileArray);
		}

		try {
			MBI_WSDL.PARSING_WSDL_FILE.log(this.log);
			WSDLReader wsdlReader = WSDLFactory.newInstance().newWSDLReader();
			// Turns off WSDL4J's progress output during reading.
			wsdlReader.setFeature("javax.wsdl.verbose", false);

			// The DOM is parsed with a namespace-aware builder that rejects DOCTYPE declarations.
			// The WSDL directory is given as the document base URI so that relative imports
			// resolve.
			Document doc = this.getDocBuilder(true).parse(this.wsdlFile);
			this.wsdlDefinition = wsdlReader.readWSDL(this.wsdlFile.getParent(), doc);
			// This step must run before the services are imported, because it converts type-based
			// parts to element-based parts and registers the schemas importPart looks up.
			this.buildXmlSchemas();

			QName qName = this.wsdlDefinition.getQName();
			// Falls back to the file name when the definitions element has no name.
			if (qName == null || qName.getLocalPart().isEmpty()) {
				this.directoryStructure.setName(this.wsdlFile.getName());
			} else {
				this.directoryStructure.setName(qName.getLocalPart());
			}

			Collection<Service> services = this.wsdlDefinition.getServices().values();
			if (services.size() > 0) {
				// All services are placed under one "Fake Root" folder. importPart strips that
				// segment again when it names data packages.
				MIRFolder importRootFolder = this.buildFakeRootFolder();
				for (Service service : services) {
					this.importService(service, importRootFolder);
				}
			} else {
				MBI_WSDL.COULD_NOT_FIND_SERVICE_ELEMENT.log(this.log);
			}

			// Reached only on the success path, so a failed import gets no metadata origin.
			this.setMetadataOrigin();
		} catch (IOException | ParserConfigurationException | SAXException | WSDLException e) {
			// Parser and reader exceptions are wrapped. A MIRException raised inside the block
			// propagates unchanged.
			throw new MIRException(e);
		} finally {
			this.cleanup();
		}

		return this.directoryStructure;
	}

	private void decodeOptions(BridgeOptions options) throws MIRException {
		this.bo_filePath = options.getValue(MBI_WSDL.BP_FILE, true);
	}

	private void cleanup() throws MIRException {
		/*
		 * Delete the temporary xsd files and the dummy MIR model files together with
		 * their temporary folders.
		 */
		for (XMLSchema s : this.xmlSchemas.values()) {
			// Schemas imported by location point at the user's own files. isXsdTmpFile is false
			// for them, which keeps those files from being deleted.
			if (s.isXsdTmpFile && s.xsdFile.exists()) {
				s.xsdFile.delete();
			}

			File dummyMirModelFile = s.mirModelFile;
			if (dummyMirModelFile != null && dummyMirModelFile.exists()) {
				// saveMessagePart puts each cached model alone in a fresh temporary directory, so
				// the directory is removed after its file.
				File tmpDir = dummyMirModelFile.getParentFile();
				dummyMirModelFile.delete();
				tmpDir.delete();
			}
		}

		this.xmlSchemas.clear();

		// Simple-type schemas never get a cached model, only a temporary xsd file.
		for (XMLSchema s : this.xmlSimpleSchemas.values()) {
			if (s.isXsdTmpFile && s.xsdFile.exists()) {
				s.xsdFile.delete();
			}
		}

		this.xmlSimpleSchemas.clear();
		// Clearing the remaining collections lets the same instance run again without stale
		// namespaces, import nodes or reported types.
		this.targetNamespacesOfRootSchemas.clear();
		this.importElements.clear();
		this.unknownTypes.clear();
	}

	private void setMetadataOrigin() {
		MIRMetadataOrigin metadataOrigin = this.generateMetadataOrigin();
		this.directoryStructure.addMetadataOrigin(metadataOrigin);
		metadataOrigin.setFormatVersion("WSDL");
		metadataOrigin.setSource(this.bo_filePath);
		metadataOrigin.setProfileId(ProfileIds.FILE_SYSTEM__WSDL);
	}

	/**
	 * The checks run in order: exists, not a directory, readable, and each failure throws with its
	 * reason. Names ending in "wsdl", compared in lower case, must also pass a header check for
	 * either the prefixed or the unprefixed definitions tag. For example, "svc.WSDL" is
	 * header-checked but "svc.xml" is accepted without one.
	 */
	private File getFile(String fileName) throws MIRException {
		File file = new File(fileName);
		if (!file.exists()) {
			throw new MIRException(
					MBI_WSDL.UNABLE_TO_OPEN_INPUT_FILE.getMessage(fileName, "The file does not exist."));
		} else if (file.isDirectory()) {
			throw new MIRException(MBI_WSDL.UNABLE_TO_OPEN_INPUT_FILE.getMessage(fileName, "The file is a directory."));
		} else if (!file.canRead()) {
			throw new MIRException(
					MBI_WSDL.UNABLE_TO_OPEN_INPUT_FILE.getMessage(fileName, "The file is not readable."));
		} else {
			if (fileName.toLowerCase().endsWith("wsdl")) {
				final String WSDL_HEADER = "<wsdl:definitions";
				if (MIRBridgeLib.checkFileHeader(file, WSDL_HEADER)) {
					return file;
				} else if (MIRBridgeLib.checkFileHeader(file, "<definitions")) {
					return file;
				} else {
					throw new MIRException(MBI_WSDL.BAD_WSDL_DEFINITIONS_HEADER_ERROR.getMessage(fileName));
				}
			} else {
				return file;
			}
		}
	}

	/**
	 * Reuses a folder of the same name if the directory structure already has one, so repeated
	 * calls give a single root.
	 */
	private MIRFolder buildFakeRootFolder() {
		final String fakeRootName = "Fake Root";
		MIRFolder folder = (MIRFolder) this.directoryStructure.getFolderContent(fakeRootName);
		if (folder == null) {
			folder = new MIRFolder();
			folder.setName(fakeRootName);
			folder.setNativeType(fakeRootName);
			this.directoryStructure.addFolderContent(folder);
		}

		return folder;
	}

	/**
	 * Registers a schema and, recursively, its imports, keyed by namespace. An embedded schema
	 * with an unseen namespace is copied into its own document and bound to a temporary file; one
	 * with no namespace goes to rootSchemas to get a fake key later. The first registration of a
	 * namespace wins, which also stops recursion on cyclic imports.
	 */
	private void buildXmlSchema(Schema xmlSchema, boolean isSchemaInRootTypes, ArrayList<XMLSchema> rootSchemas)
			throws MIRException, ParserConfigurationException {
		if (xmlSchema == null) {
			return;
		}

		Element schemaElement = xmlSchema.getElement();
		// getAttribute returns an empty string when the attribute is absent, so a schema without a
		// target namespace yields "".
		String targetNamespace = schemaElement.getAttribute("targetNamespace");
		// A second embedded schema with an already registered namespace is not copied, but its
		// imports are still processed below.
		if (isSchemaInRootTypes && this.xmlSchemas.get(targetNamespace) == null) {
			Document xmlDoc = this.getDocBuilder(false).newDocument();
			// A deep import puts a copy in a standalone document that can be serialised
			// separately, leaving the WSDL DOM unchanged.
			Element schemaElement2 = (Element) xmlDoc.importNode(schemaElement, true);
			xmlDoc.appendChild(schemaElement2);

			/*
			 * We have to add namespace definitions in the root xsd doc that its target
			 * namespace is equal to the target namespace that is defined in the wsdl file.
			 * For example, if we don't do this task when we parse the root xsd file the
			 * namespace of element d2p1 won't be found.
			 */
			String targetXsdAlias = schemaElement2.getPrefix();
			// Namespace declarations from the WSDL definitions are copied onto the schema so that
			// prefixes used in attribute values, such as type="tns:Order", still resolve once the
			// schema stands alone.
			Map<String, String> globalNamespaces = this.wsdlDefinition.getNamespaces();
			Set<Entry<String, String>> namespaceEntrySet = globalNamespaces.entrySet();

			for (Entry<String, String> namespaceEntry : namespaceEntrySet) {
				String alias = (String) namespaceEntry.getKey();
				if (alias.isEmpty()) {
					continue;
				}

				String namespace = (String) namespaceEntry.getValue();
				// An alias is skipped only when it is the schema's own prefix and maps to XML
				// Schema. For example, if the schema prefix is xs, then xs->XML Schema is skipped
				// but xsd->XML Schema is added.
				if ((targetXsdAlias == null || !targetXsdAlias.equals(alias))
						|| !namespace.equals("http://www.w3.org/2001/XMLSchema")) {
					// The WSDL namespace itself is not copied onto the schema.
					if (!namespace.equals("http://schemas.xmlsoap.org/wsdl/")) {
						String namespaceRef = "xmlns:" + alias;
						String namespaceRefValue = schemaElement2.getAttribute(namespaceRef);
						// An empty value means the schema does not declare this alias yet, so
						// declarations already on the schema are kept.
						if (namespaceRefValue.isEmpty()) {
							schemaElement2.setAttribute(namespaceRef, namespace);
						}
					}
				}
			}

			/*
			 * Remember the xsd import elements so their locations can be fixed later, and
			 * turn the relative locations of included xsd files into absolute URIs, as
			 * this schema is written to a temporary file.
			 */
			NodeList childNodeList = schemaElement2.getChildNodes();
			for (int i = 0; i < childNodeList.getLength(); i++) {
				Node node = childNodeList.item(i);
				String localName = node.getLocalName();
				String namespace = node.getNamespaceURI();
				if (localName == null || namespace == null) {
					continue;
				}

				if (localName.equals("import") && namespace.equals("http://www.w3.org/2001/XMLSchema")) {
					Attr namespaceAttr = (Attr) node.getAttributes().getNamedItem("namespace");
					if (namespaceAttr != null && !namespaceAttr.getValue().isEmpty()) {
						// Keyed by node identity. The value is the namespace used in
						// buildXmlSchemas to find the registered schema whose file location goes
						// into the node.
						this.importElements.put(node, namespaceAttr.getValue());
					}
				} else if (localName.equals("include") && namespace.equals("http://www.w3.org/2001/XMLSchema")) {
					Attr locationAttr = (Attr) node.getAttributes().getNamedItem("schemaLocation");
					if (locationAttr != null && !locationAttr.getValue().isEmpty()) {
						// Includes are resolved against the WSDL directory. For example, with the
						// WSDL in /data/svc, "common.xsd" becomes file:/data/svc/common.xsd.
						String filePath = this.wsdlFile.getParent();
						File includeFile = new File(filePath + File.separator + locationAttr.getValue());
						URI uri = includeFile.toURI();
						locationAttr.setValue(uri.toString());
					}
				}
			}

			// Only the file name is reserved here. The content is written at the end of
			// buildXmlSchemas, after import locations have been fixed.
			File xsdFile = MIRBridgeLib.makeTempFile("MIR", ".xsd");
			XMLSchema xmlSchemaClass = this.new XMLSchema(xmlDoc, true, xsdFile, true);
			// A schema with no namespace is deferred so that buildXmlSchemas can give it a unique
			// fake key.
			if (targetNamespace.isEmpty()) {
				rootSchemas.add(xmlSchemaClass);
			} else {
				this.xmlSchemas.put(targetNamespace, xmlSchemaClass);
				this.targetNamespacesOfRootSchemas.add(targetNamespace);
			}
		}

		// WSDL4J maps each imported namespace to a list of imports. Entries that are not lists,
		// and list items that are not SchemaImportImpl, are ignored.
		Collection<Object> coll = xmlSchema.getImports().values();
		Iterator<Object> iterator = coll.iterator();

		while (iterator.hasNext()) {
			Object importEntry = iterator.next();
			if (!(importEntry instanceof List)) {
				continue;
			}

			List<?> list = (List<?>) importEntry;
			Iterator<?> listIterator = list.iterator();

			while (listIterator.hasNext()) {
				Object importedSchema = listIterator.next();
				if (!(importedSchema instanceof SchemaImportImpl)) {
					continue;
				}

				SchemaImport schemaImport = (SchemaImport) importedSchema;
				String namespaceUri = schemaImport.getNamespaceURI();
				String schemaLocationUri = schemaImport.getSchemaLocationURI();
				// Both a namespace and a location are needed, because the namespace is the map key
				// and the location gives the file.
				if (namespaceUri != null && !namespaceUri.isEmpty() && schemaLocationUri != null
						&& !schemaLocationUri.isEmpty()) {
					if (this.xmlSchemas.get(namespaceUri) == null) {
						String filePath = this.wsdlFile.getParent();
						// The imported file is used in place and not copied, so the entry has no
						// DOM and is not marked temporary.
						File importFile = new File(filePath, schemaLocationUri);
						XMLSchema xmlSchemaClass = this.new XMLSchema(null, false, importFile, false);
						this.xmlSchemas.put(namespaceUri, xmlSchemaClass);
						// The recursion passes false, so the imported schema's own imports are
						// registered but the schema itself is not copied. A null referenced schema
						// returns at the top.
						this.buildXmlSchema(schemaImport.getReferencedSchema(), false, rootSchemas);
					}
				}
			}
		}
	}

	/**
	 * This method Iterate over imported XSDs by WSDL. Once it encounters an imported
	 * XSD it moves it to a temporary folder and changes its imported elements to
	 * the name of the yielded XSD in the temporary folder.
	 *
	 * @throws ParserConfigurationException
	 */
	private void buildXmlSchemas() throws MIRException, ParserConfigurationException {
		Types wsdlTypes = this.wsdlDefinition.getTypes();
		// Without a types section no schemas are registered. The first message loop then skips
		// every part because the root namespace list is empty.
		if (wsdlTypes != null) {
			ArrayList<XMLSchema> rootSchemas = new ArrayList<XMLSchema>();
			List<?> list = wsdlTypes.getExtensibilityElements();
			for (Object obj : list) {
				if (obj instanceof Schema) {
					Schema wsdlXsd = (Schema) obj;
					this.buildXmlSchema(wsdlXsd, true, rootSchemas);
				}
			}

			for (XMLSchema r : rootSchemas) {
				// Fake keys gain suffixes cumulatively. The first schema without a namespace gets
				// "fakeTargetNamespace", the second "fakeTargetNamespace_1", and if that is also
				// taken the result is "fakeTargetNamespace_1_2".
				String targetNamespace = "fakeTargetNamespace";
				int i = 1;
				while (this.xmlSchemas.get(targetNamespace) != null) {
					targetNamespace = targetNamespace + "_" + i++;
				}

				this.xmlSchemas.put(targetNamespace, r);
				this.targetNamespacesOfRootSchemas.add(targetNamespace);
			}

			// This runs after all schemas are registered, so every imported namespace can be
			// looked up. A missing or empty location is set to the bare file name of the
			// registered file. A non-empty one is resolved against that file's directory, for
			// example "b.xsd" with /data/types/a.xsd gives file:/data/types/b.xsd.
			Set<Entry<Node, String>> importElementsEntrySet = this.importElements.entrySet();
			for (Entry<Node, String> importEntry : importElementsEntrySet) {
				Node importElement = importEntry.getKey();
				String url = importEntry.getValue();
				if (url == null) {
					continue;
				}

				XMLSchema xsdXmlSchema = (XMLSchema) this.xmlSchemas.get(url);
				if (xsdXmlSchema == null) {
					continue;
				}

				Document xsdDoc = importElement.getOwnerDocument();
				NamedNodeMap attributes = importElement.getAttributes();
				Attr schemaLocation = (Attr) attributes.getNamedItem("schemaLocation");
				if (schemaLocation == null) {
					String location = xsdXmlSchema.xsdFile.getName();
					Attr newSchemaLocation = xsdDoc.createAttribute("schemaLocation");
					newSchemaLocation.setNodeValue(location);
					attributes.setNamedItem(newSchemaLocation);
				} else {
					if (schemaLocation.getValue().isEmpty()) {
						schemaLocation.setNodeValue(xsdXmlSchema.xsdFile.getName());
						attributes.setNamedItem(schemaLocation);
					} else {
						String parentFilePath = xsdXmlSchema.xsdFile.getParent();
						File includeFilePath = new File(parentFilePath + File.separator + schemaLocation.getValue());
						URI schemaLocationUri = includeFilePath.toURI();
						schemaLocation.setValue(schemaLocationUri.toString());
					}
				}
			}
		}

		// An element has been added into this xsd file to be parsed by SchemaImple.
		Collection<Message> messages = this.wsdlDefinition.getMessages().values();
		Iterator<Message> iterator = messages.iterator();

		while (iterator.hasNext()) {
			Message message = iterator.next();
			// Each part typed with a non-XML Schema type gets a generated top-level element of
			// that type in an embedded schema, and the part is switched to reference that element.
			// importPart can then handle it like any element part.
			Collection<Part> parts = message.getParts().values();
			Iterator<Part> iterator2 = parts.iterator();

			while (iterator2.hasNext()) {
				Part part = iterator2.next();
				QName typeName = part.getTypeName();
				// Built-in XML Schema types are left for the next loop. Without embedded schemas
				// there is no document to add an element to.
				if (typeName == null
						|| typeName.getNamespaceURI().equals("http://www.w3.org/2001/XMLSchema")
						|| this.targetNamespacesOfRootSchemas.size() == 0) {
					continue;
				}

				String targetNamespace = typeName.getNamespaceURI();
				if (!this.targetNamespacesOfRootSchemas.contains(targetNamespace)) {
					// When the type's namespace is not an embedded schema, the first embedded
					// schema receives the element instead.
					targetNamespace = (String) this.targetNamespacesOfRootSchemas.get(0);
				}

				XMLSchema xsdXmlSchema = (XMLSchema) this.xmlSchemas.get(targetNamespace);
				// Schemas imported only by location have no DOM and cannot be extended.
				if (xsdXmlSchema == null || xsdXmlSchema.xsdDoc == null) {
					continue;
				}

				String subNewRootElementName = typeName.getLocalPart();
				String newRootElementName = subNewRootElementName;

				// Duplicate names get a suffix. If type "Order" meets an existing element "Order",
				// the new name is "Order_1", and "Order_1_2" if that is also taken. The mapping
				// Order_1 -> Order lets importPart restore the class name.
				int i = 1;
				while (xsdXmlSchema.getRootElementsNames().contains(newRootElementName)) {
					newRootElementName = newRootElementName + "_" + i++;
				}

				xsdXmlSchema.getRootElementsNames().add(newRootElementName);

				if (!newRootElementName.equals(typeName.getLocalPart())) {
					xsdXmlSchema.nativeTypeNames.put(newRootElementName, typeName.getLocalPart());
				}

				Element wsdlType = xsdXmlSchema.xsdDoc.getDocumentElement();
				String xsdNamespace = wsdlType.getNamespaceURI();
				Element rootElement = xsdXmlSchema.xsdDoc.createElementNS(xsdNamespace, "element");
				rootElement.setAttribute("name", newRootElementName);
				// Find the alias of the namespace of typeName.
				String prefix = this.getPrefix(typeName.getNamespaceURI());
				rootElement.setAttribute("type", prefix + ":" + typeName.getLocalPart());
				wsdlType.appendChild(rootElement);
				// Clearing the type name makes importPart take the element branch. The element
				// QName uses the chosen namespace, which may be the fallback.
				part.setTypeName(null);
				part.setElementName(new QName(targetNamespace, newRootElementName));
			}
		}

		/*
		 * For example: xsd:int is a simple type and we can't create its message type
		 * but the "MessagePart" will be found in the rootType.
		 */
		Collection<Message> messages1 = this.wsdlDefinition.getMessages().values();
		Iterator<Message> iterator1 = messages1.iterator();

		while (iterator1.hasNext()) {
			Message message = iterator1.next();
			Collection<Part> parts = message.getParts().values();
			Iterator<Part> iterator2 = parts.iterator();
			while (iterator2.hasNext()) {
				Part part = iterator2.next();
				QName typeName = part.getTypeName();
				// Only parts typed with built-in XML Schema types reach this point. One generated
				// schema per type name is shared by all such parts.
				if (typeName == null || !typeName.getNamespaceURI().equals("http://www.w3.org/2001/XMLSchema")) {
					continue;
				}

				String typeNameLocalPart = typeName.getLocalPart();
				XMLSchema apacheXmlSchema = this.xmlSimpleSchemas.get(typeNameLocalPart);
				if (apacheXmlSchema != null) {
					continue;
				}

				Document xsdDoc = this.getDocBuilder(false).newDocument();
				String wsdlNamespace = "http://www.w3.org/2001/XMLSchema";
				Element schemaElement = xsdDoc.createElementNS(wsdlNamespace, "schema");
				Node rootNode = xsdDoc.appendChild(schemaElement);
				Element rootElement = xsdDoc.createElement("element");
				rootElement.setAttribute("name", SIMPLE_TEMP_NAME);
				rootElement.setAttribute("type", typeNameLocalPart);
				rootNode.appendChild(rootElement);
				File xsdFile = MIRBridgeLib.makeTempFile("MIR", ".xsd");
				// Written at once, unlike the embedded schemas, which are written after their
				// import locations are fixed.
				this.writeXMLSchemaToFile(xsdDoc, xsdFile);

				XMLSchema xmlSchema = this.new XMLSchema(xsdDoc, false, xsdFile, true);
				this.xmlSimpleSchemas.put(typeNameLocalPart, xmlSchema);
			}
		}

		// Write the xsd files which were changed above.
		Collection<XMLSchema> xmlSchemaList = this.xmlSchemas.values();
		Iterator<XMLSchema> xmlSchemaListItr = xmlSchemaList.iterator();
		while (xmlSchemaListItr.hasNext()) {
			XMLSchema nextXmlSchema = xmlSchemaListItr.next();
			Document xsdDoc = nextXmlSchema.xsdDoc;
			File xsdFile = nextXmlSchema.xsdFile;
			// Only temporary files with a DOM are written, so files imported by location are never
			// rewritten.
			if (xsdDoc != null && nextXmlSchema.isXsdTmpFile && xsdFile != null) {
				this.writeXMLSchemaToFile(xsdDoc, xsdFile);
			}
		}
	}

	private void importService(Service wsdlService, MIRFolder importRootFolder)
			throws MIRException, ParserConfigurationException {
		MIRFolder serviceFolder = new MIRFolder();
		serviceFolder.setName(wsdlService.getQName().getLocalPart());
		this.setTextualDescriptions(wsdlService, serviceFolder);
		serviceFolder.setNativeType(NATIVE_TYPE_SERVICE);
		importRootFolder.addFolderContent(serviceFolder);

		Collection<Port> ports = wsdlService.getPorts().values();
		Integer index = 1;
		for (Port port : ports) {
			this.importPort(port, index, serviceFolder);
		}
	}

	private void importPort(Port wsdlPort, Integer index, MIRFolder serviceFolder)
			throws MIRException, ParserConfigurationException {
		MIRFolder portFolder = new MIRFolder();
		String portName = wsdlPort.getName();
		if (portName == null || portName.isEmpty()) {
			portName = NATIVE_TYPE_SERVICE_PORT + index++;
		}

		portFolder.setName(portName);
		this.setTextualDescriptions(wsdlPort, portFolder);
		portFolder.setNativeType(NATIVE_TYPE_SERVICE_PORT);
		serviceFolder.addFolderContent(portFolder);

		Binding portBinding = wsdlPort.getBinding();
		if (portBinding == null) {
			return;
		}

		PortType portType = portBinding.getPortType();
		if (portType == null) {
			return;
		}

		this.importPortType(portType, portFolder);
	}

	private void importPortType(PortType wsdlPortType, MIRFolder portFolder)
			throws MIRException, ParserConfigurationException {
		MIRFolder portTypeFolder = new MIRFolder();
		portTypeFolder.setName(wsdlPortType.getQName().getLocalPart());
		this.setTextualDescriptions(wsdlPortType, portTypeFolder);
		portTypeFolder.setNativeType(NATIVE_TYPE_PORTTYPE);
		portFolder.addFolderContent(portTypeFolder);

		List<?> operations = wsdlPortType.getOperations();
		for (Object operationObj : operations) {
			Operation operation = (Operation) operationObj;
			this.importOperation(operation, portTypeFolder);
		}
	}

	private void importOperation(Operation wsdlOperation, MIRFolder portTypeFolder)
			throws MIRException, ParserConfigurationException {
		MIRFolder operationFolder = new MIRFolder();
		operationFolder.setName(wsdlOperation.getName());
		this.setTextualDescriptions(wsdlOperation, operationFolder);
		operationFolder.setNativeType(NATIVE_TYPE_PORTTYPE_OPERATION);
		portTypeFolder.addFolderContent(operationFolder);

		// Input
		Input wsdlInput = wsdlOperation.getInput();
		if (wsdlInput != null) {
			MIRFolder inputFolder = new MIRFolder();
			String name = wsdlInput.getName();
			if (name == null || name.isEmpty()) {
				name = NATIVE_TYPE_PORTTYPE_OPERATION_INPUT;
			}

			inputFolder.setName(name);
			this.setTextualDescriptions(wsdlInput, inputFolder);
			inputFolder.setNativeType(NATIVE_TYPE_PORTTYPE_OPERATION_INPUT);
			operationFolder.addFolderContent(inputFolder);

			Message wsdlMessage = wsdlInput.getMessage();
			// A null message is tolerated, and the folder stays without parts.
			if (wsdlMessage != null) {
				this.importMessage(wsdlMessage, inputFolder);
			}
		}

		// Output
		Output wsdlOutput = wsdlOperation.getOutput();
		if (wsdlOutput != null) {
			MIRFolder outputFolder = new MIRFolder();
			String name = wsdlOutput.getName();
			if (name == null || name.isEmpty()) {
				name = NATIVE_TYPE_PORTTYPE_OPERATION_OUTPUT;
			}

			outputFolder.setName(name);
			this.setTextualDescriptions(wsdlOutput, outputFolder);
			outputFolder.setNativeType(NATIVE_TYPE_PORTTYPE_OPERATION_OUTPUT);
			operationFolder.addFolderContent(outputFolder);

			Message wsdlMessage = wsdlOutput.getMessage();
			if (wsdlMessage != null) {
				this.importMessage(wsdlMessage, outputFolder);
			}
		}

		// Fault
		Map<?, ?> faults = wsdlOperation.getFaults();
		Collection<?> faultsCollection = faults.values();
		Iterator<?> faultsIterator = faultsCollection.iterator();
		int index = 1;
		while (faultsIterator.hasNext()) {
			Fault wsdlFault = (Fault) faultsIterator.next();
			MIRFolder faultFolder = new MIRFolder();
			String name = wsdlFault.getName();
			if (name == null || name.isEmpty()) {
				name = NATIVE_TYPE_PORTTYPE_OPERATION_FAULT + (index++);
			}

			faultFolder.setName(name);
			this.setTextualDescriptions(wsdlFault, faultFolder);
			faultFolder.setNativeType(NATIVE_TYPE_PORTTYPE_OPERATION_FAULT);
			operationFolder.addFolderContent(faultFolder);

			Message wsdlMessage = wsdlFault.getMessage();
			if (wsdlMessage != null) {
				this.importMessage(wsdlMessage, faultFolder);
			}
		}
	}

	private void importMessage(Message wsdlMessage, MIRFolder folder)
			throws MIRException, ParserConfigurationException {
		MIRFolder messageFolder = new MIRFolder();
		messageFolder.setName(wsdlMessage.getQName().getLocalPart());
		this.setTextualDescriptions(wsdlMessage, messageFolder);
		messageFolder.setNativeType(NATIVE_TYPE_MESSAGE);
		folder.addFolderContent(messageFolder);

		Map<?, ?> parts = wsdlMessage.getParts();
		Collection<?> partsCollection = parts.values();
		Iterator<?> partsIterator = partsCollection.iterator();
		while (partsIterator.hasNext()) {
			Part part = (Part) partsIterator.next();
			this.importPart(part, messageFolder);
		}
	}

	private void importPart(Part part, MIRFolder messageFolder) throws MIRException, ParserConfigurationException {
		// The store content is created first. Its schema is found in xmlSchemas by element
		// namespace for element parts, or in xmlSimpleSchemas by type name for typed parts, which
		// after buildXmlSchemas are only built-in types. On failure the content is deleted; on
		// success the model is renamed, saved through the mix manager and deleted.
		MIRStoreContent storeContent = new MIRStoreContent();
		String partName = part.getName();
		storeContent.setName(partName);
		this.setTextualDescriptions(part, storeContent);
		storeContent.setNativeType(NATIVE_TYPE_MESSAGE_PART);
		storeContent.setLastModificationTime(this.directoryStructure.getModificationTime());
		messageFolder.addFolderContentUniqueName(storeContent);
		MIRStoreModel mirModel = null;
		XMLSchema xsdXmlSchema = null;
		// Element to refer to a Type
		QName elementName = part.getElementName();
		// Simple type
		QName typeName = part.getTypeName();
		if (elementName != null) {
			xsdXmlSchema = this.xmlSchemas.get(elementName.getNamespaceURI());
			mirModel = this.getMessagePart(part, xsdXmlSchema);
		} else if (typeName != null) {
			xsdXmlSchema = this.xmlSimpleSchemas.get(typeName.getLocalPart());
			mirModel = this.getSimpleMessagePart(part, xsdXmlSchema);
		}

		if (mirModel == null || xsdXmlSchema == null) {
			// Only element parts are reported. A typed part whose model is missing is dropped
			// without a message.
			if (elementName != null && !this.unknownTypes.contains(elementName.getLocalPart() + elementName.getNamespaceURI())) {
				this.unknownTypes.add(elementName.getLocalPart() + elementName.getNamespaceURI());
				MBI_WSDL.COULD_NOT_FIND_TYPE.log(this.log, elementName.getLocalPart(), elementName.getNamespaceURI());
			}

			storeContent.delete();
			return;
		}

		// Revert name of root elements if required.
		if (xsdXmlSchema.nativeTypeNames.size() > 0) {
			// Only xmlSchemas entries can have renamed names, and those are reached through the
			// element branch, so elementName is not null here. For example, the class for
			// generated element "Order_1" is renamed back to "Order".
			MIRDesignPackage mirDesignPackage = (MIRDesignPackage) mirModel.getDesignPackageIterator().next();
			if (mirDesignPackage != null) {
				// Find the root element of each type.
				MIRNamespaceElement rootType = mirDesignPackage.getNamespaceElement(elementName.getLocalPart());
				// Element type 13 is a class.
				if (rootType != null && rootType.getElementType() == 13) {
					MIRClass rootMirClass = (MIRClass) rootType;
					// Find the real native name of the class.
					String nativeName = xsdXmlSchema.nativeTypeNames.get(rootMirClass.getName());
					if (nativeName != null && !nativeName.isEmpty()) {
						rootMirClass.setName(nativeName);
					}
				}
			}
		}

		// Report the WSDL file as the source of models built from temporary xsd files.
		if (xsdXmlSchema.isXsdTmpFile) {
			MIRMetadataOrigin metadataOrigin = mirModel.getMetadataOrigin();
			if (metadataOrigin != null) {
				metadataOrigin.setSource(this.bo_filePath);
			}
		}

		mirModel.setName(partName);
		// The model and its design package are named after the part rather than the xsd.
		MIRDesignPackage designPackage = (MIRDesignPackage) mirModel.getDesignPackageIterator().next();
		if (designPackage != null) {
			designPackage.setName(partName);
		}

		mirModel.setModificationTime(this.directoryStructure.getModificationTime());
		MIRDataPackage dataPackage = (MIRDataPackage) mirModel.getDataPackageIterator().next();
		if (dataPackage != null) {
			// The data package name is the store content path split on either slash, with the
			// first "Fake Root" segment removed and the rest rejoined with the platform separator.
			// For example, "Fake Root/Svc/P/PT/op/Input/msg/body" becomes
			// "Svc/P/PT/op/Input/msg/body" on Unix.
			String path = storeContent.getPath(false);
			List<String> list = new ArrayList<String>(Arrays.asList(path.split("[\\\\/]")));
			final String fakeRootName = "Fake Root";
			list.remove(fakeRootName);
			StringBuilder stringBuilder = new StringBuilder();
			for (int i = 0; i < list.size(); i++) {
				String item = list.get(i);
				if (i != 0) {
					stringBuilder.append(File.separator);
				}

				stringBuilder.append(item);
			}

			dataPackage.setName(stringBuilder.toString());
		}

		storeContent.addModel(mirModel);

		// The model is saved with its store content and then deleted. Each part works on its own
		// loaded or imported model instance.
		this.xmiManager.saveModel(storeContent);
		mirModel.delete();
	}

	private MIRStoreModel getMessagePart(Part part, XMLSchema xsdXmlSchema) throws MIRException {
		// Tries the cached model file first and imports the xsd only when there is none. As a
		// result each schema is imported once per run, and later parts reload and prune their own
		// copy.
		MIRStoreModel mirModel = null;
		if (xsdXmlSchema == null) {
			return mirModel;
		}

		QName elementName = part.getElementName();
		String localPart = elementName.getLocalPart();
		mirModel = this.loadMessagePart(xsdXmlSchema, localPart);

		if (mirModel != null) {
			return mirModel;
		}

		mirModel = this.importMessagePart(xsdXmlSchema, localPart);

		return mirModel;
	}

	private MIRStoreModel loadMessagePart(XMLSchema xsdXmlSchema, String rootElementName) {
		MIRStoreModel mirModel = null;
		File dummy = xsdXmlSchema.mirModelFile;
		if (dummy == null || !dummy.exists()) {
			return mirModel;
		}

		try {
			mirModel = (MIRStoreModel) MIRMIXImport.load(dummy);
		} catch (MIRException e) {
			// A model that cannot be loaded is imported again from the xsd file.
		}

		if (mirModel == null) {
			return mirModel;
		}

		// The cached file holds the unpruned model, so every loaded copy is pruned for its own
		// root element.
		this.postProcessModel(mirModel, rootElementName);
		MIRTypeLib.factorizeTypes(mirModel);

		return mirModel;
	}

	private MIRStoreModel importMessagePart(XMLSchema xsdXmlSchema, String rootElementName) throws MIRException {
		MIRStoreModel mirModel;

		XmlSchemaModelImport xsdImport = new XmlSchemaModelImport(xsdXmlSchema.xsdFile, this.generateMetadataOrigin(),
				false);
		mirModel = xsdImport.importXmlSchemaModel();
		// The model is saved before pruning so that the cache keeps every class other parts may
		// need. Pruning first would leave later parts without their classes.
		this.saveMessagePart(mirModel, xsdXmlSchema);
		this.postProcessModel(mirModel, rootElementName);
		MIRTypeLib.factorizeTypes(mirModel);

		return mirModel;
	}

	private void saveMessagePart(MIRStoreModel mirModelPart, XMLSchema xmlSchemaPart) throws MIRException {
		// We save these models as dummy model files.
		File tmpDir = MIRBridgeLib.makeTempDir("WSDLTmpDir");
		File mirFile = MIRMixManager.getModelFile(tmpDir);
		MIRMIXExport exporter = new MIRMIXExport();
		exporter.run(mirFile, mirModelPart);
		xmlSchemaPart.mirModelFile = mirFile;
	}

	private MIRStoreModel getSimpleMessagePart(Part part, XMLSchema xsdXmlSchema) throws MIRException {
		// Generated simple-type schemas are imported on every call without caching. The wrapper
		// class is renamed to the part name.
		MIRStoreModel mirModel = null;
		if (xsdXmlSchema == null) {
			return mirModel;
		}

		XmlSchemaModelImport xsdImport = new XmlSchemaModelImport(xsdXmlSchema.xsdFile, this.generateMetadataOrigin(),
				false);
		mirModel = xsdImport.importXmlSchemaModel();
		MIRDesignPackage designPackage = (MIRDesignPackage) mirModel.getDesignPackageIterator().next();
		if (designPackage != null) {
			MIRNamespaceElement rootType = designPackage.getNamespaceElement(SIMPLE_TEMP_NAME);
			if (rootType != null && rootType.getElementType() == 13) {
				rootType.setName(part.getName());
			}
		}

		return mirModel;
	}

	/**
	 * @param mirModel
	 * @param rootElementName Once we create an element that its type is equal to
	 *                        rootElementName, its class should only exist in the
	 *                        model. With this point of view we delete some objects
	 *                        of its design package.
	 */
	private void postProcessModel(MIRStoreModel mirModel, String rootElementName) {
		// Collects a keep set of the root class plus the parent package of each class that the
		// root class's class-typed features point to, then deletes every other namespace element
		// of the first design package. A second pass deletes class types left with no class and
		// derived types with no features or subtypes.
		MIRDesignPackage designPackage = (MIRDesignPackage) mirModel.getDesignPackageIterator().next();
		if (designPackage == null) {
			return;
		}

		MIRNamespaceElement namespaceElement = designPackage.getNamespaceElement(rootElementName);
		// Element type 13 is a class.
		if (namespaceElement == null || namespaceElement.getElementType() != 13) {
			return;
		}

		MIRClass rootClass = (MIRClass) namespaceElement;

		ArrayList<MIRElement> relatedTypes = new ArrayList<MIRElement>();
		relatedTypes.add(rootClass);

		SortedSet<MIRFeature> features = rootClass.getFeatures();
		for (MIRFeature feature : features) {
			MIRType type = feature.getType();
			// Element type 66 is a class type.
			if (type.getElementType() != 66) {
				continue;
			}

			MIRClassType classType = (MIRClassType) type;
			MIRClass associatedClass = classType.getAssociatedClass();
			if (associatedClass == null) {
				continue;
			}

			MIRModelObject parent = associatedClass.getParent();
			// Element type 9 is a design package.
			if (parent != null && parent.getElementType() == 9) {
				MIRNamespaceElement relatedType = (MIRNamespaceElement) parent;
				relatedTypes.add(relatedType);
			}
		}

		// Deletions are gathered first and applied after the loop so the package is not changed
		// while it is being iterated.
		ArrayList<MIRModelObject> objsToBeDeleted = new ArrayList<MIRModelObject>();
		for (Iterator<?> iterator = designPackage.getNamespaceElementIterator(); iterator.hasNext();) {
			MIRNamespaceElement types = (MIRNamespaceElement) iterator.next();
			if (relatedTypes.contains(types)) {
				continue;
			}

			objsToBeDeleted.add(types);
		}

		Iterator<MIRModelObject> objsToBeDeletedIterator = objsToBeDeleted.iterator();
		while (objsToBeDeletedIterator.hasNext()) {
			MIRModelObject mirTypeToBeDeleted = objsToBeDeletedIterator.next();
			mirTypeToBeDeleted.delete();
		}

		objsToBeDeleted.clear();
		// This pass runs after the first deletions so that types left dangling by them are found.
		SortedSet<MIRType> modelTypes = mirModel.getTypes();
		for (MIRType modelType : modelTypes) {
			if (modelType.getElementType() == 66) {
				MIRClassType wrapperClassType = (MIRClassType) modelType;
				if (wrapperClassType.getAssociatedClass() == null) {
					objsToBeDeleted.add(wrapperClassType);
				}
			} else if (modelType.getElementType() == 5) {
				// Element type 5 is a derived type.
				MIRDerivedType derivedType = (MIRDerivedType) modelType;
				if (derivedType.getFeatureCount() == 0 && derivedType.getDerivedTypeCount() == 0) {
					objsToBeDeleted.add(derivedType);
				}
			}
		}

		objsToBeDeletedIterator = objsToBeDeleted.iterator();
		while (objsToBeDeletedIterator.hasNext()) {
			MIRModelObject mirTypeToBeDeleted = objsToBeDeletedIterator.next();
			mirTypeToBeDeleted.delete();
		}
	}

	private String getPrefix(String namespace) {
		// Returns the first alias in the definitions' namespace map bound to the namespace, which
		// depends on map order when there are several. It returns "" when none is bound.
		String prefix = "";
		Map<?, ?> globalNamespaces = this.wsdlDefinition.getNamespaces();
		Set<?> entrySet = globalNamespaces.entrySet();
		for (Object entry : entrySet) {
			if (namespace.equals(((Entry<?, ?>) entry).getValue())) {
				prefix = (String) ((Entry<?, ?>) entry).getKey();
				break;
			}
		}

		return prefix;
	}

	private DocumentBuilder getDocBuilder(boolean namespaceAware) throws ParserConfigurationException {
		// A fresh factory is configured on each call. Namespace awareness is on for parsing the
		// WSDL and off for documents built here.
		DocumentBuilderFactory factory = XmlUtil.getDocumentBuilderFactory();
		// Reject DOCTYPE declarations to keep external entities out.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.setNamespaceAware(namespaceAware);

		return factory.newDocumentBuilder();
	}

	/**
	 * Create a new XML file based on a {@link org.w3c.dom.Document} object
	 * containing an XML DOM.
	 *
	 * @param doc      the DoM tree that contains the application XML, not null
	 * @param destFile the file where application XML is to be serialized
	 * @throws MIRException if an error occurs
	 */
	private void writeXMLSchemaToFile(Document doc, File destFile) throws MIRException {
		PrintWriter printWriter = null;
		try {
			// Write xsd
			DOMImplementationLS impl = (DOMImplementationLS) doc.getImplementation();
			LSSerializer ser = impl.createLSSerializer();
			LSOutput lsOut = impl.createLSOutput();
			lsOut.setEncoding(StandardCharsets.UTF_8.name());
			StringWriter strWriter = new StringWriter();
			lsOut.setCharacterStream(strWriter);
			ser.write(doc, lsOut);
			String xsdText = strWriter.toString();
			printWriter = new PrintWriter(destFile, StandardCharsets.UTF_8.name());
			printWriter.write(xsdText);

		} catch (IOException e) {
			throw new MIRException(e);
		} finally {
			// Flushing and closing in finally releases the file even if serialising throws.
			if (printWriter != null) {
				printWriter.flush();
				printWriter.close();
			}
		}
	}

	private void setTextualDescriptions(WSDLElement wsdlElement, MIRElement mirElement) {
		// Copies the text of the documentation element as the description. Elements without
		// documentation keep their description unchanged.
		Element descriptionElement = wsdlElement.getDocumentationElement();
		if (descriptionElement != null) {
			mirElement.setDescription(descriptionElement.getTextContent());
		}
	}

}
