/*
 * Resolves PowerCenter tool and library paths under an installation home, converts object types to
 * and from names, creates temporary files, and wraps a File with one reader and one writer. The
 * central method, readObjectDependencies, parses a repository XML export into a map from each
 * object label to the labels it depends on. It makes three passes: one builds a label lookup keyed
 * by folder, type, name and shortcut flag; one collects each object's direct children through that
 * lookup; one adds each object to its own set along with grandchildren from the map. The DOM
 * helpers at the end scan direct children only, and every pass above relies on them.
 */
package MITI.bridges.Informatica.PowerCenterRepository.Import;

import MITI.MIRException;
import MITI.bridges.Informatica.PowerCenterRepository.Import.Common.InfaObjectType;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.SAXErrorHandler;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.XmlUtil;
import MITI.util.log.MIRLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Contains methods which manipulate infa home folder
 * Contains methods which manipulate infa objects
 */
public class Util {

	/**
	 * Define PowerCenter client bin directory.
	 * Returns [infaHome]\client\bin if it exists,
	 * otherwise [infaHome]\clients\PowerCenterClient\client\bin (not checked).
	 * @param infaHomeDir - PowerCenter home directory
	 * @return String containing the file path
	 */
	static String getPmClientBin(String infaHomeDir) {
		// Used by both candidates below; for a home of C:\Infa on Windows the first candidate is
		// C:\Infa\client\bin.
		String pathToClientBin = "client" + File.separator + "bin";
		File pmBinDir = new File(infaHomeDir + File.separator +
				pathToClientBin);
		// Only existence is tested, not that it is a directory; the fallback below is returned
		// without any check, so callers may get a path that does not exist.
		if (pmBinDir.exists())
			return pmBinDir.getPath();

		String pmClients="clients" + File.separator + "PowerCenterClient";
		return infaHomeDir + File.separator + pmClients + File.separator +
			pathToClientBin;
	}

	/**
	 * Define path to pmjtx.jar
	 * @param infaHomeDir - PowerCenter home directory
	 * @return String containing the file path
	 */
	String getPmJtxJarPath (String infaHomeDir){
		// Inherits the unchecked fallback of getPmClientBin, so the jar may be missing;
		// areAllInfaFilesPresent is where existence is tested.
		return getPmClientBin(infaHomeDir) + File.separator + "pmjtx.jar";
	}

	/**
	 * Define path to pmserversdk.jar
	 * @param infaHomeDir - PowerCenter home directory
	 * @return String containing the file path
	 */
	String getPmServerSdkJarPath (String infaHomeDir){
		return getPmClientBin(infaHomeDir) + File.separator + "pmserversdk.jar";
	}

	/**
	 * Overwrites an existing destination; any IOException is wrapped, so the method either returns
	 * true or throws and never returns false.
	 */
	static boolean fileCopy(File src, File dst) throws MIRException {
		try {
			Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		catch (IOException e) {
			throw new MIRException(e);
		}
	}

	/**
	 * Same two-candidate pattern as getPmClientBin: home\java\bin first, then
	 * home\clients\java\bin, the second returned without an existence check.
	 */
	String getJavacExePath(String infaHomeDir){
		String pathToJavacStandard = infaHomeDir + File.separator + "java" + File.separator + "bin" + File.separator + "javac.exe";
		if (new File(pathToJavacStandard).exists())
			return pathToJavacStandard;

		return infaHomeDir + File.separator + "clients" + File.separator + "java" + File.separator + "bin" + File.separator + "javac.exe";
	}

	/**
	 * Looks for pmrep.exe directly in the home first, then in the client bin directory that
	 * getPmClientBin resolves.
	 */
	static String getPmrepExePath(String infaHomeDir){
		String pathToPmrepStandard = infaHomeDir + File.separator + "pmrep.exe";
		if (new File(pathToPmrepStandard).exists())
			return pathToPmrepStandard;

		return getPmClientBin(infaHomeDir) + File.separator + "pmrep.exe";
	}

	/**
	 * Check whether files needed for PowerCenter object model generation are present:
	 * 1. pmjtx.jar
	 * 2. pmserversdk.jar
	 * 3. javac.exe
	 * @param infaHome - PowerCenter home directory
	 * @return Boolean - whether all files are present or not
	 */
	Boolean areAllInfaFilesPresent(String infaHome) {
		// Each path comes from a helper that may return an unchecked fallback, so the existence
		// tests here are what decide the answer.
		File pmJtxJar = new File(getPmJtxJarPath(infaHome));
		File pmServerSdkJar = new File(getPmServerSdkJarPath(infaHome));
		File javac = new File(getJavacExePath(infaHome));

		return pmJtxJar.exists() && pmServerSdkJar.exists() && javac.exists();
	}

	/**
	 * Get PowerCenter object type name
	 * @param et object type
	 * @return lower-case type name, "*" for an unknown type
	 */
	static String getObjectTypeName(InfaObjectType et) {
		// Names are singular and lower case, e.g. OBJECT_TYPE_WORKFLOW gives "workflow", whereas
		// getObjectTypeForName accepts plural names; the two are not inverses.
		switch (et) {
		case OBJECT_TYPE_SOURCE:
			return "source";
		case OBJECT_TYPE_TARGET:
			return "target";
		case OBJECT_TYPE_MAPPING:
			return "mapping";
		case OBJECT_TYPE_WORKFLOW:
			return "workflow";
		case OBJECT_TYPE_WORKLET:
			return "worklet";
		case OBJECT_TYPE_MAPPLET:
			return "mapplet";
		case OBJECT_TYPE_TRANSFORMATION:
			return "transformation";
		case OBJECT_TYPE_SESSION:
			return "session";
		case OBJECT_TYPE_TASK:
			return "task";
		case OBJECT_TYPE_SESSION_CONFIG:
			return "sessionconfig";
		case OBJECT_TYPE_UNKNOWN:
			return "*";
		default:
			// The assert fires only when assertions are enabled; otherwise an unlisted constant
			// yields an empty string.
			assert false;
			return "";
		}
	}

	/**
	 * Get PowerCenter object type for name
	 * @param name plural type name, e.g. "Workflows"
	 * @return matching object type, OBJECT_TYPE_UNKNOWN if none matches
	 */
	InfaObjectType getObjectTypeForName(String name) {
		// Comparison ignores case, so "MAPPINGS" and "mappings" both match; a null name throws
		// NullPointerException, and the task and session-config types have no plural here, so they
		// come back as OBJECT_TYPE_UNKNOWN.
		if (name.equalsIgnoreCase("Workflows"))
			return Common.InfaObjectType.OBJECT_TYPE_WORKFLOW;
		else if (name.equalsIgnoreCase("Mappings"))
			return Common.InfaObjectType.OBJECT_TYPE_MAPPING;
		else if (name.equalsIgnoreCase("Sources"))
			return Common.InfaObjectType.OBJECT_TYPE_SOURCE;
		else if (name.equalsIgnoreCase("Targets"))
			return Common.InfaObjectType.OBJECT_TYPE_TARGET;
		else if (name.equalsIgnoreCase("Worklets"))
			return Common.InfaObjectType.OBJECT_TYPE_WORKLET;
		else if (name.equalsIgnoreCase("Mapplets"))
			return Common.InfaObjectType.OBJECT_TYPE_MAPPLET;
		else if (name.equalsIgnoreCase("Transformations"))
			return Common.InfaObjectType.OBJECT_TYPE_TRANSFORMATION;
		else if (name.equalsIgnoreCase("Sessions"))
			return Common.InfaObjectType.OBJECT_TYPE_SESSION;
		else return Common.InfaObjectType.OBJECT_TYPE_UNKNOWN;
	}

	static int GetInt(String str)
	{
		// Null or empty input maps to 0; anything else goes to Integer.parseInt, which throws
		// NumberFormatException for text such as " 12" or values outside the int range.
		if (str == null || str.isEmpty()) return 0;
		return Integer.parseInt(str);
	}

	/**
	 * Find temporary directory and generate new temporary file name.
	 * @param fileKind  String which represents kind of file, used in the file name (e.g. "zip")
	 * @return Temporary file.
	 * @throws MIRException Throws exception when they can't create temporary file.
	 */
	public static File makeTempFile(String fileKind) throws MIRException {

		// The suffix is always ".tmp"; fileKind only shapes the rest of the name.
		return MIRBridgeLib.makeTempFile(fileKind, "." + "tmp");
	}

	public static boolean isNullOrEmpty(String s) {
		return (null == s || s.isEmpty());
	}

	public static String getInfaHome(File infaHomeStub) {
		// After the loop this variable holds the filesystem root of the stub, which is returned
		// when no home is found; a stub with no parent yields its own path.
		File probeFile = infaHomeStub;
		Vector<File> parentDirList = new Vector<File>(8);
		/* find installation home directory: the topmost parent directory
		 * that contains more than one of the files domains.infa, version.txt, version. */
		while ( probeFile.getParentFile() != null) {
			/* contains list of parent directories, top to bottom */
			parentDirList.add(0, probeFile.getParentFile());
			probeFile = probeFile.getParentFile();
		}
		// Only ancestors are tested, never the stub itself; because the list runs top to bottom,
		// the topmost qualifying directory wins. Example: stub C:\Infa\clients\bin\pmrep.exe gives
		// [C:\, C:\Infa, C:\Infa\clients, C:\Infa\clients\bin], and C:\Infa holding version.txt
		// and domains.infa is returned.
		for (File candFile : parentDirList) {
			/* does the candidate directory contain more than one of these files? */
			if (candFile.isDirectory() && candFile.exists() &&
					candFile.list(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String name) {
							// Names are matched ignoring case, and at least two matches are
							// required, so a directory holding a single version file does not
							// qualify.
							return (name.equalsIgnoreCase("domains.infa")
									|| name.equalsIgnoreCase("version.txt")
									|| name.equalsIgnoreCase("version"));
						}
					} ).length >1) {
				return candFile.getPath();
			}
		}

		/*  Did not find install directory,
		 * so use the root of the path. */
		return probeFile.getPath();
	}
	
	/**
	 * FileHelper - Extends the File class
	 * Adds handy helpers for reading and writing
	 *
	 */
	public static class FileHelper extends File {
		/**
		 * Null means not open; at most one writer and one reader exist at a time, and close resets
		 * both to null so the file can be reopened.
		 */
		protected BufferedWriter _writer;
		protected BufferedReader _reader;
		/**
		 * The charset is read from the Environment singleton once, when the object is built, and
		 * applies to both reading and writing.
		 */
		protected Charset charset = Environment.getInstance().getCharset();

		private static final long serialVersionUID = 1L;

		public FileHelper(String pathName) {
			super(pathName);
		}

		public FileHelper(File aFile){
			this(aFile.getPath());
		}

		/**
		 * Create temporary directory
		 * @return File which represents a temporary directory
		 * @throws MIRException Throws exception if they can't create temporary directory.
		 */
		public static File createTempDirectory() throws MIRException {
			// deleteOnExit removes a directory only if it is empty when the JVM exits, so files
			// left inside keep it on disk.
			File tempFile = MIRBridgeLib.makeTempDir("mirPmRep");
			tempFile.deleteOnExit();
			return tempFile;
		}

		/**
		 * Open file for writing.
		 * The file shall not be already opened.
		 * Do not forget to close it when you're done!
		 * @return true - File successfully opened, else return false.
		 */
		public boolean openWrite()
		{
			// Opening twice is a usage error reported as an unchecked exception; FileOutputStream
			// creates or truncates the file, and a failure to open returns false instead of
			// throwing.
			if(null != _writer) throw new InvalidParameterException();
			try {
				_writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(this), charset));
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		/**
		 * Open file for reading.
		 * The file shall not be already opened.
		 * Do not forget to close it when you're done!
		 * @return true - File successfully opened, else return false.
		 */
		public boolean openRead()
		{
			// Same contract as openWrite: a second open throws, and a missing or unreadable file
			// returns false.
			if(null != _reader) throw new InvalidParameterException();
			try {
				_reader = new BufferedReader(new InputStreamReader(new FileInputStream(this), charset));
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		/**
		 * Write data into file. It can be used only if file is opened for writing.
		 * @param line.
		 */
		public void write(String line) throws MIRException {
			// No line separator is added; an IOException is rethrown as MIRException carrying only
			// its message.
			if(null == _writer) throw new InvalidParameterException();
			try {
				_writer.write(line);
			} catch (IOException e) {
				throw new MIRException(e.getMessage());
			}
		}

		/**
		 * Write data into file and add new line.
		 * It can be used only if file is opened for writing.
		 * @param line.
		 */
		public void writeLine(String line) throws MIRException {
			if(null == _writer) throw new InvalidParameterException();
			try {
				_writer.write(line);
				// Uses the platform separator, so the output differs between Windows and Unix
				// hosts.
				_writer.write(System.lineSeparator());
			} catch (IOException e) {
				throw new MIRException(e.getMessage());
			}
		}

		/**
		 * Read one line from the file.
		 * It can be used only if file is opened for reading.
		 * @return One line from the file.
		 * @throws IOException
		 */
		public String readLine() throws IOException
		{
			if(null == _reader) throw new InvalidParameterException();
			// Returns null at end of file, as BufferedReader does.
			return  _reader.readLine();
		}

		/**
		 * Close file
		 */
		public void close(){
			// Close errors are swallowed and the writer and reader are closed independently, so a
			// failure on one still lets the other close.
			if(null != _writer) {
				try {
					_writer.close();
				} catch (IOException e) {
				}
				_writer = null;
			}
			if(null != _reader) {
				try {
					_reader.close();
				} catch (IOException e) {
				}
				_reader = null;
			}
		}
	}

	/**
	 * Copies line by line, applying String.replaceAll to each line, so regex is a Java pattern and
	 * "$" or "\" in the replacement are special. Returns true if at least one line was written, so
	 * an empty source yields false even though the target is created. Write failures are logged,
	 * not thrown, and the loop continues.
	 */
	public static boolean copyFileAndProtectPassword(File source, File target, final String regex, final String replacement )
	{
		// Files.lines with no charset reads the source as UTF-8, while the target is written in
		// the Environment charset.
		try ( Stream<String> stream = Files.lines(source.toPath())) {
			try (final BufferedWriter out = Util.createFileWriter(target)){
				// A mutable holder is needed because the lambda can only capture effectively final
				// variables.
				final AtomicBoolean copySuccessfull = new AtomicBoolean();
				stream.map( line -> line.replaceAll(regex, replacement) ).forEach( line -> {
						try {
							out.write( line );
							out.write( System.lineSeparator() );
							copySuccessfull.set(true);
						}
						catch (final IOException e) {
							BLIB.ERR_OPERATION_FAILED.log(e);
						}
					}
				);
				return copySuccessfull.get();
			}
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The caller owns the returned writer and must close it; FileNotFoundException is thrown if
	 * the file cannot be created.
	 */
	public static BufferedWriter createFileWriter(File targetFile) throws FileNotFoundException {
		return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(targetFile), Environment.getInstance().getCharset()));
	}

	/**
	 * Returns null when the root has no REPOSITORY child; otherwise every object whose label can
	 * have children gets an entry, and that entry contains at least the object itself.
	 */
	public static Map<Common.InfaObjectLabel, TreeSet<Common.InfaObjectLabel>> readObjectDependencies(File xmlFilePmRep)
			throws MIRException {
		Element el = null;
		Document doc = null;
		File illegalCharacterCleanedPmRepXml = null;
		DocumentBuilder docBuilder = null;
		try {
			DocumentBuilderFactory factory = XmlUtil.getDocumentBuilderFactory();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", false);
			// the DOCTYPE is allowed, but external entities are never resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuilder = factory.newDocumentBuilder();
			// Parser warnings and errors are routed to the bridge logger.
			docBuilder.setErrorHandler(new SAXErrorHandler(MIRLogger.getLogger()));
			doc = docBuilder.parse(xmlFilePmRep);
			el = doc.getDocumentElement();
		} catch (Exception ex) {
			// Any parse failure is retried only when the "-i" or
			// "-pc.xml.ignore.illegalcharacters" option is on; the export is copied without
			// invalid XML characters into a temporary file, which is deleted in the finally block
			// whether or not the retry works.
			if (Environment.getInstance().getMiscellaneousBoolean("-i", false) || Environment.getInstance().getMiscellaneousBoolean("-pc.xml.ignore.illegalcharacters", false)) {
				try {
					// try also converting the pc import bridge xml file but remove illegal characters from it
					illegalCharacterCleanedPmRepXml = MIRBridgeLib.makeTempFile("MIR", ".mir"); //$NON-NLS-1$ //$NON-NLS-2$
					MIRBridgeLib.removeInvalidXmlChars(xmlFilePmRep, illegalCharacterCleanedPmRepXml);
					doc = docBuilder.parse(illegalCharacterCleanedPmRepXml);
					el = doc.getDocumentElement();
				} catch (Exception nestedException) {
					// Only the message of the retry failure survives; the original parse error is
					// dropped.
					throw  new MIRException(nestedException.getMessage());
				} finally {
					if (illegalCharacterCleanedPmRepXml != null)
						illegalCharacterCleanedPmRepXml.delete();
				}
			} else {
				throw new MIRException(ex.getMessage());
			}
		}

		// Only direct children of the document element are searched for REPOSITORY.
		Element repositoryXml = getElementsFirst(el, "REPOSITORY"); //$NON-NLS-1$
		if (repositoryXml == null)
			return null;

		// TreeMap and TreeSet decide equality through the label ordering, so two labels that
		// compare equal share one entry; the reverse order sets the key order seen by the
		// expansion pass.
		Map<Common.InfaObjectLabel, TreeSet<Common.InfaObjectLabel>> objectDependencies = new TreeMap<Common.InfaObjectLabel, TreeSet<Common.InfaObjectLabel>>(Collections.reverseOrder());
		// Lookup key format folder.type.name.shortcut; a plain source CUSTOMERS with DBDNAME ORA
		// in folder Sales becomes "Sales.<type>.ORA.CUSTOMERS.false".
		final String format = "%s.%s.%s.%s"; //$NON-NLS-1$
		List<Element> folders = getElements(repositoryXml, "FOLDER"); //$NON-NLS-1$

		HashMap<String, Common.InfaObjectLabel> labelMap = new HashMap<String, Common.InfaObjectLabel>();

		// collect a label (folder, version, type, name, subtype) for every object of every folder
		for (Element folderXml : folders) {
			// Only direct children of each FOLDER are visited, and text nodes such as whitespace
			// are skipped.
			for (Node objectXml = folderXml.getFirstChild(); objectXml != null; objectXml = objectXml.getNextSibling()) {
				if (objectXml.getNodeType() == Element.ELEMENT_NODE) {
					Element e = (Element) objectXml;
					Common.InfaObjectLabel label = new Common.InfaObjectLabel();
					String folderName = folderXml.getAttribute("NAME");

					label.folder = folderName;
					label.version = e.getAttribute("VERSIONNUMBER");
					String elementName = e.getNodeName();
					// A shortcut element takes its object type from OBJECTTYPE, so the label shows
					// the type it points to and is flagged as a shortcut.
					if (elementName.equalsIgnoreCase("SHORTCUT")) {
						elementName = e.getAttribute("OBJECTTYPE");
						label.shortcut = true;
					}

					label.objectType = InfaObjectType.safeCast(elementName);

					// REUSABLE is compared ignoring case; the types listed below are forced to
					// true whatever the attribute says.
					label.reusable = "YES".equalsIgnoreCase(e.getAttribute("REUSABLE"));
					// transformation shortcuts, sources, targets, mapplets and worklets are always reusable
					if ((label.shortcut && label.objectType == InfaObjectType.OBJECT_TYPE_TRANSFORMATION)
						|| label.objectType == InfaObjectType.OBJECT_TYPE_SOURCE
						|| label.objectType == InfaObjectType.OBJECT_TYPE_TARGET
						|| label.objectType == InfaObjectType.OBJECT_TYPE_MAPPLET
						|| label.objectType == InfaObjectType.OBJECT_TYPE_WORKLET )
						label.reusable = true;

					// DOM getAttribute returns an empty string for a missing attribute, so a
					// source with no DBDNAME keeps its bare name.
					String objectName = e.getAttribute("NAME");
					// object names of source objects should be prepended by the database name
					if (label.objectType == InfaObjectType.OBJECT_TYPE_SOURCE &&
							e.getAttribute("DBDNAME") != null && !e.getAttribute("DBDNAME").isEmpty())
						objectName = e.getAttribute("DBDNAME") + "." +  objectName;

					label.objectName = objectName;

					// A transformation subtype is normalised, e.g. "Source Qualifier" becomes
					// "source_qualifier"; an empty subtype becomes null, and non-transformations
					// keep no subtype.
					String subtype = e.getAttribute("TYPE");
					if (label.shortcut) {
						subtype = e.getAttribute("OBJECTSUBTYPE");
					}

					if (label.objectType == InfaObjectType.OBJECT_TYPE_TRANSFORMATION)
						label.subType = subtype != null && !subtype.isEmpty() ? subtype.replaceAll(" ", "_").toLowerCase() : null;

					// If two objects produce the same key, the later one replaces the earlier in
					// the lookup.
					labelMap.put(
							String.format(format, label.folder, label.objectType.toString(), label.objectName, label.shortcut),
							label);
				}
			}
		}

		// now find the dependencies
		for (Element folderXml : folders) {
			// The second pass rebuilds the key exactly as the first did; any change to one key
			// construction must be mirrored in the other or lookups miss.
			String folderName = folderXml.getAttribute("NAME");

			for (Node objectXml = folderXml.getFirstChild(); objectXml != null; objectXml = objectXml.getNextSibling()) {
				if (objectXml.getNodeType() == Element.ELEMENT_NODE) {
					Element e = (Element) objectXml;
					boolean shortcutObject = false;

					String elementName = e.getNodeName();
					if (elementName.equalsIgnoreCase("SHORTCUT")) {
						elementName = e.getAttribute("OBJECTTYPE");
						shortcutObject = true;
					}

					InfaObjectType objType = InfaObjectType.safeCast(elementName);
					String objectName = e.getAttribute("NAME");
					// object names of source objects should be prepended by the database name
					if (objType == InfaObjectType.OBJECT_TYPE_SOURCE &&
							e.getAttribute("DBDNAME") != null && !e.getAttribute("DBDNAME").isEmpty())
						objectName = e.getAttribute("DBDNAME") + "." +  objectName;

					Common.InfaObjectLabel label = labelMap.get(
							String.format(format, folderName, objType.toString(), objectName, shortcutObject));

					if (label == null)
						continue;

					// Objects that cannot have children get no map entry at all, so they are never
					// keys of the result.
					if (!label.canHaveChildren())
						continue;

					TreeSet<Common.InfaObjectLabel> children = new TreeSet<Common.InfaObjectLabel>();
					// A shortcut's only child is the object it refers to, looked up by FOLDERNAME
					// and REFOBJECTNAME as a non-shortcut; for sources the REFERENCEDDBD prefix
					// mirrors the DBDNAME prefix of the first pass.
					if (label.shortcut) {
						String shortcutFolder = e.getAttribute("FOLDERNAME");
						String shortcutName = e.getAttribute("REFOBJECTNAME");
						InfaObjectType shortcutType = InfaObjectType.safeCast(e.getAttribute("OBJECTTYPE"));
						if (shortcutType == InfaObjectType.OBJECT_TYPE_SOURCE
								&& e.getAttribute("REFERENCEDDBD") != null && !e.getAttribute("REFERENCEDDBD").isEmpty())
							shortcutName = e.getAttribute("REFERENCEDDBD") + "." +  shortcutName;

						Common.InfaObjectLabel shortcutLabel = labelMap.get(String.format(format, shortcutFolder, shortcutType.toString(), shortcutName, false));
						if (shortcutLabel != null)
							children.add(shortcutLabel);

						objectDependencies.put(label, children);
					}
					else if (objType == InfaObjectType.OBJECT_TYPE_MAPPING || objType == InfaObjectType.OBJECT_TYPE_MAPPLET) {
						// Instances are direct INSTANCE children of the mapping or mapplet;
						// non-reusable transformation instances are skipped, and every other
						// instance is looked up in the same folder as a non-shortcut.
						for (Element instanceChild : getElements(e, "INSTANCE")) {
							if ("TRANSFORMATION".equalsIgnoreCase(instanceChild.getAttribute("TYPE")) &&
								!"YES".equalsIgnoreCase(instanceChild.getAttribute("REUSABLE")))
								continue;

							String objName = instanceChild.getAttribute("TRANSFORMATION_NAME");
							InfaObjectType objectType = InfaObjectType.safeCast(instanceChild.getAttribute("TYPE"));

							// we don't want a dependency from the mapplet to itself.
							if (objName.equalsIgnoreCase(label.objectName)
									&& objectType == label.objectType
									&& objectType == InfaObjectType.OBJECT_TYPE_MAPPLET)
								continue;

							// object names of source objects should be prepended by the database name
							String sourceDBName = instanceChild.getAttribute("DBDNAME");
							if (objectType == InfaObjectType.OBJECT_TYPE_SOURCE && sourceDBName != null && !sourceDBName.isEmpty())
								objName = sourceDBName + "." +  objName;

							Common.InfaObjectLabel objectLabel =
									labelMap.get(String.format(format, folderName,
											objectType, objName, false ));
							if (objectLabel != null)
								children.add(objectLabel);
						}
					}
					else if(objType == InfaObjectType.OBJECT_TYPE_WORKFLOW || objType == InfaObjectType.OBJECT_TYPE_WORKLET) {
						// Reusable task instances are looked up by TASKNAME and TASKTYPE.
						// Non-reusable sessions are resolved through the SESSION child of the same
						// element, adding its mapping and session config. Non-reusable worklets
						// are resolved through the WORKLET child and expanded recursively.
						for (Element taskInstanceChild : getElements(e, "TASKINSTANCE")) {
							if ("YES".equalsIgnoreCase(taskInstanceChild.getAttribute("REUSABLE"))) {
								String taskInstanceName = taskInstanceChild.getAttribute("TASKNAME");
								// TASKTYPE is upper-cased before the cast, e.g. "Session" becomes
								// "SESSION".
								InfaObjectType taskInstanceRefObjectType = InfaObjectType.safeCast(taskInstanceChild.getAttribute("TASKTYPE").toUpperCase());

								Common.InfaObjectLabel objectLabel =
										labelMap.get(String.format(format, folderName,
												taskInstanceRefObjectType.toString(), taskInstanceName, false));
								if (objectLabel != null)
									children.add(objectLabel);
							} else if ("SESSION".equalsIgnoreCase(taskInstanceChild.getAttribute("TASKTYPE"))) {
								Element sessionChild = getFilteredElementsFirst(e, "SESSION", "NAME", taskInstanceChild.getAttribute("TASKNAME"));
								String sessionMappingName = sessionChild.getAttribute("MAPPINGNAME");
								InfaObjectType sessionMappingObjectType = InfaObjectType.OBJECT_TYPE_MAPPING;
								Common.InfaObjectLabel sessionMappingLabel =
										labelMap.get(String.format(format, folderName, sessionMappingObjectType.toString(), sessionMappingName, false));
								if (sessionMappingLabel != null)
									children.add(sessionMappingLabel);
								Element sessionObjectConfigChild = Util.getElementsFirst(sessionChild, "CONFIGREFERENCE");
								String sessionObjectName = sessionObjectConfigChild.getAttribute("REFOBJECTNAME");
								InfaObjectType sessionObject = InfaObjectType.OBJECT_TYPE_SESSION_CONFIG;
								Common.InfaObjectLabel sessionObjectLabel = labelMap.get(String.format(format, folderName, sessionObject.toString(), sessionObjectName, false));
								if (sessionObjectLabel != null)
									children.add(sessionObjectLabel);
							} else if ("WORKLET".equalsIgnoreCase(taskInstanceChild.getAttribute("TASKTYPE"))) {
								Element workletInstanceChild = getFilteredElementsFirst(e, "WORKLET", "NAME", taskInstanceChild.getAttribute("TASKNAME"));
								if (workletInstanceChild != null) {
									// This label is built here rather than taken from the lookup,
									// so it matches the map's own worklet label only if the
									// ordering compares the two as equal.
									Common.InfaObjectLabel workletLabel = new Common.InfaObjectLabel();
									workletLabel.folder = folderName;
									workletLabel.objectName = workletInstanceChild.getAttribute("NAME");
									workletLabel.objectType = InfaObjectType.OBJECT_TYPE_WORKLET;
									workletLabel.version = workletInstanceChild.getAttribute("VERSIONNUMBER");
									workletLabel.reusable = true;

									children.add(workletLabel);

									// Tasks of the nested worklet are added to this same children
									// set, flattening the nesting into the workflow's direct
									// children.
									processWorklet(workletInstanceChild, children, labelMap, folderName );
								}
							}
						}
					}
					else if(objType == InfaObjectType.OBJECT_TYPE_SESSION) {
						// A stand-alone session depends on its mapping and on the session config
						// named by its first CONFIGREFERENCE child.
						String mappingName = e.getAttribute("MAPPINGNAME");
						InfaObjectType objectType = InfaObjectType.OBJECT_TYPE_MAPPING;
						Common.InfaObjectLabel objectLabel =
								labelMap.get(String.format(format, folderName, objectType.toString(), mappingName, false ));
						if (objectLabel != null)
							children.add(objectLabel);

						Element sessionConfigChild = Util.getElementsFirst(e, "CONFIGREFERENCE");
						String sessionobjectName = sessionConfigChild.getAttribute("REFOBJECTNAME");
						InfaObjectType sessionObject = InfaObjectType.OBJECT_TYPE_SESSION_CONFIG;
						Common.InfaObjectLabel sessionObjectLabel = labelMap.get(String.format(format, folderName, sessionObject.toString(), sessionobjectName, false));
						if (sessionObjectLabel != null)
							children.add(sessionObjectLabel);
					}

					// Objects with no resolvable children still get an entry with an empty set.
					objectDependencies.put(label, children);
				}
			}
		}

		// add each object itself and the dependencies of its children
		for (Common.InfaObjectLabel parent : objectDependencies.keySet()) {
			Set<Common.InfaObjectLabel> childGrandchildren = objectDependencies.get(parent);
			Set<Common.InfaObjectLabel> newgrandchildren = new TreeSet<Common.InfaObjectLabel>();
			for (Common.InfaObjectLabel child : childGrandchildren) {
				if (!child.canHaveChildren())
					continue;

				Set<Common.InfaObjectLabel> t = objectDependencies.get(child);
				// A child's set is merged only when it adds something; children with no entry
				// contribute nothing.
				if (t != null && !childGrandchildren.containsAll(t))
					newgrandchildren.addAll(t);
			}

			// Adding the parent last means every value in the result contains its own key.
			childGrandchildren.add(parent);
			childGrandchildren.addAll(newgrandchildren);
		}

		return objectDependencies;
	}

	/**
	 * Mirrors the workflow task handling but adds no session config for sessions, and nested
	 * non-reusable worklets are expanded without adding a label for themselves. The key format is
	 * written out here and must stay identical to the one in readObjectDependencies. Recursion
	 * goes as deep as the worklet nesting.
	 */
	public static void processWorklet(Element workletInstanceChild, TreeSet<Common.InfaObjectLabel> children, HashMap<String, Common.InfaObjectLabel> labelMap, String folderName) {
		for (Element taskInstanceChild : getElements(workletInstanceChild, "TASKINSTANCE")) {
			if ("YES".equalsIgnoreCase(taskInstanceChild.getAttribute("REUSABLE"))) {
				String taskInstanceName = taskInstanceChild.getAttribute("TASKNAME");
				InfaObjectType taskInstanceRefObjectType = InfaObjectType.safeCast(taskInstanceChild.getAttribute("TASKTYPE").toUpperCase());

				Common.InfaObjectLabel objectLabel =
						labelMap.get(String.format("%s.%s.%s.%s", folderName,
								taskInstanceRefObjectType.toString(), taskInstanceName, false));
				if (objectLabel != null)
					children.add(objectLabel);
			} else if ("SESSION".equalsIgnoreCase(taskInstanceChild.getAttribute("TASKTYPE"))) {
				Element sessionChild = getFilteredElementsFirst(workletInstanceChild, "SESSION", "NAME", taskInstanceChild.getAttribute("TASKNAME"));
				String sessionMappingName = sessionChild.getAttribute("MAPPINGNAME");
				InfaObjectType sessionMappingObjectType = InfaObjectType.OBJECT_TYPE_MAPPING;
				Common.InfaObjectLabel sessionMappingLabel =
						labelMap.get(String.format("%s.%s.%s.%s", folderName, sessionMappingObjectType.toString(), sessionMappingName, false));
				if (sessionMappingLabel != null)
					children.add(sessionMappingLabel);
			} else if ("WORKLET".equalsIgnoreCase(taskInstanceChild.getAttribute("TASKTYPE"))) {
				Element workletInstanceChild2 = getFilteredElementsFirst(workletInstanceChild, "WORKLET", "NAME", taskInstanceChild.getAttribute("TASKNAME"));
				if (workletInstanceChild2 != null) {
					processWorklet(workletInstanceChild2, children, labelMap, folderName );
				}
			}
		}
	}

	/**
	 * Scans direct children only; an empty name matches any element. The attribute value is
	 * compared exactly and with case, and since a missing attribute reads as an empty string, a
	 * value of "" also matches elements lacking it. With firstOnly the scan stops at the first
	 * match.
	 */
	public static List<Element> getElementsFiltered(Element el, String name, String attribute, String value, boolean firstOnly) {
		List<Element> obj=new ArrayList<>();
		Node child = el.getFirstChild();
		while( child != null) {
			if (child.getNodeType() == Element.ELEMENT_NODE &&
					(name.isEmpty() || name.equals(child.getNodeName())) &&
					((Element) child).getAttribute(attribute).equals(value) ) {
				obj.add((Element)child);
				if (firstOnly)
					break;
			}
			child = child.getNextSibling();
		}
		return obj;
	}

	/**
	 * Element names are compared exactly and with case, and only direct children are checked.
	 */
	public static List<Element> getElements(Element el, String name, boolean firstOnly) {
		List<Element> obj=new ArrayList<>();
		Node child = el.getFirstChild();
		while( child != null) {
			if (child.getNodeType() == Element.ELEMENT_NODE &&
					name.equals(child.getNodeName())) {
				obj.add((Element)child);
				if (firstOnly)
					break;
			}
			child = child.getNextSibling();
		}
		return obj;
	}

	public static List<Element> getElements(Element el, String name) {
		return getElements(el, name, false);
	}

	/**
	 * Returns null rather than throwing when no child has the name, so callers must test the
	 * result.
	 */
	public static Element getElementsFirst(Element el, String name) {
		List<Element> obj = getElements(el, name, true);
		return obj.size() > 0 ? obj.get(0): null;
	}

	/**
	 * Returns null when no direct child matches both the name and the attribute value.
	 */
	public static Element getFilteredElementsFirst(Element el, String name, String attribute, String value) {
		List<Element> obj = getElementsFiltered(el, name, attribute, value, true);
		return obj.size() > 0 ? obj.get(0): null;
	}
}
