package MITI.bridges.Informatica.PowerCenterRepository.Import;

import MITI.MIRException;
import MITI.bridges.Informatica.PowerCenter.Import.ConnectionManager;
import MITI.bridges.Informatica.PowerCenterRepository.Import.Common.InfaObjectType;
import MITI.bridges.Informatica.PowerCenterRepository.Import.Util.FileHelper;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.messages.MIRInformaticaPowerCenterRepository.MBI_IPCR;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.Encryption;
import MITI.util.os.MachineInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The scripts that the bridge runs with the repository command-line client (pmrep run -f SCRIPT
 * -o OUTPUT), and the marker lines that it puts among their commands: the client writes a line
 * that is no command into its output as it is, so the markers tell the output parser where each
 * list starts.
 */
public class PmRepScript {
	static final String FOLDER_MARKER = "******_special_MITI_string_to_determine_PowerCenter_folder_-->";
	/** The length of the marker that starts the object list of a folder. */
	public static final int PMREP_OUT_START_OBJECT_LIST_SIZE = FOLDER_MARKER.length();
	static final String FOLDER_LIST_MARKER = "******_special_MITI_string_to_determine_start_of_the_PowerCenter_folder_list_******";
	static final String CONNECTION_LIST_MARKER = "******_special_MITI_string_to_determine_start_of_the_PowerCenter_connection_list_******";
	static final String CONNECTION_MARKER = "******_special_MITI_string_to_determine_start_of_the_PowerCenter_connection******";
	static final String END_MARKER = "******_special_MITI_string_to_determine_end_of_the_script_******";
	/** The object types that listobjects lists, by the kind the import selects. */
	private static final String[] ALL_TYPES = {"source", "target", "mapping", "mapplet", "transformation", "session", "task", "worklet",
		"workflow", "sessionconfig"};

	/** Prints the client's output into the log: as warnings after a failure, else as debug lines. */
	static class LogPrinter extends FileLineProcessor {
		private final boolean failure;

		LogPrinter(boolean failure) {
			this.failure = failure;
		}

		@Override
		protected void processLine(String line) {
			String shown = line.replaceAll("(-[xX]\\s+)(\"[^\"]*\"|\\S+)", "$1*****");
			if (failure) {
				MBI_IPCR.MSG_LOG_LINE.log(shown);
			} else {
				BLIB.DBG_DEBUG.log(shown);
			}
		}
	}

	/** The client program in the binary path: pmrep, or pmrep.exe on Windows. */
	static File getPmRep(Environment environment) {
		return new File(environment.getBinaryPath(), MachineInfo.isWindows() ? "pmrep.exe" : "pmrep");
	}

	/** Runs the script with the client, its output going into the output file; returns the client's exit code. */
	static int executePmRep(Environment environment, FileHelper script, FileHelper output) throws MIRException {
		List<String> command = new ArrayList<String>();
		command.add(getPmRep(environment).getAbsolutePath());
		command.add("run");
		command.add("-f");
		command.add(script.getAbsolutePath());
		command.add("-o");
		command.add(output.getAbsolutePath());
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true)
			.redirectOutput(ProcessBuilder.Redirect.DISCARD).directory(new File(environment.getBinaryPath()));
		if (environment.isPasswordEncrypted()) {
			builder.environment().put(PmPasswdScript.PASSWORD_VARIABLE, environment.getPassword());
		}
		try {
			return builder.start().waitFor();
		} catch (IOException e) {
			throw new MIRException(MBI_IPCR.EX_FAILED_TO_EXECUTE_PMREP.getMessage() + " " + e.getMessage(), e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new MIRException(e);
		}
	}

	private static String quote(String value) {
		return "\"" + value.replace("\"", "\\\"") + "\"";
	}

	/** Writes the connect command into the script that is open for writing. */
	static void generatePmRepConnectScriptCommand(Environment environment, FileHelper script) throws MIRException {
		StringBuilder connect = new StringBuilder("connect -r ").append(quote(environment.getRepositoryName()));
		if (!environment.getDomain().isEmpty()) {
			connect.append(" -d ").append(quote(environment.getDomain()));
		} else {
			connect.append(" -h ").append(quote(environment.getHost())).append(" -o ").append(environment.getPort());
		}
		if (!environment.getUserName().isEmpty()) {
			connect.append(" -n ").append(quote(environment.getUserName()));
			if (environment.isPasswordEncrypted()) {
				connect.append(" -X ").append(PmPasswdScript.PASSWORD_VARIABLE);
			} else {
				connect.append(" -x ").append(quote(environment.getPassword()));
			}
			if (!environment.getSecurityDomain().isEmpty() && !environment.getDomain().isEmpty()) {
				connect.append(" -s ").append(quote(environment.getSecurityDomain()));
			}
		}
		script.write(connect.append(System.lineSeparator()).toString());
	}

	/** A new script in the temporary folder: connect, the lines given, the end marker, exit. Returns its path. */
	private static String writeScript(Environment environment, String name, List<String> lines) throws MIRException {
		FileHelper script = new FileHelper(MIRBridgeLib.makeTempFile("mirPmRep", name));
		if (!script.openWrite()) {
			throw new MIRException(MBI_IPCR.EX_CANNOT_CREATE_PMREP_SCRIPT.getMessage(script.getPath()));
		}
		try {
			generatePmRepConnectScriptCommand(environment, script);
			for (String line : lines) {
				script.writeLine(line);
			}
			script.writeLine(END_MARKER);
			script.writeLine("exit");
		} finally {
			script.close();
		}
		return script.getPath();
	}

	/** The script that lists the repository's folders. */
	static String generatePmRepGetFoldersScript(Environment environment) throws MIRException {
		List<String> lines = new ArrayList<String>();
		lines.add(FOLDER_LIST_MARKER);
		lines.add("listobjects -o folder");
		return writeScript(environment, "folders_script.tmp", lines);
	}

	/**
	 * The script that lists the objects of the folders (the array ends at its first empty name):
	 * for each folder and object type (all types, or those that the environment's object type
	 * selects), the marker with the folder's name, then the listobjects command.
	 */
	static String generatePmRepGetObjectsScript(Environment environment, String[] folderNames, boolean noObjectTypeFilter)
			throws MIRException {
		List<String> lines = new ArrayList<String>();
		for (String folder : folderNames) {
			if (folder == null || folder.isEmpty()) {
				break;
			}
			String hex = Encryption.encrypt(Encryption.bytesToHex(folder.getBytes(environment.getCharset())));
			for (String type : noObjectTypeFilter ? ALL_TYPES : getTypes(environment.getObjectType())) {
				lines.add(FOLDER_MARKER + String.format("%03d", hex.length()) + " " + hex);
				lines.add("listobjects -o " + type + " -f " + quote(folder) + " -c \",\" -b");
			}
		}
		return writeScript(environment, "objects_script.tmp", lines);
	}

	/** The types that listobjects lists for the kind of objects that the import selects. */
	private static String[] getTypes(InfaObjectType objectType) {
		switch (objectType) {
		case OBJECT_TYPE_SOURCE:
			return new String[] {"source"};
		case OBJECT_TYPE_TARGET:
			return new String[] {"target"};
		case OBJECT_TYPE_MAPPING:
			return new String[] {"source", "target", "mapping"};
		case OBJECT_TYPE_WORKFLOW:
			return new String[] {"workflow"};
		default:
			return ALL_TYPES;
		}
	}

	/** The script that lists the repository's connections. */
	static String generatePmRepGetConnectionsListScript(Environment environment) throws MIRException {
		List<String> lines = new ArrayList<String>();
		lines.add(CONNECTION_LIST_MARKER);
		lines.add("listconnections");
		return writeScript(environment, "connections_script.tmp", lines);
	}

	/** The script that gets the details of each connection that the connection list gave. */
	static String generatePmRepGetConnectionsDetailsScript(Environment environment) throws MIRException {
		List<String> lines = new ArrayList<String>();
		for (ConnectionManager.PowerCenterConnection connection : ConnectionManager.getInstance().getConnections()) {
			lines.add(CONNECTION_MARKER);
			lines.add("getconnectiondetails -n " + quote(connection.getName()) + " -t " + quote(connection.getConnectionType()));
		}
		return writeScript(environment, "connection_details_script.tmp", lines);
	}

	/** The path folder/object type/object name of an object, the folder in single quotes; "*" stands for any type. */
	static String generateObjectPath(String folder, InfaObjectType objectType, String name) {
		return "'" + folder + "'/" + Util.getObjectTypeName(objectType) + "/" + name;
	}

	/**
	 * Splits a path folder/object type/object name, whose parts may be in single or double quotes;
	 * a path of only a folder, or of a folder and a type, stands for all their objects. Returns
	 * false for a path of more than three parts or with an empty part.
	 */
	static boolean parsePath(String path, StringBuilder folder, StringBuilder objectType, StringBuilder objectName) {
		List<String> parts = new ArrayList<String>();
		StringBuilder part = new StringBuilder();
		char quote = 0;
		for (char c : path.trim().toCharArray()) {
			if (quote != 0) {
				if (c == quote) {
					quote = 0;
				} else {
					part.append(c);
				}
			} else if (c == '\'' || c == '"') {
				quote = c;
			} else if (c == '/') {
				parts.add(part.toString());
				part.setLength(0);
			} else {
				part.append(c);
			}
		}
		parts.add(part.toString());
		while (parts.size() < 3 && parts.get(parts.size() - 1).equals("*")) {
			parts.add("*");
		}
		if (parts.size() != 3 || parts.stream().anyMatch(String::isEmpty)) {
			return false;
		}
		folder.append(parts.get(0));
		objectType.append(parts.get(1));
		objectName.append(parts.get(2));
		return true;
	}
}
