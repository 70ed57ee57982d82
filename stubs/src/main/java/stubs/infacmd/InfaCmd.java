// Stand-in for the domain command-line client (infacmd) that the Developer repository import
// (017_MITI, 074_Import) runs as a host program: it serves a Model repository whose projects are
// the folders of the PowerCenter XML files in a folder, for the commands that the import runs
// (isp ping, mrs listProjects, ipc exportToPC).
package stubs.infacmd;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Set up a client for the import's "Path to infacmd" with
 *
 * <pre>java -cp "target/mimb.jar:target/lib/*" stubs.infacmd.InfaCmd install BINDIR XMLDIR DOMAIN REPOSITORY [USER PASSWORD]</pre>
 *
 * which writes BINDIR/infacmd.sh, a launcher of this class for the domain and repository named.
 * Each FOLDER of the *.xml files in XMLDIR is a project. A command that names another domain or
 * repository, or (with a user and password) other credentials, fails with exit code 1.
 */
public class InfaCmd {
	private final String domain;
	private final String repository;
	private final String user;
	private final String password;
	private final Map<String, Element> projects = new LinkedHashMap<String, Element>();
	private Element repositoryElement;

	InfaCmd(File folder, String domain, String repository, String user, String password) throws Exception {
		this.domain = domain;
		this.repository = repository;
		this.user = user;
		this.password = password;
		File[] files = folder.listFiles((dir, name) -> name.toLowerCase().endsWith(".xml"));
		for (File file : files == null ? new File[0] : files) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document document = factory.newDocumentBuilder().parse(file);
			for (Node rep = document.getDocumentElement().getFirstChild(); rep != null; rep = rep.getNextSibling()) {
				if (rep instanceof Element && ((Element) rep).getTagName().equals("REPOSITORY")) {
					repositoryElement = repositoryElement == null ? (Element) rep : repositoryElement;
					for (Node f = rep.getFirstChild(); f != null; f = f.getNextSibling()) {
						if (f instanceof Element && ((Element) f).getTagName().equals("FOLDER")) {
							projects.putIfAbsent(((Element) f).getAttribute("NAME"), (Element) f);
						}
					}
				}
			}
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length >= 5 && args[0].equals("install")) {
			install(args);
			return;
		}
		if (args.length < 5 || !args[0].equals("--folder")) {
			System.err.println("usage: InfaCmd install BINDIR XMLDIR DOMAIN REPOSITORY [USER PASSWORD]");
			System.exit(2);
		}
		int i = 1;
		File folder = new File(args[i++]);
		String domain = args[i++], repository = args[i++];
		String user = null, password = null;
		if (args[i].equals("--user")) {
			user = args[i + 1];
			password = args[i + 3];
			i += 4;
		}
		InfaCmd infacmd = new InfaCmd(folder, domain, repository, user, password);
		String[] command = java.util.Arrays.copyOfRange(args, i, args.length);
		System.exit(infacmd.run(command));
	}

	private static void install(String[] args) throws IOException {
		StringBuilder classPath = new StringBuilder();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			classPath.append(classPath.length() == 0 ? "" : File.pathSeparator).append(new File(entry).getAbsolutePath());
		}
		String java = new File(System.getProperty("java.home"), "bin/java").getAbsolutePath();
		StringBuilder launcher = new StringBuilder("#!/bin/sh\nexec ").append(shell(java)).append(" -cp ").append(shell(classPath.toString()))
			.append(" stubs.infacmd.InfaCmd --folder ").append(shell(new File(args[2]).getAbsolutePath())).append(' ').append(shell(args[3]))
			.append(' ').append(shell(args[4]));
		if (args.length > 6) {
			launcher.append(" --user ").append(shell(args[5])).append(" --password ").append(shell(args[6]));
		}
		launcher.append(" \"$@\"\n");
		File directory = new File(args[1]);
		directory.mkdirs();
		File file = new File(directory, "infacmd.sh");
		Files.writeString(file.toPath(), launcher);
		file.setExecutable(true);
	}

	private static String shell(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}

	private static String option(String[] command, String name) {
		for (int i = 0; i + 1 < command.length; i++) {
			if (command[i].equalsIgnoreCase(name)) {
				return command[i + 1];
			}
		}
		return null;
	}

	private int fail(String name, String error) {
		System.out.println("[ICMD_10033] Command [" + name + "] failed with error [" + error + "].");
		return 1;
	}

	/** Runs the command (plugin, command name, options); returns the exit code. */
	int run(String[] command) throws Exception {
		String name = command.length > 1 ? command[0] + " " + command[1] : String.join(" ", command);
		if (!domain.equals(option(command, "-dn"))) {
			return fail(name, "The domain [" + option(command, "-dn") + "] does not exist");
		}
		// This stub's isp ping only compares the -dn value with the domain named at install and
		// ignores any other options, while the real client contacts the domain's gateway to ping
		// it.
		if (name.equalsIgnoreCase("isp ping")) {
			System.out.println("[INFACMD_10052] Domain [" + domain + "] was successfully pinged.");
			System.out.println("Command ran successfully.");
			return 0;
		}
		String service = name.equalsIgnoreCase("mrs listProjects") ? option(command, "-sn") : option(command, "-rs");
		if (!repository.equals(service)) {
			return fail(name, "The repository service [" + service + "] does not exist");
		}
		// Credentials are checked only when the launcher was installed with a user and password,
		// and only by comparing strings; the real client authenticates against the domain.
		if (user != null && !(user.equals(option(command, "-un")) && password.equals(option(command, "-pd")))) {
			return fail(name, "Login failed for user [" + option(command, "-un") + "]");
		}
		if (name.equalsIgnoreCase("mrs listProjects")) {
			projects.keySet().forEach(System.out::println);
			System.out.println("Command ran successfully.");
			return 0;
		}
		if (name.equalsIgnoreCase("ipc exportToPC")) {
			Element project = projects.get(option(command, "-pn"));
			if (project == null) {
				return fail(name, "The project [" + option(command, "-pn") + "] does not exist");
			}
			// The export copies the project's PowerCenter FOLDER element unchanged, under the
			// first REPOSITORY element read, whereas the real exportToPC converts Model repository
			// objects into PowerCenter XML.
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = document.createElement("POWERMART");
			document.appendChild(root);
			Element rep = (Element) document.importNode(repositoryElement, false);
			root.appendChild(rep);
			rep.appendChild(document.importNode(project, true));
			StringWriter text = new StringWriter();
			javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.transform(new DOMSource(document), new StreamResult(text));
			Files.writeString(new File(option(command, "-tf")).toPath(), text.toString(), StandardCharsets.UTF_8);
			System.out.println("Command ran successfully.");
			return 0;
		}
		// Any other command fails with exit code 1, though the real client has many more plugins
		// and commands.
		return fail(name, "The command is not supported");
	}
}
