/*
 * Every step goes through infacmd(), which runs the configured binary as a child process and fails
 * on a non-zero exit code. connection() and arguments() build its argument lists. test() only
 * pings the domain, and browse() turns listProjects() into folder contents. run() pings, lists and
 * exports into a temporary directory, then hands that directory to the PowerCenter import. Each
 * entry point first loads its options into the shared Environment singleton, which the helpers
 * read, so setOptions must run before any helper call.
 */
package MITI.bridges.Informatica.DeveloperRepository.Import;

import MITI.MIRException;
import MITI.bridges.Informatica.Developer.Import.Environment;
import MITI.bridges.Informatica.PowerCenter.Import.MIRInformaticaPowerCenterImport;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.messages.MIRInformaticaDeveloperRepository.MBI_IDR;
import MITI.messages.MIRInformaticaPowerCenter.MBI_IPC;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Imports projects of a Developer (Model) repository through the domain's command-line client,
 * infacmd: it pings the domain, lists the repository's projects, exports each project of the
 * repository subset (project names separated by ';') to PowerCenter XML with "ipc exportToPC",
 * and imports those files as the PowerCenter XML file import does.
 */
public class InformaticaDeveloperRepositoryImport extends JavaBridge implements MultiModelImport, ModelTest, Browse {
	/** Runs infacmd with the arguments; returns its output lines, each logged. A non-zero exit code is an error. */
	private static List<String> infacmd(String... arguments) throws MIRException {
		// The configured binary path is the program itself, and the caller's arguments follow it
		// in order.
		Environment environment = Environment.getInstance();
		List<String> command = new ArrayList<String>();
		command.add(environment.getOptionValue(MBI_IDR.BP_PATH_TO_THE_INFORMATICA_BINARY_FILES));
		for (String argument : arguments) {
			command.add(argument);
		}
		try {
			// Merging stderr into stdout puts infacmd's error text into the returned lines and
			// into the exception message.
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			// The whole output is read before waitFor, so the child cannot stall on a full output
			// pipe.
			String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			int code = process.waitFor();
			List<String> lines = new ArrayList<String>();
			// \R matches any line break, including \r\n; blank lines are neither logged nor
			// returned.
			for (String line : output.split("\\R")) {
				if (!line.isEmpty()) {
					MBI_IDR.INFO_INFACMD_OUTPUT.log(line);
					lines.add(line);
				}
			}
			if (code != 0) {
				// On failure the message is the non-empty output lines joined with the platform
				// line separator.
				throw new MIRException(String.join(System.lineSeparator(), lines));
			}
			return lines;
		} catch (IOException e) {
			throw new MIRException(e.getMessage(), e);
		} catch (InterruptedException e) {
			// The interrupt flag is restored before rethrowing, so callers up the stack can still
			// see the interruption.
			Thread.currentThread().interrupt();
			throw new MIRException(e);
		}
	}

	/** The options that name the domain, the repository and the user, as infacmd takes them. */
	private static List<String> connection(String serviceOption) {
		Environment environment = Environment.getInstance();
		List<String> options = new ArrayList<String>();
		// For example, listProjects passes "-sn" and gets "-dn <domain> -sn <repository> -un
		// <user> -pd <password>"; the export passes "-rs" instead.
		options.add("-dn");
		options.add(environment.getOptionValue(MBI_IDR.BP_INFORMATICA_DOMAIN));
		options.add(serviceOption);
		options.add(environment.getOptionValue(MBI_IDR.BP_REPOSITORY_NAME));
		options.add("-un");
		options.add(environment.getOptionValue(MBI_IDR.BP_REPOSITORY_USER_NAME));
		options.add("-pd");
		options.add(environment.getOptionValue(MBI_IDR.BP_REPOSITORY_USER_PASSWORD));
		return options;
	}

	private static String[] arguments(String plugin, String command, List<String> options, String... more) {
		List<String> all = new ArrayList<String>();
		all.add(plugin);
		all.add(command);
		all.addAll(options);
		for (String argument : more) {
			all.add(argument);
		}
		// The order is plugin, command, connection options, then the extra arguments.
		return all.toArray(new String[0]);
	}

	/** The repository's projects: the lines of listProjects before its closing status line. */
	private static List<String> listProjects() throws MIRException {
		MBI_IDR.STATUS_LISTING_PROJECTS.log();
		List<String> projects = new ArrayList<String>();
		for (String line : infacmd(arguments("mrs", "listProjects", connection("-sn")))) {
			// Every line except the closing status line is taken as a project name, trimmed; for
			// example, output "ProjA", "Command ran successfully." yields [ProjA].
			if (!line.startsWith("Command ran successfully")) {
				projects.add(line.trim());
			}
		}
		return projects;
	}

	@Override
	public boolean test(BridgeOptions options) throws MIRException {
		Environment.getInstance().setOptions(options);
		MBI_IDR.STATUS_PINGING_SERVICE.log();
		// A failed ping throws from infacmd, so this returns true or throws.
		infacmd("isp", "ping", "-dn", Environment.getInstance().getOptionValue(MBI_IDR.BP_INFORMATICA_DOMAIN));
		return true;
	}

	@Override
	public MIRDirectoryStructureModel browse(String browseId, BridgeOptions options) throws MIRException {
		Environment.getInstance().setOptions(options);
		MIRDirectoryStructureModel model = new MIRDirectoryStructureModel();
		model.setName(Environment.getInstance().getOptionValue(MBI_IDR.BP_REPOSITORY_NAME));
		model.addMetadataOrigin(generateMetadataOrigin());
		for (String project : listProjects()) {
			MIRStoreContent content = new MIRStoreContent();
			content.setName(project);
			// The native id is the project name, the same form that the repository subset lists.
			content.setNativeId(project);
			model.addFolderContent(content);
		}
		return model;
	}

	@Override
	public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager mixManager) throws MIRException {
		Environment environment = Environment.getInstance();
		environment.setOptions(options);
		MBI_IDR.STATUS_PINGING_SERVICE.log();
		infacmd("isp", "ping", "-dn", environment.getOptionValue(MBI_IDR.BP_INFORMATICA_DOMAIN));
		// The listing is used only to check that each requested project exists before anything is
		// exported.
		List<String> projects = listProjects();
		File directory = MIRBridgeLib.makeTempDir("mirInfaDeveloper");
		try {
			// The subset is split on ';' and each part is trimmed; for example "A; B; ;" gives "A"
			// and "B", and the blank part is skipped.
			for (String project : environment.getOptionValue(MBI_IDR.BP_REPOSITORY_SUBSET, true).split(";")) {
				if (project.trim().isEmpty()) {
					continue;
				}
				// An unknown name aborts the run; projects exported earlier stay in the temporary
				// directory until the finally block removes them.
				if (!projects.contains(project.trim())) {
					throw new MIRException(MBI_IPC.ERR_CANT_FIND_REFERENCED_OBJECT.getMessage(project.trim()));
				}
				MBI_IDR.STATUS_EXPORTING_PROJECT.log();
				// Characters not allowed in Windows file names become '_', so project "Sales/EU"
				// is exported to Sales_EU.xml.
				File file = new File(directory, project.trim().replaceAll("[\\\\/:*?\"<>|]", "_") + ".xml");
				infacmd(arguments("ipc", "exportToPC", connection("-rs"), "-pn", project.trim(), "-tf", file.getPath()));
			}
			BridgeOptions powerCenterOptions = new BridgeOptions();
			// The PowerCenter import receives the directory, not a single file, and so reads every
			// exported project.
			powerCenterOptions.addOption(MBI_IPC.BP_FILE, directory.getPath());
			String miscellaneous = environment.getOptionValue(MBI_IDR.BP_MISCELLANEOUS);
			// Miscellaneous options are forwarded only when they are set and not empty.
			if (miscellaneous != null && !miscellaneous.isEmpty()) {
				powerCenterOptions.addOption(MBI_IPC.BP_MISCELLANEOUS, miscellaneous);
			}
			return new MIRInformaticaPowerCenterImport().run(powerCenterOptions, mixManager);
		} finally {
			// Cleanup runs on success and on failure. listFiles returns null when the directory
			// cannot be listed, and that case is treated as empty.
			File[] files = directory.listFiles();
			for (File file : files == null ? new File[0] : files) {
				if (!file.delete()) {
					MBI_IDR.WRN_TEMP_FILE_DELETE_FAILED.log(file.getPath(), "it is in use");
				}
			}
			directory.delete();
		}
	}
}
