/*
 * Loads Talend runtime lineage logs into memory and answers per-job, per-component lookups over
 * them. create reads the runtime lineage folder option, and the constructor calls readLineageLog,
 * which uses getLineageLogFiles to pick one log file per job folder and readLineageLogFile to
 * parse each line into a LineageLogRecord with the shared Gson mapper. The resulting map is the
 * only state. The query methods only read it, and for an unknown job they return an empty list or
 * map, or null from getComponentSchemaRecord.
 */
package MITI.bridges.Talend.Import.lineagelog;

import MITI.bridges.Talend.Import.MIRTalendImport;
import MITI.bridges.Talend.Import.lineagelog.info.BasicInfo;
import MITI.bridges.Talend.Import.lineagelog.info.ComponentParametersInfo;
import MITI.bridges.Talend.Import.lineagelog.info.SchemaInfo;
import MITI.messages.MIRModelBridge.BLIB;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Cette classe se charge d'extraire l'ensemble des informations stockées dans le fichier de log
 * de runtime.
 */
public class LineageLogReader {
	/**
	 * Maps each job folder name to its records, kept in the order their lines appear in the chosen
	 * log file; filled once by the constructor.
	 */
	Map<String, List<LineageLogRecord>> jobLineageRecords;

	private LineageLogReader(Path runtimeLineageLog) {
		jobLineageRecords = readLineageLog(runtimeLineageLog.toString());
	}

	/**
	 * Returns null when the runtime lineage folder option is unset, so callers must check for null
	 * before any lookup.
	 */
	public static LineageLogReader create() {
		Path inputPath = MIRTalendImport._options.getRuntimeLineageFolder();

		return inputPath != null ? new LineageLogReader(inputPath):null;
	}

	/**
	 * True when a log file was selected for that job folder, even if parsing it yielded no
	 * records.
	 */
	public boolean hasJob(String jobName) {
		return jobLineageRecords.containsKey(jobName);
	}

	/**
	 * Récupère les informations stockées pour un composant donné (par exemple les paramètres ou le schema).
	 * Ceux-ci pouvant varier en fonction des itérations, cette fonction renvoie une liste d'enregistrements.
	 */
	public List<LineageLogRecord> getComponentRecords(String jobName, String compId) {
		List<LineageLogRecord> records = jobLineageRecords.get(jobName);
		List<LineageLogRecord> results = new ArrayList<LineageLogRecord>();

		if(records!=null) {
			// Keeps parameter records whose component id equals compId, in file order.
			for(LineageLogRecord l : records) {
				if(l.getCustomInfo() instanceof ComponentParametersInfo) {
					if(((ComponentParametersInfo) l.getCustomInfo()).getComponentId().equals(compId)) {
						results.add(l);
					}
				}
			}
		}

		return results;
	}

	/** Récupère l'enregistrement contenant l'information NON CONSOMMEE la plus proche pour le composant donné */
	public LineageLogRecord getComponentSchemaRecord(String jobName, String compId, LineageLogRecord record, boolean source) {
		// Scans the records after the given one, matched by identity rather than equals, and
		// returns the first schema record whose source id (source true) or target id (source
		// false) equals compId. If record is not in the job's list, found stays false and the
		// result is null.
		LineageLogRecord lastRecord = null;
		List<LineageLogRecord> records = jobLineageRecords.get(jobName);
		if(records!=null) {
			boolean found = false;
			for(LineageLogRecord l : records) {
				if(l==record) {
					found = true;
					continue;
				}
				if(found) {
					// on s'arrête à l'arrivée sur l'enregistrement d'un prochain composant
					if(l.getCustomInfo() instanceof ComponentParametersInfo) {
						// A later parameter record for the same compId ends the scan with null.
						// Example: for [P(c1), S(c1->c2), P(c1), S(c1->c3)], starting at the first
						// P(c1) with source true, the result is S(c1->c2), never S(c1->c3).
						if(((ComponentParametersInfo) l.getCustomInfo()).getComponentId().equals(compId)) {
							break;
						}
					} else if(l.getCustomInfo() instanceof SchemaInfo) {
						SchemaInfo info = (SchemaInfo)l.getCustomInfo();
						if(source && info.getSourceId().equals(compId)) {
							lastRecord = l;
							break;
						} else if (!source && info.getTargetId().equals(compId)) {
							lastRecord = l;
							break;
						}	
					}
				}
			}
		}

		return lastRecord;
	}

	/**
	 * Récupère les enregistrements de schéma dont le composant donné est la source.
	 * Ceux-ci pouvant varier en fonction des itérations, cette fonction renvoie une liste d'enregistrements.
	 */	
	public List<LineageLogRecord> getComponentSchema(String jobName, String compId) {
		// Collects every schema record whose source id equals compId, across all iterations,
		// whereas getComponentSchemaRecord returns at most one.
		List<LineageLogRecord> records = jobLineageRecords.get(jobName);
		List<LineageLogRecord> results = new ArrayList<LineageLogRecord>();

		if(records!=null) {
			for(LineageLogRecord l : records) {
				if(l.getCustomInfo() instanceof SchemaInfo) {
					if(((SchemaInfo) l.getCustomInfo()).getSourceId().equals(compId)) {
						results.add(l);
					}
				}
			}
		}

		return results;
	}

	public Map<String, List<String>> getComponentQueries(String jobName) {
		Map<String, List<String>> results = new HashMap<String, List<String>>();

		List<LineageLogRecord> records = jobLineageRecords.get(jobName);
		if(records!=null) {
			// Records stored under the jobName folder are further filtered by the job name carried
			// in each record.
			List<LineageLogRecord> filteredRecords = records.stream().filter(p->p.getCustomInfo().getJobName().equals(jobName))
					.collect(Collectors.toList());

			for(LineageLogRecord l : filteredRecords) {
				if(l.getCustomInfo() instanceof ComponentParametersInfo) {
					ComponentParametersInfo paramInfo = (ComponentParametersInfo)l.getCustomInfo(); 
					// si la requête est définie, on la garde.
					// sinon, on prend le nom de la table s'il est défini.
					String query = ""; 
					// Uses the query if it is non-empty, else the table name, else an empty
					// string, so each parameter record adds exactly one entry; query "" with table
					// "T" gives "T".
					if(paramInfo.getQuery()!=null && !paramInfo.getQuery().isEmpty()) {
						query = paramInfo.getQuery();
					} else if (paramInfo.getTableName()!=null) {
						query = paramInfo.getTableName();
					}

					// Keys are qualified with the job name, so job "J" and component "tDBInput_1"
					// give "J.tDBInput_1"; repeated records for one component append to one list
					// in file order.
					String compId = jobName + "." + paramInfo.getComponentId();
					List<String> queries = results.get(compId);
					if(queries == null) {
						queries = new ArrayList<String>();
						results.put(compId, queries);
					}
					queries.add(query);
				}
			}
		}

		return results;
	}
	
	/**
	 * Unlike getComponentQueries, there is no table-name fallback, and null or empty queries are
	 * skipped, so the list can be shorter than the number of parameter records.
	 */
	public List<String> getRuntimeQueries(String jobName, String compId) {
		List<LineageLogRecord> records = jobLineageRecords.get(jobName);
		List<String> queries = new ArrayList<String>();
		
		if(records!=null) {
			for(LineageLogRecord record : records) {
				BasicInfo baseInfo = record.getCustomInfo();
				if(baseInfo instanceof ComponentParametersInfo) {
					ComponentParametersInfo paramInfo = (ComponentParametersInfo)baseInfo;
					
					String rawQuery = paramInfo.getQuery();
					if(paramInfo.getJobName().equals(jobName) && paramInfo.getComponentId().equals(compId) && rawQuery!=null && !rawQuery.isEmpty()) {
						queries.add(rawQuery);
					} 
				}
			}
		}
		
		return queries;
	}

	/**
	 * Expects root/jobFolder/subfolder/...; for each job folder it picks the greatest subfolder
	 * and, at any depth under it, the greatest regular file. Returns an empty map when the root
	 * cannot be listed.
	 */
	public static Map<String, Path> getLineageLogFiles(String rootLineagePath) {
		Map<String, Path> filtered = new HashMap<String, Path>();

		File file = new File(rootLineagePath);

		File[] folders = file.listFiles();
		if(folders!=null) {
			for(File folder : folders) {
				if(folder.isDirectory()) {
					String folderName = folder.getName();

					File[] dates = folder.listFiles(new FileFilter() {
						public boolean accept(File f) {
							return f.isDirectory();
						}
					});
					
					// File ordering compares path names as strings, so "9" sorts after "10" and is
					// picked. A job folder with no subfolders is skipped.
					File lastDate = Arrays.stream(dates).sorted(Comparator.reverseOrder())// selects the largest
							.findFirst().orElse(null);
					if(lastDate == null) {
						continue;
					}
					
					try {
						// Paths also compare by string form, so the chosen file is the last in
						// name order, not the latest modified. An I/O error is only logged, and
						// the job is left out of the map.
						Path lastRefresh = Files.walk(lastDate.toPath()).filter(x->Files.isRegularFile(x)).sorted(Comparator.reverseOrder())// selects the largest
								.findFirst().orElse(null);
						filtered.put(folderName, lastRefresh);
					} catch (IOException e) {
						BLIB.DBG_DEBUG.log(e, e.getMessage());
					}
				}
			}
		}

		return filtered;
	}

	// Permet de raffiner le log de runtime, par exemple récupérer la liste des jobs, les informations de runtime pour chaque job,ect...
	private static Map<String, List<LineageLogRecord>> readLineageLog(String rootLineagePath) {
		// A selected file that cannot be read still maps to an empty list, so its job stays
		// present.
		Map<String, Path> fileList = getLineageLogFiles(rootLineagePath);
		Map<String, List<LineageLogRecord>> allRecords = new HashMap<String, List<LineageLogRecord>>();

		for(Map.Entry<String, Path> entry : fileList.entrySet())
			allRecords.put(entry.getKey(), readLineageLogFile(entry.getValue()));

		return allRecords;
	}

	/**
	 * Shared parser for every log line. The strategy is registered for serialization;
	 * shouldSkipField stores whether the field carries SkipDeserialization, and shouldSkipClass
	 * returns the last stored flag.
	 */
	static Gson mapper = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
		boolean skip = false;
		@Override
		public boolean shouldSkipField(FieldAttributes f) {
			skip = f.getAnnotation(SkipDeserialization.class) != null ? true:false;
			return skip;
		}

		@Override
		public boolean shouldSkipClass(Class<?> clazz) {
			if(skip) return true;
			return false;
		}

	}).create();

	/**
	 * Treats the file as one JSON object per line. Lines that parse to null, as an empty line
	 * does, and records without custom info are dropped. A missing or unreadable file is logged at
	 * debug level, and the method returns the records read so far.
	 */
	private static List<LineageLogRecord> readLineageLogFile(Path logFile) {
		List<LineageLogRecord> records = new ArrayList<LineageLogRecord>();

		try {
			BufferedReader logReader = new BufferedReader(new FileReader(logFile.toFile()));

			// Closes the reader on every exit path.
			try(logReader) {
				String line = "";
				while((line = logReader.readLine())!=null) {
					LineageLogRecord record = mapper.fromJson(line, LineageLogRecord.class);

					if(record!=null && record.getCustomInfo()!=null)
						records.add(record);
				}
			}
		} catch (FileNotFoundException e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
		} catch (IOException e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
		}

		return records;
	}
}
