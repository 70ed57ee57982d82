// Stand-in for the PowerCenter repository command-line client (pmrep), which the repository
// import (075_Import) runs as a host program: it serves a repository made of a folder of exported
// PowerCenter XML files, running the script commands that the import writes (connect,
// listobjects, listobjectdependencies, objectexport, listconnections, getconnectiondetails).
package stubs.pmrep;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The repository is every FOLDER of the exports (*.xml) in a folder; its name is the NAME of
 * their REPOSITORY element. Set up a client directory for the import's "Path to the Informatica
 * binary files" with
 *
 * <pre>java -cp "target/mimb.jar:target/lib/*" stubs.pmrep.PmRep install BINDIR XMLDIR [USER PASSWORD]</pre>
 *
 * which writes BINDIR/pmrep, a launcher of this class. With a user and password, connect checks
 * them. The client runs a script as "pmrep run -f SCRIPT -o OUTPUT [-e]": each command prints its
 * result into the output, and a line that is no command is printed as it is; with -e each
 * command is echoed first. The exit code is 1 when a command failed.
 */
public class PmRep {
	private final String user;
	private final String password;
	private final Map<String, Element> folders = new LinkedHashMap<String, Element>();
	private Element repository;
	private boolean connected;
	private boolean failed;
	private final StringBuilder out = new StringBuilder();

	PmRep(File folder, String user, String password) throws Exception {
		this.user = user;
		this.password = password;
		File[] files = folder.listFiles((dir, name) -> name.toLowerCase().endsWith(".xml"));
		for (File file : files == null ? new File[0] : files) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document document = factory.newDocumentBuilder().parse(file);
			for (Element rep : children(document.getDocumentElement(), "REPOSITORY")) {
				repository = repository == null ? rep : repository;
				for (Element f : children(rep, "FOLDER")) {
					folders.putIfAbsent(f.getAttribute("NAME"), f);
				}
			}
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length >= 3 && args[0].equals("install")) {
			install(new File(args[1]), new File(args[2]), args.length > 4 ? args[3] : null, args.length > 4 ? args[4] : null);
			return;
		}
		String folder = null, user = null, password = null, script = null, output = null;
		boolean echo = false;
		for (int i = 0; i < args.length; i++) {
			switch (args[i]) {
			case "--folder": folder = args[++i]; break;
			case "--user": user = args[++i]; break;
			case "--password": password = args[++i]; break;
			case "-f": script = args[++i]; break;
			case "-o": output = args[++i]; break;
			case "-e": echo = true; break;
			default: break;
			}
		}
		if (folder == null || script == null || output == null) {
			System.err.println("usage: pmrep run -f SCRIPT -o OUTPUT [-e]   (or: PmRep install BINDIR XMLDIR [USER PASSWORD])");
			System.exit(2);
		}
		PmRep pmrep = new PmRep(new File(folder), user, password);
		for (String line : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8)) {
			if (echo) {
				pmrep.print(line);
			}
			if (pmrep.run(line)) {
				break;
			}
		}
		Files.writeString(new File(output).toPath(), pmrep.out, StandardCharsets.UTF_8);
		System.exit(pmrep.failed ? 1 : 0);
	}

	/** Writes DIR/pmrep: a shell script that runs this class with this program's class path on the folder of exports. */
	static void install(File binDirectory, File xmlFolder, String user, String password) throws IOException {
		StringBuilder classPath = new StringBuilder();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			classPath.append(classPath.length() == 0 ? "" : File.pathSeparator).append(new File(entry).getAbsolutePath());
		}
		String java = new File(System.getProperty("java.home"), "bin/java").getAbsolutePath();
		String credentials = user == null ? "" : " --user " + shell(user) + " --password " + shell(password);
		binDirectory.mkdirs();
		File launcher = new File(binDirectory, "pmrep");
		Files.writeString(launcher.toPath(), "#!/bin/sh\nexec " + shell(java) + " -cp " + shell(classPath.toString()) + " stubs.pmrep.PmRep --folder "
			+ shell(xmlFolder.getAbsolutePath()) + credentials + " \"$@\"\n");
		launcher.setExecutable(true);
	}

	private static String shell(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}

	private void print(String line) {
		out.append(line).append(System.lineSeparator());
	}

	/** The command's words: quoted words ('' or "") keep their spaces. */
	private static List<String> words(String line) {
		List<String> words = new ArrayList<String>();
		StringBuilder word = null;
		char quote = 0;
		for (char c : line.toCharArray()) {
			if (quote != 0) {
				if (c == quote) {
					quote = 0;
				} else {
					word.append(c);
				}
			} else if (c == '"' || c == '\'') {
				quote = c;
				word = word == null ? new StringBuilder() : word;
			} else if (Character.isWhitespace(c)) {
				if (word != null) {
					words.add(word.toString());
					word = null;
				}
			} else {
				word = word == null ? new StringBuilder() : word;
				word.append(c);
			}
		}
		if (word != null) {
			words.add(word.toString());
		}
		return words;
	}

	private static String option(List<String> words, String name) {
		int i = words.indexOf(name);
		return i >= 0 && i + 1 < words.size() ? words.get(i + 1) : null;
	}

	/** Runs one line of a script; returns true at exit. */
	boolean run(String line) throws Exception {
		List<String> words = words(line);
		if (words.isEmpty()) {
			return false;
		}
		String command = words.get(0);
		if (command.equals("exit")) {
			return true;
		}
		if (command.equals("connect")) {
			String name = option(words, "-r");
			boolean known = repository != null && repository.getAttribute("NAME").equalsIgnoreCase(name);
			boolean allowed = user == null || user.equals(option(words, "-n")) && password.equals(option(words, "-x"));
			connected = known && allowed;
			if (connected) {
				print("connect completed successfully.");
			} else {
				failed = true;
				print(known ? " [[REP_57060] Login failed for user " + option(words, "-n") + "." : "Failed to connect to repository " + name + ".");
			}
			return false;
		}
		if (!command.equals("listobjects") && !command.equals("listobjectdependencies") && !command.equals("objectexport")
			&& !command.equals("listconnections") && !command.equals("getconnectiondetails")) {
			print(line);
			return false;
		}
		if (!connected) {
			failed = true;
			print("Failed to execute " + command + ": not connected to a repository.");
			return false;
		}
		switch (command) {
		case "listobjects":
			listObjects(option(words, "-o"), option(words, "-f"));
			break;
		case "listobjectdependencies":
			listDependencies(new File(option(words, "-i")), "parents".equals(option(words, "-p")));
			break;
		case "objectexport":
			export(new File(option(words, "-i")), new File(option(words, "-u")));
			break;
		case "listconnections":
			for (Map.Entry<String, String> connection : connections().entrySet()) {
				print(connection.getKey() + ",relational");
			}
			print("listconnections completed successfully.");
			break;
		default:
			String name = option(words, "-n");
			String subtype = connections().get(name);
			if (subtype == null) {
				print("Failed to execute getconnectiondetails: no connection " + name + ".");
				break;
			}
			print("Name=" + name);
			print("Type=" + subtype);
			print("getconnectiondetails completed successfully.");
			break;
		}
		return false;
	}

	/** The connections that the sessions of the exports name, with their subtypes. */
	private Map<String, String> connections() {
		Map<String, String> connections = new LinkedHashMap<String, String>();
		for (Element f : folders.values()) {
			for (Element reference : descendants(f, "CONNECTIONREFERENCE")) {
				if (!reference.getAttribute("CONNECTIONNAME").isEmpty()) {
					connections.putIfAbsent(reference.getAttribute("CONNECTIONNAME"), reference.getAttribute("CONNECTIONSUBTYPE"));
				}
			}
		}
		return connections;
	}

	/** The list type of an element of a folder (source, mapping, expression...), or null for one that is not listed. */
	private static String listType(Element e) {
		switch (e.getTagName()) {
		case "SOURCE": return "source";
		case "TARGET": return "target";
		case "MAPPING": return "mapping";
		case "MAPPLET": return "mapplet";
		case "WORKFLOW": return "workflow";
		case "WORKLET": return "worklet";
		case "SESSION": return "session";
		case "CONFIG": return "sessionconfig";
		case "TASK": return e.getAttribute("TYPE").toLowerCase().replace(' ', '_');
		case "TRANSFORMATION": return e.getAttribute("TYPE").toLowerCase().replace(' ', '_');
		default: return null;
		}
	}

	private static String objectName(Element e) {
		return e.getTagName().equals("SOURCE") && !e.getAttribute("DBDNAME").isEmpty() ? e.getAttribute("DBDNAME") + "." + e.getAttribute("NAME")
			: e.getAttribute("NAME");
	}

	private static String version(Element e) {
		return e.getAttribute("VERSIONNUMBER").isEmpty() ? "1" : e.getAttribute("VERSIONNUMBER");
	}

	/** Whether the element is of the type asked (transformation and task stand for all of their kinds). */
	private static boolean isOfType(Element e, String type) {
		String listType = listType(e);
		return listType != null && (listType.equals(type) || type.equals("transformation") && e.getTagName().equals("TRANSFORMATION")
			|| type.equals("task") && e.getTagName().equals("TASK"));
	}

	private void listObjects(String type, String folderName) {
		if ("folder".equals(type)) {
			folders.keySet().forEach(this::print);
		} else {
			Element f = folders.get(folderName);
			if (f == null) {
				print("Failed to execute listobjects: no folder " + folderName + ".");
				return;
			}
			for (Element e : children(f, null)) {
				if (isOfType(e, type)) {
					String reusable = e.getTagName().equals("TRANSFORMATION") || e.getTagName().equals("SESSION") || e.getTagName().equals("TASK")
						? ",reusable" : "";
					print(listType(e) + reusable + "," + objectName(e) + "," + version(e));
				}
			}
		}
		print(".listobjects completed successfully.");
	}

	/** The objects of the list file (lines none,FOLDER,NAME,TYPE,SUBTYPE,VERSION); other lines are printed as unparsable. */
	private List<Element> readList(File list) throws IOException {
		List<Element> objects = new ArrayList<Element>();
		for (String line : Files.readAllLines(list.toPath(), StandardCharsets.UTF_8)) {
			String[] columns = line.split(",");
			Element f = columns.length >= 4 ? folders.get(columns[1]) : null;
			Element object = null;
			for (Element e : f == null ? List.<Element>of() : children(f, null)) {
				if (objectName(e).equals(columns[2]) && isOfType(e, columns[3])) {
					object = e;
				}
			}
			if (object == null) {
				print("Unable to parse line: " + line);
			} else {
				objects.add(object);
			}
		}
		return objects;
	}

	/** The objects that the object uses: the sources, targets, mapplets and transformations of a mapping, the sessions and mappings of a workflow. */
	private Set<Element> uses(Element object) {
		Set<Element> used = new LinkedHashSet<Element>();
		Element f = (Element) object.getParentNode();
		for (Element instance : descendants(object, "INSTANCE")) {
			String tag = "SOURCE".equals(instance.getAttribute("TYPE")) ? "SOURCE" : "TARGET".equals(instance.getAttribute("TYPE")) ? "TARGET"
				: "Mapplet".equals(instance.getAttribute("TRANSFORMATION_TYPE")) ? "MAPPLET" : "TRANSFORMATION";
			String name = instance.getAttribute("TRANSFORMATION_NAME");
			for (Element e : children(f, tag)) {
				if (e.getAttribute("NAME").equals(name) && (!tag.equals("SOURCE") || instance.getAttribute("DBDNAME").isEmpty()
					|| instance.getAttribute("DBDNAME").equals(e.getAttribute("DBDNAME")))) {
					used.add(e);
				}
			}
		}
		for (Element session : descendants(object, "SESSION")) {
			for (Element e : children(f, "MAPPING")) {
				if (e.getAttribute("NAME").equals(session.getAttribute("MAPPINGNAME"))) {
					used.add(e);
				}
			}
		}
		for (Element task : descendants(object, "TASKINSTANCE")) {
			for (Element e : children(f, null)) {
				if ((e.getTagName().equals("SESSION") || e.getTagName().equals("WORKLET") || e.getTagName().equals("TASK"))
					&& e.getAttribute("NAME").equals(task.getAttribute("TASKNAME"))) {
					used.add(e);
				}
			}
		}
		if (object.getTagName().equals("SESSION")) {
			for (Element e : children(f, "MAPPING")) {
				if (e.getAttribute("NAME").equals(object.getAttribute("MAPPINGNAME"))) {
					used.add(e);
				}
			}
		}
		used.remove(object);
		return used;
	}

	private void addWithUses(Element object, Set<Element> objects) {
		if (objects.add(object)) {
			for (Element used : uses(object)) {
				addWithUses(used, objects);
			}
		}
	}

	private void listDependencies(File list, boolean parents) throws IOException {
		Set<Element> dependencies = new LinkedHashSet<Element>();
		for (Element object : readList(list)) {
			if (parents) {
				for (Element f : folders.values()) {
					for (Element e : children(f, null)) {
						if (uses(e).contains(object)) {
							dependencies.add(e);
						}
					}
				}
			} else {
				Set<Element> all = new LinkedHashSet<Element>();
				addWithUses(object, all);
				all.remove(object);
				dependencies.addAll(all);
			}
		}
		for (Element e : dependencies) {
			print("dependency," + ((Element) e.getParentNode()).getAttribute("NAME") + "," + listType(e) + "," + objectName(e) + "," + version(e));
		}
		print("listobjectdependencies completed successfully.");
	}

	/** Writes an export of the listed objects with all that they use, each folder's objects in the order of the folder. */
	private void export(File list, File output) throws Exception {
		Set<Element> objects = new LinkedHashSet<Element>();
		for (Element object : readList(list)) {
			addWithUses(object, objects);
		}
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = document.createElement("POWERMART");
		document.appendChild(root);
		root.setAttribute("REPOSITORY_VERSION", "186.95");
		Element rep = (Element) document.importNode(repository, false);
		root.appendChild(rep);
		int count = 0;
		for (Element f : folders.values()) {
			Element copy = null;
			for (Element e : children(f, null)) {
				if (objects.contains(e)) {
					if (copy == null) {
						copy = (Element) document.importNode(f, false);
						rep.appendChild(copy);
					}
					copy.appendChild(document.importNode(e, true));
					count++;
				}
			}
		}
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		StringWriter text = new StringWriter();
		transformer.transform(new DOMSource(document), new StreamResult(text));
		Files.writeString(output.toPath(), text.toString(), StandardCharsets.UTF_8);
		print("Exported " + count + " object(s) - 0 Error(s), - 0 Warning(s)");
		print("objectexport completed successfully.");
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> children = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && (tag == null || ((Element) node).getTagName().equals(tag))) {
				children.add((Element) node);
			}
		}
		return children;
	}

	private static List<Element> descendants(Element parent, String tag) {
		List<Element> found = new ArrayList<Element>();
		for (Element child : children(parent, null)) {
			if (child.getTagName().equals(tag)) {
				found.add(child);
			}
			found.addAll(descendants(child, tag));
		}
		return found;
	}
}
