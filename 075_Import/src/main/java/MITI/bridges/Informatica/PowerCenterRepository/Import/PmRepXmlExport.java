/*
 * Drives the pmrep command-line client to export PowerCenter repository objects to XML, then feeds
 * that XML to the PowerCenter file bridge. importInformaticaPowerCenterXml ties the steps
 * together: it writes a connection parameters file and builds an object list from the user filter,
 * matched against the shared repositoryObjects set. The incremental cache and dependency queries
 * then trim and extend that list before a pmrep export script is written, run with retries, and
 * merged with cached objects. A by-folder path repeats the export once per folder and can hand
 * each folder file to an incremental bridge on a worker thread. Dependency lookups run as batched
 * pmrep listobjectdependencies calls on a thread pool, and the temporary list, script, log and
 * pmrep output files go through Environment.backupAndDeleteFile in finally blocks.
 */
package MITI.bridges.Informatica.PowerCenterRepository.Import;

import MITI.MIRException;
import MITI.bridges.Informatica.PowerCenter.Import.Connection;
import MITI.bridges.Informatica.PowerCenter.Import.ConnectionManager;
import MITI.bridges.Informatica.PowerCenter.Import.MIRInformaticaPowerCenterImport;
import MITI.bridges.Informatica.PowerCenterRepository.Import.Common.InfaObjectLabel;
import MITI.bridges.Informatica.PowerCenterRepository.Import.Common.InfaObjectType;
import MITI.bridges.Informatica.PowerCenterRepository.Import.PmRepOutputParser.PmRepParserState;
import MITI.bridges.Informatica.PowerCenterRepository.Import.PmRepScript.LogPrinter;
import MITI.bridges.Informatica.PowerCenterRepository.Import.Util.FileHelper;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.messages.MIRInformaticaPowerCenter.MBI_IPC;
import MITI.messages.MIRInformaticaPowerCenterRepository.MBI_IPCR;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.EscapedStringTokenizer;
import MITI.util.log.MIRLogger;
import MITI.util.thread.SimpleTask;
import MITI.util.thread.SimpleThreadPool;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

/*
 *  Class PmRepXmlExport supports code for export Informatica PowerCenter Repository metadata to XML format.
 *  Also it supports code for processing exported repository metadata XML file:
 *  importFileBridge, importDependencies, queryDependencies
 */

public class PmRepXmlExport {

	/**
	 * Number of pmrep export runs in importInformaticaPowerCenterXml when "-debug.retryAttempts"
	 * is absent, not an integer, or below 1; with 3, a failing pmrep runs three times before the
	 * exception.
	 */
	private static int pmrepRetryAttemptsDefault = 3;
	/**
	 * Cached repository object list, filled by PmRepImport.getRepositoryObjectList
	 */
	static HashSet<InfaObjectLabel> repositoryObjects = new HashSet<InfaObjectLabel>();

	static boolean saveNewObject(Environment environment, InfaObjectLabel newObject, FileHelper scriptFile) {
		return false;
	}

	// Generates FileHelper readable by PmRep.exe program
	static int generateObjectListFile(Environment environment, FileHelper file, Set<InfaObjectLabel> newObjects,
			Set<InfaObjectLabel> modifiedObjects) throws MIRException {
		// newObjectNames with possible duplicate names

		if (Environment.getInstance().getCache() != null) {

			// When the cache is enabled, new objects are grouped by their short string so that
			// same-named entries can be compared; only groups with two or more members are
			// examined below.
			Map<String, List<InfaObjectLabel>> duplicateNamesMap = newObjects.stream()
					.collect(Collectors.groupingBy(InfaObjectLabel::toShortString));
			Set<InfaObjectLabel> uniqueNames = new HashSet<>();
			for (List<InfaObjectLabel> l : duplicateNamesMap.values().stream().filter(list -> list.size() > 1)
					.collect(Collectors.toList())) {
				// objects with the same names but only one is on shortcut
				if (l.get(0).shortcut != l.get(1).shortcut) {
					InfaObjectLabel objectToImport = l.get(0).shortcut ? l.get(0) : l.get(1);
					uniqueNames.add(objectToImport);
					MBI_IPCR.CACHE_RESULTS.log(String.format("duplicate names %s", objectToImport.toLogString()));
				}
			}
			newObjects.removeIf(uniqueNames::contains);

			// Count taken after shortcut duplicates are dropped but before cache filtering, so the
			// statistics line below compares it with how many labels ended up in modifiedObjects.
			int objectsCnt = newObjects.size();

			MBI_IPCR.OBJECTS_SELECTED.log(objectsCnt);
			String userFilterKey = Environment.getInstance().calculateUserFilterId();
			// have enabled user filter cache ids?
			if (!Environment.getInstance().getCache().calculateMissingObjectsByUserFilterCache(userFilterKey,
					newObjects, modifiedObjects)) {

				// The labels returned by filterOutCachedObjects are accumulated in
				// modifiedObjects; the statistics line reports that count as the part of the
				// selection already stored in the cache.
				modifiedObjects.addAll(Environment.getInstance().getCache().filterOutCachedObjects(newObjects));

				// Debug statistics
				MBI_IPCR.DBG_CACHE_STATISTICS.log(
						String.format("objects to be imported %s, in cache stored %s of them", objectsCnt, modifiedObjects.size()));

				// Dependencies are resolved in two passes in the children direction: first only
				// for the workflows in modifiedObjects, then for the remaining objects that the
				// first pass did not already return, so an object reached through a workflow is
				// not queried a second time.
				MBI_IPCR.MSG_ANALYZING_DEPENDENCIES.log();
				// Dependencies of workflows first
				Set<InfaObjectLabel> dependentObjects = PmRepXmlExport.importDependenciesMultiThread(modifiedObjects
						.stream().filter(f -> f.objectType == InfaObjectType.OBJECT_TYPE_WORKFLOW).collect(Collectors.toSet()), true);
				// imports children for the remaining objects
				dependentObjects.addAll(importDependenciesMultiThread(
						modifiedObjects.stream().filter(f -> !dependentObjects.contains(f)).collect(Collectors.toSet()), true));

				if (Environment.getInstance().getCacheValidation()) {
					Environment.getInstance().getCache().validateLabels(modifiedObjects, "Dependency");
				}

				// Debug statistics
				int toBeImportedDepsCnt = dependentObjects.size();

				// toBeImportedDepsCnt keeps the size before filtering, so the logged difference is
				// how many dependencies filterOutCachedObjects took away; the surviving
				// dependencies are then appended to newObjects and exported.
				modifiedObjects.addAll(Environment.getInstance().getCache().filterOutCachedObjects(dependentObjects));

				MBI_IPCR.DBG_CACHE_STATISTICS.log(String.format(
						"cached object's dependencies to be imported %s, in cache stored with dependencies %s",
						dependentObjects.size(), toBeImportedDepsCnt - dependentObjects.size()));

				// add dependencies to the objects to be imported
				newObjects.addAll(dependentObjects);
			}
			// Checked-out objects are only counted for the summary line; they are written to the
			// list like any other label.
			long checkedOutObjectsCnt = newObjects.stream().filter(f -> f.checkedOut).count();
			MBI_IPCR.CACHE_RESULTS.log(String.format("Total in cache %s, to be imported %s(including %s checkedOut objects)",
					modifiedObjects.size(), newObjects.size(), checkedOutObjectsCnt));
		}

		// Each label in newObjects becomes one comma-separated line: none, folder, name, type
		// name, subtype ("none" when null), version, plus ",reusable" for reusable objects; a
		// reusable object m_x in folder F1 with version 3 and no subtype gives a line ending
		// "F1,m_x,<type>,none,3,reusable". The file must already be open, since this overload
		// neither opens nor closes it, and the return value is the number of lines written.
		int cnt = 0;
		for (InfaObjectLabel o : newObjects) {
			String filterObjectType = Util.getObjectTypeName(o.objectType), filterSubType = o.subType == null ? "none" : o.subType,
					reusable = o.reusable ? ",reusable" : "";

			file.write(String.format("none,%s,%s,%s,%s,%s%s%n", o.folder, o.objectName, filterObjectType, filterSubType, o.version, reusable));
			cnt++;
		}

		return cnt;
	}

	/**
	 * Runs the optimized dependency search; only when dependency caching and cache validation are
	 * both enabled does it repeat the search without the cached shortcut and compare. A mismatch
	 * is logged as a warning listing labels found only by the optimized run and those found only
	 * by the full run, and the optimized result is still returned.
	 */
	static Set<InfaObjectLabel> importDependenciesMultiThread(Set<InfaObjectLabel> objects, boolean onlyContainers) throws MIRException {
		Set<InfaObjectLabel> retVal = importDependenciesMultiThread(objects, onlyContainers, false);
		if ((Environment.getInstance().getCacheDependencies()) && (Environment.getInstance().getCacheValidation())) {
			// retValCheck is validation dependencies list, calculated without
			// optimization
			Set<InfaObjectLabel> retValCheck = importDependenciesMultiThread(objects, onlyContainers, true);

			if (!retVal.equals(retValCheck)) {
				StringBuilder str = new StringBuilder("Optimized dependencies:");
				// Copy so that removeAll leaves retVal intact for the return; retValCheck itself
				// is consumed below because it is not needed afterwards.
				Set<InfaObjectLabel> graderObjects = new HashSet<>(retVal);
				graderObjects.removeAll(retValCheck);
				for (InfaObjectLabel l : graderObjects) {
					str.append(System.lineSeparator());
					str.append(l.toLogString());
				}

				str.append("Regular dependencies:");
				retValCheck.removeAll(retVal);
				for (InfaObjectLabel l : retValCheck) {
					str.append(System.lineSeparator());
					str.append(l.toLogString());
				}

				MBI_IPCR.WRN_CACHE_BROKEN.log("Dependencies list with enabled \"-cache.dependencies\" option differs. " + str.toString());
			}
		}
		return retVal;
	}

	/**
	 * Dependency search spread over a pool of getCacheThreadsCount workers. Input is copied into a
	 * sorted set, filtered to labels that can have children when onlyContainers is true, so
	 * batches are taken in label order. With empty input no task is submitted and only cached
	 * dependencies, if any, are returned.
	 */
	static Set<InfaObjectLabel> importDependenciesMultiThread(Set<InfaObjectLabel> objects, boolean onlyContainers,
			boolean calculateWithoutOptimization) throws MIRException {
		Set<InfaObjectLabel> objectsToProcess = objects.stream().filter(f -> !onlyContainers || f.canHaveChildren())
				.collect(Collectors.toCollection(TreeSet::new));

		// Container for results. Access is synchronized across all threads.
		Set<InfaObjectLabel> deps = new HashSet<>();

		int threadsCount = Environment.getInstance().getCacheThreadsCount();

		SimpleThreadPool dependenciesThreadPool = new SimpleThreadPool("Dependencies thread", threadsCount);
		ExecutorCompletionService<Boolean> cs = new ExecutorCompletionService<>(dependenciesThreadPool);
		List<Future<Boolean>> futures = new ArrayList<Future<Boolean>>();
		ArrayList<SimpleTask> tasks = new ArrayList<>();

		// The optimized algorithm is used only when dependency caching is on and the caller did
		// not ask for an unoptimized run.
		boolean cacheDependenciesAlgo = (!calculateWithoutOptimization) && (Environment.getInstance().getCacheDependencies());

		// With caching, each task carries exactly one object, because its result is stored under
		// that single object at cacheObjectDependencies; otherwise batches hold
		// getCacheThreadObjectsCount objects, so 10 objects with a batch size of 4 go out as 4, 4
		// and 2 unless running tasks remove some first.
		int objectsPerThread = (cacheDependenciesAlgo ? 1 : Environment.getInstance().getCacheThreadObjectsCount());

		if (cacheDependenciesAlgo) {

			// Dependencies already cached for unchanged objects seed the result before any pmrep
			// call.
			Set<InfaObjectLabel> existingDependencies = Environment.getInstance().cache
					.getCachedDependenciesForNotChangedObjects(objectsToProcess);

			deps.addAll(existingDependencies);

			if (Environment.getInstance().getCacheValidation()) {
				Environment.getInstance().getCache().validateLabels(existingDependencies, "ObjectDependencies");
			}
		}

		// The loop also stops once a failing task has shut the pool down, so no further batches
		// are submitted after the first error.
		while ((objectsToProcess.size() > 0) && (!dependenciesThreadPool.isShutdown())) {

			TreeSet<InfaObjectLabel> request;
			// The set is shared with running tasks, which remove labels they discover; taking and
			// removing a batch under the same lock keeps a label from being dispatched twice.
			synchronized (objectsToProcess) {
				request = objectsToProcess.stream().limit(objectsPerThread).collect(Collectors.toCollection(TreeSet::new));
				objectsToProcess.removeIf(request::contains);
			}

			SimpleTask t = new SimpleTask() {
				@Override
				protected Boolean internalCall() {
					try {
						Set<InfaObjectLabel> tmpResults = importDependencies(request, onlyContainers);
						// Labels this batch found as dependencies are dropped from the pending
						// set, so an object already reached as another object's dependency is not
						// queried on its own; objects already dispatched are unaffected.
						synchronized (objectsToProcess) {
							objectsToProcess.removeIf(tmpResults::contains);
						}

						synchronized (deps) {
							deps.addAll(tmpResults);
							// In this mode request holds exactly one label, so iterator().next()
							// is that object and the whole result is cached against it.
							if (cacheDependenciesAlgo) {
								Environment.getInstance().cache.cacheObjectDependencies(request.iterator().next(), tmpResults);
							}
						}
					} catch (MIRException e) {
						// Shutting the pool down ends the submit loop; the exception is kept on
						// the task and rethrown after the pool stops.
						dependenciesThreadPool.shutdownNow();
						exception = e;
						return false;
					}
					return true;
				}
			};
			tasks.add(t);
			futures.add(cs.submit(t));
			// Throttles submission: once more than threadsCount futures are tracked, the loop
			// blocks until some task completes and drops its future before submitting the next
			// batch.
			if (futures.size() > threadsCount) {
				try {
					futures.remove(cs.take());
				} catch (InterruptedException e) {
				}
			}
		}

		// If a task already called shutdownNow this is skipped; otherwise the pool is shut down
		// and given up to 24 hours to finish the submitted tasks.
		if (!dependenciesThreadPool.isShutdown()) {
			dependenciesThreadPool.shutdown();
			try {
				dependenciesThreadPool.awaitTermination(24, TimeUnit.HOURS);
			} catch (InterruptedException e) {
			}
		}

		// The first task holding an exception, in submission order, is rethrown wrapped in a
		// MIRException, and the dependencies gathered so far are discarded.
		for (SimpleTask task : tasks) {
			if (task.getException() != null) {
				throw new MIRException(task.getException());
			}
		}

		return deps;
	}

	/**
	 * Resolves dependencies of one batch with a single pmrep run: a list file and a script are
	 * written, pmrep output is parsed straight into deps, and the three temporary files are backed
	 * up and deleted in the finally block. An empty batch returns an empty set before any temp
	 * file is created.
	 */
	static Set<InfaObjectLabel> importDependencies(Set<InfaObjectLabel> objects, boolean onlyContainers) throws MIRException {
		Set<InfaObjectLabel> objectsToProcess = objects.stream().filter(f -> !onlyContainers || f.canHaveChildren())
				.collect(Collectors.toCollection(TreeSet::new));

		HashSet<InfaObjectLabel> deps = new HashSet<>();

		if (objectsToProcess.isEmpty()) {
			return deps;
		}

		FileHelper fListFile = new FileHelper(MIRBridgeLib.makeTempFile("mirPmRep", "depend_list.tmp")),
				fScriptFile = new FileHelper(MIRBridgeLib.makeTempFile("mirPmRep", "depend_script.tmp")),
				fOutputFile = new FileHelper(MIRBridgeLib.makeTempFile("mirPmRep", "depend_out.txt"));

		LogPrinter logPrinter = null;
		try {
			// A zero count means no object was written to the list, so pmrep is not run; the
			// finally block still runs.
			if (generatePmRepDependenciesScript(Environment.getInstance(), fScriptFile, fListFile, objectsToProcess, onlyContainers) == 0) {
				return deps;
			}

			// pmrep execution
			if (PmRepScript.executePmRep(Environment.getInstance(), fScriptFile, fOutputFile) != 0) {
				throw new MIRException(MBI_IPCR.EX_FAILED_TO_EXECUTE_PMREP.getMessage());
			}

			// Parser
			PmRepOutputParser parser = new PmRepOutputParser(deps);
			// The parser adds each dependency it recognizes to deps; a non-zero exit code,
			// reported pmrep failures or a parse that did not reach the completed state all raise
			// the same exception.
			parser.run(fOutputFile);
			parser.logSignificantMessages();
			if ((parser.hasPmRepFailures()) || (parser.getState() != PmRepParserState.PARSER_STATE_COMPLETED)) {
				throw new MIRException(MBI_IPCR.EX_FAILED_TO_EXECUTE_PMREP.getMessage());
			}

			// Reached only when everything succeeded, so this printer gets false; an exception or
			// the early return leaves logPrinter null and the finally block builds one with true
			// instead. Output is printed only when backups are disabled.
			if (!Environment.getInstance().isBackupEnabled()) {
				logPrinter = new LogPrinter(false);
			}
		} finally {
			if (!Environment.getInstance().isBackupEnabled()) {
				if (logPrinter == null) {
					logPrinter = new LogPrinter(true);
				}
				logPrinter.run(fOutputFile);
			}
			Environment.getInstance().backupAndDeleteFile(fListFile);
			Environment.getInstance().backupAndDeleteFile(fScriptFile, true);
			Environment.getInstance().backupAndDeleteFile(fOutputFile);
		}
		return deps;
	}

	// Generates FileHelper readable by PmRep.exe program
	static int generatePmRepDependenciesScript(Environment environment, FileHelper scriptFile, FileHelper listOfImportedObjectsFile,
			Set<InfaObjectLabel> importedObjects, boolean onlyContainers) throws MIRException {
		// Writes the batch to the list file in the same comma format as the export list, without
		// the reusable suffix, and the list file is closed even if writing fails. The script is
		// generated even for an empty batch; the returned count lets importDependencies skip
		// running it.
		int cnt = 0;
		try {
			if (!listOfImportedObjectsFile.openWrite()) {
				throw new MIRException(MBI_IPCR.EX_CANNOT_CREATE_PMREP_SCRIPT.getMessage(listOfImportedObjectsFile.getPath()));
			}
			for (InfaObjectLabel o : importedObjects) {
				String filterObjectType = Util.getObjectTypeName(o.objectType), filterSubType = o.subType == null ? "none" : o.subType;

				listOfImportedObjectsFile.write(String.format("none,%s,%s,%s,%s,%s%n", o.folder, o.objectName, filterObjectType, filterSubType,
						o.version));
				cnt++;
			}
			// Marker appended after the last object line, written with no trailing line separator.
			listOfImportedObjectsFile.write("******_special_MITI_string_to_determine_start_of_the_PowerCenter_dependencies_list_******");
		} finally {
			listOfImportedObjectsFile.close();
		}

		if (!scriptFile.openWrite()) {
			throw new MIRException(MBI_IPCR.EX_CANNOT_CREATE_PMREP_SCRIPT.getMessage(scriptFile.getPath()));
		}

		PmRepScript.generatePmRepConnectScriptCommand(environment, scriptFile);

		// onlyContainers selects the children direction and otherwise parents; the same flag picks
		// IncludeChildren or IncludeParents in queryDependencies.
		String direction = onlyContainers ? "children" : "parents";
		// The list path is wrapped in single quotes, and the comma passed after -c is the same
		// separator used in the list lines.
		scriptFile.write(String.format("listobjectdependencies -i '%s' -p %s -s -c %s -b%n", listOfImportedObjectsFile.getPath(),
				direction, ","));

		// The same end marker that queryDependencies writes, placed before exit.
		scriptFile.write("******_special_MITI_string_to_determine_end_of_the_script_******");
		scriptFile.write("exit\n");
		scriptFile.close();
		return cnt;
	}

	// Generates FileHelper that is readable by PmRep.exe
	// program
	// Input: userFilters
	static int generateObjectListFile(String objectListNameOrFilter, FileHelper file, Set<InfaObjectLabel> filteredObjectList)
			throws MIRException {

		// This overload opens the list file and closes it after writing; the overload it calls
		// only writes lines.
		if (!file.openWrite()) {
			throw new MIRException(MBI_IPCR.EX_CANNOT_CREATE_PMREP_SCRIPT.getMessage(file.getPath()));
		}

		HashSet<InfaObjectLabel> filteredObjects = filterCurrentRepositoryObjects(objectListNameOrFilter);

		// Create user filter cache
		HashSet<InfaObjectLabel> informaticaRepositoryObjects = new HashSet<InfaObjectLabel>(filteredObjects);

		// filteredObjectList is passed as the modified-objects set, so on return it holds the
		// labels the cache reported, which importInformaticaPowerCenterXml later restores from the
		// cache.
		int cnt = generateObjectListFile(Environment.getInstance(), file, filteredObjects, filteredObjectList);

		if (Environment.getInstance().getCache() != null) {
			Environment.getInstance().getCache().cacheUserFilterResults(informaticaRepositoryObjects, null);
		}

		file.close();
		return cnt;
	}

	// Filters repository objects by user filter
	static HashSet<InfaObjectLabel> filterCurrentRepositoryObjects(String objectFilters) throws MIRException {
		// Each token of the filter string is parsed as a folder/type/name path; empty tokens are
		// skipped, and tokens that fail to parse are logged and skipped. Matches from all tokens
		// are unioned, so overlapping filters yield each object once.
		HashSet<InfaObjectLabel> result = new HashSet<>();
		String subStr, prev = "";

		for (EscapedStringTokenizer tk = new EscapedStringTokenizer(objectFilters); (subStr = tk.getNextToken()) != null;) {
			if (subStr.isEmpty()) {
				continue;
			}

			StringBuilder folder = new StringBuilder(),
					objectType = new StringBuilder(), objectName = new StringBuilder();

			if (!PmRepScript.parsePath(subStr, folder, objectType, objectName)) {
				MBI_IPCR.WRN_CORRUPTED_PATH.log(subStr);
				continue;
			}

			// The shared repository listing is fetched on the first token that parses, and only
			// while the set is empty.
			if (repositoryObjects.size() == 0) {
				PmRepImport.getRepositoryObjectList(Environment.getInstance(), repositoryObjects, false);
			}

			for (InfaObjectLabel objectLabel : repositoryObjects) {
				String strObjectType = Util.getObjectTypeName(objectLabel.objectType);

				boolean bCheckPath = false;
				// A "*" folder accepts every object regardless of type or name; otherwise folder,
				// type and name are compared case-insensitively in turn, each level accepting "*"
				// as a wildcard.
				if (folder.toString().equals("*")) {
					bCheckPath = true;
				} else if (folder.toString().equalsIgnoreCase(objectLabel.folder)) {

					if (objectType.toString().equals("*")) {
						bCheckPath = true;
					} else if (objectType.toString().equalsIgnoreCase(strObjectType)) {

						// A name starting with '*' matches any name. A trailing '*' is a
						// case-insensitive prefix match, and because the pattern length including
						// '*' must not exceed the object name length, "m_Load*" (7 characters)
						// matches "M_LOAD_CUST" but not "m_Load" (6 characters).
						if (objectName.charAt(0) == '*') {
							bCheckPath = true;
						} else if (objectName.charAt(objectName.length() - 1) == '*') {
							if (objectName.length() <= objectLabel.objectName.length()) {
								if (objectName.substring(0, objectName.length() - 1).compareToIgnoreCase(
										objectLabel.objectName.substring(0, objectName.length() - 1)) == 0) {
									bCheckPath = true;
								}
							}
						} else if (objectName.toString().equalsIgnoreCase(objectLabel.objectName)) {
							bCheckPath = true;
						}
					}
				}

				if (bCheckPath) {
					// Names with leading or trailing spaces still match; they are only warned
					// about.
					if (objectLabel.objectName.startsWith(" ") || objectLabel.objectName.endsWith(" ")) {
						MBI_IPCR.WRN_STARTS_OR_ENDS_WITH_SPACE.log(objectLabel.objectName);
					}
					result.add(objectLabel);
				}
			}
		}

		return result;
	}

	// Generates FileHelper readable by PmRep.exe program
	static int generatePmRepExportScript(Environment environment, FileHelper scriptFile, FileHelper objectListFile,
			FileHelper outputExportFile, FileHelper logFile, String objectListFilter, Set<InfaObjectLabel> filteredObjectList)
			throws MIRException {
		int cnt;

		try {
			if (objectListFilter != null) {
				if (!objectListFile.openWrite()) {
					throw new MIRException(MBI_IPCR.EX_CANNOT_CREATE_PMREP_SCRIPT.getMessage(objectListFile.getPath()));
				}
				cnt = generateObjectListFile(String.format("'%s'/*/*", objectListFilter), objectListFile, filteredObjectList);
			} else {
				cnt = generateObjectListFile(Environment.getInstance().getObjectList(), objectListFile, filteredObjectList);
			}
			// With an empty list only a warning is logged and the script file is not written, so
			// callers check for 0 before running pmrep.
			if (cnt == 0) {
				MBI_IPCR.WRN_OBJECT_LIST_IS_EMPTY.log();
				return cnt;
			}
		} finally {
			objectListFile.close();
		}

		if (!scriptFile.openWrite()) {
			throw new MIRException(MBI_IPCR.EX_CANNOT_CREATE_PMREP_SCRIPT.getMessage(scriptFile.getPath()));
		}

		PmRepScript.generatePmRepConnectScriptCommand(environment, scriptFile);

		String savedLog = "";
		// The -l option is added only when a log file exists; importInformaticaPowerCenterXml
		// passes none when no debug folder is set.
		if (logFile != null) {
			savedLog = " -l \"" + logFile.getPath() + "\" ";
		}
		// Paths are wrapped in double quotes here, unlike the single quotes used in the dependency
		// script.
		scriptFile.write("objectexport -i \"" + objectListFile.getPath() + "\" -m -r -s -b -u \"" + outputExportFile.getPath() + "\"" + savedLog
				+ " \n");
		scriptFile.write("exit\n");
		scriptFile.close();

		return cnt;
	}

	/**
	 * Runs the PowerCenter file bridge on exported XML files.
	 * 
	 * @param mixFileName
	 *            -
	 *            path to the mix file
	 * @param informaticaPowerCenterXml
	 *            -
	 *            path to the XML file or folder
	 * @param informaticaPowerCenterConnectionParameters
	 *            -
	 *            path to the parameters file
	 * @param environment
	 *            -
	 *            an Environment instance
	 * @return MIRInformaticaPowerCenterImport object
	 */
	public static MIRInformaticaPowerCenterImport importFileBridge(String mixFileName, String informaticaPowerCenterXml,
			String informaticaPowerCenterConnectionParameters, Environment environment) throws MIRException {
		// Unlike the overload below, this returns the bridge object itself rather than the model
		// from run, so a caller can keep feeding it files with processFiles and end with
		// finalizeProcess, as the incremental by-folder export does.
		MBI_IPCR.FILE_BRIDGE_CALLED.log();

		MIRMixManager mix = new MIRMixManager(new File(mixFileName));
		BridgeOptions bridgeOptions = createFileBridgeOptions(informaticaPowerCenterXml, environment.getVariablesFile(),
				informaticaPowerCenterConnectionParameters, environment.getMiscelleniousString());

		MIRInformaticaPowerCenterImport bridge = new MIRInformaticaPowerCenterImport();
		bridge.run(bridgeOptions, mix);

		return bridge;
	}

	public static MIRDirectoryStructureModel importFileBridge(String mixFileName, String informaticaPowerCenterXml, String variablesFile,
			String informaticaPowerCenterConnectionParameters, String miscelleniousString) throws MIRException {
		// Returns the model produced by the bridge run; the variables file and miscellaneous
		// string come from arguments instead of an Environment.
		MBI_IPCR.FILE_BRIDGE_CALLED.log();

		MIRMixManager mix = new MIRMixManager(new File(mixFileName));
		BridgeOptions bridgeOptions = createFileBridgeOptions(informaticaPowerCenterXml, variablesFile, informaticaPowerCenterConnectionParameters,
				miscelleniousString);

		MIRInformaticaPowerCenterImport bridge = new MIRInformaticaPowerCenterImport();
		return bridge.run(bridgeOptions, mix);
	}

	// Returns BridgeOptions, up to 3 fields
	private static BridgeOptions createFileBridgeOptions(String informaticaPowerCenterXml, String informaticaPowerCenterVariableValuesFile,
			String informaticaPowerCenterConnectionParameters, String informaticaPowerCenterMiscellaneous) {
		// Options are added only for non-null inputs. The miscellaneous string always starts with
		// "-rbc", so it is never empty and is always set; with no extra options and a parameters
		// file p.txt it becomes -rbc -infa.connection.parameters "p.txt".
		BridgeOptions bridgeOptions = new BridgeOptions();

		if (informaticaPowerCenterXml != null) {
			bridgeOptions.addOption(MBI_IPC.BP_FILE, informaticaPowerCenterXml);
		}

		if (informaticaPowerCenterVariableValuesFile != null) {
			bridgeOptions.addOption(MBI_IPC.BP_VARIABLE_VALUES_DIR, informaticaPowerCenterVariableValuesFile);
		}

		String miscellaneous;
		if (informaticaPowerCenterMiscellaneous == null) {
			miscellaneous = "-rbc";
		} else {
			miscellaneous = "-rbc " + informaticaPowerCenterMiscellaneous;
		}

		if (informaticaPowerCenterConnectionParameters != null) {
			miscellaneous += " -infa.connection.parameters \"" + informaticaPowerCenterConnectionParameters + "\"";
		}

		if (!Util.isNullOrEmpty(miscellaneous)) {
			bridgeOptions.addOption(MBI_IPC.BP_MISCELLANEOUS, miscellaneous);
		}
		return bridgeOptions;
	}

	// Function exports repository by folders
	static MIRDirectoryStructureModel importInformaticaPowerCenterXmlByFolder(Environment environment, FileHelper xmlFile, String outputPath,
			Set<InfaObjectLabel> filteredObjectList, FileHelper connectionParameters) throws MIRException {
		// Exports each repository folder separately: the list, script and log temp files are
		// reused for every folder, while a fresh XML and pmrep output file are made per folder and
		// deleted once handled.
		FileHelper fListFile = new FileHelper(MIRBridgeLib.makeTempFile("mirPmRep", "list.tmp")),
				fScriptFile = new FileHelper(MIRBridgeLib.makeTempFile("mirPmRep", "script.tmp")),
				fLogFile = new FileHelper(MIRBridgeLib.makeTempFile("mirPmRep", "log.tmp")), fExportFile = null, fInputFile = null;
		boolean bExportFoundByFolder = false;
		MIRDirectoryStructureModel result = null;

		try {
			// Copies go to outputPath only when it names an existing directory, otherwise to a new
			// temporary directory. "-if" enables incremental import, which hands each folder file
			// to one bridge as soon as it is exported, and "-mt" moves that processing onto a
			// single worker thread so it overlaps with the next pmrep export.
			boolean bCreateFolders = (outputPath.isEmpty() == false) && new File(outputPath).isDirectory(),
					bIncrementalImport = environment.getMiscellaneousBoolean("-if", false),
					bIncrementalImportMultiThread = environment.getMiscellaneousBoolean("-mt", false);

			String[] folderList = PmRepImport.getFolderList(environment, false);
			// Folders are processed in sorted order, and empty names are skipped.
			Arrays.sort(folderList);

			String outputFolder = bCreateFolders ? outputPath : FileHelper.createTempDirectory().getPath();

			SimpleThreadPool threadPool = null;
			ArrayList<SimpleTask> tasks = new ArrayList<SimpleTask>();

			if (bIncrementalImportMultiThread) {
				threadPool = new SimpleThreadPool("Worker thread", 1);
			}

			MIRInformaticaPowerCenterImport incrementalImport = null;

			if (bIncrementalImport) {
				// The incremental bridge is started with the mix file and the output folder before
				// any folder is exported.
				incrementalImport = PmRepXmlExport.importFileBridge(xmlFile.getAbsolutePath(), outputFolder,
						connectionParameters != null ? connectionParameters.toString() : null, environment);
			}

			for (String folderName : folderList) {
				if (folderName.isEmpty()) {
					continue;
				}

				MBI_IPCR.MSG_PROCESSING_DIRECTORY.log(folderName);

				fInputFile = new FileHelper(MIRBridgeLib.makeTempFile("mirPmRep", ".xml"));
				// A folder whose export list is empty produces no pmrep run and no copy.
				if (generatePmRepExportScript(environment, fScriptFile, fListFile, fInputFile, fLogFile, folderName, filteredObjectList) > 0) {
					fExportFile = new FileHelper(MIRBridgeLib.makeTempFile("mirPmRep", "out.tmp"));

					// pmrep execution
					if (PmRepScript.executePmRep(environment, fScriptFile, fExportFile) != 0) {
						// parsing output file
						(new LogPrinter(true)).run(fExportFile);
						throw new MIRException(MBI_IPCR.EX_FAILED_TO_EXECUTE_PMREP.getMessage());
					}
					// Export is completed. Copy the output XML to the output folder
					FileHelper destFile = new FileHelper(outputFolder + File.separator + folderName.replaceAll("[\\\\/:*?\"<>|]", "_")
							+ ".xml");

					Util.fileCopy(fInputFile, destFile);
					final FileHelper folderFile = destFile;
					if ((bIncrementalImport) && (incrementalImport != null)) {
						if (bIncrementalImportMultiThread) {
							// A failed worker shuts the pool down, and then the folder loop stops
							// without exporting the remaining folders.
							if ((threadPool == null) || (threadPool.isShutdown())) {
								break;
							}
							final SimpleThreadPool pool = threadPool;
							final MIRInformaticaPowerCenterImport incrementalTask = incrementalImport;
							SimpleTask task = new SimpleTask() {
								@Override
								protected Boolean internalCall() {
									try {
										incrementalTask.processFiles(new File[] { folderFile }, false);
									} catch (MIRException e) {
										pool.shutdownNow();
										exception = e;
										return false;
									}
									return true;
								}
							};
							tasks.add(task);
							threadPool.submit(task);
						} else {
							// Without "-mt" the folder file is processed inline before the next
							// folder is exported.
							incrementalImport.processFiles(new File[] { destFile }, false);
						}
					}
					bExportFoundByFolder = true;
					Environment.getInstance().backupAndDeleteFile(fExportFile);
					fExportFile = null;
				}
				Environment.getInstance().backupAndDeleteFile(fInputFile);
				fInputFile = null;
			}

			if (bExportFoundByFolder) {
				// Without incremental import, the file bridge runs once afterwards on whichever
				// entry listFiles returns first in the output folder, with "-p" pointing it at the
				// whole folder. With incremental import this method waits for the worker, rethrows
				// the first worker failure and finalizes the bridge, leaving the result null; it
				// is also null when no folder was exported.
				if (incrementalImport == null) {
					result = PmRepXmlExport.importFileBridge(xmlFile.getAbsolutePath(),
							(new File(outputFolder)).listFiles()[0].getPath(), environment.getVariablesFile(),
							connectionParameters != null ? connectionParameters.toString() : null, environment.getMiscelleniousString() + " -p \""
									+ outputFolder + "\"");
				} else {
					try {
						// Wait incremental processing jobs
						if (threadPool != null) {
							if (!threadPool.isShutdown()) {
								threadPool.shutdown();
								threadPool.awaitTermination(24, TimeUnit.HOURS);
							}

							for (SimpleTask task : tasks) {
								if (task.getException() != null) {
									throw new MIRException(task.getException());
								}
							}
						}
						incrementalImport.finalizeProcess();
					} catch (InterruptedException e) {
					}
				}
			}

		} finally {
			Environment.getInstance().backupAndDeleteFile(fListFile);
			Environment.getInstance().backupAndDeleteFile(fScriptFile, true);
			Environment.getInstance().backupAndDeleteFile(fInputFile);
			Environment.getInstance().backupAndDeleteFile(fExportFile);
			Environment.getInstance().backupAndDeleteFile(fLogFile);
		}
		return result;
	}

	// Function exports repository as one XML
	static Object importInformaticaPowerCenterXml(Environment global, FileHelper infaFile, String outputFolder) throws MIRException {
		// The log temp file exists only when a debug folder is set. The result is the bridge
		// model, true, the outcome of copying the XML to outputFolder, or whatever the by-folder
		// path returned.
		FileHelper fListFile = new FileHelper(MIRBridgeLib.makeTempFile("mirPmRep", "export_list.tmp")),
				fScriptFile = new FileHelper(MIRBridgeLib.makeTempFile("mirPmRep", "export_script.tmp")),
				fLogFile = global.getDebugFolder().isEmpty() ? null : new FileHelper(MIRBridgeLib.makeTempFile("mirPmRep", "export_log.tmp")),
				fInputFile = null, fOutputFile = null;
		Object result = false;
		FileHelper connectionParameters = null;
		Boolean needToDownloadFromRepository = false;

		// "-f" or "-if" selects the per-folder export.
		boolean byFolder = (global.getMiscellaneousBoolean("-f", false)) || (global.getMiscellaneousBoolean("-if", false)),
				bNothingToParse = false;
		int cnt = 0, pmrepRetryAttempts = PmRepXmlExport.pmrepRetryAttemptsDefault;
		String strPmrepRetryAttempts;

		try {
			// With cache validation, the repository state is remembered before anything is
			// exported.
			if ((Environment.getInstance().getCache() != null) && (Environment.getInstance().getCacheValidation())) {
				Environment.getInstance().getCache().rememberRepositoryState();
			}

			// Null when the repository lists no connections, in which case no parameters option
			// reaches the file bridge.
			connectionParameters = generateConnectionsParametersFile();
			Set<InfaObjectLabel> filteredObjectList = new HashSet<>();
			if (byFolder) {
				result = importInformaticaPowerCenterXmlByFolder(global, infaFile, outputFolder, filteredObjectList, connectionParameters);
			} else {
				fInputFile = new FileHelper(MIRBridgeLib.makeTempFile("mirPmRep", ".xml"));

				cnt = generatePmRepExportScript(global, fScriptFile, fListFile, fInputFile, fLogFile, null, filteredObjectList);

				// A zero count means nothing needs downloading, either because the filter matched
				// nothing or because every match is served from the cache.
				bNothingToParse = (cnt == 0);
				// Extract retry attempts number from misc parameter.
				strPmrepRetryAttempts = Environment.getInstance().getMiscellaneous("-debug.retryAttempts",
						String.valueOf(PmRepXmlExport.pmrepRetryAttemptsDefault));
				// A non-integer value keeps the default, and values below 1 fall back to it as
				// well.
				try {
					pmrepRetryAttempts = Integer.parseInt(strPmrepRetryAttempts);
					if (pmrepRetryAttempts < 1) {
						pmrepRetryAttempts = PmRepXmlExport.pmrepRetryAttemptsDefault;
					}
				} catch (NumberFormatException e) {
				}

				if (!bNothingToParse) {
					MBI_IPCR.OBJECTS_EXPORT_STATUS.log(cnt);
					boolean retry;
					do {
						// Retry while pmrep fails or the exported XML is missing or empty
						fOutputFile = new FileHelper(MIRBridgeLib.makeTempFile("mirPmRep", "import_out.tmp"));
						int returnPmrepCode = PmRepScript.executePmRep(global, fScriptFile, fOutputFile);
						PmRepOutputParser pmparser = new PmRepOutputParser();
						pmparser.extractFailures(fOutputFile);
						pmparser.logSignificantMessages();
						// The decrement precedes the test, so the setting is the total number of
						// runs: with 3, failures on runs 1 and 2 retry and a failure on run 3
						// throws.
						retry = (--pmrepRetryAttempts > 0) && (returnPmrepCode != 0);

						if (returnPmrepCode != 0) {
							if (!global.isBackupEnabled()) {
								(new LogPrinter(true)).run(fOutputFile);
							}
							if (!retry) {
								throw new MIRException(MBI_IPCR.EX_FAILED_TO_EXECUTE_PMREP.getMessage());
							}
						} else if ((!fInputFile.isFile()) || (fInputFile.length() == 0)) {
							// pmrep succeeded but the XML is missing or empty, which is retried on
							// the same attempt count. Once attempts run out, an empty
							// filteredObjectList means nothing could be exported at all; otherwise
							// every needed object is cached and parsing is skipped.
							if (!global.isBackupEnabled()) {
								(new LogPrinter(true)).run(fOutputFile);
							}
							retry = (pmrepRetryAttempts > 0);
							if (!retry) {
								if (filteredObjectList.isEmpty()) {
									throw new MIRException(MBI_IPCR.EX_NO_EXPORT_FOUND.getMessage());
								} else {
									bNothingToParse = true;
								}
							}
						}
						// Each attempt's pmrep output is backed up and deleted before the next
						// attempt creates a new one.
						Environment.getInstance().backupAndDeleteFile(fOutputFile);
						fOutputFile = null;
						if (retry) {
							MBI_IPCR.WRN_PMREP_OUTPUT_ATTEMPT.log(pmrepRetryAttempts);
						}
					} while (retry);
				}
				// "-i" or "-pc.xml.ignore.illegalcharacters" replaces the exported XML with a copy
				// stripped of characters invalid in XML, logging each changed line in original and
				// changed form; the original file is deleted.
				if ((Environment.getInstance().getMiscellaneousBoolean("-i", false))
						|| (Environment.getInstance().getMiscellaneousBoolean("-pc.xml.ignore.illegalcharacters", false))) {
					File cleanedXml = MIRBridgeLib.makeTempFile("MIR", ".xml");
					// Remove illegal XML characters
					MIRBridgeLib.removeInvalidXmlChars(fInputFile, cleanedXml, Environment.getInstance().getCharset(), (l1, l2) -> MBI_IPCR.MSG_LOG_LINE
							.log(String.format("Replaced invalid XML line(original/changed)%n%s%n%s", l1, l2)));

					fInputFile.delete();
					fInputFile = new FileHelper(cleanedXml);
				}

				if (Environment.getInstance().getCache() != null) {
					// When nothing was downloaded, the XML is built entirely from cached objects
					// for filteredObjectList, and if that set is also empty there is nothing to
					// import.
					if (bNothingToParse) {
						if (filteredObjectList.isEmpty()) {
							throw new MIRException(MBI_IPCR.EX_NO_EXPORT_FOUND.getMessage());
						} else {
							bNothingToParse = false;
							// Nothing to download from repository but everything
							// we can restore from cache (we know that client needs
							// only objects from the cache)
							Environment.getInstance().getCache().mergeCachedObjects(fInputFile, filteredObjectList);

							MBI_IPCR.CACHE_RESULTS.log(MIRLogger.getLogger(),
									String.format("No changes detected, restored from cache %s elements", filteredObjectList.size()));

							Environment.getInstance().getCache().cacheUserFilterResults(null, filteredObjectList);
						}
					} else
						// export repository objects to cache
					{
						// Otherwise the downloaded answer is stored in the cache, which fills
						// exportedObjects, and cached objects are then appended to the same XML;
						// the user filter cache records both the downloaded and the restored
						// labels.
						Set<InfaObjectLabel> exportedObjects = new HashSet<>();
						MBI_IPCR.CACHE_XML.log();

						int cachedStatistics = Environment.getInstance().getCache().cacheRepositoryAnswer(fInputFile, filteredObjectList,
								exportedObjects

								);

						MBI_IPCR.DBG_CACHE_STATISTICS.log("Cached " + cachedStatistics + " new objects from repository answer");
						if (Environment.getInstance().getCacheValidation()) {
							Environment.getInstance().getCache().validateLabels(exportedObjects, "Downloaded");
						}

						MBI_IPCR.BUILD_XML.log();
						Set<InfaObjectLabel> allObjects = new HashSet<>(filteredObjectList);
						allObjects.addAll(exportedObjects);
						Environment.getInstance().getCache().cacheUserFilterResults(null, allObjects);
						// Append cached objects to the exported XML
						cnt = Environment.getInstance().getCache().appendCachedObjects(fInputFile, exportedObjects, filteredObjectList);
						// cnt now holds the number of objects restored from the cache, not the
						// export list size.
						MBI_IPCR.CACHE_RESULTS.log(MIRLogger.getLogger(), String.format(
								"Downloaded %s, restored from cache %s, saved to chache %s objects", exportedObjects.size(), cnt,
								cachedStatistics));
					}
				}

				// "-debug.extractMetadata" names a file that receives a metadata dump of the final
				// XML.
				String debugMetadataFile = global.getMiscellaneous("-debug.extractMetadata");
				if (!debugMetadataFile.isEmpty()) {
					IncrementalCacheManager.dumpXmlFileMetadata(fInputFile, debugMetadataFile);
				}

				// The file bridge runs only when neither an output folder nor a debug folder is
				// set; otherwise the XML is copied to outputFolder when one is given, and the
				// result is true when only the debug folder is set.
				if ((outputFolder.isEmpty()) && (global.getDebugFolder().isEmpty())) {
					if (bNothingToParse) {
						throw new MIRException(MBI_IPCR.ERR_REPOSITORY_EMPTY.getMessage());
					}

					result = PmRepXmlExport.importFileBridge(infaFile.getAbsolutePath(), fInputFile.getPath(), global.getVariablesFile(),
							connectionParameters != null ? connectionParameters.toString() : null, global.getMiscelleniousString());

				} else {
					result = true;
					if (!outputFolder.isEmpty()) {
						result = Util.fileCopy(fInputFile, new FileHelper(outputFolder));
					}
				}
			}
		} finally {
			global.backupAndDeleteFile(fListFile);
			global.backupAndDeleteFile(fScriptFile, true);
			global.backupAndDeleteFile(fInputFile);
			global.backupAndDeleteFile(fOutputFile);
			global.backupAndDeleteFile(fLogFile);
			global.backupAndDeleteFile(connectionParameters);
		}

		return result;
	}

	/**
	 * Copies the file into the debug folder under its own name when that folder exists, then
	 * deletes it. A failed copy is logged at debug level and the file is deleted anyway; a null
	 * file does nothing.
	 */
	static void deleteFile(FileHelper file) {
		try {
			if (file != null) {
				Environment global = InformaticaPowerCenterRepositoryImport.getEnvironment();
				if (global != null) {
					String tmpFolder = global.getDebugFolder();

					if ((!tmpFolder.isEmpty()) && (new File(tmpFolder).isDirectory())) {
						String logName = Paths.get(tmpFolder, file.getName()).toString();
						Util.fileCopy(file, new FileHelper(logName));
					}
				}
			}
		} catch (MIRException e) {
			BLIB.DBG_DEBUG.log(String.format("deleteFile %s error %s", file.toString(), e.getMessage()));
		} finally {
			if (file != null) {
				file.delete();
			}
		}
	}

	/**
	 * Finds the dependencies of a single object through a temporary personal pmrep query that is
	 * created, executed and deleted within one script; the query name carries the current time in
	 * milliseconds.
	 */
	static Set<InfaObjectLabel> queryDependencies(InfaObjectLabel o, boolean onlyContainers) throws MIRException {
		HashSet<InfaObjectLabel> deps = new HashSet<>(0);

		FileHelper fScriptFile = new FileHelper(MIRBridgeLib.makeTempFile("mirPmRep", "query_script.tmp")),
				fOutputFile = new FileHelper(MIRBridgeLib.makeTempFile("mirPmRep", "depend_result.txt"));

		try {
			if (!fScriptFile.openWrite()) {
				throw new MIRException(MBI_IPCR.EX_CANNOT_CREATE_PMREP_SCRIPT.getMessage(fScriptFile.getPath()));
			}

			PmRepScript.generatePmRepConnectScriptCommand(Environment.getInstance(), fScriptFile);

			String filterObjectType = Util.getObjectTypeName(o.objectType), direction = onlyContainers ? "IncludeChildren" : "IncludeParents";

			// For object m_x in folder F1 with onlyContainers true the query reads "Folder equals
			// 'F1' AND ObjectType equals <type> AND ObjectName equals 'm_x' AND IncludeChildren
			// Where ...".
			String query = String
					.format("Folder equals '%s' AND ObjectType equals %s AND ObjectName equals '%s' AND %s Where (Any) depends on ((Any), ('Non-reusable dependency','Reusable dependency'))",
							o.folder, filterObjectType, o.objectName, direction),

					queryName = "mimb_tmp_query_object_dependencies_" + System.currentTimeMillis();

			fScriptFile.write(String.format("createquery -n %s -t personal -s \"%s\" -u%n", queryName, query));
			fScriptFile.write(String.format("executequery -t personal -q %s -y -b -n%n", queryName));
			fScriptFile.write(String.format("deletequery -t personal -n %s -f%n", queryName));
			// Write unique magic value to determine end of script file
			fScriptFile.write("******_special_MITI_string_to_determine_end_of_the_script_******");
			fScriptFile.write("exit");

			// pmrep execution
			if (PmRepScript.executePmRep(Environment.getInstance(), fScriptFile, fOutputFile) != 0) {
				throw new MIRException(MBI_IPCR.EX_FAILED_TO_EXECUTE_PMREP.getMessage());
			}

			// Parser
			PmRepOutputParser pmparser = new PmRepOutputParser(deps);
			// As in importDependencies, the parser fills deps, and failures or an incomplete parse
			// raise the same exception.
			pmparser.run(fOutputFile);
			pmparser.logSignificantMessages();
			if ((pmparser.hasPmRepFailures()) || (pmparser.getState() != PmRepParserState.PARSER_STATE_COMPLETED)) {
				throw new MIRException(MBI_IPCR.EX_FAILED_TO_EXECUTE_PMREP.getMessage());
			}
		} finally {
			fScriptFile.close();
			// Output is printed when backups are disabled, always with the true flag, whether or
			// not the query succeeded.
			if (!Environment.getInstance().isBackupEnabled()) {
				(new LogPrinter(true)).run(fOutputFile);
			}
			Environment.getInstance().backupAndDeleteFile(fScriptFile, true);
			Environment.getInstance().backupAndDeleteFile(fOutputFile);
		}
		return deps;
	}

	/**
	 * Builds the connection parameters file passed to the file bridge; returns null when the
	 * repository lists no connections.
	 */
	static FileHelper generateConnectionsParametersFile() throws MIRException {
		FileHelper fParameterFile = null;
		MBI_IPCR.LIST_CONNECTIONS.log();
		PmRepImport.getConnectionList(Environment.getInstance());
		if (ConnectionManager.getInstance().getConnections().size() > 0) {
			MBI_IPCR.OBJECTS_EXPORT_STATUS.log(ConnectionManager.getInstance().getConnections().size());

			PmRepImport.getConnectionDetails(Environment.getInstance());

			// Only Oracle connections produce a line, CONNECTION.<name>.SCHEMA=<user>, using the
			// impersonated user when set and the user name otherwise; every other type yields an
			// empty string.
			Function<Connection, String> writer = x -> {
				String result = "";
				if ("Oracle".equalsIgnoreCase(x.getType())) {
					result = String.format("CONNECTION.%s.SCHEMA=%s", x.getName(), x.getImpersonateUser() != null ? x.getImpersonateUser()
							: x.getUserName());
				}
				return result;
			};

			fParameterFile = new FileHelper(ConnectionManager.getInstance().printConnectionsAsParameterFile(writer));
		}

		return fParameterFile;
	}
}
